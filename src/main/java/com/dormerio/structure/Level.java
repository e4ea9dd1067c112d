/*
 * A level as stored in preferences and shown as a pager row.
 */
package com.dormerio.structure;

public class Level {

    public int id;
    public String title;

    public Level(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
