/* Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions2.RxPermissions), not served by any registry
 * here: runtime permission requests as an io.reactivex Observable. */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * On subscription, asks the system for the permissions not yet granted and, once the user has
 * answered (at once when all are granted), emits one Permission per name with its state then:
 * granted or not, with the activity's shouldShowRequestPermissionRationale.
 */
public class RxPermissions {
    private static final int REQUEST_CODE = 7001;
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                List<String> missing = new ArrayList<>();
                for (String name : permissions) {
                    if (!isGranted(name)) {
                        missing.add(name);
                    }
                }
                if (missing.isEmpty()) {
                    emitStates(emitter, permissions);
                    return;
                }
                // A fragment without a view asks, since only it hears the answer of a plain Activity.
                RequestFragment request = new RequestFragment();
                request.missing = missing.toArray(new String[0]);
                request.answered = new Runnable() {
                    @Override
                    public void run() {
                        emitStates(emitter, permissions);
                    }
                };
                mActivity.getFragmentManager().beginTransaction().add(request, null).commitAllowingStateLoss();
            }
        });
    }

    private void emitStates(ObservableEmitter<Permission> emitter, String[] permissions) {
        for (String name : permissions) {
            boolean granted = isGranted(name);
            emitter.onNext(new Permission(name, granted,
                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(mActivity, name)));
        }
        emitter.onComplete();
    }

    private boolean isGranted(String name) {
        return ContextCompat.checkSelfPermission(mActivity, name) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the missing permissions when added, and removes itself when the user has answered. */
    public static class RequestFragment extends Fragment {
        String[] missing;
        Runnable answered;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A copy the system recreates after a configuration change has no request of its own.
            if (missing != null) {
                requestPermissions(missing, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            answered.run();
        }
    }
}
