/*
 * Tests the customer page, page 2 of the main screen. It covers the request for the signed-in
 * state's customers, opening one, paging with the MORE footer, refreshing, and a reply without
 * success. customer builds one customer's JSON in which only the id and names vary. TWO_CUSTOMERS
 * wraps two of them under "schedule" with success 1, and AddEnquiryTest reuses it for its customer
 * spinner.
 */
package com.belsavia.banyan.simtaerp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belsavia.banyan.simtaerp.activity.Activity_Customer_Details;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomersTest extends AppTest {

    /**
     * Every other field is fixed, so the details checks on address and decision maker hold for any
     * customer built here.
     */
    static String customer(String id, String fname, String lname) {
        return "{\"customerId\":\"" + id + "\",\"fname\":\"" + fname + "\",\"lname\":\"" + lname + "\","
                + "\"address\":\"5 Avinashi Road\",\"city\":\"Coimbatore\",\"state\":\"Tamil Nadu\",\"country\":\"India\","
                + "\"postalCode\":\"641018\",\"landline\":\"0422-2200100\",\"mobileNo\":\"9443010101\",\"mobileNo1\":\"\","
                + "\"emailId\":\"buy@lakshmi.example\",\"alterEmail\":\"md@lakshmi.example\",\"alterMobile\":\"9443010103\","
                + "\"decisionMaker\":\"R. Sundar\",\"createdDate\":\"2026-01-10\"}";
    }

    /**
     * Order matters: row 0 has id 11 and row 1 has id 12, the row AddEnquiryTest selects.
     */
    static final String TWO_CUSTOMERS = "{\"success\":1,\"schedule\":[" + customer("11", "Lakshmi", "Mills") + ","
            + customer("12", "Kaveri", "Spinners") + "]}";

    @Before
    public void signInTamilNadu() {
        signIn("1", "Arun Kumar", "Tamil Nadu");
    }

    @Test
    public void listsTheCustomersOfTheUsersStateAndOpensOne() {
        answer("customerlisting", TWO_CUSTOMERS);
        View page = page(2);
        ListView list = awaitRows(page, R.id.cutomer_details, 2);
        Map<String, String> form = posts("customerlisting").get(0);
        // The first request carries the state from sign-in and asks for 1000 rows starting at 0.
        assertEquals("Tamil Nadu", form.get("state"));
        assertEquals("0", form.get("start"));
        assertEquals("1000", form.get("limit"));

        list.performItemClick(null, 0, 0);
        Intent opened = lastStarted();
        assertStarted(Activity_Customer_Details.class, opened);
        Activity details = Robolectric.buildActivity(Activity_Customer_Details.class, opened).setup().get();
        // The details screen shows names in upper case, and the address parts upper-cased and
        // joined as "address, city,state,country,postal." with the exact commas shown.
        assertEquals("LAKSHMI", ((TextView) details.findViewById(R.id.txt_customer_first_name)).getText().toString());
        assertEquals("MILLS", ((TextView) details.findViewById(R.id.txt_customer_last_name)).getText().toString());
        assertEquals("5 AVINASHI ROAD, COIMBATORE,TAMIL NADU,INDIA,641018.",
                ((TextView) details.findViewById(R.id.txt_customer_address)).getText().toString());
        assertEquals("R. SUNDAR", ((TextView) details.findViewById(R.id.txt_customer_decision_make)).getText().toString());
    }

    @Test
    public void moreAsksForTheNextRowsAndAppendsThem() {
        answer("customerlisting", TWO_CUSTOMERS);
        View page = page(2);
        ListView list = awaitRows(page, R.id.cutomer_details, 2);
        // With two data rows, position 2 is the MORE footer. Building its view lets the test click
        // it directly.
        Button more = (Button) list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, more.getVisibility());

        // Each MORE is answered with one customer, appended to the rows already there: 2, then 3,
        // then 4.
        answer("customerlisting", "{\"success\":1,\"schedule\":[" + customer("13", "Vaigai", "Textiles") + "]}");
        more.performClick();
        awaitRows(page, R.id.cutomer_details, 3);
        more.performClick();
        awaitRows(page, R.id.cutomer_details, 4);
        // The first page is rows 0-999; MORE then asks from 1000, and 1000 further each time.
        assertEquals("1000", posts("customerlisting").get(1).get("start"));
        assertEquals("2000", posts("customerlisting").get(2).get("start"));
        assertEquals("1000", posts("customerlisting").get(2).get("limit"));
    }

    @Test
    public void aRefreshShowsOnlyWhatItLoadsAndStartsThePagingAgain() {
        answer("customerlisting", TWO_CUSTOMERS);
        View page = page(2);
        ListView list = awaitRows(page, R.id.cutomer_details, 2);
        answer("customerlisting", "{\"success\":1,\"schedule\":[" + customer("13", "Vaigai", "Textiles") + "]}");
        // One MORE first moves the paging offset to 1000 before the refresh.
        list.getAdapter().getView(2, null, list).performClick();
        awaitRows(page, R.id.cutomer_details, 3);

        // A refresh answered with success 0 shows a toast and empties the list instead of keeping
        // the old rows.
        answer("customerlisting", "{\"success\":0}");
        refresh(page);
        awaitToast("NO DATA AVAILABLE");
        awaitRows(page, R.id.cutomer_details, 0);

        answer("customerlisting", TWO_CUSTOMERS);
        refresh(page);
        awaitRows(page, R.id.cutomer_details, 2);
        list.getAdapter().getView(2, null, list).performClick();
        // The posts so far are the first load, MORE, refresh and refresh, so the fifth is the MORE
        // after the last refresh. It starts at 1000 again, not 2000.
        assertEquals("1000", awaitPost("customerlisting", 5).get("start"));
    }

    @Test
    public void aReplyWithoutSuccessStopsTheSpinnerAndShowsNoRows() {
        // The reply has no success field, so no adapter is ever set, yet the refresh spinner must
        // still stop.
        answer("customerlisting", "{\"schedule\":[]}");
        View page = page(2);
        SwipeRefreshLayout swipe = page.findViewById(R.id.customer_list_swipe_refresh_layout);
        awaitPost("customerlisting", 1);
        idleUntil(() -> !swipe.isRefreshing());
        assertNull(((ListView) page.findViewById(R.id.cutomer_details)).getAdapter());
        assertFalse(swipe.isRefreshing());
    }
}
