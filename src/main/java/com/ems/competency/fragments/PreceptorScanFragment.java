/*
 * Scans a QR code with the camera, decodes a Base64 comma-separated payload carried in a link, and
 * uses it to look up a learner and checklist on the web service before opening the presentation
 * screen. onCreateView builds the scanner view, onResume registers this fragment as the result
 * handler and starts the camera, and onPause stops the camera. handleResult parses the code and
 * calls getScanResult, whose Volley callbacks either save the learner's details to preferences and
 * launch PresentationActivity or show a dialog. Both dialogs restart the camera and re-register
 * the handler when dismissed, so scanning continues after a failure.
 */
package com.ems.competency.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ems.competency.R;
import com.ems.competency.home.PreceptorLearnersActivity;
import com.ems.competency.home.PresentationActivity;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.RTPermissionHelper;

import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.Result;

public class PreceptorScanFragment extends Fragment implements ZXingScannerView.ResultHandler {
    private final String TAG = "PreceptorScanFragment";
    private View root_view;
    /**
     * Host activity, set in onAttach; every dialog, request, preference call and cast in this
     * class goes through it, so it must be set before the view is created.
     */
    Context mContext;
    ImageView iv_help;
    AppCompatTextView tv_cancel;

    /**
     * Created in setBodyUI, so onResume and onPause rely on onCreateView having run first.
     */
    private ZXingScannerView mScannerView;

    /**
     * Shown for any payload that cannot be parsed or looked up; pressing Ok restarts the camera
     * and re-registers this fragment as handler so the next code can be scanned.
     */
    private void invalidQRCode(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle("");
        alert.setMessage(msg);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                try {
                    if (mScannerView != null) {
                        mScannerView.stopCamera();
                        mScannerView.setResultHandler(PreceptorScanFragment.this);
                        mScannerView.startCamera();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        alert.create().show();
    }

    public static PreceptorScanFragment newInstance() {
        PreceptorScanFragment fragment = new PreceptorScanFragment();
        return fragment;
    }

    /**
     * Same dialog and camera restart as invalidQRCode, used when no connection is detected or the
     * request fails.
     */
    private void noInternet(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle("");
        alert.setMessage(msg);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                try {
                    if (mScannerView != null) {
                        mScannerView.stopCamera();
                        mScannerView.setResultHandler(PreceptorScanFragment.this);
                        mScannerView.startCamera();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        alert.create().show();
    }


    private void setBodyUI() {
        ViewGroup contentFrame = root_view.findViewById(R.id.content_frame);
        // Built in code and added to the layout's content frame rather than inflated.
        mScannerView = new ZXingScannerView(mContext);   // Programmatically initialize the ScannerView
        contentFrame.addView(mScannerView);
        iv_help = root_view.findViewById(R.id.iv_help);
        tv_cancel = root_view.findViewById(R.id.tv_cancel);

        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host to be an AppCompatActivity.
                GlobalClass.DialogShow(mContext.getResources().getString(R.string.help_content), (androidx.appcompat.app.AppCompatActivity) mContext, false);

            }
        });
        // Cancel leaves the screen through the host's back handling; the cast requires the host to
        // be PreceptorLearnersActivity.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PreceptorLearnersActivity) mContext).onBackPressed();
            }
        });


    }

    /**
     * Looks up the learner and checklist for a scanned code. Only the organization, learner,
     * specialty and checklist IDs go into the query; assessment type and rotation are passed
     * straight on to PresentationActivity. The progress bar shown here is hidden in both
     * callbacks.
     */
    public void getScanResult(String organizationId, String learnerId, String checklistId, String specialityId, String assessmentTypesId, String rotationId) {

        GlobalClass.showFragmentProgressBar(root_view, (Activity) mContext);
        String URL = GlobalClass.WEBSERVICE_URL + "DotApp/GetLearnerandChecklistDetails?orgId=" + organizationId + "&learnerId=" + learnerId + "&specialityId=" + specialityId + "&checklistId=" + checklistId;
        Log.e(TAG, "getScanResult---  " + URL);
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(mContext);
            StringRequest postRequest = new StringRequest(Request.Method.GET, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // response
                            try {
                                Log.e(TAG, "getScanResult---  " + response);
                                GlobalClass.hideFragmentProgressBar(root_view, (Activity) mContext);
                                // Expects a JSON array and uses only its first object; an empty
                                // array or a non-array body throws and is reported as an invalid
                                // code.
                                JSONObject jsonObj = new JSONArray(response).getJSONObject(0);
                                // Stores the scanned learner's ID, name, email and organization as
                                // the saved user, so later screens read them from preferences.
                                PreferenceHelper.savePreferences(PreferenceHelper.Login_userId, learnerId, mContext);
                                PreferenceHelper.savePreferences(PreferenceHelper.User_Name, jsonObj.optString("firstName") + " " + jsonObj.optString("lastName"), mContext);
                                PreferenceHelper.savePreferences(PreferenceHelper.User_Email, jsonObj.optString("email"), mContext);
                                PreferenceHelper.savePreferences(PreferenceHelper.Login_Organizationa_Id, organizationId, mContext);
                                // rotationId goes through GlobalClass.CheckIntNull, and comingFrom
                                // tells PresentationActivity it was opened from this scan screen.
                                startActivity(new Intent(mContext, PresentationActivity.class)
                                        .putExtra("checklistID", checklistId)
                                        .putExtra("speci_ID", specialityId)
                                        .putExtra("assessmentTypesId", assessmentTypesId)
                                        .putExtra("checklistName", jsonObj.optString("checklistName"))
                                        .putExtra("speciName", jsonObj.optString("specialtyName"))
                                        .putExtra("rotationId", GlobalClass.CheckIntNull(rotationId))
                                        .putExtra("comingFrom", "PreceptorScan"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                invalidQRCode(mContext.getResources().getString(R.string.invailid_qr));
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // error
                            GlobalClass.hideFragmentProgressBar(root_view, (Activity) mContext);
                            error.printStackTrace();
                            // Any Volley error, including timeouts and server errors, is shown as
                            // a connection message.
                            noInternet(mContext.getResources().getString(R.string.check_internet));

                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Sends the saved login token as a bearer token with the request.
                    headers.put("Authorization", "Bearer " + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mContext));
                    return headers;
                }
            };


            requestQueue.add(postRequest);
            // Volley's DefaultRetryPolicy adds the current timeout times the multiplier on each
            // retry, so with 1.0 the timeout doubles from 10 s to 20 s, 40 s and so on, for up to
            // 20 retries.
            postRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 20, 1.0F));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handleResult(Result result) {
        try {
            Log.e(TAG, "Scan Result---" + result);
            // Only codes whose text contains "http" are treated as links; anything else is an
            // invalid code.
            if (result.toString().contains("http")) {
                // The payload is the text after the first "d=" up to any later "d="; a code with
                // no "d=" throws here and lands in the catch below.
                String base = result.toString().split("d=")[1];
                byte[] data = Base64.decode(base, Base64.DEFAULT);
                String text = new String(data, "UTF-8");
                // Fields are organization, learner, checklist, specialty and assessment type, with
                // an optional sixth rotation that defaults to "0". For example a payload decoding
                // to 12,345,67,8,2 calls getScanResult with organization 12, learner 345,
                // checklist 67, specialty 8, assessment type 2 and rotation "0".
                if (text.split(",").length > 2)
                    if (GlobalClass.isInternetPresent(mContext))
                        getScanResult(text.split(",")[0], text.split(",")[1], text.split(",")[2], text.split(",")[3], text.split(",")[4], text.split(",").length > 5 ? text.split(",")[5] : "0");
                    else
                        noInternet(mContext.getResources().getString(R.string.check_internet));
                else
                    invalidQRCode(mContext.getResources().getString(R.string.invailid_qr));
            } else {
                invalidQRCode(mContext.getResources().getString(R.string.invailid_qr));

            }
        } catch (Exception e) {
            // Any exception while decoding or splitting, such as invalid Base64 or an index past
            // the last field, shows the invalid-code dialog.
            e.printStackTrace();
            invalidQRCode(mContext.getResources().getString(R.string.invailid_qr));
        }
    }

    public PreceptorScanFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is only set when attached to an Activity; the rest of the class assumes that.
        if (context instanceof Activity) {
            mContext = getActivity();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.activity_scanner, container, false);
        setBodyUI();
        return root_view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the fragment leaves the foreground; onResume starts it
        // again.
        mScannerView.stopCamera();          // Stop camera on pause
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 1 is handled; a denial just shows a toast and the scanner is left
            // as it is.
            case 1:
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(mContext, "Permission denied to camera", Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // If camera permission is missing, a request is made through RTPermissionHelper, but
            // the camera is still started straight away; any exception from starting it is
            // swallowed.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                RTPermissionHelper rtPermissionHelper = new RTPermissionHelper();
                rtPermissionHelper.getPermissionAllowedForCamera((androidx.appcompat.app.AppCompatActivity) mContext);
            }
            // The handler must be set before the camera starts, and it is set again on every
            // resume.
            mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
            mScannerView.startCamera();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
