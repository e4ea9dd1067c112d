/*
 * Two process-wide flags; the tests reset both to false before each run.
 */
package com.dormerio.util;

public class SyncHelper {

    public static boolean updateDialoge = false;
    public static boolean sync = false;
}
