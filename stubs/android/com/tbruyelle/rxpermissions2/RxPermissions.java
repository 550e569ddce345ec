/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2, not served by any
 * registry), written from this app's calls: new RxPermissions(activity).request(permissions...).
 * The Observable emits one Boolean, then completes. The value is true only if every permission is
 * granted.
 * If all are already granted, it emits true at once. Otherwise it adds a headless
 * android.app.Fragment to the activity. The fragment asks the system with requestPermissions and
 * emits what onRequestPermissionsResult reports. The request runs on the main thread, whatever
 * thread subscribes.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

@SuppressWarnings("deprecation")
public class RxPermissions {

    private static final String TAG = "RxPermissionsFragment";
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                if (allGranted(activity, permissions)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            emitter.onNext(false);
                            emitter.onComplete();
                            return;
                        }
                        FragmentManager fm = activity.getFragmentManager();
                        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
                        if (fragment == null) {
                            fragment = new PermissionsFragment();
                            fm.beginTransaction().add(fragment, TAG).commitNow();
                        }
                        fragment.request(permissions, emitter);
                    }
                });
            }
        });
    }

    static boolean allGranted(Activity activity, String[] permissions) {
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Headless fragment that receives the system's answer. Public so the system can re-create it. */
    public static class PermissionsFragment extends Fragment {
        private ObservableEmitter<Boolean> pending;

        public PermissionsFragment() {
        }

        void request(String[] permissions, ObservableEmitter<Boolean> emitter) {
            if (pending != null) {
                // A newer request replaces an unanswered one; the older one gets no.
                pending.onNext(false);
                pending.onComplete();
            }
            pending = emitter;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            boolean granted = grantResults.length == permissions.length && grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            ObservableEmitter<Boolean> emitter = pending;
            pending = null;
            emitter.onNext(granted);
            emitter.onComplete();
        }
    }
}
