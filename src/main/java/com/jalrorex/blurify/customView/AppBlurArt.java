/*
 * Loads the native Blurify library when the class is first initialised, and keeps the Application
 * instance in a static field for getAppContext.
 */
package com.jalrorex.blurify.customView;

import android.app.Application;
import android.content.Context;

public class AppBlurArt extends Application {
    private static Context mContext;

    static {
        System.loadLibrary("Blurify");
    }

    public static Context getAppContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }
}
