/*
 * Renders enquiry follow-up entries as a timeline list. Each row map supplies a status, an id, a
 * date and a time, and getView writes them into a reused or newly inflated row. Every row gets the
 * same active marker drawable on its TimelineView. The constructor must come first, because
 * getView needs both the activity, to load the marker, and the inflater it sets.
 */
package com.belsavia.banyan.simtaerp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belsavia.banyan.simtaerp.R;
import com.github.vipulasri.timelineview.TimelineView;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_Enquiry_Followups extends BaseAdapter {
    private Context context;
    private LinearLayout singleMessageContainer;

    String str_enquiry_id;

    private android.app.Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static and shared by all instances; each constructor replaces it with an inflater from its
     * own activity.
     */
    private static LayoutInflater inflater = null;

    public Adapter_Enquiry_Followups(Activity a, ArrayList<HashMap<String, String>> d) {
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
        // Returns the position, not the row map at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;

        // A recycled row is reused as is, so every text and the marker are reassigned below for
        // the current position.
        if(convertView == null)
            vi = inflater.inflate(R.layout.adapter_enquiry_followups, null);
        TimelineView mTimelineView = vi.findViewById( R.id.time_marker);
        TextView mEnquiry_state  = vi.findViewById( R.id.txt_enq_status);
        TextView mEnquiry_Id     = vi.findViewById( R.id.txt_enq_no);
        TextView mCreatedDate    = vi.findViewById( R.id.txt_created_date);

        HashMap<String, String> row = data.get(position);
        mEnquiry_state.setText(row.get("Status"));
        mEnquiry_Id   .setText(row.get("Id"));
        // Date and time are joined with one space. A missing key appears as "null", so a row
        // without "Time" shows the date followed by " null".
        mCreatedDate  .setText(row.get("Date")+" "+row.get("Time"));

        // The marker is set on every call, not only when a row is inflated, so a recycled view
        // always shows the active marker.
        mTimelineView.setMarker(ContextCompat.getDrawable( activity, R.drawable.ic_marker_active));

        return vi;
    }
}
