/*
 * Signs a user in through a two-step web exchange, then routes them to the learner or preceptor
 * home screen. A tap on the login label validates the fields, and User_Login_First posts the email
 * and password to get a token. A long enough token triggers User_Login_Secound, which fetches the
 * user record using that token as a Bearer header. The record's role decides whether login is
 * refused, whether preceptor keys are saved and, through the stored preceptor flag, which screen
 * onLoginSuccess opens. A remember-me checkbox keeps a "true"/"false" string that, when "true",
 * refills the stored email and password at start.
 */
package com.ems.competency.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ems.competency.R;
import com.ems.competency.home.HomeActivity;
import com.ems.competency.home.PreceptorLearnersActivity;
import com.ems.competency.model.LoginResponse;
import com.ems.competency.model.ProfileResponse;
import com.ems.competency.model.response.GetLearnerByIdUserData;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.DialogFactory;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.StringRequest;

public class LoginActivity extends AppCompatActivity {
    Activity mActivity;
    DataBaseHelper dataBaseHelper;

    //------------Components---------------
    TextView _loginButton,user_remeberme;
    EditText _emailText, _passwordText;
    RelativeLayout login_main_layout;

    //------------Variables----------------
    String email, password;
    ArrayList<GetLearnerByIdUserData> RetriveloginData;
    /**
     * Mirrors the checkbox on each change; its string form, "true" or "false", is what gets saved.
     */
    boolean isCheckFlag = false;
    AppCompatCheckBox checkbox;
    ArrayList<LoginResponse> loginData;
    ArrayList<ProfileResponse> profileData;
    /**
     * Replaced with a new list on every step-two reply; it gets one entry when the role is
     * accepted and stays empty when the role is refused.
     */
    ArrayList<GetLearnerByIdUserData> learnerData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mActivity = this;
        dataBaseHelper = new DataBaseHelper(mActivity);
        setBodyUI();
    }

    private void setBodyUI() {

        login_main_layout=(RelativeLayout)findViewById(R.id.login_main_layout);
        user_remeberme=(TextView)findViewById(R.id.user_remeberme);

        _emailText = (EditText) findViewById(R.id.input_email);
        _passwordText = (EditText) findViewById(R.id.input_password);
        _loginButton = (TextView) findViewById(R.id.btn_login);
        checkbox=(AppCompatCheckBox)findViewById(R.id.cb_remember);
        // Preferences hold the flag as a string, so only the exact value "true" counts as checked;
        // this runs before the listener below is attached, so it saves nothing.
        if (PreferenceHelper.CallSavedPreferencesLogin( PreferenceHelper.Login_remember, mActivity).equals("true"))
            checkbox.setChecked(true);

        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalClass.HideKeyborad(mActivity);
                checkValidations();
            }
        });
        login_main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalClass.HideKeyborad(mActivity);
            }
        });

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Both branches save the same thing: the flag as the string "true" or "false"
                // under Login_remember.
                isCheckFlag = b;
                if(b)
                    PreferenceHelper.savePreferencesLogin( PreferenceHelper.Login_remember, ""+isCheckFlag,mActivity);
                else
                    PreferenceHelper.savePreferencesLogin(PreferenceHelper.Login_remember, ""+isCheckFlag,mActivity);
            }
        });
        // Refills both fields from the stored login values; this setChecked runs after the
        // listener is attached, so it writes "true" again.
        if (PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_remember, mActivity).equals("true")){
            _emailText.setText(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, mActivity));
            _passwordText.setText(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, mActivity));
            checkbox.setChecked(true);
        }


    }

    /**
     * Asks for confirmation, then opens the lost password page in the browser
     */
    private void Forgot() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("It will open in web! Are you sure you want to leave the app?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The browser opens only when a connection is present; otherwise the dialog closes
                // anyway and a snackbar asks the user to check the connection.
                if (GlobalClass.isInternetPresent(mActivity)) {
                    dialog.dismiss();
                    // The username query parameter is sent with no value.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalClass.WEBSERVICE_URL_Login + "Users/Account/RequestLostPassword?username="));
                    startActivity(browserIntent);
                }
                else
                    GlobalClass.SnakBarPress(mActivity, "Check your internet connection.");
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     *Login With Email and Passwords
     *
     */
    private void checkValidations(){

        // Checks run in order and stop at the first failure: empty email, then empty password,
        // then no connection. The first request goes out only when all three pass, and the email
        // is checked only for being non-empty, not for its format.
        email = _emailText.getText().toString();
        password = _passwordText.getText().toString();
        if (email.isEmpty()) {
            GlobalClass.showToastMessage(mActivity, "Enter a valid email address");
        } else if (password.isEmpty() || password.length() < 1) {
            GlobalClass.showToastMessage(mActivity, "Password cannot be blank");
        } else {
            if(GlobalClass.isInternetPresent(mActivity)) {
                User_Login_First(email,password);
            }
            else
                GlobalClass.DialogShow(mActivity.getResources().getString(R.string.check_internet), mActivity, false);
        }
    }

    public void User_Login_First(final String user_email, final String user_password) {
        GlobalClass.showProgressBar(mActivity);
        // Step one is a form POST to Token/gettoken; the progress bar shown above is hidden again
        // in both the success and the error listener.
        String newURL = GlobalClass.WEBSERVICE_URL + "Token/gettoken";
        Log.e("first_reuqest", "" + newURL);


        try {
            RequestQueue requestQueue;
            requestQueue = Volley.newRequestQueue(mActivity);

            Request<String> postRequest = new StringRequest(Request.Method.POST, newURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    GlobalClass.hideProgressBar(mActivity);
                    // Connectivity is checked again when the reply arrives; if it is gone, the
                    // reply is dropped and a toast is shown.
                    if (GlobalClass.isInternetPresent(mActivity)) {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            // The token is stored before its length is checked, so a short token
                            // is still saved even though login goes no further.
                            PreferenceHelper.savePreferences(PreferenceHelper.Login_token, jobj.get("token").toString(), mActivity);


                            // Only a token longer than 40 characters moves on to step two; a
                            // 36-character token ends the flow with no message and the spinner
                            // already hidden. A reply without "token" or "userId" throws, and the
                            // catch below ends the flow the same silent way.
                            if (jobj.get("token").toString().length()>40){
                                User_Login_Secound(jobj.get("userId").toString(),jobj.get("token").toString(),user_email,user_password);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        GlobalClass.showToastMessage(mActivity, "No Internet Connection");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, whether a rejected login, a timeout or a server error,
                    // shows this same wrong-credentials message.
                    GlobalClass.showToastMessage(mActivity, "Please enter correct username and password");
                    error.printStackTrace();
                    GlobalClass.hideProgressBar(mActivity);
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
            requestQueue.add(postRequest);
            // Initial timeout of 60000 ms, up to 20 retries, and a backoff multiplier of 1.0.
            postRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 20, 1.0f));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void User_Login_Secound(final String userId, final String token,final String user_email, final String user_password) {
        GlobalClass.showProgressBar(mActivity);
        // Step two puts the user id from step one into the query string and sends the token in the
        // Authorization header set below.
        String newURL = GlobalClass.WEBSERVICE_URL + "User/GetLearnerById?"+"learnerId="+userId;

        Log.e("second_reuqest", "" + newURL);

        try {
            RequestQueue requestQueue;
            requestQueue = Volley.newRequestQueue(mActivity);

            Request<String> learnerRequest = new StringRequest(Request.Method.GET, newURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    GlobalClass.hideProgressBar(mActivity);
                    learnerData = new ArrayList<>();
                       Log.e("secound_Response", "" + response);

                        try {
                            JSONObject jobj = new JSONObject(response);
                            // optInt gives 0 when roleId is absent or not numeric, so only a role
                            // of exactly 7 is refused here; the return skips every preference
                            // write and the navigation.
                            if(jobj.optInt("roleId")==7)
                            {
                                DialogFactory.getInstance().showAlertDialog(mActivity,"", 0,
                                        LoginActivity.this.getString(R.string.invalid_cred),
                                        LoginActivity.this.getString(R.string.str_ok), false);
                                return;
                            }
                            else {
                                // Each getString throws JSONException when its key is missing,
                                // which jumps to the outer catch: nothing after that point is
                                // saved and the screen is not left.
                                GetLearnerByIdUserData loginObj = new GetLearnerByIdUserData();
                                loginObj.setId(jobj.getString("id"));
                                loginObj.setEmail(jobj.getString("email"));
                                loginObj.setFirstName(jobj.getString("firstName"));
                                loginObj.setLastName(jobj.getString("lastName"));
                                loginObj.setStatusId(jobj.getString("statusId"));
                                loginObj.setOrganizationId(jobj.getString("organizationId"));
                                loginObj.setAdvisorId(GlobalClass.CheckStringNull(jobj.getString("advisorId")));
                                loginObj.setBlockId(jobj.getString("blockId"));
                                loginObj.setCampusKey(jobj.getString("campusKey"));
                                loginObj.setClassId(GlobalClass.CheckStringNull(jobj.getString("classId")));
                                loginObj.setProgramId(GlobalClass.CheckStringNull(jobj.getString("programId")));
                                loginObj.setCohortId(jobj.getString("cohortId"));
                                loginObj.setPhaseId(jobj.getString("phaseId"));
                                loginObj.setRoleId(jobj.getString("roleId"));
                                loginObj.setSecondaryRoleId(jobj.getString("secondaryRoleId"));
                                loginObj.setIsAtRisk(jobj.getString("isAtRisk"));
                                loginObj.setTrainingCenterId(GlobalClass.CheckStringNull(jobj.getString("trainingCenterId")));
                                loginObj.setIsVisited(jobj.getString("isVisited"));
                                loginObj.setProfileImage(jobj.getString("profileImage"));
                                loginObj.setIsEmailSent(jobj.getString("isEmailSent"));
                                loginObj.setCreatedBy(jobj.getString("createdBy"));
                                loginObj.setCreatedOn(jobj.getString("createdOn"));
                                loginObj.setModifiedBy(jobj.getString("modifiedBy"));
                                loginObj.setModifiedOn(jobj.getString("modifiedOn"));
                                // The typed password is stored on the object alongside the server
                                // fields.
                                loginObj.setmPassword(user_password);
                                learnerData.add(loginObj);

                            }

                            /**
                             * saving Preceptors shared preferences data
                             */
                            try {
                                // Role 4 is stored as not a preceptor, and every other accepted
                                // role is stored as a preceptor along with its id, name, email and
                                // organization. This block has its own catch, so a failure here
                                // still lets the user fields below be saved.
                                if (jobj.optInt("roleId") == 4) {
                                    PreferenceHelper.savePreferenceBoolean(PreferenceHelper.Is_Preceptor, false, mActivity);
                                } else {
                                    PreferenceHelper.savePreferences(PreferenceHelper.Login_PreceptorId, jobj.getString("id"), mActivity);
                                    PreferenceHelper.savePreferenceBoolean(PreferenceHelper.Is_Preceptor, true, mActivity);
                                    PreferenceHelper.savePreferences(PreferenceHelper.Preceptor_Name, jobj.getString("firstName") + " " + jobj.getString("lastName"), mActivity);
                                    PreferenceHelper.savePreferences(PreferenceHelper.Preceptor_Email, jobj.getString("email"), mActivity);
                                    PreferenceHelper.savePreferences(PreferenceHelper.Preceptor_Organization_Id, jobj.getString("organizationId"), mActivity);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            /**
                             * saving userData shared preferences data
                             */

                            PreferenceHelper.savePreferences(PreferenceHelper.Login_userId, jobj.getString("id"), mActivity);
                            // These user fields are saved for every accepted role, preceptor or
                            // not; the name is first and last name joined by one space.
                            PreferenceHelper.savePreferences(PreferenceHelper.Login_Organizationa_Id, jobj.getString("organizationId"), mActivity);
                            PreferenceHelper.savePreferences(PreferenceHelper.User_Name, jobj.getString("firstName") + " " + jobj.getString("lastName"), mActivity);
                            PreferenceHelper.savePreferences(PreferenceHelper.User_Email, jobj.getString("email"), mActivity);
                            PreferenceHelper.savePreferences(PreferenceHelper.User_ProgramId, GlobalClass.CheckStringNull(jobj.getString("programId")), mActivity);
                            PreferenceHelper.savePreferences(PreferenceHelper.User_advisorId, GlobalClass.CheckStringNull(jobj.getString("advisorId")), mActivity);
                            PreferenceHelper.savePreferences(PreferenceHelper.User_classId, GlobalClass.CheckStringNull(jobj.getString("classId")), mActivity);
                            PreferenceHelper.savePreferences(PreferenceHelper.User_statusId, jobj.getString("statusId"), mActivity);
                            PreferenceHelper.savePreferences(PreferenceHelper.User_Img, jobj.getString("profileImage"), mActivity);
                            PreferenceHelper.savePreferences(PreferenceHelper.User_RoleId, jobj.getString("roleId"), mActivity);
                            PreferenceHelper.savePreferences(PreferenceHelper.User_blockId, jobj.getString("blockId"), mActivity);
                            PreferenceHelper.savePreferences(PreferenceHelper.User_phaseId, jobj.getString("phaseId"), mActivity);
                            PreferenceHelper.savePreferences(PreferenceHelper.User_createdBy, jobj.getString("createdBy"), mActivity);

                            // Reached only when every getString above succeeded.
                            onLoginSuccess(user_email,user_password);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                  }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    GlobalClass.hideProgressBar(mActivity);
                }
            }){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The token returned by step one, sent as a Bearer credential.
                    params.put("Authorization", "Bearer "+token);
                    return params;
                }
            };
            requestQueue.add(learnerRequest);
            learnerRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 20, 1.0f));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Saves the credentials and opens the home screen after a successful login
     *
     * @param user_email This is email
     * @param user_password This is password
     */
    public void onLoginSuccess(String user_email, String user_password) {

        // Written with savePreferencesLogin, the same store that the remember-me check at start
        // reads, so the next launch can refill the fields while the box is checked.
        PreferenceHelper.savePreferencesLogin( PreferenceHelper.Login_Email, ""+user_email,mActivity);
        PreferenceHelper.savePreferencesLogin(PreferenceHelper.Login_Password, ""+user_password,mActivity);
        // Login moment in epoch milliseconds.
        PreferenceHelper.savePreferencesLong(PreferenceHelper.Login_Time,System.currentTimeMillis(),mActivity);

        _loginButton.setEnabled(true);
        GlobalClass.HideKeyborad(mActivity);
        PreferenceHelper.savePreferences(PreferenceHelper.LoginStatus, "true",mActivity);
        // Is_Preceptor was written in step two: false for role 4, true for any other accepted
        // role.
        if(PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor,mActivity))
            startActivity(new Intent(mActivity, PreceptorLearnersActivity.class));
        else
        startActivity(new Intent(mActivity, HomeActivity.class));
        overridePendingTransition(R.anim.slide_forward_left_to_right, R.anim.slide_forward_right_to_left);
        // Finishing takes the login screen off the back stack, so pressing back from the home
        // screen does not return here.
        finish();
    }


}
