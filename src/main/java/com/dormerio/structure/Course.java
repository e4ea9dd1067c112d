/*
 * A course with its level; the constructor leaves title null.
 */
package com.dormerio.structure;

public class Course {

    public int id;
    public int level;
    public String title;

    public Course(int id, int level) {
        this.id = id;
        this.level = level;
    }
}
