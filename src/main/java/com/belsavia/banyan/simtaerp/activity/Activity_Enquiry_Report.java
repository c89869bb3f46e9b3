/*
 * Shows one enquiry follow-up in four text fields and loads its report link into a WebView. All
 * the data comes from keys in the default SharedPreferences, read once in onCreate. The screen
 * that opens this one must therefore commit those keys before it starts the activity. Any key that
 * was never stored shows as empty text.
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
 * Shows the follow-up that Activity_Enquiry_Followups stored in the default SharedPreferences, and
 * loads its report link.
 */
public class Activity_Enquiry_Report extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView txt_enq_no, txt_enq_type, txt_enq_date, txt_enq_status;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_report);

        //Toolbar
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("ENQUIRY REPORT");
        setSupportActionBar(mToolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // getSupportActionBar returns the toolbar only because setSupportActionBar has already
        // run; calling these two lines earlier would fail.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txt_enq_no = findViewById(R.id.txt_enq_no);
        txt_enq_type = findViewById(R.id.txt_enq_type);
        txt_enq_date = findViewById(R.id.txt_enq_date);
        txt_enq_status = findViewById(R.id.txt_enq_status);
        webview = findViewById(R.id.webview);

        // Values are read once, so a follow-up stored after this screen opens does not appear
        // until the activity is created again.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        txt_enq_no.setText(prefs.getString("enquiry_no", ""));
        txt_enq_type.setText(prefs.getString("enquiry_type", ""));
        // The date and time are joined with one space, so when only the date was stored the field
        // ends in a trailing space.
        txt_enq_date.setText(prefs.getString("enquiry_date", "") + " " + prefs.getString("enquiry_time", ""));
        txt_enq_status.setText(prefs.getString("enquiry_status", ""));
        // The stored link is passed to the WebView as it stands, with no check, and the empty
        // default is passed through as well.
        webview.loadUrl(prefs.getString("enquiry_link", ""));
    }
}
