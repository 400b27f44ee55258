/*
 * Shows the learner's logged patient encounters for the host activity's clerkship in a
 * swipe-to-refresh list, and opens the encounter form for a new entry or an existing one.
 * onCreateView binds the views, attaches an adapter over patientLogs and, when online, calls
 * getPatientLogs. That method fetches a JSON array with Volley, parses it with Gson into
 * patientLogs, reverses it and installs a new adapter. The same fetch runs again on
 * pull-to-refresh and whenever a local "update_encounter" broadcast arrives; the receiver for it
 * is registered in onResume and removed in onDestroyView. The host activity must be a
 * LogPatientEncounterActivity, because each path casts the context to read its clerkshipId and
 * clerkshipName fields.
 */
package com.ems.competency.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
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
import com.ems.competency.adapters.LogPatientsTableAdapter;
import com.ems.competency.home.PatientNewEncounterActivity;
import com.ems.competency.model.patientencounter.PatientLogs;
import com.ems.competency.utility.DateFactory;
import com.ems.competency.utility.DialogFactory;
import com.ems.competency.utility.DividerItemDecoration;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.Gson;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.android.volley.toolbox.Volley;

public class LogPatientsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = LogPatientsFragment.class.getSimpleName();
    private TableLayout table_patients;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipe_refresh_layout;
    TextView no_result_found;
    LogPatientsTableAdapter encountersTableAdapter;
    private Context mContext;
    private AppCompatTextView btn_log_new;
    /**
     * Rows behind the list. getPatientLogs replaces this reference with the parsed, reversed list,
     * so the position given to editSubmission indexes the same order the latest adapter shows. An
     * empty response leaves it as it was.
     */
    List<PatientLogs> patientLogs = new ArrayList<>();
    View root;
    TextView textViewReference;

    public static LogPatientsFragment newInstance() {
        return new LogPatientsFragment();
    }

    /**
     * Opens the encounter form prefilled from the row at position, which must be a valid index
     * into patientLogs, or get throws. The date goes through DateFactory's date-only conversion,
     * responseId carries the entry's id, and gender and subSpeciality are sent as empty strings.
     * The new-log button in onCreateView starts the same activity without these row extras.
     */
    public void editSubmission(int position) {
        Intent intent = new Intent(mContext, PatientNewEncounterActivity.class);
        intent.putExtra("clerkshipId",((LogPatientEncounterActivity) mContext).clerkshipId);
        intent.putExtra("clerkshipName",((LogPatientEncounterActivity) mContext).clerkshipName);
        intent.putExtra("encounterDate", DateFactory.getInstance().getConvertedDateOnly(patientLogs.get(position).getEncounterDate()));
        intent.putExtra("patientInitial", patientLogs.get(position).getPatientInitials());
        intent.putExtra("responseId", patientLogs.get(position).getId());
        intent.putExtra("gender", "");
        intent.putExtra("subSpeciality", "");
        startActivity(intent);
    }

    /**
     * The query string takes the learner and organisation ids from saved preferences, and the
     * request adds a Bearer token header, also read from preferences. The progress bar shown here
     * is hidden in both the success listener and the error listener.
     */
    public void getPatientLogs(String clerkshipId) {
        GlobalClass.showFragmentProgressBar(root, (Activity) mContext);
        final String urlA = GlobalClass.WEBSERVICE_URL + "forms/patientlog?"
                + "learnerId=" + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mContext)
                + "&clerkshipId=" + clerkshipId
                + "&orgId=" + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mContext);
        Log.e("urlA", urlA);
        StringRequest jsonStringRequest = null;
        try {
            RequestQueue queue = Volley.newRequestQueue(mContext);
            jsonStringRequest = new StringRequest(Request.Method.GET, urlA,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e(TAG, "getPatientLogs response  " + response);
                                // Stops the pull-to-refresh spinner as soon as any response
                                // arrives, whether or not it parses.
                                swipe_refresh_layout.setRefreshing(false);
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    // An empty array hides the list and shows the no-result text,
                                    // but leaves patientLogs and the current adapter unchanged.
                                    if (jsonArray.length() > 0) {
                                        patientLogs.clear();
                                        Gson converter = new Gson();
                                        Type type = new TypeToken<List<PatientLogs>>() {
                                        }.getType();
                                        patientLogs = converter.fromJson(jsonArray.toString(), type);

                                        if (patientLogs.size() > 0) {
                                            // Reverses the server order for display: a response of
                                            // [A, B, C] is listed as C, B, A, and editSubmission
                                            // positions follow that reversed order.
                                            Collections.reverse(patientLogs);
                                            // A new adapter is built around the parsed list
                                            // because patientLogs now points at a different object
                                            // from the one the previous adapter holds.
                                            encountersTableAdapter = new LogPatientsTableAdapter(patientLogs, mContext, LogPatientsFragment.this);
                                            recyclerView.setAdapter(encountersTableAdapter);
                                            encountersTableAdapter.notifyDataSetChanged();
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
                            // Sits outside both try blocks, so the progress bar is hidden even
                            // when parsing fails.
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
                    // Volley calls getHeaders when it sends the request, so the token is read from
                    // preferences at that time.
                    headersMap.put("Authorization", "Bearer " + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mContext));
                    return headersMap;
                }
            };
            queue.add(jsonStringRequest);
            // Asks for a 10,000 ms timeout and up to 20 retries; with a backoff multiplier of 1.0
            // the timeout does not grow between attempts.
            jsonStringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 20, 1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps update_encounter from being registered twice when onResume runs repeatedly without
     * onDestroyView in between. onDestroyView clears it after unregistering.
     */
    boolean receiver_registered;
    /**
     * Reloads the list when another screen sends the local update_encounter broadcast. Offline, it
     * shows the connectivity alert and the empty state instead. Exceptions, including a failed
     * cast of mContext, are caught and logged.
     */
    BroadcastReceiver update_encounter = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "update_encounter called");
                if (GlobalClass.isInternetPresent(mContext)) {
                    getPatientLogs(((LogPatientEncounterActivity) mContext).clerkshipId);
                } else {
                    DialogFactory.getInstance().showAlertDialog(mContext, "", 0, getString(R.string.check_internet), getString(R.string.str_ok), false);
                    recyclerView.setVisibility(View.GONE);
                    no_result_found.setText(mContext.getResources().getString(R.string.no_result_found));
                    no_result_found.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        root = inflater.inflate(R.layout.fragment_log_patients, container, false);
        // mContext is the host activity, and every later method uses it, so it must be set here
        // before the fetch below and before onResume registers the receiver.
        mContext = getActivity();
        btn_log_new = (AppCompatTextView) root.findViewById(R.id.btn_log_new);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        swipe_refresh_layout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        no_result_found = (TextView) root.findViewById(R.id.no_result_found);
        swipe_refresh_layout.setEnabled(true);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        btn_log_new.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, PatientNewEncounterActivity.class);
            intent.putExtra("clerkshipId",((LogPatientEncounterActivity) mContext).clerkshipId);
            intent.putExtra("clerkshipName",((LogPatientEncounterActivity) mContext).clerkshipName);
            startActivity(intent);
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Divider decoration that draws nothing
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL) {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

            }
        });

        // Attaches an adapter over the current patientLogs at once, so the list has one before the
        // network response arrives.
        encountersTableAdapter = new LogPatientsTableAdapter(patientLogs, mContext, this);
        recyclerView.setAdapter(encountersTableAdapter);

        // Offline, the list is hidden and an alert is shown; no retry is scheduled, and the user
        // can pull to refresh later.
        if (GlobalClass.isInternetPresent(mContext))
            getPatientLogs(((LogPatientEncounterActivity) mContext).clerkshipId);
        else {
            DialogFactory.getInstance().showAlertDialog(mContext, "", 0, getString(R.string.check_internet), getString(R.string.str_ok), false);
            recyclerView.setVisibility(View.GONE);
            no_result_found.setText(mContext.getResources().getString(R.string.no_result_found));
            no_result_found.setVisibility(View.VISIBLE);
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (receiver_registered) {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(update_encounter);
                receiver_registered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        if (GlobalClass.isInternetPresent(mContext)) {
            swipe_refresh_layout.setRefreshing(true);
            getPatientLogs(((LogPatientEncounterActivity) mContext).clerkshipId);
        } else {
            swipe_refresh_layout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!receiver_registered)
            LocalBroadcastManager.getInstance(mContext).registerReceiver(update_encounter, new IntentFilter("update_encounter"));
        receiver_registered = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
