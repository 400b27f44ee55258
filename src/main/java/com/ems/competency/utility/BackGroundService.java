/*
 * Uploads locally saved checklist submissions to a web service one entry at a time and records
 * each outcome in a local database. postSubmission or postSingleSubmission must run first: they
 * set mContext and dataBaseHelper, which later steps read, then hand an entry to
 * ChecklistSubmissionPost. Its listeners mark the entry "1" when it is accepted or "2" when it
 * fails, raise its try count, and chain to the head of the app-wide offline_array while that head
 * has status "0" or "2" and a count below 3. Entries whose count reaches 3 are reported through
 * sendErrorEmail. When the queue runs empty or the server refuses an entry, the listeners
 * broadcast "retry_completed" and "upload_completed" after 700 ms and stop the service.
 */
package com.ems.competency.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.ems.competency.CompetencyApp;
import com.ems.competency.model.SaveSubmitDataPojo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.Volley;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

public class BackGroundService extends JobIntentService {

    @Override
    protected void onHandleWork(Intent intent) {

    }

    /**
     * Job id under which enqueueWork schedules this service; every enqueue of this class uses this
     * one id.
     */
    static final  int JOB_ID=1031;

    /**
     * Context for Volley queues, preferences and local broadcasts; it is null until postSubmission
     * or postSingleSubmission sets it.
     */
    Context mContext;
    private static final String TAG="BackGroundService";
    /**
     * Created on the first entry-method call and then reused; updateRecordStatus and
     * updateRetryCount dereference it directly, so they must not run before an entry method.
     */
    DataBaseHelper dataBaseHelper;
    String checklistSubmissionHistoryId="";

    /**
     * Passes the intent to JobIntentService under JOB_ID, which later delivers it to onHandleWork.
     */
    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, BackGroundService.class, JOB_ID, work);

    }

    /**
     * Sends one entry as an authorized JSON POST to the "DotApp" endpoint. The outcome is handled
     * only in the two listeners below, so the method returns before the result is known.
     */
    public void ChecklistSubmissionPost(final SaveSubmitDataPojo submitDataPojo){
        String url= GlobalClass.WEBSERVICE_URL+"DotApp";
        try {

            // The stored response text is parsed and then re-serialized. If it is not a JSON
            // object, the JSONException is caught at the end, no request is sent and no completion
            // broadcast follows.
            JSONObject jsonObject = new JSONObject(submitDataPojo.getCheckListQuestionResponse());
            final String requestBody = jsonObject.toString();
            Log.e(TAG, "ChecklistSubmissionPost request---- " + requestBody);

            // A fresh Volley queue is created for every post, including each chained retry.
            final RequestQueue requestQueue = Volley.newRequestQueue(mContext);
            Response.Listener<String> successListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "ChecklistSubmissionPost response---" + response);
                    // Only the exact body "1" counts as accepted; null, empty or any other text
                    // takes the failure branch and marks the entry "2".
                    if (response != null && response.equals("1")){
                        try {
                            // The analytics event and the "1" status are written before the entry
                            // leaves the queue. An exception anywhere in this block is caught
                            // below and skips the chaining and the broadcasts.
                            fileEvent(submitDataPojo);
                            updateRecordStatus(Integer.parseInt(submitDataPojo.getCheckListId()),"1");
                            if (CompetencyApp.getInstance().offline_array!=null && CompetencyApp.getInstance().offline_array.size()>0){
                                // Drops the posted entry, wherever it stands in the queue.
                                removeFromQueue(submitDataPojo);
                            }
                            // After removal, the new head is posted at once when its status is "0"
                            // or "2" and its count is below 3. A head that fails those tests is
                            // not posted, no broadcast is sent and the service is not stopped.
                            // Example: a head with count "3" ends the chain with no broadcast.
                            if (CompetencyApp.getInstance().offline_array!=null && CompetencyApp.getInstance().offline_array.size()>0) {
                                if (CompetencyApp.getInstance().offline_array.get(0).getCheckListStatus().equals("0") ||
                                        CompetencyApp.getInstance().offline_array.get(0).getCheckListStatus().equals("2")) {
                                    if (Integer.parseInt(CompetencyApp.getInstance().offline_array.get(0).getTryCount()) < 3) {
                                        ChecklistSubmissionPost(CompetencyApp.getInstance().offline_array.get(0));
                                    }
                                }
                            }else{
                                try {
                                    // new Handler() binds to the current thread's looper, and
                                    // Volley delivers responses on the main thread, so the
                                    // broadcasts run there 700 ms later.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            Intent intent = new Intent("retry_completed");
                                            LocalBroadcastManager.getInstance(mContext)
                                                    .sendBroadcast(intent);

                                            Intent upload = new Intent("upload_completed");
                                            LocalBroadcastManager.getInstance(mContext)
                                                    .sendBroadcast(upload);

                                            stopSelf();
                                        }
                                    }, 700);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }else{
                        updateRecordStatus(Integer.parseInt(submitDataPojo.getCheckListId()),"2");
                        // The status read here is the posted entry's in-memory value, not the "2" just
                        // written to the database. A first failure of a "0" entry therefore does
                        // not raise its count.
                        if (submitDataPojo.getCheckListStatus().equals("2")) {
                            // The new count is read from the posted entry, not the queue head: a
                            // retried entry need not be the head, and the queue may be empty.
                            updateRetryCount(Integer.parseInt(submitDataPojo.getCheckListId()),String.valueOf(Integer.parseInt(submitDataPojo.getTryCount())+1));
                            try {
                                // Example: a count of "2" is written back as "3", and 2 + 1 >= 3
                                // sends the error email; a count of "1" becomes "2" and sends
                                // nothing.
                                if (Integer.parseInt(submitDataPojo.getTryCount()) + 1 >= 3){
                                    sendErrorEmail(submitDataPojo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The refused entry waits for the next try; the chain ends here, so its
                        // listeners are told and the service stops.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent("retry_completed");
                                LocalBroadcastManager.getInstance(mContext)
                                        .sendBroadcast(intent);

                                Intent upload = new Intent("upload_completed");
                                LocalBroadcastManager.getInstance(mContext)
                                        .sendBroadcast(upload);
                                stopSelf();
                            }
                        }, 700);
                    }

                }
            };

            // On a request error the entry is marked "2" and the queue is rebuilt from the
            // database. The failed entry's count is raised, and the queue is rebuilt again. Then the head
            // is retried after 1500 ms, or the completion intents are sent if the queue is empty.
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e(TAG, "error----------" + error);
                    try {
                        // The "2" is written before the reload so that the rebuilt queue sees the
                        // new status.
                        updateRecordStatus(Integer.parseInt(submitDataPojo.getCheckListId()),"2");
                        if (dataBaseHelper!=null){
                            if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor,mContext)){
                                // The preceptor flag picks whose submissions are reloaded, using
                                // the same id as updateRecordStatus. The reload is skipped when
                                // dataBaseHelper is null, which leaves offlineList as it was.
                                CompetencyApp.getInstance().offlineList=dataBaseHelper.getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_PreceptorId,mContext));
                            }else{
                                CompetencyApp.getInstance().offlineList=dataBaseHelper.getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId,mContext));
                            }
                        }

                        // The rebuild keeps entries with status "0" or "2" and a count below 2,
                        // one lower than the posting limit of 3. Example: counts "0", "1" and "2"
                        // keep the first two and leave out the third. When offlineList is empty,
                        // offline_array is not cleared.
                        if (CompetencyApp.getInstance().offlineList.size() > 0) {
                            CompetencyApp.getInstance().offline_array.clear();
                            for (int i = 0; i < CompetencyApp.getInstance().offlineList.size(); i++) {
                                if (CompetencyApp.getInstance().offlineList.get(i).getCheckListStatus().equals("0") ||
                                        CompetencyApp.getInstance().offlineList.get(i).getCheckListStatus().equals("2")) {
                                    if (Integer.parseInt(CompetencyApp.getInstance().offlineList.get(i).getTryCount()) < 2) {
                                        CompetencyApp.getInstance().offline_array.add(CompetencyApp.getInstance().offlineList.get(i));
                                    }
                                }
                            }

                        }

                        if (CompetencyApp.getInstance().offline_array!=null && CompetencyApp.getInstance().offline_array.size()>0) {
                            // The test reads the rebuilt head's status, while the count raised
                            // below is the posted entry's count as it stood before this post.
                            if (CompetencyApp.getInstance().offline_array.get(0).getCheckListStatus().equals("2")) {
                                // Example: a posted entry with count "1" gets "2" written, and the
                                // second rebuild then leaves it out because 2 is not below 2.
                                updateRetryCount(Integer.parseInt(submitDataPojo.getCheckListId()), String.valueOf(Integer.parseInt(submitDataPojo.getTryCount()) + 1));
                                try {
                                    if (Integer.parseInt(submitDataPojo.getTryCount()) + 1 >= 3) {
                                        sendErrorEmail(submitDataPojo);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Reloading again lets the filter see the count just written, so
                                // an entry that has reached 2 drops out of offline_array.
                                if (dataBaseHelper != null) {
                                    if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor, mContext)) {
                                        CompetencyApp.getInstance().offlineList = dataBaseHelper.getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_PreceptorId, mContext));
                                    } else {
                                        CompetencyApp.getInstance().offlineList = dataBaseHelper.getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mContext));
                                    }
                                }

                                if (CompetencyApp.getInstance().offlineList.size() > 0) {
                                    CompetencyApp.getInstance().offline_array.clear();
                                    for (int i = 0; i < CompetencyApp.getInstance().offlineList.size(); i++) {
                                        if (CompetencyApp.getInstance().offlineList.get(i).getCheckListStatus().equals("0") ||
                                                CompetencyApp.getInstance().offlineList.get(i).getCheckListStatus().equals("2")) {
                                            if (Integer.parseInt(CompetencyApp.getInstance().offlineList.get(i).getTryCount()) < 2) {
                                                CompetencyApp.getInstance().offline_array.add(CompetencyApp.getInstance().offlineList.get(i));
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A retry is scheduled only when a network is available. Without one, nothing
                    // is posted, no broadcast is sent and the service keeps running.
                    if (CompetencyApp.getInstance().offline_array!=null && CompetencyApp.getInstance().offline_array.size()>0) {
                        if (CompetencyApp.getInstance().offline_array.get(0).getCheckListStatus().equals("0") ||
                                CompetencyApp.getInstance().offline_array.get(0).getCheckListStatus().equals("2")) {
                            if (Integer.parseInt(CompetencyApp.getInstance().offline_array.get(0).getTryCount()) < 3) {

                                if (NetworkFactory.getInstance().isNetworkAvailable(mContext)) {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {

                                            // The head is read when the Runnable runs 1500 ms
                                            // later, not when it is scheduled.
                                            ChecklistSubmissionPost(CompetencyApp.getInstance().offline_array.get(0));
                                        }
                                    }, 1500);
                                }
                            }
                        }
                    }else{
                        try {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent("retry_completed");
                                    LocalBroadcastManager.getInstance(mContext)
                                            .sendBroadcast(intent);

                                    Intent upload = new Intent("upload_completed");
                                    LocalBroadcastManager.getInstance(mContext)
                                            .sendBroadcast(upload);
                                    stopSelf();
                                }
                            }, 700);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    // Only logs the server body for ServerError errors that carry a response; queue state is
                    // not touched.
                    NetworkResponse networkResponse = error.networkResponse;
                    if (error instanceof ServerError && networkResponse != null) {
                        try {
                            // The body is decoded with the charset named in the response headers,
                            // and UTF-8 is used when none is named.
                            String res = new String(networkResponse.data,
                                    HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                            Log.e(TAG, "error----------" + res);
                        } catch (UnsupportedEncodingException e1) {
                            // Couldn't properly decode data to string
                            e1.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // The body is the re-serialized JSON text as bytes; getBytes uses the platform default
            // charset, which on Android is UTF-8. The bearer token is read from preferences each
            // time the headers are built.
            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, successListener, errorListener) {

                @Override
                public byte[] getBody() {
                    return requestBody.getBytes();
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mContext));

                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };

            requestQueue.add(stringRequest);
            // The first attempt times out after 60 s, with up to 20 retries. DefaultRetryPolicy
            // adds the current timeout times the 1.0 multiplier on each retry, so the waits
            // double: 60 s, 120 s, 240 s and so on.
            stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000,
                    20,
                    1.0f));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports a failed submission with a GET request. A reply of exactly "true" marks the entry
     * "1", drops it from the queue and sends both completion intents. Any other reply changes
     * nothing. An error sends only "retry_completed" and stops the service.
     */
    public void sendDotAppErrorEmail(JSONObject jsonObject, final SaveSubmitDataPojo submitDataPojo){
        // Each string field is URL-encoded and orgId is appended as a raw int; optString gives ""
        // and optInt gives 0 for keys that are absent.
        String url= GlobalClass.WEBSERVICE_URL+"DotApp/SendDotAppErrorEmail?emailid="+encodeQueryParam(jsonObject.optString("emailid"))+
                "&checklistname="+encodeQueryParam(jsonObject.optString("checklistname"))+
                "&username="+encodeQueryParam(jsonObject.optString("username"))+"&filename="+encodeQueryParam(jsonObject.optString("filename"))+
                "&orgId="+jsonObject.optInt("orgId");
        Log.e(TAG, "sendDotAppErrorEmail------" + url);
        try {

            final RequestQueue requestQueue= Volley.newRequestQueue(mContext);
            Response.Listener<String> successListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.e(TAG, "sendDotAppErrorEmail response--- "+response);
                    if (response.equals("true")){
                        // Status "1" takes the entry out of the "0"/"2" set that postSubmission
                        // and the listeners post, so it is not sent again even though its own post
                        // failed.
                        updateRecordStatus(Integer.parseInt(submitDataPojo.getCheckListId()),"1");

                        if (CompetencyApp.getInstance().offline_array!=null && CompetencyApp.getInstance().offline_array.size()>0){
                            removeFromQueue(submitDataPojo);
                        }

                        try {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent("retry_completed");
                                    LocalBroadcastManager.getInstance(mContext)
                                            .sendBroadcast(intent);

                                    Intent upload = new Intent("upload_completed");
                                    LocalBroadcastManager.getInstance(mContext)
                                            .sendBroadcast(upload);
                                    stopSelf();
                                }
                            }, 700);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    try {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent("retry_completed");
                                LocalBroadcastManager.getInstance(mContext)
                                        .sendBroadcast(intent);
                                stopSelf();
                            }
                        }, 700);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // A GET with no body; only the authorization header is added.
            Request<String> stringRequest = new StringRequest(Request.Method.GET,url,successListener, errorListener){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token,mContext));

                    return headers;
                }
            };
            requestQueue.add(stringRequest);
            // Same timeout and retry schedule as the submission post.
            stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000,
                    20,
                    1.0f));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Removes the entry with this checklist submission id from offline_array, which may hold a
    // copy of it that the queue rebuilt from the database.
    private static void removeFromQueue(SaveSubmitDataPojo submitDataPojo){
        // Entries are matched by checklist id with equals, and only the first match is removed, so
        // a duplicate id stays in the queue.
        for (int i = 0; i < CompetencyApp.getInstance().offline_array.size(); i++) {
            if (CompetencyApp.getInstance().offline_array.get(i).getCheckListId().equals(submitDataPojo.getCheckListId())) {
                CompetencyApp.getInstance().offline_array.remove(i);
                return;
            }
        }
    }

    // Encodes a value for use as a URL query parameter
    private static String encodeQueryParam(String value){
        try {
            // UTF-8 is supported on every Java platform, so the fallback that returns the raw
            // value is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Builds the report fields, taking email, name and organization from saved preferences when
     * the entry's own value is empty after CheckStringNull. A non-numeric organization id throws
     * NumberFormatException, which is caught here, so no report is sent and no broadcast follows.
     */
    private void sendErrorEmail(SaveSubmitDataPojo submitDataPojo){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("emailid", GlobalClass.CheckStringNull(submitDataPojo.getLearnerEmail()).isEmpty() ? PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email,mContext) : submitDataPojo.getLearnerEmail());
            jsonObject.put("username",GlobalClass.CheckStringNull(submitDataPojo.getLearnerName()).isEmpty() ? PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Name,mContext) : submitDataPojo.getLearnerName() );
            jsonObject.put("checklistname",submitDataPojo.getCheckListName());
            jsonObject.put("filename",submitDataPojo.getBlobFileName());
            jsonObject.put("orgId", Integer.parseInt(GlobalClass.CheckStringNull(submitDataPojo.getOrganizationID()).isEmpty() ?
                    PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id,mContext) : submitDataPojo.getOrganizationID()));

           sendDotAppErrorEmail(jsonObject,submitDataPojo);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Logs a "checklist_submissions" analytics event with the user, speciality and checklist
     * names. Any failure is caught, so the status update that follows still runs.
     */
    private void fileEvent(SaveSubmitDataPojo submitDataPojo){
        try {

            Bundle params = new Bundle();
            params.putString("user_name", GlobalClass.CheckStringNull(submitDataPojo.getLearnerName()).isEmpty() ? PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Name,mContext) : submitDataPojo.getLearnerName());
            params.putString("speciality_name", submitDataPojo.getCheckSpecialistName());
            params.putString("checklist_name", submitDataPojo.getCheckListName());
            CompetencyApp.getInstance().mFirebaseAnalytics.logEvent("checklist_submissions", params);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Writes the status keyed by the preceptor id when the Is_Preceptor preference is set, and by
     * the user id otherwise; this service writes only "1" and "2".
     */
    private  void updateRecordStatus(int checklistSubmissionId,String status){

        if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor,mContext)){
            dataBaseHelper.updateRecordStatus(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_PreceptorId,mContext),checklistSubmissionId,status);
        }else{
            dataBaseHelper.updateRecordStatus(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId,mContext),checklistSubmissionId,status);
        }
    }

    /**
     * Stores the new count as a string under the same preceptor-or-user key; callers compute it as
     * the entry's old count plus one.
     */
    private  void updateRetryCount(int checklistSubmissionId, String trycount){

        if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor,mContext)){
            dataBaseHelper.updateRetryCount(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_PreceptorId,mContext),checklistSubmissionId,trycount);
        }else{
            dataBaseHelper.updateRetryCount(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId,mContext),checklistSubmissionId,trycount);
        }

    }

    /**
     * Removes any foreground notification as the service ends; exceptions are only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG,"onDestroy called---");
        try {
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the service when the user removes the app's task.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e(TAG,"onTaskRemoved called");
        super.onTaskRemoved(rootIntent);
        stopSelf();

    }

    /**
     * Starts a chain from the head of offline_array only when the head has status "0" or "2" and a
     * count below 3; otherwise nothing is posted and no broadcast is sent. Example: a head with
     * status "1" or count "3" does nothing.
     */
    public void postSubmission(Context context){
        mContext=context;
        if (dataBaseHelper==null){
            dataBaseHelper= new DataBaseHelper(mContext);
        }
        if (CompetencyApp.getInstance().offline_array != null && CompetencyApp.getInstance().offline_array
                .size() > 0) {

            if (CompetencyApp.getInstance().offline_array.get(0).getCheckListStatus().equals("0") ||
                    CompetencyApp.getInstance().offline_array.get(0).getCheckListStatus().equals("2")) {
                if (Integer.parseInt(CompetencyApp.getInstance().offline_array.get(0).getTryCount())<3) {
                    ChecklistSubmissionPost(CompetencyApp.getInstance().offline_array.get(0));
                }
            }
        }
    }

    /**
     * Queues and sends one entry. A null entry is ignored, and any exception is caught, in which
     * case nothing is sent.
     */
    public void postSingleSubmission(SaveSubmitDataPojo dataPojo,Context context){
        mContext=context;
        try {
            if (dataBaseHelper==null){
                dataBaseHelper= new DataBaseHelper(mContext);
            }

            if (dataPojo!=null){
                // A "2" entry whose count is above 2 goes straight to the error email instead of
                // another post. Either way it is appended to the queue first, and the success
                // handlers remove it from there.
                if (dataPojo.getCheckListStatus().equals("2") && GlobalClass.CheckIntNull(dataPojo.getTryCount())>2){
                    CompetencyApp.getInstance().offline_array.add(dataPojo);
                    sendErrorEmail(dataPojo);
                }
                else {
                    CompetencyApp.getInstance().offline_array.add(dataPojo);

                    ChecklistSubmissionPost(dataPojo);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
