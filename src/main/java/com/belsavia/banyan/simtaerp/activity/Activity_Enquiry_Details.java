/*
 * Shows one enquiry from values that another screen left in the default shared preferences, and
 * leads on to its follow-ups screen. onCreate checks the login and sets up a toolbar whose back
 * arrow acts like the back button. It then reads the enquiry keys and copies them into five
 * EditTexts. When the follow-ups menu item is chosen, the enquiry id and the type, date, time,
 * status and link fields are written to the same preferences, so Activity_Enquiry_Followups can
 * read them in its own onCreate.
 */
package com.belsavia.banyan.simtaerp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.belsavia.banyan.simtaerp.R;
import com.belsavia.banyan.simtaerp.global.Session_Manager;

import java.util.HashMap;

public class Activity_Enquiry_Details extends AppCompatActivity {

    //Session Manager Class
    Session_Manager session;
    //String
    String str_name,str_id;
    EditText edt_name,enquiry_edt_customer_name;
    EditText edt_description,edt_updateon,edt_enquiryid;
    public static RequestQueue queue;
    String str_enquiry_id,str_customer_id,str_customer_name,str_date_enquiry,str_image_enquiry;
    String str_description_enquiry,str_enq_id,str_created_userid,str_created_userrole,str_created_datetime;
    //Progress Dialog
    ProgressDialog pDialog;
    private Toolbar mToolbar;

    //Date, Status and Link
    String str_date,str_time,str_type,str_status,str_link,str_enq_no;

    //Tags
    public static final String TAG_ENQUIRY_ID = "enquiryId";
    public static final String TAG_DESCRIPTION = "description";
    public static final String TAG_PROJECT_STATUS = "project_status";
    public static final String TAG_DATE_ENQUIRY = "date";
    public static final String TAG_CUSTOMER_ID = "cus_id";
    public static final String TAG_CREATED_DATETIME = "created_datetime";
    public static final String TAG_IMAGE_ENQUIRY = "image";
    public static final String TAG_ID = "id";
    public static final String TAG_CREATED_USERID = "created_userid";
    public static final String TAG_CREATED_USERROLE = "created_userrole";
    public static final String TAG_CUSTOMER_DETAILS = "activity_customer_details";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_details);

        //Initialize Session Manager class
        session = new Session_Manager(this);
        session.checkLogin();

        // get user data from session
        HashMap<String, String> user = session.getUserDetails();
        // name
        str_name = user.get("name");
        //user id
        str_id = user.get("str_user_id");

        //Edittext
        edt_name = findViewById(R.id.enquiry_edt_creatername);
        enquiry_edt_customer_name = findViewById(R.id.enquiry_edt_customer_name);
        edt_description = findViewById(R.id.enquiry_edt_description);
        edt_updateon = findViewById(R.id.enquiry_edt_updateon);
        edt_enquiryid = findViewById(R.id.enquiry_edt_enquiryid);

        //Toolbar
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("ENQUIRY DESCRIPTION");
        mToolbar.setNavigationIcon(R.mipmap.ic_followup);
        // The getSupportActionBar calls just below rely on this toolbar having been installed as
        // the action bar on this line.
        setSupportActionBar(mToolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // This replaces the icon set before setSupportActionBar, so this arrow is the one shown,
        // and the listener below makes tapping it behave like the system back button.
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Each read uses its own key as the default, so a missing entry shows the key text itself;
        // for example, an unset customer_name puts the word customer_name into the field.
        str_enquiry_id = prefs.getString("enquiry_id", "enquiry_id");
        str_customer_name = prefs.getString("customer_name", "customer_name");
        str_created_userrole = prefs.getString("created_role", "created_role");
        str_description_enquiry = prefs.getString("description_enquiry", "description_enquiry");
        str_enq_id = prefs.getString("id", "id");
        str_created_datetime = prefs.getString("created_datetime", "created_datetime");

        //Set the values to editText

        try {

            // The creator field is filled with the stored role, not a name; the "" + prefix turns
            // each value into a String for setText, and any exception while filling the fields is
            // swallowed.
            edt_name.setText(""+str_created_userrole);
            enquiry_edt_customer_name.setText(""+str_customer_name);
            edt_description.setText(""+str_description_enquiry);
            edt_updateon.setText(""+str_created_datetime);
            edt_enquiryid.setText(""+str_enquiry_id);


        } catch (Exception e) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notifications, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the follow-ups item is handled, yet every item returns true as consumed; the
        // toolbar's back arrow is handled by its own listener, not here.
        if (item.getItemId() == R.id.action_Followups) {

            // The new screen is created only after this handler returns on the main thread, and
            // commit() writes synchronously, so the values below are stored before the follow-ups
            // onCreate reads these same keys.
            startActivity(new Intent(getApplicationContext(), Activity_Enquiry_Followups.class));

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = settings.edit();
            // enquiry_id carries the value read in onCreate on to the follow-ups screen, where it
            // becomes the enquiryId request parameter.
            editor.putString("enquiry_id", str_enquiry_id);
            editor.putString("enquiry_type", str_type);
            editor.putString("enquiry_date", str_date);
            editor.putString("enquiry_time", str_time);
            editor.putString("enquiry_status", str_status);
            editor.putString("enquiry_link", str_link);
            editor.commit();
        }
        return true;
    }
}
