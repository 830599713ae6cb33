/*
 * Supplies the pager with one DocumentNewView per PDF page Uri. Each view is created on demand,
 * tagged with its Uri string and filled by a shared PDFLoader for the issue date. A removed page
 * is only detached from the pager. Returning POSITION_NONE makes the pager recreate every page
 * whenever the data set changes.
 */
package com.dalteza.android.jbhoomi.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.view.Display;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalteza.android.jbhoomi.common.CommonLogic;

import java.util.ArrayList;

public class PdfPagerAdapter extends PagerAdapter {

    private static final String TAG = "PdfPagerAdapter";
    private Context context;
    private ArrayList<Uri> uris;
    private DocumentNewView documentNewView;
    private Activity activity;
    private Display display;
    private AwesomePagerActivity.CustomViewPager customViewPager;
    private PDFLoader pdfLoader;


    public PdfPagerAdapter(Activity context, String issueDate, Display display, AwesomePagerActivity.CustomViewPager customViewPager, ArrayList<Uri> uris) {
        this.activity = context;
        this.customViewPager = customViewPager;
        this.display = display;
        this.uris = uris;
        // The loader gets the application context, which its constructor uses only to locate the
        // storage directory; it creates the issue folder if needed.
        pdfLoader = new PDFLoader(context.getApplicationContext(), issueDate);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return (uris == null) ? 0 : uris.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {

            CommonLogic.logMessage("Instantiate Item Called ", "PdfPagerAdapter", Log.VERBOSE);
            // This field holds only the most recently created page, which is not necessarily the
            // one currently shown.
            documentNewView = new DocumentNewView(activity, display, customViewPager);
            ((ViewPager) container).addView(documentNewView,0);
            documentNewView.setTag(String.valueOf(uris.get(position)));
            Log.i("value of uri :",String.valueOf(uris.get(position)));

            // Display is asynchronous: the view first shows the cached bitmap or the placeholder,
            // and the loader updates it later.
            pdfLoader.displayPDF(uris.get(position),activity,documentNewView);

        return documentNewView;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((DocumentNewView) object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, so restoreState receives null and also does nothing.
        return null;
    }
}
