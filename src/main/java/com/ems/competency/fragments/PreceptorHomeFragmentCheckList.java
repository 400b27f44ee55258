/*
 * Shows a preceptor the checklists of one specialty, lets them switch specialty through a popup
 * list and search by checklist name, and opens a checklist or downloads its questions ahead of
 * time. On creation, and on a resume that follows a submission, setBodyUI first fills the header
 * and list from DataBaseHelper. When online it then calls GetSpecialtiesDropDownService, which
 * picks a specialty and calls SpecialityNameListService; that call replaces the checklist list,
 * caches it and schedules one NoofsubmittedchecklistsService count request per checklist. The
 * chosen specialty lives both in fields (speci_ID, speciName, rotationId, model_Id, model_name)
 * and in PreferenceHelper keys, and SpecialityByOrgId and Specilist_data_list are shared by the
 * popup, the adapter and the network callbacks. mActivity is set in onAttach and dataBaseHelper in
 * onCreateView, and both must exist before setBodyUI or any service runs.
 */
package com.ems.competency.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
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
import com.ems.competency.home.PreceptorHomeActivity;
import com.ems.competency.home.PresentationActivity;
import com.ems.competency.model.CheckListHistoryCount;
import com.ems.competency.model.CheckListQuestionChoiceResponse;
import com.ems.competency.model.CheckListQuestionResponse;
import com.ems.competency.model.SpecialityNameResponse;
import com.ems.competency.model.response.GetLearnerByIdUserData;
import com.ems.competency.model.response.GetSpecialityByIdData;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.NetworkAvailability;
import com.ems.competency.utility.NetworkFactory;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.RTPermissionHelper;
import com.ems.competency.utility.TimeUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.MenuItemCompat;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.StringRequest;

public class PreceptorHomeFragmentCheckList extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "HomeFrag";
    private Activity mActivity;
    private View root_view;
    private PopupWindow popupWindow;
    private TextView All_Specialties;
    private RecyclerView recyclerView;
    private TextView Specilittext;
    /**
     * True while the specialty popup is closed and the list is fully opaque. Each header click
     * flips it and each popup dismissal flips it back, so the two handlers must stay paired or the
     * dimming and the arrow icon fall out of step with the popup.
     */
    private boolean specialist = true;
    private DataBaseHelper dataBaseHelper;
    private TextView no_result_found;
    private ArrayList<GetLearnerByIdUserData> RetriveloginData;
    private TextView Bottom_text;
    private TextView Cancel, Save;
    private RelativeLayout Bottom_Bar;
    /**
     * Specialties shown in the popup, in server order. SpecialityDropdownOnItemClickListener reads
     * the id and rotation at the tapped row's position, so this list and the popup's adapter must
     * be the same list. Each specialties response puts a new list here.
     */
    private ArrayList<GetSpecialityByIdData> SpecialityByOrgId = new ArrayList<>();
    /**
     * After a specialties response this name refers to the same list object as SpecialityByOrgId,
     * not to a copy.
     */
    private ArrayList<GetSpecialityByIdData> SpecialityByOrgIdDup = new ArrayList<>();
    /**
     * Holds the id of the first checklist in the latest checklist response.
     */
    private String Check_Id;
    /**
     * Specialty id and name sent to PresentationActivity. SpecialityNameListService sets them for
     * the requested specialty, and row taps derive them again from the tapped checklist.
     */
    private String speci_ID = "", speciName = "";
    private TextView bottom_synced_text;
    RelativeLayout bottom_synced;
    ArrayList<String> jsonFiles;
    /**
     * Rotation of the current specialty, paired with speci_ID and sent as the "rotationId" extra.
     */
    int rotationId;
    /**
     * Set by onRefresh and cleared when a checklist response or error arrives. While it is set and
     * no specialty is saved in preferences, a specialties response keeps the popup choice held in
     * model_Id and model_name instead of falling back to the first specialty.
     */
    private boolean isPullRefresh;
    private RelativeLayout rl_patient_encounter;
    private TextView tv_patient_encounter;
    /**
     * Guards the register in onResume and the unregister in onDestroyView, so each receiver is
     * added once and removed only after it was added.
     */
    public boolean receiver_registered;
    private NetworkAvailability networkAvailability;
    public boolean Dialg_flag = false;
    int count;
    private ProgressBar syncProgress;
    /**
     * Assessment type sent when a checklist is opened. After a checklist response it holds the
     * last item's value, and row taps overwrite it with the value of the first checklist of the
     * matching specialty.
     */
    private String assessmentTypesId = "";
    private ArrayList<CheckListHistoryCount> CheckListHistoryLocal;
    /**
     * Submitted-count text. It is taken from the first cached checklist when loading from the
     * database, and from the body of each count response.
     */
    private String history_count;
    private ArrayList<CheckListQuestionResponse> data_list;
    /**
     * Local receiver for the "token_updated" action, registered in onResume. When online it
     * restarts the specialties fetch with the token now stored in preferences, so the requests
     * that follow carry the new bearer token.
     */
    BroadcastReceiver token_updated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "update_completed called");
                if (GlobalClass.isInternetPresent(mActivity)) {
                    GlobalClass.showFragmentProgressBar(root_view, mActivity);
                    GetSpecialtiesDropDownService(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity)
                            , PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Display name and id of the last specialty picked in the popup, with any newline in the name
     * replaced by a space. A pull-refresh specialties response uses them to select the same row
     * again. The name tells apart entries that share an id but differ in site.
     */
    private String model_name = "", model_Id = "";
    SwipeRefreshLayout swipe_refresh_layout;
    /**
     * Checklists of the current specialty. The adapter is built on this very list, so sorting and
     * search filtering in SpecilityListAdapter reorder and shrink it in place.
     */
    private ArrayList<SpecialityNameResponse> Specilist_data_list;
    private ArrayList<String> Arr1;
    private ArrayList<String> Arr2;
    private ArrayList<String> Arr3;

    /**
     * Hides the bottom bar four seconds after the call. The no-argument Handler uses the calling
     * thread's looper, which is the main thread when setBodyUI calls this.
     */
    private void HideBottomFields() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bottom_Bar.setVisibility(View.GONE);
            }
        }, 4000);
    }

    /**
     * Wraps the list object held in SpecialityByOrgId at the time of the call. Assigning a new
     * list to the field later does not change what this adapter shows.
     */
    private ArrayAdapter<GetSpecialityByIdData> SpecialityAdapter(Activity mActivity) {
        ArrayAdapter<GetSpecialityByIdData> myAdapter = new ArrayAdapter<GetSpecialityByIdData>(mActivity, android.R.layout.simple_list_item_1, SpecialityByOrgId) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                GetSpecialityByIdData item = getItem(position);
                String nameSite = item.getNameSite();
                // A fresh TextView is built for every row and convertView is not reused.
                // SpecialityDropdownOnItemClickListener casts the row back to TextView, so the row must
                // stay a bare TextView. The tag carries the specialty id, and the text is the
                // label including any "\n(site)" suffix.
                TextView mTextView = new TextView(mActivity);
                mTextView.setText(nameSite);
                mTextView.setTag(item.getId());
                mTextView.setTextSize(16);
                mTextView.setPadding(15, 20, 10, 20);
                mTextView.setTextColor(Color.BLACK);
                return mTextView;
            }
        };
        return myAdapter;
    }

    /**
     * Every method here uses mActivity, so onAttach must set it before onCreateView runs.
     */
    private void initReference() {
        mActivity = getActivity();
    }

    /**
     * Takes no arguments; the fragment reads all its state from preferences and the database.
     */
    public static PreceptorHomeFragmentCheckList newInstance() {
        PreceptorHomeFragmentCheckList fragment = new PreceptorHomeFragmentCheckList();
        return fragment;
    }

    /**
     * Binds the views, wires the specialty header and popup, and fills the list. Cached
     * specialties and checklists from DataBaseHelper come first, and a fresh specialties fetch
     * follows when online. flag is false on first creation, which shows the fragment progress bar,
     * and true when onResume rebuilds after a submission, which skips it.
     */
    private void setBodyUI(boolean flag) {
        // Calls RTPermissionHelper only when write-external-storage is not granted. Nothing waits
        // for the result, so loading goes on either way.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            new RTPermissionHelper().getPermissionAllowedForLocation(mActivity);
        }
        swipe_refresh_layout = root_view.findViewById(R.id.swipe_refresh_layout);
        Bottom_Bar = root_view.findViewById(R.id.bottom_bar);
        Bottom_text = root_view.findViewById(R.id.bottom_textview);
        bottom_synced = root_view.findViewById(R.id.bottom_synced);
        bottom_synced_text = root_view.findViewById(R.id.bottom_synced_text);
        syncProgress = root_view.findViewById(R.id.syncProgress);
        rl_patient_encounter = root_view.findViewById(R.id.rl_patient_encounter);
        tv_patient_encounter = root_view.findViewById(R.id.tv_patient_encounter);
        rl_patient_encounter.setVisibility(View.GONE);
        recyclerView = root_view.findViewById(R.id.check_list_recycler_view);
        no_result_found = root_view.findViewById(R.id.no_result_found);
        Cancel = root_view.findViewById(R.id.home_cancel);
        Save = root_view.findViewById(R.id.home_save);
        Specilittext = root_view.findViewById(R.id.all_specialties);
        swipe_refresh_layout.setEnabled(true);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary);
        rl_patient_encounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // A header click flips the dim state and the arrow, and opens the popup only when
        // specialties are loaded. Both branches show the popup; they differ only in which state
        // they switch to.
        Specilittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!specialist) {
                    specialist = true;
                    recyclerView.animate().alpha(1.0f)
                            .setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
                    if (SpecialityByOrgId != null && SpecialityByOrgId.size() > 0) {
                        // The popup opens just below the header, moved five pixels to the left.
                        popupWindow.showAsDropDown(view, -5, 0);
                    }
                } else if (specialist) {
                    specialist = false;
                    recyclerView.animate().alpha(0.5f)
                            .setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up_white, 0);
                    if (SpecialityByOrgId != null && SpecialityByOrgId.size() > 0) {
                        popupWindow.showAsDropDown(view, -5, 0);
                    }
                }
                // A dismiss listener is set on every click and replaces the previous one.
                // Dismissing by an outside tap or by picking a row undoes the toggle made on open.
                // If specialist was true before the click, the list ends fully opaque with the
                // down arrow.
                if (popupWindow != null && SpecialityByOrgId.size() > 0) {
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (!specialist) {
                                specialist = true;
                                recyclerView.animate().alpha(1.0f)
                                        .setDuration(500).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                                            recyclerView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                                Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
                            } else if (specialist) {
                                specialist = false;
                                recyclerView.animate().alpha(0.5f)
                                        .setDuration(500).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                                            recyclerView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                                Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up_white, 0);
                            }
                        }
                    });
                }
            }
        });
        // The whole load is skipped when the stored profile specialty is the text "null". Both
        // branches read cached data first, so the screen has content before the network answers,
        // or without it.
        if (!PreferenceHelper.CallSavedPreferences(PreferenceHelper.ProfileSpecialtyName, mActivity).equals("null")) {
            if (GlobalClass.isInternetPresent(mActivity)) {
                try {
                    // Cached specialties for the stored user id. If none are cached, the list is
                    // hidden and the no-internet text is shown, on this online path as well.
                    SpecialityByOrgId = dataBaseHelper.getSpecialityPopUpData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId
                            , mActivity));
                    if (SpecialityByOrgId != null && SpecialityByOrgId.size() > 0) {
                        Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
                        Specilittext.setText(SpecialityByOrgId.get(0).getName());
                        popupWindow = popupWindowDSpeciality();
                        // Chooses the specialty for the checklists: the saved Speciality_id unless
                        // it is empty or "0", else the first cached specialty. Example: a saved id
                        // of "0" with cached ids [12, 15] loads the checklists of 12.
                        Specilist_data_list = dataBaseHelper.getCheckListData(!PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity).isEmpty() && !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity).equals("0")
                                        ? PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity) : SpecialityByOrgId.get(0).getId()
                                , PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                        if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                            no_result_found.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            history_count = Specilist_data_list.get(0).getActuallySubmitted();
                            specilityListAdapter = new SpecilityListAdapter(Specilist_data_list, mActivity);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                            recyclerView.setAdapter(specilityListAdapter);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            no_result_found.setText(mActivity.getResources().getString(R.string.no_checklist));
                            no_result_found.setVisibility(View.VISIBLE);
                        }

                    } else {
                        recyclerView.setVisibility(View.GONE);
                        no_result_found.setText(mActivity.getResources().getString(R.string.no_internet));
                        no_result_found.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The network fetch starts after the cached list is shown and replaces it when the
                // response arrives. The spinner is shown only on first creation.
                if (!flag) {
                    GlobalClass.showFragmentProgressBar(root_view, mActivity);
                }
                GetSpecialtiesDropDownService(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity)
                        , PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
            } else {//if no internet then load from DB
                // Same cache load as the online branch, with no network fetch afterwards.
                try {
                    SpecialityByOrgId = dataBaseHelper.getSpecialityPopUpData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId
                            , mActivity));
                    if (SpecialityByOrgId != null && SpecialityByOrgId.size() > 0) {
                        Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
                        Specilittext.setText(SpecialityByOrgId.get(0).getName());
                        popupWindow = popupWindowDSpeciality();
                        Specilist_data_list = dataBaseHelper.getCheckListData(!PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity).isEmpty() && !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity).equals("0")
                                        ? PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity) : SpecialityByOrgId.get(0).getId()
                                , PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                        if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                            no_result_found.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            history_count = Specilist_data_list.get(0).getActuallySubmitted();
                            specilityListAdapter = new SpecilityListAdapter(Specilist_data_list, mActivity);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                            recyclerView.setAdapter(specilityListAdapter);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            no_result_found.setText(mActivity.getResources().getString(R.string.no_checklist));
                            no_result_found.setVisibility(View.VISIBLE);
                        }

                    } else {
                        recyclerView.setVisibility(View.GONE);
                        no_result_found.setText(mActivity.getResources().getString(R.string.no_internet));
                        no_result_found.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // When a specialty was saved from the popup (name non-empty and not "0", id non-empty),
        // the header shows that name and its checklists are requested directly. Online, this runs
        // alongside the specialties fetch started above, which can request the same checklists
        // again, so the response that arrives later sets the list.
        if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity) != null && !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity).isEmpty()
                && !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity).isEmpty() && !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity).equalsIgnoreCase("0")) {
            Specilittext.setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity));
            Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
            specialist = true;
            recyclerView.animate().alpha(1.0f)
                    .setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            });
            Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
            if (GlobalClass.isInternetPresent(mActivity)) {
                SpecialityNameListService(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity), PreferenceHelper.CallSavedPreferencesInt(PreferenceHelper.rotationId, mActivity)
                        , PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
            } else {
                GlobalClass.showToastMessage(mActivity, getString(R.string.check_internet));
            }


        }
        HideBottomFields();
    }

    /**
     * Shows msg with an Ok button. Pressing it stores "DataSubmit" under PresenterSubmit, which
     * makes the next onResume rebuild the screen through setBodyUI(true).
     */
    public void DialogShow(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(msg);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        PreferenceHelper.savePreferences(PreferenceHelper.PresenterSubmit, "DataSubmit", mActivity);
                    }
                });
        AlertDialog alert1 = builder.create();
        alert1.show();
    }

    /**
     * Fetches the learner's specialties as a JSON array, marks duplicate ids with their site,
     * caches the list in DataBaseHelper, rebuilds the popup and decides which specialty's
     * checklists to request. An error only stops the refresh spinner and the progress bar, so the
     * previous list stays on screen.
     */
    public void GetSpecialtiesDropDownService(String learnerId, final String token) {
        Log.e(TAG, "learnerId" + "---" + learnerId);
        String urlA = GlobalClass.WEBSERVICE_URL + "Specialty/GetSpecialityByLearnerId" + "?id=" + learnerId;
        Log.e(TAG, "urlA" + "---" + urlA);
        try {
            // A new request queue is created for each call; no queue is shared between requests.
            RequestQueue queue = Volley.newRequestQueue(mActivity);
            Request postRequestSpecialties = new StringRequest(Request.Method.GET, urlA, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "GetSpecialityByOrgId---" + "  " + response);
                    // The pull-refresh spinner stops on any response. An empty body changes
                    // nothing else.
                    swipe_refresh_layout.setRefreshing(false);
                    if (response != null && !response.equalsIgnoreCase("")) {
                        try {
                            // New lists are assigned rather than the old ones cleared, so the
                            // existing popup adapter keeps the old list until
                            // popupWindowDSpeciality runs below.
                            SpecialityByOrgId = new ArrayList<GetSpecialityByIdData>();
                            SpecialityByOrgIdDup = new ArrayList<GetSpecialityByIdData>();
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                no_result_found.setVisibility(View.GONE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    GetSpecialityByIdData getSpecialityByIdData = new GetSpecialityByIdData();
                                    recyclerView.setVisibility(View.VISIBLE);
                                    PreferenceHelper.savePreferencesLogin(PreferenceHelper.Login_userId, jsonArray.getJSONObject(i).get("name").toString(), mActivity);
                                    // Index 0 is read on every pass, so speci_ID, rotationId and
                                    // speciName end up describing the first specialty. That is the
                                    // default choice when nothing else is selected.
                                    speci_ID = jsonArray.getJSONObject(0).optString("id");
                                    rotationId = jsonArray.getJSONObject(0).optInt("rotationId");
                                    speciName = jsonArray.getJSONObject(0).optString("name");
                                    getSpecialityByIdData.setId("" + jsonArray.getJSONObject(i).optString("id"));
                                    getSpecialityByIdData.setRotationId(jsonArray.getJSONObject(i).optInt("rotationId"));
                                    getSpecialityByIdData.setName("" + jsonArray.getJSONObject(i).optString("name"));
                                    getSpecialityByIdData.setTitle("" + jsonArray.getJSONObject(i).optString("title"));
                                    getSpecialityByIdData.setDescription("" + jsonArray.getJSONObject(i).optString("description"));
                                    getSpecialityByIdData.setOrganizationId("" + jsonArray.getJSONObject(i).optString("organizationId"));
                                    getSpecialityByIdData.setSite(jsonArray.getJSONObject(i).optString("site"));
                                    getSpecialityByIdData.setNameSite(jsonArray.getJSONObject(i).optString("name"));
                                    SpecialityByOrgId.add(getSpecialityByIdData);
                                }
                                // Both names now refer to one list, so the set() below writes into
                                // SpecialityByOrgId while the loop scans it.
                                SpecialityByOrgIdDup = SpecialityByOrgId;
                                // Specialities listed more than once get their site appended to the shown name
                                for (int i = 0; i < SpecialityByOrgIdDup.size(); i++) {
                                    // Counts the entries whose id equals entry i's id, compared as
                                    // parsed ints, so each id must be numeric text. When a second
                                    // match is found, entry i's display text becomes the name, a
                                    // newline and the site in parentheses. Example: ids [5, 7, 5]
                                    // with sites A, B and C give entries 0 and 2 the texts
                                    // "name\n(A)" and "name\n(C)", while entry 1 keeps its plain
                                    // name.
                                    int count = 0;
                                    if (SpecialityByOrgIdDup.size() > 0) {
                                        for (int j = 0; j < SpecialityByOrgIdDup.size(); j++) {
                                            if (Integer.parseInt(SpecialityByOrgIdDup.get(j).getId()) == (Integer.parseInt(SpecialityByOrgIdDup.get(i).getId()))) {
                                                count++;
                                                if (count == 2) {
                                                    GetSpecialityByIdData getSpecialityByIdData = SpecialityByOrgIdDup.get(i);
                                                    getSpecialityByIdData.setNameSite(SpecialityByOrgIdDup.get(i).getName() + "\n(" + SpecialityByOrgIdDup.get(i).getSite() + ")");
                                                    SpecialityByOrgId.set(i, getSpecialityByIdData);
                                                    break;
                                                }
                                            }

                                        }
                                    }
                                }
                                // Caches the processed list under the stored user id for the
                                // offline path in setBodyUI.
                                dataBaseHelper.SaveGetSpecialityByIdData(SpecialityByOrgId, PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                                {
                                    // Rebuilt here because the previous popup adapter still wraps
                                    // the list that this response replaced.
                                    popupWindow = popupWindowDSpeciality();
                                    // Selection order: a popup choice saved in preferences wins.
                                    // Otherwise a normal load takes the first specialty.
                                    // Otherwise, on a pull refresh, the popup choice held in
                                    // memory is looked up again.
                                    if (!PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity).equalsIgnoreCase("0") && !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity).isEmpty() && !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity).isEmpty()) {
                                        Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
                                        Specilittext.setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity));
                                        recyclerView.setVisibility(View.VISIBLE);
                                        if (GlobalClass.isInternetPresent(mActivity)) {
                                            GlobalClass.showFragmentProgressBar(root_view, mActivity);
                                            SpecialityNameListService(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity), PreferenceHelper.CallSavedPreferencesInt(PreferenceHelper.rotationId, mActivity)
                                                    , PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
                                        } else {
                                            GlobalClass.showToastMessage(mActivity, getString(R.string.check_internet));
                                        }
                                    } else {
                                        if (!isPullRefresh) {
                                            Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
                                            // The header shows a space in place of the newline so
                                            // the site suffix fits on one line. The same
                                            // conversion produced model_name, which is what lets
                                            // the comparisons below match.
                                            Specilittext.setText(SpecialityByOrgId.get(0).getNameSite().contains("\n") ? SpecialityByOrgId.get(0).getNameSite().replace("\n", " ") : SpecialityByOrgId.get(0).getNameSite());
                                            if (GlobalClass.isInternetPresent(mActivity)) {
                                                SpecialityNameListService(speci_ID, rotationId, PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
                                            } else {
                                                GlobalClass.showToastMessage(mActivity, getString(R.string.check_internet));
                                            }
                                        } else {
                                            // Scans for model_Id. An entry whose converted text
                                            // equals model_name is loaded at once. Otherwise pos
                                            // keeps the last entry with that id, which is used
                                            // when no text matched. Example: ids [5, 5] with texts
                                            // "X (A)" and "X (B)" and model_name "X (B)": index 0
                                            // does not match and sets pos to 0, and index 1
                                            // matches and is loaded.
                                            boolean row_exist = false;
                                            boolean name_match = false;
                                            int pos = 0;
                                            for (int j = 0; j < SpecialityByOrgId.size(); j++) {
                                                if (model_Id.equals(SpecialityByOrgId.get(j).getId())) {
                                                    row_exist = true;
                                                    String str = SpecialityByOrgId.get(j).getNameSite().contains("\n") ? SpecialityByOrgId.get(j).getNameSite().replace("\n", " ") : SpecialityByOrgId.get(j).getNameSite();
                                                    if (model_name.equals(str)) {
                                                        if (GlobalClass.isInternetPresent(mActivity)) {
                                                            Specilittext.setText(str);
                                                            GlobalClass.showFragmentProgressBar(root_view, mActivity);
                                                            SpecialityNameListService(SpecialityByOrgId.get(j).getId(), SpecialityByOrgId.get(j).getRotationId(), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));

                                                        } else {
                                                            GlobalClass.showToastMessage(mActivity, getString(R.string.check_internet));
                                                        }
                                                        name_match = true;
                                                        break;
                                                    }
                                                    pos = j;
                                                }
                                            }
                                            // The id is still present but no entry has the
                                            // remembered text, so the last entry with that id is
                                            // loaded.
                                            if (row_exist && !name_match) {
                                                String str = SpecialityByOrgId.get(pos).getNameSite().contains("\n") ? SpecialityByOrgId.get(pos).getNameSite().replace("\n", " ") : SpecialityByOrgId.get(pos).getNameSite();
                                                if (GlobalClass.isInternetPresent(mActivity)) {
                                                    Specilittext.setText(str);
                                                    GlobalClass.showFragmentProgressBar(root_view, mActivity);
                                                    SpecialityNameListService(SpecialityByOrgId.get(pos).getId(), SpecialityByOrgId.get(pos).getRotationId(), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));

                                                } else {
                                                    GlobalClass.showToastMessage(mActivity, getString(R.string.check_internet));
                                                }
                                            } else if (!row_exist) {
                                                String str = SpecialityByOrgId.get(0).getNameSite().contains("\n") ? SpecialityByOrgId.get(0).getNameSite().replace("\n", " ") : SpecialityByOrgId.get(0).getNameSite();
                                                Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
                                                Specilittext.setText(str);
                                                if (GlobalClass.isInternetPresent(mActivity)) {
                                                    GlobalClass.showFragmentProgressBar(root_view, mActivity);
                                                    SpecialityNameListService(speci_ID, rotationId, PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
                                                } else {
                                                    GlobalClass.showToastMessage(mActivity, getString(R.string.check_internet));
                                                }
                                            }
                                        }
                                    }
                                }

                            } else {//no data found-learner has no specialties
                                // The arrow is removed so the header no longer looks like a
                                // dropdown.
                                Specilittext.setText("No Specialities Assigned");
                                Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                                recyclerView.setVisibility(View.GONE);
                                no_result_found.setText(mActivity.getResources().getString(R.string.no_checklist));
                                no_result_found.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    swipe_refresh_layout.setRefreshing(false);
                    GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    // Every request in this class sends the token passed in as a parameter, not
                    // one read from preferences at send time.
                    params.put("Authorization", "Bearer " + token);
                    return params;
                }
            };
            queue.add(postRequestSpecialties);
            // A 60-second timeout per attempt, up to 20 retries, and a backoff multiplier of 1, so
            // the timeout does not grow between attempts.
            postRequestSpecialties.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 20, 1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The options menu, and the search box with it, is created only after this call.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context is not an Activity, mActivity is not set here.
        if (context instanceof Activity) {
            initReference();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home, menu);
        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        // The cast requires the host to be PreceptorHomeActivity. The SearchView uses the action
        // bar's themed context so it matches the toolbar.
        SearchView mSearchView = new SearchView(((PreceptorHomeActivity) getActivity()).getSupportActionBar().getThemedContext());
        mSearchView.setMaxWidth(Integer.MAX_VALUE);
        MenuItemCompat.setShowAsAction(myActionMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(myActionMenuItem, mSearchView);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke filters the current adapter by checklist name. The adapter is
                // null until the first list is shown, so typing before then filters nothing.
                // Clearing the query hides the keyboard.
                if (specilityListAdapter != null) {
                    specilityListAdapter.getFilter().filter(String.valueOf(newText));
                }
                if (String.valueOf(newText).equalsIgnoreCase("")) {
                    GlobalClass.HideKeyborad(mActivity);
                }
                return false;
            }

        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root_view = inflater.inflate(R.layout.fragment_home_checklist, container, false);
        // Created before setBodyUI, which reads the cache straight away.
        dataBaseHelper = new DataBaseHelper(mActivity);
        setBodyUI(false);
        return root_view;
    }

    /**
     * RecyclerView adapter for the checklist rows of one specialty, sorted by orderId. Its name
     * filter searches a full copy kept in arraylist. A row tap updates the fragment's speci_ID,
     * speciName, rotationId and assessmentTypesId before opening PresentationActivity.
     */
    public class SpecilityListAdapter extends RecyclerView.Adapter<SpecilityListAdapter.MyViewHolder> implements Filterable {

        private ArrayList<SpecialityNameResponse> dataList;
        Activity activity = null;
        private ArrayList<SpecialityNameResponse> arraylist;
        private ListFilter listFilter;
        /**
         * Working values, reset on every bind; they hold only the counts of the row being bound.
         */
        int history_count;
        int total_req;


        public SpecilityListAdapter(ArrayList<SpecialityNameResponse> dataList, Activity activity) {
            // Sorts the caller's list in place, so Specilist_data_list is reordered too. dataList
            // is that same list, while arraylist is a separate copy that serves as the unfiltered
            // source for searches.
            Collections.sort(dataList, new ChecklistComparator());
            this.dataList = dataList;
            this.activity = activity;
            this.arraylist = new ArrayList<SpecialityNameResponse>();
            this.arraylist.addAll(dataList);
        }

        @Override
        public Filter getFilter() {

            if (listFilter == null) {
                listFilter = new ListFilter();
            }

            return listFilter;
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final SpecialityNameResponse model = dataList.get(position);

            {
                history_count = GlobalClass.CheckIntNull(dataList.get(position).getActuallySubmitted());
                // A totalRequired that is null, the text "null" or not an int leaves total_req at
                // 0, so the row reads Completed. Example: with the submitted count reading as 2
                // and totalRequired "5", the row reads "Name ( 2/5 pending)"; with 5 of "5" it
                // reads "Name ( 5/5 Completed)".
                total_req = 0;
                try {
                    if (model.getTotalRequired() != null && !model.getTotalRequired().equalsIgnoreCase("null")) {

                        total_req = Integer.parseInt(model.getTotalRequired());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();

                }
                if (history_count < total_req) {
                    holder.CheckList_name.setText(model.getName() + " ( " + GlobalClass.CheckIntNull(dataList.get(position).getActuallySubmitted()) + "/" + model.getTotalRequired() + " pending)");
                } else {
                    holder.CheckList_name.setText(model.getName() + " ( " + GlobalClass.CheckIntNull(dataList.get(position).getActuallySubmitted()) + "/" + model.getTotalRequired()
                            + " Completed)");
                }
                holder.CheckList_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped checklist's specialty replaces speci_ID unless it is null or
                        // the text "null". The matching specialty then supplies the name and
                        // rotation, and the first checklist of that specialty supplies
                        // assessmentTypesId. With no match, the values from earlier are sent.
                        if (model.getSpecialtyId() != null && !model.getSpecialtyId().equals("null")) {
                            speci_ID = model.getSpecialtyId();
                        }
                        for (int i = 0; i < SpecialityByOrgId.size(); i++) {
                            if (SpecialityByOrgId.get(i).getId().equals(speci_ID)) {
                                speciName = SpecialityByOrgId.get(i).getName();
                                rotationId = SpecialityByOrgId.get(i).getRotationId();
                                for (int j = 0; j < Specilist_data_list.size(); j++) {
                                    if (Specilist_data_list.get(j).getSpecialtyId().equals(speci_ID)) {
                                        assessmentTypesId = Specilist_data_list.get(j).getAssessmentTypesId();
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        // Online, the checklist opens at once. Offline, it opens only when its
                        // questions are already in the database; otherwise a no-internet dialog is
                        // shown.
                        if (GlobalClass.isInternetPresent(mActivity)) {
                            startActivity(new Intent(mActivity, PresentationActivity.class).putExtra("checklistName", model.getName())
                                    .putExtra("checklistID", model.getId()).putExtra("speci_ID", speci_ID)
                                    .putExtra("rotationId", rotationId).putExtra("speciName", speciName).putExtra("assessmentTypesId",assessmentTypesId));
                            mActivity.overridePendingTransition(R.anim.slide_forward_left_to_right, R.anim.slide_forward_right_to_left);
                        } else {
                            if (dataBaseHelper.checkQuestionExistPreceptor(model.getId())) {
                                startActivity(new Intent(mActivity, PresentationActivity.class).putExtra("checklistName", model.getName())
                                        .putExtra("checklistID", model.getId()).putExtra("speci_ID", speci_ID)
                                        .putExtra("rotationId", rotationId).putExtra("speciName", speciName).putExtra("assessmentTypesId",assessmentTypesId));
                                mActivity.overridePendingTransition(R.anim.slide_forward_left_to_right, R.anim.slide_forward_right_to_left);
                            } else
                                GlobalClass.DialogShow(mActivity.getResources().getString(R.string.check_internet), mActivity, false);
                        }
                    }
                });

                // The icon shows whether the questions for this checklist are already cached.
                if (dataBaseHelper.checkQuestionExistPreceptor(model.getId())) {
                    holder.iv_download.setVisibility(View.VISIBLE);
                    holder.iv_download.setImageResource(0);
                    holder.iv_download.setImageResource(R.drawable.downloaded);
                } else {
                    holder.iv_download.setVisibility(View.VISIBLE);
                    holder.iv_download.setImageResource(0);
                    holder.iv_download.setImageResource(R.drawable.download_cloud);
                }
                holder.iv_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.getSpecialtyId() != null && !model.getSpecialtyId().equals("null")) {
                            speci_ID = model.getSpecialtyId();
                        }
                        for (int i = 0; i < SpecialityByOrgId.size(); i++) {
                            if (SpecialityByOrgId.get(i).getId().equals(speci_ID)) {
                                speciName = SpecialityByOrgId.get(i).getName();
                                rotationId = SpecialityByOrgId.get(i).getRotationId();
                                for (int j = 0; j < Specilist_data_list.size(); j++) {
                                    if (Specilist_data_list.get(j).getSpecialtyId().equals(speci_ID)) {
                                        assessmentTypesId = Specilist_data_list.get(j).getAssessmentTypesId();
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        // Tapping the icon of a cached checklist opens it, just like a row tap.
                        // Otherwise, when online, the row's own progress bar replaces the icon
                        // while Get_CheckList_Question_Service downloads, and that call brings the
                        // icon back when done.
                        if (dataBaseHelper.checkQuestionExistPreceptor(model.getId())) {
                            startActivity(new Intent(mActivity, PresentationActivity.class).putExtra("checklistName", model.getName())
                                    .putExtra("checklistID", model.getId()).putExtra("speci_ID", speci_ID)
                                    .putExtra("rotationId", rotationId).putExtra("speciName", speciName).putExtra("assessmentTypesId",assessmentTypesId));
                            mActivity.overridePendingTransition(R.anim.slide_forward_left_to_right, R.anim.slide_forward_right_to_left);

                        } else if (GlobalClass.isInternetPresent(mActivity)) {
                            // download and save in db
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.iv_download.setVisibility(View.GONE);
                            Get_CheckList_Question_Service(holder.progressBar, holder.iv_download, model.getId(), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));

                        } else {
                            GlobalClass.DialogShow(mActivity.getResources().getString(R.string.check_internet), mActivity, false);
                        }
                    }

                });

            }
            // Runs on every bind and resets PresenterSubmit, so onResume does not rebuild again
            // until DialogShow's Ok sets it back to "DataSubmit".
            PreferenceHelper.savePreferences(PreferenceHelper.PresenterSubmit, "0", mActivity);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_check_list, parent, false);

            return new MyViewHolder(itemView);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView CheckList_name;
            private ImageView iv_download;
            private ProgressBar progressBar;

            public MyViewHolder(View view) {
                super(view);
                CheckList_name = view.findViewById(R.id.item_spinner_text);
                iv_download = view.findViewById(R.id.iv_download);
                progressBar = view.findViewById(R.id.progress_bar);
            }
        }

        /**
         * Case-insensitive substring match on the checklist name against the full copy; an empty
         * query matches every row. Example: "cpr" keeps "Adult CPR" and drops "Airway".
         */
        private class ListFilter extends Filter {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults results = new Filter.FilterResults();
                ArrayList<SpecialityNameResponse> model = new ArrayList<>();
                String query = constraint.toString().toLowerCase();
                for (int i = 0; i < SpecilityListAdapter.this.arraylist.size(); i++) {
                    if (SpecilityListAdapter.this.arraylist.get(i).getName().toLowerCase().contains(query)) {
                        model.add(SpecilityListAdapter.this.arraylist.get(i));
                    }
                }
                results.count = model.size();
                results.values = model;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Clears dataList, which is the fragment's Specilist_data_list, and refills it
                // with the matches. Code that scans Specilist_data_list afterwards sees only the
                // filtered rows.
                SpecilityListAdapter.this.dataList.clear();

                // No match hides nothing in the list but shows the no-checklist text over it.
                if (((ArrayList) results.values).size() == 0) {

                    no_result_found.setText(mActivity.getResources().getString(R.string.no_checklist));
                    no_result_found.setVisibility(View.VISIBLE);
                } else {
                    no_result_found.setVisibility(View.GONE);
                }
                SpecilityListAdapter.this.dataList.addAll((ArrayList) results.values);
                SpecilityListAdapter.this.notifyDataSetChanged();

            }
        }

    }

    /**
     * Downloads the questions of checklist ID with their choices and saves them through
     * DataBaseHelper under ID and the stored user id. It then swaps the row's progress bar back
     * for the downloaded icon and refreshes the adapter, so every row checks its cache state
     * again. Both views may be null. On a parse failure or an error the icon reappears unchanged,
     * and tapping it starts the download again.
     */
    public void Get_CheckList_Question_Service(final ProgressBar pgsBar, final ImageView imageview, final String ID, final String token) {
        // This app-wide progress bar is shown on top of the row's own bar and is hidden on a
        // response or an error.
        GlobalClass.showProgressBar(mActivity);
        String Url = GlobalClass.WEBSERVICE_URL + "Questions/checklistid" + "?id=" + ID;
        Log.e(TAG, "Questions---" + "  " + Url);
        try {
            RequestQueue queue = Volley.newRequestQueue(mActivity);
            Request postRequestSpecialties = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.e(TAG, "Questions---" + "  " + response);
                        data_list = new ArrayList<>();
                        GlobalClass.hideProgressBar(mActivity);
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CheckListQuestionResponse checkListQuestionResponse = new CheckListQuestionResponse();
                            checkListQuestionResponse.setStaticCheckListId(ID);
                            checkListQuestionResponse.setAssessmentId("" + jsonArray.getJSONObject(i).get("assessmentId"));
                            checkListQuestionResponse.setChoiceType("" + jsonArray.getJSONObject(i).get("choiceType"));
                            checkListQuestionResponse.setId("" + jsonArray.getJSONObject(i).get("id"));
                            checkListQuestionResponse.setName("" + jsonArray.getJSONObject(i).get("name"));
                            // Each question must carry a choice array, and each choice must have
                            // all five string fields. A missing one throws and lands in the catch
                            // below, skipping the save.
                            JSONArray jsonArrayChoice = jsonArray.getJSONObject(i).getJSONArray("choice");
                            ArrayList<CheckListQuestionChoiceResponse> choice_data = new ArrayList<>();
                            for (int j = 0; j < jsonArrayChoice.length(); j++) {
                                CheckListQuestionChoiceResponse model = new CheckListQuestionChoiceResponse();
                                model.setQuestionId(jsonArrayChoice.getJSONObject(j).getString("questionId"));
                                model.setScore(jsonArrayChoice.getJSONObject(j).getString("score"));
                                model.setSequence(jsonArrayChoice.getJSONObject(j).getString("sequence"));
                                model.setId(jsonArrayChoice.getJSONObject(j).getString("id"));
                                model.setName(jsonArrayChoice.getJSONObject(j).getString("name"));
                                choice_data.add(model);
                            }
                            checkListQuestionResponse.setChoicedata(choice_data);
                            data_list.add(checkListQuestionResponse);
                        }
                        // Saved only after every question has been parsed, so a response that
                        // fails partway stores nothing.
                        dataBaseHelper.SaveQuestionData(data_list, ID, PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                        if (pgsBar != null) {
                            pgsBar.setVisibility(View.GONE);
                        }
                        if (imageview != null) {
                            imageview.setVisibility(View.VISIBLE);
                            imageview.setImageResource(0);
                            imageview.setImageResource(R.drawable.downloaded);

                        }
                        if (specilityListAdapter != null) {
                            specilityListAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (pgsBar != null) {
                            pgsBar.setVisibility(View.GONE);
                        }
                        if (imageview != null) {
                            imageview.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    GlobalClass.hideProgressBar(mActivity);
                    error.printStackTrace();
                    if (pgsBar != null) {
                        pgsBar.setVisibility(View.GONE);
                    }
                    if (imageview != null) {
                        imageview.setVisibility(View.VISIBLE);
                    }
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", "Bearer " + token);
                    return params;
                }

            };
            queue.add(postRequestSpecialties);
            // A 10-second timeout, up to 20 retries, and no growth of the timeout between them.
            postRequestSpecialties.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 20, 1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches how many times checklistId was submitted by the learner in specialtyId. The raw
     * response text is stored as the count in the database (keyed by specialityID) and on the
     * matching checklist, and the adapter is rebuilt so the row label shows it.
     * SpecialityNameListService schedules one call per checklist; an error only hides the progress
     * bar.
     */
    public void NoofsubmittedchecklistsService(String learnerId, String specialtyId, String checklistId, final String specialityID, final String token) {
        String urlA = GlobalClass.WEBSERVICE_URL + "ChecklistSubmissionHistory/countbyid" + "?learnerId=" + learnerId + "&checklistId="
                + checklistId + "&specialityId=" + specialtyId;

        Log.e(TAG, "Count_URl" + "------" + urlA);
        try {
            RequestQueue queue = Volley.newRequestQueue(mActivity);
            Request countRequest = new StringRequest(Request.Method.GET, urlA, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "Count_URl response" + "--- " + response);
                    // The body is used as it stands, so the count is expected as bare text such as
                    // "3".
                    history_count = response;
                    CheckListHistoryLocal = new ArrayList<CheckListHistoryCount>();
                    CheckListHistoryCount model = new CheckListHistoryCount();
                    model.setHistory_Count(String.valueOf(history_count));
                    model.setCheckListID(checklistId);
                    model.setEmail(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email, mActivity));
                    CheckListHistoryLocal.add(model);
                    dataBaseHelper.saveActuallySubmittedData(String.valueOf(history_count), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity)
                            , specialityID, checklistId);
                    // Only the first checklist with this id is updated.
                    for (int i = 0; i < Specilist_data_list.size(); i++) {
                        if (Specilist_data_list.get(i).getId().equals(checklistId)) {
                            Specilist_data_list.get(i).setActuallySubmitted(history_count);
                            break;
                        }
                    }
                    if (Specilist_data_list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        no_result_found.setVisibility(View.GONE);
                        GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                        // A new adapter and layout manager are built for each response. This sorts
                        // the list again and puts the scroll position back at the top, once per
                        // checklist.
                        specilityListAdapter = new SpecilityListAdapter(Specilist_data_list, mActivity);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                        recyclerView.setAdapter(specilityListAdapter);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        no_result_found.setText(mActivity.getResources().getString(R.string.no_checklist));
                        no_result_found.setVisibility(View.VISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    error.printStackTrace();
                    GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", "Bearer " + token);
                    return params;
                }
            };
            queue.add(countRequest);
            countRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 20, 1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the checklists of specialityID within organizationId, replaces Specilist_data_list
     * and the adapter, caches them for the stored user id, then schedules the count requests for
     * each checklist. speci_ID, rotationId and speciName are set before the request is sent, so
     * they name this specialty even if the request fails.
     */
    public void SpecialityNameListService(String specialityID, int rotationId, String organizationId, final String token) {
        String urlA = GlobalClass.WEBSERVICE_URL + "Assessment/specialityid" + "?specialityId=" + specialityID + "&organizationId=" + organizationId;
        speci_ID = specialityID;
        this.rotationId = rotationId;
        // speciName is copied from the header, so a caller that needs the right name must set the
        // header text first.
        speciName = Specilittext.getText().toString();

        Log.e(TAG, "Speciality_urlA---" + "  " + urlA);
        try {
            RequestQueue queue = Volley.newRequestQueue(mActivity);
            Request postRequestSpecialties = new StringRequest(Request.Method.GET, urlA, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "SpecialityNameListService---" + " " + response);
                    swipe_refresh_layout.setRefreshing(false);
                    // Any response ends a pull refresh, so the next specialties response goes back
                    // to the normal selection rules.
                    isPullRefresh = false;
                    try {
                        GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                        Specilist_data_list = new ArrayList<>();
                        //update the models list
                        JSONArray jsonArray = new JSONArray(response);
                        // An empty array clears the adapter and returns early. The cache and the
                        // counts are left as they were.
                        if (jsonArray.length() > 0) {
                            no_result_found.setVisibility(View.GONE);
                        } else {
                            GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                            recyclerView.setAdapter(null);
                            no_result_found.setText(mActivity.getResources().getString(R.string.no_checklist));
                            no_result_found.setVisibility(View.VISIBLE);
                            return;
                        }

                        // id, name and statusId are read with get(), so an item missing one throws
                        // a JSONException. The loop then stops with the list partly built and
                        // nothing cached. The opt fields fall back to an empty string or 0
                        // instead.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SpecialityNameResponse model = new SpecialityNameResponse();
                            Check_Id = "" + jsonArray.getJSONObject(0).get("id");
                            assessmentTypesId=jsonArray.getJSONObject(i).optString("assessmentTypesId");
                            model.setAssessmentTypesId(jsonArray.getJSONObject(i).optString("assessmentTypesId"));
                            // Every item is tagged with the requested specialty, which row taps
                            // later copy into speci_ID.
                            model.setSpecialtyId(specialityID);
                            model.setTotalRequired(jsonArray.getJSONObject(i).optString("totalRequired"));
                            model.setDescription(jsonArray.getJSONObject(i).optString("description"));
                            model.setOrderId(jsonArray.getJSONObject(i).optInt("orderId"));
                            model.setId("" + jsonArray.getJSONObject(i).get("id"));
                            model.setName("" + jsonArray.getJSONObject(i).get("name"));
                            model.setStatusId("" + jsonArray.getJSONObject(i).get("statusId"));
                            model.setAssessmentTypesId(jsonArray.getJSONObject(i).optString("assessmentTypesId"));
                            Specilist_data_list.add(model);
                        }

                        if (Specilist_data_list.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            no_result_found.setVisibility(View.GONE);
                            GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                            specilityListAdapter = new SpecilityListAdapter(Specilist_data_list, mActivity);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                            recyclerView.setAdapter(specilityListAdapter);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            no_result_found.setText(mActivity.getResources().getString(R.string.no_checklist));
                            no_result_found.setVisibility(View.VISIBLE);
                        }
                        if (!PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity).isEmpty()) {
                            dataBaseHelper.saveCheckListData(Specilist_data_list, PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity), specialityID);
                        }
                        // Sends one count request per checklist, and only while online, 500 ms
                        // apart; they are posted, so the screen is not held up in between. Each
                        // response rebuilds the adapter, so the list is redrawn once per
                        // checklist. The progress bar is hidden once the last request is posted.
                        for (int i = 0; i < Specilist_data_list.size(); i++) {
                            if (GlobalClass.isInternetPresent(mActivity)) {
                                // The values are captured now into finals, so each delayed call
                                // sends this specialty and this checklist even if speci_ID or the
                                // list change before it runs.
                                final String learnerId = PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity), specialtyId = speci_ID, checklistId = Specilist_data_list.get(i).getId(), savedToken = PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        NoofsubmittedchecklistsService(learnerId, specialtyId, checklistId, specialityID, savedToken);
                                    }
                                }, 500L * i);
                                if (i == Specilist_data_list.size() - 1) {
                                    GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after success or after a JSONException, so the progress bar is
                    // hidden in both cases; the empty-array path hid it before returning.
                    GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                    isPullRefresh = false;
                    error.printStackTrace();

                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", "Bearer " + token);
                    return params;
                }
            };
            queue.add(postRequestSpecialties);
            postRequestSpecialties.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 20, 1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unregisters both receivers only if onResume registered them, then clears the flag so the
     * next onResume registers them again.
     */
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
     * Pull to refresh. Nothing happens when the fragment is not attached. Online, it marks a pull
     * refresh and starts over from the specialties fetch. Offline, it only stops the spinner, so
     * the cached list stays.
     */
    @Override
    public void onRefresh() {
        if (isAdded()) {
            if (GlobalClass.isInternetPresent(mActivity)) {
                isPullRefresh = true;
                swipe_refresh_layout.setRefreshing(true);
                GlobalClass.showFragmentProgressBar(root_view, mActivity);
                GetSpecialtiesDropDownService(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity)
                        , PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
            } else {
                swipe_refresh_layout.setRefreshing(false);
            }
        }

    }

    /**
     * Registers the two receivers once per view, and renews the login through CompetencyApp with
     * the stored email and password when compareTwoTimeStamps on now and Login_Time returns more
     * than 55. It then resets MultiChoice_Data to "0" and rebuilds the screen only after a
     * submission flagged through PresenterSubmit.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!receiver_registered) {
            networkAvailability = NetworkAvailability.getInstance();
            networkAvailability.registerNetworkAvailability(mActivity, receiver);
            LocalBroadcastManager.getInstance(mActivity).registerReceiver((token_updated),
                    new IntentFilter("token_updated"));
            receiver_registered = true;
        }

        if (TimeUtils.compareTwoTimeStamps(new Timestamp(System.currentTimeMillis()), new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, getActivity()))) > 55) {
            CompetencyApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, getActivity()), PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, getActivity()));
        }
        PreferenceHelper.savePreferences(PreferenceHelper.MultiChoice_Data, "0", mActivity);

        if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.PresenterSubmit, mActivity).equalsIgnoreCase("DataSubmit")) {
            setBodyUI(true);
        }

    }

    /**
     * Connectivity receiver registered through NetworkAvailability. When the broadcast does not
     * report lost connectivity and NetworkFactory sees a network, it repeats onResume's login
     * check. Exceptions are caught and logged.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (!noConnectivity) {
                    if (NetworkFactory.getInstance().isNetworkAvailable(mActivity)) {
                        if (TimeUtils.compareTwoTimeStamps(new Timestamp(System.currentTimeMillis()), new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, getActivity()))) > 55) {
                            CompetencyApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, getActivity()),
                                    PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, getActivity()));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The current checklist adapter, replaced whole after each checklist or count response; the
     * search box filters whichever one is set.
     */
    private SpecilityListAdapter specilityListAdapter;

    /**
     * Builds a new popup over the current SpecialityByOrgId. Its adapter holds that list object,
     * so the popup must be rebuilt whenever the field gets a new list. It is focusable and
     * outside-touchable, so a tap elsewhere closes it and fires the dismiss listener set by the
     * header click.
     */
    public PopupWindow popupWindowDSpeciality() {

        View popupView = getLayoutInflater().inflate(R.layout.pop_up_dailog, null);
        ListView mListView = popupView.findViewById(R.id.popupWindowList);
        mListView.setOnItemClickListener(new PreceptorHomeFragmentCheckList.SpecialityDropdownOnItemClickListener());
        final ArrayAdapter<GetSpecialityByIdData> myAdapter = SpecialityAdapter(mActivity);
        mListView.setAdapter(myAdapter);
        PopupWindow changeSortPopUp = new PopupWindow(popupView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        changeSortPopUp.setFocusable(true);
        changeSortPopUp.setOutsideTouchable(true);
        changeSortPopUp.update();
        return changeSortPopUp;
    }

    /**
     * Handles a pick in the popup: closes it, shows the picked name on one line, and keeps the
     * name, id and rotation both in model_name and model_Id and in preferences. It then loads that
     * specialty's checklists from the network or, offline, from the database. position indexes
     * SpecialityByOrgId, so the popup must have been built over the list the field now holds.
     */
    public class SpecialityDropdownOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {

            Animation animationFadeIn = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in);
            animationFadeIn.setDuration(10);
            v.startAnimation(animationFadeIn);
            // Dismissing runs the dismiss listener at once, which undoes the toggle made on open.
            // specialist is then set to true below, whatever the listener left.
            popupWindow.dismiss();
            String name_pos = ((TextView) v).getText().toString();
            if (name_pos.contains("\n")) {
                name_pos = name_pos.replace("\n", " ");
            }
            Specilittext.setText(name_pos);
            model_name = name_pos;
            model_Id = SpecialityByOrgId.get(position).getId();
            Log.e(TAG, "model_Id" + "--- " + " " + model_Id);
            specialist = true;
            recyclerView.animate().alpha(1.0f)
                    .setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            });
            Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
            // Saved so that setBodyUI and later specialties responses bring this choice back. The
            // saved name has spaces where the popup showed newlines.
            PreferenceHelper.savePreferences(PreferenceHelper.Speciality_name, model_name, mActivity);
            PreferenceHelper.savePreferences(PreferenceHelper.Speciality_id, model_Id, mActivity);
            PreferenceHelper.savePreferencesInt(PreferenceHelper.rotationId, SpecialityByOrgId.get(position).getRotationId(), mActivity);
            if (GlobalClass.isInternetPresent(mActivity)) {
                GlobalClass.showFragmentProgressBar(root_view, mActivity);
                SpecialityNameListService(SpecialityByOrgId.get(position).getId(), SpecialityByOrgId.get(position).getRotationId(), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
            } else {
                // Offline, the cached checklists of the picked specialty are shown. If none are
                // cached, the no-internet text appears instead.
                Specilist_data_list = dataBaseHelper.getCheckListData(SpecialityByOrgId.get(position).getId(), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    no_result_found.setVisibility(View.GONE);
                    history_count = Specilist_data_list.get(0).getActuallySubmitted();
                    specilityListAdapter = new SpecilityListAdapter(Specilist_data_list, mActivity);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                    recyclerView.setAdapter(specilityListAdapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    no_result_found.setText(mActivity.getResources().getString(R.string.no_internet));
                    no_result_found.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Orders checklists by ascending orderId; if reading either order id throws, the pair counts
     * as equal. Example: order ids 3, 1, 2 sort to 1, 2, 3, and items with equal ids keep their
     * order because Collections.sort is stable.
     */
    class ChecklistComparator implements Comparator<SpecialityNameResponse> {
        @Override
        public int compare(SpecialityNameResponse specialityNameResponse1, SpecialityNameResponse specialityNameResponse2) {
            int x = 0;

            try {
                x = Integer.compare(specialityNameResponse1.getOrderId(), specialityNameResponse2.getOrderId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return x;

        }

    }

}
