/*
 * Shows a rotation schedule list, read from a bundled JSON asset, in a pull-to-refresh
 * RecyclerView. onAttach keeps the activity, and onCreateView inflates the layout, shows a
 * progress bar and calls setBodyUI. setBodyUI parses the asset into formList and attaches a
 * RotationScheduleAdapter. onResume posts a task that, two seconds later, hides the progress bar
 * and either rebinds the adapter or shows the empty-result text; it may also start a fresh login.
 * onRefresh repeats the same rebind on a swipe. formList, the adapter and the views are shared by
 * these callbacks, so setBodyUI must run before onRefresh or the posted task use them.
 */
package com.ems.competency.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.model.RotationItemResponse;
import com.ems.competency.model.RotationResponse;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.NetworkAvailability;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.TimeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

public class RotationCurrentScheduleFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "DeviceSubmissionsFragment";
    private Activity mActivity;
    private DataBaseHelper dataBaseHelper;

    private RotationScheduleAdapter mRotationScheduleAdapter;
    private boolean isPullRefresh;
    private View root_view;

    private RecyclerView recyclerView;
    private NetworkAvailability networkAvailability;
    ArrayList<String> jsonFiles;
    /**
     * Rows parsed from the asset. It starts empty, so the size checks in onRefresh and the posted
     * task still work if parsing never succeeds. Each adapter gets this same list reference.
     */
    List<RotationItemResponse> formList = new ArrayList<>();

    SwipeRefreshLayout swipe_refresh_layout;
    /**
     * Set on the first onResume after a view is created and cleared in onDestroyView, so the
     * NetworkAvailability instance is fetched once per view lifetime.
     */
    public boolean receiver_registered;
    public boolean Dialg_flag = false;
    // Made with the fragment on the main thread, so the task onResume posts may touch views.
    private final Handler handler = new Handler();

    /**
     * Keeps the host activity for preference reads, the database helper and the adapters. onAttach
     * calls this only when the context is an Activity; otherwise mActivity stays null.
     */
    private void initReference() {
        mActivity = getActivity();
    }

    public static RotationCurrentScheduleFragment newInstance() {
        RotationCurrentScheduleFragment f = new RotationCurrentScheduleFragment();

        return f;
    }

    /**
     * Looks up the views and wires the swipe listener, then replaces formList with the parsed
     * asset. The list is attached only when the saved specialty name is not the literal string
     * "null".
     */
    private void setBodyUI(boolean exam_check) {
        swipe_refresh_layout = (SwipeRefreshLayout) root_view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = root_view.findViewById(R.id.check_list_recycler_view);

        swipe_refresh_layout.setEnabled(true);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);

        try {
            Gson gson = new Gson();
            // If the asset could not be read, fromJson receives null and returns null, so the next
            // line throws. The catch then leaves formList as it was.
            RotationResponse rotationResponse = gson.fromJson(loadJSONFromAsset(), RotationResponse.class);
            formList = rotationResponse.getResponseList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!PreferenceHelper.CallSavedPreferences(PreferenceHelper.ProfileSpecialtyName, mActivity).equals("null")) {

            try {
                ((TextView) root_view.findViewById(R.id.no_result_found)).setVisibility(View.GONE);

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());

                // An adapter made earlier is kept, so a later call from onResume does not swap it
                // here. The delayed task in onResume installs a fresh adapter instead.
                if (mRotationScheduleAdapter == null) {
                    mRotationScheduleAdapter = new RotationScheduleAdapter(formList, mActivity);
                    recyclerView.setAdapter(mRotationScheduleAdapter);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the asset into a single buffer sized by available(), using one read call, and decodes
     * the bytes as UTF-8. Returns null when opening or reading throws IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("test.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            initReference();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_schedule, container, false);
        dataBaseHelper = new DataBaseHelper(mActivity);
        // The progress bar shown here stays up until the task posted in onResume hides it, about
        // two seconds later.
        GlobalClass.showFragmentProgressBar(root_view, mActivity);
        setBodyUI(false);
        return root_view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the delayed task so that it cannot touch root_view or recyclerView after the view
        // is gone.
        handler.removeCallbacksAndMessages(null);
        try {
            if (receiver_registered) {
                receiver_registered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh() {
        // Does nothing when the fragment is no longer attached, because the work needs the views
        // and the activity.
        if (isAdded()) {
            isPullRefresh = true;
            swipe_refresh_layout.setRefreshing(true);
            try {
                // When there are rows, a new adapter over the same list replaces the old one. When
                // there are none, the list is hidden and the empty-result text is shown. Each
                // branch, including the catch, turns the spinner off.
                if (formList.size() > 0) {

                    mRotationScheduleAdapter = new RotationScheduleAdapter(formList, mActivity);
                    recyclerView.setAdapter(mRotationScheduleAdapter);
                    mRotationScheduleAdapter.notifyDataSetChanged();

                    swipe_refresh_layout.setRefreshing(false);

                } else {
                    recyclerView.setVisibility(View.GONE);
                    ((TextView) root_view.findViewById(R.id.no_result_found)).setVisibility(View.VISIBLE);
                    swipe_refresh_layout.setRefreshing(false);

                }


            } catch (Exception e) {
                e.printStackTrace();
                swipe_refresh_layout.setRefreshing(false);
            }
        }
    }

    /**
     * Shows the list after a short delay and logs in again when the session is older than 55 minutes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!receiver_registered) {
            networkAvailability = NetworkAvailability.getInstance();
            receiver_registered = true;
        }
        // Resets the MultiChoice_Data preference to "0" every time the screen resumes.
        PreferenceHelper.savePreferences(PreferenceHelper.MultiChoice_Data, "0", mActivity);

        // When the PresenterSubmit preference holds "DataSubmit" in any letter case, the asset is
        // parsed again so that formList is current before the delayed task runs.
        if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.PresenterSubmit, mActivity).equalsIgnoreCase("DataSubmit"))
            setBodyUI(true);

        // A task still pending from an earlier resume is dropped; onDestroyView drops it too.
        handler.removeCallbacksAndMessages(null);

        // After 2000 ms this hides the progress bar and rebuilds the list from formList, or shows
        // the empty-result text instead. Because the work is posted, onResume itself returns at
        // once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    if (formList.size() > 0) {
                        GlobalClass.hideFragmentProgressBar(root_view, mActivity);

                        mRotationScheduleAdapter = new RotationScheduleAdapter(formList, mActivity);
                        recyclerView.setAdapter(mRotationScheduleAdapter);
                        mRotationScheduleAdapter.notifyDataSetChanged();
                    } else {
                        GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                        recyclerView.setVisibility(View.GONE);
                        ((TextView) root_view.findViewById(R.id.no_result_found)).setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);

        Timestamp currentTime = new Timestamp(System.currentTimeMillis());
        Timestamp loginTime = new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, getActivity()));

        long minutes = (TimeUtils.compareTwoTimeStamps(currentTime, loginTime));

        // Only values above 55 trigger a login. For example, 56 sends the stored email and
        // password to User_Login_First, while 55 does nothing.
        if (minutes > 55) {
            CompetencyApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, getActivity()), PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, getActivity()));
        }
    }

}
