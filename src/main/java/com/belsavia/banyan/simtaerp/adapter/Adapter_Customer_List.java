/*
 * Binds customer rows, each a string map, to a list: getView inflates or reuses a row layout,
 * draws a round letter avatar from the first character of "fname" in a colour picked by position
 * from a string array resource, and shows the full name. The constructor must run first, since it
 * loads both the colour array and the inflater that getView uses. The caller's list is kept by
 * reference, so getCount always reports its current size.
 */
package com.belsavia.banyan.simtaerp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.belsavia.banyan.simtaerp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_Customer_List extends BaseAdapter {
    private Context context;
    private LinearLayout singleMessageContainer;
    private TextDrawable.IBuilder mDrawableBuilder;
    private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;

    private String[] bgColors;
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so every instance of this adapter shares one inflater, and each constructor
     * overwrites it with one from its own activity.
     */
    private static LayoutInflater inflater = null;

    public Adapter_Customer_List(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        Resources res = activity.getResources();
        // Each entry goes through Color.parseColor in getView, so it must be a colour string that
        // method accepts, such as "#RRGGBB". An empty array makes the modulo in getView divide by
        // zero.
        bgColors = res.getStringArray(R.array.movie_serial_bg);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the row map, so callers that want the row must
        // index data themselves.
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

        // A recycled row keeps whatever an earlier position put in it, which is why both the
        // avatar and the name are set again on every call.
        if(convertView == null)
            vi = inflater.inflate(R.layout.adapter_customer_list, null);
        ImageView userPic = vi.findViewById(R.id.my_customer_image);
        TextView c_name = vi.findViewById(R.id.cutomer_name);

        // round avatar with the first letter of the name, colour cycled by position
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(String.valueOf(data.get(position).get("fname").charAt(0)),
                        Color.parseColor(bgColors[position % bgColors.length])
                );

        // The avatar needs a non-empty "fname": a missing key or an empty string throws above. The
        // colour index wraps, e.g. position 7 with 5 colours gives 7 % 5 = 2.
        userPic.setImageDrawable(drawable);

        TextDrawable.builder()
                .beginConfig()
                .textColor(Color.BLACK)
                .useFont(Typeface.DEFAULT)
                .fontSize(10) /* size in px */
                .bold()
                .toUpperCase()
                .endConfig()
                .buildRound("a", 0);

        HashMap<String, String> row = data.get(position);

        // String concatenation turns a missing value into the text "null", so a row with only
        // "fname" X shows "X null".
        c_name.setText(row.get("fname")+" "+row.get("lname"));

        return vi;
    }
}
