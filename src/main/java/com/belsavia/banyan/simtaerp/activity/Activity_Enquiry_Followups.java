/*
 * Lists the follow-ups of one enquiry, fetched from the server, and opens a report for a tapped
 * row. onCreate reads the enquiry id and related values from the default shared preferences, then
 * posts a first load to the swipe layout; a pull to refresh clears the list and loads again.
 * Enquiry_Followups POSTs the enquiry id with Volley and turns each element of the response's
 * "message" array into a map of six fields. It appends these to the shared static list and binds a
 * new adapter. Tapping a row writes that row's fields back to the preferences and starts
 * Activity_Enquiry_Report.
 */
package com.belsavia.banyan.simtaerp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belsavia.banyan.simtaerp.R;
import com.belsavia.banyan.simtaerp.adapter.Adapter_Enquiry_Followups;
import com.belsavia.banyan.simtaerp.global.App_Config;
import com.belsavia.banyan.simtaerp.global.Session_Manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Enquiry_Followups extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    // Adapter Calling in List
    private Adapter_Enquiry_Followups Adapter;


    //Listview
    private ListView listView;
    private Toolbar mToolbar;
    public final String TAG = Activity_Enquiry_Followups.class.getSimpleName();

    //Swipe Refresh
    private SwipeRefreshLayout swipe_refresh_layout_enquiry_description_list;
    //String
    private String str_user_id, str_enquiry_id, str_status, str_type, str_date, str_time, str_link = "";

    //Session Manager Class
    Session_Manager session;

    //ArrayList
    static ArrayList<HashMap<String, String>> list_enquiry_description;
    /**
     * Being static, one queue built from the application context serves every instance; it is
     * created lazily on the first load or refresh and must exist before Enquiry_Followups calls
     * add.
     */
    private static RequestQueue queue;

    //Hashmap Parameter
    HashMap<String, String> params = new HashMap<String, String>();

    //Tags
    public static final String TAG_TYPE = "Type";
    public static final String TAG_DATE = "Date";
    public static final String TAG_TIME = "Time";
    public static final String TAG_ENQ_NO = "Id";
    public static final String TAG_STATUS = "Status";
    public static final String TAG_LINK = "Link";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_followups);

        //Initialize Session Manager class
        session = new Session_Manager(getApplicationContext());
        session.checkLogin();

        // get user data from session
        HashMap<String, String> user = session.getUserDetails();
        //user id
        str_user_id = user.get("str_user_id");
        System.out.println("USER ID from Session...." + str_user_id);

        //Toolbar
        mToolbar = findViewById(R.id.toolbar);
        setTitle("ENQUIRY FOLLOW-UPS");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // These are the values stored by the details screen; a missing key falls back to the key
        // name itself, so a missing enquiry_id would be sent as the literal text enquiry_id.
        str_enquiry_id = prefs.getString("enquiry_id", "enquiry_id");
        str_type = prefs.getString("enquiry_type", "enquiry_type");
        str_date = prefs.getString("enquiry_date", "enquiry_date");
        str_time = prefs.getString("enquiry_time", "enquiry_time");
        str_status = prefs.getString("enquiry_status", "enquiry_status");
        str_link = prefs.getString("enquiry_link", "enquiry_link");


        //SwipeRefreshlayout
        swipe_refresh_layout_enquiry_description_list = findViewById(R.id.swipe_refresh_layout_enquiry_description_list);
        // This activity is its own refresh listener, so a pull gesture calls onRefresh below.
        swipe_refresh_layout_enquiry_description_list.setOnRefreshListener(this);

        //Listview and Arraylist
        listView = findViewById(R.id.listview);
        // The static list is replaced with a fresh one for each new screen; the adapter and the
        // click handler both read this same list, so a row's position indexes it directly.
        list_enquiry_description = new ArrayList<HashMap<String, String>>();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These locals shadow the fields of the same names, so only the tapped row's
                // values are written below, not the ones read in onCreate.
                String str_type = list_enquiry_description.get(position).get(TAG_TYPE);
                String str_date = list_enquiry_description.get(position).get(TAG_DATE);
                String str_time = list_enquiry_description.get(position).get(TAG_TIME);
                String str_enq_no = list_enquiry_description.get(position).get(TAG_ENQ_NO);
                String str_status = list_enquiry_description.get(position).get(TAG_STATUS);
                String str_link = list_enquiry_description.get(position).get(TAG_LINK);
                Intent i = new Intent(getApplicationContext(), Activity_Enquiry_Report.class);
                // The report screen is created after this handler returns and commit() is
                // synchronous, so the row values are stored first; they overwrite the type, date,
                // time, status and link the details screen stored.
                startActivity(i);

                SharedPreferences.Editor editor = prefs.edit();
                // The row's Id goes under its own key, so enquiry_id still names the enquiry
                // when this screen is made again.
                editor.putString("enquiry_no", str_enq_no);
                editor.putString("enquiry_type", str_type);
                editor.putString("enquiry_date", str_date);
                editor.putString("enquiry_time", str_time);
                editor.putString("enquiry_status", str_status);
                editor.putString("enquiry_link", str_link);
                editor.commit();
            }
        });

        // Posting runs the first load on a later pass of the main thread, after onCreate has
        // returned.
        swipe_refresh_layout_enquiry_description_list.post(new Runnable() {
              @Override
              public void run() {

                  try {
                      //Start Refresh
                      swipe_refresh_layout_enquiry_description_list.setRefreshing(true);

                      //Volley's inbuilt class, made once for every follow-ups screen
                      if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());

                      // Fetching data from server
                      Enquiry_Followups();
                  } catch (Exception e) {

                  }
              }
          });
    }

    @Override
    public void onRefresh() {
        // Clearing before fetching keeps rows from piling up, since each response appends to this
        // same list; the adapter is notified so the view empties at once, and if the request then
        // fails the list stays empty.
        try {
            //Start Refresh
            swipe_refresh_layout_enquiry_description_list.setRefreshing(true);
            //clearing the list
            list_enquiry_description.clear();
            // The adapter is null until the first successful response has bound one.
            if (Adapter != null) Adapter.notifyDataSetChanged();

            //Volley's inbuilt class
            if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
            swipe_refresh_layout_enquiry_description_list.setRefreshing(true);

            // Fetching data from server
            Enquiry_Followups();
        } catch (Exception e) {

        }
    }





    /**
     * This sends one POST and fills list_enquiry_description on the main thread in the listener;
     * it never clears the list itself, so the caller decides whether rows are replaced or added,
     * and queue must already exist.
     */
    private void Enquiry_Followups() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                App_Config.url_followups, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d(TAG, response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    // The body must be a JSON object whose "message" key holds an array; if it
                    // does not, or an element lacks one of the six keys, the JSONException skips
                    // binding a new adapter, though rows already added stay in the list.
                    JSONArray jsonarray = jObj.getJSONArray("message");

                    // For example, a message array of three objects adds three maps, giving a list
                    // of size 3 after a clear; an empty array adds none and binds an empty
                    // adapter.
                    for (int i = 0; jsonarray.length() > i; i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);


                        String str_type = jsonobject.getString(TAG_TYPE);
                        String str_date = jsonobject.getString(TAG_DATE);
                        String str_time = jsonobject.getString(TAG_TIME);
                        String str_enq_no = jsonobject.getString(TAG_ENQ_NO);
                        String str_status = jsonobject.getString(TAG_STATUS);
                        String str_link = jsonobject.getString(TAG_LINK);

                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put(TAG_TYPE, str_type);
                        map.put(TAG_DATE, str_date);
                        map.put(TAG_TIME, str_time);
                        map.put(TAG_ENQ_NO, str_enq_no);
                        map.put(TAG_STATUS, str_status);
                        map.put(TAG_LINK, str_link);
                        System.out.println("enquiry_link....." + str_link);

                        // The spinner is stopped as soon as the first row is parsed, and again
                        // after the loop for the empty case.
                        swipe_refresh_layout_enquiry_description_list.setRefreshing(false);
                        list_enquiry_description.add(map);
                    }

                    // Each successful response makes a new adapter over the same list object, so
                    // the click handler's positions stay in step with the rows shown.
                    Adapter = new Adapter_Enquiry_Followups(Activity_Enquiry_Followups.this, list_enquiry_description);
                    listView.setAdapter(Adapter);
                    swipe_refresh_layout_enquiry_description_list.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //Dismiss Refresh
                swipe_refresh_layout_enquiry_description_list.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or server error only the spinner stops; the list keeps whatever it
                // held, which is empty after a refresh.
                swipe_refresh_layout_enquiry_description_list.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Volley asks for these when it builds the request body, so the enquiry id is read
                // from the field at send time; it is the only parameter sent.
                Map<String, String> map = new HashMap<String, String>();

                //Mapping the required details as parameters
                map.put("enquiryId", str_enquiry_id);

                System.out.println("####enquiryId" + str_enquiry_id);

                return map;
            }
        };
        // This relies on queue having been created; both callers create it just before calling
        // this method.
        queue.add(strReq);
    }
}
