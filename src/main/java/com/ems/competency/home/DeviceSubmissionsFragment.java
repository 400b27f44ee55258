/*
 * Shows the signed-in user's stored submissions in a pull-to-refresh list. It keeps a "Sync
 * Pending" bar and the launcher badge count current, and uploads pending JSON files from internal
 * storage through BlobManager when the network returns. Every path reloads the same app-wide lists
 * on CompetencyApp: offlineList comes from DataBaseHelper.getSubmitData, keyed by the preceptor id
 * or the user id depending on the Is_Preceptor preference, and offline_array is the subset still
 * waiting to sync. Four local broadcast receivers and one network receiver are registered in
 * onResume and removed in onDestroyView, with receiver_registered guarding both steps. On
 * reconnect, readfiles queues the matching files and UploadJSON uploads them one at a time, then
 * broadcasts "update_progress" and asks BackGroundService to post submissions.
 */
package com.ems.competency.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.utility.BackGroundService;
import com.ems.competency.utility.BlobManager;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.NetworkAvailability;
import com.ems.competency.utility.NetworkFactory;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.TimeUtils;

import java.io.File;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so the swipe gesture calls onRefresh; setBodyUI
 * wires this up. Instances come from the no-argument constructor or newInstance.
 */
public class DeviceSubmissionsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = DeviceSubmissionsFragment.class.getSimpleName();
    private NetworkAvailability networkAvailability;
    /**
     * Stays true from the registration in onResume until onDestroyView unregisters everything. It
     * stops a second onResume from registering the same receivers twice.
     */
    public boolean receiver_registered;
    private DataBaseHelper dataBaseHelper;
    private boolean isPullRefresh;
    /**
     * Set in onAttach and used as the Context for every preference, database, badge and broadcast
     * call below. Code that runs before onAttach sees null here.
     */
    private Activity mActivity;
    private View rootView;
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvDeviceSubmissions;
    private SubmissionsAdapter mDeviceSubmissionsAdapter;
    public boolean Dialg_flag = false;
    private RelativeLayout rlSubmitted;
    private TextView tvSubmitted_label;
    private ProgressBar progressBar;
    /**
     * Upload queue of file names. Its head is always the file UploadJSON is currently sending:
     * readfiles rebuilds it, and each successful upload removes that head.
     */
    ArrayList<String> jsonFiles;

    /**
     * Registered for the "retry_completed" action. It hides the fragment progress overlay, the
     * badge and the sync bar without reloading the list.
     */
    BroadcastReceiver update_completed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "update_completed called");
                GlobalClass.hideFragmentProgressBar(rootView, mActivity);
                ShortcutBadger.removeCount(mActivity);
                progressBar.setVisibility(View.GONE);
                rlSubmitted.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered for the "retry_progress" action, not "update_progress". It reloads the
     * submissions and recounts what is still pending, but it does not rebuild the list.
     */
    BroadcastReceiver update_progress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "update_progress called");
                GlobalClass.showFragmentProgressBar(rootView, mActivity);
                if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor, mActivity)) {
                    // The database is queried by the preceptor id when the Is_Preceptor preference
                    // is set, and by the user id otherwise. The same choice is repeated in every
                    // reload below.
                    CompetencyApp.getInstance().offlineList = dataBaseHelper.getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_PreceptorId, mActivity));
                } else {
                    CompetencyApp.getInstance().offlineList = dataBaseHelper.getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                }
                if (CompetencyApp.getInstance().offlineList.size() > 0) {
                    CompetencyApp.getInstance().offline_array.clear();
                    for (int i = 0; i < CompetencyApp.getInstance().offlineList.size(); i++) {
                        // An entry is kept when its status is "0" or "2" and its try count parses
                        // below 2. For example, status "2" with try count "1" is kept, try count
                        // "2" is dropped, and status "1" is always dropped. A try count that is
                        // not numeric throws NumberFormatException, which the outer catch prints,
                        // leaving any view changes already made.
                        if ((CompetencyApp.getInstance().offlineList.get(i).getCheckListStatus().equals("0") || CompetencyApp.getInstance().offlineList.get(i).getCheckListStatus().equals("2")) && Integer.parseInt(CompetencyApp.getInstance().offlineList.get(i).getTryCount()) < 2) {
                            CompetencyApp.getInstance().offline_array.add(CompetencyApp.getInstance().offlineList.get(i));
                        }
                    }
                    if (CompetencyApp.getInstance().offline_array.size() > 0) {
                        // The badge shows the number of kept entries, so 3 pending submissions
                        // give a badge of 3.
                        ShortcutBadger.applyCount(mActivity, CompetencyApp.getInstance().offline_array.size());
                        progressBar.setVisibility(View.VISIBLE);
                        int number_of_sync = 0;
                        // The filter above only keeps statuses "0" and "2", so this loop counts
                        // every kept entry and number_of_sync equals offline_array.size(). Three
                        // kept entries give the label "3 Submission(s) - Sync Pending".
                        for (int i = 0; i < CompetencyApp.getInstance().offline_array.size(); i++) {
                            if (!CompetencyApp.getInstance().offline_array.get(i).getCheckListStatus().equals("1")) {
                                number_of_sync = number_of_sync + 1;
                            }
                        }
                        if (number_of_sync > 0) {
                            rlSubmitted.setVisibility(View.VISIBLE);
                            tvSubmitted_label.setText(number_of_sync + " Submission(s) - Sync Pending");
                            ShortcutBadger.applyCount(mActivity, CompetencyApp.getInstance().offline_array.size());
                        } else {
                            progressBar.setVisibility(View.GONE);
                            rlSubmitted.setVisibility(View.GONE);
                        }
                    } else {
                        // Nothing passed the filter, so the badge is cleared and both the bar and
                        // the progress indicator are hidden.
                        ShortcutBadger.removeCount(mActivity);
                        progressBar.setVisibility(View.GONE);
                        rlSubmitted.setVisibility(View.GONE);
                    }
                } else {
                    // With no stored submissions, only the bar is hidden; the badge and the
                    // progress indicator keep their current state.
                    rlSubmitted.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered for the "upload_completed" action. It reloads and redraws the list, or shows the
     * no-result view when the database returns nothing. It does not touch offline_array or the
     * pending label.
     */
    BroadcastReceiver update_completed_normal = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "update_completed_normal called");
                // Before onCreateView creates dataBaseHelper, the reload is skipped and whatever
                // offlineList already holds is shown.
                if (dataBaseHelper != null) {
                    if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor, mActivity)) {
                        CompetencyApp.getInstance().offlineList = dataBaseHelper.getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_PreceptorId, mActivity));
                    } else {
                        CompetencyApp.getInstance().offlineList = dataBaseHelper.getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                    }
                }
                if (CompetencyApp.getInstance().offlineList.size() > 0) {
                    // A new adapter is built over the shared offlineList on each reload, replacing
                    // the previous one rather than updating it.
                    mDeviceSubmissionsAdapter = new SubmissionsAdapter(CompetencyApp.getInstance().offlineList, mActivity);
                    rvDeviceSubmissions.setAdapter(mDeviceSubmissionsAdapter);
                    mDeviceSubmissionsAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    rvDeviceSubmissions.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.no_result_found).setVisibility(View.GONE);
                } else {
                    ShortcutBadger.removeCount(mActivity);
                    progressBar.setVisibility(View.GONE);
                    rlSubmitted.setVisibility(View.GONE);
                    rvDeviceSubmissions.setVisibility(View.GONE);
                    rootView.findViewById(R.id.no_result_found).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reacts to "update_progress": it combines the pending-count update of update_progress with
     * the list reload of update_completed_normal. When nothing is pending any more, the bar and
     * badge are cleared and the stored submissions are still listed.
     */
    BroadcastReceiver update_progress_normal = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "update_progress_normal called");
                if (dataBaseHelper != null) {
                    if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor, mActivity)) {
                        CompetencyApp.getInstance().offlineList = dataBaseHelper.getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_PreceptorId, mActivity));
                    } else {
                        CompetencyApp.getInstance().offlineList = dataBaseHelper.getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                    }
                }
                // Uses the same pending filter as update_progress: status "0" or "2" with a try
                // count below 2.
                if (CompetencyApp.getInstance().offlineList.size() > 0) {
                    CompetencyApp.getInstance().offline_array.clear();
                    for (int i = 0; i < CompetencyApp.getInstance().offlineList.size(); i++) {
                        if ((CompetencyApp.getInstance().offlineList.get(i).getCheckListStatus().equals("0") || CompetencyApp.getInstance().offlineList.get(i).getCheckListStatus().equals("2")) && Integer.parseInt(CompetencyApp.getInstance().offlineList.get(i).getTryCount()) < 2) {
                            CompetencyApp.getInstance().offline_array.add(CompetencyApp.getInstance().offlineList.get(i));
                        }
                    }
                    if (CompetencyApp.getInstance().offline_array.size() > 0) {
                        progressBar.setVisibility(View.VISIBLE);
                        int number_of_sync = 0;
                        for (int i = 0; i < CompetencyApp.getInstance().offline_array.size(); i++) {
                            if (!CompetencyApp.getInstance().offline_array.get(i).getCheckListStatus().equals("1")) {
                                number_of_sync = number_of_sync + 1;
                            }
                        }
                        if (number_of_sync > 0) {
                            rlSubmitted.setVisibility(View.VISIBLE);
                            tvSubmitted_label.setText(number_of_sync + " Submission(s) - Sync Pending");
                            ShortcutBadger.applyCount(mActivity, CompetencyApp.getInstance().offline_array.size());
                        } else {
                            progressBar.setVisibility(View.GONE);
                            rlSubmitted.setVisibility(View.GONE);
                        }
                        // The list shows every stored submission, synced or not, while the bar
                        // counts only the pending ones.
                        mDeviceSubmissionsAdapter = new SubmissionsAdapter(CompetencyApp.getInstance().offlineList, mActivity);
                        rvDeviceSubmissions.setAdapter(mDeviceSubmissionsAdapter);
                        mDeviceSubmissionsAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        rvDeviceSubmissions.setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.no_result_found).setVisibility(View.GONE);
                    } else {
                        ShortcutBadger.removeCount(mActivity);
                        progressBar.setVisibility(View.GONE);
                        rlSubmitted.setVisibility(View.GONE);
                        mDeviceSubmissionsAdapter = new SubmissionsAdapter(CompetencyApp.getInstance().offlineList, mActivity);
                        rvDeviceSubmissions.setAdapter(mDeviceSubmissionsAdapter);
                        rvDeviceSubmissions.setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.no_result_found).setVisibility(View.GONE);
                    }
                } else {
                    // When the database returns nothing, only the bar is hidden; the list and the
                    // no-result view are left as they were.
                    rlSubmitted.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Uploads one file and then chains to the next one in jsonFiles. Callers must pass
     * jsonFiles.get(0), because the success callback removes the head of the queue, not the entry
     * that matches fileName.
     */
    private void UploadJSON(final String fileName) {
        try {
            String filePath = mActivity.getFilesDir().getAbsolutePath() + "/" + fileName;
            File file = new File(filePath);
            // If the file cannot be opened, the exception is caught at the end of the method. The
            // queue is then left unchanged and no further upload starts.
            final InputStream imageStream = mActivity.getContentResolver().openInputStream(Uri.fromFile(file));
            // available() on the opened stream is the length handed to BlobManager together with
            // the stream.
            final int imageLength = imageStream.available();
            // The Handler is bound to the calling thread's looper. Calls arrive from main-thread
            // callbacks, so the success code below runs on the main thread and can touch jsonFiles
            // and the views.
            final Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocking upload on a worker thread. If it throws, the catch below only
                        // prints the error: the file stays on disk, stays at the head of
                        // jsonFiles, and the chain stops.
                        BlobManager.UploadJSON(imageStream, imageLength, fileName);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (jsonFiles.size() > 0) {
                                    // Removes the head of the queue and then deletes its file from
                                    // internal storage, so a finished file is not queued again by
                                    // a later readfiles.
                                    jsonFiles.remove(0);
                                    File file = new File(mActivity.getFilesDir().getAbsolutePath() + "/" + fileName);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    if (jsonFiles.size() > 0) {
                                        // Recursion keeps the uploads sequential. With a_1.json,
                                        // a_2.json and a_3.json queued, each one starts only after
                                        // the previous upload's callback has removed it.
                                        UploadJSON(jsonFiles.get(0));
                                    }
                                }
                                // Reached after the last file is removed. About 2 seconds later,
                                // if offline_array still holds entries, the submission sync
                                // starts.
                                if (jsonFiles.size() == 0) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (CompetencyApp.getInstance().offline_array != null) {
                                                if (CompetencyApp.getInstance().offline_array.size() > 0) {
                                                    try {
                                                        // The "update_progress" action reaches
                                                        // update_progress_normal, which was registered for
                                                        // it in onResume, not the field named
                                                        // update_progress.
                                                        Intent intent = new Intent("update_progress");
                                                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    try {
                                                        if (mActivity != null) {
                                                            // A second 2-second delay, so the service call
                                                            // happens roughly 4 seconds after the last upload
                                                            // finished.
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        // A running service is asked to post submissions
                                                                        // directly. Otherwise work is enqueued first, and
                                                                        // postSubmission is then called on the instance that
                                                                        // CompetencyApp holds.
                                                                        if (GlobalClass.isMyServiceRunning(BackGroundService.class, mActivity)) {
                                                                            CompetencyApp.getInstance().mBackGroundService.postSubmission(mActivity);
                                                                        } else {
                                                                            BackGroundService.enqueueWork(mActivity, new Intent(mActivity, BackGroundService.class));
                                                                            CompetencyApp.getInstance().mBackGroundService.postSubmission(mActivity);
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }, 2000);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }
                                        }
                                    }, 2000);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initReference() {
        // Caches the host activity for the many later calls that need a Context.
        mActivity = getActivity();
    }

    public DeviceSubmissionsFragment() {
    }

    /**
     * Takes no arguments and puts nothing into a Bundle; all state comes from preferences and the
     * database.
     */
    public static DeviceSubmissionsFragment newInstance() {
        DeviceSubmissionsFragment deviceSubmissionsFragment = new DeviceSubmissionsFragment();
        return deviceSubmissionsFragment;
    }

    // Collects pending "a_*json" files from internal storage and starts uploading the first one
    private void readfiles() {
        // A fresh list replaces any earlier queue, so files left over from a stalled chain are
        // picked up again here.
        jsonFiles = new ArrayList<>();
        if ((mActivity.getFilesDir().list()).length > 0) {
            // list() reads the directory again on each call, so the loop sees a fresh listing
            // every time it reads a name.
            for (int i = 0; i < mActivity.getFilesDir().list().length; i++) {
                // Matching example: "a_12.json" is queued, while "b_12.json" and "a_12.txt" are
                // not. The suffix test has no dot, so "a_12json" would also match.
                if (mActivity.getFilesDir().list()[i].startsWith("a_") && mActivity.getFilesDir().list()[i].endsWith("json")) {
                    jsonFiles.add(mActivity.getFilesDir().list()[i]);
                }
            }
            if (jsonFiles.size() > 0) {
                String filepath = mActivity.getFilesDir().getAbsolutePath() + "/" + jsonFiles.get(0);
                File file = new File(filepath);
                // Only the first file's existence is checked here; later files are opened by
                // UploadJSON as the chain reaches them.
                if (file.exists()) {
                    UploadJSON(jsonFiles.get(0));
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is set only when the context is an Activity; otherwise it keeps its previous
        // value.
        if (context instanceof Activity) {
            initReference();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_submissions, container, false);
        // Needs mActivity, so onAttach must have run first. Every reload checks for null to cover
        // the time before this line.
        dataBaseHelper = new DataBaseHelper(mActivity);
        // The progress overlay stays up until the delayed task in onResume or the update_completed
        // receiver hides it.
        GlobalClass.showFragmentProgressBar(rootView, mActivity);
        // Finds the views before any receiver can touch them, because registration happens later,
        // in onResume.
        setBodyUI(false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Resetting the flag after unregistering lets onResume register everything again when
            // the view is recreated.
            if (receiver_registered) {
                networkAvailability.unregisterNetworkAvailability(mActivity, receiver);
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(update_progress);
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(update_completed);
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(update_completed_normal);
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(update_progress_normal);
                receiver_registered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the list, bar, label and progress views, and turns on pull-to-refresh. The list is
     * set up only when the ProfileSpecialtyName preference is not the literal string "null".
     */
    private void setBodyUI(boolean mActivityResultForSearch) {
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        rlSubmitted = rootView.findViewById(R.id.bottom_synced);
        tvSubmitted_label = rootView.findViewById(R.id.bottom_synced_text);
        progressBar = rootView.findViewById(R.id.progress_bar);
        rvDeviceSubmissions = rootView.findViewById(R.id.check_list_recycler_view);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        if (!PreferenceHelper.CallSavedPreferences(PreferenceHelper.ProfileSpecialtyName, mActivity).equals("null")) {
            try {
                rootView.findViewById(R.id.no_result_found).setVisibility(View.GONE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
                rvDeviceSubmissions.setLayoutManager(layoutManager);
                rvDeviceSubmissions.setItemAnimator(new DefaultItemAnimator());
                // An adapter is created here only if none exists yet; later reloads replace it
                // with a new one.
                if (mDeviceSubmissionsAdapter == null) {
                    mDeviceSubmissionsAdapter = new SubmissionsAdapter(CompetencyApp.getInstance().offlineList, mActivity);
                    rvDeviceSubmissions.setAdapter(mDeviceSubmissionsAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Skips the reload when the fragment is no longer attached to its activity.
        if (isAdded()) {
            isPullRefresh = true;
            swipeRefreshLayout.setRefreshing(true);
            try {
                if (dataBaseHelper != null) {
                    if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor, mActivity)) {
                        CompetencyApp.getInstance().offlineList = dataBaseHelper.getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_PreceptorId, mActivity));
                    } else {
                        CompetencyApp.getInstance().offlineList = dataBaseHelper.getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                    }
                }
                if (CompetencyApp.getInstance().offlineList.size() > 0) {
                    mDeviceSubmissionsAdapter = new SubmissionsAdapter(CompetencyApp.getInstance().offlineList, mActivity);
                    rvDeviceSubmissions.setAdapter(mDeviceSubmissionsAdapter);
                    mDeviceSubmissionsAdapter.notifyDataSetChanged();
                    // The spinner is stopped on every path, including the catch below, so the
                    // refresh indicator cannot stay spinning after an error.
                    swipeRefreshLayout.setRefreshing(false);
                    rvDeviceSubmissions.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.no_result_found).setVisibility(View.GONE);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    rvDeviceSubmissions.setVisibility(View.GONE);
                    rootView.findViewById(R.id.no_result_found).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Network-change receiver, registered through NetworkAvailability in onResume. It refreshes
     * the session, reloads the list and starts pending uploads.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to false, so a broadcast without "noConnectivity" is handled as
            // connected.
            if (!intent.getBooleanExtra("noConnectivity", false)) {
                try {
                    if (NetworkFactory.getInstance().isNetworkAvailable(mActivity)) {
                        // Log in again when the stored login time is too old
                        long minutes = TimeUtils.compareTwoTimeStamps(new Timestamp(System.currentTimeMillis()), new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, getActivity())));
                        // The threshold compares the value TimeUtils.compareTwoTimeStamps returns:
                        // 56 triggers a new login with the stored email and password, while 55
                        // does not.
                        if (minutes > 55) {
                            CompetencyApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, getActivity()), PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, getActivity()));
                        }
                        // The reload and upload start run on the main thread 2 seconds later,
                        // whether or not the login call has finished by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (dataBaseHelper != null) {
                                    if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor, mActivity)) {
                                        CompetencyApp.getInstance().offlineList = dataBaseHelper.getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_PreceptorId, mActivity));
                                    } else {
                                        CompetencyApp.getInstance().offlineList = dataBaseHelper.getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                                    }
                                }
                                if (CompetencyApp.getInstance().offlineList.size() > 0) {
                                    CompetencyApp.getInstance().offline_array.clear();
                                    for (int i = 0; i < CompetencyApp.getInstance().offlineList.size(); i++) {
                                        if ((CompetencyApp.getInstance().offlineList.get(i).getCheckListStatus().equals("0") || CompetencyApp.getInstance().offlineList.get(i).getCheckListStatus().equals("2")) && Integer.parseInt(CompetencyApp.getInstance().offlineList.get(i).getTryCount()) < 2) {
                                            CompetencyApp.getInstance().offline_array.add(CompetencyApp.getInstance().offlineList.get(i));
                                        }
                                    }
                                    if (CompetencyApp.getInstance().offlineList.size() > 0) {
                                        mDeviceSubmissionsAdapter = new SubmissionsAdapter(CompetencyApp.getInstance().offlineList, mActivity);
                                        rvDeviceSubmissions.setAdapter(mDeviceSubmissionsAdapter);
                                        mDeviceSubmissionsAdapter.notifyDataSetChanged();
                                        swipeRefreshLayout.setRefreshing(false);
                                        rvDeviceSubmissions.setVisibility(View.VISIBLE);
                                        rootView.findViewById(R.id.no_result_found).setVisibility(View.GONE);
                                    } else {
                                        rvDeviceSubmissions.setVisibility(View.GONE);
                                        rootView.findViewById(R.id.no_result_found).setVisibility(View.VISIBLE);
                                    }
                                    int number_of_sync = 0;
                                    for (int i = 0; i < CompetencyApp.getInstance().offline_array.size(); i++) {
                                        if (!CompetencyApp.getInstance().offline_array.get(i).getCheckListStatus().equals("1")) {
                                            number_of_sync = number_of_sync + 1;
                                        }
                                    }
                                    // Uploads start only when at least one submission passed the
                                    // pending filter; readfiles then rebuilds the queue from disk.
                                    if (number_of_sync > 0) {
                                        readfiles();
                                    }
                                }
                            }
                        }, 2000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Shows a message with a single Ok button. Pressing Ok stores "DataSubmit" under
     * PresenterSubmit, and while that value is stored, every onResume calls setBodyUI(true).
     */
    public void DialogShow(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(msg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                PreferenceHelper.savePreferences(PreferenceHelper.PresenterSubmit, "DataSubmit", mActivity);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Action mapping: update_progress listens for "retry_progress", update_completed for
        // "retry_completed", update_completed_normal for "upload_completed", and
        // update_progress_normal for "update_progress".
        if (!receiver_registered) {
            networkAvailability = NetworkAvailability.getInstance();
            networkAvailability.registerNetworkAvailability(mActivity, receiver);
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(update_progress, new IntentFilter("retry_progress"));
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(update_completed, new IntentFilter("retry_completed"));
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(update_completed_normal, new IntentFilter("upload_completed"));
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(update_progress_normal, new IntentFilter("update_progress"));
            receiver_registered = true;
        }
        // MultiChoice_Data is reset to "0" on every resume.
        PreferenceHelper.savePreferences(PreferenceHelper.MultiChoice_Data, "0", mActivity);
        if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.PresenterSubmit, mActivity).equalsIgnoreCase("DataSubmit")) {
            setBodyUI(true);
        }
        // After 2 seconds, the list is reloaded and the overlay shown in onCreateView is hidden in
        // both branches, whether or not any submissions exist.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dataBaseHelper != null) {
                        if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor, mActivity)) {
                            CompetencyApp.getInstance().offlineList = dataBaseHelper.getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_PreceptorId, mActivity));
                        } else {
                            CompetencyApp.getInstance().offlineList = dataBaseHelper.getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                        }
                    }
                    if (CompetencyApp.getInstance().offlineList.size() > 0) {
                        GlobalClass.hideFragmentProgressBar(rootView, mActivity);
                        mDeviceSubmissionsAdapter = new SubmissionsAdapter(CompetencyApp.getInstance().offlineList, mActivity);
                        rvDeviceSubmissions.setAdapter(mDeviceSubmissionsAdapter);
                        mDeviceSubmissionsAdapter.notifyDataSetChanged();
                        rvDeviceSubmissions.setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.no_result_found).setVisibility(View.GONE);
                    } else {
                        GlobalClass.hideFragmentProgressBar(rootView, mActivity);
                        rvDeviceSubmissions.setVisibility(View.GONE);
                        rootView.findViewById(R.id.no_result_found).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
        Timestamp t1 = new Timestamp(System.currentTimeMillis());
        Timestamp t2 = new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, getActivity()));

        // Log in again when the stored login time is too old
        long minutes = TimeUtils.compareTwoTimeStamps(t1, t2);
        if (minutes > 55) {
            CompetencyApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, getActivity()), PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, getActivity()));
        }
    }
}
