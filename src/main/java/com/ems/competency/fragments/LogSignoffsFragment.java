/*
 * Shows the learner's skill sign-offs for the host activity's clerkship in a swipe-to-refresh
 * list. getSignOffLogs fetches a JSON array with Volley, parses it with Gson into signOffsLogs and
 * installs a new adapter, keeping the server order. onCreateView fetches when online, and
 * pull-to-refresh fetches again. setUserVisibleHint also triggers a fetch after a short delay when
 * the page becomes visible with an empty list. The adapter and list are fields, so they outlive a
 * destroyed view, and onCreateView reattaches them if the fragment instance is reused. The host
 * activity must be a LogPatientEncounterActivity, whose clerkshipId each fetch reads.
 */
package com.ems.competency.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ems.competency.R;
import com.ems.competency.activity.LogPatientEncounterActivity;
import com.ems.competency.adapters.LogSignOffsTableAdapter;
import com.ems.competency.model.patientencounter.SignOffsLogs;
import com.ems.competency.utility.DialogFactory;
import com.ems.competency.utility.DividerItemDecoration;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import com.google.gson.Gson;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.android.volley.toolbox.Volley;

public class LogSignoffsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = LogSignoffsFragment.class.getSimpleName();
    RecyclerView recyclerView;
    SwipeRefreshLayout swipe_refresh_layout;
    /**
     * Stays non-null once onCreateView has run; setUserVisibleHint treats null as a view not yet
     * created and does nothing.
     */
    LogSignOffsTableAdapter logSignOffsTableAdapter;
    /**
     * Replaced by the parsed list on each non-empty response; an empty response leaves the
     * previous contents.
     */
    List<SignOffsLogs> signOffsLogs = new ArrayList<>();
    Context mContext;
    View root;
    TextView no_result_found;

    public static LogSignoffsFragment newInstance() {
        return new LogSignoffsFragment();
    }

    /**
     * Fetches sign-offs for clerkshipId, with the learner and organisation ids and a Bearer token
     * all read from saved preferences. The progress bar shown first is hidden in the success
     * listener and the error listener.
     */
    public void getSignOffLogs(String clerkshipId) {
        GlobalClass.showFragmentProgressBar(root, (Activity) mContext);
        final String urlA = GlobalClass.WEBSERVICE_URL + "forms/skillsignoff?"
                + "learnerId=" + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mContext)
                + "&clerkshipId=" + clerkshipId
                + "&orgId=" + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mContext);
        Log.e(TAG, urlA);
        StringRequest jsonStringRequest = null;
        try {
            RequestQueue queue = Volley.newRequestQueue(mContext);
            jsonStringRequest = new StringRequest(Request.Method.GET, urlA,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                swipe_refresh_layout.setRefreshing(false);
                                Log.e(TAG, "getSignOffLogs response  " + response);
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    // An empty array hides the list and shows the no-result text
                                    // without touching signOffsLogs or the current adapter, so the
                                    // adapter's item count stays at what the last load set.
                                    if (jsonArray.length() > 0) {
                                        signOffsLogs.clear();
                                        Gson converter = new Gson();
                                        Type type = new TypeToken<List<SignOffsLogs>>() {
                                        }.getType();
                                        signOffsLogs = converter.fromJson(jsonArray.toString(), type);

                                        if (signOffsLogs.size() > 0) {
                                            // Rebuilt because signOffsLogs now references a new
                                            // list. Unlike the patient log screen, rows keep the
                                            // order the server sent.
                                            logSignOffsTableAdapter = new LogSignOffsTableAdapter(signOffsLogs, mContext);
                                            recyclerView.setAdapter(logSignOffsTableAdapter);
                                            logSignOffsTableAdapter.notifyDataSetChanged();
                                            recyclerView.setVisibility(View.VISIBLE);
                                            no_result_found.setVisibility(View.GONE);
                                        } else {
                                            recyclerView.setVisibility(View.GONE);
                                            no_result_found.setText(mContext.getResources().getString(R.string.no_result_found));
                                            no_result_found.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        no_result_found.setText(mContext.getResources().getString(R.string.no_result_found));
                                        no_result_found.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Outside the parsing try blocks, so it runs even when the body is not
                            // a valid JSON array.
                            GlobalClass.hideFragmentProgressBar(root, (Activity) mContext);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    swipe_refresh_layout.setRefreshing(false);
                    GlobalClass.hideFragmentProgressBar(root, (Activity) mContext);
                    error.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headersMap = new HashMap<>();
                    headersMap.put("Authorization", "Bearer " + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mContext));
                    return headersMap;
                }
            };
            queue.add(jsonStringRequest);
            // Asks for 10,000 ms per attempt and up to 20 retries; a backoff multiplier of 1.0
            // keeps the timeout the same across attempts.
            jsonStringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    20, 1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        root = inflater.inflate(R.layout.fragment_log_signoffs, container, false);
        mContext = getActivity();
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        swipe_refresh_layout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        no_result_found = (TextView) root.findViewById(R.id.no_result_found);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        swipe_refresh_layout.setEnabled(true);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);

        // When the fragment instance survives but its view is recreated, the existing adapter and
        // data are reattached instead of starting from an empty list. If the last load left no
        // rows, the empty state is shown straight away.
        if (logSignOffsTableAdapter != null) {
            recyclerView.setAdapter(logSignOffsTableAdapter);
            logSignOffsTableAdapter.notifyDataSetChanged();
            if (signOffsLogs.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                no_result_found.setText(mContext.getResources().getString(R.string.no_result_found));
                no_result_found.setVisibility(View.VISIBLE);
            }
        } else {
            logSignOffsTableAdapter = new LogSignOffsTableAdapter(signOffsLogs, mContext);
            recyclerView.setAdapter(logSignOffsTableAdapter);
            logSignOffsTableAdapter.notifyDataSetChanged();
        }

        // When online, a fetch is still issued on every view creation, even if reattached data is
        // already present.
        if (GlobalClass.isInternetPresent(mContext))
            getSignOffLogs(((LogPatientEncounterActivity) mContext).clerkshipId);
        else {
            DialogFactory.getInstance().showAlertDialog(mContext, "", 0, getString(R.string.check_internet), getString(R.string.str_ok), false);
            recyclerView.setVisibility(View.GONE);
            no_result_found.setText(mContext.getResources().getString(R.string.no_result_found));
            no_result_found.setVisibility(View.VISIBLE);
        }

        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Waits 150 ms before checking, then loads only if the page is visible, the adapter exists
        // and has no rows, and the device is online. For example, a first visibility hint that
        // arrives before onCreateView finds no adapter and skips, leaving the load to
        // onCreateView.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisibleToUser) {
                    if (logSignOffsTableAdapter != null) {
                        // refresh/load data as the fragment is visible
                        if ((logSignOffsTableAdapter.getItemCount() == 0)) {
                            if (GlobalClass.isInternetPresent(mContext))
                                getSignOffLogs(((LogPatientEncounterActivity) mContext).clerkshipId);
                        }
                    }
                }
            }
        }, 150);
    }

    @Override
    public void onRefresh() {
        if (GlobalClass.isInternetPresent(mContext)) {
            swipe_refresh_layout.setRefreshing(true);
            getSignOffLogs(((LogPatientEncounterActivity) mContext).clerkshipId);
        } else {
            swipe_refresh_layout.setRefreshing(false);
        }
    }
}
