package com.drarebex.permission;

import android.app.Application;

public class Utils {

    private static Application app;

    /**
     * The process's Application, for callers that have no Context at hand. Nothing registers it:
     * it is asked once from the platform's ActivityThread.currentApplication(), a public static
     * method of a class the SDK does not export, hence the reflection.
     */
    public static Application getApp() {
        if (app == null) {
            try {
                app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no Application in this process", e);
            }
        }
        return app;
    }
}
