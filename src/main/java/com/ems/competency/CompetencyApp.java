/*
 * Sets up Firebase analytics, Crashlytics and Remote Config when the process starts, and keeps one
 * process-wide application object that screens share. Login is two chained Volley requests: a form
 * POST returns a token, which is saved to preferences and then sent as a bearer token to fetch the
 * user's profile. The profile is stored under learner keys or preceptor keys, depending on its
 * role. Device registration uses the JSON built by prepareJSON, which addDeviceToken posts and
 * removeDeviceToken deletes; both read the saved login token. Small helpers write, read and check
 * files in app-private storage, and most of the code relies on mInstance having been set in
 * onCreate.
 */
package com.ems.competency;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.ems.competency.home.HomeActivity;
import com.ems.competency.home.ImageViewDialog;
import com.ems.competency.home.PreceptorLearnersActivity;
import com.ems.competency.model.CheckListQuestionResponse;
import com.ems.competency.model.RotationItemResponse;
import com.ems.competency.model.SaveSubmitDataPojo;
import com.ems.competency.model.patientencounter.FormQuestion;
import com.ems.competency.utility.BackGroundService;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.StringRequest;

public class CompetencyApp extends Application {

    private static final String TAG = "CompetencyApp";
    /**
     * Set in onCreate; Volley callbacks and Glide calls use it as their Context, so it must be
     * non-null before any network method runs.
     */
    private static CompetencyApp mInstance;
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Returns null until onCreate has run, because nothing else assigns mInstance.
     */
    public static synchronized CompetencyApp getInstance() {
        return mInstance;
    }
    public static final int NOTIFICATION_ID = 100, NOTIFICATION_ID_BIG_IMAGE = 101;
    public static final String TOPIC_GLOBAL = "global";
    public BackGroundService mBackGroundService;
    public int mNotificationID = 1111;
    public String mNotificationChannel = "CompetencyApp";
    public Context context;
    public ImageViewDialog mImageViewDialog;
    /**
     * These public lists and JSON arrays are shared mutable state on the single application
     * object. No method in this class reads or fills them, so their contents depend entirely on
     * the callers that use getInstance.
     */
    public ArrayList<SaveSubmitDataPojo> offline_array = new ArrayList<>();
    public ArrayList<SaveSubmitDataPojo> offlineList = new ArrayList<>();
    public ArrayList<RotationItemResponse> currentScheduleList = new ArrayList<>();
    public ArrayList<RotationItemResponse> historyScheduleList = new ArrayList<>();

    public ArrayList<CheckListQuestionResponse> data_list = new ArrayList<>();
    public ArrayList<CheckListQuestionResponse> data_list_history = new ArrayList<>();

    public ArrayList<FormQuestion> data_list_patient_encounter = new ArrayList<>();
    public ArrayList<CheckListQuestionResponse> data_list_diagnoses = new ArrayList<>();
    public ArrayList<CheckListQuestionResponse> data_list_presentor = new ArrayList<>();
    public ArrayList<CheckListQuestionResponse> clinical_data_list = new ArrayList<>();
    public ArrayList<CheckListQuestionResponse> diagnosis_data_list = new ArrayList<>();


    public JSONArray responseJsonArray = new JSONArray();
    public JSONArray originalJsonArray = new JSONArray();
    public JSONArray editJsonArray = new JSONArray();
    public JSONArray learnerRotationJsonArray = new JSONArray();
    public final int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION = 4009;
    /**
     * Null means the preference has not been read yet. After the first isFirstTime call, the
     * cached value is returned for the rest of the process.
     */
    private Boolean firstTime = null;


    private void initAnalytics(){
        initFireBaseAnalytics();
    }


    /**
     * The assignment must come before setFireBaseUserId. That method calls getmFireBaseAnalytics,
     * which would call back into this method while the field is still null, again and again.
     */
    private FirebaseAnalytics initFireBaseAnalytics(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN,null);
        setFireBaseUserId();
        return mFirebaseAnalytics;
    }

    /**
     * On first install the preference is missing, so it reads as true and false is written
     * straight away. That call returns true, and every later process start reads false. Within one
     * process the cached field keeps the first answer.
     */
    private boolean isFirstTime(){
        if(firstTime==null){
            SharedPreferences sharedPreferences=getSharedPreferences(
                    "first_time", Context.MODE_PRIVATE);
            firstTime=sharedPreferences.getBoolean("firstTime",true);
            if(firstTime){
                SharedPreferences.Editor editor=sharedPreferences.edit();
                editor.putBoolean("firstTime",false);
                editor.apply();
            }
        }
        return firstTime;
    }

    /**
     * Static, so any Activity can log a LOGIN event; the sign-in method goes in the "method"
     * parameter.
     */
    public static void logLoginEvent(Activity activity,String signUpMethod){
        FirebaseAnalytics firebaseAnalytics=FirebaseAnalytics.getInstance(activity);
        Bundle bundle=new Bundle();
        bundle.putString("method",signUpMethod);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN,bundle);
    }

    // Enables performance monitoring only for production builds with a remote config
    private void setFirebasePerformanceMonitoringStatus(FirebaseRemoteConfig remoteConfig) {
        // If the flag check throws, collection falls back to disabled, so a failure never leaves
        // it switched on.
        try {
            if (remoteConfig != null && BuildConfig.IS_PRODUCTION) {
                FirebasePerformance.getInstance().setPerformanceCollectionEnabled(true);
            } else {
                FirebasePerformance.getInstance().setPerformanceCollectionEnabled(false);
            }
        } catch (Exception e) {
            FirebasePerformance.getInstance().setPerformanceCollectionEnabled(false);
        }
    }

    /**
     * First step of login, and the only step the UI needs to start; the second request is chained
     * from its response. Both listeners only log, so callers learn of the result through the saved
     * preferences and the "token_updated" broadcast.
     */
    public void User_Login_First(final String user_email, final String user_password) {



        String request = GlobalClass.WEBSERVICE_URL + "Token/gettoken";

        try {
            // Each call builds its own RequestQueue on the application context.
            RequestQueue queue = Volley.newRequestQueue(mInstance);

            Request<String> stringRequest = new StringRequest(Request.Method.POST, request, new Response.Listener<String>() {

                // 1st Response after entering username and password
                @Override
                public void onResponse(String response) {
                    // Connectivity is checked again when the reply arrives. With no connection,
                    // the response is dropped without saving anything.
                    if (GlobalClass.isInternetPresent(mInstance)) {

                        if (response != null) {
                            try {
                                if (!response.isEmpty()) {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // get("token") throws a JSONException when the key is absent.
                                    // The catch below then skips both saves and the second
                                    // request. Login_Time stores epoch milliseconds, taken when
                                    // the reply is handled.
                                    PreferenceHelper.savePreferences(PreferenceHelper.Login_token, jsonObject.get("token").toString(), mInstance);
                                    PreferenceHelper.savePreferencesLong(PreferenceHelper.Login_Time, System.currentTimeMillis(), mInstance);

                                    // Notify listeners that a new token is available

                                    if (jsonObject.get("token").toString().length() > 40) {
                                        Intent i = new Intent("token_updated");
                                        LocalBroadcastManager.getInstance(mInstance).sendBroadcast(i);

                                        // Call second login API
                                        User_Login_Secound(jsonObject.get("userId").toString(),jsonObject.get("token").toString(), user_email, user_password);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                }
            }) {
                // The e-mail and password go in the form body, not the URL.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("email", user_email);
                    params.put("password", user_password);
                    return params;
                }
            };
            queue.add(stringRequest);
            // Volley adds timeout × multiplier to the timeout on each retry, so a multiplier of 1
            // doubles it. That gives 60000 ms, then 120000, then 240000, for up to 20 retries.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 20, 1f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // second request after getting Token
    public void User_Login_Secound(final String userId, final String OauthToken, final String user_email, final String user_password) {

        // The learner id from the token reply goes in the query string. The same endpoint is used
        // for preceptors too, since the role is decided from the reply.
        final String request = GlobalClass.WEBSERVICE_URL + "User/GetLearnerById?learnerId=" + userId;
        Log.e("second_reuqest", request);
        try {
            RequestQueue queue = Volley.newRequestQueue(mInstance);

            Request<String> stringRequest = new StringRequest(Request.Method.GET, request, new Response.Listener<String>() {

                // 2nd Response after getting Token
                @Override
                public void onResponse(String s) {

                    Log.e("secound_Response", s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);

                        // Learner
                        try {
                            // optInt returns 0 when roleId is missing or not numeric, so only an
                            // exact 4 takes the learner branch. Any other value, including a
                            // missing one, saves the preceptor keys. A missing id or name throws
                            // and is caught below, so the shared fields after this block are still
                            // attempted.
                            if (jsonObject.optInt("roleId") == 4) {

                                PreferenceHelper.savePreferenceBoolean(PreferenceHelper.Is_Preceptor, false, mInstance);
                                PreferenceHelper.savePreferences(PreferenceHelper.Login_userId, jsonObject.getString("id"), mInstance);
                                PreferenceHelper.savePreferences(PreferenceHelper.User_Name, jsonObject.getString("firstName") + " " + jsonObject.getString("lastName"), mInstance);
                                PreferenceHelper.savePreferences(PreferenceHelper.User_Email, jsonObject.getString("email"), mInstance);
                                PreferenceHelper.savePreferences(PreferenceHelper.Login_Organizationa_Id, jsonObject.getString("organizationId"), mInstance);

                            }

                            //  Preceptor
                            else {
                                PreferenceHelper.savePreferences(PreferenceHelper.Login_PreceptorId, jsonObject.getString("id"), mInstance);
                                PreferenceHelper.savePreferenceBoolean(PreferenceHelper.Is_Preceptor, true, mInstance);
                                PreferenceHelper.savePreferences(PreferenceHelper.Preceptor_Name, jsonObject.getString("firstName") + " " + jsonObject.getString("lastName"), mInstance);
                                PreferenceHelper.savePreferences(PreferenceHelper.Preceptor_Email, jsonObject.getString("email"), mInstance);
                                PreferenceHelper.savePreferences(PreferenceHelper.Preceptor_Organization_Id, jsonObject.getString("organizationId"), mInstance);
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        // Each getString throws if its key is absent. The JSONException catch then
                        // skips every later save and the image reload, while the values already
                        // saved stay in place.
                        PreferenceHelper.savePreferences(PreferenceHelper.User_ProgramId, GlobalClass.CheckStringNull(jsonObject.getString("programId")), mInstance);
                        PreferenceHelper.savePreferences(PreferenceHelper.User_advisorId, GlobalClass.CheckStringNull(jsonObject.getString("advisorId")), mInstance);
                        PreferenceHelper.savePreferences(PreferenceHelper.User_classId, GlobalClass.CheckStringNull(jsonObject.getString("classId")), mInstance);
                        PreferenceHelper.savePreferences(PreferenceHelper.User_statusId, jsonObject.getString("statusId"), mInstance);
                        PreferenceHelper.savePreferences(PreferenceHelper.User_Img, jsonObject.getString("profileImage"), mInstance);
                        PreferenceHelper.savePreferences(PreferenceHelper.User_RoleId, jsonObject.getString("roleId"), mInstance);
                        PreferenceHelper.savePreferences(PreferenceHelper.User_blockId, jsonObject.getString("blockId"), mInstance);
                        PreferenceHelper.savePreferences(PreferenceHelper.User_phaseId, jsonObject.getString("phaseId"), mInstance);
                        PreferenceHelper.savePreferences(PreferenceHelper.User_createdBy, jsonObject.getString("createdBy"), mInstance);

                        try {
                            // The avatar is reloaded only into a static ImageView of a screen that
                            // is currently set. Each target has its own try, so a failure on one
                            // screen does not stop the other. R.mipmap.avtar is shown when loading
                            // fails.
                            if (HomeActivity.imageView != null)
                                Glide.with(mInstance).load(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Img, mInstance)).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.avtar).into(HomeActivity.imageView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (PreceptorLearnersActivity.imageView != null)
                                Glide.with(mInstance).load(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Img, mInstance)).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.avtar).into(PreceptorLearnersActivity.imageView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    // Uses the token passed in from the first reply rather than reading
                    // preferences again; that token was saved just before this call.
                    headers.put("Authorization", "Bearer " + OauthToken);
                    return headers;
                }
            };
            queue.add(stringRequest);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 20, 1f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ADD DEVICE TOKEN
    public void addDeviceToken(final String requestBody) {

        // Nothing is sent and nothing is queued when offline, so the registration is simply
        // skipped.
        if (GlobalClass.isInternetPresent(mInstance)) {

            String url = GlobalClass.WEBSERVICE_URL + "DeviceRegistration";
            Log.e(TAG, url);
            try {

                // The body is expected to be the JSON string from prepareJSON.
                Log.e(TAG, "addDeviceToken request---- " + requestBody);
                RequestQueue queue = Volley.newRequestQueue(mInstance);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        try {
                            Log.e("CompetencyApp", "addDeviceToken---" + s);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                    }
                }) {
                    @Override
                    public byte[] getBody() {
                        // String.getBytes uses the platform default charset. This override sends
                        // the raw JSON string instead of form parameters.
                        return requestBody.getBytes();
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        // The token is read from preferences when Volley builds the headers, so
                        // the most recently saved login token is sent.
                        headers.put("Authorization", "Bearer " + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mInstance));
                        return headers;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }
                };

                queue.add(stringRequest);
                // The same doubling rule as login applies, starting from 10000 ms: 10000, then
                // 20000, then 40000, for up to 20 retries.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 20, 1f));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * MODE_PRIVATE replaces any existing file of that name. A null string leaves an empty file and
     * still returns true. Only an IOException returns false.
     */
    public boolean create(Context context, String name, String string) {
        try {
            FileOutputStream outputStream;

            outputStream = context.openFileOutput(name, Context.MODE_PRIVATE);
            if (string != null) {
                outputStream.write(string.getBytes());
            }
            outputStream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Lazily initialises analytics for callers that run before onCreate has set the field.
     */
    public FirebaseAnalytics getmFireBaseAnalytics(){
        if(mFirebaseAnalytics==null) return initFireBaseAnalytics();
        return mFirebaseAnalytics;
    }

    // function to check if a file exists in internal storage
    public boolean isFilePresent(Context context, String fileName) {
        // getFilesDir is the directory that openFileOutput and openFileInput use, so this returns
        // true for any name written by create.
        String path = context.getFilesDir().getAbsolutePath() + "/" + fileName;
        File file = new File(path);
        return file.exists();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initAnalytics, because setFireBaseUserId reads the content resolver
        // through mInstance.
        mInstance = this;
        initAnalytics();
        try {
            Log.d(TAG, "Release mode. Crashlytics enable");
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            FirebasePerformance.getInstance().setPerformanceCollectionEnabled(true);
            // LoginStatus is stored as a string and compared to "true" ignoring case. Any other
            // value, or an empty one, tags crash reports as "Not logged in".
            if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.LoginStatus, mInstance).equalsIgnoreCase("true")) {
                FirebaseCrashlytics.getInstance().setUserId(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mInstance));
                FirebaseCrashlytics.getInstance().setCustomKey("Email", PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email, mInstance));
                FirebaseCrashlytics.getInstance().setCustomKey("UserName", PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Name, mInstance));
            } else {
                FirebaseCrashlytics.getInstance().setUserId("Not logged in");
                FirebaseCrashlytics.getInstance().setCustomKey("Email", "Not logged in");
                FirebaseCrashlytics.getInstance().setCustomKey("UserName", "Not logged in");
            }
            // A failure building the service is caught here, so Remote Config setup and install
            // logging still run.
            try {
                mBackGroundService = new BackGroundService();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Setup remote config
            final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            // Set default params
            Map<String, Object> defaultConfigMap = new HashMap<>();
            // These defaults apply until a fetched config has been activated.
            defaultConfigMap.put("force_update_required", false);
            defaultConfigMap.put("force_update_current_version", "1.2");
            defaultConfigMap.put("force_update_store_url", "https://play.google.com/store/apps/details?id=" + mInstance.getPackageName());
            firebaseRemoteConfig.setDefaultsAsync(defaultConfigMap);

            // Set cache duration
            long cacheExpiration = 60; // 1 mins
            // fetch and activate
            firebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "remote config is fetched.");
                        // Fetched values are activated only after a successful fetch. On failure
                        // the defaults or the last activated values stay in effect.
                        firebaseRemoteConfig.activate();
                    }
                }
            });
            // Log a custom install event on the first launch
           if(isFirstTime()){
               if(mFirebaseAnalytics!=null) {
                   mFirebaseAnalytics.logEvent("Installs",null);
               }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Builds the device-registration body that addDeviceToken sends, from saved preferences and
     * the device's ANDROID_ID. Id is always 0. The user and organisation ids go through
     * GlobalClass.CheckIntNull before being stored.
     */
    public String prepareJSON() {
        try {
            JSONObject request = new JSONObject();

            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            request.put("Id", 0);
            request.put("UserId", GlobalClass.CheckIntNull(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mInstance)));
            request.put("DeviceType", "Android");
            request.put("DeviceId", android_id);
            request.put("DeviceToken", PreferenceHelper.CallSavedPreferences(PreferenceHelper.Pref_FCMID, mInstance));
            request.put("OrganizationId", GlobalClass.CheckIntNull(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mInstance)));
            return request.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Returns an empty string on a JSON error, so callers cannot tell a failed build from
            // a real body by type alone.
            return "";
        }
    }

    /**
     * Returns null when the file cannot be opened or read. A missing file counts too, since
     * FileNotFoundException is an IOException.
     */
    public String read(Context context, String fileName) {
        try {
            FileInputStream fis = context.openFileInput(fileName);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line terminators and none are added back, so a file holding "a\nb"
            // comes back as "ab".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            return sb.toString();
        } catch (IOException e) {
            return null;
        }
    }

    // REMOVE DEVICE TOKEN
    public void removeDeviceToken() {

        // Like addDeviceToken, this does nothing while offline.
        if (GlobalClass.isInternetPresent(mInstance)) {

            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The user id and ANDROID_ID form the path. For example, user 12 on device abc gives
            // DeviceRegistration/12/abc. This matches the UserId and DeviceId that prepareJSON
            // registers.
            String url = GlobalClass.WEBSERVICE_URL + "DeviceRegistration/" + GlobalClass.CheckIntNull(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mInstance)) + "/" + android_id;
            Log.e(TAG, url);
            try {
                RequestQueue queue = Volley.newRequestQueue(mInstance);
                StringRequest stringRequest = new StringRequest(Request.Method.DELETE, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        try {
                            Log.e(TAG, "removeDeviceToken---" + s);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        volleyError.printStackTrace();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", "Bearer " + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mInstance));
                        return headers;
                    }
                };

                queue.add(stringRequest);
                // The same doubling retry rule as addDeviceToken applies, starting from 10000 ms.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 20, 1f));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses ANDROID_ID as the analytics user id. TextUtils.isEmpty also catches null, so an absent
     * id leaves the analytics user id unset.
     */
    public void setFireBaseUserId(){
       String android_id = Settings.Secure.getString(mInstance.getContentResolver(),
        Settings.Secure.ANDROID_ID);
       if(!TextUtils.isEmpty(android_id))
       getmFireBaseAnalytics().setUserId(android_id);
    }

}
