/*
 * Shows dropped-enquiry rows, each a string map, in a list: getView inflates or reuses a row
 * layout and copies four entries into its text views unchanged. Those entries are the customer
 * name, the creator role, the creation date and the description. The constructor takes the
 * inflater from the activity and keeps the caller's list by reference, so getCount follows that
 * list's current size.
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

import com.belsavia.banyan.simtaerp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_Drop_Enquiry extends BaseAdapter {
    private Context context;
    private LinearLayout singleMessageContainer;

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so all instances share it, and the most recently built adapter's inflater is the one
     * used.
     */
    private static LayoutInflater inflater = null;

    public Adapter_Drop_Enquiry(Activity a, ArrayList<HashMap<String, String>> d) {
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
        // Gives back the position itself, not the row, so a click handler must look the row up in
        // the list.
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

        // Rows are recycled, so all four text views are written on every call and no value from an
        // earlier enquiry stays visible.
        if(convertView == null)
            vi = inflater.inflate(R.layout.adapter_drop_enquiry_list, null);
        TextView mCustomerName  = vi.findViewById( R.id.txt_customer_name);
        TextView mDate          = vi.findViewById( R.id.txt_drop_date);
        TextView mCreater       = vi.findViewById( R.id.txt_creater_name);
        TextView mDescription   = vi.findViewById( R.id.txt_drop_description);
        HashMap<String, String> row = data.get(position);
    // Values are shown exactly as stored. A missing key yields null, which TextView shows as empty
    // text.
    String customer_name    = row.get("cus_name");
    String creater          = row.get("created_userrole");
    String date             = row.get("created_date");
    String description      = row.get("description");

    mCustomerName.setText( customer_name);
    mCreater     .setText( creater);
    mDate        .setText( date);
    mDescription .setText( description);

        return vi;
    }
}
