/*
 * Shows the signed-in user's enquiries as a paged list fetched with Volley, and lets the user
 * open, delete or add an enquiry. onCreateView wires the views and posts the first load.
 * Function_Get_Enquiry_List and the load-more task both POST user_id, start and limit to the same
 * list URL and append the parsed rows to enquiry_list, the one backing list behind every adapter
 * made here. A swipe refresh or a successful delete clears that list and resets both offsets
 * before loading from row 0, while each MORE press advances the offsets first. The shared queue
 * must exist before a request is added; the first load, refresh and delete paths create it when it
 * is null, and the load-more path relies on one of them having done so.
 */
package com.belsavia.banyan.simtaerp.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belsavia.banyan.simtaerp.R;
import com.belsavia.banyan.simtaerp.activity.Activity_Add_Enquiry;
import com.belsavia.banyan.simtaerp.activity.Activity_Enquiry_Details;
import com.belsavia.banyan.simtaerp.adapter.Adapter_Drop_Enquiry;
import com.belsavia.banyan.simtaerp.global.App_Config;
import com.belsavia.banyan.simtaerp.global.Session_Manager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sdsmdg.tastytoast.TastyToast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so that the swipe gesture on the layout, registered in
 * onCreateView, calls onRefresh on this fragment.
 */
public class Fragment_Enquiry_List extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Its spinner is switched on before every reload from row 0. Both callbacks of
     * Function_Get_Enquiry_List switch it off; the response callback does so only while the
     * activity is still attached.
     */
    private SwipeRefreshLayout enquiry_list_swipe_refresh_layout;

    /**
     * A new dialog is made on each MORE press. It is dismissed by the load-more error callback,
     * and by the response callback once the reply has been handled while the activity is attached.
     */
    private SpotsDialog dialog_load_more;

    /**
     * Made once, before the first list load, and used by every request of this fragment.
     */
    public RequestQueue queue;

    private FloatingActionButton fab_enquiry;

    private ListView enquiry_listView;

    /**
     * One map per enquiry, keyed by the TAG_* constants, in the order the server sent them. It is
     * created once in onCreateView and never replaced. Each adapter gets this same list, and the
     * click handlers index into it by list position.
     */
    private ArrayList<HashMap<String, String>> enquiry_list;
    /**
     * Replaced by a new instance after every successful page. Refresh and delete call
     * notifyDataSetChanged only when it is not null, which is the case only after a first
     * successful load.
     */
    private Adapter_Drop_Enquiry Adapter;
    /**
     * Footer made in code rather than in the layout. Its visibility is set only by
     * LoadMoreButtonVisible after a reply, and it starts hidden.
     */
    private Button btnLoadMore;

    /**
     * Modal progress shown for a delete. A new one is made on each YES press and dismissed in the
     * delete callbacks.
     */
    private ProgressDialog pDialog;

    private Session_Manager session;

    /**
     * The TAG_ID value of the row last long-pressed. It is set before the confirm dialog opens and
     * read again when the delete request builds its body.
     */
    private String str_select_enquiry_id;


    /**
     * Read from the session in onCreateView and sent as user_id with every list request, first
     * page and MORE pages alike.
     */
    private String str_user_id;
    private String str_user_name;


    /**
     * These names serve twice: as the JSON fields read from each element of the "Enquiry" array,
     * and as the keys of each row map in enquiry_list.
     */
    public static final String TAG_ID = "id";
    public static final String TAG_ENQUIRY_ID  = "enquiryId";
    public static final String TAG_CUSTOMER_ID  = "cus_id";
    public static final String TAG_CUSTOMER_NAME  = "cus_name";
    public static final String TAG_IMAGE_ENQUIRY  = "image";
    public static final String TAG_DESCRIPTION  = "description";
    public static final String TAG_DATE_ENQUIRY  = "created_date";
    public static final String TAG_CREATED_USERID= "created_userid";
    public static final String TAG_CREATED_USERROLE = "created_userrole";
    public static final String TAG_CREATED_DATETIME= "created_datetime";

    public static final String TAG_CUSTOMER_DETAILS  = "activity_customer_details";

    /**
     * int_starting_item_no is the start offset sent with the next list request. int_last_item_no
     * is advanced only by load-more, and goes back to 0 whenever the list is loaded from row 0.
     */
    private int int_starting_item_no=0;
    private int int_last_item_no=0;
    /**
     * Page size sent as limit. onCreateView overwrites it with App_Config.TAG_LOAD_MORE_COUNT, so
     * the 10 holds only until then.
     */
    private int int_load_more_count=10;

    private HashMap<String, String> params = new HashMap<String, String>();


    /**
     * Runs its steps in order: it reads the session user, builds the hidden footer, registers the
     * refresh listener, creates the empty list and posts the first load, then attaches the click
     * listeners. enquiry_list exists before the posted Runnable runs, because post only queues it
     * to run later on the UI thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_enquiry_list, container, false);

        session = new Session_Manager(getActivity());
        session.checkLogin();
        HashMap<String, String> user = session.getUserDetails();

        str_user_id = user.get("str_user_id");
        str_user_name = user.get("str_user_name");


        System.out.println("USER ID from Session ::::" + str_user_id);
        System.out.println("USER NAME from Session ::::" + str_user_name);

        enquiry_listView = rootView.findViewById(R.id.list_enquiry_list);
        fab_enquiry = rootView.findViewById(R.id.fab_enquiry);

        // The footer is added before any adapter is set. On older Android versions, addFooterView
        // after setAdapter is not allowed.
        btnLoadMore = new Button(getActivity());
        btnLoadMore.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
        btnLoadMore.setText("MORE");
        btnLoadMore.setAllCaps(false);
        btnLoadMore.setTextSize(20);
        btnLoadMore.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnLoadMore.setBackgroundColor(Color.TRANSPARENT);
        // Starting hidden means no MORE row shows over an empty list before the first reply
        // arrives.
        btnLoadMore.setVisibility(View.GONE);
        enquiry_listView.addFooterView(btnLoadMore);

        int_load_more_count = App_Config.TAG_LOAD_MORE_COUNT;

        enquiry_list_swipe_refresh_layout = rootView.findViewById(R.id.enquiry_list_swipe_refresh_layout);
        enquiry_list_swipe_refresh_layout.setOnRefreshListener(this);

        enquiry_list = new ArrayList<HashMap<String, String>>();


        // The first load is posted so that it and the spinner start after the view is attached,
        // rather than inside onCreateView.
        enquiry_list_swipe_refresh_layout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("### enquiry_list_swipe_refresh_layout.post ");
                        try {
                            int_starting_item_no = 0;
                            int_last_item_no = 0;
                            enquiry_list_swipe_refresh_layout.setRefreshing(true);
                            // If the fragment is already detached, getActivity() returns null. The
                            // exception is then swallowed by the empty catch and no load is sent.
                            if (queue == null) queue = Volley.newRequestQueue(getActivity().getApplicationContext());
                            Function_Get_Enquiry_List(int_starting_item_no, int_load_more_count);
                        }catch (Exception e){

                        }

                    }
                }
        );

        // MORE shows a spinner dialog and starts the load-more task. That task only posts the
        // offset update and the next page request back to the UI thread.
        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                dialog_load_more = new SpotsDialog(getActivity());
                dialog_load_more.show();
                // updating list view via another AsyncTask
                new loadMoreListView().execute();
            }
        });


        // Copies the tapped row into default SharedPreferences, then opens the details screen. The
        // preference keys differ from the TAG_* names: cus_id is stored as customer_id, for
        // example.
        enquiry_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {


                // position can index enquiry_list directly because the list has no header views;
                // the only extra row is the footer at the end.
                String id =  enquiry_list.get(position).get(TAG_ID);
                String enquiry_id =  enquiry_list.get(position).get(TAG_ENQUIRY_ID);
                String cutomer_id =  enquiry_list.get(position).get(TAG_CUSTOMER_ID);
                String cutomer_name =  enquiry_list.get(position).get(TAG_CUSTOMER_NAME);
                String image =  enquiry_list.get(position).get(TAG_IMAGE_ENQUIRY);
                String description =  enquiry_list.get(position).get(TAG_DESCRIPTION);
                String date =  enquiry_list.get(position).get(TAG_DATE_ENQUIRY);
                String created_userid =  enquiry_list.get(position).get(TAG_CREATED_USERID);
                String created_userrole =  enquiry_list.get(position).get(TAG_CREATED_USERROLE);
                String datetime =  enquiry_list.get(position).get(TAG_CREATED_DATETIME);



                SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("id", id);
                editor.putString("enquiry_id", enquiry_id);
                editor.putString("customer_id", cutomer_id);
                editor.putString("customer_name", cutomer_name);
                editor.putString("image_enquiry", image);
                editor.putString("description_enquiry", description);
                editor.putString("date_enquiry", date);
                editor.putString("created_userid", created_userid);
                editor.putString("created_role", created_userrole);
                editor.putString("created_datetime",datetime);

                // commit writes synchronously, so every value is stored before the details
                // activity is started.
                editor.commit();

                Intent intent = new Intent(getActivity(), Activity_Enquiry_Details.class);
                getActivity().startActivity(intent);

            }
        });

        /**
         * Delete Item Callback
         */

        enquiry_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {

                // The stored id is the row's TAG_ID, not its enquiryId. Returning true consumes
                // the long press, so the normal item click does not fire as well.
                str_select_enquiry_id = enquiry_list.get(position).get(TAG_ID);
                Delete_Enquiry_alert();
                //process long click
                return true;
            }
        });


        fab_enquiry.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), Activity_Add_Enquiry.class);
                startActivity(intent);


            }
        });


        return rootView;
    }

    /**
     * Shows the footer whenever the list holds at least one row; it does not look at how many rows
     * the last page returned. For example, after a refresh whose reply has no data the list is
     * empty, so the footer is hidden.
     */
    public void LoadMoreButtonVisible(){
        if(enquiry_list.size() > 0){
            btnLoadMore.setVisibility(View.VISIBLE);
        }else{
            btnLoadMore.setVisibility(View.GONE);
        }

    }



    /**
     * Delete Enquiry Alert
     */
    private void Delete_Enquiry_alert(){
        // No closes the dialog and does nothing else. YES shows a non-cancelable progress dialog
        // and sends the delete request for str_select_enquiry_id.
        new AlertDialog.Builder(getActivity())
                .setTitle("SIMTA")
                .setMessage("DO YOU WANT TO DELETE THIS ENQUIRY?")
                .setIcon(R.mipmap.ic_action_delete)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }})
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        System.out.println("Enquiry ID " + str_select_enquiry_id);
                        pDialog = new ProgressDialog(getActivity());
                        pDialog.setMessage("PLEASE WAIT...");
                        pDialog.show();
                        pDialog.setCancelable(false);

                        if (queue == null) queue = Volley.newRequestQueue(getActivity());
                        Function_Delete_Enquiry();

                    }
                }).show();

    }






    /**
     * Function Get EQ List
     */
    private void Function_Get_Enquiry_List(final int int_starting_item_no, final int int_load_more_count) {

        System.out.println("### App_Config.url_list_enquiry " + App_Config.url_list_enquiry);
        // POSTs form fields user_id, start and limit. The parameters shadow the fields of the same
        // names, so getParams sends the values passed to this call, not whatever the fields hold
        // when Volley builds the body.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                App_Config.url_list_enquiry, new Response.Listener<String>() {

            @Override
            @SuppressLint("LongLogTag")
            public void onResponse(String response) {
                System.out.println("### App_Config.url_list_enquiry onResponse " + response);
                // Nothing is left to show once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    System.out.println("REG 00" + jsonObject);

                    // getInt throws a JSONException if success is missing or not a number. That
                    // lands in the catch below, so the list and the footer are left as they were.
                    int success = jsonObject.getInt("success");
                    System.out.println("REG" + success);

                    // Rows are appended, never replaced, so callers that reload from row 0 clear
                    // enquiry_list first. If a field is missing, getString throws partway through
                    // the loop. The rows already added stay in the list, but no new adapter is
                    // set.
                    if (success == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Enquiry");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject Object_moreInfo = jsonArray.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<String, String>();

                            String id = Object_moreInfo.getString(TAG_ID);
                            String enquiry_id = Object_moreInfo.getString(TAG_ENQUIRY_ID);
                            String customer_id = Object_moreInfo.getString(TAG_CUSTOMER_ID);
                            String customer_name = Object_moreInfo.getString(TAG_CUSTOMER_NAME);
                            String image = Object_moreInfo.getString(TAG_IMAGE_ENQUIRY);
                            String description = Object_moreInfo.getString(TAG_DESCRIPTION);
                            String date = Object_moreInfo.getString(TAG_DATE_ENQUIRY);
                            String created_userid = Object_moreInfo.getString(TAG_CREATED_USERID);
                            String created_userrole = Object_moreInfo.getString(TAG_CREATED_USERROLE);
                            String datetime = Object_moreInfo.getString(TAG_CREATED_DATETIME);

                            // With org.json, getString on a JSON null returns the text "null".
                            // Only the description is turned back into an empty string; the other
                            // fields keep that text.
                            if(description.equals("null"))
                            {
                                description = "";
                            }


                            // adding each child node to HashMap key => value

                            map.put(TAG_ID, id);
                            map.put(TAG_ENQUIRY_ID, enquiry_id);
                            map.put(TAG_CUSTOMER_ID, customer_id);
                            map.put(TAG_CUSTOMER_NAME, customer_name);
                            map.put(TAG_IMAGE_ENQUIRY, image);
                            map.put(TAG_DESCRIPTION, description);
                            map.put(TAG_DATE_ENQUIRY, date);
                            map.put(TAG_CREATED_USERID, created_userid);
                            map.put(TAG_CREATED_USERROLE, created_userrole);
                            map.put(TAG_CREATED_DATETIME, datetime);
                            enquiry_list.add(map);

                            enquiry_list_swipe_refresh_layout.setRefreshing(false);
                            System.out.println("HASHMAP ARRAY" + enquiry_list);

                        }

                        // A new adapter over the whole list is bound each time, which resets the
                        // scroll position to the top.
                        Adapter = new Adapter_Drop_Enquiry(getActivity(), enquiry_list);
                        enquiry_listView.setAdapter(Adapter);
                        enquiry_list_swipe_refresh_layout.setRefreshing(false);
                    }
                    else if (success != 1){


                        enquiry_list_swipe_refresh_layout.setRefreshing(false);

                        TastyToast.makeText(getContext(), "NO DATA AVAILABLE", Toast.LENGTH_LONG, TastyToast.WARNING);
                    }

                    // The footer is recomputed after either branch, from the list size alone.
                    LoadMoreButtonVisible();

                    enquiry_list_swipe_refresh_layout.setRefreshing(false);

                }  catch (JSONException e) {
                    e.printStackTrace();


                }
                // Stops the spinner also when the reply is not valid JSON or lacks a field.
                enquiry_list_swipe_refresh_layout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {


                enquiry_list_swipe_refresh_layout.setRefreshing(false);
                System.out.println("### App_Config.url_list_enquiry onErrorResponse ");

                // Volley may pass an error with no message, so only the message is guarded here;
                // the spinner was already stopped above.
                if(error != null){
                    System.out.println("### App_Config.url_list_enquiry onErrorResponse " + error.getLocalizedMessage());
                }

            }
        }) {

            // Volley calls this when it builds the request body, and the start and limit captured
            // from this call's parameters go into it as decimal text.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id",str_user_id);
                params.put("start",""+int_starting_item_no);
                params.put("limit",""+int_load_more_count);


                System.out.println("### App_Config.url_list_enquiry user_id " + str_user_id);
                System.out.println("### start " + int_starting_item_no);
                System.out.println("### limit " + int_load_more_count);


                return params;
            }

        };

        // Adding request to request queue
        queue.add(strReq);

    }

    /**
     * function to delete enquiry
     */
    private void Function_Delete_Enquiry()  {

        // POSTs only the selected id. On success it clears the list and reloads from row 0, so the
        // deleted row disappears and the paging offsets start over.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                App_Config.url_delete_enquiry, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("SimpleRatingBar", response);
                Log.d("USER_REGISTER", response);

                // Nothing is left to show once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    int success = jsonObject.getInt("success");

                    System.out.println("REG" + success);

                    if(success == 1){

                        TastyToast.makeText(getContext(), "SCHEDULE  DELETED SUCCESSFULLY", Toast.LENGTH_LONG, TastyToast.SUCCESS);

                        // The dialog is dismissed before the reload starts, so the swipe spinner
                        // alone shows that the reload is in progress.
                        pDialog.dismiss();

                        try {

                            enquiry_list_swipe_refresh_layout.setRefreshing(true);
                            // Cleared first because Function_Get_Enquiry_List appends. As in
                            // onRefresh, the reload starts again from row 0, since MORE appends
                            // pages and the list held every row from 0.
                            enquiry_list.clear();
                            if (Adapter != null) Adapter.notifyDataSetChanged();
                            if (queue == null) queue = Volley.newRequestQueue(getActivity());
                            int_starting_item_no = 0;
                            int_last_item_no = 0;
                            Function_Get_Enquiry_List(int_starting_item_no, int_load_more_count);
                        }catch (Exception e){

                        }

                    }
                    else {
                        pDialog.dismiss();
                        TastyToast.makeText(getContext(), "SCHEDULE  DELETED UNSUCCESSFULLY", Toast.LENGTH_LONG, TastyToast.WARNING);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs on every path past the activity check, including a JSONException, so the
                // progress dialog is closed after any parsed or unparsed reply.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or server error only closes the dialog; no toast is shown and the list
                // is not reloaded.
                pDialog.dismiss();

            }
        }) {

            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                // The id is read when Volley builds the body, so it is the value set by the latest
                // long press.
                params.put("id",str_select_enquiry_id);


                System.out.println("id"+str_select_enquiry_id);


                return params;
            }

        };

        // Adding request to request queue
        queue.add(strReq);

    }



    /**
     * Called by the swipe gesture. It also shows the spinner itself, so it behaves the same if it
     * is ever called directly.
     */
    @Override
    public void onRefresh() {
        System.out.println("### onRefresh ");
        try {
            enquiry_list_swipe_refresh_layout.setRefreshing(true);
            // Cleared before fetching because the fetch appends. Both offsets go back to 0 so
            // the reload begins at the first row and MORE then asks for row 1000.
            enquiry_list.clear();
            if (Adapter != null) Adapter.notifyDataSetChanged();
            if (queue == null) queue = Volley.newRequestQueue(getActivity().getApplicationContext());
            int_starting_item_no = 0;
            int_last_item_no = 0;
            Function_Get_Enquiry_List(int_starting_item_no, int_load_more_count);
        }catch (Exception e){

        }

    }

    /*
     * Method for list view  Load More Data
     * */

    @SuppressLint("NewApi")
    private class loadMoreListView extends AsyncTask<Void, Void, Void> {

        /**
         * The background step does no work off the main thread. It hands one Runnable to the UI
         * thread, so the offset arithmetic, the request and every change to enquiry_list happen on
         * the main thread, where Volley also delivers its callbacks.
         */
        @Override
        protected Void doInBackground(Void... unused) {

            getActivity().runOnUiThread(new Runnable() {

                public void run() {


                    // Worked numbers with int_load_more_count at 1000: the first page is rows
                    // 0-999, so the first press moves int_last_item_no from 0 to 1000 and sends
                    // start 1000. Every later press adds 1000, so the second sends 2000 and the
                    // third 3000. onRefresh resets both offsets to 0.
                    if(int_last_item_no==0){
                        // Calc no.of from which data to be loaded
                        int_last_item_no = int_last_item_no + int_load_more_count;

                        int_starting_item_no = int_last_item_no;
                    }else {
                        // Calc no.of to which data to be loaded
                        int_last_item_no = int_last_item_no + int_load_more_count;

                        int_starting_item_no = int_last_item_no;
                    }

                    System.out.println("### int_last_item_no : " + int_last_item_no );
                    System.out.println("### int_starting_item_no : " + int_starting_item_no );
                    System.out.println("### int_load_more_count : " + int_load_more_count );


                    System.out.println("### App_Config.url_list_enquiry loadmore "  + App_Config.url_list_enquiry);
                    // Unlike Function_Get_Enquiry_List, this request reads the
                    // int_starting_item_no and int_load_more_count fields themselves when the body
                    // is built, using the values just advanced above.
                    StringRequest strReq = new StringRequest(Request.Method.POST,
                            App_Config.url_list_enquiry, new Response.Listener<String>() {

                        @Override
                        @SuppressLint("LongLogTag")
                        public void onResponse(String response) {
                            System.out.println("### App_Config.url_list_enquiry loadmore onResponse "+response);
                            // Nothing is left to show once the user has left the screen.
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                System.out.println("REG 00" + jsonObject);

                                int success = jsonObject.getInt("success");
                                System.out.println("REG" + success);

                                if (success == 1) {

                                    JSONArray jsonArray = jsonObject.getJSONArray("Enquiry");
                                    // With success 1 and an empty array, no rows are added and the
                                    // advanced offset is kept, so the next press asks for the page
                                    // after this one.
                                    if (jsonArray.length() == 0) {
                                        System.out.println("### ");
                                        if (pDialog != null) {
                                            pDialog.dismiss();
                                        }
                                        TastyToast.makeText(getContext(), "OOPS FAILED TO LOAD", Toast.LENGTH_LONG, TastyToast.WARNING);
                                    } else {

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject Object_moreInfo = jsonArray.getJSONObject(i);

                                            HashMap<String, String> map = new HashMap<String, String>();

                                            String id = Object_moreInfo.getString(TAG_ID);
                                            String enquiry_id = Object_moreInfo.getString(TAG_ENQUIRY_ID);
                                            String customer_id = Object_moreInfo.getString(TAG_CUSTOMER_ID);
                                            String customer_name = Object_moreInfo.getString(TAG_CUSTOMER_NAME);
                                            String image = Object_moreInfo.getString(TAG_IMAGE_ENQUIRY);
                                            String description = Object_moreInfo.getString(TAG_DESCRIPTION);
                                            String date = Object_moreInfo.getString(TAG_DATE_ENQUIRY);
                                            String created_userid = Object_moreInfo.getString(TAG_CREATED_USERID);
                                            String created_userrole = Object_moreInfo.getString(TAG_CREATED_USERROLE);
                                            String datetime = Object_moreInfo.getString(TAG_CREATED_DATETIME);

                                            if (description.equals("null")) {
                                                description = "";
                                            }


                                            // adding each child node to HashMap key => value

                                            map.put(TAG_ID, id);
                                            map.put(TAG_ENQUIRY_ID, enquiry_id);
                                            map.put(TAG_CUSTOMER_ID, customer_id);
                                            map.put(TAG_CUSTOMER_NAME, customer_name);
                                            map.put(TAG_IMAGE_ENQUIRY, image);
                                            map.put(TAG_DESCRIPTION, description);
                                            map.put(TAG_DATE_ENQUIRY, date);
                                            map.put(TAG_CREATED_USERID, created_userid);
                                            map.put(TAG_CREATED_USERROLE, created_userrole);
                                            map.put(TAG_CREATED_DATETIME, datetime);
                                            enquiry_list.add(map);

                                            System.out.println("HASHMAP ARRAY" + enquiry_list);
                                        }

                                        // The first visible position is taken before the adapter
                                        // is rebound, because setAdapter scrolls to the top.
                                        // setSelectionFromTop then puts the row after it at the
                                        // top: if row 3 was first visible, row 4 is shown first.
                                        int currentPosition = enquiry_listView.getFirstVisiblePosition();

                                        // Setting new scroll position
                                        Adapter = new Adapter_Drop_Enquiry(getActivity(), enquiry_list);
                                        enquiry_listView.setAdapter(Adapter);
                                        enquiry_listView.setSelectionFromTop(currentPosition + 1, 0);
                                    }


                                } else if (success != 1) {

                                    TastyToast.makeText(getContext(), "NO MORE DATA TO SHOW", Toast.LENGTH_LONG, TastyToast.WARNING);
                                }

                                LoadMoreButtonVisible();

                            } catch (JSONException e) {
                                e.printStackTrace();


                            }

                            // Dismissed after the try, so the spinner also closes when the reply
                            // is not valid JSON or lacks a field.
                            dialog_load_more.dismiss();

                        }
                    }, new Response.ErrorListener() {


                        @Override
                        public void onErrorResponse(VolleyError error) {


                            System.out.println("### App_Config.url_list_enquiry  loadmore onErrorResponse ");

                            if(error != null){
                                System.out.println("### App_Config.url_list_enquiry loadmore  onErrorResponse error " + error.getLocalizedMessage() );
                            }

                            // Recomputed on error so the footer stays available while rows are
                            // loaded. The offset goes back, so MORE asks for the failed page again.
                            int_last_item_no = int_last_item_no - int_load_more_count;
                            LoadMoreButtonVisible();

                            dialog_load_more.dismiss();
                        }
                    }) {

                        // Called by Volley when it builds the body, so start is whatever
                        // int_starting_item_no holds at that moment.
                        @Override
                        protected Map<String, String> getParams() {

                            Map<String, String> params = new HashMap<String, String>();
                            params.put("user_id",str_user_id);
                            params.put("start",""+int_starting_item_no);
                            params.put("limit",""+int_load_more_count);


                            System.out.println("### App_Config.url_list_enquiry loadmore user_id " + str_user_id);
                            System.out.println("### start " + int_starting_item_no);
                            System.out.println("### limit " + int_load_more_count);


                            return params;
                        }

                    };

                    // Adding request to request queue
                    queue.add(strReq);


                }
            });
            // Returns at once, while the posted request is still pending; the task's result
            // carries nothing.
            return null;
        }


        /**
         * Runs before the page request has finished, so the dialog is dismissed in the Volley
         * callbacks rather than here.
         */
        @Override
        protected void onPostExecute(Void unused) {

        }

        @Override
        protected void onPreExecute() {


        }

    }

}
