/*
 * Shows a preceptor's paged list of learners, filtered by cohort and search text, and lets one
 * learner be picked and saved before `PreceptorHomeActivity` opens. It also reports and pushes
 * offline submissions that are still pending. `onResume` loads pending records from
 * `DataBaseHelper` into `CompetencyApp`'s `offline_array` and counts them. When the count is above
 * zero, `readfiles` uploads the `a_*json` files one after another through `UploadJSON`, then hands
 * over to `BackGroundService`. Four broadcast receivers, registered in `onResume` and released in
 * `onDestroyView`, update the sync bar, reload an empty list after a token refresh, and restart
 * uploads when connectivity returns. Learner data flows `getCohortList` → `getNewLearnersList` →
 * `learnerItems` → `LearnerListAdapter`.
 */
package com.ems.competency.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.RequestManager;
import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.home.PreceptorHomeActivity;
import com.ems.competency.model.SpecialityNameResponse;
import com.ems.competency.model.response.CohortItem;
import com.ems.competency.model.response.GetSpecialityByIdData;
import com.ems.competency.model.response.LearnerItem;
import com.ems.competency.utility.BackGroundService;
import com.ems.competency.utility.BlobManager;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.DialogFactory;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.NetworkAvailability;
import com.ems.competency.utility.NetworkFactory;
import com.ems.competency.utility.OnLoadMoreListener;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.RTPermissionHelper;
import com.ems.competency.utility.TimeUtils;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.File;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import me.leolin.shortcutbadger.ShortcutBadger;
import com.android.volley.toolbox.Volley;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bumptech.glide.request.RequestOptions;
import com.android.volley.toolbox.StringRequest;

/**
 * `onAttach` must run before `onCreateView`, because `initReference` sets `mActivity` there and
 * view setup, the database helper and every request use it. Paging state (`page`, `item_per_page`,
 * `isPullRefresh`, `loading`) is shared by the scroll listener, the spinner, the search box, pull
 * refresh and the receivers, and each of them resets it before calling `getNewLearnersList`.
 */
public class PreceptorHomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "PreceptorHomeFragment";
    /**
     * Set by `onResume` after the four receivers are registered and cleared by `onDestroyView`
     * after they are released, so the receivers stay registered across pause and resume and are
     * not registered twice.
     */
    public boolean receiver_registered;
    public boolean Dialg_flag = false;
    private Spinner select_cohort_spinner;
    private SearchView search_view;
    private RecyclerView recyclerView;
    private TextView no_result_found;
    private TextView Save;
    private ArrayAdapter spinnerAdapter;
    private RelativeLayout Bottom_Bar;
    RelativeLayout bottom_synced;
    private TextView Bottom_text, bottom_synced_text;
    private ProgressBar syncProgress;
    private View root_view;
    private Activity mActivity;
    /**
     * Filled by `getCohortList` in response order, so the entry at index i is the cohort shown at
     * spinner position i + 1; position 0 is the "All Cohorts" entry.
     */
    private ArrayList<CohortItem> cohortItemArrayList = new ArrayList<>();
    /**
     * Holds at most one entry, a copy of the learner last tapped in the list with its selected
     * flag set; the adapter clears it before each add, and the Save button reads element 0.
     */
    private ArrayList<LearnerItem> local_choice_array = new ArrayList<>();
    private ArrayList<SpecialityNameResponse> Specilist_data_list;
    private ArrayList<String> spinner_array = new ArrayList<>();
    SwipeRefreshLayout swipe_refresh_layout;
    LearnerListAdapter learnerListAdapter;
    /**
     * Filled on each downward scroll to decide whether the end of the list is reached.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * `page` is the next page to request and `item_per_page` is the page size in the URL; every
     * new query resets them to 1 and 20, and only a successful non-empty response advances `page`.
     */
    private int page = 1, item_per_page = 20;
    /**
     * Zero means no cohort filter, and then the `cohortId` parameter is sent empty.
     */
    private int mCohortId = 0;
    /**
     * Sent URL-encoded as `SearchText`; only the search box's watcher and close button change it.
     */
    private String mSearchText = "";
    /**
     * When true, the next successful response replaces the whole list instead of appending to it,
     * and the first-page progress bar is skipped because another indicator is already shown.
     */
    private boolean isPullRefresh;
    private PopupWindow popupWindow;
    /**
     * Number of entries in `offline_array` whose checklist status is not "1"; `onResume` and
     * `update_progress` recompute it, and `receiver` reads it to decide whether to upload.
     */
    int count;
    /**
     * Upload queue of file names; index 0 is always the file in flight, and `UploadJSON` removes
     * it only after its upload succeeds.
     */
    ArrayList<String> jsonFiles;
    private String history_count;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Gate for load-more: set true when the end of the list triggers a fetch, and cleared only by
     * a full page or a failed request.
     */
    boolean loading;
    EditText et_search;
    ImageView iv_close;
    LinearLayout ll_search_container;

    private TextView All_Specialties;
    private DataBaseHelper dataBaseHelper;

    private NetworkAvailability networkAvailability;

    // used pool for loading page
    ArrayList<LearnerItem> learnerItems = new ArrayList<>();

    /**
     * Handles the local "update_progress" broadcast, which this fragment itself sends after it
     * starts uploads. It refreshes the pending-sync bar, the spinner and the launcher badge from
     * the current `offline_array`.
     */
    BroadcastReceiver update_progress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "update_progress called");
                if (CompetencyApp.getInstance().offline_array.size() > 0) {
                    syncProgress.setVisibility(View.VISIBLE);
                    ShortcutBadger.applyCount(mActivity, CompetencyApp.getInstance().offline_array.size());
                    // Only entries whose status is not "1" are counted; for example, statuses "0",
                    // "2" and "1" give count 2 and the text "2 Submission(s) - Sync Pending". The
                    // badge always shows the full array size.
                    count = 0;
                    for (int i = 0; i < CompetencyApp.getInstance().offline_array.size(); i++) {
                        if (CompetencyApp.getInstance().offline_array.get(i).getCheckListStatus().equals("1")) {
                            // Do nothing
                        } else {
                            count = count + 1;
                        }
                    }
                    if (count > 0) {
                        bottom_synced.setVisibility(View.VISIBLE);
                        syncProgress.setVisibility(View.VISIBLE);
                        bottom_synced_text.setText(count + " Submission(s) - Sync Pending");
                        ShortcutBadger.applyCount(mActivity, CompetencyApp.getInstance().offline_array.size());
                    }
                } else {
                    // With nothing queued, the badge is cleared and both the spinner and the sync
                    // bar are hidden.
                    ShortcutBadger.removeCount(mActivity);
                    syncProgress.setVisibility(View.INVISIBLE);
                    bottom_synced.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered in `onResume` under the action "upload_completed", not "update_completed". It
     * clears the badge and hides the sync bar and spinner without looking at `offline_array`.
     */
    BroadcastReceiver update_completed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "update_completed called");
                ShortcutBadger.removeCount(mActivity);
                syncProgress.setVisibility(View.INVISIBLE);
                bottom_synced.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered for "token_updated". It reloads page 1 with a fresh page size of 20 only when the
     * device is online and the list is still empty, so a list that loaded earlier is not replaced.
     */
    BroadcastReceiver token_updated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "update_completed called");
                if (GlobalClass.isInternetPresent(mActivity)) {
                    if (learnerItems.size() == 0) {
                        GlobalClass.showFragmentProgressBar(root_view, mActivity);
                        page = 1;
                        item_per_page = 20;
                        isPullRefresh = true;
                        getNewLearnersList();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Watches connectivity changes through `NetworkAvailability`. The extra defaults to false, so
     * a broadcast without it counts as connected.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (!noConnectivity) {
                try {
                    if (NetworkFactory.getInstance().isNetworkAvailable(mActivity)) {
                        // The saved login time is compared with now through `TimeUtils`; when the
                        // result is above 55, `User_Login_First` logs in again with the saved
                        // email and password before any upload starts.
                        if (TimeUtils.compareTwoTimeStamps(new Timestamp(System.currentTimeMillis()),
                                new Timestamp(PreferenceHelper.CallSavedPreferencesLong(
                                        PreferenceHelper.Login_Time, getActivity()))) > 55) {
                            CompetencyApp.getInstance().User_Login_First(
                                    PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email,
                                            getActivity()),
                                    PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password,
                                            getActivity()));
                        }
                        // `count` holds the value from the last `onResume` or `update_progress`,
                        // so uploads restart only when submissions were pending at that time. The
                        // "update_progress" broadcast then refreshes the sync bar.
                        if (count > 0) {
                            readfiles();
                            try {
                                syncProgress.setVisibility(View.VISIBLE);
                                Intent intent1 = new Intent("update_progress");
                                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private boolean specialist = true;
    private ArrayList<GetSpecialityByIdData> SpecialityByOrgId = new ArrayList<>();

    /**
     * Hides the bottom bar 4000 ms after `setBodyUI` runs; the handler is created on the thread
     * that calls it, which here is the main thread.
     */
    private void HideBottomFields() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bottom_Bar.setVisibility(View.GONE);
            }
        }, 4000);
    }

    /**
     * Uploads one JSON file from the app's files directory and, on success, chains to the next
     * name in `jsonFiles`, so at most one upload of the chain runs at a time. When the queue
     * empties, it triggers submission posting.
     */
    private void UploadJSON(final String fileName) {
        try {
            final String path = mActivity.getFilesDir().getAbsolutePath() + "/" + fileName;
            File file = new File(path);
            final ContentResolver cr = mActivity.getContentResolver();
            // The file is opened through the `ContentResolver` with a file URI, and `available()`
            // is taken as the byte length passed to `BlobManager`.
            final InputStream imageStream = cr.openInputStream(Uri.fromFile(file));
            final int imageLength = imageStream.available();

            // Created on the calling (main) thread, so the posted runnables below touch
            // `jsonFiles`, the files and the service from that thread, not from the worker.
            final Handler handler = new Handler();
            final Thread th1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocking network work runs on the new thread; the success block that
                        // follows is posted only if this call returns without throwing.
                        BlobManager.UploadJSON(imageStream, imageLength, fileName);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Removes the finished head of the queue and deletes its file,
                                // then starts the new head. For example, a queue of three files is
                                // uploaded and deleted in three chained calls.
                                if (jsonFiles.size() > 0) {
                                    jsonFiles.remove(0);
                                    File file1 = new File(mActivity.getFilesDir().getAbsolutePath() + "/" + fileName);
                                    if (file1.exists()) {
                                        file1.delete();
                                    }
                                    if (jsonFiles.size() > 0) {
                                        UploadJSON(jsonFiles.get(0));
                                    }
                                }
                                // After the last file, and after 2000 ms, the background service
                                // is asked to post submissions if `offline_array` still has
                                // entries. A second 2000 ms delay follows before the call.
                                if (jsonFiles.size() == 0) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (CompetencyApp.getInstance().offline_array != null &&
                                                    CompetencyApp.getInstance().offline_array.size() > 0) {
                                                try {
                                                    if (mActivity != null) {
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    // If the service is not running, `enqueueWork`
                                                                    // starts it first; both branches then call
                                                                    // `postSubmission` through the instance held by
                                                                    // `CompetencyApp`.
                                                                    if (GlobalClass.isMyServiceRunning(BackGroundService.class, mActivity)) {
                                                                        CompetencyApp.getInstance().mBackGroundService.
                                                                                postSubmission(mActivity);
                                                                    } else {
                                                                        BackGroundService.enqueueWork(mActivity, new Intent(
                                                                                mActivity,
                                                                                BackGroundService.class));
                                                                        CompetencyApp.getInstance().mBackGroundService.
                                                                                postSubmission(mActivity);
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
                                    }, 2000);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        e.getMessage();
                        // An upload failure posts an empty runnable and ends the chain. The failed
                        // file and the rest of `jsonFiles` stay on disk, and the next `readfiles`
                        // call picks them up again.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }
            });
            th1.start();
        } catch (Exception e) {
            // If the file cannot be opened, nothing is uploaded, and the chain stops at this file.
            e.getMessage();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * `mActivity` is set only when the context is an `Activity`; the rest of the fragment uses
     * that field instead of calling `getActivity` each time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            initReference();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating and wiring the views here means every view recreation runs `setBodyUI` again,
        // which refetches cohorts and re-attaches the existing adapter.
        root_view = inflater.inflate(R.layout.fragment_home_preceptor, container, false);
        dataBaseHelper = new DataBaseHelper(mActivity);
        setBodyUI(false);
        return root_view;
    }

    /**
     * Releases the connectivity receiver and the three local receivers, then clears the flag so
     * the next `onResume` registers them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (receiver_registered) {
                networkAvailability.unregisterNetworkAvailability(mActivity, receiver);
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(update_progress);
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(update_completed);
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(token_updated);
                receiver_registered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initReference() {
        mActivity = getActivity();
    }

    /**
     * Creates the fragment with no arguments; all state comes from preferences and network calls.
     */
    public static PreceptorHomeFragment newInstance() {
        PreceptorHomeFragment preceptorHomeFragment = new PreceptorHomeFragment();
        return preceptorHomeFragment;
    }

    /**
     * Shown by Save when no learner in `local_choice_array` is marked selected.
     */
    private void noLearnerSelected() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mActivity);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage("Please select a learner to continue");
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        // show it
        alertDialogBuilder.show();
    }

    /**
     * Rebuilds `jsonFiles` from the files directory and starts the upload chain with the first
     * match. With no matches, it goes straight to the delayed service hand-over.
     */
    private void readfiles() {
        jsonFiles = new ArrayList<>();
        if (mActivity.getFilesDir().list().length > 0) {
            for (int j = 0; j < mActivity.getFilesDir().list().length; j++) {
                // A name must start with "a_" and end with "json"; for example, "a_12.json" is
                // queued while "b_12.json" and "a_12.txt" are not.
                if (mActivity.getFilesDir().list()[j].startsWith("a_") &&
                        mActivity.getFilesDir().list()[j].endsWith("json")) {
                    jsonFiles.add(mActivity.getFilesDir().list()[j]);
                }
            }
        }
        // Only the first file is started here; `UploadJSON` walks the rest of the queue itself
        // after each success.
        if (jsonFiles.size() > 0) {
            final String path = mActivity.getFilesDir().getAbsolutePath() + "/" +
                    jsonFiles.get(0);
            File file = new File(path);
            if (file.exists()) {
                UploadJSON(jsonFiles.get(0));
            }
        } else {
            // Same hand-over as at the end of `UploadJSON`, but after 500 ms instead of 2000 ms,
            // and then a further 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CompetencyApp.getInstance().offline_array != null &&
                            CompetencyApp.getInstance().offline_array.size() > 0) {
                        try {
                            if (mActivity != null) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (GlobalClass.isMyServiceRunning(BackGroundService.class, mActivity)) {
                                                CompetencyApp.getInstance().mBackGroundService.
                                                        postSubmission(mActivity);
                                            } else {
                                                BackGroundService.enqueueWork(mActivity, new Intent(
                                                        mActivity,
                                                        BackGroundService.class));
                                                CompetencyApp.getInstance().mBackGroundService.
                                                        postSubmission(mActivity);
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
            }, 500);
        }
    }

    /**
     * Finds every view, sets up the list, the paging, the search box, the spinner and the Save
     * button, and starts the cohort fetch. It runs from `onCreateView` and again from `onResume`
     * after `DialogShow`'s preference is set.
     */
    private void setBodyUI(boolean restore) {
        // Position 0 of the spinner is this fixed entry, which is why cohort `i` is stored at
        // position `i + 1`.
        spinner_array.add("All Cohorts");

        // When write-storage permission is missing, `RTPermissionHelper` is asked to request
        // permissions from the activity.
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            RTPermissionHelper mRTPermissionHelper = new RTPermissionHelper();
            mRTPermissionHelper.getPermissionAllowedForLocation(mActivity);
        }

        swipe_refresh_layout = (SwipeRefreshLayout) root_view.findViewById(R.id.swipe_refresh_layout);
        Bottom_Bar = (RelativeLayout) root_view.findViewById(R.id.bottom_bar);
        Bottom_text = (TextView) root_view.findViewById(R.id.bottom_textview);
        bottom_synced = (RelativeLayout) root_view.findViewById(R.id.bottom_synced);
        bottom_synced_text = (TextView) root_view.findViewById(R.id.bottom_synced_text);
        syncProgress = (ProgressBar) root_view.findViewById(R.id.syncProgress);
        ll_search_container = root_view.findViewById(R.id.ll_search_container);
        et_search = root_view.findViewById(R.id.et_search);
        iv_close = root_view.findViewById(R.id.iv_close);
        recyclerView = (RecyclerView) root_view.findViewById(R.id.recycler_view);
        select_cohort_spinner = (Spinner) root_view.findViewById(R.id.select_cohort_spinner);
        search_view = (SearchView) root_view.findViewById(R.id.search_view);
        no_result_found = (TextView) root_view.findViewById(R.id.no_result_found);
        Save = (TextView) root_view.findViewById(R.id.presetation_save);

        // This fragment is the refresh listener, so a pull calls `onRefresh`; all three colour
        // slots use the primary colour.
        swipe_refresh_layout.setEnabled(true);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimary, R.color.colorPrimary);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Checks for the end of the list on downward scrolls only, and calls `onLoadMore` once per
        // fetch because `loading` stays true until a full page or an error clears it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // For example, 8 visible rows with the first one at position 12 and 20 rows in
                    // total give 8 + 12 ≥ 20, which triggers a fetch of the next page.
                    if (!loading && (visibleItemCount + pastVisiblesItems) >=
                            totalItemCount) {
                        loading = true;
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        });

        // An adapter kept from an earlier view is re-attached with its rows. Otherwise a new
        // adapter is built around the same `learnerItems` list object.
        if (learnerListAdapter != null) {
            recyclerView.setAdapter(learnerListAdapter);
            learnerListAdapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            learnerListAdapter = new LearnerListAdapter(learnerItems, mActivity);
            recyclerView.setAdapter(learnerListAdapter);
        }

        // Set after the scroll listener is added; the listener checks for null, so a scroll before
        // this line does nothing.
        setOnLoadMoreListener();

        // When offline, no list request is made here; `getCohortList` loads page 1 of learners
        // after the cohorts arrive.
        if (GlobalClass.isInternetPresent(mActivity)) {
            getCohortList();
        }

        // Builds the spinner from `spinner_array`, which at this point may hold only "All Cohorts"
        // until the cohort response rebuilds it.
        spinnerValueSet();

        HideBottomFields();

        InputMethodManager imm = (InputMethodManager)
                mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Tapping anywhere in the search container focuses the text field and asks the input
        // method to show the keyboard.
        ll_search_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.requestFocus();
                if (imm != null) {
                    imm.showSoftInputFromInputMethod(v.getWindowToken(), 0);
                }
            }
        });

        // Acts only when the box holds non-blank text: it hides the keyboard, clears the text and
        // reloads the unfiltered first page. Clearing the text also runs the watcher's empty
        // branch, which reloads as well.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!et_search.getText().toString().trim().isEmpty()) {
                    // hide keyboard
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    et_search.setText("");
                    page = 1;
                    item_per_page = 20;
                    mSearchText = "";
                    getNewLearnersList();
                }
            }
        });

        // The close icon is visible only while the box holds non-blank text; `afterTextChanged`
        // decides whether a new query is sent.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!et_search.getText().toString().trim().isEmpty()) {
                    iv_close.setVisibility(View.VISIBLE);
                } else {
                    iv_close.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only more than three trimmed characters start a search: "abc" sends nothing,
                // "abcd" sends SearchText=abcd. A blank box reloads without a filter. At 1 to 3
                // characters, `mSearchText` keeps its last value.
                if (s.toString().trim().length() > 3) {
                    mSearchText = s.toString().trim();
                    page = 1;
                    item_per_page = 20;
                    getNewLearnersList();
                } else if (s.toString().trim().isEmpty()) {
                    page = 1;
                    item_per_page = 20;
                    mSearchText = "";
                    getNewLearnersList();
                }
            }
        });

        // Hides the keyboard, then either saves the picked learner and opens
        // `PreceptorHomeActivity`, or shows the no-learner alert.
        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalClass.HideKeyborad(mActivity);
                boolean flag = false;
                // Only element 0 is checked, and it must carry the selected flag set by the
                // adapter's click handler.
                if (local_choice_array != null && local_choice_array.size() > 0) {
                    if (local_choice_array.get(0).isSelected()) {
                        flag = true;
                        // Another learner starts on their own first speciality, not on the one
                        // saved while the previous learner was shown.
                        if (!String.valueOf(local_choice_array.get(0).getId()).equals(
                                PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity))) {
                            PreferenceHelper.savePreferences(PreferenceHelper.Speciality_name, "0", mActivity);
                            PreferenceHelper.savePreferences(PreferenceHelper.Speciality_id, "0", mActivity);
                        }
                        // The picked learner's id, email and display name ("last, first") replace
                        // the stored `Login_userId`, `User_Email` and `User_Name`; the next screen
                        // reads the name from the "learner_name" extra.
                        PreferenceHelper.savePreferences(PreferenceHelper.Login_userId,
                                String.valueOf(local_choice_array.get(0).getId()),
                                mActivity);
                        PreferenceHelper.savePreferences(PreferenceHelper.User_Email,
                                String.valueOf(local_choice_array.get(0).getEmail()),
                                mActivity);
                        PreferenceHelper.savePreferences(PreferenceHelper.User_Name,
                                String.valueOf(local_choice_array.get(0).getUserName()),
                                mActivity);
                        Intent mIntent = new Intent(mActivity, PreceptorHomeActivity.class);
                        mIntent.putExtra("learner_name", local_choice_array.get(0).getUserName());
                        startActivity(mIntent);
                        mActivity.overridePendingTransition(R.anim.slide_forward_left_to_right,
                                R.anim.slide_forward_right_to_left);
                    }
                }
                // `flag` stays false when the list is empty or element 0 is not selected, and both
                // cases show the same alert.
                if (!flag) {
                    noLearnerSelected();
                }
            }
        });
    }

    /**
     * Each load-more adds a null footer row, which the adapter shows as a progress item, and
     * requests the page held in `page`.
     */
    private void setOnLoadMoreListener() {
        onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The footer is added in a posted runnable rather than inside the scroll callback,
                // so the adapter is not changed while RecyclerView is dispatching the scroll. The
                // request below is sent before that runnable runs.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        learnerItems.add(null);
                        learnerListAdapter.notifyItemInserted(learnerItems.size() - 1);
                    }
                });
                getNewLearnersList();
            }
        };
    }

    /**
     * Reads the theme's action bar height and opens the dropdown that many pixels minus 10 below
     * the spinner. It then installs a new adapter over `spinner_array`; `getCohortList` calls this
     * again after refilling the array.
     */
    private void spinnerValueSet() {
        TypedArray styledAttributes = mActivity.getTheme()
                .obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});

        int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
        select_cohort_spinner.setDropDownVerticalOffset(mActionBarSize - 10);
        spinnerAdapter = new ArrayAdapter<String>(mActivity,
                R.layout.row_forward_spinner,
                R.id.tv_text, spinner_array);
        select_cohort_spinner.setAdapter(spinnerAdapter);
        // Selecting position 0 here can fire `onItemSelected` for "All Cohorts", which reloads
        // only if a cohort filter was active, so rebuilding the spinner also resets the filter.
        select_cohort_spinner.setSelection(0);
        select_cohort_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Matching is by the displayed label, so a cohort whose name is exactly "All
                    // Cohorts" would take the unfiltered branch.
                    if (!parent.getItemAtPosition(position).toString().equals("All Cohorts")) {
                        int selectedCohortId = mCohortId;
                        // Spinner position p maps to cohort index p − 1; for example, with ["All
                        // Cohorts", "Alpha", "Beta"], position 2 picks "Beta". The list reloads
                        // only when that cohort's id differs from the current one.
                        if (cohortItemArrayList.size() > 0 && cohortItemArrayList.get(position - 1).getCohortId() != selectedCohortId) {
                            mCohortId = cohortItemArrayList.get(position - 1).getCohortId();
                            page = 1;
                            item_per_page = 20;
                            isPullRefresh = true;
                            GlobalClass.showFragmentProgressBar(root_view, mActivity);
                            getNewLearnersList();
                        }
                    } else {
                        // Choosing "All Cohorts" reloads only when a cohort filter was set, so the
                        // initial selection at startup sends no request.
                        if (mCohortId > 0) {
                            mCohortId = 0;
                            page = 1;
                            item_per_page = 20;
                            isPullRefresh = true;
                            GlobalClass.showFragmentProgressBar(root_view, mActivity);
                            getNewLearnersList();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows a message with an Ok button. Ok saves `PresenterSubmit` as "DataSubmit", and that
     * value makes the next `onResume` call `setBodyUI` again.
     */
    public void DialogShow(String Search_name) {
        AlertDialog.Builder Dialog_Box = new AlertDialog.Builder(mActivity);
        Dialog_Box.setMessage(Search_name);
        Dialog_Box.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PreferenceHelper.savePreferences(PreferenceHelper.PresenterSubmit, "DataSubmit", mActivity);
                    }
                });
        AlertDialog alertDialog = Dialog_Box.create();
        alertDialog.show();
    }

    @Override
    public void onRefresh() {
        if (GlobalClass.isInternetPresent(mActivity)) {
            page = 1;
            // A pull refresh reloads every row already shown, in one request. Page goes back to 1
            // and the page size becomes the current row count, so 60 loaded rows give
            // page=1&pageSize=60 instead of three pages of 20. An empty list asks for 20.
            item_per_page = learnerItems.size() > 0 ? learnerItems.size() : 20;
            isPullRefresh = true;
            swipe_refresh_layout.setRefreshing(true);
            getNewLearnersList();
            // The Save button is hidden because the refreshed rows replace those the last
            // selection was made from.
            Save.setVisibility(View.GONE);
        } else {
            // When offline, the pull indicator is stopped at once and the list is kept as it is.
            swipe_refresh_layout.setRefreshing(false);
        }
    }

    /**
     * Registers receivers once, rebuilds the offline queue from the database, refreshes the login
     * if needed, and starts uploads when submissions are pending.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!receiver_registered) {
            networkAvailability = NetworkAvailability.getInstance();
            networkAvailability.registerNetworkAvailability(mActivity, receiver);

            LocalBroadcastManager.getInstance(mActivity).registerReceiver(update_progress, new IntentFilter("update_progress"));

            LocalBroadcastManager.getInstance(mActivity).registerReceiver(update_completed, new IntentFilter("upload_completed"));

            LocalBroadcastManager.getInstance(mActivity).registerReceiver(token_updated, new IntentFilter("token_updated"));

            receiver_registered = true;
        }

        try {
            if (dataBaseHelper != null) {
                // Old records are removed before the preceptor's submissions are read into
                // `offlineList`, which `offline_array` is then rebuilt from.
                dataBaseHelper.DeleteOlderRecord();
                CompetencyApp.getInstance().offlineList = dataBaseHelper.getSubmitData(
                        PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_PreceptorId,
                                mActivity));
                count = 0;
                if (CompetencyApp.getInstance().offlineList.size() > 0) {
                    CompetencyApp.getInstance().offline_array.clear();
                    for (int i = 0; i < CompetencyApp.getInstance().offlineList.size(); i++) {
                        // Records with status "0" or "2" and a try count below 2 are queued:
                        // status "2" with try count "1" is kept, status "0" with try count "2" is
                        // dropped. A try count that is not an integer throws, and the rest of this
                        // block is skipped.
                        if (CompetencyApp.getInstance().offlineList.get(i).getCheckListStatus().equals("0") ||
                                CompetencyApp.getInstance().offlineList.get(i).getCheckListStatus().equals("2")) {
                            if (Integer.parseInt(CompetencyApp.getInstance().offlineList.get(i).getTryCount()) < 2) {
                                CompetencyApp.getInstance()
                                        .offline_array.add(CompetencyApp.getInstance().offlineList.get(i));
                            }
                        }
                    }

                    // Counts queued entries whose status is not "1"; since only "0" and "2" were
                    // added above, this normally equals the queue size.
                    for (int i = 0; i < CompetencyApp.getInstance().offline_array.size(); i++) {
                        if (CompetencyApp.getInstance().offline_array.get(i).getCheckListStatus().equals("1")) {
                            // Do nothing
                        } else {
                            count = count + 1;
                        }
                    }

                    // The bar and the badge appear only when something is pending; a zero count
                    // leaves the bar as it was.
                    if (count > 0) {
                        bottom_synced.setVisibility(View.VISIBLE);
                        bottom_synced_text.setText(count + " Submission(s) - Sync Pending");
                        ShortcutBadger.applyCount(mActivity, CompetencyApp.getInstance().offline_array.size());
                    }
                } else {
                    bottom_synced.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same re-login rule as in the connectivity receiver: a result above 55 logs in again with
        // the saved credentials.
        if (TimeUtils.compareTwoTimeStamps(new Timestamp(System.currentTimeMillis()),
                new Timestamp(PreferenceHelper.CallSavedPreferencesLong(
                        PreferenceHelper.Login_Time, getActivity()))) > 55) {
            CompetencyApp.getInstance().User_Login_First(
                    PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email,
                            getActivity()),
                    PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password,
                            getActivity()));
        }

        // `MultiChoice_Data` is reset to "0" on every resume.
        PreferenceHelper.savePreferences(PreferenceHelper.MultiChoice_Data, "0", mActivity);
        // Rebuilds the screen when `DialogShow`'s Ok stored "DataSubmit"; the stored value is not
        // reset here, so each later resume rebuilds again.
        if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.PresenterSubmit,
                mActivity).equalsIgnoreCase("DataSubmit")) {
            setBodyUI(true);
        }

        // Starts uploads and sends "update_progress" so the receiver redraws the bar with the same
        // count.
        if (count > 0) {
            readfiles();
            try {
                syncProgress.setVisibility(View.VISIBLE);
                Intent intent = new Intent("update_progress");
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the organisation's cohorts, refills the spinner labels and `cohortItemArrayList`,
     * and then reloads page 1 of learners, so the learner list also refreshes after cohorts
     * arrive.
     */
    public void getCohortList() {
        String serviceUrl = GlobalClass.WEBSERVICE_URL + "cohort?orgId=" +
                PreferenceHelper.CallSavedPreferences(PreferenceHelper.Preceptor_Organization_Id, mActivity);
        GlobalClass.showFragmentProgressBar(root_view, mActivity);
        Log.e(TAG, "getCohortList---" + serviceUrl);
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(mActivity);
            StringRequest request = new StringRequest(Request.Method.GET, serviceUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "getCohortList---  " + response);
                            if (response != null && !response.equalsIgnoreCase("")) {
                                try {
                                    // The cohort list is replaced on every non-empty response,
                                    // even when the JSON array turns out to be empty.
                                    cohortItemArrayList = new ArrayList<CohortItem>();
                                    JSONArray jsonArray = new JSONArray(response);
                                    if (jsonArray.length() > 0) {
                                        // Labels are cleared and re-seeded with "All Cohorts" only
                                        // when cohorts came back; an empty array keeps the old
                                        // labels.
                                        spinner_array.clear();
                                        spinner_array.add("All Cohorts");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            CohortItem cohortItem = new CohortItem();
                                            cohortItem.setCohortId(jsonArray.getJSONObject(i).optInt("id"));
                                            cohortItem.setName(jsonArray.getJSONObject(i).optString("name"));
                                            cohortItem.setSubTitle(jsonArray.getJSONObject(i).optString("title"));
                                            cohortItem.setType(jsonArray.getJSONObject(i).optString("userName"));
                                            // Each cohort holds the same `learnerItems` list
                                            // object, not a copy of it.
                                            cohortItem.setLearnerItemArrayList(learnerItems);
                                            // The label for cohort i goes to position i + 1,
                                            // matching the `position − 1` lookup in the spinner
                                            // listener.
                                            spinner_array.add(i + 1, jsonArray.getJSONObject(i).optString("name"));
                                            cohortItemArrayList.add(cohortItem);
                                        }
                                        spinnerValueSet();
                                    }
                                    // Page 1 is reloaded as a replacement whether or not any
                                    // cohorts were returned.
                                    page = 1;
                                    item_per_page = 20;
                                    isPullRefresh = true;
                                    GlobalClass.showFragmentProgressBar(root_view, mActivity);
                                    getNewLearnersList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                }
            }) {
                // Every call adds the saved token as a Bearer Authorization header, so a token
                // refreshed after queueing is picked up on the next attempt.
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    String token = "Bearer " + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity);
                    params.put("Authorization", token);
                    return params;
                }
            };
            requestQueue.add(request);
            // Volley's `DefaultRetryPolicy` gets a 60000 ms initial timeout, 20 retries and a
            // backoff multiplier of 1.0.
            int socketTimeout = 60000;
            com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout,
                    20, 1.0f);
            request.setRetryPolicy(policy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of learners for the current organisation, cohort and search text, then
     * merges the rows into `learnerItems` and updates the list, the footer, `page` and `loading`.
     */
    public void getNewLearnersList() {
        // The page number is captured when the request is sent, because `page` can change before
        // the response arrives; the response clears and advances paging from this value.
        final int requestedPage = page;
        // For example, page 2, size 20, cohort 7 and search "ann" add
        // page=2&pageSize=20&cohortId=7&SearchText=ann; cohort 0 sends an empty cohortId.
        String serviceUrl = GlobalClass.WEBSERVICE_URL + "DotApp/GetAllLearners?organizationId=" +
                PreferenceHelper.CallSavedPreferences(
                        PreferenceHelper.Preceptor_Organization_Id, mActivity) +
                "&page=" + page + "&pageSize=" + item_per_page +
                "&cohortId=" + (mCohortId > 0 ? mCohortId : "") + "&SearchText=" + Uri.encode(mSearchText);
        Log.e(TAG, "getNewLearnersList---" + serviceUrl);
        if (GlobalClass.isInternetPresent(mActivity)) {
            try {
                // The full-screen progress bar is shown only for a first page that is not a pull
                // refresh; refresh, spinner and token paths show their own indicator.
                if (page == 1 && !isPullRefresh) {
                    GlobalClass.showFragmentProgressBar(root_view, mActivity);
                }
                RequestQueue requestQueue = Volley.newRequestQueue(mActivity);
                StringRequest request = new StringRequest(Request.Method.GET, serviceUrl,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e(TAG, "getNewLearnersList---  " + response);
                                // The pull indicator stops on any response, including one whose
                                // JSON fails to parse.
                                swipe_refresh_layout.setRefreshing(false);
                                if (response != null) {
                                    try {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        no_result_found.setVisibility(View.GONE);

                                        // A pull refresh or filter change clears everything,
                                        // including any footer row, before the new rows are added.
                                        if (isPullRefresh) {
                                            learnerItems.clear();
                                            isPullRefresh = false;
                                            swipe_refresh_layout.setRefreshing(false);
                                            if (learnerListAdapter != null) {
                                                learnerListAdapter.notifyDataSetChanged();
                                            }
                                            Save.setVisibility(View.GONE);
                                        }
                                        // Any first-page response replaces the list, so search and
                                        // close-button reloads, which don't set `isPullRefresh`,
                                        // also start from empty.
                                        if (requestedPage == 1) {
                                            learnerItems.clear();
                                        }
                                        JSONArray jsonArray = new JSONArray(response);
                                        // The footer null added by onLoadMore must go before
                                        // the new rows are appended, and also when the page is
                                        // empty. Otherwise it would stay as a spinner row.
                                        if (learnerItems.size() > 0 && learnerItems.get(learnerItems.size() - 1) == null) {
                                            learnerItems.remove(learnerItems.size() - 1);
                                            learnerListAdapter.notifyItemRemoved(learnerItems.size());
                                        }
                                        if (jsonArray.length() > 0) {
                                            // A full page (exactly item_per_page rows) is the only
                                            // reply that clears loading, so scrolling can ask for
                                            // the next page. A short page leaves loading true, and
                                            // the end-of-list check stops firing. For
                                            // example, with item_per_page 20, 20 rows re-enable
                                            // paging and 7 rows end it.
                                            if (jsonArray.length() == item_per_page) {
                                                loading = false;
                                            }
                                            // `page` moves to the page after the one this response
                                            // answered; an empty page leaves `page` and `loading`
                                            // as they were.
                                            page = requestedPage + 1;
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                LearnerItem learnerItem = new LearnerItem();
                                                learnerItem.setCohortId(jsonArray.getJSONObject(i).optInt("cohortId"));
                                                learnerItem.setProfileImage(jsonArray.getJSONObject(i).optString("profileImage"));
                                                learnerItem.setId(jsonArray.getJSONObject(i).optInt("id"));
                                                learnerItem.setEmail(jsonArray.getJSONObject(i).optString("email"));
                                                learnerItem.setFirstName(jsonArray.getJSONObject(i).optString("firstName"));
                                                learnerItem.setLastName(jsonArray.getJSONObject(i).optString("lastName"));
                                                // The display name is "last, first"; for example,
                                                // firstName "A" and lastName "B" give "B, A".
                                                // Selection matching in the adapter compares against
                                                // this exact string.
                                                learnerItem.setUserName(jsonArray.getJSONObject(i).optString("lastName") + ", " + jsonArray.getJSONObject(i).optString("firstName"));
                                                // The cohort name comes from the first cohort with
                                                // the same id; with no match, or before cohorts
                                                // load, it is left unset.
                                                for (int j = 0; j < cohortItemArrayList.size(); j++) {
                                                    if (jsonArray.getJSONObject(i).optInt("cohortId") ==
                                                            cohortItemArrayList.get(j).getCohortId()) {
                                                        learnerItem.setCohortName(cohortItemArrayList.get(j).getName());
                                                        break;
                                                    }
                                                }
                                                learnerItems.add(learnerItem);
                                            }
                                            learnerListAdapter.notifyDataSetChanged();
                                            if (learnerItems.size() == 0) {
                                                recyclerView.setVisibility(View.GONE);
                                                Save.setVisibility(View.GONE);
                                                no_result_found.setText(mActivity.getResources().getString(R.string.no_result_found));
                                                no_result_found.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        learnerListAdapter.notifyDataSetChanged();
                                        // Shows the "no result" text instead of the list when
                                        // nothing remains, for example after a search that
                                        // returned an empty array.
                                        if (learnerItems.size() == 0) {
                                            recyclerView.setVisibility(View.GONE);
                                            Save.setVisibility(View.GONE);
                                            no_result_found.setText(mActivity.getResources().getString(R.string.no_result_found));
                                            no_result_found.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Runs for every response, parsed or not, so the progress bar does
                                // not stay on screen after a parse error.
                                GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // The refresh spinner and the load-more footer go, and the next scroll to
                        // the end asks for the page again.
                        swipe_refresh_layout.setRefreshing(false);
                        if (learnerItems.size() > 0 && learnerItems.get(learnerItems.size() - 1) == null) {
                            learnerItems.remove(learnerItems.size() - 1);
                            learnerListAdapter.notifyItemRemoved(learnerItems.size());
                        }
                        // Clearing `loading` lets the next scroll to the end retry the same
                        // `page`, which an error leaves unchanged.
                        loading = false;
                        GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> params = new HashMap<String, String>();
                        String token = "Bearer " + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity);
                        params.put("Authorization", token);
                        return params;
                    }
                };
                requestQueue.add(request);
                int socketTimeout = 60000;
                com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout,
                        20, 1.0f);
                request.setRetryPolicy(policy);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When offline, no request is made; an alert is shown and any progress bar is hidden,
            // while `loading` and any footer row stay as they were.
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0,
                    getString(R.string.check_internet), getString(R.string.str_ok),
                    false);
            GlobalClass.hideFragmentProgressBar(root_view, mActivity);
        }
    }

    /**
     * Shows learner rows and null footer rows, and tracks the single picked learner through
     * `modelID` and the fragment's `local_choice_array`.
     */
    public class LearnerListAdapter extends RecyclerView.Adapter {
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;

        Activity activity = null;
        boolean checked = false;
        private int lastSelectedPosition = -1;
        private int List_item_position, modelID = -1;
        private ArrayList<LearnerItem> arraylist = new ArrayList<LearnerItem>();
        private ArrayList<LearnerItem> dataList = new ArrayList<LearnerItem>();

        /**
         * `dataList` is the fragment's `learnerItems` object itself, so the fragment's additions
         * and removals show up after a notify call. `arraylist` is a copy taken at construction.
         */
        public LearnerListAdapter(ArrayList<LearnerItem> learners, Activity aActivity) {
            activity = aActivity;
            dataList = learners;
            this.arraylist.addAll(learners);
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * A null entry is the load-more footer and uses the progress layout; every other entry is
         * a learner row.
         */
        @Override
        public int getItemViewType(int position) {
            return dataList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Footer holders are skipped, so a progress row needs no binding.
            if (holder instanceof MyViewHolder) {
                final MyViewHolder viewHolder = (MyViewHolder) holder;
                final LearnerItem model = dataList.get(position);
                try {
                    viewHolder.RadioBox_Rela.setVisibility(View.VISIBLE);

                    viewHolder.Item_radio_text.setText(model.getUserName());
                    viewHolder.item_list_cohort.setText(model.getCohortName());

                    // Each bind builds a spinning placeholder, a circle crop and a default-profile
                    // error image, and sets them as Glide's defaults before loading the profile
                    // URL.
                    androidx.swiperefreshlayout.widget.CircularProgressDrawable drawable = new androidx.swiperefreshlayout.widget.CircularProgressDrawable(mActivity);
                    drawable.setStrokeWidth(5f);
                    drawable.setCenterRadius(25f);
                    drawable.start();

                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(drawable);
                    requestOptions.circleCrop();
                    requestOptions.error(R.drawable.default_profile);

                    RequestManager requestManager = com.bumptech.glide.Glide.with(mActivity);
                    requestManager.setDefaultRequestOptions(requestOptions);

                    requestManager.load(model.getProfileImage()).into(viewHolder.img_profile);

                    // A row whose model has its selected flag set is checked, and a click on it is
                    // replayed after 10 ms. That click refills `local_choice_array` and shows Save
                    // as if the user had tapped the row.
                    if (model.isSelected()) {
                        checked = true;
                        viewHolder.item_radio.setChecked(true);
                        Handler handler = new Handler();
                        final Runnable r = new Runnable() {
                            public void run() {
                                viewHolder.item_radio.performClick();
                            }
                        };
                        handler.postDelayed(r, 10);
                    } else {
                        // Otherwise the row is checked only if it is the last learner clicked, so
                        // rebinding after scrolling keeps one radio on.
                        if (modelID == model.getId()) {
                            viewHolder.item_radio.setChecked(true);
                        } else {
                            viewHolder.item_radio.setChecked(false);
                        }
                    }

                    // A tap anywhere on the row's container is forwarded to the radio button, so
                    // both run the same selection code.
                    viewHolder.RadioBox_Rela.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewHolder.item_radio.performClick();
                        }
                    });

                    // Records the clicked learner, shows Save, and replaces `local_choice_array`
                    // with a selected copy of the model, without the cohort fields. A redraw then
                    // unchecks the previous row.
                    viewHolder.item_radio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Save.setVisibility(View.VISIBLE);
                                checked = false;
                                lastSelectedPosition = position;
                                modelID = model.getId();
                                local_choice_array.clear();
                                // The copy is made only when the row still shows this model's
                                // name, which ties the click to the learner currently bound to the
                                // holder.
                                if (model.getUserName().equals(viewHolder.Item_radio_text.getText().toString())) {
                                    LearnerItem item = new LearnerItem();
                                    item.setProfileImage(model.getProfileImage());
                                    item.setId(model.getId());
                                    item.setEmail(model.getEmail());
                                    item.setFirstName(model.getFirstName());
                                    item.setLastName(model.getLastName());
                                    item.setUserName(model.getUserName());
                                    item.setSelected(true);

                                    local_choice_array.add(item);
                                    try {
                                        // The full redraw is posted 10 ms later, outside the click
                                        // dispatch; rebinding uses the new `modelID` to check this
                                        // row and uncheck the others.
                                        Handler handler = new Handler();
                                        final Runnable r = new Runnable() {
                                            public void run() {
                                                notifyDataSetChanged();
                                            }
                                        };
                                        handler.postDelayed(r, 10);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * View type 1 inflates a learner row with a radio button; any other type inflates the
         * progress layout used as the paging footer.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            if (viewType == VIEW_ITEM) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.learner_list_item, parent, false);

                vh = new MyViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_progress_dialog, parent, false);

                vh = new ProgressViewHolder(v);
            }
            return vh;
        }

        /**
         * Holds a row's name and cohort labels, its radio button, the container that forwards taps
         * to the radio, and the circular profile image.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView Item_radio_text, item_list_cohort;
            AppCompatRadioButton item_radio;
            RelativeLayout RadioBox_Rela;
            CircularImageView img_profile;

            public MyViewHolder(View itemView) {
                super(itemView);
                img_profile = itemView.findViewById(R.id.img_profile);
                RadioBox_Rela = (RelativeLayout) itemView.findViewById(R.id.select_radio);
                Item_radio_text = (TextView) itemView.findViewById(R.id.item_list_radio_text);
                item_list_cohort = (TextView) itemView.findViewById(R.id.item_list_cohort);
                item_radio = (AppCompatRadioButton) itemView.findViewById(R.id.item_radio);
            }

        }

        /**
         * Holder for the footer row; it has no fields because the progress layout needs no data.
         */
        public class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressViewHolder(View v) {
                super(v);
            }
        }
    }
}
