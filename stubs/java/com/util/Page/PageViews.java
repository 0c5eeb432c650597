/* Stand-in for the vendor utility library's com.util.Page.PageViews, not served by any registry
   here: a registry of open activities by key; exit() finishes every one still registered. */
package com.util.Page;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PageViews {
    private static final PageViews INSTANCE = new PageViews();
    private final Map<String, Activity> activities = new LinkedHashMap<>();

    public static PageViews getInstance() {
        return INSTANCE;
    }

    /** A second activity under the same key replaces the first in the registry. */
    public void addActivity(String key, Activity activity) {
        activities.put(key, activity);
    }

    public void removeActivity(String key) {
        activities.remove(key);
    }

    /** Finishes every registered activity and empties the registry. */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities.values())) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
