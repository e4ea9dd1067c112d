package com.activeandroid.app;

import com.activeandroid.Cache;

/**
 * Stand-in for ActiveAndroid's Application, which no registry serves: it fills Cache's context.
 */
public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Cache.context = getApplicationContext();
    }
}
