/*
 * Gson fills result with a sync response's level list.
 */
package com.dormerio.response;

import com.dormerio.structure.Level;

import java.util.List;

public class LevelsModel {

    public List<Level> result;
}
