/*
 * Tests the profile page, pager index 6 of Activity_Main. It must post the user id to
 * profilelisting, show the fields of the reply, and fall back to a placeholder when the reply's
 * image is empty. It also runs the change-password dialog: success toasts and starts
 * Activity_Login, a refusal toasts and stays, and a reply arriving after the activity is destroyed
 * starts nothing. Every test starts signed in as user 1 with a profile reply already set, and
 * changePassword reads the latest AlertDialog, so the button click must have opened one first.
 */
package com.belsavia.banyan.simtaerp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belsavia.banyan.simtaerp.activity.Activity_Login;
import com.belsavia.banyan.simtaerp.activity.Activity_Main;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

public class ProfileTest extends AppTest {

    @Before
    public void signInAndAnswer() {
        signIn("1", "Arun Kumar", "Tamil Nadu");
        answerProfile("http://127.0.0.1:9/arun.png");
    }

    private static void answerProfile(String image) {
        answer("profilelisting", "{\"success\":1,\"schedule\":[{\"fname\":\"Arun\",\"lname\":\"Kumar\",\"address\":\"12 Anna Salai\","
                + "\"location\":\"Teynampet\",\"city\":\"Chennai\",\"state\":\"Tamil Nadu\",\"country\":\"India\",\"postalcode\":\"600018\","
                + "\"mobileNo\":\"9840012345\",\"email\":\"arun@sales.example\",\"image\":\"" + image + "\",\"username\":\"arun\"}]}");
    }

    /**
     * Casts the found view to TextView, so an id that is missing or names another view type fails
     * here rather than in the assertion.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Opens the change-password dialog, fills it and submits it. */
    private static void changePassword(View page, String current, String next) {
        page.findViewById(R.id.btn_change_password).performClick();
        // Taking Robolectric's latest recorded AlertDialog means each call fills the dialog that
        // this click just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_current_password)).setText(current);
        ((EditText) dialog.findViewById(R.id.edt_new_password)).setText(next);
        // Submitting through the positive button runs the dialog's own empty-field checks, so the
        // helper also serves the refusal tests.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsTheSignedInUser() {
        View page = page(6);
        // The profile request carries the signed-in id under userid, while change_password sends
        // it as user_id.
        assertEquals("1", awaitPost("profilelisting", 1).get("userid"));
        // Waiting on the user name confirms the reply has been applied before the other fields are
        // read.
        idleUntil(() -> text(page, R.id.txt_user_name).equals("arun"));
        assertEquals("Arun", text(page, R.id.txt_first_name));
        assertEquals("Kumar", text(page, R.id.txt_last_name));
        // The six address parts (address, location, city, state, country, postal code) are each
        // followed by " , ", so the string ends with that separator too.
        assertEquals("12 Anna Salai , Teynampet , Chennai , Tamil Nadu , India , 600018 , ", text(page, R.id.txt_address));
        assertEquals("arun@sales.example", text(page, R.id.txt_email));
    }

    @Test
    public void aUserWithoutAPhotoGetsThePlaceholder() {
        answerProfile("");
        View page = page(6);
        idleUntil(() -> text(page, R.id.txt_user_name).equals("arun"));
        ImageView photo = page.findViewById(R.id.img_profile_image);
        // getCreatedFromResId names the resource the drawable came from, so the check compares the
        // placeholder's id rather than its pixels.
        assertEquals(R.drawable.distributor, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void answersThatArriveAfterTheScreenIsClosedAreLeftAlone() throws InterruptedException {
        answer("change_password", "{\"status\":1,\"message\":\"Password changed\"}");
        ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class).setup();
        ((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(6);
        // Waiting for the profile post shows page 6's fragment exists before its view is looked up
        // below.
        awaitPost("profilelisting", 1);
        ShadowChoreographer.setPaused(true);
        held = new CountDownLatch(1);
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position,
        // which finds page 6's fragment without page().
        changePassword(main.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":6").getView(), "arun123", "new456");
        frames();
        // The activity is destroyed before the latch opens, so the password reply can only arrive
        // once it is gone; no activity may be started after that.
        main.pause().stop().destroy();
        held.countDown();
        awaitPost("change_password", 1);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            frames();
        }
        assertNull(lastStarted());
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
        // The toast is the app's own fixed text, not the message field of the reply.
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
        // Both refusals run on the same page, and neither may send a request.
        assertEquals(0, posts("change_password").size());
    }
}
