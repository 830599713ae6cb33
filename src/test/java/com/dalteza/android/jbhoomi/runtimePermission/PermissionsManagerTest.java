/*
 * Tests PermissionsManager through SplashActivity_old1 and Robolectric's permission shadow. With
 * read access already held, the splash asks only for write access. Once write is reported granted,
 * it starts an activity for result with request code 23. The manager's callback gets onDenied with
 * the first denied permission in the result, and gets onGranted at once when every permission is
 * already held.
 */
package com.dalteza.android.jbhoomi.runtimePermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.dalteza.android.jbhoomi.core.SplashActivity_old1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionsManagerTest {

    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void theOldSplashAsksOnlyForWhatIsMissingAndGoesOnOnceGranted() {
        // Pre-granting read access leaves write as the only missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity_old1 splash = Robolectric.buildActivity(SplashActivity_old1.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);
        // Taking this entry off the queue makes the later getNextStartedActivityForResult return
        // what the splash starts after the grant.
        shadow.getNextStartedActivityForResult(); // the permission request itself

        // Both permissions are granted in the shadow before the result is delivered, so any
        // re-check of held permissions passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        splash.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(23, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aDenialReachesOnDeniedAndAGrantedSetGoesOnAtOnce() {
        String[] denied = new String[1];
        PermissionsManager manager = PermissionsManager.getInstance();
        SplashActivity_old1 splash = Robolectric.buildActivity(SplashActivity_old1.class).setup().get();
        // The callback records its outcome in denied[0]: "none" for onGranted, or the permission
        // passed to onDenied.
        manager.requestPermissionsIfNecessaryForResult(splash, STORAGE, new PermissionsResultAction() {
            public void onGranted() {
                denied[0] = "none";
            }

            public void onDenied(String permission) {
                denied[0] = permission;
            }
        });
        // The results pair with STORAGE in order: write granted and read denied, so onDenied gets
        // the read permission.
        manager.notifyPermissionsChange(STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, denied[0]);

        // With both permissions now held, the second request reaches onGranted directly, with no
        // notifyPermissionsChange call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        manager.requestPermissionsIfNecessaryForResult(splash, STORAGE, new PermissionsResultAction() {
            public void onGranted() {
                denied[0] = "none";
            }

            public void onDenied(String permission) {
                denied[0] = permission;
            }
        });
        assertEquals("none", denied[0]);
    }
}
