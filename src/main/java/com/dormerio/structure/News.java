/*
 * A news item, stored as JSON under the news key.
 */
package com.dormerio.structure;

public class News {

    public int id;
    public String title;
    public String text;
}
