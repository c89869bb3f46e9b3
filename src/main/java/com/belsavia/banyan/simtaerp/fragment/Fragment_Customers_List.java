/*
 * Shows a paged list of customers fetched from a remote endpoint and opens a detail screen for the
 * row tapped. onCreateView reads the user's state from preferences, builds the list with a hidden
 * MORE footer button and posts the first request. Function_Customer_List fetches the first page,
 * onRefresh clears the rows and fetches the first page again, and loadMoreListView appends the
 * next page. All three send the same POST fields (state, start, limit) through one shared Volley
 * queue and append parsed rows to list_customer, which backs the adapter and is read by position
 * when a row is tapped. The paging offsets are fields shared by these paths and are reset to zero
 * by the initial load and by a refresh.
 */
package com.belsavia.banyan.simtaerp.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belsavia.banyan.simtaerp.R;
import com.belsavia.banyan.simtaerp.activity.Activity_Customer_Details;
import com.belsavia.banyan.simtaerp.adapter.Adapter_Customer_List;
import com.belsavia.banyan.simtaerp.global.App_Config;
import com.belsavia.banyan.simtaerp.global.Session_Manager;
import com.sdsmdg.tastytoast.TastyToast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so that a pull on the swipe layout calls onRefresh.
 */
public class Fragment_Customers_List extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private static final String TAG = Fragment_Customers_List.class.getSimpleName();

    private Session_Manager session;
    /**
     * Created on the first load or refresh and reused by every later request;
     * Function_Customer_List and the load-more task add to it without creating it themselves.
     */
    public RequestQueue queue;

    private SpotsDialog pDialog;

    /**
     * Replaced by a new adapter each time rows are appended, while onRefresh only notifies the
     * current one.
     */
    public Adapter_Customer_List mAdapter;
    private SwipeRefreshLayout customer_list_swipe_refresh_layout;

    private HashMap<String, String> params = new HashMap<String, String>();

    private String str_user_id = "";
    private String str_user_name = "";
    /**
     * Read from the default shared preferences, empty when unset, and sent as the state field of
     * every request.
     */
    private String str_user_state = "";

    private ListView listView;
    /**
     * Rows in load order, each a map keyed by the TAG_CUSTOMER_* names; no header view is added,
     * so list-view position i is index i here.
     */
    private ArrayList<HashMap<String, String>> list_customer;

    /**
     * Offset sent as start by the load-more request; the first-page request passes zero through
     * its own parameter instead.
     */
    private int int_starting_item_no = 0;
    /**
     * Offset of the last page requested by MORE; zero means no extra page has been loaded since
     * the last reset.
     */
    private int int_last_item_no = 0;
    /**
     * Page size sent as limit; onCreateView overwrites the 5 with App_Config.TAG_LOAD_MORE_COUNT
     * before any request is made.
     */
    private int int_load_more_count = 5;
    /**
     * These keys are used both to read each JSON row and to store it in the row map, so renaming
     * one changes the expected server field and the lookup in the row click handler together.
     */
    public static final String TAG_CUSTOMER_ID = "customerId";
    public static final String TAG_CUSTOMER_FIRST_NAME = "fname";
    public static final String TAG_CUSTOMER_LAST_NAME = "lname";
    public static final String TAG_CUSTOMER_ADDRESS = "address";
    public static final String TAG_CUSTOMER_CITY = "city";
    public static final String TAG_CUSTOMER_STATE = "state";
    public static final String TAG_CUSTOMER_COUNTRY = "country";
    public static final String TAG_CUSTOMER_POSTAL_CODE = "postalCode";
    public static final String TAG_CUSTOMER_LANDLINE = "landline";
    public static final String TAG_CUSTOMER_MOBILE = "mobileNo";
    public static final String TAG_CUSTOMER_EMAIL_ID = "emailId";
    public static final String TAG_CUSTOMER_ALTERNATIVE_EMAIL = "alterEmail";
    public static final String TAG_CUSTOMER_ALTERNATIVE_MOBILE = "alterMobile";
    public static final String TAG_CUSTOMER_DECISION_MAKER = "decisionMaker";
    public static final String TAG_CUSTOMER_MOBILENO1 = "mobileNo1";
    public static final String TAG_CUSTOMER_CREATED_DATE = "createdDate";

    //TAG

    public static final String TAG_CUSTOMER_DETAILS = "activity_customer_details";

    /**
     * Footer of the list view that triggers loadMoreListView; hidden until LoadMoreButtonVisible
     * finds at least one row.
     */
    private Button btnLoadMore;

    /**
     * A new dialog is created and shown on each MORE press and dismissed by that request's
     * response or error listener.
     */
    private SpotsDialog dialog_load_more; // Dialog to load more data
    private boolean userScrolled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads session and preference data, builds the list view and its footer, schedules the
        // first page load, then wires the MORE button and the row taps.
        final View rootView = inflater.inflate(R.layout.fragment_customer_list, container, false);


        session = new Session_Manager(getContext());
        session.checkLogin();

        // get user data from session
        HashMap<String, String> user = session.getUserDetails();

        // Only logged below; the requests send str_user_state, not the user id.
        str_user_id = user.get("str_user_id");
        str_user_name = user.get("str_user_name");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        str_user_state = prefs.getString("str_user_state", "");

        System.out.println("### USER ID from Session ::::" + str_user_id);
        System.out.println("### USER NAME from Session ::::" + str_user_name);


        customer_list_swipe_refresh_layout = rootView.findViewById(R.id.customer_list_swipe_refresh_layout);
        customer_list_swipe_refresh_layout.setOnRefreshListener(this);

        listView = rootView.findViewById(R.id.cutomer_details);

        // The footer button is built in code rather than inflated, and starts hidden so MORE
        // cannot be pressed before the first response.
        btnLoadMore = new Button(getActivity());
        btnLoadMore.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER);
        btnLoadMore.setText("MORE");

        btnLoadMore.setTextSize(20f);
        btnLoadMore.setAllCaps(false);
        btnLoadMore.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnLoadMore.setBackgroundColor(Color.TRANSPARENT);
        btnLoadMore.setVisibility(View.GONE);

        // The footer is added before any adapter is set, which older Android versions require for
        // footer views.
        listView.addFooterView(btnLoadMore);

        int_load_more_count = App_Config.TAG_LOAD_MORE_COUNT;
        list_customer = new ArrayList<HashMap<String, String>>();

        // Posting the call lets setRefreshing(true) show the spinner once the layout is attached.
        // The queue has to exist before Function_Customer_List runs, because that method only adds
        // to it; one queue serves every request of this fragment. The MORE button stays hidden
        // until a response arrives, so the load-more path always finds a queue.
        customer_list_swipe_refresh_layout.post(new Runnable() {
                                           @Override
                                           public void run() {

                                               // Any exception, for example getActivity() returning
                                               // null once the fragment is detached, is swallowed
                                               // here and no request is made.
                                               try {
                                                   customer_list_swipe_refresh_layout.setRefreshing(true);

                                                   // The view is made again when its page comes
                                                   // back, so the paging starts again from row 0.
                                                   int_starting_item_no = 0;
                                                   int_last_item_no = 0;
                                                   if (queue == null) queue = Volley.newRequestQueue(getActivity().getApplicationContext());


                                                   // The first page is requested from offset zero; with
                                                   // a page size of 20 the body is state, start=0,
                                                   // limit=20.
                                                   Function_Customer_List(int_starting_item_no, int_load_more_count);

                                               }catch (Exception e){

                                               }
                                           }
                                       }
        );




        // Load More button click event
        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            // Each press shows a fresh progress dialog and starts a task that advances the offsets
            // and queues the next page request.
            public void onClick(View arg0) {

                dialog_load_more = new SpotsDialog(getActivity());
                dialog_load_more.show();
                // Starting a new async task
                new loadMoreListView().execute();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes list_customer directly; the values come from the maps built in
                // the response listeners, so most text fields are already upper case here.
                String str_customer_id = list_customer.get(position).get(TAG_CUSTOMER_ID);
                String str_customer_first_name = list_customer.get(position).get(TAG_CUSTOMER_FIRST_NAME);
                String str_customer_last_name = list_customer.get(position).get(TAG_CUSTOMER_LAST_NAME);
                String str_customer_address = list_customer.get(position).get(TAG_CUSTOMER_ADDRESS);
                String str_customer_city = list_customer.get(position).get(TAG_CUSTOMER_CITY);
                String str_customer_state = list_customer.get(position).get(TAG_CUSTOMER_STATE);
                String str_customer_country = list_customer.get(position).get(TAG_CUSTOMER_COUNTRY);
                String str_customer_postal_code = list_customer.get(position).get(TAG_CUSTOMER_POSTAL_CODE);
                String str_customer_landline = list_customer.get(position).get(TAG_CUSTOMER_LANDLINE);
                String str_customer_mobile = list_customer.get(position).get(TAG_CUSTOMER_MOBILE);
                String str_customer_emailid = list_customer.get(position).get(TAG_CUSTOMER_EMAIL_ID);
                String str_customer_alternative_email = list_customer.get(position).get(TAG_CUSTOMER_ALTERNATIVE_EMAIL);
                String str_customer_alternative_mobile = list_customer.get(position).get(TAG_CUSTOMER_ALTERNATIVE_MOBILE);
                String str_customer_decisionmaker = list_customer.get(position).get(TAG_CUSTOMER_DECISION_MAKER);
                String str_customer_mobileno1 = list_customer.get(position).get(TAG_CUSTOMER_MOBILENO1);
                String str_customer_created_date = list_customer.get(position).get(TAG_CUSTOMER_CREATED_DATE);
                // The tapped row travels to the details screen through the default shared
                // preferences; commit writes synchronously, so the values are stored before
                // startActivity runs.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();

                editor.putString("str_customer_id", str_customer_id);
                editor.putString("str_customer_first_name", str_customer_first_name);
                editor.putString("str_customer_last_name", str_customer_last_name);
                editor.putString("str_customer_address", str_customer_address);
                editor.putString("str_customer_city", str_customer_city);
                editor.putString("str_customer_state", str_customer_state);
                editor.putString("str_customer_country", str_customer_country);
                editor.putString("str_customer_postal_code", str_customer_postal_code);
                editor.putString("str_customer_landline", str_customer_landline);
                editor.putString("str_customer_mobile", str_customer_mobile);
                editor.putString("str_customer_emailid", str_customer_emailid);
                editor.putString("str_customer_alternative_email", str_customer_alternative_email);
                editor.putString("str_customer_alternative_mobile", str_customer_alternative_mobile);
                editor.putString("str_customer_decisionmaker", str_customer_decisionmaker);
                editor.putString("str_customer_mobileno1", str_customer_mobileno1);
                editor.putString("str_customer_created_date", str_customer_created_date);


                editor.commit();

                // The intent carries no extras; the row data reaches the next screen only through
                // the str_customer_* keys written above.
                Intent intent = new Intent(getActivity(), Activity_Customer_Details.class);
                startActivity(intent);


            }
        });


        return rootView;

    }

    /**
     * Posts one first-page request and, on success, appends every row of the response to
     * list_customer, then updates the MORE button and stops the refresh spinner.
     */
    private void Function_Customer_List(final int int_starting_item_no, final int int_load_more_count) {

        StringRequest strReq = new StringRequest(Request.Method.POST, App_Config.url_customer_list_limit , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                Log.d("cutomer_details", response);

                // Nothing is left to show once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    System.out.println("### REG 00"+jObj);
                    // getInt throws JSONException when success is missing or not a number, which
                    // the catch below handles; any value other than 1 takes the no-data branch.
                    int success = jObj.getInt("success");
                    System.out.println("### REG"+success);
                    if (success == 1) {

                        // getJSONArray throws when schedule is missing, so such a response adds no
                        // rows and falls through to the catch.
                        JSONArray dataset = jObj.getJSONArray("schedule");

                        for (int i=0; dataset.length()>i; i++)

                        {

                            JSONObject data = dataset.getJSONObject(i);
                            // getString throws when a key is missing; rows parsed before that one
                            // stay in the list, later ones are dropped, and the button update
                            // below is skipped.
                            String str_customer_id = data.getString(TAG_CUSTOMER_ID);
                            String str_customer_first_name = data.getString(TAG_CUSTOMER_FIRST_NAME);
                            String str_customer_last_name = data.getString(TAG_CUSTOMER_LAST_NAME);
                            String str_customer_address = data.getString(TAG_CUSTOMER_ADDRESS);
                            String str_customer_city = data.getString(TAG_CUSTOMER_CITY);
                            String str_customer_state = data.getString(TAG_CUSTOMER_STATE);
                            String str_customer_country = data.getString(TAG_CUSTOMER_COUNTRY);
                            String str_customer_postal_code = data.getString(TAG_CUSTOMER_POSTAL_CODE);
                            String str_customer_landline = data.getString(TAG_CUSTOMER_LANDLINE);
                            String str_customer_mobile = data.getString(TAG_CUSTOMER_MOBILE);
                            String str_customer_emailid = data.getString(TAG_CUSTOMER_EMAIL_ID);
                            String str_customer_alternative_email = data.getString(TAG_CUSTOMER_ALTERNATIVE_EMAIL);
                            String str_customer_alternative_mobile = data.getString(TAG_CUSTOMER_ALTERNATIVE_MOBILE);
                            String str_customer_decisionmaker = data.getString(TAG_CUSTOMER_DECISION_MAKER);
                            String str_customer_mobileno1 = data.getString(TAG_CUSTOMER_MOBILENO1);
                            String str_customer_created_date = data.getString(TAG_CUSTOMER_CREATED_DATE);


                            HashMap<String, String> list_customer_map_item = new HashMap<String, String>();

                            list_customer_map_item.put(TAG_CUSTOMER_ID, str_customer_id);
                            // Id, postal code, landline and mobile are stored as received, the
                            // other text fields upper-cased, so a first name of mary is stored and
                            // later written to preferences as MARY.
                            list_customer_map_item.put(TAG_CUSTOMER_FIRST_NAME, str_customer_first_name.toUpperCase());
                            list_customer_map_item.put(TAG_CUSTOMER_LAST_NAME, str_customer_last_name.toUpperCase());
                            list_customer_map_item.put(TAG_CUSTOMER_ADDRESS,str_customer_address.toUpperCase());
                            list_customer_map_item.put(TAG_CUSTOMER_CITY,str_customer_city.toUpperCase());
                            list_customer_map_item.put(TAG_CUSTOMER_STATE,str_customer_state.toUpperCase());
                            list_customer_map_item.put(TAG_CUSTOMER_COUNTRY,str_customer_country.toUpperCase());
                            list_customer_map_item.put(TAG_CUSTOMER_POSTAL_CODE, str_customer_postal_code);
                            list_customer_map_item.put(TAG_CUSTOMER_LANDLINE, str_customer_landline);
                            list_customer_map_item.put(TAG_CUSTOMER_MOBILE,str_customer_mobile);
                            list_customer_map_item.put(TAG_CUSTOMER_EMAIL_ID,str_customer_emailid.toUpperCase());
                            list_customer_map_item.put(TAG_CUSTOMER_ALTERNATIVE_EMAIL, str_customer_alternative_email.toUpperCase());
                            list_customer_map_item.put(TAG_CUSTOMER_ALTERNATIVE_MOBILE,str_customer_alternative_mobile.toUpperCase());
                            list_customer_map_item.put(TAG_CUSTOMER_DECISION_MAKER, str_customer_decisionmaker.toUpperCase());
                            list_customer_map_item.put(TAG_CUSTOMER_MOBILENO1,str_customer_mobileno1.toUpperCase());
                            list_customer_map_item.put(TAG_CUSTOMER_CREATED_DATE,str_customer_created_date.toUpperCase());



                            // Rows are appended, never replaced, so a reload has to clear the list
                            // first; onRefresh does, and the initial load starts from the new list
                            // made in onCreateView.
                            list_customer.add(list_customer_map_item);
                            System.out.println("### HASHMAP ARRAY"+list_customer);



                            /*
                            Setting up list with adapter
                             */
                            mAdapter = new Adapter_Customer_List(getActivity(), list_customer);
                            // A new adapter over list_customer is set after each appended row, so
                            // after the loop the view shows every parsed row; with an empty array
                            // no adapter is set here.
                            listView.setAdapter(mAdapter);



                        }




                    } else {
                        // No customers returned
                        customer_list_swipe_refresh_layout.setRefreshing(false);
                        // The list keeps whatever it held, which after a refresh is empty, so the
                        // button check below then hides MORE.
                        TastyToast.makeText(getContext(), "NO DATA AVAILABLE", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }

                    // Runs only when the whole response parsed; a JSON error skips it and leaves
                    // the button as it was.
                    LoadMoreButtonVisible();
                    customer_list_swipe_refresh_layout.setRefreshing(false);

                }  catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
                // Also reached after a JSON error, so the spinner stops whenever a response
                // arrives while the activity is still attached.
                customer_list_swipe_refresh_layout.setRefreshing(false);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only stops the spinner; no message is shown and the
                // rows and button stay as they were.
                customer_list_swipe_refresh_layout.setRefreshing(false);

            }
        }){

            /**
             * Passing the request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when building the POST body; the method parameters shadow the
                // offset fields, so the values passed to Function_Customer_List are sent, such as
                // start=0 for a first load.
                Map<String, String> map = new HashMap<String, String>();
                map.put("state", str_user_state);
                map.put("start", "" + int_starting_item_no);
                map.put("limit", "" + int_load_more_count);

                System.out.println("### state" + str_user_state);
                System.out.println("### start" + int_starting_item_no);
                System.out.println("### limit" + int_load_more_count);


                return map;
            }
        };

        // Adding request to request queue
        queue.add(strReq);
    }

    /**
     * Visibility depends only on whether any row is loaded, not on whether the last page was full:
     * one row or many show MORE, and only an empty list hides it.
     */
    public void LoadMoreButtonVisible(){
        if(list_customer.size()>0){
            btnLoadMore.setVisibility(View.VISIBLE);
        }else{
            btnLoadMore.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRefresh() {

        // As with the initial load, any exception here is swallowed and no request is made.
        try {

            customer_list_swipe_refresh_layout.setRefreshing(true);

            list_customer.clear();
            if (mAdapter != null) mAdapter.notifyDataSetChanged();

            // Built from the application context, so the queue holds no reference to the activity.
            if (queue == null) queue = Volley.newRequestQueue(getActivity().getApplicationContext());

            // Both offsets are reset, so MORE after the reload asks for row 1000 again.
            int_starting_item_no = 0;
            int_last_item_no = 0;

            Function_Customer_List(int_starting_item_no, int_load_more_count);

        }catch (Exception e){
        }
    }




    /**
     * Started on each MORE press; doInBackground only posts a Runnable to the UI thread, so
     * offsets, list_customer and the adapter are changed on the main thread, where Volley also
     * delivers responses by default.
     */
    private class loadMoreListView extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected Void doInBackground(Void... unused) {

            getActivity().runOnUiThread(new Runnable() {
                public void run() {


                    // Worked numbers with a page size of 1000: the first page is rows 0-999, so
                    // the first press gives last = 0 + 1000 = 1000 and start = 1000. The second
                    // press gives start = 2000. Each later press adds 1000.
                    if(int_last_item_no == 0){
                        // Getting new data from start index
                        int_last_item_no = int_last_item_no+int_load_more_count;
                        // Both branches compute the same values, so after each press start equals
                        // last whichever branch runs.
                        int_starting_item_no = int_last_item_no;

                    }else{
                        // Getting new data from start index
                        int_last_item_no = int_last_item_no+int_load_more_count;
                        int_starting_item_no = int_last_item_no;
                    }

                    System.out.println("### int_last_item_no : "+int_last_item_no);
                    System.out.println("### int_starting_item_no : "+int_starting_item_no);
                    System.out.println("### int_load_more_count : "+int_load_more_count);


                    // Volley's string request object
                    StringRequest strReq = new StringRequest(Request.Method.POST, App_Config.url_customer_list_limit , new Response.Listener<String>() {
                        // Parses rows the same way as Function_Customer_List, but reports an empty
                        // page or a success other than 1 with a toast, and closes the load-more
                        // dialog.
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG_CUSTOMER_DETAILS, response);
                            Log.d("cutomer_details", response);

                            // Nothing is left to show once the user has left the screen.
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                JSONObject jObj = new JSONObject(response);
                                System.out.println("### REG 00"+jObj);
                                int success = jObj.getInt("success");
                                System.out.println("### REG"+success);

                                if (success == 1) {

                                    JSONArray dataset = jObj.getJSONArray("schedule");

                                    // An empty page leaves the rows unchanged but keeps the
                                    // advanced offsets, so with a page size of 20 an empty answer
                                    // for start=20 makes the next press ask for start=40.
                                    if (dataset.length() == 0){
                                        if (pDialog != null) {
                                            pDialog.dismiss();
                                        }
                                        TastyToast.makeText(getContext(), "OOPS! FAILED TO LOAD", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                    }else {
                                        // New rows go to the end of list_customer, and the adapter
                                        // is replaced once, after the loop.
                                        for (int i=0; dataset.length()>i; i++)

                                        {

                                            JSONObject data = dataset.getJSONObject(i);
                                            String str_customer_id = data.getString(TAG_CUSTOMER_ID);
                                            String str_customer_first_name = data.getString(TAG_CUSTOMER_FIRST_NAME);
                                            String str_customer_last_name = data.getString(TAG_CUSTOMER_LAST_NAME);
                                            String str_customer_address = data.getString(TAG_CUSTOMER_ADDRESS);
                                            String str_customer_city = data.getString(TAG_CUSTOMER_CITY);
                                            String str_customer_state = data.getString(TAG_CUSTOMER_STATE);
                                            String str_customer_country = data.getString(TAG_CUSTOMER_COUNTRY);
                                            String str_customer_postal_code = data.getString(TAG_CUSTOMER_POSTAL_CODE);
                                            String str_customer_landline = data.getString(TAG_CUSTOMER_LANDLINE);
                                            String str_customer_mobile = data.getString(TAG_CUSTOMER_MOBILE);
                                            String str_customer_emailid = data.getString(TAG_CUSTOMER_EMAIL_ID);
                                            String str_customer_alternative_email = data.getString(TAG_CUSTOMER_ALTERNATIVE_EMAIL);
                                            String str_customer_alternative_mobile = data.getString(TAG_CUSTOMER_ALTERNATIVE_MOBILE);
                                            String str_customer_decisionmaker = data.getString(TAG_CUSTOMER_DECISION_MAKER);
                                            String str_customer_mobileno1 = data.getString(TAG_CUSTOMER_MOBILENO1);
                                            String str_customer_created_date = data.getString(TAG_CUSTOMER_CREATED_DATE);


                                            HashMap<String, String> list_customer_map_item = new HashMap<String, String>();

                                            list_customer_map_item.put(TAG_CUSTOMER_ID, str_customer_id);
                                            list_customer_map_item.put(TAG_CUSTOMER_FIRST_NAME, str_customer_first_name.toUpperCase());
                                            list_customer_map_item.put(TAG_CUSTOMER_LAST_NAME, str_customer_last_name.toUpperCase());
                                            list_customer_map_item.put(TAG_CUSTOMER_ADDRESS,str_customer_address.toUpperCase());
                                            list_customer_map_item.put(TAG_CUSTOMER_CITY,str_customer_city.toUpperCase());
                                            list_customer_map_item.put(TAG_CUSTOMER_STATE,str_customer_state.toUpperCase());
                                            list_customer_map_item.put(TAG_CUSTOMER_COUNTRY,str_customer_country.toUpperCase());
                                            list_customer_map_item.put(TAG_CUSTOMER_POSTAL_CODE, str_customer_postal_code);
                                            list_customer_map_item.put(TAG_CUSTOMER_LANDLINE, str_customer_landline);
                                            list_customer_map_item.put(TAG_CUSTOMER_MOBILE,str_customer_mobile);
                                            list_customer_map_item.put(TAG_CUSTOMER_EMAIL_ID,str_customer_emailid.toUpperCase());
                                            list_customer_map_item.put(TAG_CUSTOMER_ALTERNATIVE_EMAIL, str_customer_alternative_email.toUpperCase());
                                            list_customer_map_item.put(TAG_CUSTOMER_ALTERNATIVE_MOBILE,str_customer_alternative_mobile.toUpperCase());
                                            list_customer_map_item.put(TAG_CUSTOMER_DECISION_MAKER, str_customer_decisionmaker.toUpperCase());
                                            list_customer_map_item.put(TAG_CUSTOMER_MOBILENO1,str_customer_mobileno1.toUpperCase());
                                            list_customer_map_item.put(TAG_CUSTOMER_CREATED_DATE,str_customer_created_date.toUpperCase());



                                            list_customer.add(list_customer_map_item);
                                        }

                                        System.out.println("### HASHMAP ARRAY"+list_customer);

                                        // setAdapter scrolls the list back to the top, so the
                                        // first visible position is saved here and restored one
                                        // row further down; a first visible row of 3 puts row 4 at
                                        // the top.
                                        int currentPosition = listView.getFirstVisiblePosition();
                                        /*
                                        Setting up list with adapter
                                         */

                                        mAdapter = new Adapter_Customer_List(getActivity(), list_customer);
                                        listView.setAdapter(mAdapter);
                                        listView.setSelectionFromTop(currentPosition + 1, 0);
                                    }


                                } else {
                                    // No data from last count & load more. Get the error message
                                    TastyToast.makeText(getContext(), "NO MORE DATA TO SHOW", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                }

                                // Rows from earlier pages remain, so after NO MORE DATA TO SHOW
                                // the MORE button stays visible.
                                LoadMoreButtonVisible();

                            }  catch (JSONException e) {
                                // JSON error
                                e.printStackTrace();

                            }
                            // Placed after the try, so a JSON error also closes the dialog.
                            dialog_load_more.dismiss();
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // After a network error the button state is re-evaluated, and the rows
                            // already loaded stay. The offset goes back, so MORE asks for the
                            // failed page again.
                            int_last_item_no = int_last_item_no - int_load_more_count;
                            // With a page size of 20, a failed request for start=40 leaves last at
                            // 20, and the next press sets last and start back to 40.
                            LoadMoreButtonVisible();
                            // Dismiss the progress dialog
                            dialog_load_more.dismiss();
                        }

                    }){

                        /**
                         * Passing the request parameters
                         * */
                        @Override
                        protected Map<String, String> getParams() {
                            // Reads the fields when Volley builds the body, after the Runnable has
                            // advanced them, so the first press sends start equal to the page
                            // size, for example 20.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("state", str_user_state);
                            map.put("start", "" + (int_starting_item_no));
                            map.put("limit", "" + int_load_more_count);

                            System.out.println("### state" + str_user_state);
                            System.out.println("### start" + int_starting_item_no);
                            System.out.println("### limit" + int_load_more_count);


                            return map;
                        }
                    };

                    // Adding request to request queue
                    queue.add(strReq);


                }
            });

            // Returns at once; the request finishes later through its listeners, so onPostExecute
            // has nothing to act on.
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
        }


    }



}
