/*
 * Drives the add-enquiry screen end to end on the shared test server. Before each test, a user is
 * signed in and three files are written to the public pictures directory. open reaches the screen
 * through the enquiry page's button. pickImage runs the real image picker on the screen's own
 * request, finds a file by name in its list and hands the picker's result back. submit types a
 * description, presses submit and returns the form the server received, which the tests check
 * field by field, along with the dialog or toasts that follow.
 */
package com.belsavia.banyan.simtaerp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsavia.banyan.simtaerp.activity.Activity_Add_Enquiry;
import com.belsavia.banyan.simtaerp.activity.Activity_Main;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Native graphics makes Bitmap compress and decode real pixels, which the second test needs to
 * tell the red picture from the blue one.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddEnquiryTest extends AppTest {

    @Before
    public void signInWithAPicture() throws IOException {
        // User id "1" is the value the posted form's user_id is later compared with.
        signIn("1", "Arun Kumar", "Tamil Nadu");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The directory is created first so the FileOutputStreams below have somewhere to write.
        pictures.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(new File(pictures, "site.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The same 8x8 bitmap is reused, so the second file differs from the first only in colour.
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(new File(pictures, "shop.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // These bytes are not image data, so decoding the file fails; the second test uses it to
        // show that an unreadable pick keeps the earlier picture.
        try (OutputStream out = new FileOutputStream(new File(pictures, "broken.png"))) {
            out.write("not an image".getBytes());
        }
    }

    /** Opens the screen from the enquiry list's button, as a user does. */
    private static Activity_Add_Enquiry open() {
        // Page 3 of the main pager is the enquiry list, which holds the add button.
        View page = page(3);
        page.findViewById(R.id.fab_enquiry).performClick();
        Intent intent = lastStarted();
        assertStarted(Activity_Add_Enquiry.class, intent);
        // The screen is built from the intent the button sent, so whatever that intent carries
        // reaches the screen's creation.
        Activity_Add_Enquiry add = Robolectric.buildActivity(Activity_Add_Enquiry.class, intent).setup().get();
        // The screen asks for the customer list as it starts. Waiting for that first post lets
        // callers rely on the request having been sent. A test that sets no answer gets the
        // default {"success":0}.
        awaitPost("customerlisting", 1);
        return add;
    }

    /** Picks a picture by its file name through the image picker and hands the result back. */
    private static void pickImage(Activity_Add_Enquiry add, String name) {
        add.findViewById(R.id.btn_add_enquiry_image).performClick();
        // The recorded intent is used twice: to build the picker and to route the picker's result
        // back through receiveResult.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertStarted(ImagePickerActivity.class, pick);
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        // The first child of the picker's content view is taken as a ListView whose items are file
        // names. The name searched for must be in that list.
        ListView images = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        int position = 0;
        while (!images.getItemAtPosition(position).equals(name)) {
            position++;
        }
        images.performItemClick(null, position, position);
        // The result intent the item click set on the picker is delivered as RESULT_OK, as if the
        // picker had finished.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /**
     * Always waits for the first addnewenquiry post, so each test calls this at most once.
     */
    private static Map<String, String> submit(Activity_Add_Enquiry add, String description) {
        ((EditText) add.findViewById(R.id.edt_add_decription)).setText(description);
        add.findViewById(R.id.btn_submit_enquiry).performClick();
        return awaitPost("addnewenquiry", 1);
    }

    @Test
    public void postsThePickedImageAndDescriptionWithTheChosenCustomer() {
        // Row 1 of the two customers has id "12", which the selection below must post as cus_id.
        answer("customerlisting", CustomersTest.TWO_CUSTOMERS);
        answer("addnewenquiry", "{\"success\":1,\"message\":\"Enquiry added\"}");
        Activity_Add_Enquiry add = open();
        Spinner customers = add.findViewById(R.id.addenq_spinner_customer);
        // The spinner gets its adapter only after the listing reply has been handled on the main
        // looper.
        idleUntil(() -> customers.getAdapter() != null && customers.getCount() == 2);
        assertEquals("KAVERI", customers.getAdapter().getItem(1));
        // Selecting without animation still posts the selection notice to the looper; idle runs it
        // so the screen records the customer.
        customers.setSelection(1, false);
        idle();
        pickImage(add, "site.png");
        assertEquals("IMAGE ADDED SUCCESSFULLY.", ((TextView) add.findViewById(R.id.txt_view_image_uploaded)).getText().toString());

        Map<String, String> form = submit(add, "spares needed");
        assertEquals("1", form.get("user_id"));
        assertEquals("12", form.get("cus_id"));
        // The description typed in lower case is posted in upper case.
        assertEquals("SPARES NEEDED", form.get("description"));
        String image = form.get("image");
        // The image field is base64 text followed by the marker "IMAGE:". Stripping the marker
        // must leave bytes that open with the JPEG start marker, so the PNG is sent re-encoded as
        // JPEG.
        assertTrue(image.endsWith("IMAGE:"));
        byte[] jpeg = Base64.decode(image.substring(0, image.length() - "IMAGE:".length()), Base64.DEFAULT);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));

        // The success dialog is shown only once the addnewenquiry reply has been handled.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(" ENQUIRY ADDED SUCCESSFULLY.", shadowOf(done).getMessage().toString());
        // Its positive button starts the main screen and stores "Fragment_Enquiry_Pager" under
        // loading_activity in the default preferences.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertStarted(Activity_Main.class, lastStarted());
        assertEquals("Fragment_Enquiry_Pager",
                PreferenceManager.getDefaultSharedPreferences(add).getString("loading_activity", null));
    }

    @Test
    public void aNewPickReplacesThePictureAndAnUnreadableOneKeepsIt() {
        answer("customerlisting", CustomersTest.TWO_CUSTOMERS);
        Activity_Add_Enquiry add = open();
        idleUntil(() -> ((Spinner) add.findViewById(R.id.addenq_spinner_customer)).getCount() == 2);
        // Three picks in a row: red, then blue, then the unreadable file.
        pickImage(add, "site.png");
        pickImage(add, "shop.png");
        pickImage(add, "broken.png");
        String image = submit(add, "SHOP FRONT").get("image");
        // With limit -1, split keeps the trailing empty string. Exactly two parts therefore means
        // one marker, at the very end, so only one picture is posted, not one per pick.
        String[] parts = image.split("IMAGE:", -1);
        assertEquals(2, parts.length);
        assertEquals("", parts[1]);
        byte[] jpeg = Base64.decode(parts[0], Base64.DEFAULT);
        // The centre pixel of the decoded JPEG is checked with margins for lossy compression. Blue
        // above 200 and red below 60 show that the blue pick replaced the red one and the broken
        // file changed nothing.
        int pixel = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(4, 4);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60);
    }

    @Test
    public void refusesAnEnquiryWithoutCustomerOrDescription() {
        // No customerlisting answer is set, so the default {"success":0} leaves the spinner empty,
        // and submitting with only a description gives "SELECT CUSTOMER".
        Activity_Add_Enquiry add = open();
        ((EditText) add.findViewById(R.id.edt_add_decription)).setText("SPARES");
        add.findViewById(R.id.btn_submit_enquiry).performClick();
        awaitToast("SELECT CUSTOMER");

        answer("customerlisting", CustomersTest.TWO_CUSTOMERS);
        // A second screen, built without an intent after customers are answered, has a customer
        // selectable but no description, so submitting gives "ENTER DESCRIPTION".
        Activity_Add_Enquiry withCustomers = Robolectric.buildActivity(Activity_Add_Enquiry.class).setup().get();
        idleUntil(() -> ((Spinner) withCustomers.findViewById(R.id.addenq_spinner_customer)).getCount() == 2);
        withCustomers.findViewById(R.id.btn_submit_enquiry).performClick();
        awaitToast("ENTER DESCRIPTION");
        // Neither refusal reached the server.
        assertTrue(posts("addnewenquiry").isEmpty());
    }
}
