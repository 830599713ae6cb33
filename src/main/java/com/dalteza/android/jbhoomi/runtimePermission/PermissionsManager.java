/*
 * Keeps one shared manager that asks the system for missing runtime permissions and routes the
 * answers to PermissionsResultAction objects waiting on them. A request registers the missing
 * permissions on the action and queues it. Results reach the actions only through
 * notifyPermissionsChange, which offers each result to every queued action and drops those that
 * finish. Methods are synchronized, so a request and a result hand-off do not interleave.
 */
package com.dalteza.android.jbhoomi.runtimePermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Asks for runtime permissions and hands the user's answers to the waiting actions.
 */
public class PermissionsManager {

    private static PermissionsManager mInstance = null;
    /**
     * All requests share one request code, so results are matched to actions by permission name,
     * not by code.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1;

    private final List<PermissionsResultAction> mPendingActions = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    public synchronized boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks only for the permissions still missing; when none is, action.onGranted runs at once.
     */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        // Example: asked for camera and storage with storage already granted, only camera is
        // registered and requested.
        String[] ask = missing.toArray(new String[0]);
        action.registerPermissions(ask);
        mPendingActions.add(action);
        ActivityCompat.requestPermissions(activity, ask, PERMISSIONS_REQUEST_CODE);
    }

    /** Hands each result of a request to the waiting actions; an action that is done is dropped. */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // Stops at the shorter array if the two lengths differ.
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            Permissions outcome = results[i] == PackageManager.PERMISSION_GRANTED
                    ? Permissions.GRANTED : Permissions.DENIED;
            Iterator<PermissionsResultAction> iterator = mPendingActions.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().onResult(permissions[i], outcome)) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the list.
                    iterator.remove();
                }
            }
        }
    }
}
