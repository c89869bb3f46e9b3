/*
 * Holds the signed-in user in the default SharedPreferences. createLoginSession writes the id and
 * the name. checkLogin looks only at the id and starts the sign-in screen when it is absent.
 * getUserDetails reads both values back. Because other screens share the same preference file,
 * they see these keys directly.
 */
package com.belsavia.banyan.simtaerp.global;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belsavia.banyan.simtaerp.activity.Activity_Login;

import java.util.HashMap;

/**
 * Keeps the signed-in user in the default SharedPreferences under "str_user_id" and
 * "str_user_name", where other screens also read them directly.
 */
public class Session_Manager {

    public static final String KEY_USER_ID = "str_user_id";
    public static final String KEY_USER_NAME = "str_user_name";

    private final Context context;
    private final SharedPreferences sharedPreferences;

    public Session_Manager(Context context) {
        this.context = context;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void createLoginSession(String str_user_id, String str_user_name) {
        sharedPreferences.edit()
                .putString(KEY_USER_ID, str_user_id)
                .putString(KEY_USER_NAME, str_user_name)
                .commit();
    }

    /**
     * Opens the sign-in screen when nobody is signed in, and tells whether somebody is. Callers
     * may pass an application context, so the screen starts as a new task.
     */
    public boolean checkLogin() {
        // Only the id decides. The null default separates a key that was never written from any
        // stored value, so a stored name without an id counts as signed out.
        if (sharedPreferences.getString(KEY_USER_ID, null) != null) {
            return true;
        }
        Intent intent = new Intent(context, Activity_Login.class);
        // NEW_TASK lets a non-activity context start the screen. CLEAR_TASK removes the task's
        // earlier activities, so Back from sign-in cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        return false;
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // Missing values are put as null, so the map always has both keys even when signed out.
        user.put(KEY_USER_ID, sharedPreferences.getString(KEY_USER_ID, null));
        user.put(KEY_USER_NAME, sharedPreferences.getString(KEY_USER_NAME, null));
        return user;
    }
}
