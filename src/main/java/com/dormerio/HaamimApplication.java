/*
 * Starts crash reporting when the process starts. It then sets the category and course ids that
 * the app reads from the two static fields, chosen by the build flavor. The chain checks the
 * flavor against each known app constant in turn, and the first match wins. A flavor that matches
 * none keeps the defaults of 2 and 1.
 */
package com.dormerio;

import com.activeandroid.app.Application;
import com.crashlytics.android.Crashlytics;
import com.dormerio.util.HaamimApps;

import io.fabric.sdk.android.Fabric;

public class HaamimApplication extends Application {

    /**
     * Static and mutable: MainActivity sends its level and course requests with these ids, so they
     * are set here before any activity runs.
     */
    public static int categoryId = 2;
    public static int courseId = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Pick the category and course that belong to this build flavor
        if (BuildConfig.FLAVOR.equals(HaamimApps.rookhani)) {
            categoryId = 3;
            courseId = 2;
        } else if (BuildConfig.FLAVOR.equals(HaamimApps.tajvid)) {
            categoryId = 4;
            courseId = 3;
        } else if (BuildConfig.FLAVOR.equals(HaamimApps.talavat)) {
            categoryId = 18;
            courseId = 16;
        } else if (BuildConfig.FLAVOR.equals(HaamimApps.telavatziba)) {
            categoryId = 19;
            courseId = 17;
        } else if (BuildConfig.FLAVOR.equals(HaamimApps.nafsemotmaene)) {
            categoryId = 14;
            courseId = 12;
        } else if (BuildConfig.FLAVOR.equals(HaamimApps.universal)) {
            // -1 means no category is chosen yet; while either id is -1, MainActivity sends the
            // universal build to CategoriesActivity.
            categoryId = -1;
            courseId = -1;
        } else if (BuildConfig.FLAVOR.equals(HaamimApps.soutvalahn)) {
            categoryId = 26;
            courseId = 24;
        } else if (BuildConfig.FLAVOR.equals(HaamimApps.namazbehtarkhatam)) {
            categoryId = 27;
            courseId = 25;
        } else if (BuildConfig.FLAVOR.equals(HaamimApps.telavatbehtarkhatam)) {
            categoryId = 28;
            courseId = 26;
        }
    }
}
