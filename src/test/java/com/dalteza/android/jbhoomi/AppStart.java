/*
 * Drives the app from the splash screen to the first rendered page under Robolectric and captures
 * each screen. start prepares the device, opens the splash, answers its account chooser with an
 * account and waits for the splash to finish. It then starts the pager from the intent the splash
 * launched and waits until the page bitmap is as wide as the display. show lays out and draws the
 * decor view at the configured 480x800 size, saves a PNG and prints a one-line description.
 */
package com.dalteza.android.jbhoomi;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalteza.android.jbhoomi.core.AwesomePagerActivity;
import com.dalteza.android.jbhoomi.core.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as a user does, with Robolectric as the Android host. Not a test (it is
 * left out of the test run); the README names the command. The device's part is done here and no
 * more: the permissions are granted, the chooser returns an account, the data folder is there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Device.prepare();
        Device.grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's title is taken as the first child of the content view.
        TextView title = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        show("splash", splash, "\"" + title.getText() + "\", the account chooser is open");

        Intent chooser = shadowOf(splash).getNextStartedActivityForResult().intent;
        Intent account = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "reader@example.com")
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
        // The result carries account name and type extras, as the chooser would return them.
        shadowOf(splash).receiveResult(chooser, Activity.RESULT_OK, account);
        // The pager is built only after the splash finishes, because its start intent is read from
        // the splash's started activities.
        Device.waitFor("the pager", splash::isFinishing);

        AwesomePagerActivity pager = Robolectric.buildActivity(AwesomePagerActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        ViewGroup pages = pager.findViewById(R.id.pager);
        int width = pager.getWindowManager().getDefaultDisplay().getWidth();
        // The newest child of the pager is checked; a bitmap exactly display-wide matches
        // renderDocument's width rule, so the page has actually been rendered.
        Device.waitFor("the first page", () -> pages.getChildCount() > 0
                && ((ImageView) pages.getChildAt(pages.getChildCount() - 1)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) pages.getChildAt(pages.getChildCount() - 1)).getDrawable())
                        .getBitmap().getWidth() == width);
        TextView number = pager.findViewById(R.id.page_number);
        show("pager", pager, "page " + number.getText() + " of the newest issue, rendered " + width + " px wide");
    }

    /** Prints what the screen shows and saves it as target/screens/NAME.png. */
    private static void show(String name, Activity activity, String shows) throws IOException {
        View root = activity.getWindow().getDecorView();
        // 480 by 800 pixels matches the w480dp-h800dp qualifier at mdpi, where one dp is one
        // pixel.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + name + ": " + shows + " -> " + file.getPath());
    }
}
