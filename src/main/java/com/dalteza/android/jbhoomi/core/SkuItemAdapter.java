/*
 * List adapter that shows each subscription's SkuDetails as a row with title, price and
 * description from the subscription_list_item layout. A row is inflated only when the list offers
 * none to reuse.
 */
package com.dalteza.android.jbhoomi.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.dalteza.android.jbhoomi.R;

import java.util.ArrayList;

public class SkuItemAdapter extends ArrayAdapter<SkuDetails> {

    private ArrayList<SkuDetails> mSubscriptionList;
    private LayoutInflater mInflater;
    private TextView mSubscriptionDescription;
    private TextView mSubscriptionAmount;
    private TextView mSubscriptionName;
    private SkuDetails mSubscriptionEntry;

    public SkuItemAdapter(Context context, int resourceId, ArrayList<SkuDetails> mSubscriptionList) {
        super(context, resourceId, mSubscriptionList);
        // The same list object is passed to ArrayAdapter and kept here; getItem indexes this
        // reference directly.
        this.mSubscriptionList = mSubscriptionList;
    }

    @Override
    public SkuDetails getItem(int position) {
        return mSubscriptionList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            mInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.subscription_list_item, parent, false);
        }

        // These fields are overwritten on every call and are used only within it. The child views
        // are looked up again each time, even on a reused row.
        mSubscriptionEntry =
                getItem(position);
        mSubscriptionDescription =  view
                .findViewById(R.id.subscription_description);
        mSubscriptionAmount = view
                .findViewById(R.id.subscription_cost);
        mSubscriptionName = view
                .findViewById(R.id.subscription_name);

        mSubscriptionDescription.setText(mSubscriptionEntry.getDescription());
        // getPrice returns the price string as Play formats it, including the currency.
        mSubscriptionAmount.setText(mSubscriptionEntry.getPrice());
        mSubscriptionName.setText(mSubscriptionEntry.getTitle());
        return view;
    }
}
