// Stand-in for the crash-report kit (obfuscated com.a.a.h): logs an uncaught exception, then hands it on to the handler that was there before.
package com.a.a;

import android.util.Log;

public class h implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler mPrevious = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashReport", "uncaught exception in " + thread.getName(), ex);
        if (mPrevious != null) mPrevious.uncaughtException(thread, ex);
    }
}
