package com.activeandroid;

import android.content.Context;

/**
 * Stand-in for ActiveAndroid's Cache, which no registry serves: the application context.
 */
public class Cache {

    public static Context context;

    public static Context getContext() {
        return context;
    }
}
