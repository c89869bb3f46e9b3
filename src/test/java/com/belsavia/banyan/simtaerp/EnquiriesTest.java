/*
 * Tests the open-enquiry page, page 3 of the main screen. It covers the rows, an enquiry's
 * details, its follow-ups and a follow-up's report, paging with MORE, refreshing, and deleting
 * with a confirmed long press. The @Before signs in and answers list_enquiry with two rows, the
 * second with the text "null" as its description. enquiry builds one row with id, which deletion
 * posts, and enquiryId, the number shown on the details screen and sent for follow-ups.
 */
package com.belsavia.banyan.simtaerp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belsavia.banyan.simtaerp.activity.Activity_Enquiry_Details;
import com.belsavia.banyan.simtaerp.activity.Activity_Enquiry_Followups;
import com.belsavia.banyan.simtaerp.activity.Activity_Enquiry_Report;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class EnquiriesTest extends AppTest {

    static String enquiry(String id, String number, String customer, String description) {
        return "{\"id\":\"" + id + "\",\"enquiryId\":\"" + number + "\",\"cus_id\":\"11\",\"cus_name\":\"" + customer + "\","
                + "\"image\":\"\",\"description\":\"" + description + "\",\"created_date\":\"2026-11-02\","
                + "\"created_userid\":\"1\",\"created_userrole\":\"Salesperson\",\"created_datetime\":\"2026-11-02 10:15:00\"}";
    }

    @Before
    public void signInAndAnswer() {
        signIn("1", "Arun Kumar", "Tamil Nadu");
        // Set after AppTest's clearServer, which JUnit runs first, so every test starts with these
        // two rows.
        answer("list_enquiry", "{\"success\":1,\"Enquiry\":[" + enquiry("21", "ENQ0001", "Lakshmi Mills", "RING FRAME SPARES") + ","
                + enquiry("22", "ENQ0002", "Kaveri Spinners", "null") + "]}");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheOpenEnquiriesAndOpensOneWithItsFollowUpsAndReport() {
        View page = page(3);
        ListView list = awaitRows(page, R.id.list_enquiry_list, 2);
        // The list request carries the signed-in user's id.
        assertEquals("1", posts("list_enquiry").get(0).get("user_id"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Lakshmi Mills", ((TextView) row.findViewById(R.id.txt_customer_name)).getText().toString());
        assertEquals("Salesperson", ((TextView) row.findViewById(R.id.txt_creater_name)).getText().toString());
        assertEquals("2026-11-02", ((TextView) row.findViewById(R.id.txt_drop_date)).getText().toString());
        // A null description is shown empty.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("", ((TextView) second.findViewById(R.id.txt_drop_description)).getText().toString());

        // Clicking row 0 opens the details screen with that enquiry's number, customer and
        // description.
        list.performItemClick(null, 0, 0);
        Intent opened = lastStarted();
        assertStarted(Activity_Enquiry_Details.class, opened);
        Activity_Enquiry_Details details = Robolectric.buildActivity(Activity_Enquiry_Details.class, opened).setup().get();
        assertEquals("ENQ0001", text(details, R.id.enquiry_edt_enquiryid));
        assertEquals("Lakshmi Mills", text(details, R.id.enquiry_edt_customer_name));
        assertEquals("RING FRAME SPARES", text(details, R.id.enquiry_edt_description));

        // Follow-ups come under the "message" key. A row shows its Status, and its Date and Time
        // joined by a space.
        answer("performa_followup", "{\"message\":[{\"Type\":\"Visit\",\"Date\":\"2026-11-10\",\"Time\":\"15:30\","
                + "\"Id\":\"FU0002\",\"Status\":\"Price discussed\",\"Link\":\"http://reports.example/ENQ0001\"}]}");
        // The follow-ups screen posts the enquiry's number, ENQ0001, not its id "21".
        shadowOf(details).clickMenuItem(R.id.action_Followups);
        Intent followUpsIntent = lastStarted();
        assertStarted(Activity_Enquiry_Followups.class, followUpsIntent);
        Activity followUps = Robolectric.buildActivity(Activity_Enquiry_Followups.class, followUpsIntent).setup().get();
        assertEquals("ENQ0001", awaitPost("performa_followup", 1).get("enquiryId"));
        ListView rows = followUps.findViewById(R.id.listview);
        idleUntil(() -> rows.getAdapter() != null && rows.getCount() == 1);
        View followUp = rows.getAdapter().getView(0, null, rows);
        assertEquals("Price discussed", ((TextView) followUp.findViewById(R.id.txt_enq_status)).getText().toString());
        assertEquals("2026-11-10 15:30", ((TextView) followUp.findViewById(R.id.txt_created_date)).getText().toString());

        // A follow-up click opens the report screen, which shows Id and Status and loads Link in
        // its WebView.
        rows.performItemClick(null, 0, 0);
        Intent reportIntent = lastStarted();
        assertStarted(Activity_Enquiry_Report.class, reportIntent);
        Activity report = Robolectric.buildActivity(Activity_Enquiry_Report.class, reportIntent).setup().get();
        assertEquals("FU0002", text(report, R.id.txt_enq_no));
        assertEquals("Price discussed", text(report, R.id.txt_enq_status));
        assertEquals("http://reports.example/ENQ0001", shadowOf((WebView) report.findViewById(R.id.webview)).getLastLoadedUrl());

        // Made again, as on turning the device, the follow-ups are still those of the enquiry.
        Activity_Enquiry_Followups again = Robolectric.buildActivity(Activity_Enquiry_Followups.class, followUpsIntent).setup().get();
        // The rebuilt screen, given the same intent, posts ENQ0001 again, so the enquiry comes
        // from the intent.
        assertEquals("ENQ0001", awaitPost("performa_followup", 2).get("enquiryId"));
        ListView shown = again.findViewById(R.id.listview);
        idleUntil(() -> shown.getAdapter() != null && shown.getCount() == 1);
        // After a refresh that fails with HTTP 500, the list shows no rows instead of the earlier
        // one.
        answer("performa_followup", SERVER_ERROR);
        again.onRefresh();
        awaitPost("performa_followup", 3);
        idleUntil(() -> shown.getCount() == 0);
    }

    @Test
    public void aRefreshShowsOnlyWhatItLoadsAndStartsThePagingAgain() {
        View page = page(3);
        ListView list = awaitRows(page, R.id.list_enquiry_list, 2);
        answer("list_enquiry", "{\"success\":0,\"Enquiry\":[]}");
        // Position 2 is the MORE footer. A reply with success 0 gives "NO MORE DATA TO SHOW", and
        // that request asked from 1000.
        list.getAdapter().getView(2, null, list).performClick();
        awaitToast("NO MORE DATA TO SHOW");
        assertEquals("1000", posts("list_enquiry").get(1).get("start"));

        // The refresh gets the same success 0 reply, so the list empties with "NO DATA AVAILABLE".
        refresh(page);
        awaitToast("NO DATA AVAILABLE");
        awaitRows(page, R.id.list_enquiry_list, 0);

        answer("list_enquiry", "{\"success\":1,\"Enquiry\":[" + enquiry("21", "ENQ0001", "Lakshmi Mills", "SPARES") + "]}");
        refresh(page);
        awaitRows(page, R.id.list_enquiry_list, 1);
        // After the one-row refresh, the footer is at position 1. The fifth post (first load,
        // MORE, refresh, refresh, MORE) starts at 1000 again.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("1000", awaitPost("list_enquiry", 5).get("start"));
    }

    @Test
    public void aConfirmedLongPressAfterMoreDeletesTheEnquiryByItsIdAndReloadsFromTheFirstRow() {
        View page = page(3);
        ListView list = awaitRows(page, R.id.list_enquiry_list, 2);
        answer("list_enquiry", "{\"success\":0,\"Enquiry\":[]}");
        // MORE runs first so the paging offset is no longer 0 when the delete happens.
        list.getAdapter().getView(2, null, list).performClick();
        awaitToast("NO MORE DATA TO SHOW");
        answer("deleteEnquiry", "{\"success\":1}");
        answer("list_enquiry", "{\"success\":1,\"Enquiry\":[" + enquiry("22", "ENQ0002", "Kaveri Spinners", "OIL") + "]}");

        // Long-pressing row 0 shows a confirmation dialog. Its positive button posts the deletion
        // and reloads the list.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Deletion sends the row's id "21", not its number ENQ0001.
        assertEquals("21", awaitPost("deleteEnquiry", 1).get("id"));
        awaitRows(page, R.id.list_enquiry_list, 1);
        // The third list post, after the first load and MORE, is the reload, and it starts at 0.
        assertEquals("0", posts("list_enquiry").get(2).get("start"));
        list.getAdapter().getView(1, null, list).performClick();
        // The MORE after the reload is the fourth post, and it starts at 1000 again.
        assertEquals("1000", awaitPost("list_enquiry", 4).get("start"));
    }
}
