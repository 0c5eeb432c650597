/*
 * Counts the activities that have started but not yet stopped, to tell when the app has gone to
 * the background. When the count falls to zero, MyApp.isActive is set to false and a task is
 * posted on MyApp.mHandler. After 15 seconds that task disconnects and closes the broadcast scale
 * link and stops and closes the device scan. A start that arrives while the count is zero cancels
 * the pending task and sets isActive back to true. Each destroyed activity is also removed from
 * PageViews under its simple class name.
 */
package com.calrobex.babycare.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.calrobex.babycare.broadcast.BroadCastCloudProtocolUtils;
import com.calrobex.babycare.util.DeviceScanUtils;
import com.util.Page.PageViews;

public class MyActivityLifeCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * The framework calls started and stopped in pairs, so zero here means no activity of the app
     * is visible.
     */
    public int activityCount = 0;
    Runnable runnable;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activityCount == 0) {
            if (MyApp.mHandler != null) {
                // Cancels the shutdown posted by an earlier stop, so coming back within the
                // 15-second window keeps the scale link and scan running.
                MyApp.mHandler.removeCallbacks(runnable);
            }
            MyApp.isActive = true;
        }
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        if (activityCount == 0) {
            MyApp.isActive = false;
            if (runnable == null) {
                // Built once and then reused, so it keeps only the application context, not the
                // activity passed on the first time the count reaches zero.
                Context context = activity.getApplicationContext();
                runnable = () -> {
                    BroadCastCloudProtocolUtils.getInstance().Disconnect();
                    BroadCastCloudProtocolUtils.getInstance().Close();
                    DeviceScanUtils.getInstance(context).stopScaleScan();
                    DeviceScanUtils.getInstance(context).close();
                };
            }
            if (MyApp.mHandler != null) {
                // 15000 ms gives a 15-second grace period before the scale link is released.
                MyApp.mHandler.postDelayed(runnable, 15000l);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        PageViews.getInstance().removeActivity(activity.getClass().getSimpleName());
    }
}
