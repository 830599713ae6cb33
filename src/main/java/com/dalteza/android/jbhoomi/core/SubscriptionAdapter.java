/*
 * Binds a list of SubscriptionBean entries to rows built from subscription_list_item, filling in
 * the name, cost and description text for each position. getItem reads directly from the list
 * given to the constructor. getView fetches that entry and sets the three TextViews each time a
 * row is drawn.
 */
package com.dalteza.android.jbhoomi.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalteza.android.jbhoomi.R;
import com.dalteza.android.jbhoomi.billing.SubscriptionBean;

import java.util.ArrayList;

public class SubscriptionAdapter extends ArrayAdapter<SubscriptionBean> {

    private ArrayList<SubscriptionBean> mSubscriptionList;
    private LayoutInflater mInflater;
    private TextView mSubscriptionDescription;
    private TextView mSubscriptionName;
    private TextView mSubscriptionAmount;
    private SubscriptionBean mSubscriptionEntry;

    public SubscriptionAdapter(Context context, int textViewResourceId, ArrayList<SubscriptionBean> subscriptionList) {
        super(context, textViewResourceId, subscriptionList);
        mSubscriptionList = subscriptionList;
    }

    @Override
    public SubscriptionBean getItem(int position) {
        return mSubscriptionList.get(position);
    }

    /**
     * A recycled convertView is reused, and only a null one is inflated. The three views are
     * looked up again on every call because no holder is kept, and the member fields refer only to
     * the row drawn most recently.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.subscription_list_item, parent, false);
        }

        mSubscriptionEntry = getItem(position);
        mSubscriptionDescription = convertView.findViewById(R.id.subscription_description);
        mSubscriptionAmount = convertView.findViewById(R.id.subscription_cost);
        mSubscriptionName = convertView.findViewById(R.id.subscription_name);
        mSubscriptionDescription.setText(mSubscriptionEntry.getSubscriptionDesc());
        mSubscriptionAmount.setText(mSubscriptionEntry.getSubscriptionAmount());
        mSubscriptionName.setText(mSubscriptionEntry.getSubscriptionName());
        return convertView;
    }
}
