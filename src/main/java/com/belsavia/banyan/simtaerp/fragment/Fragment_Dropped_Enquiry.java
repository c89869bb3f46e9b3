/*
 * Shows the signed-in user's dropped enquiries in a list, fetched by POST from
 * App_Config.url_list_drop_enquires one page at a time with user_id, start and limit. The first
 * load runs once the swipe layout's posted Runnable executes. A swipe clears the rows and reloads
 * from offset 0, and the MORE footer asks for the next offset and appends that page's rows to the
 * same enquiry_list. All three paths share enquiry_list, the two offset fields and one Volley
 * queue, and each rebuilds the adapter from the whole list when rows arrive. A tap copies the row
 * into default shared preferences and opens Activity_Enquiry_Details, while a long press confirms,
 * posts the row id to App_Config.url_delete_enquiry and, on success, reloads from offset 0.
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
import com.belsavia.banyan.simtaerp.activity.Activity_Enquiry_Details;
import com.belsavia.banyan.simtaerp.adapter.Adapter_Drop_Enquiry;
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
 * Implements OnRefreshListener so the swipe layout can call onRefresh on this fragment directly.
 */
public class Fragment_Dropped_Enquiry extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Progress dialog for a delete; a new one is made on each confirmed delete and closed by the
     * delete listeners. The load-more response also dismisses it when a page comes back empty.
     */
    private ProgressDialog pDialog;
    private ListView listView;
    /**
     * Replaced by a new Adapter_Drop_Enquiry over enquiry_list after each successful page.
     * onRefresh and a successful delete only notify it after clearing the list, and they check for
     * null because no page may have arrived yet.
     */
    public Adapter_Drop_Enquiry Adapter;
    /**
     * The load-more path adds to this queue without a null check. MORE only becomes visible from a
     * list response, and the initial load creates the queue before sending.
     */
    public RequestQueue queue;
    /**
     * Spinner shown while a MORE page loads; each press makes a new one, and that page's response
     * or error listener dismisses it.
     */
    private SpotsDialog dialog_load_more;
    private SwipeRefreshLayout enquiry_list_swipe_refresh_layout;
    /**
     * Every loaded row in server order, each as a map keyed by the TAG_ strings; ListView
     * positions index straight into it. Pages are only appended, and the list is emptied only by
     * onRefresh and by a successful delete.
     */
    private ArrayList<HashMap<String, String>> enquiry_list;

    private Session_Manager session;
    private String str_user_id, str_user_name;

    /**
     * These keys name both the JSON fields read from each server row and the map keys each row is
     * stored under, so the click handlers can read rows back with the same constants.
     */
    public static final String TAG_ID = "id";
    public static final String TAG_ENQURY_ID = "enq_no";
    public static final String TAG_CUSTOMER_ID = "cus_id";
    public static final String TAG_CUSTOMER_NAME = "cus_name";
    public static final String TAG_IMAGE_ENQUIRY= "image";
    public static final String TAG_DESCRIPTION = "description";
    public static final String TAG_DATE_ENQUIRY = "created_date";
    public static final String TAG_CREATED_USERID = "created_userid";
    public static final String TAG_CREATED_USERROLE = "created_userrole";
    public static final String TAG_CREATED_DATETIME = "created_datetime";
    public static final String TAG_CUSTOMER_DETAILS = "activity_customer_details";
    /**
     * Set by the long press and read when the delete request builds its body, so it holds the id
     * of the row long-pressed last.
     */
    private String str_select_enquiry_id;
    private Button btnLoadMore;

    private HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Offset that the load-more request posts as start; every full reload resets it to 0.
     */
    private int int_starting_item_no = 0;
    /**
     * Offset of the last page asked for by MORE; each press adds one page size to it and copies
     * the result into int_starting_item_no.
     */
    private int int_last_item_no = 0;
    /**
     * Page size posted as limit. onCreateView overwrites this default with
     * App_Config.TAG_LOAD_MORE_COUNT before any request can be sent.
     */
    private int int_load_more_count = 10;
    public Fragment_Dropped_Enquiry() {

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the list screen, wires every listener and schedules the first load; no request leaves
     * this method directly, only from the posted Runnable.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dropped_enquiry,
                container, false);

        // The user id read here is posted as user_id by every list request, so it must be set
        // before the posted first load runs.
        session = new Session_Manager(getActivity());
        session.checkLogin();
        HashMap<String, String> user = session.getUserDetails();
        str_user_id = user.get("str_user_id");
        str_user_name = user.get("str_user_name");
        System.out.println("USER ID from Session ::::" + str_user_id);
        System.out.println("USER NAME from Session ::::" + str_user_name);

        listView = rootView.findViewById(R.id.list_drop_enquiry_list);

        // The MORE button is built in code and starts hidden; LoadMoreButtonVisible shows it only
        // once a load has left rows in the list.
        btnLoadMore = new Button(getActivity());
        btnLoadMore.setGravity(Gravity.CENTER);
        btnLoadMore.setText("MORE");
        btnLoadMore.setAllCaps(false);
        btnLoadMore.setTextSize(20);
        btnLoadMore.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnLoadMore.setBackgroundColor(Color.TRANSPARENT);
        btnLoadMore.setVisibility(View.GONE);

        //////////////////////////////////////////////////////////////////////////
        //
        // add load more button to listview
        //
        //////////////////////////////////////////////////////////////////////////
        listView.addFooterView(btnLoadMore);

        // SWIPE REFRESH LAYOUT
        enquiry_list_swipe_refresh_layout = rootView.findViewById(R.id.enquiry_list_swipe_refresh_layout);
        // Every swipe-down calls onRefresh on this fragment.
        enquiry_list_swipe_refresh_layout.setOnRefreshListener(this);
        // Must come before the posted first load, which reads int_load_more_count as its limit.
        int_load_more_count = App_Config.TAG_LOAD_MORE_COUNT;
        enquiry_list = new ArrayList<>();

        // The Runnable runs on the main thread after onCreateView has returned. Any exception
        // inside it is swallowed, which leaves the list empty with no message.
        enquiry_list_swipe_refresh_layout.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("$$$$$$$$$$$refresh");
                try {
                    int_starting_item_no = 0;
                    int_last_item_no = 0;
                    enquiry_list_swipe_refresh_layout.setRefreshing(true);
                    // The request queue is made once, for the first load, and every later request
                    // of this fragment uses it.
                    if (queue == null) queue = Volley.newRequestQueue(getActivity().getApplicationContext());
                    // Asks for the first page; with a page size of 10 this posts start 0 and limit
                    // 10, covering rows 0 to 9.
                    Function_Get_Enquiry_List(int_starting_item_no, int_load_more_count);
                }catch (Exception exception){
                }
            }
        });

        btnLoadMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The spinner stays up until the page's response or error listener dismisses it.
                dialog_load_more = new SpotsDialog(getActivity());
                dialog_load_more.show();

                // The AsyncTask only hands the offset update and the request back to the main
                // thread; loadMoreListView shows the paging steps.
                new loadMoreListView().execute();

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("$$$$$$$$$$$list");
                // The list has no header view, so position is also the row's index in
                // enquiry_list.
                String enquiry_id = enquiry_list.get(position).get(TAG_ID);
                String enquiry_no = enquiry_list.get(position).get(TAG_ENQURY_ID);
                String customer_id = enquiry_list.get(position).get(TAG_CUSTOMER_ID);
                String customer_name = enquiry_list.get(position).get(TAG_CUSTOMER_NAME);
                String enquiry_image = enquiry_list.get(position).get(TAG_IMAGE_ENQUIRY);
                String enquiry_description = enquiry_list.get(position).get(TAG_DESCRIPTION);
                String enquiry_date = enquiry_list.get(position).get(TAG_DATE_ENQUIRY);
                String enquiry_creted_id = enquiry_list.get(position).get(TAG_CREATED_USERID);
                String enquiry_creted_role = enquiry_list.get(position).get(TAG_CREATED_USERROLE);
                String enquiry_creted_datetime = enquiry_list.get(position).get(TAG_CREATED_DATETIME);

                // The intent carries no extras, so the chosen row reaches Activity_Enquiry_Details
                // only through these default preferences. The keys mix TAG_ constants and literal
                // names, and any reader has to use exactly the same ones.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(TAG_ID, enquiry_id);
                editor.putString("enquiry_id", enquiry_no);
                editor.putString("customer_id", customer_id);
                editor.putString("customer_name", customer_name);
                editor.putString("image_enquiry", enquiry_image);
                editor.putString("description_enquiry", enquiry_description);
                editor.putString("date_enquiry", enquiry_date);
                editor.putString(TAG_CREATED_USERID, enquiry_creted_id);
                editor.putString("created_role", enquiry_creted_role);
                editor.putString("created_datetime", enquiry_creted_datetime);
                // Commit the edits!
                editor.commit();

                // commit() has finished writing the row before the new activity is started.
                Intent intent = new Intent(getActivity(), Activity_Enquiry_Details.class);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The delete request posts this row's own id under the key "id".
                str_select_enquiry_id = enquiry_list.get(i).get(TAG_ID);
                Alert_Delete_Enquiry();
                // Returning true consumes the long press, so the tap handler does not also open
                // the details screen.
                return true;
            }
        });

        return rootView;
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //
    // checks the number of rows
    // if row count is less than 1 then load more button will be gone
    //
    //////////////////////////////////////////////////////////////////////////////////////
    public void LoadMoreButtonVisible() {
        // Visibility depends only on the row count: with one or more rows loaded, MORE stays
        // visible, even after a page has come back empty.
        if (enquiry_list.size() > 0) {
            btnLoadMore.setVisibility(View.VISIBLE);
        } else {
            btnLoadMore.setVisibility(View.GONE);
        }
    }

    /**
     * Confirms the delete of the row long-pressed last; No just closes the dialog, and YES shows a
     * progress dialog and sends the delete.
     */
    private void Alert_Delete_Enquiry() {
        new AlertDialog.Builder(getActivity())
                .setTitle("DELETE ENQUIRY")
                .setMessage("WANT TO DELETE THIS ENQUIRY?")
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("Enquiry ID "+ str_select_enquiry_id);

                        pDialog = new ProgressDialog(getActivity());
                        pDialog.setMessage("PLEASE WAIT...");
                        pDialog.show();
                        // Set after show() and still applied, so back presses cannot close the
                        // dialog before a delete listener does.
                        pDialog.setCancelable(false);

                        // Function_Delete_Enquiry uses the fragment's queue.
                        if (queue == null) queue = Volley.newRequestQueue(getActivity());
                        Function_Delete_Enquiry();
                    }
                })
                .show();
    }
    /**
     * Sends one list request. On success == 1 it appends every returned row to enquiry_list and
     * binds a new adapter. It never clears the list, so each caller that starts over clears it
     * first.
     */
    private void Function_Get_Enquiry_List(final int int_starting_item_no, final int int_load_more_count) {
        // The parameters shadow the fields, so getParams posts the start and limit passed in, even
        // if the fields change before Volley sends the request.
        System.out.println("### App_Config.url_list_drop_enquires "+App_Config.url_list_drop_enquires);
        StringRequest strReq = new StringRequest(Request.Method.POST, App_Config.url_list_drop_enquires, new Response.Listener<String>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(String response) {
                System.out.println("### App_Config.url_list_drop_enquires  onResponse "+response);
                // Nothing is left to show once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    System.out.println("REG 00" +jsonObject);
                    // getInt throws JSONException when success is absent or not a number. The
                    // catch then skips LoadMoreButtonVisible, but the spinner is still stopped
                    // after it.
                    int success = jsonObject.getInt("success");
                    System.out.println("REG" +success);
                    if (success == 1) {
                            // A success reply without an Enquiry array also goes to the catch, and
                            // no rows are added.
                            JSONArray jsonArray = jsonObject.getJSONArray("Enquiry");

                            // getString throws on any absent field, which stops the loop. Rows
                            // added before that point stay in enquiry_list, but no new adapter is
                            // set.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                String enquiry_id = c.getString(TAG_ID);
                                String enquiry_no = c.getString(TAG_ENQURY_ID);
                                String customer_id = c.getString(TAG_CUSTOMER_ID);
                                String customer_name = c.getString(TAG_CUSTOMER_NAME);
                                String enquiry_image = c.getString(TAG_IMAGE_ENQUIRY);
                                String enquiry_description = c.getString(TAG_DESCRIPTION);
                                String enquiry_date = c.getString(TAG_DATE_ENQUIRY);
                                String enquiry_creted_id = c.getString(TAG_CREATED_USERID);
                                String enquiry_creted_role = c.getString(TAG_CREATED_USERROLE);
                                String enquiry_creted_datetime = c.getString(TAG_CREATED_DATETIME);

                                // org.json's getString returns a JSON null as the text "null", so
                                // the description is blanked instead of showing that word.
                                if (enquiry_description.equals("null")){
                                    enquiry_description = "";
                                }

                                // creating new HashMap
                                HashMap<String, String> map = new HashMap<>();
                                // These literal keys equal the TAG_ constants, which is what lets
                                // lookups by constant elsewhere find them.
                                map.put("id", enquiry_id);
                                map.put("enq_no", enquiry_no);
                                map.put("cus_id", customer_id);
                                map.put("cus_name", customer_name);
                                map.put("image", enquiry_image);
                                map.put("description", enquiry_description);
                                map.put("created_date", enquiry_date);
                                map.put("created_userid", enquiry_creted_id);
                                map.put("created_userrole", enquiry_creted_role);
                                map.put("created_datetime", enquiry_creted_datetime);

                                // adding HashList to ArrayList
                                enquiry_list.add(map);
                                System.out.println("HASHMAP ARRAY" + enquiry_list);
                            }

                            // A new adapter over the whole list is set each time, so the view
                            // shows every row loaded so far; setAdapter also scrolls the ListView
                            // back to the top.
                            Adapter = new Adapter_Drop_Enquiry(getActivity(), enquiry_list);
                            listView.setAdapter(Adapter);
                            enquiry_list_swipe_refresh_layout.setRefreshing(false);

                    }else {
                        // Any success value other than 1 shows a warning and leaves enquiry_list
                        // as it was, which after a refresh means empty.
                        enquiry_list_swipe_refresh_layout.setRefreshing(false);
                        TastyToast.makeText(getContext(),"NO DATA AVAILABLE",TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                    LoadMoreButtonVisible();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after success, failure and a parse error alike, so the swipe spinner is
                // switched off after every response that reaches this point.
                enquiry_list_swipe_refresh_layout.setRefreshing(false);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("### App_Config.url_list_drop_enquires  onErrorResponse ");
                        if(error != null)
                            System.out.println("### App_Config.url_list_drop_enquires  onErrorResponse "+ error.getLocalizedMessage());
                        // A network or server error adds no rows; MORE visibility still follows
                        // the rows already loaded.
                        enquiry_list_swipe_refresh_layout.setRefreshing(false);
                        LoadMoreButtonVisible();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to list url
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", str_user_id);
                params.put("start", "" + int_starting_item_no);
                params.put("limit", "" + int_load_more_count);

                System.out.println("### App_Config.url_list_drop_enquires user_id "+ str_user_id);
                System.out.println("### start "+ int_starting_item_no);
                System.out.println("### limit "+ int_load_more_count);

                return params;
            }
        };
        // Adding request to request queue
        queue.add(strReq);
    }

    // Called when the user refreshes the list by swiping the layout
    @Override
    public void onRefresh() {
        try {
            enquiry_list_swipe_refresh_layout.setRefreshing(true);
            enquiry_list.clear();
            // Notifying right after clearing removes the old rows from the screen at once, not
            // only when the new page arrives.
            if (Adapter != null) Adapter.notifyDataSetChanged();
            if (queue == null) queue = Volley.newRequestQueue(getActivity().getApplicationContext());
            // Both offsets are reset, so the next MORE press asks for row 1000 again.
            int_starting_item_no = 0;
            int_last_item_no = 0;
            // Only the first page is requested again, so after a refresh the list holds one page
            // until MORE is pressed.
            Function_Get_Enquiry_List(int_starting_item_no, int_load_more_count);
        } catch (Exception exception) {
        }
    }

    /**
     * Load More data from the listview
     **/
    private class loadMoreListView extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // doInBackground runs on a worker thread but does no work there: it posts everything
            // to the main thread and returns. The offset fields are therefore read and written
            // only on the main thread, where Volley also delivers responses.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    ////////////////////////////////////////////////////////////////////////
                    //
                    // increment current page
                    //
                    ////////////////////////////////////////////////////////////////////////

                    if (int_last_item_no == 0) {
                        // With the page size of 1000 set in onCreateView, the first page is rows
                        // 0-999, so the first press gives int_last_item_no = 0 + 1000 = 1000 and
                        // requests start 1000. Later presses step by 1000 (2000, 3000, and so on).
                        int_last_item_no = int_last_item_no + int_load_more_count;
                        int_starting_item_no = int_last_item_no;
                    } else {
                        // This branch does exactly what the first one does, so the == 0 test never
                        // changes the result.
                        int_last_item_no = int_last_item_no + int_load_more_count;
                        int_starting_item_no = int_last_item_no;
                    }

                    System.out.println("int_last_item_no : " + int_last_item_no);
                    System.out.println("int_starting_item_no : " + int_starting_item_no);
                    System.out.println("int_load_more_count : " + int_load_more_count);

                    System.out.println("### App_Config.url_list_drop_enquires "+App_Config.url_list_drop_enquires);
                    ////////////////////////////////////////////////////////////////////////
                    //
                    // Volley's string request object
                    //
                    ////////////////////////////////////////////////////////////////////////
                    StringRequest strReq = new StringRequest(Request.Method.POST, App_Config.url_list_drop_enquires, new Response.Listener<String>() {
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onResponse(String response) {
                            System.out.println("### App_Config.url_list_drop_enquires  onResponse" + response);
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
                                    // An empty page means the offset is past the last row. The
                                    // offset is not lowered here, so the next press asks for one
                                    // page further on.
                                    if (jsonArray.length() == 0) {
                                        if (pDialog != null) {
                                            pDialog.dismiss();
                                        }
                                        TastyToast.makeText(getContext(),"NO MORE DATA TO SHOW",TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                    }else {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject c = jsonArray.getJSONObject(i);
                                            String enquiry_id = c.getString(TAG_ID);
                                            String enquiry_no = c.getString(TAG_ENQURY_ID);
                                            String customer_id = c.getString(TAG_CUSTOMER_ID);
                                            String customer_name = c.getString(TAG_CUSTOMER_NAME);
                                            String enquiry_image = c.getString(TAG_IMAGE_ENQUIRY);
                                            String enquiry_description = c.getString(TAG_DESCRIPTION);
                                            String enquiry_date = c.getString(TAG_DATE_ENQUIRY);
                                            String enquiry_creted_id = c.getString(TAG_CREATED_USERID);
                                            String enquiry_creted_role = c.getString(TAG_CREATED_USERROLE);
                                            String enquiry_creted_datetime = c.getString(TAG_CREATED_DATETIME);

                                            if (enquiry_description.equals("null")){
                                                enquiry_description = "";
                                            }

                                            // creating new HashMap
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            map.put("id", enquiry_id);
                                            map.put("enq_no", enquiry_no);
                                            map.put("cus_id", customer_id);
                                            map.put("cus_name", customer_name);
                                            map.put("image", enquiry_image);
                                            map.put("description", enquiry_description);
                                            map.put("created_date", enquiry_date);
                                            map.put("created_userid", enquiry_creted_id);
                                            map.put("created_userrole", enquiry_creted_role);
                                            map.put("created_datetime", enquiry_creted_datetime);

                                            // adding HashList to ArrayList
                                            enquiry_list.add(map);
                                            System.out.println("HASHMAP ARRAY" + enquiry_list);
                                        }

                                                // Read before setAdapter, which scrolls to the top.
                                                // setSelectionFromTop then puts the row after this
                                                // one at the top, so the view ends one row past
                                                // where it was instead of jumping back.
                                                int currentPosition = listView.getFirstVisiblePosition();

                                                // Setting new scroll position
                                                Adapter = new Adapter_Drop_Enquiry(getActivity(), enquiry_list);
                                                listView.setAdapter(Adapter);
                                                listView.setSelectionFromTop(currentPosition + 1, 0);
                                    }

                                } else {
                                    // Any success value other than 1 is treated as the end of the
                                    // data and adds no rows.
                                    TastyToast.makeText(getContext(),"NO MORE DATA TO SHOW",TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                }
                                LoadMoreButtonVisible();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Dismissed after success, failure and a parse error alike.
                            dialog_load_more.dismiss();
                        }
                    },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    System.out.println("### App_Config.url_list_drop_enquires  onErrorResponse ");
                                    if(error != null)
                                        System.out.println("### App_Config.url_list_drop_enquires  onErrorResponse "+ error.getLocalizedMessage());

                                    // The offset goes back, so MORE asks for the failed page again.
                                    int_last_item_no = int_last_item_no - int_load_more_count;
                                    LoadMoreButtonVisible();
                                    dialog_load_more.dismiss();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Posting parameters to list url
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("user_id", str_user_id);
                            // Unlike in Function_Get_Enquiry_List, start comes from the field when
                            // Volley builds the body. The error listener lowers only
                            // int_last_item_no, so this field keeps the failed offset until the
                            // next press recomputes both.
                            params.put("start", "" + int_starting_item_no);
                            params.put("limit", "" + int_load_more_count);
                            System.out.println("### App_Config.url_list_drop_enquires user_id "+ str_user_id);
                            System.out.println("### start "+ int_starting_item_no);
                            System.out.println("### limit "+ int_load_more_count);

                            return params;
                        }
                    };
                    // Adding request to request queue
                    queue.add(strReq);
                }
            });
            // Returns before the posted request has even been queued, so finishing this task says
            // nothing about how the request went.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Posts the selected row's id to App_Config.url_delete_enquiry, together with the current
     * start and limit fields. On success == 1 it clears the list and reloads the first page; on
     * any other value it only warns.
     */
    private void Function_Delete_Enquiry() {
        StringRequest strReq = new StringRequest(Request.Method.POST, App_Config.url_delete_enquiry, new Response.Listener<String>() {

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
                    // A non-JSON reply or an absent success field goes to the catch, which shows
                    // no toast and leaves the list untouched; the progress dialog is still
                    // dismissed after it.
                    int success = jsonObject.getInt("success");
                    System.out.println("REG" + success);
                    if (success == 1) {
                        TastyToast.makeText(getContext(), "ENQUIRY DELETED SUCCESSFULLY", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);

                        // The progress dialog is dismissed on success, on failure, after a parse
                        // error and on a network error. Dismissing it more than once has no
                        // further effect.
                        pDialog.dismiss();
                        try {
                            // The deleted row is still in enquiry_list, so the list is cleared and
                            // the adapter notified before the reload refills it.
                            enquiry_list_swipe_refresh_layout.setRefreshing(true);
                            enquiry_list.clear();
                            if (Adapter != null) Adapter.notifyDataSetChanged();
                            if (queue == null) queue = Volley.newRequestQueue(getActivity());

                            // This reloads from row 0, as onRefresh does: MORE appends pages, so
                            // the cleared list is refilled with every row from the first.
                            int_starting_item_no = 0;
                            int_last_item_no = 0;
                            Function_Get_Enquiry_List(int_starting_item_no, int_load_more_count);
                        } catch (Exception exception) {
                        }

                    } else {

                        pDialog.dismiss();
                        TastyToast.makeText(getContext(), "ENQUIRY DELETED FAILED, PLEASE TRY AGAIN", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            // A failed request shows no message and leaves the list as it was; only the progress
            // dialog is closed.
            @Override
            public void onErrorResponse(VolleyError error) {
                // dismiss the progress dialog
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to delete url
                Map<String, String> user_params = new HashMap<String, String>();

                user_params.put("id", str_select_enquiry_id);
                // Start and limit are read from the fields when Volley builds the body. The reload
                // that follows a success does not use them, because it passes 0 and the page size
                // itself.
                user_params.put("start", "" + int_starting_item_no);
                user_params.put("limit", "" + int_load_more_count);

                System.out.println("user_id "+ str_user_id);
                System.out.println("start "+ int_starting_item_no);
                System.out.println("limit "+ int_load_more_count);
                return user_params;
            }
        };
        // Adding request to request queue
        queue.add(strReq);
    }


}
