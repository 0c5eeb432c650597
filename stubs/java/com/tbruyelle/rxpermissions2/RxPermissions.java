/* Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions2.RxPermissions), not served by any registry
 * here: runtime permission requests as an io.reactivex Observable. */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * On subscription, asks the system for the permissions not yet granted, then emits one Permission per name
 * with the state at that moment: granted ones as granted, the others as not granted, with the activity's
 * shouldShowRequestPermissionRationale. The answer the user gives later to the system request is not
 * emitted; the next requestEach sees it.
 */
public class RxPermissions {
    private static final int REQUEST_CODE = 7001;
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                List<String> missing = new ArrayList<>();
                for (String name : permissions) {
                    if (!isGranted(name)) {
                        missing.add(name);
                    }
                }
                if (!missing.isEmpty()) {
                    ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), REQUEST_CODE);
                }
                List<Permission> result = new ArrayList<>();
                for (String name : permissions) {
                    boolean granted = isGranted(name);
                    result.add(new Permission(name, granted,
                            !granted && ActivityCompat.shouldShowRequestPermissionRationale(mActivity, name)));
                }
                return Observable.fromIterable(result);
            }
        });
    }

    private boolean isGranted(String name) {
        return ContextCompat.checkSelfPermission(mActivity, name) == PackageManager.PERMISSION_GRANTED;
    }
}
