/*
 * Tests the successful-enquiry page (page 4) and the dropped-enquiry page (page 5) of the main
 * screen. It covers rows, their details screens, paging with the MORE footer, failed and empty
 * pages, refreshes, and deleting a dropped enquiry. dropped builds a dropped row whose number sits
 * under enq_no rather than the open list's enquiryId. SUCCESSFUL is a one-row reply whose keys
 * start with capitals.
 */
package com.belsavia.banyan.simtaerp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belsavia.banyan.simtaerp.activity.Activity_Enquiry_Details;
import com.belsavia.banyan.simtaerp.activity.Activity_Success_Enquiry_Details;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The successful and the dropped enquiries. */
public class EnquiryOutcomesTest extends AppTest {

    /**
     * The customer id varies separately from id, so the delete test can show that the row's own id
     * is posted, not cus_id.
     */
    static String dropped(String id, String number, String customerId, String customer) {
        return "{\"id\":\"" + id + "\",\"enq_no\":\"" + number + "\",\"cus_id\":\"" + customerId + "\",\"cus_name\":\"" + customer + "\","
                + "\"image\":\"\",\"description\":\"AUTOCONER UPGRADE\",\"created_date\":\"2026-09-20\","
                + "\"created_userid\":\"1\",\"created_userrole\":\"Salesperson\",\"created_datetime\":\"2026-09-20 16:30:00\"}";
    }

    /**
     * One row, so position 1 of the adapter is the MORE footer. Webview holds the address the
     * details screen loads.
     */
    static final String SUCCESSFUL = "{\"success\":1,\"Enquiry\":[{\"id\":\"3\",\"EnquiryId\":\"ENQ0003\",\"Branch\":\"Madurai\","
            + "\"Amount\":\"185000\",\"Webview\":\"http://reports.example/ENQ0003\",\"CreatedDate\":\"2026-10-11\","
            + "\"CreatedUserId\":\"1\",\"CreatedUserRole\":\"Salesperson\"}]}";

    @Before
    public void signInTamilNadu() {
        signIn("1", "Arun Kumar", "Tamil Nadu");
    }

    @Test
    public void listsTheSuccessfulEnquiriesAndOpensOneWithItsLink() {
        answer("success_enquiry", SUCCESSFUL);
        View page = page(4);
        ListView list = awaitRows(page, R.id.list_successfull_enquiry_list, 1);
        // The request carries the signed-in user's id.
        assertEquals("1", posts("success_enquiry").get(0).get("user_id"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("ENQ0003", ((TextView) row.findViewById(R.id.txt_enquiry_id)).getText().toString());
        assertEquals("185000", ((TextView) row.findViewById(R.id.txt_amount)).getText().toString());

        list.performItemClick(null, 0, 0);
        Intent opened = lastStarted();
        assertStarted(Activity_Success_Enquiry_Details.class, opened);
        // The details screen shows Branch and CreatedUserRole, and loads Webview in its WebView.
        Activity details = Robolectric.buildActivity(Activity_Success_Enquiry_Details.class, opened).setup().get();
        assertEquals("Madurai", ((TextView) details.findViewById(R.id.txt_branch)).getText().toString());
        assertEquals("Salesperson", ((TextView) details.findViewById(R.id.txt_created_role)).getText().toString());
        assertEquals("http://reports.example/ENQ0003", shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aFailedOrEmptyPageOfSuccessfulEnquiriesLeavesNoRowsBehindAndARefreshStartsThePagingAgain() {
        answer("success_enquiry", SUCCESSFUL);
        View page = page(4);
        ListView list = awaitRows(page, R.id.list_successfull_enquiry_list, 1);
        SwipeRefreshLayout swipe = page.findViewById(R.id.enquiry_list_swipe_refresh_layout);
        // MORE is answered with SUCCESSFUL again and asks from 1000.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("1000", awaitPost("success_enquiry", 2).get("start"));
        // MORE shows a dialog while it loads. Waiting for it to close keeps the refresh from
        // overlapping the MORE request.
        awaitDialogClosed();
        refresh(page);
        idleUntil(() -> !swipe.isRefreshing());

        answer("success_enquiry", "{\"success\":0}");
        // After the refresh, MORE gets success 0: a toast, and the list is left with no rows. The
        // fourth post is this MORE, starting at 1000, so the refresh reset the paging.
        list.getAdapter().getView(1, null, list).performClick();
        awaitToast("NO MORE DATA TO SHOW");
        awaitRows(page, R.id.list_successfull_enquiry_list, 0);
        assertEquals("1000", posts("success_enquiry").get(3).get("start"));

        answer("success_enquiry", SUCCESSFUL);
        refresh(page);
        awaitRows(page, R.id.list_successfull_enquiry_list, 1);
        // A refresh that fails with HTTP 500 also leaves no rows. The sixth post is that refresh.
        answer("success_enquiry", SERVER_ERROR);
        refresh(page);
        awaitPost("success_enquiry", 6);
        awaitRows(page, R.id.list_successfull_enquiry_list, 0);
    }

    @Test
    public void moreAsksAgainForADroppedPageThatFailedAndARefreshStartsThePagingAgain() {
        answer("drop_enquiry", "{\"success\":1,\"Enquiry\":[" + dropped("4", "ENQ0004", "1", "Lakshmi Mills") + "]}");
        View page = page(5);
        ListView list = awaitRows(page, R.id.list_drop_enquiry_list, 1);
        // A MORE that fails with HTTP 500 is followed by a MORE that succeeds. Both ask from 1000,
        // so the failed page is asked for again rather than skipped.
        answer("drop_enquiry", SERVER_ERROR);
        list.getAdapter().getView(1, null, list).performClick();
        awaitPost("drop_enquiry", 2);
        awaitDialogClosed();
        answer("drop_enquiry", "{\"success\":1,\"Enquiry\":[" + dropped("7", "ENQ0007", "5", "Nandi Yarns") + "]}");
        list.getAdapter().getView(1, null, list).performClick();
        awaitRows(page, R.id.list_drop_enquiry_list, 2);
        assertEquals("1000", posts("drop_enquiry").get(1).get("start"));
        assertEquals("1000", posts("drop_enquiry").get(2).get("start"));

        // The refresh reuses the last answer and shows one row. The fifth post (first load, failed
        // MORE, MORE, refresh, MORE) starts at 1000 again.
        refresh(page);
        awaitRows(page, R.id.list_drop_enquiry_list, 1);
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("1000", awaitPost("drop_enquiry", 5).get("start"));
    }

    @Test
    public void listsTheDroppedEnquiriesAndOpensOne() {
        answer("drop_enquiry", "{\"success\":1,\"Enquiry\":[" + dropped("4", "ENQ0004", "1", "Lakshmi Mills") + "]}");
        View page = page(5);
        ListView list = awaitRows(page, R.id.list_drop_enquiry_list, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Lakshmi Mills", ((TextView) row.findViewById(R.id.txt_customer_name)).getText().toString());
        // A dropped row shows cus_name and the description.
        assertEquals("AUTOCONER UPGRADE", ((TextView) row.findViewById(R.id.txt_drop_description)).getText().toString());

        list.performItemClick(null, 0, 0);
        Intent opened = lastStarted();
        assertStarted(Activity_Enquiry_Details.class, opened);
        // A dropped row opens the same details screen as an open enquiry, with enq_no as the
        // enquiry number.
        Activity details = Robolectric.buildActivity(Activity_Enquiry_Details.class, opened).setup().get();
        assertEquals("ENQ0004", ((TextView) details.findViewById(R.id.enquiry_edt_enquiryid)).getText().toString());
    }

    @Test
    public void aConfirmedLongPressAfterMoreDeletesTheDroppedEnquiryByItsOwnIdAndReloadsFromTheFirstRow() {
        answer("drop_enquiry", "{\"success\":1,\"Enquiry\":[" + dropped("4", "ENQ0004", "1", "Lakshmi Mills") + ","
                + dropped("7", "ENQ0007", "5", "Nandi Yarns") + "]}");
        View page = page(5);
        ListView list = awaitRows(page, R.id.list_drop_enquiry_list, 2);
        answer("drop_enquiry", "{\"success\":0,\"Enquiry\":[]}");
        // With two rows, position 2 is MORE. Its empty reply moves the offset before the delete.
        list.getAdapter().getView(2, null, list).performClick();
        awaitToast("NO MORE DATA TO SHOW");
        answer("deleteEnquiry", "{\"success\":1}");
        answer("drop_enquiry", "{\"success\":1,\"Enquiry\":[" + dropped("4", "ENQ0004", "1", "Lakshmi Mills") + "]}");

        // Long-pressing row 1 targets the row with id "7" and customer id "5".
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The row's own id "7" is posted, not its cus_id.
        assertEquals("7", awaitPost("deleteEnquiry", 1).get("id"));
        awaitRows(page, R.id.list_drop_enquiry_list, 1);
        // The third list post is the reload after the delete, and it starts again at 0.
        assertEquals("0", posts("drop_enquiry").get(2).get("start"));
    }
}
