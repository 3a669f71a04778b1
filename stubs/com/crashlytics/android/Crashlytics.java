// Stand-in for Crashlytics (crash reporting service): a kit handed to Fabric.with that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
