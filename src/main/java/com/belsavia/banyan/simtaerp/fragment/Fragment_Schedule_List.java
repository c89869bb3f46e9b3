/*
 * Fetches the signed-in user's schedules and lists them. onCreateView reads the user id through
 * Session_Manager, builds a queue and calls Function_Get_Schedule_List. That method posts the id
 * and turns the reply's "schedule" array into title and date maps for a new Adapter_Schedule_List.
 * The id is read once per view and sent later by getParams.
 */
package com.belsavia.banyan.simtaerp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belsavia.banyan.simtaerp.R;
import com.belsavia.banyan.simtaerp.adapter.Adapter_Schedule_List;
import com.belsavia.banyan.simtaerp.global.App_Config;
import com.belsavia.banyan.simtaerp.global.Session_Manager;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the signed-in user's schedules from App_Config.url_schedulelist.
 */
public class Fragment_Schedule_List extends Fragment {

    /**
     * These serve both as the field names read from each JSON schedule and as the keys of the row
     * maps handed to the adapter.
     */
    public static final String TAG_SCHEDULE_TITLE = "schedule_title";
    public static final String TAG_SCHEDULE_DATE = "schedule_date";

    private ListView listView;
    private Session_Manager session;
    private String str_user_id;
    public RequestQueue queue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_plan_list, container, false);

        session = new Session_Manager(getActivity());
        // The boolean result is not used, so this view is built and the request sent whether or
        // not anyone is signed in.
        session.checkLogin();
        str_user_id = session.getUserDetails().get("str_user_id");

        listView = rootView.findViewById(R.id.list_plan);
        // The queue is built from the application context rather than from the activity.
        queue = Volley.newRequestQueue(getActivity().getApplicationContext());
        Function_Get_Schedule_List();
        return rootView;
    }

    private void Function_Get_Schedule_List() {
        StringRequest strReq = new StringRequest(Request.Method.POST, App_Config.url_schedulelist, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("### App_Config.url_schedulelist onResponse " + response);
                // Nothing is left to show once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A flag other than 1 shows a warning. A missing flag throws JSONException,
                    // which is only logged.
                    if (jObj.getInt("success") == 1) {
                        JSONArray schedules = jObj.getJSONArray("schedule");
                        // A fresh list is built for each reply. An empty array gives an empty list
                        // and no warning.
                        ArrayList<HashMap<String, String>> schedule_list = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < schedules.length(); i++) {
                            JSONObject schedule = schedules.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            // A missing field throws, abandoning the whole reply before
                            // setAdapter, so none of its rows appear.
                            map.put(TAG_SCHEDULE_TITLE, schedule.getString(TAG_SCHEDULE_TITLE));
                            map.put(TAG_SCHEDULE_DATE, schedule.getString(TAG_SCHEDULE_DATE));
                            schedule_list.add(map);
                        }
                        listView.setAdapter(new Adapter_Schedule_List(getActivity(), schedule_list));
                    } else {
                        TastyToast.makeText(getContext(), "NO DATA AVAILABLE", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only printed; the list keeps whatever it showed before.
                System.out.println("### App_Config.url_schedulelist onErrorResponse " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as a form field; the id was read once in onCreateView.
                params.put("user_id", str_user_id);
                return params;
            }
        };
        queue.add(strReq);
    }
}
