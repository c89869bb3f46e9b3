/*
 * Signs the user in. A tap on the button first checks the two fields and the network, then shows a
 * progress dialog, builds a Volley queue and calls Function_Login. Function_Login posts the
 * credentials that the click stored in str_username and str_password. When the reply's success
 * flag is 1, it stores the user through Session_Manager and the "str_user_state" preference, opens
 * Activity_Main and closes this screen. The dialog field is created on the click and dismissed by
 * whichever callback runs, so it must exist before the request is added.
 */
package com.belsavia.banyan.simtaerp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belsavia.banyan.simtaerp.R;
import com.belsavia.banyan.simtaerp.global.App_Config;
import com.belsavia.banyan.simtaerp.global.Session_Manager;
import com.belsavia.banyan.simtaerp.network.CheckServiceProvider;
import com.sdsmdg.tastytoast.TastyToast;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen. It posts the user name and password to App_Config.url_login, keeps the user
 * through Session_Manager and the user's state under "str_user_state", and opens Activity_Main.
 */
public class Activity_Login extends AppCompatActivity {

    private EditText edt_username, edt_password;
    private Button btn_login;
    /**
     * Set on every click and read later by getParams when Volley builds the request body, so each
     * request sends the text from the click that started it.
     */
    private String str_username, str_password;
    private SpotsDialog dialog;
    private Session_Manager session;
    public RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        session = new Session_Manager(getApplicationContext());

        edt_username = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);
        btn_login = findViewById(R.id.btn_login);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str_username = edt_username.getText().toString();
                str_password = edt_password.getText().toString();
                // The checks run in order and only the first failure is reported, so with both
                // fields empty only the user-name warning appears.
                if (str_username.isEmpty()) {
                    TastyToast.makeText(getApplicationContext(), "ENTER USER NAME", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                } else if (str_password.isEmpty()) {
                    TastyToast.makeText(getApplicationContext(), "ENTER PASSWORD", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                } else if (CheckServiceProvider.IsNetworkAvailable(Activity_Login.this)) {
                    dialog = new SpotsDialog(Activity_Login.this);
                    dialog.show();
                    // A new queue is created on each attempt that passes the checks.
                    queue = Volley.newRequestQueue(Activity_Login.this);
                    Function_Login();
                }
            }
        });
    }

    private void Function_Login() {
        StringRequest request = new StringRequest(Request.Method.POST, App_Config.url_login, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("### App_Config.url_login onResponse " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // getInt and the getString calls throw JSONException when a field is missing
                    // or of the wrong type. The catch below only logs that, so the user stays on
                    // this screen.
                    if (obj.getInt("success") == 1) {
                        session.createLoginSession(obj.getString("id"), obj.getString("name"));
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putString("str_user_state", obj.getString("state"));
                        // commit writes at once, so the state is stored before Activity_Main
                        // starts and reads preferences.
                        editor.commit();

                        startActivity(new Intent(Activity_Login.this, Activity_Main.class));
                        // Finishing removes sign-in from the back stack, so Back on the main
                        // screen does not return here.
                        finish();
                    } else {
                        // optString gives an empty string when the reply has no "message", so the
                        // error toast can be blank.
                        TastyToast.makeText(getApplicationContext(), obj.optString("message"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try so the dialog closes on success, on a refused sign-in and
                // after a parse error alike.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only closes the dialog; the user is shown no message.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these entries as form fields of the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", str_username);
                params.put("password", str_password);
                return params;
            }
        };
        queue.add(request);
    }
}
