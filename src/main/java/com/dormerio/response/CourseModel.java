/*
 * Gson fills result with a sync response's course list.
 */
package com.dormerio.response;

import com.dormerio.structure.Course;

import java.util.List;

public class CourseModel {

    public List<Course> result;
}
