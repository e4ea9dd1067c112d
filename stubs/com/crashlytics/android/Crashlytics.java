package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;

/**
 * Stand-in for the Crashlytics kit, which no registry serves: a kit that Fabric.with logs.
 */
public class Crashlytics extends Fabric.Kit {
}
