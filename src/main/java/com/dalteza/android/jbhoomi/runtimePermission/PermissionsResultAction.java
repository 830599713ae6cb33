package com.dalteza.android.jbhoomi.runtimePermission;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Waits for the user's answer to a permission request: onGranted once every asked permission is
 * granted, onDenied for the first one that is denied.
 */
public abstract class PermissionsResultAction {

    private final Set<String> mPermissions = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    void registerPermissions(String[] permissions) {
        Collections.addAll(mPermissions, permissions);
    }

    /**
     * Takes one permission's outcome; returns true when the action is done (all granted or one
     * denied) and can be dropped. A permission this action did not ask for changes nothing.
     */
    synchronized final boolean onResult(String permission, Permissions result) {
        if (!mPermissions.remove(permission)) {
            return false;
        }
        if (result == Permissions.DENIED) {
            onDenied(permission);
            return true;
        }
        if (mPermissions.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
