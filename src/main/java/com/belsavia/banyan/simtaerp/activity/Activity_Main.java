/*
 * Launcher that shows every list as one page of a tabbed ViewPager. It first asks Session_Manager
 * whether anyone is signed in. If nobody is, it finishes before any layout, leaving the sign-in
 * screen that checkLogin started. Otherwise it builds seven pages, whose order PAGE_TITLES and
 * getItem must share. It then picks the opening page from the "loading_activity" preference.
 */
package com.belsavia.banyan.simtaerp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belsavia.banyan.simtaerp.R;
import com.belsavia.banyan.simtaerp.fragment.Fragment_Customers_List;
import com.belsavia.banyan.simtaerp.fragment.Fragment_Dropped_Enquiry;
import com.belsavia.banyan.simtaerp.fragment.Fragment_Enquiry_List;
import com.belsavia.banyan.simtaerp.fragment.Fragment_My_Profile;
import com.belsavia.banyan.simtaerp.fragment.Fragment_Schedule_List;
import com.belsavia.banyan.simtaerp.fragment.Fragment_Successful_Enquiry;
import com.belsavia.banyan.simtaerp.fragment.Fragment_Task_List;
import com.belsavia.banyan.simtaerp.global.Session_Manager;
import com.google.android.material.tabs.TabLayout;

/**
 * Launcher. Shows every list as a page of one ViewPager with tabs, opening on the page that
 * "loading_activity" names: the enquiry list after an enquiry is added, else the task list.
 */
public class Activity_Main extends AppCompatActivity {

    /**
     * These indexes must match both the case labels in getItem and the positions in PAGE_TITLES.
     * For example, 3 is "ENQUIRIES" and Fragment_Enquiry_List.
     */
    public static final int PAGE_TASKS = 0;
    public static final int PAGE_ENQUIRIES = 3;
    /**
     * The length sets getCount. A title added here without a case in getItem gets
     * Fragment_My_Profile through the default branch.
     */
    private static final String[] PAGE_TITLES = {"TASKS", "SCHEDULES", "CUSTOMERS", "ENQUIRIES", "SUCCESSFUL", "DROPPED", "PROFILE"};

    private Toolbar mToolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Session_Manager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = new Session_Manager(getApplicationContext());
        // checkLogin has already started Activity_Login. Returning before setContentView means
        // this activity never builds its views.
        if (!session.checkLogin()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        //Toolbar
        mToolbar = findViewById(R.id.toolbar);
        setTitle(getString(R.string.app_name));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(mToolbar);

        viewPager = findViewById(R.id.pager);
        // Only the page on screen is resumed. getItem runs only when the fragment manager holds no
        // fragment for a position, so each case builds a new instance.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case PAGE_TASKS:
                        return new Fragment_Task_List();
                    case 1:
                        return new Fragment_Schedule_List();
                    case 2:
                        return new Fragment_Customers_List();
                    case PAGE_ENQUIRIES:
                        return new Fragment_Enquiry_List();
                    case 4:
                        return new Fragment_Successful_Enquiry();
                    case 5:
                        return new Fragment_Dropped_Enquiry();
                    default:
                        return new Fragment_My_Profile();
                }
            }

            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The position comes from the pager and stays within 0 to getCount() minus 1, so
                // the array index is always valid.
                return PAGE_TITLES[position];
            }
        });
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Activity_Add_Enquiry stores "Fragment_Enquiry_Pager" and Activity_Task_Description
        // "Fragment_Home_Pager" before they come back here.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String str_loading_activity = sharedPreferences.getString("loading_activity", "");
        // Any other value, the empty default included, opens on tasks. The preference is not
        // cleared here, so the last stored value keeps deciding on later launches.
        viewPager.setCurrentItem(str_loading_activity.equals("Fragment_Enquiry_Pager") ? PAGE_ENQUIRIES : PAGE_TASKS);
    }
}
