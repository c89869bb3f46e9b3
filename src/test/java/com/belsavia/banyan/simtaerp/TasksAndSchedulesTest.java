/*
 * Tests the task and schedule pages (pager 0 and 1) and Activity_Task_Description, which edits a
 * task and posts it to update_task together with the current position. Setup signs in, answers
 * list_task with one task, grants fine location, gives the GPS provider a last known fix and sets
 * the address that the shadow geocoder returns. Every update therefore has coordinates and an
 * address unless a test clears it. openTask waits for the task row, clicks it, and builds the
 * description activity from the intent that the click started.
 */
package com.belsavia.banyan.simtaerp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsavia.banyan.simtaerp.activity.Activity_Main;
import com.belsavia.banyan.simtaerp.activity.Activity_Task_Description;

import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Registers the geocoder shadow for every test here, so Geocoder lookups return
 * ShadowAddressGeocoder.address.
 */
@Config(shadows = ShadowAddressGeocoder.class)
public class TasksAndSchedulesTest extends AppTest {

    @Before
    public void signInAtALocation() {
        signIn("1", "Arun Kumar", "Tamil Nadu");
        answer("list_task", "{\"success\":1,\"task\":[{\"task_id\":\"31\",\"task_title\":\"VISIT LAKSHMI MILLS\","
                + "\"task_description\":\"DEMO OF NEW SPINDLES\",\"task_notes\":\"CARRY SAMPLES\",\"task_createdby\":\"Admin\","
                + "\"task_createddate\":\"2026-12-01\",\"task_status\":\"1\"}]}");
        // The grant plus an enabled GPS provider with a last known fix supply the coordinates
        // later asserted in the update post.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(11.0168);
        here.setLongitude(76.9558);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "5 Avinashi Road");
        address.setCountryName("India");
        address.setCountryCode("IN");
        address.setLocality("Coimbatore");
        // Set on every run because the field is static and withoutAnAddressForTheFixNothingIsSent
        // sets it to null.
        ShadowAddressGeocoder.address = address;
    }

    /** Opens the first task of the task list. */
    private static Activity_Task_Description openTask() {
        View page = page(0);
        ListView list = awaitRows(page, R.id.list_plan, 1);
        assertEquals("1", posts("list_task").get(0).get("user_id"));
        // performItemClick with a null view, position 0 and id 0 fires the list's item-click
        // listener for the first row.
        list.performItemClick(null, 0, 0);
        Intent opened = lastStarted();
        assertStarted(Activity_Task_Description.class, opened);
        // Robolectric only records started intents, so the test builds the activity itself from
        // the captured intent, which carries the task's extras.
        return Robolectric.buildActivity(Activity_Task_Description.class, opened).setup().get();
    }

    private static EditText field(Activity_Task_Description task, int id) {
        return task.findViewById(id);
    }

    @Test
    public void aTappedTaskOpensFilledAndItsUpdateIsSavedWithTheLocation() {
        Activity_Task_Description task = openTask();
        assertEquals("VISIT LAKSHMI MILLS", field(task, R.id.schedule_edt_taskname).getText().toString());
        assertEquals("CARRY SAMPLES", field(task, R.id.schedule_edt_tasknote).getText().toString());
        // The reply's task_status "1" selects spinner position 1.
        assertEquals(1, ((Spinner) task.findViewById(R.id.spnr_task_status)).getSelectedItemPosition());

        answer("update_task", "{\"status\":1}");
        field(task, R.id.schedule_edt_tasknote).setText("met the md");
        task.findViewById(R.id.myschedule_btn_update).performClick();

        Map<String, String> form = awaitPost("update_task", 1);
        assertEquals("31", form.get("taskId"));
        assertEquals("VISIT LAKSHMI MILLS", form.get("taskName"));
        // The note typed in lower case is posted in upper case: "met the md" becomes "MET THE MD".
        assertEquals("MET THE MD", form.get("taskNotes"));
        assertEquals("1", form.get("taskStatus"));
        // taskAssignedTo is the signed-in id "1", while taskCreatedBy comes from the reply's
        // task_createdby.
        assertEquals("1", form.get("taskAssignedTo"));
        assertEquals("Admin", form.get("taskCreatedBy"));
        assertEquals("11.0168", form.get("latitude"));
        assertEquals("76.9558", form.get("longitude"));
        assertEquals("5 Avinashi Road\nIndia\nIN\nCoimbatore", form.get("location"));

        // Success appears as an AlertDialog, not a toast, so the test waits until a dialog exists
        // and carries this message.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "TASK UPDATED SUCCESSFULLY.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Confirming starts Activity_Main and stores Fragment_Home_Pager in loading_activity,
        // which MainScreenTest shows opens page 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertStarted(Activity_Main.class, lastStarted());
        assertEquals("Fragment_Home_Pager", PreferenceManager.getDefaultSharedPreferences(task).getString("loading_activity", null));
    }

    @Test
    public void anEmptyFieldIsRefusedWithItsError() {
        Activity_Task_Description task = openTask();
        field(task, R.id.schedule_edt_taskdes).setText("");
        task.findViewById(R.id.myschedule_btn_update).performClick();
        // An empty description gets an error on its own field, and nothing is posted.
        assertEquals("PLEASE ENTER TASK DESCRIPTION", field(task, R.id.schedule_edt_taskdes).getError().toString());
        assertTrue(posts("update_task").isEmpty());
    }

    @Test
    public void theStatusIsSentAsTheSpinnersMapping() {
        Activity_Task_Description task = openTask();
        Spinner status = task.findViewById(R.id.spnr_task_status);
        status.setSelection(0, false);
        // idle lets the spinner's posted selection callback run before the click reads the status.
        idle();
        task.findViewById(R.id.myschedule_btn_update).performClick();
        awaitToast("PLEASE SELECT TASK STATUS");
        assertTrue(posts("update_task").isEmpty());

        status.setSelection(2, false);
        idle();
        task.findViewById(R.id.myschedule_btn_update).performClick();
        // Position 0 is refused with a toast while position 2 is posted as "2", so the posted
        // status equals the spinner position.
        assertEquals("2", awaitPost("update_task", 1).get("taskStatus"));
    }

    @Test
    public void withoutAnAddressForTheFixNothingIsSent() {
        // With no address, getFromLocation returns an empty list; the update then toasts and posts
        // nothing.
        ShadowAddressGeocoder.address = null;
        Activity_Task_Description task = openTask();
        task.findViewById(R.id.myschedule_btn_update).performClick();
        awaitToast("Please Try Again");
        assertTrue(posts("update_task").isEmpty());
    }

    @Test
    public void listsTheSchedules() {
        answer("schedule_list", "{\"success\":1,\"schedule\":[{\"schedule_id\":\"1\",\"schedule_title\":\"Coimbatore round\","
                + "\"schedule_date\":\"2026-12-18\"},{\"schedule_id\":\"2\",\"schedule_title\":\"Salem review\",\"schedule_date\":\"2026-12-22\"}]}");
        View page = page(1);
        ListView list = awaitRows(page, R.id.list_plan, 2);
        assertEquals("1", posts("schedule_list").get(0).get("user_id"));
        // Asking the adapter for row 1 directly keeps the check independent of what the ListView
        // has laid out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Salem review", ((TextView) row.findViewById(R.id.txt_plan_title)).getText().toString());
        assertEquals("2026-12-22", ((TextView) row.findViewById(R.id.txt_plan_dateTime)).getText().toString());
    }
}
