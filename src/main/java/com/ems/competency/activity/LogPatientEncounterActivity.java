/*
 * Shows a clerkship's log as three swipeable tabs, with the clerkship name from the launching
 * intent as the title and a cancel label that closes the screen. onCreate reads the extras and
 * wires the toolbar. It then builds the pager before linking the tab strip to it, so the tabs take
 * their labels from the adapter's page titles. The nested adapter serves fragments and titles from
 * two parallel lists, filled in the order they are added.
 */
package com.ems.competency.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ems.competency.R;
import com.ems.competency.fragments.LogPatientsFragment;
import com.ems.competency.fragments.LogSignoffsFragment;
import com.ems.competency.fragments.LogSummaryFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class LogPatientEncounterActivity extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    public TextView presetation_title, presetation_cancel;
    /**
     * Read from the "clerkshipId" and "clerkshipName" intent extras; each is null when its extra
     * is missing, and the title then shows no text.
     */
    public  String  clerkshipName, clerkshipId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_patient_encounter);
        presetation_cancel=(TextView)findViewById(R.id.presetation_cancel);
        presetation_title=(TextView)findViewById(R.id.presetation_title);
        presetation_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        clerkshipId=getIntent().getStringExtra("clerkshipId");
        clerkshipName=getIntent().getStringExtra("clerkshipName");
        presetation_title.setText(clerkshipName);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, since the tab layout builds one tab
        // per adapter page, labelled through getPageTitle.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // At this point the pager sits on its first page, so the cancel label is made visible.
        if (viewPager.getCurrentItem()==0){
            if (presetation_cancel!=null)
                presetation_cancel.setVisibility(View.VISIBLE);
        }
    }
    private void setupViewPager(ViewPager viewPager) {

        Fragment patientsFragment = LogPatientsFragment.newInstance();
        Fragment signoffsFragment = LogSignoffsFragment.newInstance();
        Fragment summaryFragment = LogSummaryFragment.newInstance();
        List<Fragment> fragListManager = new ArrayList<Fragment>();
        fragListManager.add(patientsFragment);
        fragListManager.add(signoffsFragment);
        fragListManager.add(summaryFragment);
        // The adapter does not keep the list passed here; the pages come only from the three
        // addFragment calls below, and their order sets both page order and tab order.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragListManager);
        adapter.addFragment(patientsFragment,getString(R.string.title_home));
        adapter.addFragment(signoffsFragment,getString(R.string.title_dashboard));
        adapter.addFragment(summaryFragment,getString(R.string.title_notifications));

        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page alive while swiping, so none is
        // destroyed and recreated.
        viewPager.setOffscreenPageLimit(3);
    }
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Index-aligned with mFragmentTitleList: addFragment appends to both, so position n maps
         * to the nth fragment added and its title.
         */
        private List<Fragment> mFragmentList = new ArrayList<Fragment>();
        private List<String> mFragmentTitleList = new ArrayList<String>();


        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super (fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);

        }

        @Override
        public int getCount() {
            if (mFragmentList != null) {
                return mFragmentList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Throws IndexOutOfBoundsException for any position at or beyond the number of
            // fragments added.
            return mFragmentList.get(position);
        }

        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
