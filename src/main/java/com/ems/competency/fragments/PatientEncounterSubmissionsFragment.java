/*
 * Runs a submissions history screen with a list, pull-to-refresh, a sort spinner and a search box,
 * and renews the login while the screen is shown. onAttach caches the activity, and onCreateView
 * creates the DataBaseHelper and calls setBodyUI to bind views and listeners. onResume registers
 * the connectivity receiver and the token_updated receiver once, deletes older database records,
 * logs in again when the saved login time is too old, and rebuilds the UI when PresenterSubmit
 * equals "DataSubmit". onDestroyView unregisters both receivers, guarded by the
 * receiver_registered flag. Paging state (page, item_per_page, loading) is shared by the scroll
 * listener, the search close button and onRefresh.
 */
package com.ems.competency.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.model.SpecialityNameResponse;
import com.ems.competency.model.response.GetSpecialityByIdData;
import com.ems.competency.model.submission_history.GetPatientEncounterSubmissions;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.NetworkAvailability;
import com.ems.competency.utility.NetworkFactory;
import com.ems.competency.utility.OnLoadMoreListener;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.TimeUtils;

import java.sql.Timestamp;
import java.util.ArrayList;

public class PatientEncounterSubmissionsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = PatientEncounterSubmissionsFragment.class.getSimpleName();
    public boolean Dialg_flag = false;
    private TextView  no_result_found;
    SwipeRefreshLayout swipe_refresh_layout;
    private RecyclerView recyclerView;
    ImageView img_filter;
    private View root_view;
    private DataBaseHelper dataBaseHelper;
    ArrayList<GetPatientEncounterSubmissions> dataList = new ArrayList<>();
    /**
     * Starts at 1; both the search close button and onRefresh reset it to 1.
     */
    private int page = 1;
    private String history_count;
    private int totalItemCount;
    private int visibleItemCount;
    private int pastVisiblesItems;
    /**
     * Page size starts at 20; onRefresh sets it to the number of rows already loaded, for example
     * 60 when three pages of 20 are shown.
     */
    private int item_per_page = 20;
    String sortOrder = "DESC";
    String mSearchText = "";
    private boolean isPullRefresh;
    private OnLoadMoreListener onLoadMoreListener;
    private ArrayAdapter spinnerAdapter;

    private Spinner select_cohort_spinner;
    private TextView Bottom_text;
    RelativeLayout rel_searchView;
    EditText et_search;
    ImageView iv_close;
    private ProgressBar syncProgress;
    private TextView bottom_synced_text;
    RelativeLayout bottom_synced;
    ArrayList<String> jsonFiles;
    private ArrayList<String> spinner_array = new ArrayList<String>();
    private Activity mActivity;
    private NetworkAvailability networkAvailability;
    /**
     * Set by onResume after registering both receivers and cleared by onDestroyView, so the
     * receivers are registered at most once per view lifetime.
     */
    public boolean receiver_registered;
    /**
     * Set to true by the scroll listener before it asks for more items; while it stays true,
     * further scrolls to the end trigger nothing.
     */
    boolean loading;
    private TextView All_Specialties;
    private PopupWindow popupWindow;
    private ArrayList<SpecialityNameResponse> Specilist_data_list;
    private boolean specialist = true;
    private ArrayList<GetSpecialityByIdData> SpecialityByOrgId = new ArrayList<>();
    /**
     * Called from onAttach, so mActivity is set before onCreateView and setBodyUI use it.
     */
    private void initReference() {
        mActivity = getActivity();
    }

    public static PatientEncounterSubmissionsFragment newInstance() {
        return new PatientEncounterSubmissionsFragment();
    }

    /**
     * Looks up every view from root_view, so root_view must already be inflated; it is called from
     * onCreateView and again from onResume when PresenterSubmit is "DataSubmit".
     */
    private void setBodyUI(boolean new_tab_selected) {
        swipe_refresh_layout = (SwipeRefreshLayout) root_view.findViewById(R.id.swipe_refresh_layout);
        img_filter = (ImageView) root_view.findViewById(R.id.img_filter);

        Bottom_text = (TextView) root_view.findViewById(R.id.bottom_textview);
        bottom_synced = (RelativeLayout) root_view.findViewById(R.id.bottom_synced);
        bottom_synced_text = (TextView) root_view.findViewById(R.id.bottom_synced_text);
        syncProgress = (ProgressBar) root_view.findViewById(R.id.syncProgress);
        rel_searchView = root_view.findViewById(R.id.rel_searchView);
        et_search = (EditText) root_view.findViewById(R.id.et_search);
        iv_close = root_view.findViewById(R.id.iv_close);
        recyclerView = (RecyclerView) root_view.findViewById(R.id.recycler_view);
        select_cohort_spinner = (Spinner) root_view.findViewById(R.id.select_cohort_spinner);

        no_result_found = (TextView) root_view.findViewById(R.id.no_result_found);
        swipe_refresh_layout.setEnabled(true);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked for reaching the end of the list.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (!loading) {
                        // The end is reached when the visible rows plus the first visible position
                        // cover the whole list; for example, 5 visible rows starting at position
                        // 15 with 20 items gives 20 >= 20.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = true;
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            }
        });
        setOnLoadMoreListener();
        img_filter.setImageDrawable(null);
        img_filter.setImageDrawable(getResources().getDrawable(R.drawable.gradient_spinner_filter));
        img_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the filter icon opens the sort spinner's drop-down.
                select_cohort_spinner.performClick();
            }
        });
        spinnerValueSet();

        final InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        rel_searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.requestFocus();
                if (imm!=null){
                    imm.showSoftInput(et_search, 0);
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the search box holds non-blank text; it then hides the keyboard,
                // clears the search and resets paging to the first page of 20.
                if (!et_search.getText().toString().trim().isEmpty()) {
                    if (imm!=null){
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                    mSearchText = "";
                    et_search.setText("");
                    page = 1;
                    item_per_page = 20;
                }
            }
        });
    }


    private void spinnerValueSet(){
        spinner_array.clear();
        spinner_array.add("Latest First");
        spinner_array.add("Oldest First");

        // Reads the theme's action bar height so the spinner's drop-down can be placed that many
        // pixels lower, less 10.
        TypedArray actionbarSizeTypedArray = mActivity.getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.actionBarSize
        });
        float h = actionbarSizeTypedArray.getDimension(0, 0);
        select_cohort_spinner.setDropDownVerticalOffset((int) h - 10);

        spinnerAdapter = new ArrayAdapter<String>(mActivity, R.layout.row_forward_spinner_history, R.id.tv_text, spinner_array);
        select_cohort_spinner.setAdapter(spinnerAdapter);
        // Position 0 is "Latest First", so the list starts with that sort option selected.
        select_cohort_spinner.setSelection(0);
        select_cohort_spinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The filter icon shows the checked drawable while the spinner has focus and the
                // plain one otherwise.
                if (hasFocus){
                    img_filter.setImageDrawable(null);
                    img_filter.setImageDrawable(getResources().getDrawable(R.drawable.gradient_spinner_filter_checked));
                }else {
                    img_filter.setImageDrawable(null);
                    img_filter.setImageDrawable(getResources().getDrawable(R.drawable.gradient_spinner_filter));
                }
            }
        });
    }

    /**
     * Shows a message with an Ok button; pressing Ok saves "DataSubmit" under PresenterSubmit,
     * which makes the next onResume call setBodyUI again.
     */
    public void DialogShow(String msg) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity);
        builder1.setMessage(msg);
        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                PreferenceHelper.savePreferences(PreferenceHelper.PresenterSubmit, "DataSubmit", mActivity);
            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is cached only when the context is an Activity; otherwise it stays null.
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
        root_view = inflater.inflate(R.layout.fragment_submissionshistory, container, false);
        // A new DataBaseHelper is made each time the view is created; onResume uses it only when
        // it is non-null.
        dataBaseHelper = new DataBaseHelper(mActivity);
        setBodyUI(false);

        return root_view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Unregisters only what onResume registered; any exception during unregistering is
            // printed and ignored.
            if (receiver_registered) {
                networkAvailability.unregisterNetworkAvailability(mActivity, receiver);
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(token_updated);
                receiver_registered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        if (GlobalClass.isInternetPresent(mActivity)) {
            page = 1;
            item_per_page = dataList.size();
            isPullRefresh = true;
            swipe_refresh_layout.setRefreshing(true);
        } else {
            swipe_refresh_layout.setRefreshing(false);
        }
    }

    /**
     * Listens for the local "token_updated" broadcast and shows the fragment progress bar when the
     * device is online.
     */
    BroadcastReceiver token_updated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "update_completed called");
                if (GlobalClass.isInternetPresent(mActivity)) {
                    GlobalClass.showFragmentProgressBar(root_view, mActivity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // The flag stops repeated resumes from registering the receivers again until onDestroyView
        // clears it.
        if (!receiver_registered) {
            networkAvailability = NetworkAvailability.getInstance();
            networkAvailability.registerNetworkAvailability(mActivity, receiver);
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(token_updated,
                    new IntentFilter("token_updated"));
            receiver_registered = true;
        }

        try {
            if (dataBaseHelper != null) {
                dataBaseHelper.DeleteOlderRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Compares the current time with the saved Login_Time; when TimeUtils.compareTwoTimeStamps
        // returns more than 55, it logs in again with the saved email and password.
        Timestamp internetTime = new Timestamp(System.currentTimeMillis());
        Timestamp loginTime =
                new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time,
                        getActivity()));
        if (TimeUtils.compareTwoTimeStamps(internetTime, loginTime) > 55) {
            CompetencyApp.getInstance()
                    .User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email,
                            getActivity()),
                            PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password,
                                    getActivity()));
        }
        // MultiChoice_Data is reset to "0" on every resume.
        PreferenceHelper.savePreferences(PreferenceHelper.MultiChoice_Data, "0", mActivity);

        // The flag checked here is the one saved by DialogShow's Ok button.
        if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.PresenterSubmit, mActivity).equalsIgnoreCase(
                "DataSubmit")) {
            setBodyUI(true);
        }
    }

    private void setOnLoadMoreListener() {
    }

    // Re-logs in when connectivity returns and the saved login is older than the allowed window
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing EXTRA_NO_CONNECTIVITY extra defaults to false, so a broadcast without it
            // is treated as connected.
            if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {

                try {
                    // Connectivity is checked again through NetworkFactory before the login age is
                    // compared, and any failure is printed and ignored.
                    if (NetworkFactory.getInstance()
                            .isNetworkAvailable(mActivity)) {

                        Timestamp internetTime = new Timestamp(System.currentTimeMillis());
                        Timestamp loginTime = new Timestamp(
                                PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, getActivity()));
                        if (TimeUtils.compareTwoTimeStamps(internetTime, loginTime) > 55) {
                            CompetencyApp.getInstance()
                                    .User_Login_First(
                                            PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email,
                                                    getActivity()),
                                            PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password,
                                                    getActivity()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
