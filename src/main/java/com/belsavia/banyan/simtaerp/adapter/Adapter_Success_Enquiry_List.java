/*
 * Binds a list of string maps to ListView rows. getCount is the list size. getView reuses or
 * inflates a row and fills four text fields from the map at that position. getItem and getItemId
 * both return the position itself, so callers must look rows up in their own list.
 */
package com.belsavia.banyan.simtaerp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsavia.banyan.simtaerp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for successful enquiries; each row shows the enquiry number, branch, amount and date from
 * one map in data.
 */
public class Adapter_Success_Enquiry_List extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so all instances share one inflater; each constructor replaces it with one from its
     * own activity.
     */
    private static LayoutInflater inflater = null;

    public Adapter_Success_Enquiry_List(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // A recycled row is refilled rather than inflated again. Inflating with a null parent
        // ignores the layout parameters of the row's root.
        if (convertView == null)
            vi = inflater.inflate(R.layout.adapter_success_enquiry_list, null);
        TextView mEnquiryId = vi.findViewById(R.id.txt_enquiry_id);
        TextView mBranch = vi.findViewById(R.id.txt_branch);
        TextView mAmount = vi.findViewById(R.id.txt_amount);
        TextView mDate = vi.findViewById(R.id.txt_created_date);

        HashMap<String, String> row = data.get(position);
        // A key missing from the map reads as null from the HashMap.
        mEnquiryId.setText(row.get("EnquiryId"));
        mBranch.setText(row.get("Branch"));
        mAmount.setText(row.get("Amount"));
        mDate.setText(row.get("CreatedDate"));

        return vi;
    }
}
