package com.drarebex.permission;

import android.app.Application;

public class Utils {

    /**
     * The process's Application, for callers that have no Context at hand. Nothing registers it:
     * it is asked from the platform's ActivityThread.currentApplication(), a public static method
     * of a class the SDK does not export, hence the reflection.
     */
    public static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no Application in this process", e);
        }
    }
}
