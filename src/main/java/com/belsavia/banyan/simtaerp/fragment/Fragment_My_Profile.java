/*
 * Shows the profile of the user held in Session_Manager and lets them change their password, both
 * through form-encoded POST requests on one shared Volley queue. onCreateView takes the user id
 * from the session, shows a spinner and calls Get_Profile_Details, whose listener fills the text
 * views and the image and then closes the spinner. The button opens a password dialog whose SUBMIT
 * stores both entries in fields and calls Function_Change_Password. Its getParams reads those
 * fields and the user id when Volley builds the body. A success status opens Activity_Login, and
 * both of its listeners close the second spinner and the dialog.
 */
package com.belsavia.banyan.simtaerp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belsavia.banyan.simtaerp.R;
import com.belsavia.banyan.simtaerp.activity.Activity_Login;
import com.belsavia.banyan.simtaerp.global.App_Config;
import com.belsavia.banyan.simtaerp.global.Session_Manager;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_My_Profile extends Fragment {

    private static final String TAG = Fragment_My_Profile.class.getSimpleName();
    private ImageView img_profile_image;
    private TextView txt_user_name,txt_first_name, txt_last_name, txt_address, txt_mobile, txt_email;

    private String str_customer_image, str_user_name;

    /**
     * Shared Volley queue, created lazily the first time a request needs it and then kept in this
     * field; both requests are added to it.
     */
    private RequestQueue queue;

    Session_Manager session;
    private String str_user_id;
    /**
     * Set by SUBMIT in Alert_Update_Password and read later by getParams in
     * Function_Change_Password, which Volley calls when it builds the body, so these must hold the
     * entered values by the time the request is sent.
     */
    private String str_current_password;
    private String str_new_password;
    /**
     * Spinner shown in onCreateView while the profile loads; only the listeners of
     * Get_Profile_Details dismiss it. Inside Alert_Update_Password and Function_Change_Password
     * the name dialog is shadowed by a local or a parameter, so those bodies never touch this
     * field.
     */
    private SpotsDialog dialog;
    private Button btn_change_password;
    private EditText edt_current_password, edt_new_password;
    /**
     * Spinner shown from SUBMIT while the password change runs; a new one is made for each submit,
     * and both listeners of Function_Change_Password dismiss it.
     */
    private SpotsDialog dialog_popup;
    /**
     * The keys of the profile fields that Get_Profile_Details reads.
     */
    private final String TAG_CUSTOMER_FIRST_NAME = "fname";
    private final String TAG_CUSTOMER_LAST_NAME = "lname";
    private final String TAG_CUSTOMER_ADDDRESS = "address";
    private final String TAG_CUSTOMER_LOCATION = "location";
    private final String TAG_CUSTOMER_CITY = "city";
    private final String TAG_CUSTOMER_STATE = "state";
    private final String TAG_CUSTOMER_COUNTRY = "country";
    private final String TAG_CUSTOMER_PINCODE = "postalcode";
    private final String TAG_CUSTOMER_MOBILE = "mobileNo";
    private final String TAG_CUSTOMER_EMAIL = "email";
    private final String TAG_CUSTOMER_IMAGE = "image";
    private final String TAG_CUSTOMER_USER_NAME = "username";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_myprofile, container, false);
        img_profile_image = v.findViewById(R.id.img_profile_image);

        txt_user_name = v.findViewById(R.id.txt_user_name);
        txt_first_name = v.findViewById(R.id.txt_first_name);
        txt_last_name = v.findViewById(R.id.txt_last_name);
        txt_address = v.findViewById(R.id.txt_address);
        txt_mobile = v.findViewById(R.id.txt_mobile);
        txt_email = v.findViewById(R.id.txt_email);
        btn_change_password = v.findViewById(R.id.btn_change_password);
        session = new Session_Manager(getContext());
        session.checkLogin();
        HashMap<String, String> user = session.getUserDetails();
        // The id comes from the session map under the key str_user_id and is sent as userid and as
        // user_id by the two requests; if the session has no such entry it is null.
        str_user_id = user.get("str_user_id");
        str_user_name = user.get("str_user_name");

        System.out.println("### str_user_name : "+ str_user_name);

        dialog = new SpotsDialog(getActivity());
        // Shown before the request is queued and dismissed by the profile request's listeners, so
        // it stays up until the server answers or the request fails.
        dialog.show();
        // The queue must be assigned before Get_Profile_Details, which adds its request to
        // whatever queue this field holds at that moment. One queue serves every request here.
        if (queue == null) queue = Volley.newRequestQueue(getActivity().getApplicationContext());
        // Runs asynchronously: the view returned below still holds its layout contents until the
        // response listener fills it.
        Get_Profile_Details();

        btn_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Alert_Update_Password();
            }
        });
        return v;
    }
    /**
     * Builds the change-password dialog from activity_change_password. With setCancelable(false),
     * a back press or an outside touch does not close it; only SUBMIT or CANCEL do. The EditTexts
     * are kept in fields so that SUBMIT's listener can read them.
     */
    public void Alert_Update_Password() {
        View dialogView = View.inflate(getActivity(), R.layout.activity_change_password, null);

// Initialize a new instance of alert dialog builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        edt_current_password = dialogView.findViewById(R.id.edt_current_password);
        edt_new_password = dialogView.findViewById(R.id.edt_new_password);
        builder.setCancelable(false)
                .setPositiveButton("SUBMIT", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        str_current_password = edt_current_password.getText().toString();
                        str_new_password = edt_new_password.getText().toString();

                        // Only empty input is refused, and whitespace passes. The current password
                        // is checked first, so with both fields empty only the first warning
                        // appears, and no request is sent.
                        if (str_current_password.isEmpty()) {
                            TastyToast.makeText(getActivity().getApplicationContext(), "ENTER CURRENT PASSWORD", Toast.LENGTH_SHORT, TastyToast.WARNING);
                        } else if (str_new_password.isEmpty()) {
                            TastyToast.makeText(getActivity().getApplicationContext(), "ENTER NEW PASSWORD", Toast.LENGTH_SHORT, TastyToast.WARNING);
                        } else {

                            try {
                                dialog_popup = new SpotsDialog(getActivity());
                                dialog_popup.show();
                                // Function_Change_Password adds its request to the fragment's
                                // queue.
                                if (queue == null) queue = Volley.newRequestQueue(getActivity());
                                // Here dialog is the clicked AlertDialog, passed on so that the
                                // response listeners can cancel it once the server answers.
                                Function_Change_Password(dialog);

                            } catch (Exception e) {
                                System.out.println("### Exception " + e.getLocalizedMessage());
                            }
                        }
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

// Get the alert dialog from alert dialog builder
        AlertDialog dialog = builder.create();

// Set the alert dialog title
        dialog.setTitle("CHANGE PASSWORD");
        // Display the alert dialog on interface
        dialog.show();


    }

    /**
     * Posts current_password, new_password and user_id to url_change_password. The parameter
     * dialog shadows the fragment's spinner field, so every dialog.cancel() below acts on the
     * password dialog; dialog_popup must already be set, since both listeners dismiss it.
     */
    private void Function_Change_Password(final DialogInterface dialog) {
        System.out.println("### App_Config.url_change_password "+ App_Config.url_change_password);
        StringRequest sr = new StringRequest(Request.Method.POST, App_Config.url_change_password, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("### App_Config.url_change_password onResponse "+ response);
                // Nothing is left to tell or open once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    System.out.println("### REG 00"+jObj);
                    // Expects an object with an int status and a message, for example
                    // {"status":1,"message":"ok"}: 1 gives the success toast and opens
                    // Activity_Login, and any other number gives the warning.
                    int status = jObj.getInt("status");
                    // The message is not used, but getString throws JSONException when it is
                    // absent, so a reply without it skips both branches and goes to the catch.
                    jObj.getString("message");
                    System.out.println("### REG"+status);
                    if (status == 1) {
                        dialog_popup.dismiss();
                        TastyToast.makeText(getActivity().getApplicationContext(), "PASSWORD CHANGED SUCCESSFULLY.", Toast.LENGTH_LONG, TastyToast.SUCCESS);
                        Intent intent_login = new Intent(getContext(), Activity_Login.class);
                        startActivity(intent_login);
                    } else  {
                        dialog_popup.dismiss();
                        TastyToast.makeText(getActivity().getApplicationContext(), "CURRENT PASSWORD IS WORNG", Toast.LENGTH_LONG, TastyToast.WARNING);

                    }

                    // Reached only when the reply parses; after a JSONException only the dismiss
                    // below runs, and the password dialog is not cancelled here.
                    dialog.cancel();
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // Runs on every parsed or unparsable response, so the spinner closes even when no
                // toast is shown.
                dialog_popup.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "" + error.getLocalizedMessage());
                System.out.println("### App_Config.url_change_password onErrorResponse ");
                if (error != null)

                    System.out.println("### App_Config.url_change_password onErrorResponse "+ error);

                // A failed request shows no toast; the spinner and the password dialog are simply
                // closed.
                dialog_popup.dismiss();
                dialog.cancel();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("current_password", str_current_password);
                params.put("new_password", str_new_password);
                params.put("user_id", str_user_id);

                System.out.println("### user_id" + str_user_id);

                return params;


            }
        };

        // The SUBMIT handler sets queue just before calling this method, so it is non-null here.
        queue.add(sr);
    }


    /**
     * Posts userid to url_profile and shows the reply in the views. Unlike the password reply,
     * this one carries its status under success and its records under schedule.
     */
    private void Get_Profile_Details() {

        System.out.println("### App_Config.url_profile : " + App_Config.url_profile);
        StringRequest sr = new StringRequest(Request.Method.POST, App_Config.url_profile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                Log.d("Get_Profile_Details", response);
                // Nothing is left to show once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    System.out.println("### REG 00"+jObj);
                    // A reply such as {"success":1,"schedule":[{...}]} fills the views, and any
                    // other number shows the load-failed toast. A missing key throws
                    // JSONException, which is caught, and the spinner is still dismissed below.
                    int status = jObj.getInt("success");
                    System.out.println("### REG"+status);
                    if (status == 1) {

                        JSONArray jsonArray = jObj.getJSONArray("schedule");
                        // Each element overwrites the same views, so with several records the last
                        // one is what stays on screen; an empty array leaves the layout's
                        // contents.
                        for (int i = 0; jsonArray.length() > i; i++) {
                            JSONObject profile = jsonArray.getJSONObject(i);

                            // getString throws JSONException if any of these twelve keys is
                            // missing, which ends the loop in the catch; views set by earlier
                            // elements stay as they were.
                            String str_first_name = profile.getString(TAG_CUSTOMER_FIRST_NAME);
                            String str_last_name = profile.getString(TAG_CUSTOMER_LAST_NAME);
                            String str_address = profile.getString(TAG_CUSTOMER_ADDDRESS);
                            String str_location = profile.getString(TAG_CUSTOMER_LOCATION);
                            String str_city = profile.getString(TAG_CUSTOMER_CITY);
                            String str_state = profile.getString(TAG_CUSTOMER_STATE);
                            String str_country = profile.getString(TAG_CUSTOMER_COUNTRY);
                            String str_pincode = profile.getString(TAG_CUSTOMER_PINCODE);
                            String str_mobile = profile.getString(TAG_CUSTOMER_MOBILE);
                            String str_email = profile.getString(TAG_CUSTOMER_EMAIL);
                            String str_image = profile.getString(TAG_CUSTOMER_IMAGE);
                            String str_username = profile.getString(TAG_CUSTOMER_USER_NAME);


                            // The image stays empty rather than "-" because it is used as a URI
                            // and an image path, not shown as text; with none, Picasso is given
                            // no path and shows the placeholder.
                            if (str_image == null || str_image.length() == 0) {
                                str_image = "";
                            }
                            // Empty text fields show "-" so the layout never displays a blank.
                            // Postal code, mobile and email are not replaced and are shown as
                            // received.
                            if (str_username == null || str_username.length() == 0) {
                                str_username = "-";
                            }
                            if (str_first_name == null || str_first_name.length() == 0) {
                                str_first_name = "-";
                            }
                            if (str_last_name == null || str_last_name.length() == 0) {
                                str_last_name = "-";

                            }

                            if (str_address == null || str_address.length() == 0) {
                                str_address = "-";

                            }

                            if (str_location == null || str_location.length() == 0) {
                                str_location = "-";

                            }
                            if (str_city == null || str_city.length() == 0) {
                                str_city = "-";
                            }
                            if (str_state == null || str_state.length() == 0) {
                                str_state = "-";
                            }
                            if (str_country == null || str_country.length() == 0) {
                                str_country = "-";
                            }

                            // Example: address "12 Road", location "" (so "-"), city "C", state
                            // "S", country "N" and postalcode "100" give "12 Road , - , C , S , N
                            // , 100 , ", which ends with the separator. An empty postal code
                            // leaves nothing between its two separators.
                            String str_full_address =  str_address+" , "+str_location+" , "+str_city+" , "+str_state+" , "+str_country+" , "+str_pincode+" , ";

                            txt_user_name.setText(str_username);

                            txt_first_name.setText(str_first_name);
                            txt_last_name.setText(str_last_name);
                            txt_address.setText(str_full_address);
                            txt_mobile.setText(str_mobile);
                            txt_email.setText(str_email);
                            // Picasso below then puts the placeholder, and once loaded the fetched
                            // image, into the same view, replacing what setImageURI showed.
                            img_profile_image.setImageURI(Uri.parse(str_image));
                            Picasso.with(getActivity()).load(str_image.length() == 0 ? null : str_image).placeholder(R.drawable.distributor).into(img_profile_image);

                        }

                    } else {
                        TastyToast.makeText(getContext(), "OOPS! FAILE TO LOAD", Toast.LENGTH_LONG, TastyToast.WARNING);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // Closes the loading spinner after any parsed or unparsable reply; only the early
                // return, taken when the fragment has no activity, skips it.
                dialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server failure the spinner closes and the views keep their
                // layout contents; no message is shown.
                dialog.dismiss();
                Log.d(TAG, "onErrorResponse: ");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // The profile endpoint takes the id as userid, whereas the password endpoint takes
                // it as user_id.
                params.put("userid", str_user_id);

                System.out.println("### userid"+str_user_id);

                return params;


            }
        };

        queue.add(sr);


    }


}
