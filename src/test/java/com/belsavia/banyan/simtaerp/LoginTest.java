/*
 * Drives the sign-in screen under Robolectric and checks three things: what it posts to
 * salesperson_login, what it stores, and where it goes next. A success reply must leave the user's
 * id and name in Session_Manager and the state in default shared preferences, then finish the
 * screen and start Activity_Main. A failure reply must toast the server's message and keep the
 * screen open. An empty field must be refused before any request, and each test sets its reply
 * with answer before the click that sends the request.
 */
package com.belsavia.banyan.simtaerp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.EditText;

import com.belsavia.banyan.simtaerp.activity.Activity_Login;
import com.belsavia.banyan.simtaerp.activity.Activity_Main;
import com.belsavia.banyan.simtaerp.global.Session_Manager;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    /**
     * Builds a fresh login activity, runs it through setup, types both values as given (empty ones
     * included) and clicks the button; the activity is returned so callers can check whether it
     * finished.
     */
    private static Activity_Login signInWith(String username, String password) {
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_username)).setText(username);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void rightPasswordKeepsTheUserAndOpensTheMainScreen() {
        answer("salesperson_login", "{\"success\":1,\"id\":\"7\",\"name\":\"Arun Kumar\",\"state\":\"Tamil Nadu\"}");
        Activity_Login login = signInWith("arun", "arun123");

        Map<String, String> form = awaitPost("salesperson_login", 1);
        assertEquals("arun", form.get("username"));
        assertEquals("arun123", form.get("password"));
        // The screen finishes only after the reply has been handled, so the test waits for
        // isFinishing rather than asserting straight away.
        idleUntil(login::isFinishing);
        assertStarted(Activity_Main.class, lastStarted());
        Map<String, String> user = new Session_Manager(login).getUserDetails();
        assertEquals("7", user.get("str_user_id"));
        assertEquals("Arun Kumar", user.get("str_user_name"));
        assertEquals("Tamil Nadu", PreferenceManager.getDefaultSharedPreferences(login).getString("str_user_state", null));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        answer("salesperson_login", "{\"success\":0,\"message\":\"Invalid user name or password\"}");
        Activity_Login login = signInWith("arun", "nope");

        awaitPost("salesperson_login", 1);
        awaitToast("Invalid user name or password");
        assertFalse(login.isFinishing());
        // A refused sign-in stores no id, so str_user_id reads null.
        assertNull(new Session_Manager(login).getUserDetails().get("str_user_id"));
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() {
        signInWith("", "arun123");
        awaitToast("ENTER USER NAME");
        signInWith("arun", "");
        awaitToast("ENTER PASSWORD");
        assertTrue(posts("salesperson_login").isEmpty());
    }
}
