/*
 * A private message; savePrivateMessages stores these and counts them on the badge.
 */
package com.dormerio.structure;

public class PrivateMessage {

    public int id;
    public String title;
    public String text;
}
