/*
 * Fetches the signed-in user's tasks into task_list, which both the adapter and the click handler
 * read. The order is onCreateView, then Function_Get_Task_List, then onResponse filling task_list,
 * and only then can a tap find a row. A tap copies that task into the default SharedPreferences
 * and opens Activity_Task_Description. Some keys come from that class's constants and others are
 * written as literals.
 */
package com.belsavia.banyan.simtaerp.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belsavia.banyan.simtaerp.R;
import com.belsavia.banyan.simtaerp.activity.Activity_Task_Description;
import com.belsavia.banyan.simtaerp.adapter.Adapter_Task_List;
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
 * Lists the signed-in user's tasks from App_Config.url_tasklist. A tap hands the task to
 * Activity_Task_Description through the default SharedPreferences.
 */
public class Fragment_Task_List extends Fragment {

    public static final String TAG_TASK_ID = "task_id";
    public static final String TAG_TASK_TITLE = "task_title";
    public static final String TAG_TASK_DESCRIPTION = "task_description";
    public static final String TAG_TASK_NOTES = "task_notes";
    public static final String TAG_TASK_CREATED_BY = "task_createdby";
    public static final String TAG_TASK_CREATED_DATE = "task_createddate";
    public static final String TAG_TASK_STATUS = "task_status";
    /**
     * The parse loop copies exactly these fields from each JSON task. A field must be listed here
     * to reach the map, and every listed field must be present in every task.
     */
    private static final String[] TAGS = {TAG_TASK_ID, TAG_TASK_TITLE, TAG_TASK_DESCRIPTION, TAG_TASK_NOTES, TAG_TASK_CREATED_BY, TAG_TASK_CREATED_DATE, TAG_TASK_STATUS};

    private ListView listView;
    /**
     * One list object, shared by the adapter and the click handler, so list-view positions line up
     * with its indexes. Each reply empties and refills it in place.
     */
    private ArrayList<HashMap<String, String>> task_list = new ArrayList<HashMap<String, String>>();
    private Session_Manager session;
    private String str_user_id;
    public RequestQueue queue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_plan_list, container, false);

        session = new Session_Manager(getActivity());
        session.checkLogin();
        str_user_id = session.getUserDetails().get("str_user_id");

        listView = rootView.findViewById(R.id.list_plan);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes task_list directly, which holds as long as the adapter
                // shows this same list.
                HashMap<String, String> task = task_list.get(position);
                // The status is stored as the spinner position: "1" Not Completed, "2" Completed.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                // Keys written here must match those Activity_Task_Description reads. Constants
                // and literal keys are mixed, so a rename on either side has to be followed by
                // hand.
                editor.putString(Activity_Task_Description.TAG_SCHEDULE_ID, task.get(TAG_TASK_ID));
                editor.putString("schedule_name", task.get(TAG_TASK_TITLE));
                editor.putString(Activity_Task_Description.TAG_SCHEDULE_DES, task.get(TAG_TASK_DESCRIPTION));
                editor.putString(Activity_Task_Description.TAG_SCHEDULE_NOTE, task.get(TAG_TASK_NOTES));
                editor.putString("schedule_created_by", task.get(TAG_TASK_CREATED_BY));
                editor.putString("schedule_created_date", task.get(TAG_TASK_CREATED_DATE));
                editor.putString(Activity_Task_Description.TAG_SCHEDULE_STATUS, task.get(TAG_TASK_STATUS));
                // commit writes at once, so every value is stored before the next activity starts
                // and reads them.
                editor.commit();

                // No intent extras are passed; the preferences written above are the only
                // hand-over.
                startActivity(new Intent(getActivity(), Activity_Task_Description.class));
            }
        });

        queue = Volley.newRequestQueue(getActivity().getApplicationContext());
        Function_Get_Task_List();
        return rootView;
    }

    private void Function_Get_Task_List() {
        StringRequest strReq = new StringRequest(Request.Method.POST, App_Config.url_tasklist, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("### App_Config.url_tasklist onResponse " + response);
                // Nothing is left to show once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getInt("success") == 1) {
                        JSONArray tasks = jObj.getJSONArray("task");
                        // Emptied rather than replaced because the click handler and any earlier
                        // adapter hold this same object.
                        task_list.clear();
                        for (int i = 0; i < tasks.length(); i++) {
                            JSONObject task = tasks.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            // A missing tag throws JSONException and stops the loop. Tasks added
                            // so far stay in task_list, but no new adapter is set.
                            for (String tag : TAGS) {
                                map.put(tag, task.getString(tag));
                            }
                            task_list.add(map);
                        }
                        // A new adapter is set over the same list on each successful reply.
                        listView.setAdapter(new Adapter_Task_List(getActivity(), task_list));
                    } else {
                        // Shown when the flag is not 1; task_list keeps its earlier contents.
                        TastyToast.makeText(getContext(), "NO DATA AVAILABLE", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only printed; nothing on screen changes.
                System.out.println("### App_Config.url_tasklist onErrorResponse " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The id read in onCreateView is sent as a form field.
                params.put("user_id", str_user_id);
                return params;
            }
        };
        queue.add(strReq);
    }
}
