/*
 * Shows one successful enquiry in five text fields and loads its "Webview" link. The data comes
 * from keys in the default SharedPreferences, read once in onCreate. The keys match those of the
 * row maps in Adapter_Success_Enquiry_List, plus "CreatedRole" and "Webview".
 */
package com.belsavia.banyan.simtaerp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belsavia.banyan.simtaerp.R;

/**
 * Shows the successful enquiry that Fragment_Successful_Enquiry stored in the default
 * SharedPreferences, and loads its Webview link.
 */
public class Activity_Success_Enquiry_Details extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView txt_enquiry_id, txt_branch, txt_amount, txt_created_date, txt_created_role;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_enquiry_details);

        //Toolbar
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("ENQUIRY DETAILS");
        setSupportActionBar(mToolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // These calls rely on setSupportActionBar above; without it getSupportActionBar has no
        // toolbar to return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        // A tap on the navigation icon acts like the Back button and returns to the list that
        // opened this screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txt_enquiry_id = findViewById(R.id.txt_enquiry_id);
        txt_branch = findViewById(R.id.txt_branch);
        txt_amount = findViewById(R.id.txt_amount);
        txt_created_date = findViewById(R.id.txt_created_date);
        txt_created_role = findViewById(R.id.txt_created_role);
        webview = findViewById(R.id.webview);

        // Whatever was last stored under each key is shown. If the opening screen skips a key, a
        // value from an earlier enquiry appears; a key never stored shows as empty.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        txt_enquiry_id.setText(prefs.getString("EnquiryId", ""));
        txt_branch.setText(prefs.getString("Branch", ""));
        txt_amount.setText(prefs.getString("Amount", ""));
        txt_created_date.setText(prefs.getString("CreatedDate", ""));
        txt_created_role.setText(prefs.getString("CreatedRole", ""));
        // The link goes to the WebView unchecked, including the empty default.
        webview.loadUrl(prefs.getString("Webview", ""));
    }
}
