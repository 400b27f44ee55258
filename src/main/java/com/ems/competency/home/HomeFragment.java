package com.ems.competency.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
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
import android.net.Uri;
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
import com.ems.competency.activity.LogPatientEncounterActivity;
import com.ems.competency.model.CheckListHistoryCount;
import com.ems.competency.model.CheckListQuestionChoiceResponse;
import com.ems.competency.model.CheckListQuestionResponse;
import com.ems.competency.model.SpecialityNameResponse;
import com.ems.competency.model.response.GetLearnerByIdUserData;
import com.ems.competency.model.response.GetSpecialityByIdData;
import com.ems.competency.utility.BackGroundService;
import com.ems.competency.utility.BlobManager;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.NetworkAvailability;
import com.ems.competency.utility.NetworkFactory;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.RTPermissionHelper;
import com.ems.competency.utility.TimeUtils;

import java.io.File;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import com.android.volley.toolbox.Volley;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.MenuItemCompat;
import com.android.volley.toolbox.StringRequest;

/**
 * Registers itself as the SwipeRefreshLayout listener in setBodyUI, so a pull-down gesture calls
 * onRefresh, which reloads the speciality list from the server.
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "HomeFrag";
    /**
     * Banner showing the pending-sync count; its layout rules are switched so that it sits at the
     * parent bottom or just above rl_patient_encounter, depending on whether that bar is shown.
     */
    RelativeLayout bottom_synced;
    /**
     * Number of queued submissions whose status is not "1". It is recomputed in onResume and in
     * update_progress, and the connectivity receiver and onResume start uploads only while it is
     * above zero.
     */
    int count;
    private Activity mActivity;
    private ArrayList<String> Arr1, Arr2, Arr3;
    private TextView no_result_found;
    public boolean Dialg_flag = false;
    /**
     * Checklists of the current speciality. SpecilityListAdapter keeps this same list object as
     * its dataList, so sorting in the adapter constructor and clearing in its filter change this
     * field too.
     */
    private ArrayList<SpecialityNameResponse> Specilist_data_list;
    private SpecilityListAdapter specilityListAdapter;
    private RecyclerView recyclerView;
    private ArrayList<GetLearnerByIdUserData> RetriveloginData;
    private View root_view;
    private DataBaseHelper dataBaseHelper;
    private TextView Specilittext;
    private TextView Bottom_text;
    private TextView All_Specialties;
    private RelativeLayout Bottom_Bar;
    private TextView bottom_synced_text;
    private ProgressBar syncProgress;
    private RelativeLayout rl_patient_encounter;
    private TextView tv_patient_encounter, Save, Cancel;

    /**
     * True from onRefresh until SpecialityNameListService answers or fails;
     * GetSpecialtiesDropDownService reads it to decide whether to keep the dropdown choice or fall
     * back to the first speciality.
     */
    private boolean isPullRefresh;
    SwipeRefreshLayout swipe_refresh_layout;
    /**
     * Toggle state of the speciality header: true pairs with full list opacity and the drop-down
     * arrow, false with half opacity and the up arrow. Each header click and each popup dismissal
     * flips it.
     */
    private boolean specialist = true;
    private NetworkAvailability networkAvailability;
    /**
     * Specialities of the learner, backing the popup adapter and used to look up names, rotation
     * ids and the hasForm flag by id. SpecialityByOrgIdDup is set to the same list object after a
     * server load.
     */
    private ArrayList<GetSpecialityByIdData> SpecialityByOrgId = new ArrayList<>(),
            SpecialityByOrgIdDup = new ArrayList<>();
    private PopupWindow popupWindow;
    /**
     * Current selection, sent as intent extras when a checklist row is opened; speci_ID also
     * becomes the clerkshipId for the patient-encounter screen.
     */
    private String speci_ID = "", speciName = "", assessmentTypesId = "";

    int rotationId;
    /**
     * Names of a_*.json files still to upload; UploadJSON removes the head entry after each
     * successful upload and starts the next one.
     */
    ArrayList<String> jsonFiles;
    private String Check_Id;
    private ArrayList<CheckListQuestionResponse> data_list;
    private ArrayList<CheckListHistoryCount> CheckListHistoryLocal;
    /**
     * model_name and model_Id hold the last speciality picked from the popup (label text with
     * newlines replaced, and id); a pull-to-refresh tries to keep that choice when the saved
     * preference does not apply.
     */
    private String history_count, model_name = "", model_Id = "";
    boolean hasForm;
    /**
     * Receives the "update_progress" local broadcast sent from this fragment after uploads start;
     * it refreshes the pending count, the banner text and the launcher badge from
     * CompetencyApp.offline_array.
     */
    BroadcastReceiver update_progress = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "update_progress called");
                if (CompetencyApp.getInstance().offline_array.size() > 0) {
                    syncProgress.setVisibility(View.VISIBLE);
                    // The badge shows the full queue size, while the banner below counts only
                    // entries whose status is not "1".
                    me.leolin.shortcutbadger.ShortcutBadger.applyCount(mActivity, CompetencyApp.getInstance().offline_array.size());
                    count = 0;
                    for (int i = 0; i < CompetencyApp.getInstance().offline_array.size(); i++) {
                        if (!CompetencyApp.getInstance().offline_array.get(i).getCheckListStatus().equals("1")) {
                            count++;
                        }
                    }
                    // When every queued entry has status "1", count stays 0 and the banner is left
                    // as it was, though the badge and spinner are still updated.
                    if (count > 0) {
                        // With the patient-encounter bar hidden the banner is pinned to the parent
                        // bottom; otherwise it is anchored above that bar and the parent-bottom
                        // rule is turned off with the 0 argument, so the two bars do not overlap.
                        if (rl_patient_encounter.getVisibility()==View.GONE){
                            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) bottom_synced.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            bottom_synced.setLayoutParams(layoutParams);
                        }else {
                            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) bottom_synced.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.ABOVE,R.id.rl_patient_encounter);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
                            bottom_synced.setLayoutParams(layoutParams);
                        }
                        bottom_synced.setVisibility(View.VISIBLE);
                        syncProgress.setVisibility(View.VISIBLE);
                        // Example: three queued entries with statuses "0", "2" and "1" give count
                        // 2 and the text "2 Submission(s) - Sync Pending".
                        bottom_synced_text.setText(count + " Submission(s) - Sync Pending");
                        me.leolin.shortcutbadger.ShortcutBadger.applyCount(mActivity, CompetencyApp.getInstance().offline_array.size());
                    }
                } else {
                    me.leolin.shortcutbadger.ShortcutBadger.removeCount(mActivity);
                    syncProgress.setVisibility(View.INVISIBLE);
                    bottom_synced.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Registered in onResume for the action "upload_completed"; it clears the badge and hides the
     * sync spinner and banner regardless of what is left in the queue.
     */
    BroadcastReceiver update_completed = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "update_completed called");
                me.leolin.shortcutbadger.ShortcutBadger.removeCount(mActivity);
                syncProgress.setVisibility(View.INVISIBLE);
                bottom_synced.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Registered for "token_updated"; when online it reloads the speciality list using the user id
     * and token read from preferences at the moment the broadcast arrives, so a fresh token is
     * picked up.
     */
    BroadcastReceiver token_updated = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "update_completed called");
                if (GlobalClass.isInternetPresent(mActivity)) {
                    GlobalClass.showFragmentProgressBar(root_view, mActivity);
                    GetSpecialtiesDropDownService(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity),
                            PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Guards onResume against registering the four receivers twice; onDestroyView clears it after
     * unregistering them.
     */
    public boolean receiver_registered;

    /**
     * Hides Bottom_Bar 4000 ms after setBodyUI runs; the Handler is bound to the looper of the
     * thread that calls this, the main thread in setBodyUI.
     */
    private void HideBottomFields() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bottom_Bar.setVisibility(View.GONE);
            }
        }, 4000);
    }

    private void initReference() {
        mActivity = getActivity();
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    public HomeFragment() {
    }

    /**
     * Builds the popup's list adapter over the SpecialityByOrgId list object current at call time,
     * so popupWindowDSpeciality must be called again whenever that field is replaced with a new
     * list.
     */
    private ArrayAdapter<GetSpecialityByIdData> SpecialityAdapter(Activity activity) {
        ArrayAdapter<GetSpecialityByIdData> adapter = new ArrayAdapter<GetSpecialityByIdData>(mActivity, android.R.layout.simple_list_item_1, SpecialityByOrgId) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Each row is a fresh TextView rather than a reused convertView, showing nameSite,
                // which after a server load may hold the name, a newline and the site in
                // parentheses.
                GetSpecialityByIdData speciality = getItem(position);
                String speciality_name = speciality.getNameSite();

                TextView textView = new TextView(mActivity);
                textView.setText(speciality_name);
                // The speciality id is stored as the row's tag; the click listener itself looks up
                // the speciality by position in SpecialityByOrgId.
                textView.setTag(speciality.getId());
                textView.setTextSize(16f);
                textView.setPadding(15, 20, 10, 20);

                textView.setTextColor(Color.BLACK);
                return textView;
            }
        };
        return adapter;
    }

    /**
     * mActivity is set here, before onCreateView, and every later step (database helper,
     * preferences, requests) depends on it being non-null.
     */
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
        // Inflate the layout for this fragment
        root_view = inflater.inflate(R.layout.fragment_home, container, false);
        // The database helper must exist before setBodyUI, which reads cached specialities and
        // checklists through it.
        dataBaseHelper = new DataBaseHelper(mActivity);

        // false means the initial build shows the progress bar and, when offline, loads the cached
        // lists.
        setBodyUI(false);

        return root_view;
    }

    /**
     * Shows the Log Patient Encounter bar only for specialities whose hasForm is true; that flag
     * comes from the server's hasForm boolean.
     */
    private void setLogPatientVisibility(boolean hasForm){
        if (hasForm){
            rl_patient_encounter.setVisibility(View.VISIBLE);
        } else {
            rl_patient_encounter.setVisibility(View.GONE);
        }
    }

    // The bar follows the speciality restored from Speciality_id, not the first one listed.
    private void setLogPatientVisibility(String specialityId) {
        // Every entry is checked, so if several share the id the last one decides; an id not in
        // the list leaves the bar unchanged.
        for (int i = 0; i < SpecialityByOrgId.size(); i++) {
            if (SpecialityByOrgId.get(i).getId().equals(specialityId)) {
                setLogPatientVisibility(SpecialityByOrgId.get(i).getHasForm());
            }
        }
    }

    /**
     * Binds the views, wires the header toggle, fills the list from cache or server and then
     * applies any saved speciality. onCreateView passes false; onResume passes true after a
     * submission so the screen is rebuilt without the initial progress bar and, when offline,
     * without reloading the cache.
     */
    private void setBodyUI(boolean show_progress) {
        // When write access to external storage is not granted, RTPermissionHelper is asked to
        // request permission before the rest of the screen is built.
        if (
                getContext().checkCallingOrSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            new RTPermissionHelper().getPermissionAllowedForLocation(mActivity);
        }

        // Views are looked up first because every later step in this method and the receivers
        // write to them.
        swipe_refresh_layout = root_view.findViewById(R.id.swipe_refresh_layout);
        Bottom_Bar = root_view.findViewById(R.id.bottom_bar);
        Bottom_text = root_view.findViewById(R.id.bottom_textview);
        bottom_synced = root_view.findViewById(R.id.bottom_synced);
        bottom_synced_text = root_view.findViewById(R.id.bottom_synced_text);
        syncProgress = root_view.findViewById(R.id.syncProgress);
        rl_patient_encounter = root_view.findViewById(R.id.rl_patient_encounter);
        tv_patient_encounter = root_view.findViewById(R.id.tv_patient_encounter);

        recyclerView = (RecyclerView) root_view.findViewById(R.id.check_list_recycler_view);
        no_result_found = (TextView) root_view.findViewById(R.id.no_result_found);
        Cancel = (TextView) root_view.findViewById(R.id.home_cancel);
        Save = (TextView) root_view.findViewById(R.id.home_save);
        Specilittext = (TextView) root_view.findViewById(R.id.all_specialties);

        swipe_refresh_layout.setEnabled(true);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary,
                R.color.colorPrimary);

        // Tapping the header opens the speciality popup and dims the checklist to half opacity;
        // dismissing it restores full opacity. Trace from specialist true: click sets false, alpha
        // 0.5, up arrow and shows the popup; dismiss sets true, alpha 1.0 and the down arrow.
        Specilittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (specialist == false) {
                    specialist = true;
                    recyclerView.animate().alpha(1.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
                    // The popup is shown only when specialities are loaded, so with an empty list
                    // the click changes only the arrow and opacity.
                    if (SpecialityByOrgId != null && SpecialityByOrgId.size() > 0) {
                        popupWindow.showAsDropDown(view, -5, 0);
                    }
                } else if (specialist) {
                    specialist = false;
                    recyclerView.animate().alpha(0.5f).setDuration(500).setListener(new AnimatorListenerAdapter() {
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
                // The dismiss listener is attached on the first click after the popup exists, just
                // after the popup is shown, so that dismissal is already covered; later clicks
                // replace it with an identical listener.
                if (popupWindow != null && SpecialityByOrgId.size() > 0) {
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (specialist == false) {
                                specialist = true;
                                recyclerView.animate().alpha(1.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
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
                                recyclerView.animate().alpha(0.5f).setDuration(500).setListener(new AnimatorListenerAdapter() {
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

        // The cached-list path runs only when the ProfileSpecialtyName preference is not the
        // literal text "null".
        if (!PreferenceHelper.CallSavedPreferences(PreferenceHelper.ProfileSpecialtyName,
                mActivity).equals("null")) {
            if (GlobalClass.isInternetPresent(mActivity)) {
                try {
                    // Online, the cached specialities and checklists are shown first so the screen
                    // is filled while the server reload below runs.
                    SpecialityByOrgId = dataBaseHelper.getSpecialityPopUpData(
                            PreferenceHelper.CallSavedPreferences(
                                    PreferenceHelper.Login_userId, mActivity));
                    if (SpecialityByOrgId != null && SpecialityByOrgId.size() > 0) {

                        Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.mipmap.icon_arrow_drop_down_white, 0);
                        Specilittext.setText(SpecialityByOrgId.get(0).getName());
                        speci_ID = SpecialityByOrgId.get(0).getId();
                        rotationId = SpecialityByOrgId.get(0).getRotationId();
                        setLogPatientVisibility(SpecialityByOrgId.get(0).getHasForm());
                        popupWindow = popupWindowDSpeciality();
                        // The checklist cache is keyed by the saved Speciality_id unless it is
                        // empty or "0", in which case the first speciality's id is used. Example:
                        // saved "12" loads speciality 12; saved "0" loads
                        // SpecialityByOrgId.get(0).
                        Specilist_data_list = dataBaseHelper.getCheckListData(
                                ((!PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id,
                                        mActivity).isEmpty()
                                        && (!PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id,
                                        mActivity).equals("0"))) ? PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id,
                                        mActivity) : (SpecialityByOrgId.get(0).getId())),
                                PreferenceHelper.CallSavedPreferences(
                                        PreferenceHelper.Login_userId, mActivity));
                        if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                            no_result_found.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // history_count takes the first row's submitted count only as a
                            // starting value; each NoofsubmittedchecklistsService response
                            // overwrites it.
                            history_count = Specilist_data_list.get(0).getActuallySubmitted();
                            specilityListAdapter = new SpecilityListAdapter(Specilist_data_list, mActivity);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                            recyclerView.setAdapter(specilityListAdapter);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            // An empty cache shows the no_internet message, since this is what the
                            // user sees until the server answers.
                            no_result_found.setText(mActivity.getResources().getString(R.string.no_internet));
                            no_result_found.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // When show_progress is false the progress bar is shown here and later hidden by a
                // response or error handler; the server reload runs either way.
                if (!show_progress)
                    GlobalClass.showFragmentProgressBar(root_view, mActivity);
                GetSpecialtiesDropDownService(PreferenceHelper.CallSavedPreferences(
                        PreferenceHelper.Login_userId, mActivity), PreferenceHelper.CallSavedPreferences(
                        PreferenceHelper.Login_token, mActivity));
            } else {
                // Offline with show_progress true, nothing is reloaded and the existing list stays
                // as it is.
                if (!show_progress) {
                    try {
                        SpecialityByOrgId = dataBaseHelper.getSpecialityPopUpData(
                                PreferenceHelper.CallSavedPreferences(
                                        PreferenceHelper.Login_userId, mActivity));
                        if (SpecialityByOrgId != null && SpecialityByOrgId.size() > 0) {
                            Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    R.mipmap.icon_arrow_drop_down_white, 0);
                            Specilittext.setText(SpecialityByOrgId.get(0).getName());
                            speci_ID = SpecialityByOrgId.get(0).getId();
                            rotationId = SpecialityByOrgId.get(0).getRotationId();
                            setLogPatientVisibility(SpecialityByOrgId.get(0).getHasForm());
                            popupWindow = popupWindowDSpeciality();
                        }
                        // Unlike the online path, the checklist lookup here runs even when no
                        // specialities are cached, using the saved Speciality_id.
                        Specilist_data_list = dataBaseHelper.getCheckListData(
                                ((!PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id,
                                        mActivity).isEmpty()
                                        && (!PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id,
                                        mActivity).equals("0"))) ? PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id,
                                        mActivity) : (SpecialityByOrgId.get(0).getId())),
                                PreferenceHelper.CallSavedPreferences(
                                        PreferenceHelper.Login_userId, mActivity));
                        if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                            no_result_found.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            history_count = Specilist_data_list.get(0).getActuallySubmitted();
                            specilityListAdapter = new SpecilityListAdapter(Specilist_data_list, mActivity);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                            recyclerView.setAdapter(specilityListAdapter);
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
        }

        // A saved speciality (non-empty name other than "0" and non-empty id) overrides the
        // first-speciality default chosen above, both in the header label and in the Log Patient
        // bar.
        if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity) != null
                && !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity).isEmpty()
                && !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity).isEmpty()
                && !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity)
                .equalsIgnoreCase("0")) {
            Specilittext.setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity));
            setLogPatientVisibility(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity));
            Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.mipmap.icon_arrow_drop_down_white, 0);

            specialist = true;
            // Resets the toggle to its closed state so the next header click opens the popup with
            // the half-opacity look.
            recyclerView.animate().alpha(1.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            });
            Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);

            // The checklists of the saved speciality are fetched with the saved rotationId and
            // organization id; offline only a toast is shown and the cached list filled above
            // stays.
            if (GlobalClass.isInternetPresent(mActivity)) {
                SpecialityNameListService(PreferenceHelper.CallSavedPreferences(
                        PreferenceHelper.Speciality_id, mActivity),
                        PreferenceHelper.CallSavedPreferencesInt(
                                PreferenceHelper.rotationId, mActivity), PreferenceHelper.CallSavedPreferences(
                                PreferenceHelper.Login_Organizationa_Id, mActivity), PreferenceHelper.CallSavedPreferences(
                                PreferenceHelper.Login_token, mActivity));
            } else {
                GlobalClass.showToastMessage(mActivity, getString(R.string.check_internet));
            }
        }

        HideBottomFields();

        // Opens the patient-encounter screen for the speciality in speci_ID, with the header label
        // as its name.
        rl_patient_encounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LogPatientEncounterActivity.class);
                intent.putExtra("clerkshipId", speci_ID);
                intent.putExtra("clerkshipName",Specilittext.getText().toString());
                startActivity(intent);
            }
        });
    }

    /**
     * When the dialog is dismissed with Ok, PresenterSubmit becomes "DataSubmit", which makes the
     * next onResume rebuild the screen through setBodyUI(true); binding a checklist row sets it
     * back to "0".
     */
    public void DialogShow(String data) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(data);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                PreferenceHelper.savePreferences(PreferenceHelper.PresenterSubmit,
                        "DataSubmit", mActivity);
            }
        });

        AlertDialog b = builder.create();
        b.show();

    }

    // list of Speciality Drop down data
    public void GetSpecialtiesDropDownService(String learnerId, final String token) {
        // Fetches the learner's specialities with a bearer token, replaces SpecialityByOrgId,
        // saves it to the database, rebuilds the popup and then selects a speciality by one of
        // four rules: the saved preference, the first item on a normal load, the popup choice on
        // pull-to-refresh, or a "No Specialities Assigned" state for an empty array.
        Log.e(TAG, "learnerId---" + learnerId);
        String urlA = GlobalClass.WEBSERVICE_URL + "Specialty/GetSpecialityByLearnerId?id=" + learnerId;
        Log.e(TAG, "urlA---" + urlA);
        try {
            RequestQueue fetchText = Volley.newRequestQueue(mActivity);
            Request<String> request = new StringRequest(Request.Method.GET, urlA,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "GetSpecialityByOrgId--- " + " " + response);
                            // The swipe spinner is stopped on any success response; the error path
                            // below leaves it to SpecialityNameListService or a later response.
                            swipe_refresh_layout.setRefreshing(false);
                            // An empty body skips all parsing and leaves the lists and labels as
                            // they were.
                            if (response != null && !response.equalsIgnoreCase("")) {
                                try {
                                    // Fresh lists are created here, so the popup adapter built
                                    // earlier keeps the old list until popupWindowDSpeciality runs
                                    // again further down.
                                    SpecialityByOrgId = new ArrayList<>();
                                    SpecialityByOrgIdDup = new ArrayList<>();
                                    JSONArray JsonArray = new JSONArray(response);
                                    if (JsonArray.length() > 0) {
                                        no_result_found.setVisibility(View.GONE);
                                        for (int i = 0; i < JsonArray.length(); i++) {
                                            GetSpecialityByIdData item = new GetSpecialityByIdData();
                                            recyclerView.setVisibility(View.VISIBLE);
                                            PreferenceHelper.savePreferencesLogin(PreferenceHelper.Login_userId, JsonArray.getJSONObject(i).get("name").toString(), mActivity);
                                            // speci_ID, speciName and rotationId are taken from
                                            // the first element on each pass, so after the loop
                                            // they describe the first speciality.
                                            speci_ID = JsonArray.getJSONObject(0).optString("id");
                                            speciName = JsonArray.getJSONObject(0).optString("name");
                                            rotationId = JsonArray.getJSONObject(0).optInt("rotationId");
                                            item.setId("" + JsonArray.getJSONObject(i).optString("id"));
                                            item.setRotationId(JsonArray.getJSONObject(i).optInt("rotationId"));
                                            item.setName("" + JsonArray.getJSONObject(i).optString("name"));
                                            item.setTitle("" + JsonArray.getJSONObject(i).optString(
                                                    "title"));
                                            item.setDescription("" + JsonArray.getJSONObject(i).optString(
                                                    "description"));
                                            item.setOrganizationId("" + JsonArray.getJSONObject(i).optString(
                                                    "organizationId"));
                                            item.setSite(JsonArray.getJSONObject(i).optString("site"));
                                            item.setNameSite(JsonArray.getJSONObject(i).optString("name"));
                                            // The hasForm boolean is stored as 1 or 0; a missing
                                            // key reads as false through optBoolean and becomes 0.
                                            item.setHasFrom(JsonArray.getJSONObject(i).optBoolean("hasForm")?1:0);
                                            SpecialityByOrgId.add(item);
                                        }
                                        // Both fields now name the same list, so the set(i, item)
                                        // below writes the same, already changed object back into
                                        // its own slot.
                                        SpecialityByOrgIdDup = SpecialityByOrgId;

                                        if (SpecialityByOrgIdDup.size() > 0) {
                                            for (int i = 0; i < SpecialityByOrgIdDup.size(); i++) {

                                                // A non-empty site is appended on a new line.
                                                // Example: name "Surgery" and site "North" give
                                                // nameSite "Surgery\n(North)", which the header
                                                // later shows as "Surgery (North)".
                                                if (!GlobalClass.CheckStringNull(SpecialityByOrgIdDup.get(i).getSite()).isEmpty()) {
                                                    GetSpecialityByIdData item = SpecialityByOrgIdDup.get(i);
                                                    item.setNameSite(SpecialityByOrgIdDup.get(i).getName() +
                                                            "\n" + "(" + SpecialityByOrgIdDup.get(i).getSite() + ")");

                                                    SpecialityByOrgId.set(i, item);
                                                }
                                            }
                                        }

                                        // The list is cached per user before the popup is rebuilt,
                                        // so offline loads in setBodyUI see the same entries, site
                                        // suffixes included.
                                        dataBaseHelper.SaveGetSpecialityByIdData(SpecialityByOrgId,
                                                PreferenceHelper.CallSavedPreferences(
                                                        PreferenceHelper.Login_userId, mActivity));
                                        popupWindow = popupWindowDSpeciality();
                                        // A saved speciality wins over the first-item default,
                                        // matching the rule setBodyUI applies to the cache.
                                        if (!PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name,
                                                mActivity).equalsIgnoreCase("0") && !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name,
                                                mActivity).isEmpty()
                                                && !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id,
                                                mActivity).isEmpty()) {

                                            Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                                    R.mipmap.icon_arrow_drop_down_white, 0);

                                            Specilittext.setText
                                                    (PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity));
                                            setLogPatientVisibility(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity));

                                            recyclerView.setVisibility(View.VISIBLE);

                                            if (GlobalClass.isInternetPresent(mActivity)) {
                                                GlobalClass.showFragmentProgressBar(root_view, mActivity);
                                                SpecialityNameListService(PreferenceHelper.CallSavedPreferences(
                                                        PreferenceHelper.Speciality_id, mActivity),
                                                        PreferenceHelper.CallSavedPreferencesInt(
                                                                PreferenceHelper.rotationId, mActivity), PreferenceHelper.CallSavedPreferences(
                                                                PreferenceHelper.Login_Organizationa_Id, mActivity), PreferenceHelper.CallSavedPreferences(
                                                                PreferenceHelper.Login_token, mActivity));
                                            } else {
                                                GlobalClass.showToastMessage(mActivity, getString(R.string.check_internet));
                                            }

                                        } else if (!isPullRefresh) {
                                            String title;

                                            if (SpecialityByOrgId.get(0).getNameSite().contains("\n")) {
                                                title = SpecialityByOrgId.get(0).getNameSite().replace("\n",
                                                        " ");
                                            } else {
                                                title = SpecialityByOrgId.get(0).getNameSite();
                                            }
                                            speci_ID = SpecialityByOrgId.get(0).getId();
                                            rotationId = SpecialityByOrgId.get(0).getRotationId();
                                            setLogPatientVisibility(SpecialityByOrgId.get(0).getHasForm());
                                            Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                                    R.mipmap.icon_arrow_drop_down_white, 0);
                                            Specilittext.setText(title);
                                            if (GlobalClass.isInternetPresent(mActivity)) {
                                                SpecialityNameListService(speci_ID, rotationId, PreferenceHelper.CallSavedPreferences(
                                                        PreferenceHelper.Login_Organizationa_Id, mActivity), PreferenceHelper.CallSavedPreferences(
                                                        PreferenceHelper.Login_token, mActivity));
                                            } else {
                                                GlobalClass.showToastMessage(mActivity, getString(R.string.check_internet));
                                            }
                                        } else {
                                            // on pull-to-refresh keep the speciality picked from the dropdown, if still present
                                            int index = 0;
                                            boolean match = false;
                                            boolean same = false;
                                            // Looks for the speciality last picked in the popup.
                                            // An id and title match keeps it and reloads at once;
                                            // an id match with a changed title (say the site was
                                            // renamed) is remembered in index and handled after
                                            // the loop; no id match falls back to the first item.
                                            for (int i = 0; i < SpecialityByOrgId.size(); i++) {
                                                String title;
                                                if (model_Id.equals(SpecialityByOrgId.get(i).getId())) {
                                                    if (SpecialityByOrgId.get(i).getNameSite().contains("\n")) {
                                                        title = SpecialityByOrgId.get(i).getNameSite().replace("\n",
                                                                " ");
                                                    } else {
                                                        title = SpecialityByOrgId.get(i).getNameSite();
                                                    }
                                                    // model_name was stored with newlines replaced by
                                                    // spaces, so the title here is converted the same
                                                    // way before comparing.
                                                    if (model_name.equals(title)) {
                                                        same = true;
                                                        if (GlobalClass.isInternetPresent(mActivity)) {
                                                            Specilittext.setText(title);
                                                            GlobalClass.showFragmentProgressBar(root_view, mActivity);
                                                            SpecialityNameListService(SpecialityByOrgId.get(i).getId(), SpecialityByOrgId.get(i).getRotationId(), PreferenceHelper.CallSavedPreferences(
                                                                    PreferenceHelper.Login_Organizationa_Id, mActivity), PreferenceHelper.CallSavedPreferences(
                                                                    PreferenceHelper.Login_token, mActivity));
                                                        } else {
                                                            GlobalClass.showToastMessage(mActivity, getString(R.string.check_internet));
                                                        }
                                                        index = i;
                                                        match = true;
                                                        break;
                                                    } else {
                                                        index = i;
                                                        match = true;
                                                    }
                                                }
                                            }

                                            if (!same && match) {
                                                String title;
                                                if (SpecialityByOrgId.get(index).getNameSite().contains("\n")) {
                                                    title = SpecialityByOrgId.get(index).getNameSite().replace("\n",
                                                            " ");
                                                } else {
                                                    title = SpecialityByOrgId.get(index).getNameSite();
                                                }
                                                // Offline, the header and selection fields are left
                                                // unchanged and only a toast is shown.
                                                if (GlobalClass.isInternetPresent(mActivity)) {
                                                    Specilittext.setText(title);
                                                    speci_ID = SpecialityByOrgId.get(index).getId();
                                                    rotationId = SpecialityByOrgId.get(index).getRotationId();
                                                    setLogPatientVisibility(SpecialityByOrgId.get(index).getHasForm());
                                                    GlobalClass.showFragmentProgressBar(root_view, mActivity);
                                                    SpecialityNameListService(SpecialityByOrgId.get(index).getId(), SpecialityByOrgId.get(index).getRotationId(), PreferenceHelper.CallSavedPreferences(
                                                            PreferenceHelper.Login_Organizationa_Id, mActivity), PreferenceHelper.CallSavedPreferences(
                                                            PreferenceHelper.Login_token, mActivity));
                                                } else {
                                                    GlobalClass.showToastMessage(mActivity, getString(R.string.check_internet));
                                                }
                                            } else if (!same && !match) {
                                                String title;
                                                if (SpecialityByOrgId.get(0).getNameSite().contains("\n")) {
                                                    title = SpecialityByOrgId.get(0).getNameSite().replace("\n",
                                                            " ");
                                                } else {
                                                    title = SpecialityByOrgId.get(0).getNameSite();
                                                }

                                                Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                                        R.mipmap.icon_arrow_drop_down_white, 0);

                                                Specilittext.setText(title);

                                                speci_ID = SpecialityByOrgId.get(0).getId();
                                                rotationId = SpecialityByOrgId.get(0).getRotationId();
                                                setLogPatientVisibility(SpecialityByOrgId.get(0).getHasForm());
                                                if (GlobalClass.isInternetPresent(mActivity)) {
                                                    GlobalClass.showFragmentProgressBar(root_view, mActivity);
                                                    SpecialityNameListService(speci_ID, rotationId, PreferenceHelper.CallSavedPreferences(
                                                            PreferenceHelper.Login_Organizationa_Id, mActivity), PreferenceHelper.CallSavedPreferences(
                                                            PreferenceHelper.Login_token, mActivity));
                                                } else {
                                                    GlobalClass.showToastMessage(mActivity, getString(R.string.check_internet));
                                                }
                                            }
                                        }
                                    } else {
                                        // An empty array clears the selection: speci_ID becomes
                                        // "0", rotationId 0, the patient bar and the arrow icon
                                        // are hidden, and the no_checklist message replaces the
                                        // list.
                                        Specilittext.setText("No Specialities Assigned");
                                        speci_ID = "0";
                                        rotationId = 0;
                                        setLogPatientVisibility(false);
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
                // On failure the lists and labels keep their previous values; only the fragment
                // progress bar is hidden.
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                }
            }) {
                // Every request in this fragment sends the token as an Authorization Bearer
                // header; the token is captured when the method is called.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "Bearer " + token);
                    return params;
                }
            };
            fetchText.add(request);
            // Volley's DefaultRetryPolicy here sets a 60000 ms initial timeout, up to 20 retries
            // and a backoff multiplier of 1.0, so the timeout does not grow between attempts.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 20, 1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Get Checklist Question
    public void Get_CheckList_Question_Service(final ProgressBar progressBar,
                                               final ImageView imageView,
                                               final String ID,
                                               final String token) {
        // Downloads the questions of one checklist, with their choices, and stores them per
        // checklist and user so the checklist can open offline; progressBar and imageView are the
        // row's widgets, and either may be null.
        GlobalClass.showProgressBar(mActivity);
        String urlA = GlobalClass.WEBSERVICE_URL + "Questions/checklistid?id=" + ID;
        Log.e(TAG, "Questions---  " + urlA);
        try {
            RequestQueue fetchText = Volley.newRequestQueue(mActivity);
            Request<String> request = new StringRequest(Request.Method.GET, urlA,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            try {
                                Log.e(TAG, "Questions---  " + response);
                                data_list = new ArrayList<>();
                                GlobalClass.hideProgressBar(mActivity);
                                // The body must be a JSON array; each element needs assessmentId,
                                // choiceType, id, name and a choice array, because get and
                                // getJSONArray throw when a key is missing.
                                JSONArray JsonArray = new JSONArray(response);
                                for (int i = 0; i < JsonArray.length(); i++) {
                                    CheckListQuestionResponse item = new CheckListQuestionResponse();
                                    // Each question is tagged with the checklist id that was
                                    // requested, since the server objects are not relied on to
                                    // carry it.
                                    item.setStaticCheckListId(ID);

                                    item.setAssessmentId("" + JsonArray.getJSONObject(i).get("assessmentId"));
                                    item.setChoiceType("" + JsonArray.getJSONObject(i).get("choiceType"));
                                    item.setId("" + JsonArray.getJSONObject(i).get("id"));
                                    item.setName("" + JsonArray.getJSONObject(i).get("name"));
                                    // Choice fields are read with getString, so a missing
                                    // questionId, score, sequence, id or name in any choice
                                    // abandons the whole response before anything is saved.
                                    JSONArray choice_Array = JsonArray.getJSONObject(i).getJSONArray("choice");
                                    ArrayList<CheckListQuestionChoiceResponse> Choicedata = new ArrayList<>();
                                    for (int j = 0; j < choice_Array.length(); j++) {
                                        CheckListQuestionChoiceResponse choice = new CheckListQuestionChoiceResponse();
                                        choice.setQuestionId(choice_Array.getJSONObject(j).getString("questionId"));
                                        choice.setScore(choice_Array.getJSONObject(j).getString("score"));
                                        choice.setSequence(choice_Array.getJSONObject(j).getString("sequence"));
                                        choice.setId(choice_Array.getJSONObject(j).getString("id"));
                                        choice.setName(choice_Array.getJSONObject(j).getString("name"));
                                        Choicedata.add(choice);
                                    }
                                    item.setChoicedata(Choicedata);
                                    data_list.add(item);
                                }
                                // Saving under the checklist id and user id is what later makes
                                // checkQuestionExist true for this checklist.
                                dataBaseHelper.SaveQuestionData(data_list, ID,
                                        PreferenceHelper.CallSavedPreferences(
                                                PreferenceHelper.Login_userId, mActivity));

                                // The row's spinner is replaced by the downloaded icon; clearing
                                // the image with 0 first makes the ImageView take the new drawable
                                // even if it is showing the same resource.
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                if (imageView != null) {
                                    imageView.setVisibility(View.VISIBLE);
                                    imageView.setImageResource(0);
                                    imageView.setImageResource(R.drawable.downloaded);
                                }

                                // Rebinding makes onBindViewHolder re-run checkQuestionExist, so
                                // every row shows the right icon and the next tap on this row
                                // opens the checklist instead of downloading.
                                if (specilityListAdapter != null) {
                                    specilityListAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    GlobalClass.hideProgressBar(mActivity);
                    error.printStackTrace();
                    // The row shows its download icon again, so the download can be retried.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "Bearer " + token);
                    return params;
                }
            };
            fetchText.add(request);
            // Question downloads use a 10000 ms timeout with the same 20 retries, shorter than the
            // 60000 ms used by the other requests.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 20, 1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Number of checklists submitted by a learner in current speciality
    public void NoofsubmittedchecklistsService(String learnerId, String speciId,
                                               final String checklistId, final String specialityID, final String token) {

        // Asks the server how many times the learner submitted one checklist in a speciality;
        // speciId goes into the URL, while specialityID is only the key for the local save.
        final String Count_URl = GlobalClass.WEBSERVICE_URL +
                "ChecklistSubmissionHistory/countbyid?learnerId=" + learnerId +
                "&checklistId=" + checklistId + "&specialityId=" + speciId;
        Log.e(TAG, "Count_URl------" + Count_URl);
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(mActivity);
            Request<String> stringRequest = new StringRequest(Request.Method.GET, Count_URl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "Count_URl response--- " + response);

                            // Show Number of Submitted
                            history_count = response;
                            // Holds a single entry for this checklist; the response body is used
                            // as the count text as it arrives, without being parsed.
                            CheckListHistoryLocal = new ArrayList<>();
                            CheckListHistoryCount item = new CheckListHistoryCount();
                            item.setHistory_Count(String.valueOf(history_count));
                            item.setCheckListID(checklistId);
                            item.setEmail(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email, mActivity));
                            CheckListHistoryLocal.add(item);

                            // The count is cached per user, speciality and checklist, which is
                            // where the offline path in setBodyUI reads getActuallySubmitted from.
                            dataBaseHelper.saveActuallySubmittedData(String.valueOf(history_count),
                                    PreferenceHelper.CallSavedPreferences(
                                            PreferenceHelper.Login_userId, mActivity), specialityID, checklistId);

                            // Only the first row with this checklist id gets the new count; an id
                            // not in the list changes no row.
                            for (int j = 0; j < Specilist_data_list.size(); j++) {
                                if (checklistId != null && checklistId.equals(Specilist_data_list.get(j).getId())) {
                                    Specilist_data_list.get(j).setActuallySubmitted(history_count);
                                    break;
                                }
                            }
                            // The adapter is rebuilt on each count response. Example: a speciality
                            // with four checklists triggers four responses and four rebuilds, each
                            // one sorting the list again by orderId.
                            if (Specilist_data_list.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                no_result_found.setVisibility(View.GONE);
                                GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                                specilityListAdapter = new SpecilityListAdapter(Specilist_data_list, mActivity);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                                        mActivity);
                                recyclerView.setLayoutManager(mLayoutManager);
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
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "Bearer " + token);
                    return params;
                }
            };
            requestQueue.add(stringRequest);
            stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 20, 1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Checklist table changed on SpecialityID
    public void SpecialityNameListService(String speciID, int rotationId_, String org_ID, final String token) {
        // Loads the checklists of one speciality for the organization, shows them, caches them per
        // user and speciality, then requests the submitted count of each. The header label must
        // already show the speciality name, because speciName is read from it here.
        String urlA = GlobalClass.WEBSERVICE_URL + "Assessment/specialityid?specialityId=" + speciID + "&organizationId=" + org_ID;
        // These fields are set before the request is sent, so rows tapped while it is in flight
        // already use the new speciality and rotation.
        speci_ID = speciID;
        rotationId = rotationId_;
        speciName = Specilittext.getText().toString();
        Log.e(TAG, "Speciality_urlA---  " + urlA);
        try {
            RequestQueue fetchText = Volley.newRequestQueue(mActivity);
            Request<String> request = new StringRequest(Request.Method.GET, urlA,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            Log.e(TAG, "SpecialityNameListService--- " + response);
                            // The swipe spinner and isPullRefresh are reset on any success
                            // response, ending a pull-to-refresh cycle started in onRefresh.
                            swipe_refresh_layout.setRefreshing(false);
                            isPullRefresh = false;
                            try {
                                // A new list object is created, so the old adapter keeps its rows
                                // until the new adapter is set below.
                                Specilist_data_list = new ArrayList<>();
                                JSONArray JsonArray = new JSONArray(response);
                                if (JsonArray.length() > 0) {
                                    no_result_found.setVisibility(View.GONE);
                                    for (int i = 0; i < JsonArray.length(); i++) {
                                        SpecialityNameResponse item = new SpecialityNameResponse();
                                        // Check_Id is the first checklist's id, whatever the loop
                                        // index.
                                        Check_Id = JsonArray.getJSONObject(0).get("id") + "";
                                        assessmentTypesId = JsonArray.getJSONObject(i).optString("assessmentTypesId");
                                        item.setAssessmentTypesId(JsonArray.getJSONObject(i).optString("assessmentTypesId"));
                                        item.setSpecialtyId(speciID);
                                        item.setTotalRequired(JsonArray.getJSONObject(i).optString("totalRequired"));
                                        item.setDescription(JsonArray.getJSONObject(i).optString("description"));
                                        // orderId sets the display order, since the adapter sorts
                                        // by it; optInt gives 0 for a missing value, which places
                                        // such rows with any others of order 0.
                                        item.setOrderId(JsonArray.getJSONObject(i).optInt("orderId"));
                                        item.setId("" + JsonArray.getJSONObject(i).get("id"));
                                        item.setName("" + JsonArray.getJSONObject(i).get("name"));

                                        item.setStatusId("" + JsonArray.getJSONObject(i).get("statusId"));
                                        item.setAssessmentTypesId(JsonArray.getJSONObject(i).optString("assessmentTypesId"));
                                        Specilist_data_list.add(item);
                                    }
                                    if (Specilist_data_list.size() > 0) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        no_result_found.setVisibility(View.GONE);
                                        GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                                        specilityListAdapter = new SpecilityListAdapter(Specilist_data_list, mActivity);
                                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
                                        recyclerView.setLayoutManager(mLayoutManager);
                                        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                                        recyclerView.setAdapter(specilityListAdapter);
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        no_result_found.setText(mActivity.getResources().getString(R.string.no_checklist));
                                        no_result_found.setVisibility(View.VISIBLE);
                                    }
                                    // The cache write is skipped while no user id is saved.
                                    if (!PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId,
                                            mActivity).isEmpty()) {
                                        dataBaseHelper.saveCheckListData(Specilist_data_list,
                                                PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity), speciID);
                                    }
                                    // One count request is sent per checklist, all using the same
                                    // token; each response updates a single row and rebuilds the
                                    // adapter.
                                    for (int j = 0; j < Specilist_data_list.size(); j++) {
                                        if (GlobalClass.isInternetPresent(mActivity)) {
                                            NoofsubmittedchecklistsService(PreferenceHelper.CallSavedPreferences(
                                                            PreferenceHelper.Login_userId, mActivity),
                                                    speci_ID, Specilist_data_list.get(j).getId(), speciID, PreferenceHelper.CallSavedPreferences(
                                                            PreferenceHelper.Login_token, mActivity));
                                            try {
                                                Thread.sleep(500);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // The progress bar is hidden after the last request is
                                            // queued, not when the counts arrive.
                                            if (j == (Specilist_data_list.size() - 1)) {
                                                GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                                            }
                                        }
                                    }
                                } else {
                                    // An empty array removes the adapter from the list and shows
                                    // the no_checklist message; nothing is written to the cache in
                                    // that case.
                                    GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                                    recyclerView.setAdapter(null);
                                    no_result_found.setText(mActivity.getResources().getString(R.string.no_checklist));
                                    no_result_found.setVisibility(View.VISIBLE);
                                }
                            } catch (final JSONException e1) {
                                e1.printStackTrace();
                            }
                            // The progress bar is hidden after every success response, including
                            // one whose body fails to parse.
                            GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                        }
                    }, new Response.ErrorListener() {
                // On failure the previous list and adapter stay in place and the pull-to-refresh
                // flag is cleared.
                @Override
                public void onErrorResponse(VolleyError error) {
                    GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                    isPullRefresh = false;
                    error.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "Bearer " + token);
                    return params;
                }
            };
            fetchText.add(request);
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 20, 1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SpecilityList Adapter
     **/
    public class SpecilityListAdapter extends RecyclerView.Adapter<SpecilityListAdapter.MyViewHolder> implements Filterable {

        /**
         * Shown rows; this is the caller's list object, so filtering changes the fragment's
         * Specilist_data_list as well.
         */
        private ArrayList<SpecialityNameResponse> dataList;
        /**
         * Copy of all rows taken at construction, so the filter can always search the full set
         * even after dataList has been narrowed.
         */
        private ArrayList<SpecialityNameResponse> arraylist = new ArrayList<>();
        private ListFilter listFilter;
        Activity activity = null;
        /**
         * These fields are per adapter, not per row: onBindViewHolder sets both before it reads
         * them, so no value carries over between rows.
         */
        int history_count, total_req;

        /**
         * The list is sorted by orderId in place before being stored, so the caller's list order
         * changes too.
         */
        public SpecilityListAdapter(ArrayList<SpecialityNameResponse> dataList, Activity context) {
            Collections.sort(dataList, new HomeFragment.ChecklistComparator());
            this.dataList = dataList;
            this.activity = context;
            arraylist.addAll(dataList);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView CheckList_name;

            private ImageView iv_download;

            private ProgressBar progressBar;

            public MyViewHolder(View view) {
                super(view);
                CheckList_name = (TextView) view.findViewById(R.id.item_spinner_text);
                iv_download = (ImageView) view.findViewById(R.id.iv_download);
                progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            }
        }

        /**
         * One filter instance is created on first use and reused for every later query.
         */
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
        public SpecilityListAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView;
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_list, parent, false);
            return new MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Binds the label, the open action, the download icon and its action for one checklist
            // row.
            final SpecialityNameResponse model = dataList.get(position);

            // total_req is a field, so it is reset for every row. When a row's totalRequired is
            // null, "null" or not a number, the row compares against 0.
            history_count = GlobalClass.CheckIntNull(dataList.get(position).getActuallySubmitted());
            total_req = 0;
            try {
                if (model.getTotalRequired() != null && !model.getTotalRequired().equalsIgnoreCase("null"))
                    total_req = Integer.parseInt(model.getTotalRequired());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Example: 2 submitted of totalRequired "5" shows "Name ( 2/5 pending)", while 5 of
            // "5", or any count against a total of 0, shows "Completed".
            if (history_count < total_req) {
                holder.CheckList_name.setText(model.getName() + " ( "
                        + GlobalClass.CheckIntNull(dataList.get(position).getActuallySubmitted())
                        + "/" + model.getTotalRequired() + " pending)");
            } else {
                holder.CheckList_name.setText(model.getName() + " ( "
                        + GlobalClass.CheckIntNull(dataList.get(position).getActuallySubmitted())
                        + "/" + model.getTotalRequired() + " Completed)");
            }

            // Tapping the name opens the checklist: online it always opens, offline only when its
            // questions are cached; otherwise the check_internet dialog appears.
            holder.CheckList_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's own specialty id takes over speci_ID unless it is null or the text
                    // "null".
                    if (model.getSpecialtyId() != null && !model.getSpecialtyId().equals("null")) {
                        speci_ID = model.getSpecialtyId();
                    }
                    // The speciality's name and rotation id come from SpecialityByOrgId, and
                    // assessmentTypesId from the first loaded checklist of that speciality; when
                    // no speciality matches, the earlier values of all three are kept.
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

                    // Online the checklist opens even without cached questions.
                    if (GlobalClass.isInternetPresent(mActivity)) {
                        startActivity(new Intent(mActivity, PresentationActivity.class).
                                putExtra("speci_ID", speci_ID).
                                putExtra("speciName", speciName).
                                putExtra("checklistName", model.getName()).
                                putExtra("checklistID", model.getId()).
                                putExtra("rotationId", rotationId).
                                putExtra("assessmentTypesId", assessmentTypesId));
                        mActivity.overridePendingTransition(R.anim.slide_forward_left_to_right,
                                R.anim.slide_forward_right_to_left);

                    } else {
                        if (dataBaseHelper.checkQuestionExist(model.getId(), PreferenceHelper.CallSavedPreferences(
                                PreferenceHelper.Login_userId, mActivity))) {
                            startActivity(new Intent(mActivity, PresentationActivity.class)
                                    .putExtra("checklistName", model.getName())
                                    .putExtra("checklistID", model.getId())
                                    .putExtra("speci_ID", speci_ID)
                                    .putExtra("rotationId", rotationId)
                                    .putExtra("speciName", speciName)
                                    .putExtra("assessmentTypesId",assessmentTypesId));
                            mActivity.overridePendingTransition(R.anim.slide_forward_left_to_right,
                                    R.anim.slide_forward_right_to_left);
                        } else {
                            GlobalClass.DialogShow(mActivity.getResources().
                                    getString(R.string.check_internet), mActivity, false);
                        }
                    }
                }
            });

            // The icon shows downloaded when questions for this checklist and user are in the
            // database, and the cloud icon otherwise.
            if (dataBaseHelper.checkQuestionExist(model.getId(), PreferenceHelper.CallSavedPreferences(
                    PreferenceHelper.Login_userId, mActivity))) {
                holder.iv_download.setVisibility(View.VISIBLE);
                holder.iv_download.setImageResource(0);
                holder.iv_download.setImageResource(R.drawable.downloaded);
            } else {
                holder.iv_download.setVisibility(View.VISIBLE);
                holder.iv_download.setImageResource(0);
                holder.iv_download.setImageResource(R.drawable.download_cloud);
            }

            // Tapping the icon opens the checklist when its questions are cached; otherwise, when
            // online, it hides the icon, shows the row spinner and downloads them.
            holder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

                    if (dataBaseHelper.checkQuestionExist(model.getId(), PreferenceHelper.CallSavedPreferences(
                            PreferenceHelper.Login_userId, mActivity))) {
                        startActivity(new Intent(mActivity, PresentationActivity.class)
                                .putExtra("checklistName", model.getName())
                                .putExtra("checklistID", model.getId())
                                .putExtra("speci_ID", speci_ID)
                                .putExtra("rotationId", rotationId)
                                .putExtra("speciName", speciName)
                                .putExtra("assessmentTypesId",assessmentTypesId));
                        mActivity.overridePendingTransition(R.anim.slide_forward_left_to_right,
                                R.anim.slide_forward_right_to_left);
                    } else {
                        if (GlobalClass.isInternetPresent(mActivity)) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.iv_download.setVisibility(View.GONE);
                            // The row's own spinner and icon are passed so the response can
                            // restore them; the error path shows the icon again for another try.
                            Get_CheckList_Question_Service(holder.progressBar, holder.iv_download,
                                    model.getId(),
                                    PreferenceHelper.CallSavedPreferences(
                                            PreferenceHelper.Login_token, mActivity));
                        } else {
                            GlobalClass.DialogShow(mActivity.getResources().
                                    getString(R.string.check_internet), mActivity, false);
                        }
                    }
                }
            });

            // Binding a row resets PresenterSubmit to "0", so after a rebuild onResume does not
            // call setBodyUI(true) again until DialogShow sets it back.
            PreferenceHelper.savePreferences(
                    PreferenceHelper.PresenterSubmit, "0", mActivity);

        }

        /**
         * Filters rows by a case-insensitive substring match on the checklist name, always
         * searching the full copy in arraylist.
         */
        @SuppressLint("DefaultLocale")
        private class ListFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                ArrayList<SpecialityNameResponse> tempList = new ArrayList<>();
                // An empty query is contained in every name, so it brings back all rows.
                String filterPattern = constraint.toString().toLowerCase();

                for (int i = 0; i < arraylist.size(); i++) {
                    if (arraylist.get(i).getName().toLowerCase().contains(filterPattern)) {
                        tempList.add(arraylist.get(i));
                    }
                }

                filterResults.count = tempList.size();
                filterResults.values = tempList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // we clear the names list so that it wont contain old elements
                dataList.clear();
                // An empty result shows the no_checklist message in place of the list; any match
                // hides it.
                if (((ArrayList<SpecialityNameResponse>) results.values).size() == 0) {
                    no_result_found.setText(mActivity.getResources().getString(R.string.no_checklist));
                    no_result_found.setVisibility(View.VISIBLE);
                } else {
                    no_result_found.setVisibility(View.GONE);
                }
                // dataList is refilled in place rather than replaced, which keeps the fragment's
                // Specilist_data_list pointing at the filtered rows.
                dataList.addAll(((ArrayList<SpecialityNameResponse>) results.values));
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Orders checklists by ascending orderId; when reading or comparing the ids throws, the pair
     * is treated as equal.
     */
    class ChecklistComparator implements Comparator<SpecialityNameResponse> {
        @SuppressLint("ResourceType")
        @Override
        public int compare(SpecialityNameResponse t1, SpecialityNameResponse t2) {

            int result = 0;
            try {
                Integer order1 = t1.getOrderId();
                Integer order2 = t2.getOrderId();
                result = Integer.compare(order1, order2);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Receivers are unregistered with the view, matching their registration in onResume, and the
     * flag lets the next onResume register them again.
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


    /**
     * Reacts to connectivity changes: once a network is usable it renews the login when needed
     * and, with pending submissions, starts uploading stored files and announces progress.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean noConnectivity = intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (!noConnectivity) {
                try {
                    // A broadcast without EXTRA_NO_CONNECTIVITY is treated as connected, so
                    // NetworkFactory is checked as well before anything is sent.
                    if (!NetworkFactory.getInstance().isNetworkAvailable(mActivity))
                        return;

                    Timestamp currtime = new Timestamp(System.currentTimeMillis());
                    Timestamp logintime = new Timestamp(PreferenceHelper.CallSavedPreferencesLong
                            (PreferenceHelper.Login_Time, getActivity()));
                    long minute = TimeUtils.compareTwoTimeStamps(currtime, logintime);
                    // When the value compareTwoTimeStamps returns for now and the stored
                    // Login_Time exceeds 55, the saved login email and password are passed to
                    // User_Login_First.
                    if (minute > 55) {
                        CompetencyApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email,
                                getActivity()), PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password,
                                getActivity()));
                    }
                    // count is the value left by onResume or update_progress; with nothing pending
                    // no upload starts.
                    if (count > 0) {
                        readfiles();
                        try {
                            syncProgress.setVisibility(View.VISIBLE);
                            Intent new_intent = new Intent("update_progress");
                            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new_intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Collects stored submission files and uploads them one by one; when there are none, it goes
     * straight to asking BackGroundService to post queued submissions.
     */
    private void readfiles() {
        jsonFiles = new ArrayList<>();
        // Only files in the app's files directory whose names start with "a_" and end with "json"
        // are collected; for example "a_17.json" is taken and "b_17.json" is not.
        if (mActivity.getFilesDir().list().length > 0) {
            for (int i = 0; i < mActivity.getFilesDir().list().length; i++) {
                if (mActivity.getFilesDir().list()[i].startsWith("a_")
                        && mActivity.getFilesDir().list()[i].endsWith("json")) {
                    jsonFiles.add(mActivity.getFilesDir().list()[i]);
                }
            }
        }

        // Only the first file is started here; UploadJSON starts each following one after the
        // previous upload finishes.
        if (jsonFiles.size() > 0) {
            File file = new File(mActivity.getFilesDir().getAbsolutePath() + "/" + jsonFiles.get(0));
            if (file.exists())
                UploadJSON(jsonFiles.get(0));
        } else {
            // With no files, after 500 ms and then another 2000 ms, BackGroundService is used to
            // post the queue, provided offline_array still has entries and mActivity is set; the
            // service is enqueued first when it is not running.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (CompetencyApp.getInstance().offline_array != null && CompetencyApp.getInstance().offline_array.size() > 0) {
                        try {
                            if (mActivity != null) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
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
            }, 500);
        }
    }

    /**
     * Uploads one stored file through BlobManager on a worker thread, then on the calling thread
     * removes it from jsonFiles, deletes it and chains to the next file. After the last one it
     * posts the offline queue through BackGroundService with the same delays as readfiles.
     */
    private void UploadJSON(final String fileName) {
        try {
            String path = mActivity.getFilesDir().getAbsolutePath() +
                    "/" + fileName;
            File file = new File(path);
            // The stream is opened on the calling thread and handed to the worker; bufferSize is
            // taken from available() at this moment.
            final InputStream imageStream = mActivity.getContentResolver().openInputStream(Uri.fromFile(file));
            final int bufferSize = imageStream.available();
            // Created on the calling thread, so the follow-up work (list update, delete, next
            // upload) runs back on that thread, away from the worker.
            final Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BlobManager.UploadJSON(imageStream, bufferSize, fileName);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Example with a_1.json and a_2.json: the first success removes
                                // and deletes a_1.json and starts a_2.json; the second empties the
                                // list, which schedules the submission post.
                                if (jsonFiles.size() > 0) {
                                    jsonFiles.remove(0);
                                    File f = new File(mActivity.getFilesDir().getAbsolutePath()
                                            + "/" + fileName);
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                    if (jsonFiles.size() > 0) {
                                        UploadJSON(jsonFiles.get(0));
                                    }
                                }
                                // This also runs in the same callback that removed the last file,
                                // so the post to BackGroundService follows the final upload.
                                if (jsonFiles.size() == 0) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (CompetencyApp.getInstance().offline_array != null && CompetencyApp.getInstance().offline_array.size() > 0) {
                                                try {
                                                    if (mActivity != null) {
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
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
                                    }, 2000);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // A failed upload posts nothing useful: the file stays in jsonFiles and on
                        // disk, and the chain stops until readfiles runs again.
                        ex.getMessage();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }
            }).start();

        } catch (Exception ex) {

        }

    }

    /**
     * Pull-to-refresh reloads specialities only when the fragment is added and online; offline the
     * spinner is stopped at once.
     */
    @Override
    public void onRefresh() {
        if (isAdded()) {
            if (GlobalClass.isInternetPresent(mActivity)) {
                isPullRefresh = true;
                swipe_refresh_layout.setRefreshing(true);
                GlobalClass.showFragmentProgressBar(root_view, mActivity);
                GetSpecialtiesDropDownService(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity),
                        PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
            } else {
                swipe_refresh_layout.setRefreshing(false);
            }
        }
    }

    /**
     * Registers the receivers, rebuilds the pending-submission queue from the database, renews the
     * login when needed, rebuilds the screen after a submission, and starts uploads while anything
     * is pending.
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
                // Old records are deleted before the queue is read, so they are never counted.
                dataBaseHelper.DeleteOlderRecord();
                CompetencyApp.getInstance().offlineList = dataBaseHelper.getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                count = 0;
                if (CompetencyApp.getInstance().offlineList.size() > 0) {
                    CompetencyApp.getInstance().offline_array.clear();
                    for (int i = 0; i < CompetencyApp.getInstance().offlineList.size(); i++) {
                        // An entry is queued when its status is "0" or "2" and its tryCount is
                        // below 2. Example: status "2" with tryCount "1" is queued; tryCount "2"
                        // is not. A non-numeric tryCount throws and skips the rest of this block.
                        if (CompetencyApp.getInstance().offlineList.get(i).getCheckListStatus().equals("0") ||
                                CompetencyApp.getInstance().offlineList.get(i).getCheckListStatus().equals("2")) {
                            if (Integer.parseInt(CompetencyApp.getInstance().offlineList.get(i).getTryCount()) < 2) {
                                CompetencyApp.getInstance().offline_array.add(CompetencyApp.getInstance().offlineList.get(i));
                            }
                        }
                    }
                    for (int i = 0; i < CompetencyApp.getInstance().offline_array.size(); i++) {
                        if (!CompetencyApp.getInstance().offline_array.get(i).getCheckListStatus().equals("1")) {
                            count++;
                        }
                    }
                    // The banner placement rules match those in update_progress.
                    if (count > 0) {
                        if (rl_patient_encounter.getVisibility()==View.GONE){
                            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) bottom_synced.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            bottom_synced.setLayoutParams(layoutParams);
                        }else {
                            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) bottom_synced.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.ABOVE,R.id.rl_patient_encounter);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
                            bottom_synced.setLayoutParams(layoutParams);
                        }
                        bottom_synced.setVisibility(View.VISIBLE);
                        bottom_synced_text.setText(count + " Submission(s) - Sync Pending");
                        me.leolin.shortcutbadger.ShortcutBadger.applyCount(mActivity, CompetencyApp.getInstance().offline_array.size());
                    }
                } else {
                    bottom_synced.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same login-renewal check as in the connectivity receiver, run on each resume.
        Timestamp currtime = new Timestamp(System.currentTimeMillis());
        Timestamp logintime = new Timestamp(PreferenceHelper.CallSavedPreferencesLong
                (PreferenceHelper.Login_Time, getActivity()));
        long minute = TimeUtils.compareTwoTimeStamps(currtime, logintime);
        if (minute > 55) {
            CompetencyApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email,
                    getActivity()), PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password,
                    getActivity()));
        }

        // MultiChoice_Data is reset to "0" on every resume.
        PreferenceHelper.savePreferences(PreferenceHelper.MultiChoice_Data, "0", mActivity);

        // DialogShow stores "DataSubmit" in PresenterSubmit; seeing it here rebuilds the screen
        // without the initial progress bar.
        if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.PresenterSubmit,
                mActivity).equalsIgnoreCase("DataSubmit")) {
            setBodyUI(true);
        }
        // Starts uploads and sends "update_progress" so update_progress can refresh the banner and
        // badge.
        if (count > 0) {
            readfiles();
            try {
                syncProgress.setVisibility(View.VISIBLE);
                Intent new_intent = new Intent("update_progress");
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new_intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a pick in the speciality popup: sets the header and selection, saves it to
     * preferences so later loads restore it, and loads the checklists online or from cache.
     */
    public class SpecialityDropdownOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Animation animation = AnimationUtils
                    .loadAnimation((view.getContext()), android.R.anim.fade_in);
            animation.setDuration(10);
            view.startAnimation(animation);
            // Dismissing the popup fires its dismiss listener, which restores the toggle before
            // the explicit reset below.
            popupWindow.dismiss();

            String Title;
            // The header text comes from the tapped row, so a "name\n(site)" entry becomes "name
            // (site)".
            Title = ((TextView) view).getText().toString();
            if (Title.contains("\n")) {
                Title = Title.replace("\n", " ");
            }
            Specilittext.setText(Title);
            model_name = Title;
            // i is used as an index into SpecialityByOrgId, the list the popup's adapter was built
            // from the last time popupWindowDSpeciality ran.
            model_Id = SpecialityByOrgId.get(i).getId();
            speci_ID = SpecialityByOrgId.get(i).getId();
            rotationId = SpecialityByOrgId.get(i).getRotationId();
            setLogPatientVisibility(SpecialityByOrgId.get(i).getHasForm());
            Log.e(TAG, "model_Id---  " + model_Id);
            specialist = true;
            recyclerView.animate().alpha(1.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            });
            Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);

            // These preferences are what setBodyUI and GetSpecialtiesDropDownService read back to
            // restore this choice on later loads.
            PreferenceHelper.savePreferences(PreferenceHelper.Speciality_name,
                    model_name, mActivity);
            PreferenceHelper.savePreferences(PreferenceHelper.Speciality_id,
                    model_Id, mActivity);
            PreferenceHelper.savePreferencesInt(PreferenceHelper.rotationId,
                    rotationId, mActivity);

            // Online the server list replaces the current rows; offline the cached checklists of
            // this speciality are shown instead.
            if (GlobalClass.isInternetPresent(mActivity)) {
                GlobalClass.showFragmentProgressBar(root_view, mActivity);
                SpecialityNameListService(SpecialityByOrgId.get(i).getId(),
                        SpecialityByOrgId.get(i).getRotationId(),
                        PreferenceHelper.CallSavedPreferences(
                                PreferenceHelper.Login_Organizationa_Id, mActivity),
                        PreferenceHelper.CallSavedPreferences(
                                PreferenceHelper.Login_token, mActivity));
            } else {
                // An empty cache shows the no_internet message rather than no_checklist.
                Specilist_data_list = dataBaseHelper.getCheckListData(SpecialityByOrgId.get(i).getId(),
                        PreferenceHelper.CallSavedPreferences(
                                PreferenceHelper.Login_userId, mActivity));
                if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    no_result_found.setVisibility(View.GONE);
                    history_count = Specilist_data_list.get(0).getActuallySubmitted();
                    specilityListAdapter = new SpecilityListAdapter(Specilist_data_list, mActivity);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
                    recyclerView.setLayoutManager(mLayoutManager);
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
     * Builds a new popup over the current SpecialityByOrgId with the dropdown click listener; it
     * returns null when mActivity is not set or inflation throws, and callers assign the result to
     * the popupWindow field.
     */
    public PopupWindow popupWindowDSpeciality() {
        View popupView = null;
        // initialize a pop up window type
        PopupWindow popupWindow = null;
        try {
            if (mActivity != null) {
                popupView = mActivity.getLayoutInflater().inflate(R.layout.pop_up_dailog, null);
                // set the list view to show in the popup
                ListView popupList = (ListView) popupView.findViewById(R.id.popupWindowList);
                popupList.setOnItemClickListener(new SpecialityDropdownOnItemClickListener());
                popupList.setAdapter(SpecialityAdapter(mActivity));
                popupWindow = new PopupWindow(popupView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Focusable plus outside-touchable lets a tap outside the popup dismiss it, which
                // fires the dismiss listener set in setBodyUI.
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return popupWindow;
    }

    /**
     * Adds a search box whose text filters the checklist rows as the user types.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home, menu);

        MenuItem mSearchMenuItem = menu.findItem(R.id.action_search);
        // The host activity must be HomeActivity with a support action bar; any other host makes
        // this cast throw.
        final SearchView searchView =
                new SearchView(((HomeActivity) getActivity()).getSupportActionBar().getThemedContext());
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // The search item stays in the action bar when there is room and collapses into an
        // expandable action view.
        MenuItemCompat.setShowAsAction(mSearchMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(mSearchMenuItem, searchView);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                if (specilityListAdapter != null) {
                    // Before any checklist adapter exists the query is ignored, and a later
                    // adapter starts unfiltered.
                    specilityListAdapter.getFilter().filter(String.valueOf(query));
                }

                // Clearing the query hides the keyboard as well as restoring every row through the
                // filter.
                if (String.valueOf(query).equalsIgnoreCase("")) {
                    GlobalClass.HideKeyborad(mActivity);
                }
                return false;
            }
        });
    }

    /**
     * Enables the options menu, so the framework calls onCreateOptionsMenu for this fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
