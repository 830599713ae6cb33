/*
 * Runs AwesomePagerActivity under Robolectric, launched with the intent from Device.launchOnline,
 * and checks the page reader end to end. The tests check that there are three pages labelled
 * "n/3", and that each page's PDF is rendered into a bitmap as wide as the display. They also
 * check that a leftward swipe moves to the next page and that a page file already on the device is
 * shown as it is. Pinch zoom is checked to stop at 4x and to hold paging until the scale is back
 * at 1. The helpers share the pager and viewPager fields, so openReader must run before shownPage,
 * pageNumber or any swipe. Pages are told apart by colour: markOf samples one pixel, and scaleOf
 * reads the zoom from the view's image matrix.
 */
package com.dalteza.android.jbhoomi.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.dalteza.android.jbhoomi.Device;
import com.dalteza.android.jbhoomi.R;
import com.dalteza.android.jbhoomi.common.CommonLogic;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private AwesomePagerActivity pager;
    private AwesomePagerActivity.CustomViewPager viewPager;

    @Before
    public void setUp() throws Exception {
        Device.prepare();
    }

    /**
     * Waits until the pager has an adapter, because every test calls getAdapter() or reads the
     * page number right after this returns.
     */
    private void openReader() throws Exception {
        pager = Robolectric.buildActivity(AwesomePagerActivity.class, Device.launchOnline()).setup().get();
        viewPager = pager.findViewById(R.id.pager);
        Device.waitFor("the pages", () -> viewPager.getAdapter() != null);
    }

    private String pageNumber() {
        return ((TextView) pager.findViewById(R.id.page_number)).getText().toString();
    }

    /** The shown page's view, once its PDF is rendered (as wide as the display). */
    private DocumentNewView shownPage() throws Exception {
        int width = pager.getWindowManager().getDefaultDisplay().getWidth();
        // The pages are p1.pdf, p2.pdf, p3.pdf in display order; each view is tagged with its file.
        String file = "/p" + (viewPager.getCurrentItem() + 1) + ".pdf";
        // A lambda can only capture effectively final locals, so this one-element array carries
        // the matching view out of the wait.
        DocumentNewView[] found = new DocumentNewView[1];
        Device.waitFor("the rendered page", () -> {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                DocumentNewView view = (DocumentNewView) viewPager.getChildAt(i);
                // With current item 1, the view's tag must end in /p2.pdf. A view whose drawable
                // is not yet a BitmapDrawable, or whose bitmap is narrower than the display, is
                // skipped, and the wait goes on.
                if (view.getTag().toString().endsWith(file) && view.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width) {
                    found[0] = view;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Casts the drawable to BitmapDrawable, so it should only be given a view that shownPage
     * returned.
     */
    private static int markOf(DocumentNewView page) {
        Bitmap bitmap = ((BitmapDrawable) page.getDrawable()).getBitmap();
        // The page's coloured block fills the middle of its upper half.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 4);
    }

    @Test
    public void showsTheNewestIssueRenderedAndNumberedAndSwipesToTheNextPage() throws Exception {
        openReader();
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals("1/3", pageNumber());
        int mark = markOf(shownPage());
        assertTrue(Color.red(mark) > 150 && Color.blue(mark) < 80);

        // A drag from 90% to 10% of the width is a leftward swipe. On a pager 1000 pixels wide, it
        // runs from x 900 to x 100.
        Device.swipe(viewPager, viewPager.getWidth() * 0.9f, viewPager.getWidth() * 0.1f);
        assertEquals("2/3", pageNumber());
        mark = markOf(shownPage());
        assertTrue(Color.blue(mark) > 150 && Color.red(mark) < 80);
    }

    @Test
    public void aPageAlreadyOnTheDeviceIsNotFetchedAgain() throws Exception {
        // Stores p3's bytes under p1's name in the issue's storage folder, before the reader
        // opens.
        File stored = new File(CommonLogic.checkStorageDir("2026-12-17", RuntimeEnvironment.getApplication()), "p1.pdf");
        byte[] own = Files.readAllBytes(Paths.get("stubs/server/data/epaper/2026-12-17/p3.pdf"));
        Files.write(stored.toPath(), own);
        openReader();
        // If the reader had fetched p1 again, the file would now hold p1's bytes and this
        // comparison would fail.
        assertArrayEquals(own, Files.readAllBytes(stored.toPath()));
        int mark = markOf(shownPage());
        // Green, the colour of p3's content, rather than p1's red shows the first page was drawn
        // from the stored bytes.
        assertTrue(Color.green(mark) > 100 && Color.red(mark) < 80);
    }

    @Test
    public void aPinchZoomsUpToTheMaxAndHoldsPagingUntilBackAtScaleOne() throws Exception {
        openReader();
        DocumentNewView page = shownPage();
        // Going from 200 to 400 zooms in; the reverse, 400 to 200, zooms out later in this test.
        Device.pinch(viewPager, 200, 400);
        assertTrue(scaleOf(page) > 1.5f);
        for (int i = 0; i < 3; i++) {
            Device.pinch(viewPager, 200, 400);
        }
        // Four zoom-ins in total land exactly on 4, so the scale stops at that maximum instead of
        // growing with each pinch.
        assertEquals(4f, scaleOf(page), 0.01f);

        Device.swipe(viewPager, viewPager.getWidth() * 0.9f, viewPager.getWidth() * 0.1f);
        // While zoomed, the same swipe that pages elsewhere leaves the reader on page 1.
        assertEquals("1/3", pageNumber());

        for (int i = 0; i < 3; i++) {
            Device.pinch(viewPager, 400, 200);
        }
        assertEquals(1f, scaleOf(page), 0.01f);
        Device.swipe(viewPager, viewPager.getWidth() * 0.9f, viewPager.getWidth() * 0.1f);
        assertEquals("2/3", pageNumber());
    }

    /**
     * Reads only the horizontal scale of the image matrix. The page view is the one found before
     * zooming, so its matrix reflects the gestures.
     */
    private static float scaleOf(DocumentNewView page) {
        float[] values = new float[9];
        page.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
