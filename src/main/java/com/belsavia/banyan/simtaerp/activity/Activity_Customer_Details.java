/*
 * Shows one customer's details, read from default shared preferences under str_customer_* keys. It
 * joins the address parts into a single line and fills the text views. The back arrow behaves like
 * the system back button.
 */
package com.belsavia.banyan.simtaerp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belsavia.banyan.simtaerp.R;

public class Activity_Customer_Details extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView txt_customer_first_name,txt_customer_last_name,txt_customer_address,txt_customer_landline,txt_customer_mobile,txt_customer_alter_mobile,
            txt_customer_email,txt_customer_alter_email,txt_customer_decision_make;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String str_customer_mail, str_customer_rand;
    private String str_customer_spindles, str_customer_gst_no, str_customer_pan_no, str_customer_id, str_customer_first_name, str_customer_last_name, str_customer_address, str_customer_country, str_customer_city, str_customer_state, str_customer_postal_code, str_customer_emailid, str_customer_mobile, str_customer_landline, str_customer_phone, str_customer_alternative_mobile, str_customer_alternative_email, str_customer_decisionmaker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_details);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();

        txt_customer_first_name = findViewById(R.id.txt_customer_first_name);
        txt_customer_last_name = findViewById(R.id.txt_customer_last_name);
        txt_customer_address = findViewById(R.id.txt_customer_address);
        txt_customer_landline = findViewById(R.id.txt_customer_landline);
        txt_customer_mobile = findViewById(R.id.txt_customer_mobile);
        txt_customer_alter_mobile = findViewById(R.id.txt_customer_alter_mobile);
        txt_customer_email = findViewById(R.id.txt_customer_email);
        txt_customer_alter_email = findViewById(R.id.txt_customer_alter_email);
        txt_customer_decision_make = findViewById(R.id.txt_customer_decision_make);

        //Toolbar
        mToolbar = findViewById(R.id.toolbar);
        setTitle("CUSTOMER DETAILS");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pops this screen off the back stack instead of starting a new activity.
                onBackPressed();
            }
        });

        // Each getString falls back to its own key name, so a missing value shows that key as
        // text; for example, a missing city puts "str_customer_city" into the address line.
        SharedPreferences selected_customer_detail = PreferenceManager.getDefaultSharedPreferences(this);
        str_customer_id = selected_customer_detail.getString("str_customer_id", "str_customer_id");
        str_customer_first_name = selected_customer_detail.getString("str_customer_first_name", "str_customer_first_name");
        str_customer_last_name = selected_customer_detail.getString("str_customer_last_name", "str_customer_last_name");
        str_customer_address = selected_customer_detail.getString("str_customer_address", "str_customer_address");
        str_customer_city = selected_customer_detail.getString("str_customer_city", "str_customer_city");
        str_customer_state = selected_customer_detail.getString("str_customer_state", "str_customer_state");
        str_customer_country = selected_customer_detail.getString("str_customer_country", "str_customer_country");
        str_customer_postal_code = selected_customer_detail.getString("str_customer_postal_code", "str_customer_postal_code");
        str_customer_landline = selected_customer_detail.getString("str_customer_landline", "str_customer_landline");
        str_customer_mobile = selected_customer_detail.getString("str_customer_mobile", "str_customer_mobile");
        str_customer_emailid = selected_customer_detail.getString("str_customer_emailid", "str_customer_emailid");
        str_customer_alternative_email = selected_customer_detail.getString("str_customer_alternative_email", "str_customer_alternative_email");
        str_customer_alternative_mobile = selected_customer_detail.getString("str_customer_alternative_mobile", "str_customer_alternative_mobile");
        str_customer_decisionmaker = selected_customer_detail.getString("str_customer_decisionmaker", "str_customer_decisionmaker");


        //Customer details set
        try {
            // A stored empty id becomes "-"; a missing id keeps its key-name fallback, because the
            // default is not empty.
            if (str_customer_id == null || str_customer_id.length() == 0) {
                str_customer_id = "-";
            }
            // The phone, mail, spindles, GST, PAN and rand fields are not read from preferences,
            // so each of them always ends up as "-".
            if (str_customer_phone == null || str_customer_phone.length() == 0) {
                str_customer_phone = "-";
            }
            if (str_customer_mail == null || str_customer_mail.length() == 0) {
                str_customer_mail = "-";
            }
            if (str_customer_spindles == null || str_customer_spindles.length() == 0) {
                str_customer_spindles = "-";
            }
            if (str_customer_gst_no == null || str_customer_gst_no.length() == 0) {
                str_customer_gst_no = "-";
            }
            if (str_customer_pan_no == null || str_customer_pan_no.length() == 0) {
                str_customer_pan_no = "-";
            }
            if (str_customer_rand == null || str_customer_rand.length() == 0) {
                str_customer_rand = "-";
            }
            // With address A, city B, state C, country D and postal code E, this gives "A,
            // B,C,D,E." Only the first separator has a space after it.
            str_customer_address = str_customer_address + ", "+ str_customer_city + "," + str_customer_state + "," + str_customer_country + "," + str_customer_postal_code + ".";

            // Concatenating with "" passes a String to setText; the values cannot be null here,
            // because every getString above has a non-null default.
            txt_customer_first_name.setText("" + str_customer_first_name);
            txt_customer_last_name.setText("" + str_customer_last_name);
            txt_customer_address.setText("" + str_customer_address);
            txt_customer_landline.setText("" + str_customer_landline);
            txt_customer_mobile.setText("" + str_customer_mobile);
            txt_customer_alter_mobile.setText(""+str_customer_alternative_mobile);
            txt_customer_email.setText(""+ str_customer_emailid);
            txt_customer_alter_email.setText("" +str_customer_alternative_email);
            txt_customer_decision_make.setText("" +str_customer_decisionmaker);

        } catch (Exception e) {

        }
    }
}
