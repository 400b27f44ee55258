/*
 * Shows a learner's summary log for one clerkship as a pull-to-refresh list. onCreateView wires
 * the views and, when the device is online, calls getSummaryLogs with the clerkshipId held by the
 * host LogPatientEncounterActivity; onRefresh makes the same call. getSummaryLogs builds a GET URL
 * from saved preferences and sends it through Volley with a bearer token header. It parses the
 * returned JSON array with Gson into LogSummary objects and switches between the list and the
 * no-result text. Both entry points cast the context to LogPatientEncounterActivity, so the
 * fragment only works inside that activity.
 */
package com.ems.competency.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ems.competency.R;
import com.ems.competency.activity.LogPatientEncounterActivity;
import com.ems.competency.adapters.LogSummaryAdapter;
import com.ems.competency.model.patientencounter.LogSummary;
import com.ems.competency.utility.DialogFactory;
import com.ems.competency.utility.DividerItemDecoration;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class LogSummaryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = LogSummaryFragment.class.getSimpleName();

    /**
     * root and mContext are set in onCreateView and read by getSummaryLogs and its callbacks, so
     * getSummaryLogs must not run before the view is created.
     */
    View root;
    Context mContext;

    LogSummaryAdapter logSummaryAdapter;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipe_refresh_layout;
    TextView no_result_found;

    /**
     * Each successful parse replaces this list with a new one from Gson, and that new list is
     * handed to a new adapter.
     */
    List<LogSummary> summaryLogs = new ArrayList<>();

    public static LogSummaryFragment newInstance() {
        return new LogSummaryFragment();
    }

    /**
     * Shows the progress bar and then sends the request; both the response listener and the error
     * listener hide the bar again. For example, user id 12, clerkship "7" and org 3 give
     * WEBSERVICE_URL + "forms/learnersummary?learnerId=12&clerkshipId=7&orgId=3", with the
     * clerkship id appended as given.
     */
    public void getSummaryLogs(String stringLogClerkShipId) {
        GlobalClass.showFragmentProgressBar(root, (Activity) mContext);

        String URL_getLogSummary = GlobalClass.WEBSERVICE_URL + "forms/learnersummary?learnerId=" +
                PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mContext) +
                "&clerkshipId=" + stringLogClerkShipId + "&orgId=" +
                PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mContext);
        Log.e("urlA", URL_getLogSummary);

        try {
            // A new Volley request queue is created on every call.
            RequestQueue requestQueue = Volley.newRequestQueue(mContext);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_getLogSummary,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The refresh indicator is stopped before parsing, so it also
                                // stops when parsing throws.
                                swipe_refresh_layout.setRefreshing(false);
                                Log.e("Question_response", response);
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    // An empty array hides the list and shows the no-result text,
                                    // but the previous summaryLogs contents are left in place.
                                    if (jsonArray.length() > 0) {
                                        summaryLogs.clear();
                                        Gson gson = new Gson();
                                        // The TypeToken keeps the generic element type
                                        // List<LogSummary>, which Gson needs because type
                                        // arguments are erased at runtime.
                                        Type type = new TypeToken<List<LogSummary>>() {}.getType();
                                        summaryLogs = gson.fromJson(jsonArray.toString(), type);

                                        if (summaryLogs.size() > 0) {
                                            // A fresh adapter is built for every non-empty
                                            // response instead of the existing one being updated.
                                            logSummaryAdapter = new LogSummaryAdapter(summaryLogs, mContext);
                                            recyclerView.setAdapter(logSummaryAdapter);
                                            logSummaryAdapter.notifyDataSetChanged();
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
                            // This line sits outside both try blocks, so the progress bar is
                            // hidden after every response, whether or not parsing succeeded.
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
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "Bearer " +
                            PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mContext));
                    return params;
                }
            };
            requestQueue.add(stringRequest);
            // The retry policy uses a 10 000 ms timeout, up to 20 retries and Volley's default
            // backoff multiplier.
            stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10 * 1000, 20,
                    com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_log_summary, container, false);
        mContext = getActivity();

        recyclerView = root.findViewById(R.id.recycler_view);
        swipe_refresh_layout = root.findViewById(R.id.swipe_refresh_layout);
        no_result_found = root.findViewById(R.id.no_result_found);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        // The empty onDraw override makes this decoration draw nothing over the list.
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL) {
            @Override
            public void onDraw(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            }
        });
        swipe_refresh_layout.setEnabled(true);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);

        // When offline, no request is made; an alert is shown and the no-result text takes the
        // list's place.
        if (GlobalClass.isInternetPresent(mContext)) {
            getSummaryLogs(((LogPatientEncounterActivity) mContext).clerkshipId);
        } else {
            DialogFactory.getInstance().showAlertDialog(mContext, "", 0, getString(R.string.check_internet), getString(R.string.str_ok), false);
            recyclerView.setVisibility(View.GONE);
            no_result_found.setText(mContext.getResources().getString(R.string.no_result_found));
            no_result_found.setVisibility(View.VISIBLE);
        }
        return root;
    }

    @Override
    public void onRefresh() {
        if (GlobalClass.isInternetPresent(mContext)) {
            swipe_refresh_layout.setRefreshing(true);
            getSummaryLogs(((LogPatientEncounterActivity) mContext).clerkshipId);
        } else {
            swipe_refresh_layout.setRefreshing(false);
        }
    }
}
