/*
 * Loads the patient-encounter form for a clerkship from the web service, lists its categories, and
 * sends the learner's answers back. An answer set goes as a new submission (POST) when the
 * intent's responseId is 0, or as an edit (PUT) when it is positive. Loading fills categoryList
 * for the adapter and two shared arrays on the CompetencyApp singleton: originalJsonArray keeps
 * the form as received, and responseJsonArray holds per-question answers, blank for a new form and
 * pre-filled from saved values for an edit. Each load also requests the learner's rotation into
 * learnerRotationJsonArray, whose first entry preparefinalJSON reads on Save, so Save depends on
 * that request having returned. categoryList and responseJsonArray are built from one array in one
 * order, so index x names the same category in both, which markGreenForMandate relies on. On Save,
 * every mandatory question needs at least one option in responseJsonArray before the body is built
 * and sent.
 */
package com.ems.competency.home;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.adapters.CategoryDisplayAdapter;
import com.ems.competency.model.SaveSubmitDataPojo;
import com.ems.competency.model.patientencounter.Category;
import com.ems.competency.model.patientencounter.FormQuestion;
import com.ems.competency.utility.BaseCurrentLocationActivity;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.DateFactory;
import com.ems.competency.utility.DialogFactory;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.TimeUtils;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.Volley;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.android.volley.toolbox.StringRequest;

import static com.ems.competency.utility.GlobalClass.WEBSERVICE_URL;
import static com.ems.competency.utility.PreferenceHelper.CallSavedPreferences;
import static com.ems.competency.utility.PreferenceHelper.Login_Email;
import static com.ems.competency.utility.PreferenceHelper.Login_Organizationa_Id;
import static com.ems.competency.utility.PreferenceHelper.Login_Password;
import static com.ems.competency.utility.PreferenceHelper.Login_Time;
import static com.ems.competency.utility.PreferenceHelper.Login_token;
import static com.ems.competency.utility.PreferenceHelper.Login_userId;
import static com.ems.competency.utility.PreferenceHelper.User_blockId;
import static com.ems.competency.utility.PreferenceHelper.User_createdBy;
import static com.ems.competency.utility.PreferenceHelper.User_phaseId;
import static com.ems.competency.utility.PreferenceHelper.User_statusId;

/**
 * Lists form categories and submits answers, tracking the current device location through the base
 * class's onLocationChanged callback.
 */
public class PatientECategoriesActivity extends BaseCurrentLocationActivity {
    private static final int REQUEST_CODE = 1234;
    public boolean Dialg_flag = false;
    /**
     * Built from the server's category array in its order, so position x here matches object x of
     * CompetencyApp's responseJsonArray. The adapter holds this list, and openQuestionView hands
     * its entries to the question screen.
     */
    public ArrayList<Category> categoryList = new ArrayList<>();
    TextView Cancel;
    TextView Save;
    CategoryDisplayAdapter categoryDisplayAdapter;
    DataBaseHelper dataBaseHelper;
    Activity mActivity;
    ArrayList<SaveSubmitDataPojo> saveSubmitData;
    TextView presenter_title;
    RecyclerView presentrecyclerView;
    TextView tv_patient_name, tv_clerkship_name, tv_date;
    /**
     * Selects the mode: 0 (the default when the extra is absent) loads a blank form and POSTs it,
     * and a positive value loads that saved response for editing and PUTs it back with this id.
     */
    int responseId;
    private Location myLocation;
    /**
     * Start at 0.0 and are overwritten by each non-null fix that onLocationChanged receives.
     */
    Double latitude = 0.0, longitude = 0.0;
    /**
     * Filled from the intent extras. clerkshipId goes into the request URLs and the body,
     * encounterDate is shown and converted to the server format on submit, and patientInitial is
     * shown and sent as patientInitials.
     */
    String clerkshipId = "", encounterDate = "", patientInitial = "", clerkshipName = "";
    String Question_Choice = "";
    String checklistSubmissionHistoryId = "";
    private String newText = "";
    private String oldText = "";

    /**
     * Inflates the layout and sets mActivity before setBodyUI, because setBodyUI uses it as the
     * Context for the database helper, the adapter, dialogs and the network queue.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patientecategories);
        mActivity = PatientECategoriesActivity.this;
        setBodyUI();
    }

    /**
     * Reads the intent, binds the header views and buttons, attaches an adapter over the
     * still-empty categoryList, and starts the load that matches responseId. The adapter is
     * replaced once the server answers.
     */
    private void setBodyUI() {

        // Each missing string extra leaves its field null, not the "" initial value, because
        // getStringExtra returns null for an absent key.
        if (getIntent() != null) {
            clerkshipId = getIntent().getStringExtra("clerkshipId");
            encounterDate = getIntent().getStringExtra("encounterDate");
            clerkshipName = getIntent().getStringExtra("clerkshipName");
            patientInitial = getIntent().getStringExtra("patientInitial");
            responseId = getIntent().getIntExtra("responseId", 0);
        }
        dataBaseHelper = new DataBaseHelper(mActivity);
        presentrecyclerView = (RecyclerView) findViewById(R.id.presentation_recycler_view);

        tv_clerkship_name = (TextView) findViewById(R.id.tv_clerkship_name);
        tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
        tv_date = (TextView) findViewById(R.id.tv_date);
        presenter_title = (TextView) findViewById(R.id.presetation_title);
        Cancel = (TextView) findViewById(R.id.presetation_cancel);
        Save = (TextView) findViewById(R.id.presetation_save);

        tv_clerkship_name.setText(clerkshipName);
        tv_patient_name.setText(patientInitial);
        tv_date.setText(encounterDate);

        // Cancel goes through onBackPressed so it closes the screen with the same slide animation
        // as the system back key.
        Cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Save stays disabled while an attempt is under way so one tap sends one
                // submission. The validation failure, no-network, response and error paths turn it
                // back on.
                GlobalClass.HideKeyborad(mActivity);
                // Turned off before validation. The JSON walk below runs before any network call
                // starts.
                Save.setEnabled(false);

                // Becomes true at the first mandatory question without an answer, and then ends
                // both loops, so only one alert is shown.
                boolean isAttempted = false;

                try {

                    // Walks the shared answer array, not categoryList, because the answers picked
                    // on the question screen live there. For example, with two categories where
                    // the second holds a mandatory question whose questionOptions is [], the first
                    // category passes and the second raises the alert.
                    for (int x = 0; x < CompetencyApp.getInstance().responseJsonArray.length(); x++) {
                        JSONObject jobj = CompetencyApp.getInstance().responseJsonArray.getJSONObject(x);
                        for (int y = 0; y < jobj.optJSONArray("formQuestions").length(); y++) {
                            if (jobj.optJSONArray("formQuestions").getJSONObject(y).optBoolean("isMandatory")) {
                                // An empty questionOptions array means no option was recorded for
                                // that question. A new form starts every question at [], and an
                                // edit keeps only options that had a value.
                                if (jobj.optJSONArray("formQuestions").getJSONObject(y).optJSONArray("questionOptions").length() == 0) {
                                    DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.error_mandate_questions), getString(R.string.str_ok), false);
                                    Save.setEnabled(true);
                                    isAttempted = true;
                                    break;
                                }
                            }
                        }
                        // Carries the inner break out to the category loop, so checking stops at
                        // the first gap.
                        if (isAttempted)
                            break;


                    }
                    if (!isAttempted) {
                        if (GlobalClass.isInternetPresent(mActivity)) {
                            // Same split as the initial load: a positive responseId edits the
                            // saved record, and anything else creates a new one. preparefinalJSON
                            // adds id and modifiedBy only in the edit case.
                            if(responseId>0){
                                updatePatientEncounter(preparefinalJSON());
                            } else
                                submitPatientEncounter(preparefinalJSON());

                        } else {
                            // No request is sent here, so Save has to be turned back on by hand.
                            // No response or error callback will do it.
                            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.check_internet), getString(R.string.str_ok), false);
                            Save.setEnabled(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        presentrecyclerView.setLayoutManager(layoutManager);
        presentrecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // On first creation the field is null, so the adapter is attached here over the empty
        // list. The load callbacks later build a fresh adapter and attach it in its place.
        if (categoryDisplayAdapter == null) {
            categoryDisplayAdapter = new CategoryDisplayAdapter(categoryList, mActivity);
            presentrecyclerView.setAdapter(categoryDisplayAdapter);
        } else {
            categoryDisplayAdapter.notifyDataSetChanged();
        }


        // Picks the initial load. A positive responseId fetches the saved answers through the edit
        // endpoint, and otherwise the empty form for the clerkship is fetched. Without a network
        // connection only the alert is shown and the list stays empty.
        if (GlobalClass.isInternetPresent(mActivity)) {
            if(responseId>0){
                getPatientEncounterSubmittedResponse(clerkshipId,responseId);
            } else
            getPatientEncounterQuestions(clerkshipId);

        } else
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.check_internet), getString(R.string.str_ok), false);


    }


    @Override
    public void onBackPressed() {
        // The base class call comes first, then finish and the reverse slide animation, so the
        // screen leaves with the back transition. Cancel uses this same path.
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.slide_back_left_to_right, R.anim.slide_back_right_to_left);
    }

    /**
     * Opens PatientEncounterActivity for the category at pos, passing the Category object and its
     * index as extras. The size check only stops the call while nothing has loaded; pos itself
     * must be a valid index.
     */
    public void openQuestionView(int pos) {
        if (categoryList.size() > 0) {
            Intent i = new Intent(mActivity, PatientEncounterActivity.class);
            i.putExtra("question_list", categoryList.get(pos));
            i.putExtra("list_position", pos);
            startActivity(i);
        }
    }


    /**
     * Keeps the latest non-null fix. A null location leaves the previous coordinates, or 0.0
     * before any fix, in place.
     */
    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        if (location != null) {
            myLocation = location;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and each time the screen comes back to the front. It refreshes the
        // login if it is old, then recomputes the completion marks from the shared answer array.
        try {
            Timestamp timestamp = new Timestamp(System.currentTimeMillis());
            Timestamp saveTime = new Timestamp(PreferenceHelper.CallSavedPreferencesLong(Login_Time, mActivity));
            // Compares now with the saved login time. When TimeUtils reports a difference above
            // 55, the app logs in again with the stored email and password.
            long diff = TimeUtils.compareTwoTimeStamps(timestamp, saveTime);
            if (diff > 55)
                CompetencyApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(Login_Email, mActivity), PreferenceHelper.CallSavedPreferencesLogin(Login_Password, mActivity));

            // Recomputed here so marks reflect answers written into responseJsonArray while
            // another screen was in front. Any exception in this block is only printed.
            markGreenForMandate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets each category's completed flag from responseJsonArray. Categories with no mandatory
     * question are not touched and keep the false given at load time.
     */
    private void markGreenForMandate() {
        try {
            if(CompetencyApp.getInstance().responseJsonArray.length()>0){
                // Index x is used in both the JSON array and categoryList, which only lines up
                // because both were built from the same server array in the same order. A longer
                // JSON array throws on categoryList.get, the catch prints it, and the adapter
                // refresh below is skipped.
                for(int x=0; x< CompetencyApp.getInstance().responseJsonArray.length(); x++) {
                    JSONObject jobj = CompetencyApp.getInstance().responseJsonArray.getJSONObject(x);
                    for (int y = 0; y < jobj.optJSONArray("formQuestions").length(); y++) {
                        // Mandatory questions are checked in order. Each answered one sets true,
                        // and the first unanswered one sets false and stops the category. For
                        // example, [mandatory answered, optional, mandatory with questionOptions
                        // []] ends false, while [mandatory answered, mandatory answered] ends
                        // true.
                        if (jobj.optJSONArray("formQuestions").getJSONObject(y).optBoolean("isMandatory")) {
                            if (jobj.optJSONArray("formQuestions").getJSONObject(y).optJSONArray("questionOptions").length() == 0) {
                               categoryList.get(x).setCompleted(false);
                               break;
                            } else
                                categoryList.get(x).setCompleted(true);
                        }
                    }
                }
            }
            // Redraws the rows so the completed state shows. The null check covers a call made
            // before any adapter exists.
            if(categoryDisplayAdapter!=null)
            categoryDisplayAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends requestString as a JSON POST to PatientEncounterResponse with the saved bearer token.
     * The screen closes only when the reply carries a non-empty patientEncounterLearnerResponse
     * array.
     */
    public void submitPatientEncounter(final String requestString) {
        // Shown before the request is queued and hidden in both callbacks, so the user cannot
        // interact until the server answers or the retries run out.
        GlobalClass.showProgressBar(mActivity);

        String url = GlobalClass.WEBSERVICE_URL + "PatientEncounterResponse";
        Log.e("GetCurrentLocation", url);
        try {


            Log.e("GetCurrentLocation", "submitPatientEncounter request---- " + requestString);


            // A new Volley queue is made for each call, bound to this activity as Context.
            RequestQueue queue = Volley.newRequestQueue(mActivity);
            Request<String> postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // An empty reply, a reply without that array, or an empty array is
                                // not treated as success. The progress bar closes and Save turns
                                // back on, and the screen stays open for another try.
                                if (response.length() > 0) {
                                        if (new JSONObject(response).optJSONArray("patientEncounterLearnerResponse").length() > 0) {
                                            // "update_encounter" is sent through
                                            // LocalBroadcastManager, so only receivers registered
                                            // in this app process get it. finish follows, so the
                                            // toast is the user's only confirmation.
                                            Intent intent = new Intent("update_encounter");
                                            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                                            Toast.makeText(mActivity, "Your submission is successful", Toast.LENGTH_LONG).show();
                                            finish();
                                        }
                                }
                                Log.e("GetCurrentLocation", "submitPatientEncounter---" + response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Reached after both success and failure of the reply parsing, because
                            // the try above catches every exception.
                            GlobalClass.hideProgressBar(mActivity);
                            Save.setEnabled(true);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Save.setEnabled(true);
                            GlobalClass.hideProgressBar(mActivity);
                            error.printStackTrace();
                        }
                    }
            ) {

                @Override
                public byte[] getBody() {
                    // Sends the prepared JSON string as the raw body, encoded with the platform
                    // default charset, which on Android is UTF-8.
                    return requestString.getBytes();
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The token is read from preferences when Volley builds the headers, not when
                    // this method is called.
                    headers.put("Authorization", "Bearer " + PreferenceHelper.CallSavedPreferences(Login_token, mActivity));

                    return headers;
                }

                // Declares the body as JSON, matching the string built by preparefinalJSON.
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            queue.add(postRequest);

            // Volley's DefaultRetryPolicy here starts at a 10000 ms timeout, allows up to 20
            // retries, and adds timeout × 1.0 after each one, so the wait grows 10 s, 20 s, 40 s
            // and so on. The policy is set on the request object after it is queued.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 20, 1.0f));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the blank form for a clerkship and organisation, fills categoryList, and replaces
     * responseJsonArray with a copy whose answers are all empty. That reset happens only when
     * responseId is 0.
     */
    public void getPatientEncounterQuestions(String clerkShipId) {
        GlobalClass.showProgressBar(mActivity);

        // The clerkship id and the organisation id from preferences are appended to the query
        // string as they are, without URL encoding.
        String url = GlobalClass.WEBSERVICE_URL + "forms/patientencounter?clerkshipId=" + clerkShipId + "&orgId=" + PreferenceHelper.CallSavedPreferences(Login_Organizationa_Id, mActivity);
        Log.e("GetCurrentLocation", url);
        try {
            RequestQueue queue = Volley.newRequestQueue(mActivity);
            Request<String> strReq = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Starts the rotation request as soon as the form arrives.
                                // preparefinalJSON needs its result on Save, and both requests
                                // hide the same progress bar.
                                getLearnerRotation();
                                Log.e("GetCurrentLocation", "getPatientEncounterQuestions---" + response);
                                // Cleared before refilling, so a second load replaces the
                                // categories instead of appending to them.
                                categoryList.clear();
                                // Stored on the singleton so the answer array below, and other
                                // screens, can start from the unmodified form.
                                CompetencyApp.getInstance().originalJsonArray = new JSONArray(response);
                                if (CompetencyApp.getInstance().originalJsonArray.length() > 0) {
                                    for (int x = 0; x < CompetencyApp.getInstance().originalJsonArray.length(); x++) {
                                        JSONObject jobj = CompetencyApp.getInstance().originalJsonArray.getJSONObject(x);
                                        Category category = new Category();
                                        category.setName(jobj.optString("name"));
                                        category.setDescription(jobj.optString("description"));
                                        category.setId(jobj.optInt("id"));
                                        category.setOrderId(jobj.optInt("orderId"));
                                        category.setOrganizationId(jobj.optInt("organizationId"));
                                        // A category counts as mandatory if any one of its
                                        // questions has isMandatory true. The loop stops at the
                                        // first such question.
                                        boolean isMandatory = false;
                                        for (int y = 0; y < jobj.optJSONArray("formQuestions").length(); y++) {
                                            if (jobj.optJSONArray("formQuestions").getJSONObject(y).optBoolean("isMandatory")) {
                                                isMandatory = true;
                                                break;
                                            }
                                        }
                                        category.setMandatory(isMandatory);
                                        // Every category starts incomplete here.
                                        // markGreenForMandate sets the flag later from the
                                        // answers.
                                        category.setCompleted(false);
                                        List<FormQuestion> formQuestionList = new ArrayList<>();
                                        Gson gson = new Gson();
                                        // Gson needs the generic List<FormQuestion> type through a
                                        // TypeToken, because a plain List.class would give untyped
                                        // maps.
                                        Type listType = new TypeToken<List<FormQuestion>>() {
                                        }.getType();
                                        formQuestionList = gson.fromJson(jobj.optJSONArray("formQuestions").toString(), listType);
                                        category.setFormQuestions(formQuestionList);
                                        categoryList.add(category);
                                    }
                                }
                                // A new adapter is attached instead of notifying the old one, so
                                // the view is bound to the refilled categoryList.
                                categoryDisplayAdapter = new CategoryDisplayAdapter(categoryList, mActivity);
                                presentrecyclerView.setAdapter(categoryDisplayAdapter);
                                categoryDisplayAdapter.notifyDataSetChanged();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                            try {
                                // Only a new submission gets a blank answer array. In edit mode
                                // the array comes from getPatientEncounterSubmittedResponse.
                                if (responseId == 0) {
                                    JSONArray responseJsonArray = new JSONArray();
                                // Parsing the string form makes a deep copy. Without it, replacing
                                // questionOptions would also strip the options out of
                                // originalJsonArray.
                                JSONArray originalJsonArray = new JSONArray(CompetencyApp.getInstance().originalJsonArray.toString());

                                    if (originalJsonArray.length() > 0) {
                                        for (int x = 0; x < originalJsonArray.length(); x++) {
                                            JSONObject jObj = originalJsonArray.getJSONObject(x);
                                            JSONArray questionArr = jObj.optJSONArray("formQuestions");
                                            JSONArray questArr = new JSONArray();
                                            for (int i = 0; i < questionArr.length(); i++) {
                                                JSONObject qObj = questionArr.getJSONObject(i);
                                                // Each question's options are replaced with an empty
                                                // array, which the Save check and
                                                // markGreenForMandate read as unanswered.
                                                qObj.remove("questionOptions");
                                                JSONArray QuestionOptionArray = new JSONArray();
                                                qObj.put("questionOptions", QuestionOptionArray);
                                                questArr.put(qObj);
                                            }
                                            jObj.remove("formQuestions");
                                            jObj.put("formQuestions", questArr);
                                            responseJsonArray.put(jObj);
                                        }
                                    }
                                    // Replaces the shared answer array. Any answers from an
                                    // earlier form in this app process are dropped.
                                    CompetencyApp.getInstance().responseJsonArray =responseJsonArray;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Hidden after both parsing steps, whatever they threw.
                            GlobalClass.hideProgressBar(mActivity);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // On error the list stays as it was and no answer array is built. Only
                            // the progress bar is closed.
                            GlobalClass.hideProgressBar(mActivity);
                            error.printStackTrace();
                        }
                    }
            ) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + PreferenceHelper.CallSavedPreferences(Login_token, mActivity));

                    return headers;
                }
            };
            queue.add(strReq);
            strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 20, 1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Edit mode: loads the form with the stored answers for responseId, fills categoryList as the
     * blank load does, and builds responseJsonArray from the options that carry a value.
     */
    public void getPatientEncounterSubmittedResponse(String clerkShipId, int responseId) {
        GlobalClass.showProgressBar(mActivity);

        // The edit endpoint takes responseId, clerkshipId and the organisation id from preferences
        // as query parameters.
        String url = GlobalClass.WEBSERVICE_URL + "forms/patientencounteredit?responseId=" + responseId+ "&clerkshipId=" + clerkShipId + "&orgId=" + PreferenceHelper.CallSavedPreferences(Login_Organizationa_Id, mActivity);
        Log.e("GetCurrentLocation", url);
        try {
            RequestQueue queue = Volley.newRequestQueue(mActivity);
            Request<String> strReq = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Rotation data is needed here too, because an edited response is
                                // also rebuilt by preparefinalJSON.
                                getLearnerRotation();
                                Log.e("GetCurrentLocation", "getPatientEncounterQuestions---" + response);
                                // Same category parsing as getPatientEncounterQuestions, with
                                // every category again starting incomplete.
                                categoryList.clear();
                                CompetencyApp.getInstance().originalJsonArray = new JSONArray(response);
                                if (CompetencyApp.getInstance().originalJsonArray.length() > 0) {
                                    for (int x = 0; x < CompetencyApp.getInstance().originalJsonArray.length(); x++) {
                                        JSONObject jobj = CompetencyApp.getInstance().originalJsonArray.getJSONObject(x);
                                        Category category = new Category();
                                        category.setName(jobj.optString("name"));
                                        category.setDescription(jobj.optString("description"));
                                        category.setId(jobj.optInt("id"));
                                        category.setOrderId(jobj.optInt("orderId"));
                                        category.setOrganizationId(jobj.optInt("organizationId"));
                                        boolean isMandatory = false;
                                        for (int y = 0; y < jobj.optJSONArray("formQuestions").length(); y++) {
                                            if (jobj.optJSONArray("formQuestions").getJSONObject(y).optBoolean("isMandatory")) {
                                                isMandatory = true;
                                                break;
                                            }
                                        }
                                        category.setMandatory(isMandatory);
                                        category.setCompleted(false);
                                        List<FormQuestion> formQuestionList = new ArrayList<>();
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<List<FormQuestion>>() {
                                        }.getType();
                                        formQuestionList = gson.fromJson(jobj.optJSONArray("formQuestions").toString(), listType);
                                        category.setFormQuestions(formQuestionList);
                                        categoryList.add(category);
                                    }
                                }
                                categoryDisplayAdapter = new CategoryDisplayAdapter(categoryList, mActivity);
                                presentrecyclerView.setAdapter(categoryDisplayAdapter);
                                categoryDisplayAdapter.notifyDataSetChanged();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                            try {
                                // Unlike the blank load, this reset runs whenever the edit reply
                                // arrives, replacing the shared answers with the saved ones.
                                JSONArray responseJsonArray = new JSONArray();
                                // Deep copy through the string form, so filtering options does not
                                // change originalJsonArray.
                                JSONArray originalJsonArray = new JSONArray(CompetencyApp.getInstance().originalJsonArray.toString());

                                if (originalJsonArray.length() > 0) {
                                    for (int x = 0; x < originalJsonArray.length(); x++) {
                                        JSONObject jObj = originalJsonArray.getJSONObject(x);
                                        JSONArray questionArr = jObj.optJSONArray("formQuestions");
                                        JSONArray questArr = new JSONArray();
                                        for (int i = 0; i < questionArr.length(); i++) {
                                            JSONObject qObj = questionArr.getJSONObject(i);
                                            // Collects only this question's answered options. It
                                            // starts empty, so a question with no filled values
                                            // reads as unanswered.
                                            JSONArray QuestionOptionArray = new JSONArray();
                                            JSONArray questionOptionArr = qObj.optJSONArray("questionOptions");
                                            for (int opt = 0; opt < questionOptionArr.length(); opt++) {
                                                JSONObject jobj = questionOptionArr.optJSONObject(opt);
                                                // An option counts as answered when CheckStringNull
                                                // of its value is not empty.
                                                if (!GlobalClass.CheckStringNull(jobj.optString("value")).isEmpty()) {
                                                    QuestionOptionArray.put(jobj);
                                                    // For options with controlType 2 or 5, the first
                                                    // answered one is kept and the scan stops, so at
                                                    // most one option survives. For example, values ["",
                                                    // "a", "b"] with controlType 2 keep only "a". For
                                                    // other types both "a" and "b" would be kept.
                                                    if (jobj.optInt("controlType") == 2 || jobj.optInt("controlType") == 5) {
                                                        break;
                                                    }
                                                }

                                            }
                                            // The answered options take the place of the full
                                            // option list in the copy.
                                            qObj.remove("questionOptions");
                                            qObj.put("questionOptions", QuestionOptionArray);
                                            questArr.put(qObj);
                                        }
                                        jObj.remove("formQuestions");
                                        jObj.put("formQuestions", questArr);
                                        responseJsonArray.put(jObj);
                                    }
                                }
                                CompetencyApp.getInstance().responseJsonArray =responseJsonArray;
                                // Run right after the answers are stored, so saved responses
                                // already show their completed marks when the list first appears.
                                markGreenForMandate();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Closes the progress bar after parsing, whatever the parsing threw.
                            GlobalClass.hideProgressBar(mActivity);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            GlobalClass.hideProgressBar(mActivity);
                            error.printStackTrace();
                        }
                    }
            ) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + PreferenceHelper.CallSavedPreferences(Login_token, mActivity));

                    return headers;
                }
            };
            queue.add(strReq);
            strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 20, 1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the request body from the saved profile values, the first learner-rotation entry and
     * every option left in responseJsonArray. A JSONException from the top-level fields, such as
     * an empty rotation array at getJSONObject(0), leaves mObj holding whatever fields were
     * already set, and that is what is returned.
     */
    private String preparefinalJSON() {
        JSONObject mObj = new JSONObject();
        JSONArray formQuestionArr = new JSONArray();
        JSONObject qObj;
        // One timestamp from DateFactory is shared by the header's createdOn, each answer's
        // createdOn and whenSignOff, so all fields in one submission carry the same value.
        String date = DateFactory.getInstance().getWebDate();

        try {
            // Only the first rotation entry is used, for cohortId, siteId, rotationId and the mid
            // and final checklist ids.
            JSONObject jObj = CompetencyApp.getInstance().learnerRotationJsonArray.getJSONObject(0);


            // The profile ids are stored as strings in preferences and turned into integers
            // through GlobalClass.CheckIntNull before being sent.
            mObj.put("blockId", GlobalClass.CheckIntNull(PreferenceHelper.CallSavedPreferences(User_blockId, mActivity)));
            mObj.put("statusId", GlobalClass.CheckIntNull(PreferenceHelper.CallSavedPreferences(User_statusId, mActivity)));
            mObj.put("phaseId", GlobalClass.CheckIntNull(PreferenceHelper.CallSavedPreferences(User_phaseId, mActivity)));
            mObj.put("createdBy", GlobalClass.CheckIntNull(PreferenceHelper.CallSavedPreferences(User_createdBy, mActivity)));

            mObj.put("clerkshipId", GlobalClass.CheckIntNull(clerkshipId));
            mObj.put("cohortId", jObj.optInt("cohortId"));
            mObj.put("createdOn", date);
            // The displayed encounter date is reformatted into the server's date format.
            mObj.put("encounterDate", DateFactory.getInstance().appFormatDateServer(encounterDate));
            mObj.put("finalCheckListId", jObj.optInt("finalClerkshipChecklist"));
            mObj.put("isVerified", 0);
            mObj.put("learnerId", GlobalClass.CheckIntNull(PreferenceHelper.CallSavedPreferences(Login_userId, mActivity)));
            mObj.put("midCheckListId", jObj.optInt("midClerkshipChecklist"));
            mObj.put("organizationId", GlobalClass.CheckIntNull(PreferenceHelper.CallSavedPreferences(Login_Organizationa_Id, mActivity)));
            mObj.put("patientInitials", patientInitial);
            mObj.put("rotationId", jObj.optInt("rotationId"));
            mObj.put("siteId", jObj.optInt("siteId"));
            mObj.put("sourceId", 2);
            // Reports the running OS information from GlobalClass alongside the fixed sourceId.
            mObj.put("SourceVersion", GlobalClass.getRunningOSInfo());
            // a failure while collecting answers still sends what was gathered so far
            try {
                // Produces one flat answer entry per option, across all categories and questions.
                // For example, a question with two kept options yields two entries, each with
                // subCategoryId set to that option's id.
                for (int x = 0; x < CompetencyApp.getInstance().responseJsonArray.length(); x++) {
                    JSONObject sObj = CompetencyApp.getInstance().responseJsonArray.getJSONObject(x);

                    JSONArray fqObj = sObj.optJSONArray("formQuestions");
                    // Questions with no kept options add nothing, so unanswered optional questions
                    // are left out of the body.
                    if (fqObj.length() > 0) {
                        for (int y = 0; y < fqObj.length(); y++) {

                            JSONObject obj = fqObj.getJSONObject(y);

                            JSONArray queArr = obj.optJSONArray("questionOptions");
                            if (queArr.length() > 0) {
                                for (int j = 0; j < queArr.length(); j++) {
                                    JSONObject opt = queArr.getJSONObject(j);
                                    // A new object for every option, so entries do not share
                                    // fields. The question's controlType is copied into each one.
                                    qObj = new JSONObject();
                                    qObj.put("controlType", obj.optInt("controlType"));
                                    qObj.put("createdBy", GlobalClass.CheckIntNull(PreferenceHelper.CallSavedPreferences(Login_userId, mActivity)));
                                    qObj.put("createdOn", date);
                                    qObj.put("extraFields", "");
                                    qObj.put("isDiagnosis", 0);
                                    qObj.put("organizationId", GlobalClass.CheckIntNull(PreferenceHelper.CallSavedPreferences(Login_Organizationa_Id, mActivity)));
                                    qObj.put("otherTextOption", "");
                                    // An option flagged otherOptionEnabled always sends its name
                                    // text, whatever the question's controlType is.
                                    if (opt.optBoolean("otherOptionEnabled")) {
                                        qObj.put("subCategoryOption", opt.optString("name"));
                                    } else {
                                        // subCategoryOption follows the question's controlType: 3,
                                        // 4 and 6 send the option name, 7 sends the name
                                        // reformatted as a server date, 8 sends the option's
                                        // subCategoryId as a number, and every other type sends
                                        // the string "true".
                                        if (obj.optInt("controlType") == 3 || obj.optInt("controlType") == 4 || obj.optInt("controlType") == 6)
                                            qObj.put("subCategoryOption", opt.optString("name"));
                                        else if (obj.optInt("controlType") == 7) {
                                            qObj.put("subCategoryOption", DateFactory.getInstance().appFormatDateServer(opt.optString("name")));
                                        } else if (obj.optInt("controlType") == 8) {
                                            // For controlType 8 the default isDiagnosis of 0 is
                                            // replaced with boolean true.
                                            qObj.remove("isDiagnosis");
                                            qObj.put("subCategoryOption", opt.optInt("subCategoryId"));
                                            qObj.put("isDiagnosis", true);
                                        } else qObj.put("subCategoryOption", "true");
                                    }
                                    // The sign-off fields are added only when the option has a
                                    // signedOffDate. whenSignOff takes the submission timestamp,
                                    // not the sign-off date.
                                    if (!GlobalClass.CheckStringNull(opt.optString("signedOffDate")).isEmpty()) {
                                        qObj.put("signOffDate", DateFactory.getInstance().appFormatDateServer(opt.optString("signedOffDate")));
                                        qObj.put("signOffInitials", opt.optString("signOffInitials"));
                                        qObj.put("whenSignOff", date);
                                    }
                                    // Every entry carries the option's id as subCategoryId,
                                    // including controlType 8, where subCategoryOption holds the
                                    // option's subCategoryId instead.
                                    qObj.put("subCategoryId", opt.optInt("id"));
                                    formQuestionArr.put(qObj);
                                }
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Added after the answer loop, so a failure in the inner try still sends the entries
            // built up to that point.
            mObj.put("PatientEncounterLearnerResponse", formQuestionArr);
            // In edit mode the body also names the record to update. modifiedBy is read from the
            // User_createdBy preference.
            if(responseId>0){
                mObj.put("id", responseId);
                mObj.put("modifiedBy", GlobalClass.CheckIntNull(PreferenceHelper.CallSavedPreferences(User_createdBy, mActivity)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned as a string because both senders pass it to getBody as raw bytes.
        return mObj.toString();
    }

    /**
     * Fetches the learner's rotations for the saved user and organisation and replaces
     * CompetencyApp's learnerRotationJsonArray with the reply. Both form loads start it, and
     * preparefinalJSON reads entry 0.
     */
    public void getLearnerRotation() {

        String url = WEBSERVICE_URL + "Manager/GetLearnerRotation?userId=" + CallSavedPreferences(Login_userId, mActivity) + "&orgId=" + CallSavedPreferences(Login_Organizationa_Id, mActivity);
        Log.e("GetCurrentLocation", url);
        try {
            RequestQueue queue = Volley.newRequestQueue(mActivity);
            Request<String> strReq = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e("GetCurrentLocation", "getLearnerRotation---" + response);
                                // A reply that is not a JSON array throws here. The catch leaves
                                // the previous learnerRotationJsonArray in place.
                                CompetencyApp.getInstance().learnerRotationJsonArray = new JSONArray(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Hides the progress bar shared with the form load, which can close it
                            // before the form reply has been parsed.
                            GlobalClass.hideProgressBar(mActivity);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            GlobalClass.hideProgressBar(mActivity);
                            error.printStackTrace();
                        }
                    }
            ) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + CallSavedPreferences(Login_token, mActivity));
                    return headers;
                }
            };
            queue.add(strReq);
            strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 20, 1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the last non-null fix from onLocationChanged, or null if none has arrived yet.
     */
    public Location getMyLocation() {
        return myLocation;
    }


    /**
     * Sends an edited submission to the same endpoint as submitPatientEncounter but with PUT,
     * and the body carries id and modifiedBy. Success and failure are handled as for a new
     * submission, with a toast of its own.
     */
    public void updatePatientEncounter(final String requestString) {
        GlobalClass.showProgressBar(mActivity);

        // Same resource path as the POST; the HTTP method alone tells the server this is an
        // update.
        String url = GlobalClass.WEBSERVICE_URL + "PatientEncounterResponse";
        Log.e("GetCurrentLocation", url);
        try {


            Log.e("GetCurrentLocation", "updatePatientEncounter request---- " + requestString);


            RequestQueue queue = Volley.newRequestQueue(mActivity);
            Request<String> postRequest = new StringRequest(Request.Method.PUT, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                if (response.length() > 0) {
                                    // Success is judged exactly as for a new submission: a
                                    // non-empty patientEncounterLearnerResponse array in the
                                    // reply.
                                    if (new JSONObject(response).optJSONArray("patientEncounterLearnerResponse").length() > 0) {
                                        Intent intent = new Intent("update_encounter");
                                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                                        Toast.makeText(mActivity, "Your submission is updated successfully", Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                }
                                Log.e("GetCurrentLocation", "updatePatientEncounter---" + response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Save turns back on in every non-error outcome, including a reply
                            // that was not counted as success.
                            GlobalClass.hideProgressBar(mActivity);
                            Save.setEnabled(true);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Save.setEnabled(true);
                            GlobalClass.hideProgressBar(mActivity);
                            error.printStackTrace();
                        }
                    }
            ) {

                // The body sent here is the same preparefinalJSON output, which carries id and
                // modifiedBy because responseId is positive.
                @Override
                public byte[] getBody() {
                    return requestString.getBytes();
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + PreferenceHelper.CallSavedPreferences(Login_token, mActivity));

                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            queue.add(postRequest);

            // Same retry policy as the other requests: a 10000 ms first timeout, up to 20 retries,
            // and a timeout that doubles after each retry with multiplier 1.0.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 20, 1.0f));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
