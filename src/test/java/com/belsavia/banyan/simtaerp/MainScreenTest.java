/*
 * Exercises Activity_Main: its tab titles, the page it opens for each loading_activity value, and
 * the redirect of a signed-out user to Activity_Login. It also checks that list replies arriving
 * after the activity is destroyed show no toast. openingPage stores the preference before it
 * builds the activity, so the value is already in place when the activity starts.
 */
package com.belsavia.banyan.simtaerp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import androidx.viewpager.widget.ViewPager;

import com.belsavia.banyan.simtaerp.activity.Activity_Login;
import com.belsavia.banyan.simtaerp.activity.Activity_Main;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTest {

    /**
     * Returns the ViewPager's current item straight after setup; commit writes synchronously,
     * unlike apply, so the value is stored before the next line builds the activity.
     */
    private static int openingPage(String loadingActivity) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("loading_activity", loadingActivity).commit();
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        return ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem();
    }

    @Test
    public void showsEveryListAsATab() {
        signIn("1", "Arun Kumar", "Tamil Nadu");
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // Seven tabs in this order, which fixes the pager indexes other tests use: 0 tasks, 1
        // schedules, 3 enquiries, 6 profile.
        assertEquals(Arrays.asList("TASKS", "SCHEDULES", "CUSTOMERS", "ENQUIRIES", "SUCCESSFUL", "DROPPED", "PROFILE"), titles);
    }

    @Test
    public void loadingActivityPicksTheEnquiryOrTheTaskPage() {
        signIn("1", "Arun Kumar", "Tamil Nadu");
        // Fragment_Enquiry_Pager opens page 3 (ENQUIRIES) and Fragment_Home_Pager opens page 0
        // (TASKS), each on a fresh activity.
        assertEquals(3, openingPage("Fragment_Enquiry_Pager"));
        assertEquals(0, openingPage("Fragment_Home_Pager"));
    }

    @Test
    public void listAnswersThatArriveAfterTheAppIsClosedAreLeftAlone() throws InterruptedException {
        signIn("1", "Arun Kumar", "Tamil Nadu");
        answer("customerlisting", CustomersTest.TWO_CUSTOMERS);
        answer("list_enquiry", "{\"success\":1,\"Enquiry\":[" + EnquiriesTest.enquiry("21", "ENQ0001", "Lakshmi Mills", "SPARES") + "]}");
        answer("success_enquiry", EnquiryOutcomesTest.SUCCESSFUL);
        // With the choreographer paused, frame callbacks no longer run on their own, so the test
        // decides when frames() lets them through.
        ShadowChoreographer.setPaused(true);
        held = new CountDownLatch(1);
        ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class).setup();
        // Page 0 is already shown after setup, and visiting pages 1 to 5 creates the rest, giving
        // one request per page for the six paths awaited below.
        for (int page = 1; page <= 5; page++) {
            ((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(page, false);
            frames();
        }
        // The activity is destroyed before the latch is released, and this order is what makes
        // every reply come after its end.
        main.pause().stop().destroy();
        held.countDown();
        for (String path : Arrays.asList("list_task", "schedule_list", "customerlisting", "list_enquiry", "success_enquiry", "drop_enquiry")) {
            awaitPost(path, 1);
        }
        // Twenty rounds of a 20 ms sleep plus frames, about 400 ms in all, give late replies time
        // to reach the main thread, where none may toast.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            frames();
        }
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void withNobodySignedInItOpensTheSignInScreen() {
        // No signIn here, so the session is empty.
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        assertTrue(main.isFinishing());
        assertStarted(Activity_Login.class, lastStarted());
    }
}
