/*
 * Listens to the pager. A page selection updates the page number that AwesomePagerActivity shows.
 * Scroll callbacks fill a four-slot buffer of pixel offsets, whose successive differences are
 * summed to log the scroll direction. The last position and fractional offset seen mid-scroll are
 * kept for logging.
 */
package com.dalteza.android.jbhoomi.core;

import android.net.Uri;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.dalteza.android.jbhoomi.common.CommonLogic;

import java.util.ArrayList;

public class PdfPageChangeListener implements ViewPager.OnPageChangeListener {

    private static final String TAG = "PdfPageChangeListener";

    private AwesomePagerActivity.CustomViewPager customViewPager;

    private boolean goToFirst = false;
    private boolean goToLast = false;
    private int viewerPage;
    private ArrayList<Uri> uris;
    private float posOffset;
    private int lastPosition;
    private int pixelIndex = 0;
    private int[] prevPixelPositions = new int[4];
    private int diff;

    public PdfPageChangeListener(AwesomePagerActivity.CustomViewPager customViewPager, ArrayList<Uri> uris) {
        this.uris = uris;
        this.customViewPager = customViewPager;
    }

    @Override
    public void onPageSelected(int position) {
        this.viewerPage = position;
        // Positions are zero-based, so 1 is added for display; the total is the size of the uri
        // list.
        AwesomePagerActivity.showPageNumber(viewerPage + 1, uris.size());
        CommonLogic.logMessage("Viewer Page:- " + viewerPage, "PdfPageChangeListener", Log.VERBOSE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The first four calls fill the buffer. The fifth call runs calculateScroll instead of
        // recording its own offset, and the cycle then starts again.
        if (pixelIndex < prevPixelPositions.length) { //prevPixelPositions collects the last four scroll offsets in pixels
            pixelIndex++;
            prevPixelPositions[pixelIndex - 1] = positionOffsetPixels;
        } else {
            //detecting the scrolling direction
            calculateScroll();
        }
        // The position and offset are remembered only mid-scroll and away from page 0; a zero
        // offset, zero pixels or position 0 keeps the previous values.
        if(positionOffset==0.0||positionOffsetPixels==0||position==0)
        {

        }else
        {
             lastPosition = position;
             posOffset = positionOffset;

        }
        // The result is the remembered offset minus the current one, so right after an update it
        // is 0.
        posOffset = posOffset - positionOffset;


        CommonLogic.logMessage(" Position:-  "+position+" Position Offset:- "+positionOffset+" Position Offset Variable:-  "+posOffset+"  Position Offset Pixels:- "+positionOffsetPixels+" Last Position "+lastPosition, "PdfPageChangeListener", Log.VERBOSE);

        CommonLogic.logMessage(" Last Position "+lastPosition, "PdfPageChangeListener", Log.INFO);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        CommonLogic.logMessage(" Last Position "+lastPosition, "PdfPageChangeListener", Log.VERBOSE);

    }

    private void calculateScroll() {

        pixelIndex = 0;
        diff = 0;
        //summing the differences between the last four scroll offsets in pixels
        for (int i = 0; i < prevPixelPositions.length - 1; i++) {
            Log.v(TAG, "diff : " + diff + " at  iteration :  " + i);
            // The terms telescope to the first offset minus the last. For offsets 10, 30, 60 and
            // 100, the sum is -20 - 30 - 40 = -90, which is logged as a scroll to the left.
            diff = diff + (prevPixelPositions[i] - prevPixelPositions[i + 1]); //difference of positions when moving to right and left
        }
        if (diff < 0) {
            Log.v(TAG, "scroll left..." + diff);

        } else if (diff > 0) {
            Log.v(TAG, "scroll rigth..." + diff);
        }
    }
}
