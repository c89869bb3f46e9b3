/*
 * Shows the user's successful enquiries in a swipe-to-refresh list, fetched page by page with
 * Volley POST requests that send the user id, a start offset and a limit. onCreateView reads the
 * user id from the session, adds a "MORE" footer button and starts the first load. Swipe refresh,
 * a successful delete and the "MORE" button each parse the same JSON reply into enquiry_list, and
 * a new adapter is bound after each page that parses. The offset fields int_starting_item_no and
 * int_last_item_no are shared by all these loads, so resetting them is what makes a load start at
 * offset 0. Tapping a row saves its fields in default shared preferences and opens the details
 * activity, and long-pressing a row asks to delete it.
 */
package com.belsavia.banyan.simtaerp.fragment;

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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belsavia.banyan.simtaerp.R;
import com.belsavia.banyan.simtaerp.activity.Activity_Success_Enquiry_Details;
import com.belsavia.banyan.simtaerp.adapter.Adapter_Success_Enquiry_List;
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
 * Acts as its own refresh listener, so a swipe gesture calls onRefresh.
 */
public class Fragment_Successful_Enquiry extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout enquiry_list_swipe_refresh_layout;

/*GET VALUE FROM ARRAY*/
    private ArrayList<HashMap<String, String>> enquiry_list;
    /**
     * Footer row of the list. It stays hidden until a load leaves enquiry_list non-empty, as
     * decided by LoadMoreButtonVisible.
     */
    private Button btnLoadMore;
    /**
     * Replaced by a new adapter over enquiry_list after each page that parses. It is null before
     * the first successful page, which is why refresh and delete check it before notifying.
     */
    public Adapter_Success_Enquiry_List Adapter;
    private ListView listView;
    /**
     * This is static and shared by every instance of the fragment. It is made once, before the
     * first request, and the fetch and delete methods assume it is non-null.
     */
    public static RequestQueue queue;
    /**
     * Progress dialog for the delete request. It is created on "YES" and stays null until then, so
     * the load-more handlers check it before dismissing.
     */
    private ProgressDialog pDialog;
    Session_Manager session;
    /**
     * Read from the session once in onCreateView and sent as "user_id" with every list request.
     */
    String str_user_id,str_user_name;
    public final String TAG = Fragment_Successful_Enquiry.class.getSimpleName();
    /**
     * Id of the row last long-pressed. The delete request sends it as "id".
     */
    String str_select_enquiry_id;
    /**
     * Created on each "MORE" press and dismissed by the load-more response or error handler.
     */
    private SpotsDialog dialog_load_more;

    //JSON TAG
    public static final String TAG_ID = "id";
    /**
     * Keys of each object in the "Enquiry" array of a list reply. The same names key the row maps
     * and most of the shared-preference entries written on a row tap.
     */
    public static final String TAG_ENQUIRY_ID = "EnquiryId";
    public static final String TAG_BRANCH = "Branch";
    public static final String TAG_AMOUNT = "Amount";
    public static final String TAG_WEBVIEW = "Webview";
    public static final String TAG_CREATED_DATE = "CreatedDate";
    public static final String TAG_CREATED_USER_ID = "CreatedUserId";
    public static final String TAG_CREATED_USER_ROLE = "CreatedUserRole";

    //Load More items between countes
    int int_starting_item_no =0;
    /**
     * Start of the last page requested. It is zero until the first "MORE" press, and goes back to
     * zero whenever the list is loaded from offset 0.
     */
    int int_last_item_no =0;
    //NUMBER OF ITEMS REQUESTED PER PAGE
    int int_load_more_count= 10;
    //HASH MAP
    HashMap<String, String> params = new HashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("$$$$$$$$$$$ENQUIRY");
        View rootView = inflater.inflate(R.layout.fragment_successful_enquiry, container, false);

        //SESSION MANAGER//
        session = new Session_Manager(getActivity());
        session.checkLogin();
        // get user data from session//
        HashMap<String, String> user = session.getUserDetails();
        str_user_id = user.get("str_user_id");
        str_user_name = user.get("str_user_name");

        System.out.println("USER ID from Session ::::"+str_user_id);
        System.out.println("USER NAME from Session ::::"+str_user_name);

        //ASSIGN THE LIST VIEW
        listView = rootView.findViewById(R.id.list_successfull_enquiry_list);

          /*----------------------LOAD MORE---------------------*/

        btnLoadMore = new Button(getActivity());
        btnLoadMore.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        btnLoadMore.setText("MORE");
        btnLoadMore.setAllCaps(false);
        btnLoadMore.setTextSize(20);
        btnLoadMore.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnLoadMore.setBackgroundColor(Color.TRANSPARENT);
        // Starts hidden. LoadMoreButtonVisible shows it once a load has put rows in enquiry_list.
        btnLoadMore.setVisibility(View.GONE);
        // As a footer the button sits after the last row and there is no header, so list positions
        // of data rows equal enquiry_list indexes.
        listView.addFooterView(btnLoadMore);
        enquiry_list_swipe_refresh_layout = rootView.findViewById(R.id.enquiry_list_swipe_refresh_layout);
        enquiry_list_swipe_refresh_layout.setOnRefreshListener(this);

        // Page size, sent as "limit". The load-more step also advances the offset by this amount.
        int_load_more_count = App_Config.TAG_LOAD_MORE_COUNT;
        enquiry_list = new ArrayList<HashMap<String, String>>();

        // Posting defers the first load until the layout's message queue runs, after the view is
        // attached, so setRefreshing(true) shows the spinner. Any exception inside ends the first
        // load silently.
        enquiry_list_swipe_refresh_layout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try{
                                                    int_starting_item_no =0;
                                                    int_last_item_no =0;
                                                    enquiry_list_swipe_refresh_layout.setRefreshing(true);
                                                    // Made from the application context, so the static
                                                    // queue is tied to the application rather than to
                                                    // this activity.
                                                    if (queue == null) queue = Volley.newRequestQueue(getActivity().getApplicationContext());
                                                    // Passes offset 0 explicitly. The method's
                                                    // parameters shadow the fields, so the request sends
                                                    // these call-time values.
                                                    Function_Get_Enquiry_List(int_starting_item_no,int_load_more_count);
                                                }
                                                catch (Exception e){

                                                }

                                            }
                                        }
        );



        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The list is cleared before the next page is fetched, so a page replaces the rows
                // already shown instead of adding to them. Row clicks index into this same list,
                // so the adapter is told at once.
                enquiry_list.clear();
                Adapter.notifyDataSetChanged();

                // A fresh dialog is made for each press. The load-more handlers dismiss whichever
                // instance this field holds when the reply arrives.
                dialog_load_more = new SpotsDialog(getActivity());
                dialog_load_more.show();

                // The task only posts the request to the UI thread. The network call itself runs
                // on Volley's queue.
                new loadMoreListView().execute();
            }


        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes enquiry_list directly, because the list has no header view,
                // so row i is map i.
                System.out.println("$$$$$$$$$$$list");

                //get Data
                String str_ID    = enquiry_list.get(i).get(TAG_ID);
                String str_EnquiryId   = enquiry_list.get(i).get(TAG_ENQUIRY_ID);
                String str_Branch  = enquiry_list.get(i).get(TAG_BRANCH);
                String str_Amount    = enquiry_list.get(i).get(TAG_AMOUNT);
                String str_Webview  = enquiry_list.get(i).get(TAG_WEBVIEW);
                String str_CreatedDate        = enquiry_list.get(i).get(TAG_CREATED_DATE);
                String str_CreatedUserId        = enquiry_list.get(i).get(TAG_CREATED_USER_ID);
                String str_CreatedUserRole        = enquiry_list.get(i).get(TAG_CREATED_USER_ROLE);

                // Storing the selected item values in shared preferences
                SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = prefs.edit();
                //EDIT ENQUIRY//
                editor.putString(TAG_ID ,        str_ID );
                editor.putString(TAG_ENQUIRY_ID , str_EnquiryId );
                editor.putString(TAG_BRANCH,      str_Branch);
                editor.putString(TAG_AMOUNT ,      str_Amount);
                editor.putString(TAG_WEBVIEW,      str_Webview );
                editor.putString(TAG_CREATED_DATE ,str_CreatedDate);
                // The creator's id and role are stored under "CreatedId" and "CreatedRole", not
                // under the JSON tag names the row map uses. Readers of these preferences need
                // those keys.
                editor.putString("CreatedId" ,  str_CreatedUserId);
                editor.putString("CreatedRole",  str_CreatedUserRole);
                // commit writes synchronously, so the values are stored before the details
                // activity starts.
                editor.commit(); // commit changes

                //GO TO ENQUIRY DETAILS//
                Intent intent = new Intent(getActivity(),Activity_Success_Enquiry_Details.class);
                startActivity(intent);

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's id is kept in a field because the delete request built later reads it
                // from there.
                str_select_enquiry_id = enquiry_list.get(position).get(TAG_ID);
                Delete_Enquiry_alert();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        return rootView;
    }


    /*---------------------CALL THIS BUTTON VISIBE TO LOAD MORE---------------------------*/
    public  void LoadMoreButtonVisible(){
        System.out.println("### enquiry_list.size() "+enquiry_list.size());

        // Visibility follows only whether rows exist, not whether the server has more. The button
        // shows after a full page or a short one alike, and an empty list hides it.
        if(enquiry_list.size() > 0){
            btnLoadMore.setVisibility(View.VISIBLE);
        }
        else{
            btnLoadMore.setVisibility(View.GONE);
        }

    }



    ////_______________DELETE ENQUIRY FORMAT_____________________////
    private void Delete_Enquiry_alert() {
        // Asks for confirmation, then shows a non-cancelable progress dialog and sends the delete
        // request for str_select_enquiry_id. "No" does nothing.
        new AlertDialog.Builder(getActivity())
                .setTitle("SIMTA")
                .setMessage("WANT TO DELETE THIS ENQUIRY?")
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //No button clicked
                    }
                })
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        System.out.println("Enquiry ID "+str_select_enquiry_id);

                        pDialog = new ProgressDialog(getActivity());
                        pDialog.setMessage("PLEASE WAIT...");
                        pDialog.show();
                        // Not cancelable, so the dialog stays until a delete response or error
                        // dismisses it.
                        pDialog.setCancelable(false);

                        // Uses the activity context here, unlike the list loads. The queue is only
                        // made if none exists yet.
                        if (queue == null) queue = Volley.newRequestQueue(getActivity());
                        Function_Delete_Enquiry();
                    }
                }).show();
    }



    //////////////////////////GET ENQUIRY LIST FUNCTION//////////////////
    private void Function_Get_Enquiry_List(final int int_starting_item_no, final int int_load_more_count) {

        // Sends a POST with user_id, start and limit. When success is 1 it appends every object of
        // the "Enquiry" array to enquiry_list and binds a new adapter. It never clears the list
        // itself, so callers that want a fresh list clear it first, as refresh and delete do.
        System.out.println("### App_Config.url_list_success_enquires "+App_Config.url_list_success_enquires);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                App_Config.url_list_success_enquires, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("### App_Config.url_list_success_enquires  onResponse "+response);

                // Nothing is left to show once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    System.out.println("REG 00" + jObj);

                    // getInt throws JSONException when "success" is missing, which jumps straight
                    // to the catch below.
                    int success = jObj.getInt("success");
                    System.out.println("REG"+success);

                    // json success tag
                    if (success == 1) {

                        JSONArray jsonarray = jObj.getJSONArray("Enquiry");

                        // A missing key in any object aborts the rest of the page through
                        // JSONException. Rows already added stay in enquiry_list, but no new
                        // adapter is set.
                        for (int i = 0; jsonarray.length() > i; i++) {

                            JSONObject jsonobject = jsonarray.getJSONObject(i);

                            String str_ID   = jsonobject.getString(TAG_ID);
                            String str_EnquiryId  = jsonobject.getString(TAG_ENQUIRY_ID);
                            String str_Branch   = jsonobject.getString(TAG_BRANCH);
                            String str_Amount   = jsonobject.getString(TAG_AMOUNT);
                            String str_Webview = jsonobject.getString(TAG_WEBVIEW);
                            String str_CreatedDate = jsonobject.getString(TAG_CREATED_DATE);
                            String str_CreatedUserId = jsonobject.getString(TAG_CREATED_USER_ID);
                            String str_CreatedUserRole = jsonobject.getString(TAG_CREATED_USER_ROLE);

                            // Storing each json item values in Hash map
                            HashMap<String, String> map = new HashMap<String, String>();
                             // adding each child node to HashMap key => value
                            map.put(TAG_ID, str_ID);
                            map.put(TAG_ENQUIRY_ID, str_EnquiryId );
                            map.put(TAG_BRANCH, str_Branch);
                            map.put(TAG_AMOUNT , str_Amount);
                            map.put(TAG_WEBVIEW, str_Webview);
                            map.put(TAG_CREATED_DATE, str_CreatedDate);
                            map.put(TAG_CREATED_USER_ID, str_CreatedUserId);
                            map.put(TAG_CREATED_USER_ROLE, str_CreatedUserRole);


                            enquiry_list.add(map);
                            enquiry_list_swipe_refresh_layout.setRefreshing(false);

                            System.out.println("HASHMAP ARRAY" + enquiry_list);
                        }
                        // A new adapter is built each time over the same list object, replacing
                        // the previous one on the list view.
                        Adapter = new Adapter_Success_Enquiry_List(getActivity(), enquiry_list);
                        listView.setAdapter(Adapter);
                        enquiry_list_swipe_refresh_layout.setRefreshing(false);


                    } else {
                        // Any other success value only shows a toast. Rows already in enquiry_list
                        // stay as they were.
                        TastyToast.makeText(getContext(),"NO DATA AVAILABLE",TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }

                    // Reached for both success values, so the footer is updated after every reply
                    // that parses.
                    LoadMoreButtonVisible();
                    enquiry_list_swipe_refresh_layout.setRefreshing(false);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stops the spinner also when the reply is not valid JSON or lacks a field.
                enquiry_list_swipe_refresh_layout.setRefreshing(false);

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors only stop the spinner and log. The rows and the footer button keep their
                // previous state.
                enquiry_list_swipe_refresh_layout.setRefreshing(false);
                System.out.println("### App_Config.url_list_success_enquires  onResponse "   );

                 if(error !=null)
                {
                    System.out.println("### App_Config.url_list_success_enquires  onResponse "   +error.getLocalizedMessage());
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it encodes the body. The start and limit here are
                // the method's final parameters, not the fields.
                params.put("user_id",str_user_id);
                params.put("start",""+int_starting_item_no);
                params.put("limit",""+int_load_more_count);

                System.out.println("### App_Config.url_list_success_enquires user_id "+str_user_id);
                System.out.println("### start "+int_starting_item_no);
                System.out.println("### limit "+int_load_more_count);
                return params;
            }
        };
        queue.add(strReq);

    }



    /**
     * Swipe-to-refresh reloads from offset 0 with the current page size. int_last_item_no is reset
     * too, so a later "MORE" press asks for the page after the first again.
     */
    @Override
    public void onRefresh() {

        // Any exception ends the refresh silently, for example getActivity() returning null while
        // the queue is being made.
        try{

            enquiry_list_swipe_refresh_layout.setRefreshing(true);
            enquiry_list.clear();
            // Adapter is null until the first successful page, hence the check.
            if (Adapter != null) Adapter.notifyDataSetChanged();
            if (queue == null) queue = Volley.newRequestQueue(getActivity().getApplicationContext());
            int_starting_item_no =0;
            int_last_item_no =0;
            Function_Get_Enquiry_List(int_starting_item_no,int_load_more_count);
        }
        catch (Exception e){

        }

    }


    /*-----------------ENQUIRY DELETE----------------------*/
    private void Function_Delete_Enquiry() {
        // Posts the selected id to the delete endpoint. On success it clears the list and reloads
        // it, and on failure it shows a toast. In every case the progress dialog is dismissed.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                App_Config.url_delete_enquiry, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                Log.d("USER_REGISTER", response);
                // Nothing is left to show once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A reply without "success" throws here. The catch then leaves the list
                    // unchanged, and only the final dismiss runs.
                    int success = jObj.getInt("success");
                    System.out.println("REG"+success);

                    // json success tag
                    if (success == 1) {
                        //Success Toast
                        TastyToast.makeText(getContext(),"ENQUIRY DELETED SUCCESSFULLY",TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                        pDialog.dismiss();
                        try{
                            // Turns the spinner on because the list is about to be emptied and
                            // refetched.
                            enquiry_list_swipe_refresh_layout.setRefreshing(true);
                            enquiry_list.clear();
                            if (Adapter != null) Adapter.notifyDataSetChanged();
                            if (queue == null) queue = Volley.newRequestQueue(getActivity());
                            // Reloads from the current int_starting_item_no, not from 0. After two
                            // "MORE" presses with a page size of 10 the start is 20, so the page
                            // at offset 20 is fetched again.
                            Function_Get_Enquiry_List(int_starting_item_no,int_load_more_count);
                        }
                        catch (Exception e){

                        }
                    } else {
                        pDialog.dismiss();
                        TastyToast.makeText(getContext(),"ENQUIRY DELETED FAILED, PLEASE TRY AGAIN",TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
                // This runs after every parse outcome, including a JSONException. The dialog is
                // therefore dismissed even when the branches above already dismissed it.
                pDialog.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error only closes the dialog. No message is shown and the list is
                // kept.
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the body, so it is the id from the last long press at
                // that moment.
                params.put("id", str_select_enquiry_id);
                System.out.println("id" + str_select_enquiry_id);
                return params;
            }
        };
        queue.add(strReq);
    }




/*##################################LOAD MORE###################################*/
    private class loadMoreListView extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        /*DO IN BACKGROUND*/
        @Override
        protected Void doInBackground(final Void... params) {

            // The whole body runs on the UI thread, so the offset fields and enquiry_list are only
            // touched there. The background thread does nothing else and returns at once.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    //ADVANCE THE ITEM COUNT: the first page is offsets 0-999, so the first
                    //press asks from 1000 and each later press 1000 further
                    if(int_last_item_no == 0){
                        // Both branches do the same thing: the offset moves forward one page. With
                        // a page size of 10, presses give starts 10, 20 and 30. Refresh or the
                        // first load puts both fields back to 0.
                        int_last_item_no = int_last_item_no + int_load_more_count;
                        int_starting_item_no = int_last_item_no;
                    }
                    else{
                        int_last_item_no = int_last_item_no + int_load_more_count;
                        int_starting_item_no = int_last_item_no;
                    }

                    System.out.println("### int_last_item_no : "+int_last_item_no);
                    System.out.println("### int_starting_item_no : "+int_starting_item_no);
                    System.out.println("### int_load_more_count : "+int_load_more_count);

                    System.out.println("#### App_Config.url_list_success_enquires "+App_Config.url_list_success_enquires);
                    StringRequest strReq = new StringRequest(Request.Method.POST,
                            App_Config.url_list_success_enquires, new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            System.out.println("### App_Config.url_list_success_enquires onResponse "+response);

                            // Nothing is left to show once the user has left the screen.
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                JSONObject jObj = new JSONObject(response);
                                System.out.println("REG 00" + jObj);

                                int success = jObj.getInt("success");
                                System.out.println("REG"+success);

                                // json success tag
                                if (success == 1) {

                                    JSONArray jsonarray = jObj.getJSONArray("Enquiry");

                                    // An empty page steps int_starting_item_no back one page while
                                    // int_last_item_no keeps its value. With a page size of 10,
                                    // start goes from 10 to 0 while last stays 10. The rows are
                                    // cleared, so LoadMoreButtonVisible below hides the button
                                    // until a refresh reloads from 0.
                                    if(jsonarray.length() == 0){

                                        int_starting_item_no = int_starting_item_no - int_load_more_count;

                                        enquiry_list.clear();
                                        Adapter.notifyDataSetChanged();

                                        if(pDialog !=null){
                                            pDialog.dismiss();
                                        }

                                        TastyToast.makeText(getContext(),"OOPS FAILED TO LOAD",TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                    }
                                    else{
                                        for (int i = 0; jsonarray.length() > i; i++) {

                                            JSONObject jsonobject = jsonarray.getJSONObject(i);

                                            String str_ID   = jsonobject.getString(TAG_ID);
                                            String str_EnquiryId  = jsonobject.getString(TAG_ENQUIRY_ID);
                                            String str_Branch   = jsonobject.getString(TAG_BRANCH);
                                            String str_Amount   = jsonobject.getString(TAG_AMOUNT);
                                            String str_Webview = jsonobject.getString(TAG_WEBVIEW);
                                            String str_CreatedDate = jsonobject.getString(TAG_CREATED_DATE);
                                            String str_CreatedUserId = jsonobject.getString(TAG_CREATED_USER_ID);
                                            String str_CreatedUserRole = jsonobject.getString(TAG_CREATED_USER_ROLE);

                                            // Storing  JSON item values in Hash map
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            // adding each child node to HashMap key => value
                                            map.put(TAG_ID, str_ID);
                                            map.put(TAG_ENQUIRY_ID, str_EnquiryId );
                                            map.put(TAG_BRANCH, str_Branch);
                                            map.put(TAG_AMOUNT , str_Amount);
                                            map.put(TAG_WEBVIEW, str_Webview);
                                            map.put(TAG_CREATED_DATE, str_CreatedDate);
                                            map.put(TAG_CREATED_USER_ID, str_CreatedUserId);
                                            map.put(TAG_CREATED_USER_ROLE, str_CreatedUserRole);

                                            enquiry_list.add(map);

                                            System.out.println("HASHMAP ARRAY" + enquiry_list);
                                        }

                                        // Read before setAdapter replaces the adapter, so the
                                        // scroll position can be restored afterwards.
                                        int currentPosition = listView.getFirstVisiblePosition();

                                        Adapter = new Adapter_Success_Enquiry_List(getActivity(), enquiry_list);
                                        listView.setAdapter(Adapter);
                                        // Puts the row one below the old first visible position at
                                        // the top edge. If row 3 was first visible, row 4 of the
                                        // new page is placed at the top.
                                        listView.setSelectionFromTop(currentPosition + 1, 0);

                                    }

                                    LoadMoreButtonVisible();


                                } else {
                                    // Any non-1 success clears the rows and tells the current
                                    // adapter. The button visibility then follows the emptied
                                    // list.
                                    enquiry_list.clear();
                                    Adapter.notifyDataSetChanged();
                                    if(pDialog !=null){
                                        pDialog.dismiss();
                                    }

                                    TastyToast.makeText(getActivity(),"NO MORE DATA TO SHOW",TastyToast.LENGTH_LONG, TastyToast.WARNING);

                                    LoadMoreButtonVisible();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();

                                System.out.println("### JSONException "   +e.getLocalizedMessage());

                            }
                            // LOAD COMPLETED
                            dialog_load_more.dismiss();

                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            System.out.println("### App_Config.url_list_success_enquires onErrorResponse "   );

                            if(error !=null)
                            {
                                System.out.println("### App_Config.url_list_success_enquires onErrorResponse "   +error.getLocalizedMessage());
                            }

                            // Errors keep the current rows and the advanced offsets. The button
                            // shows again if rows remain, so another press moves one more page
                            // forward.
                            LoadMoreButtonVisible();

                            dialog_load_more.dismiss();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("user_id",str_user_id);
                            // Reads the fields when Volley builds the body, so the offset sent is
                            // the one set at the start of this run.
                            params.put("start",""+int_starting_item_no);
                            params.put("limit",""+int_load_more_count);

                            System.out.println("### App_Config.url_list_success_enquires user_id"+str_user_id);
                            System.out.println("### start" + int_starting_item_no);
                            System.out.println("### limit" + int_load_more_count);
                            return params;
                        }
                    };
                    queue.add(strReq);
                }
            });

            // Returns at once. The request completes later through the Volley listeners, so
            // onPostExecute has nothing to do.
            return null;
        }

        /*AFTER EXECUTION*/
        @Override
        protected void onPostExecute(Void result) {
        }
    }

}
