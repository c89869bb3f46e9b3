package com.belsavia.banyan.simtaerp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsavia.banyan.simtaerp.activity.Activity_Login;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileTest extends AppTest {

    @Before
    public void signInAndAnswer() {
        signIn("1", "Arun Kumar", "Tamil Nadu");
        answer("profilelisting", "{\"success\":1,\"schedule\":[{\"fname\":\"Arun\",\"lname\":\"Kumar\",\"address\":\"12 Anna Salai\","
                + "\"location\":\"Teynampet\",\"city\":\"Chennai\",\"state\":\"Tamil Nadu\",\"country\":\"India\",\"postalcode\":\"600018\","
                + "\"mobileNo\":\"9840012345\",\"email\":\"arun@sales.example\",\"image\":\"http://127.0.0.1:9/arun.png\",\"username\":\"arun\"}]}");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Opens the change-password dialog, fills it and submits it. */
    private static void changePassword(View page, String current, String next) {
        page.findViewById(R.id.btn_change_password).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_current_password)).setText(current);
        ((EditText) dialog.findViewById(R.id.edt_new_password)).setText(next);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsTheSignedInUser() {
        View page = page(6);
        assertEquals("1", awaitPost("profilelisting", 1).get("userid"));
        idleUntil(() -> text(page, R.id.txt_user_name).equals("arun"));
        assertEquals("Arun", text(page, R.id.txt_first_name));
        assertEquals("Kumar", text(page, R.id.txt_last_name));
        assertEquals("12 Anna Salai , Teynampet , Chennai , Tamil Nadu , India , 600018 , ", text(page, R.id.txt_address));
        assertEquals("arun@sales.example", text(page, R.id.txt_email));
    }

    @Test
    public void aPasswordChangePostsBothPasswordsAndLeadsToSignIn() {
        answer("change_password", "{\"status\":1,\"message\":\"Password changed\"}");
        View page = page(6);
        changePassword(page, "arun123", "new456");

        Map<String, String> form = awaitPost("change_password", 1);
        assertEquals("arun123", form.get("current_password"));
        assertEquals("new456", form.get("new_password"));
        assertEquals("1", form.get("user_id"));
        awaitToast("PASSWORD CHANGED SUCCESSFULLY.");
        assertStarted(Activity_Login.class, lastStarted());
    }

    @Test
    public void aWrongCurrentPasswordIsRefused() {
        answer("change_password", "{\"status\":0,\"message\":\"Current password is wrong\"}");
        View page = page(6);
        changePassword(page, "guess", "new456");

        awaitPost("change_password", 1);
        awaitToast("CURRENT PASSWORD IS WORNG");
        assertNull(lastStarted());
    }

    @Test
    public void anEmptyPasswordIsRefusedWithoutARequest() {
        View page = page(6);
        changePassword(page, "", "new456");
        awaitToast("ENTER CURRENT PASSWORD");
        changePassword(page, "arun123", "");
        awaitToast("ENTER NEW PASSWORD");
        assertEquals(0, posts("change_password").size());
    }
}
