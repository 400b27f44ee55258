/*
 * Shows a bottom navigation bar that swaps RotationCurrentScheduleFragment and
 * RotationHistoryFragment into the R.id.fl_dashboardContainer container, starting on the current
 * schedule tab. onAttach stores the host activity, and onCreateView later uses it to open a
 * DataBaseHelper, show the progress bar and build the navigation. On each resume it writes "0" to
 * a preference and rebuilds the navigation when a saved submit marker reads "DataSubmit". It also
 * calls CompetencyApp's login routine again with the saved email and password when TimeUtils
 * reports a gap above 55 between now and the saved login time.
 */
package com.ems.competency.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.TimeUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.sql.Timestamp;
import java.util.ArrayList;

public class RotationScheduleFragment extends Fragment {

    /**
     * Set only in onAttach, and only when the context is an Activity; onCreateView and onResume
     * read it, so it must be set before they run.
     */
    private Activity mActivity;
    private boolean isPullRefresh;
    /**
     * Set to true in onResume and back to false in onDestroyView; this class does nothing else
     * with it.
     */
    public boolean receiver_registered;
    private View root_view;
    private RotationScheduleAdapter mRotationScheduleAdapter;
    public boolean Dialg_flag = false;
    private DataBaseHelper dataBaseHelper;
    private static final String TAG = "DeviceSubmissionsFragment";
    BottomNavigationView navigation;
    NavigationView nav_view;
    ArrayList<String> jsonFiles;

    private void initReference() {
        this.mActivity = getActivity();
    }

    /**
     * Built when the fragment is constructed, so it already exists when setBodyUI attaches it to
     * the bar.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // A handled item replaces the container's fragment, tagged with its simple class name,
            // and returns true so the bar shows that item as selected. Any other id returns false,
            // and the selection stays as it was.
            switch (item.getItemId()) {
                case R.id.navigation_currentSchedule:
                    GlobalClass.replaceFragment(RotationScheduleFragment.this.getActivity().getSupportFragmentManager(), RotationCurrentScheduleFragment.newInstance(), RotationCurrentScheduleFragment.class.getSimpleName(), false, R.id.fl_dashboardContainer);
                    return true;
                case R.id.navigation_history:
                    GlobalClass.replaceFragment(RotationScheduleFragment.this.getActivity().getSupportFragmentManager(), RotationHistoryFragment.newInstance(), RotationHistoryFragment.class.getSimpleName(), false, R.id.fl_dashboardContainer);
                    return true;
            }

            return false;
        }

    };

    public RotationScheduleFragment() {
    }

    public static RotationScheduleFragment newInstance() {
        return new RotationScheduleFragment();
    }

    /**
     * Each call looks the views up again in root_view and re-attaches the listeners, so it is only
     * valid after onCreateView has inflated root_view.
     */
    private void setBodyUI(boolean update_queue) {
        navigation = (BottomNavigationView) root_view.findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.setItemIconTintList(null);
        // This runs after the listener is attached, so selecting the item fires it and loads the
        // current schedule fragment; with the two lines swapped, the container would stay empty at
        // start.
        navigation.setSelectedItemId(R.id.navigation_currentSchedule);
        nav_view = (NavigationView) root_view.findViewById(R.id.nav_view);

        // findViewById returns null when the inflated layout has no nav_view, and the drawer is
        // then not set up.
        if (nav_view != null) {
            setupDrawerContent(nav_view);
        }
    }

    private void setupDrawerContent(NavigationView navigationView) {

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Marks the tapped drawer item as checked; returning true tells NavigationView to
                // show it as selected.
                menuItem.setChecked(true);
                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other context types leave mActivity unset.
        if (context instanceof Activity) {
            initReference();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_rotation_schedule,
                container, false);
        // mActivity here is the activity captured in onAttach, which the fragment lifecycle runs
        // before onCreateView.
        dataBaseHelper = new DataBaseHelper(mActivity);
        GlobalClass.showFragmentProgressBar(root_view, mActivity);
        setBodyUI(false);
        return root_view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (receiver_registered) {
                receiver_registered = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!receiver_registered) {
            receiver_registered = true;
        }
        PreferenceHelper.savePreferences(PreferenceHelper.MultiChoice_Data, "0", mActivity);
        // The comparison ignores case, so "datasubmit" also matches; a match re-selects the
        // current schedule tab and so reloads that fragment.
        if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.PresenterSubmit, mActivity).equalsIgnoreCase("DataSubmit")) {
            setBodyUI(true);
        }
        Timestamp ts = new Timestamp(System.currentTimeMillis());

        // The saved Login_Time long is read as epoch milliseconds for the Timestamp, matching how
        // ts is built from System.currentTimeMillis().
        Timestamp ts1 = new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, getActivity()));
        long diff = TimeUtils.compareTwoTimeStamps(ts, ts1);
        // The result is compared as TimeUtils returns it; a value of 56 or more triggers the login
        // call, and 55 or less does nothing.
        if (diff > 55) {
            CompetencyApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, getActivity()), PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, getActivity()));
        }
    }

}
