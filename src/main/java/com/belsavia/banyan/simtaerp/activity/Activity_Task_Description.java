package com.belsavia.banyan.simtaerp.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belsavia.banyan.simtaerp.R;
import com.belsavia.banyan.simtaerp.global.App_Config;
import com.belsavia.banyan.simtaerp.global.CommonUtils;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pugman.com.simplelocationgetter.SimpleLocationGetter;

/**
 * Shows a task loaded from default shared preferences and lets the user edit it. On update it gets
 * a location fix and posts the task together with the coordinates and the resolved address.
 */
public class Activity_Task_Description extends AppCompatActivity implements SimpleLocationGetter.OnLocationGetListener {
    public static final String TAG_SCHEDULE_ID = "schedule_id";
    public static final String TAG_SCHEDULE_TITLE = "schedule_title";
    public static final String TAG_SCHEDULE_DES = "schedule_description";
    public static final String TAG_SCHEDULE_NOTE = "schedule_note";
    public static final String TAG_SCHEDULE_STATUS = "schedule_status";
    public static final String TAG_SCHEDULE_DATE = "schedule_date";

    private final String TAG = "Schedule";
    private EditText edt_name, edt_description, edt_note, edt_date;
    private Button btn_update;
    private String str_schedule_id, str_schedule_name, str_schedule_description, str_schedule_note;
    private String str_schedule_created_date, str_schedule_assigned_to, str_schedule_status = "", str_schedule_created_by;
    private String str_task_id, str_task_name, str_task_description, str_task_created_by;
    private ProgressDialog pDialog;
    public RequestQueue queue;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Request code that ties permission results to the location request.
     */
    private final Integer LOCATION = 1;
    private Dialog dialog_location_permission;
    private String str_location = "";
    private double double_latitude, double_longitude;
    private Spinner spnr_task_status;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actual_plan_description);
        edt_name = findViewById(R.id.schedule_edt_taskname);
        // TextView applies input filters in setText too, so the prefilled values below are also
        // shown in capitals.
        edt_name.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edt_description = findViewById(R.id.schedule_edt_taskdes);
        edt_description.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edt_note = findViewById(R.id.schedule_edt_tasknote);
        edt_note.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edt_date = findViewById(R.id.schedule_edt_taskupdateon);
        edt_date.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        btn_update = findViewById(R.id.myschedule_btn_update);
        spnr_task_status = findViewById(R.id.spnr_task_status);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("TASK DESCRIPTION");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation starts Activity_Main again and closes this screen instead of
                // returning through the back stack.
                Intent PlansIntent = new Intent(getApplicationContext(), Activity_Main.class);
                startActivity(PlansIntent);
                finish();
            }
        });

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Activity_Task_Description.this);
        editor = sharedPreferences.edit();

        // GPS is checked before the permission prompt, so both the GPS dialog and the permission
        // request can appear at start-up.
        Function_Setup_Location();
        askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, LOCATION);

        // Each default is the key's own name, so a missing entry shows that name in the field and
        // is sent as-is in the request.
        str_schedule_id = sharedPreferences.getString(TAG_SCHEDULE_ID, TAG_SCHEDULE_ID);
        str_schedule_name = sharedPreferences.getString("schedule_name", "schedule_name");
        str_schedule_description = sharedPreferences.getString(TAG_SCHEDULE_DES, TAG_SCHEDULE_DES);
        str_schedule_note = sharedPreferences.getString(TAG_SCHEDULE_NOTE, TAG_SCHEDULE_NOTE);
        str_schedule_created_by = sharedPreferences.getString("schedule_created_by", "schedule_created_by");
        // The assignee is read from the "str_user_id" key, not a schedule key.
        str_schedule_assigned_to = sharedPreferences.getString("str_user_id", "schedule_assigned_to");
        str_schedule_created_date = sharedPreferences.getString("schedule_created_date", "schedule_created_date");
        str_schedule_status = sharedPreferences.getString(TAG_SCHEDULE_STATUS, TAG_SCHEDULE_STATUS);

        System.out.println("### str_schedule_status : " + str_schedule_status);
        try {
            edt_name.setText("" + str_schedule_name);
            edt_description.setText("" + str_schedule_description);
            edt_note.setText("" + str_schedule_note);
            edt_date.setText("" + str_schedule_created_date);
            // The stored status is used directly as a spinner position, so "1" selects the second
            // item. A missing or non-numeric value makes parseInt throw, and the spinner keeps its
            // default. The setText calls come first so the fields are still filled when this
            // fails.
            spnr_task_status.setSelection(Integer.parseInt(str_schedule_status));
            System.out.println("### select status index :" + spnr_task_status.getSelectedItemPosition());
        } catch (Exception ex) {
            System.out.println("### Exception ");
        }

        spnr_task_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Android also calls this for the initial selection, so the status read from
            // preferences is replaced by this mapping. After that the status is always "1", "2" or
            // "". The text values cleared here are read back from the edit fields on every update
            // click before they are sent.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                str_schedule_status = "";
                str_schedule_name = "";
                str_schedule_description = "";
                str_schedule_note = "";
                str_schedule_created_date = "";
                str_schedule_status = adapterView.getItemAtPosition(i).toString();
                if (str_schedule_status.equals("Not Completed")) {
                    str_schedule_status = "1";
                } else if (str_schedule_status.equals("Completed")) {
                    str_schedule_status = "2";
                } else {
                    str_schedule_status = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_schedule_name = edt_name.getText().toString();
                str_schedule_description = edt_description.getText().toString();
                str_schedule_note = edt_note.getText().toString();
                str_schedule_created_date = edt_date.getText().toString();
                if (str_schedule_name.equals("")) {
                    edt_name.setError("PLEASE ENTER TASK NAME");
                } else if (str_schedule_description.equals("")) {
                    edt_description.setError("PLEASE ENTER TASK DESCRIPTION");
                } else if (str_schedule_note.equals("")) {
                    edt_note.setError("PLEASE ENTER TASK NOTE");
                } else if (str_schedule_created_date.equals("")) {
                    edt_date.setError("PLEASE ENTER TASK DATE");
                } else if (str_schedule_status != null && str_schedule_status.equals("")) {
                    TastyToast.makeText(Activity_Task_Description.this, "PLEASE SELECT TASK STATUS", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                } else {
                    // Nothing is sent from here. The request goes out only after a location
                    // arrives in onLocationReady and it resolves to a non-empty address.
                    Function_New_Location();
                }
            }
        });
    }

    public void Function_Setup_Location() {
        LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Any exception in turnGPSOn is swallowed, including a null provider string at the
        // contains call. The provider check below therefore always runs.
        try {
            System.out.println("Called");
            turnGPSOn();
            System.out.println("Done");
        } catch (Exception ex) {

        }
        // This checks the GPS provider. When it is off, a dialog the user must answer is shown.
        boolean gps_enabled = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps_enabled) {
            showGPSDisabledAlertToUser();
        }
    }

    private void turnGPSOn() {
        System.out.println("Inside GPS");
        System.out.println("Inside GPS 0 ");
        String provider = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // The broadcast is sent only when the allowed-providers list has no "gps" entry.
        if (!provider.contains("gps")) { //if gps is disabled
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            getApplicationContext().sendBroadcast(poke);
            System.out.println("Inside GPS 1");
        }
    }

    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Activity_Task_Description.this);
        alertDialogBuilder.setMessage("GPS IS DISABLED IN YOUR DEVICE. WOULD YOU LIKE TO ENABLE IT?")
                .setCancelable(false)
                .setPositiveButton("GOTO SETTTINGS PAGE TO ENABLE GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Activity_Task_Description.this.finish();
                        // finishAffinity closes this activity and the ones below it in the task.
                        // Refusing to enable GPS therefore leaves the app.
                        finishAffinity();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void askForPermission(String permission, Integer requestCode) {

        // This does nothing when the permission is already granted. Both branches send the same
        // request, and the answer comes back through onRequestPermissionsResult with this request
        // code.
        if (ContextCompat.checkSelfPermission(Activity_Task_Description.this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(Activity_Task_Description.this, permission)) {
                ActivityCompat.requestPermissions(Activity_Task_Description.this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(Activity_Task_Description.this, new String[]{permission}, requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println("### requestCode" + requestCode);
        System.out.println("### permissions" + permissions);
        System.out.println("### grantResults" + grantResults);
        // Android delivers empty arrays when the permission interaction is interrupted. There is
        // nothing to read then.
        if (permissions.length == 0) {
            return;
        }

        System.out.println("### permissions[0]" + permissions[0]);
        // Only the first permission is checked, and it is re-checked directly rather than read
        // from grantResults.
        boolean permissionGranted = ActivityCompat.checkSelfPermission(Activity_Task_Description.this, permissions[0]) == PackageManager.PERMISSION_GRANTED;
        if (permissionGranted) {
            Toast.makeText(Activity_Task_Description.this, "Permission granted", Toast.LENGTH_SHORT).show();
        } else {
            // LOCATION is an Integer, so this comparison unboxes it and compares values.
            if (requestCode == LOCATION) {
                System.out.println("### location denied requestCode " + requestCode);
                // Any earlier dialog is dismissed first so repeated denials do not stack dialogs.
                if (dialog_location_permission != null) {
                    dialog_location_permission.dismiss();
                }
                dialog_location_permission = new Dialog(Activity_Task_Description.this);
                dialog_location_permission.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_location_permission.setContentView(R.layout.custom_dialog2);
                dialog_location_permission.setCancelable(false);
                TextView msg = dialog_location_permission.findViewById(R.id.text);
                msg.setText("Please give Location permission to use this app.");
                Button dialog_location_permission_btn_ok = dialog_location_permission.findViewById(R.id.ok);
                dialog_location_permission_btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog cannot be cancelled, so the only way out is to ask again.
                        // Each further denial comes back here and shows a new dialog.
                        askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, LOCATION);
                        dialog_location_permission.dismiss();
                    }
                });
                dialog_location_permission.show();
            }
        }
    }

    public void Function_New_Location() {
        SimpleLocationGetter simpleLocationGetter = new SimpleLocationGetter(Activity_Task_Description.this, Activity_Task_Description.this);
        simpleLocationGetter.getLastLocation();
    }

    @Override
    public void onLocationReady(Location loc) {
        // The location is used without a null check. Errors from the getter arrive through
        // onError, which only logs them.
        Log.d("LOCATION", "onLocationReady: lat=" + loc.getLatitude() + " lon=" + loc.getLongitude());
        System.out.println("LOCATION 1 :: " + loc.getLatitude());
        System.out.println("LOCATION 2 :: " + loc.getLongitude());
        double_latitude = loc.getLatitude();
        double_longitude = loc.getLongitude();
        System.out.println("### Get_Latitude :" + double_latitude + " " + double_longitude);
        CommonUtils utils = new CommonUtils(Activity_Task_Description.this);
        str_location = utils.getAddress(double_latitude, double_longitude, Activity_Task_Description.this);
        System.out.println("### str_location " + str_location);
        // An empty address stops the update with a retry message. No request is sent and no
        // progress dialog is shown, so the user has to press update again.
        if (str_location.isEmpty()) {
            TastyToast.makeText(Activity_Task_Description.this, "Please Try Again", TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        } else {
            pDialog = new ProgressDialog(Activity_Task_Description.this);
            pDialog.setMessage("PLEASE WAIT...");
            pDialog.setCancelable(false);
            pDialog.show();
            // The queue is made for the first location fix that passes the address check and
            // serves every later update. Function_Update_Task relies on it being set before it runs.
            if (queue == null) queue = Volley.newRequestQueue(this);
            Function_Update_Task();
        }
    }

    @Override
    public void onError(String s) {
        Log.e("LOCATION", "Error: " + s);
    }

    private void Function_Update_Task() {
        System.out.println("### App_Config.url_update_my_task " + App_Config.url_update_my_task);
        StringRequest request = new StringRequest(Request.Method.POST, App_Config.url_update_my_task,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("###  App_Config.url_update_my_task onResponse " + response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // getInt throws if "status" is missing or not a number. The catch
                            // below then tells the user that the update failed.
                            int value = jObj.getInt("status");
                            if (value == 1) {
                                pDialog.hide();
                                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Task_Description.this);
                                builder.setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // commit writes synchronously, so the value is
                                                // stored before Activity_Main starts. This activity
                                                // is not finished here.
                                                editor.putString("loading_activity", "Fragment_Home_Pager");
                                                editor.commit();
                                                Intent begin_intent = new Intent(getApplicationContext(), Activity_Main.class);
                                                startActivity(begin_intent);
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.setTitle("TASK");
                                alert.setMessage("TASK UPDATED SUCCESSFULLY.");
                                alert.show();
                            } else {
                                pDialog.hide();
                                TastyToast.makeText(getApplicationContext(), "TASK UPDATE FAILED, PLEASE TRY AGAIN", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            TastyToast.makeText(getApplicationContext(), "TASK UPDATE FAILED, PLEASE TRY AGAIN", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                        }
                        // This hide runs after every branch, including a parse failure. The
                        // earlier hides in the two branches make it a repeat call in those paths.
                        pDialog.hide();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pDialog.hide();
                System.out.println("###  App_Config.url_update_my_task onErrorResponse ");
                if (volleyError != null) {
                    System.out.println("###  App_Config.url_update_my_task onErrorResponse " + volleyError.getLocalizedMessage());
                }
            }
        }) {
            // Volley calls this when it builds the request body, so the fields are read at send
            // time. The coordinates are sent as Java double text, for example 12.5 becomes "12.5".
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> sendparam = new HashMap<String, String>();

                sendparam.put("taskName", str_schedule_name);
                sendparam.put("taskDescription", str_schedule_description);
                sendparam.put("taskCreatedBy", str_schedule_created_by);
                sendparam.put("taskAssignedTo", str_schedule_assigned_to);
                sendparam.put("taskId", str_schedule_id);
                sendparam.put("taskStatus", str_schedule_status);
                sendparam.put("taskNotes", str_schedule_note);
                sendparam.put("latitude", double_latitude + "");
                sendparam.put("longitude", double_longitude + "");
                sendparam.put("location", str_location);

                System.out.println("### App_Config.url_update_my_task  taskName : " + str_schedule_name);
                System.out.println("### taskDescription : " + str_schedule_description);
                System.out.println("### taskCreatedBy : " + str_schedule_created_by);
                System.out.println("### taskAssignedTo : " + str_schedule_assigned_to);
                System.out.println("### taskId : " + str_schedule_id);
                System.out.println("### taskStatus : " + str_schedule_status);
                System.out.println("### taskNotes : " + str_schedule_note);
                System.out.println("### latitude : " + double_latitude);
                System.out.println("### longitude : " + double_longitude);
                System.out.println("### location : " + str_location);

                return sendparam;
            }
        };
        queue.add(request);
    }
}
