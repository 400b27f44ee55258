/*
 * Shows the logged-in learner's checklist submissions as a paged list fetched from the web
 * service, with search, a newest/oldest sort choice and pull-to-refresh. setBodyUI wires the views
 * and starts the first load. getSubmissionsList builds a GET request from saved login ids, search
 * text, sort order, page and page size, then replaces or appends rows in dataList, the same list
 * object the inner adapter renders. Scrolling to the end sets loading and asks the load-more
 * listener for the next page, which first appends a null placeholder row that the response or
 * error handler removes. onResume registers the connectivity and token receivers once, calls
 * User_Login_First again when the saved login time is too old, and rebuilds the body when the
 * submit preference reads "DataSubmit".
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
import android.net.Uri;
import android.os.Bundle;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.activity.SubmissionDetailActivity;
import com.ems.competency.model.SpecialityNameResponse;
import com.ems.competency.model.response.GetSpecialityByIdData;
import com.ems.competency.model.submission_history.GetSubmissions;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.NetworkAvailability;
import com.ems.competency.utility.NetworkFactory;
import com.ems.competency.utility.OnLoadMoreListener;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.TimeUtils;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import com.android.volley.toolbox.Volley;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.android.volley.toolbox.StringRequest;

/**
 * A simple {@link Fragment} subclass.
 */
public class SubmissionHistoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private static final String TAG = SubmissionHistoryFragment.class.getSimpleName();
    /**
     * Pairs registration in onResume with unregistration in onDestroyView, so the two receivers
     * are registered at most once between them.
     */
    public boolean receiver_registered;
    public boolean Dialg_flag = false;
    private NetworkAvailability networkAvailability;
    SwipeRefreshLayout swipe_refresh_layout;
    ImageView img_filter;
    private TextView Bottom_text;
    RelativeLayout bottom_synced;
    private TextView bottom_synced_text;
    private ProgressBar syncProgress;
    private DataBaseHelper dataBaseHelper;
    private View root_view;
    private Activity mActivity;
    /**
     * Set only by onRefresh and cleared when its response or error arrives. While it is set, the
     * full-screen progress bar is skipped, and the response clears the list before adding rows.
     */
    private boolean isPullRefresh;
    RelativeLayout rel_searchView;
    EditText et_search;
    ImageView iv_close;
    private RecyclerView recyclerView;
    SubmissionsHistoryAdapter mSubmissionsHistoryAdapter;
    /**
     * The adapter holds this same list object, so changes here show after a notify call. It may
     * end with one null entry, the load-more placeholder drawn as a progress row.
     */
    ArrayList<GetSubmissions> dataList = new ArrayList<>();
    private TextView no_result_found;
    private Spinner select_cohort_spinner;
    private ArrayList<String> spinner_array = new ArrayList<>();
    private ArrayAdapter spinnerAdapter;
    private TextView All_Specialties;
    private String history_count;
    ArrayList<String> jsonFiles;
    private PopupWindow popupWindow;

    /**
     * The 1-based page the next request asks for. Only a non-empty response advances it, to the
     * page that response was for plus one. Search, sort changes and refresh set it back to 1.
     */
    private int page = 1;
    /**
     * Page size sent to the server. It is 20 by default and for every search, and onRefresh sets
     * it to the number of rows already loaded, or to 20 when none are.
     */
    private int item_per_page = 20;
    /**
     * sortOrder is sent as Order and is only ever "DESC" or "ASC". mSearchText is sent URI-encoded
     * as SearchText, and empty means no filter.
     */
    String sortOrder = "DESC", mSearchText = "";
    /**
     * Guards load-more. The scroll listener sets it to true before asking for a page, and it goes
     * back to false only when a full page arrives or a request fails. A short page leaves it true,
     * so further scrolling asks for nothing.
     */
    boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Written by the scroll listener on each downward scroll and read only there. They hold the
     * child count, the total item count and the first visible position.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    /**
     * Listens for the local "token_updated" broadcast registered in onResume. When the device is
     * online and nothing is listed yet, it shows the progress bar and fetches the current page.
     */
    BroadcastReceiver token_updated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "update_completed called");
                if (GlobalClass.isInternetPresent(mActivity)) {
                    // The empty check keeps a token renewal from reloading or appending rows that
                    // are already shown.
                    if (dataList.size() == 0) {
                        GlobalClass.showFragmentProgressBar(root_view, mActivity);
                        getSubmissionsList();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private ArrayList<SpecialityNameResponse> Specilist_data_list;
    private boolean specialist = true;
    private ArrayList<GetSpecialityByIdData> SpecialityByOrgId = new ArrayList<>();

    public SubmissionHistoryFragment() {
        // Required empty public constructor
    }


    /**
     * Caches the host activity. The rest of the fragment uses it as its context for preferences,
     * requests, dialogs and views.
     */
    private void initReference() {
        mActivity = getActivity();
    }

    /**
     * Creates the fragment with no arguments. All its state comes from preferences and the
     * network.
     */
    public static SubmissionHistoryFragment newInstance() {
        SubmissionHistoryFragment fragment = new SubmissionHistoryFragment();
        return fragment;
    }

    /**
     * Finds every view, wires the list, search and sort controls, and starts the first load when
     * online. It runs from onCreateView and again from onResume when the submit preference is set,
     * and sets that preference back to "0".
     */
    private void setBodyUI(boolean flag) {
        PreferenceHelper.savePreferences(PreferenceHelper.PresenterSubmit, "0", mActivity);
        swipe_refresh_layout = root_view.findViewById(R.id.swipe_refresh_layout);
        img_filter = root_view.findViewById(R.id.img_filter);
        Bottom_text = root_view.findViewById(R.id.bottom_textview);
        bottom_synced = root_view.findViewById(R.id.bottom_synced);
        bottom_synced_text = root_view.findViewById(R.id.bottom_synced_text);
        syncProgress = root_view.findViewById(R.id.syncProgress);
        rel_searchView = root_view.findViewById(R.id.rel_searchView);
        et_search = root_view.findViewById(R.id.et_search);
        iv_close = root_view.findViewById(R.id.iv_close);
        recyclerView = root_view.findViewById(R.id.recycler_view);
        select_cohort_spinner = root_view.findViewById(R.id.select_cohort_spinner);
        no_result_found = root_view.findViewById(R.id.no_result_found);

        // Routes the swipe gesture to onRefresh, and tints the spinner with the primary color.
        swipe_refresh_layout.setEnabled(true);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary,
                R.color.colorPrimary);

        // Final so the scroll listener below can read its child count, item count and first
        // visible position.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL,
                false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a page load, so scrolling up never fetches.
                if (dy > 0) //scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (!loading) {
                        // Fires when the last item is on screen. For example, with 20 items, the
                        // first visible at position 12 and 8 children shown, 12 + 8 = 20 >= 20.
                        // loading is set first, so further scroll events don't start a second
                        // request before this one finishes.
                        if (((visibleItemCount + pastVisiblesItems)
                                >= totalItemCount)) {
                            loading = true;
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            //Do pagination.. i.e. fetch new data
                        }
                    }
                }
            }
        });

        // On a rebuild from onResume the existing adapter, with its rows, is attached to the new
        // RecyclerView. On the first build a new adapter is created over dataList.
        if (mSubmissionsHistoryAdapter != null) {
            recyclerView.setAdapter(mSubmissionsHistoryAdapter);
            mSubmissionsHistoryAdapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.VISIBLE);

            mSubmissionsHistoryAdapter = new SubmissionsHistoryAdapter(dataList, mActivity);
            recyclerView.setAdapter(mSubmissionsHistoryAdapter);
        }

        setOnLoadMoreListener();
        // Requests whatever page and page size the fields hold at this moment. On the first build
        // that is page 1 of 20 rows.
        if (GlobalClass.isInternetPresent(mActivity)) {
            getSubmissionsList();
        }
        /*Filter icon*/
        img_filter.setImageDrawable(null);
        img_filter.setImageDrawable(getResources().getDrawable(R.drawable.gradient_spinner_filter));
        // The filter icon has no list of its own. A tap opens the sort spinner's dropdown.
        img_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_cohort_spinner.performClick();
            }
        });
        spinnerValueSet();

        // May be null, so each use of it below is checked first.
        final InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        rel_searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.requestFocus();
                if(imm!=null)
                imm.showSoftInput(et_search, 0);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when there is search text. It clears the text and the saved search and
                // reloads from page 1 with 20 rows.
                if (!et_search.getText().toString().trim().isEmpty()) {
                    if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mSearchText="";
                    et_search.setText("");
                    page = 1;
                    item_per_page = 20;
                    getSubmissionsList();
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the trimmed text is non-empty.
                if (!et_search.getText().toString().trim().isEmpty()){
                    iv_close.setVisibility(View.VISIBLE);
                }else{
                    iv_close.setVisibility(View.GONE);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

                // A search is sent only for more than three trimmed characters. "abc" sends
                // nothing and "abcd" does. Text of one to three characters leaves the last results
                // on screen. Clearing the text reloads the unfiltered first page.
                if (s.toString().trim().length() > 3) {
                    mSearchText = s.toString().trim();
                    page = 1;
                    item_per_page = 20;
                    getSubmissionsList();
                }else if(s.toString().trim().isEmpty()){
                    page = 1;
                    item_per_page = 20;
                    mSearchText ="";
                    getSubmissionsList();
                }
            }
        });

    }

    /**
     * Builds the callback the scroll listener uses. The placeholder insert is posted to run after
     * the current scroll callback returns, while the request for the current page starts at once.
     * The response handler then removes the placeholder.
     */
    private void setOnLoadMoreListener() {
        onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        dataList.add(null);
                        mSubmissionsHistoryAdapter.notifyItemInserted(dataList.size() - 1);
                    }
                });

                getSubmissionsList();
            }
        };
    }

    /**
     * Fills the sort spinner with two choices. Position 0, "Latest First", maps to DESC and
     * position 1, "Oldest First", to ASC.
     */
    private void spinnerValueSet() {
        spinner_array.clear();
        spinner_array.add("Latest First");
        spinner_array.add("Oldest First");

        TypedArray styledAttributes = mActivity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        // The dropdown opens one action-bar height, less 10 pixels, below the spinner. The value
        // falls back to 0 when the theme has no action bar size.
        int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
        select_cohort_spinner.setDropDownVerticalOffset(mActionBarSize - 10);
        spinnerAdapter = new ArrayAdapter<>(mActivity, R.layout.row_forward_spinner_history, R.id.tv_text, spinner_array);
        select_cohort_spinner.setAdapter(spinnerAdapter);
        // Selecting position 0 matches the starting DESC order. A selection callback for it
        // therefore only re-sorts the rows in place and sends no request.
        select_cohort_spinner.setSelection(0);

        select_cohort_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getSelectedItem().toString();
                Log.e(TAG, "selectedItem--" + selectedItem);
                String shownOrder = sortOrder;
                // The choice sets sortOrder for later requests and also sorts the rows already
                // loaded, without the load-more placeholder; a changed order then reloads from
                // page 1 in that order.
                dataList.remove(null);
                if (position == 0) {
                    sortOrder = "DESC";
                    // Newest first, by the parsed submission time.
                    Collections.sort(dataList, new StringDateComparator());
                } else {
                    sortOrder = "ASC";
                    Collections.sort(dataList, new StringDate2Comparator());
                }
                mSubmissionsHistoryAdapter.notifyDataSetChanged();
                if (!sortOrder.equals(shownOrder)) {
                    page = 1;
                    item_per_page = 20;
                    getSubmissionsList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });

        // Swaps the filter icon to its checked drawable while the spinner has focus, and back when
        // focus leaves.
        select_cohort_spinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    img_filter.setImageDrawable(null);
                    img_filter.setImageDrawable(getResources().getDrawable(R.drawable.gradient_spinner_filter_checked));
                } else {
                    img_filter.setImageDrawable(null);
                    img_filter.setImageDrawable(getResources().getDrawable(R.drawable.gradient_spinner_filter));
                }
            }
        });
    }

    /**
     * Shows a message with one Ok button. Pressing Ok stores "DataSubmit" under the submit
     * preference, which the next onResume reads to rebuild and reload the list.
     */
    public void DialogShow(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(msg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PreferenceHelper.savePreferences(PreferenceHelper.PresenterSubmit, "DataSubmit", mActivity);

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void getSubmissionsList() {
        // Captured so the response handler works on the page this request asked for, even if page
        // changes while the request is in flight.
        final int requestedPage = page;

        String urls = GlobalClass.WEBSERVICE_URL + "DotApp/GetAllLearnerChecklistSubmissions?LearnerID="
                + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity) +
                "&OrganizationID=" + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity) +
                "&SearchText=" + Uri.encode(mSearchText) + "&Order=" + sortOrder + "&Page=" + page + "&Pagesize=" + item_per_page;
        Log.e(TAG, "urlA---" + urls);

        try {
            // The full-screen progress bar is for first-page loads only. Load-more shows its
            // placeholder row instead, and refresh shows the swipe spinner.
            if (page == 1 && !isPullRefresh)
                GlobalClass.showFragmentProgressBar(root_view, mActivity);

            // Each call builds a new Volley queue for its single request.
            RequestQueue mRequestQueue = Volley.newRequestQueue(mActivity);


            Request<String> request = new StringRequest(Request.Method.GET, urls, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "getSubmissionsList---  " + response);
                    if (response != null) {
                        try {
                            try {
                                recyclerView.setVisibility(View.VISIBLE);
                                no_result_found.setVisibility(View.GONE);
                                // Clears the rows on refresh and stops the swipe spinner before
                                // the new rows are added.
                                if (isPullRefresh) {//for pull to refresh
                                    dataList.clear();
                                    isPullRefresh = false;
                                    swipe_refresh_layout.setRefreshing(false);

                                    if (mSubmissionsHistoryAdapter != null) {
                                        mSubmissionsHistoryAdapter.notifyDataSetChanged();
                                    }
                                }

                                // A page-1 response replaces the whole list. This covers the first
                                // load, a new search and a sort change, so their results never
                                // append to older rows.
                                if (requestedPage == 1) {
                                    dataList.clear();
                                }
                                JSONArray menuData = new JSONArray(response);
                                Log.e(TAG, "received length   " + menuData.length());
                                // Removes the load-more placeholder, also when the page is
                                // empty, so the null never sits among or after the rows.
                                if (dataList.size() > 0) {
                                    if (dataList.get(dataList.size() - 1) == null) {
                                        dataList.remove(dataList.size() - 1);
                                        mSubmissionsHistoryAdapter.notifyItemRemoved(dataList.size());
                                    }
                                }
                                // A non-empty page advances paging. For example, a response for
                                // page 2 sets page to 3. If it holds exactly item_per_page rows,
                                // for example 20 of 20, loading is cleared so scrolling can fetch
                                // again. Thirteen rows leave loading as it was.
                                if (menuData.length() > 0) {
                                    page = requestedPage + 1;
                                    if (menuData.length() == item_per_page) {
                                        loading = false;
                                    }

                                    // Parses the raw JSON array text into GetSubmissions objects
                                    // through a Gson list type token.
                                    Gson jsonMapper = new Gson();
                                    Type type1 = new TypeToken<List<GetSubmissions>>() {
                                    }.getType();
                                    ArrayList<GetSubmissions> menuDataList = jsonMapper.fromJson(menuData.toString(), type1);

                                    if (menuDataList.size() > 0) {
                                        if (menuDataList.size() == item_per_page) {
                                            loading = false;
                                        }
                                        dataList.addAll(menuDataList);
                                    }

                                    if (dataList.size() == 0) {
                                        recyclerView.setVisibility(View.GONE);
                                        no_result_found.setText(mActivity.getResources().getString(R.string.no_result_found));
                                        no_result_found.setVisibility(View.VISIBLE);
                                    }
                                }

                                // Refreshes the whole list once the rows are in. If no rows
                                // remain, it hides the list and shows the no-result text instead,
                                // and this also covers an empty first page.
                                mSubmissionsHistoryAdapter.notifyDataSetChanged();
                                if (dataList.size() == 0) {
                                    recyclerView.setVisibility(View.GONE);
                                    no_result_found.setText(mActivity.getResources().getString(R.string.no_result_found));
                                    no_result_found.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs for every response, including one that failed to parse. Parse errors
                    // are only logged, so the list keeps whatever state it reached before the
                    // error.
                    GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                    // A failed refresh or load-more ends as a response would: the spinners go and
                    // paging can ask again.
                    isPullRefresh = false;
                    swipe_refresh_layout.setRefreshing(false);
                    if (dataList.size() > 0 && dataList.get(dataList.size() - 1) == null) {
                        dataList.remove(dataList.size() - 1);
                        mSubmissionsHistoryAdapter.notifyItemRemoved(dataList.size());
                    }
                    loading = false;
                }
            }) {


                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization",
                            "Bearer " + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
                    return headers;
                }
            };

            mRequestQueue.add(request);
            // Sets a 60-second timeout, up to 20 retries and a backoff multiplier of 1.0, so the
            // timeout stays the same between attempts.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 20, 1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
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
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates the layout, opens the database helper with the cached activity, and builds the
     * body, which also starts the first load when online.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        root_view = inflater.inflate(R.layout.fragment_submissionshistory, container, false);

        dataBaseHelper = new DataBaseHelper(mActivity);
        setBodyUI(false);
        return root_view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (receiver_registered) {
                networkAvailability.unregisterNetworkAvailability(mActivity, receiver);
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(token_updated);
                receiver_registered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens for connectivity changes registered through NetworkAvailability. Any broadcast that
     * doesn't report lost connectivity leads to the login-age check in Internet_Reconnects.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (!noConnectivity) {
                try {
                    Internet_Reconnects();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * When the network is available, compares the current time with the saved login time through
     * TimeUtils. If the result is above 55, it calls User_Login_First with the saved email and
     * password. Any exception is only logged.
     */
    private void Internet_Reconnects() {
        try{
            if (NetworkFactory.getInstance().isNetworkAvailable(mActivity)) {
                Timestamp token_time = new Timestamp(System.currentTimeMillis());
                Timestamp toke_time_second = new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, getActivity()));
                long diffMinutes = TimeUtils.compareTwoTimeStamps(token_time, toke_time_second);

                if (diffMinutes > 55) {
                    CompetencyApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, getActivity()),
                            PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, getActivity()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads everything already shown in one request. With 40 rows loaded it asks for Page=1 with
     * Pagesize=40. Page then becomes 2, so the next load-more fetches rows 41 to 80. With no rows
     * loaded it asks for the first 20.
     */
    @Override
    public void onRefresh() {
        // Offline, the swipe spinner is stopped at once and nothing is requested.
        if (GlobalClass.isInternetPresent(mActivity)) {
            page = 1;
            item_per_page = dataList.isEmpty() ? 20 : dataList.size();
            isPullRefresh = true;
            swipe_refresh_layout.setRefreshing(true);
            getSubmissionsList();
        } else {
            swipe_refresh_layout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!receiver_registered) {

            networkAvailability = NetworkAvailability.getInstance();
            networkAvailability.registerNetworkAvailability(mActivity, receiver);

            LocalBroadcastManager.getInstance(mActivity).registerReceiver(token_updated, new IntentFilter("token_updated"));

            receiver_registered = true;
        }

        try {
            if (dataBaseHelper != null) {
                dataBaseHelper.DeleteOlderRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Timestamp token_time = new Timestamp(System.currentTimeMillis());
        Timestamp toke_time_second = new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, getActivity()));
        long diffMinutes = TimeUtils.compareTwoTimeStamps(token_time, toke_time_second);

        if (diffMinutes > 55) {
            CompetencyApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, getActivity()),
                    PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, getActivity()));
        }

        PreferenceHelper.savePreferences(PreferenceHelper.MultiChoice_Data, "0", mActivity);
        // The "DataSubmit" value stored by DialogShow makes the whole body UI rebuild and reload,
        // once: setBodyUI sets it back to "0".
        if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.PresenterSubmit, mActivity).equalsIgnoreCase("DataSubmit")) {
            setBodyUI(true);
        }

    }

    /**
     * Renders the fragment's rows. Non-null entries become submission rows that open a detail
     * screen, and a null entry becomes a progress row. The adapter reads the list it was given, so
     * the fragment's changes show here. arraylist is a copy taken when the adapter is built.
     */
    public class SubmissionsHistoryAdapter extends RecyclerView.Adapter {
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        Activity mActivity = null;
        private ArrayList<GetSubmissions> dataList, arraylist = new ArrayList<>();

        public SubmissionsHistoryAdapter(ArrayList<GetSubmissions> data, Activity activity) {
            dataList = data;
            mActivity = activity;
            arraylist.addAll(dataList);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // VIEW_ITEM inflates a submission row. Any other type, meaning the null placeholder,
            // inflates the progress layout.
            if (viewType == VIEW_ITEM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submissions_history, parent, false);
                viewHolder = new MyViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_progress_dialog, parent, false);
                viewHolder = new ProgressViewHolder(view);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            // Progress rows have nothing to bind, so only submission rows are filled.
            if (holder instanceof MyViewHolder) {
                final MyViewHolder viewHolder = (MyViewHolder) holder;
                final GetSubmissions item = dataList.get(position);
                viewHolder.item_label.setText(item.getChecklist());

                viewHolder.item_status.setTextColor(mActivity.getResources().getColor(R.color.black));
                // Shows the submission time converted by TimeUtils.getConvertedDate3 after the
                // "Submitted on" prefix.
                viewHolder.item_status.setText("Submitted on " + TimeUtils.getConvertedDate3(item.getSubmittedOn()));
                viewHolder.item_submission.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the row by its adapter position at click time, so inserts and
                        // removals after binding still open the row that was tapped. The putExtra
                        // overload used here requires GetSubmissions to be Serializable or
                        // Parcelable.
                        mActivity.startActivity(new Intent(mActivity, SubmissionDetailActivity.class)
                                .putExtra("itemDetails", dataList.get(viewHolder.getAdapterPosition())));
                    }
                });

            }

        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry is the load-more placeholder and is drawn as a progress row.
            return dataList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        public class ProgressViewHolder extends RecyclerView.ViewHolder {

            public ProgressViewHolder(View v) {
                super(v);
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            LinearLayout item_submission;
            private TextView item_status, item_label;
            private ImageView iv_status;

            public MyViewHolder(View view) {
                super(view);
                item_submission = (LinearLayout) view.findViewById(R.id.item_submission);
                item_status = (TextView) view.findViewById(R.id.item_status);
                item_label = (TextView) view.findViewById(R.id.item_label);
                iv_status = (ImageView) view.findViewById(R.id.iv_status);
            }
        }
    }

    /**
     * Sorts newest first by comparing rhs with lhs on the parsed submission time, so a later time
     * comes before an earlier one. A time that fails to parse makes the pair compare as equal. A
     * new comparator is made for each sort, so its SimpleDateFormat is not shared.
     */
    class StringDateComparator implements Comparator<GetSubmissions> {
        SimpleDateFormat dateToStringFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        public int compare(GetSubmissions lhs, GetSubmissions rhs) {
            int compareResult = 0;

            try {
                compareResult = dateToStringFormat.parse(rhs.getSubmittedOn())
                        .compareTo(dateToStringFormat.parse(lhs.getSubmittedOn()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return compareResult;
        }
    }

    /**
     * Sorts oldest first, the reverse of StringDateComparator, by comparing lhs with rhs. A time
     * that fails to parse likewise counts as equal.
     */
    class StringDate2Comparator implements Comparator<GetSubmissions> {
        SimpleDateFormat dateToStringFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        public int compare(GetSubmissions lhs, GetSubmissions rhs) {
            int compareResult = 0;

            try {
                compareResult = dateToStringFormat.parse(lhs.getSubmittedOn())
                        .compareTo(dateToStringFormat.parse(rhs.getSubmittedOn()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return compareResult;
        }
    }

}
