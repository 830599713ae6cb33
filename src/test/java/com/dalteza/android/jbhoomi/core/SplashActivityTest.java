package com.dalteza.android.jbhoomi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalteza.android.jbhoomi.Device;
import com.dalteza.android.jbhoomi.dataaccess.DatabaseHandlerForPieOS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Device.prepare();
        Device.grantPermissions();
    }

    @Test
    public void onlineFirstLaunchStoresEveryIssueAndOpensThePager() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Device.chooseAccount(splash, Activity.RESULT_OK);
        ShadowActivity shadow = shadowOf(splash);
        Device.waitFor("the pager", () -> splash.isFinishing());

        Intent next = shadow.getNextStartedActivity();
        assertEquals(AwesomePagerActivity.class.getName(), next.getComponent().getClassName());
        DatabaseHandlerForPieOS db = new DatabaseHandlerForPieOS(splash);
        for (String date : new String[] {"2026-12-15", "2026-12-16", "2026-12-17"}) {
            assertTrue(date, db.doesDataExists(date));
        }
        assertEquals(1, splash.getSharedPreferences("TOKEN", Context.MODE_PRIVATE).getInt("downloadSuccess", 0));
    }
}
