/*
 * Collects patient initials and an encounter date for a clerkship, then opens
 * PatientECategoriesActivity with them and closes itself. When the launching intent carries
 * patientInitial, the form is prefilled with that value, encounterDate and responseId. onCreate
 * builds the toolbar and calls setBodyUI, which reads the extras, wires the date picker through
 * the shared myCalendar and updateStartDate, and fills the gender and sub-specialty spinners.
 * getSubSpeciality sends an authorised GET through Volley, showing a progress bar until the
 * success or error callback runs.
 */
package com.ems.competency.home;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ems.competency.R;
import com.ems.competency.model.patientencounter.GetSubSpeciality;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.DialogFactory;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.android.volley.toolbox.StringRequest;

public class PatientNewEncounterActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private static final int REQUEST_CODE = 1234;
    /**
     * Index 0 is a placeholder entry; paths2 follows the same layout for the sub-specialty
     * spinner.
     */
    private static final String[] paths = {"Select", "Male", "Female", "Other"};
    private static final String[] paths2 = {"Select", "General", "Surgical", "Clinical"};
    TextView tv_clerkship_name;
    private AppCompatActivity mActivity;
    private final String TAG = PatientNewEncounterActivity.class.getName();

    /**
     * Stays 0 for a new encounter; it is set only when the intent carries patientInitial, and it
     * is forwarded unchanged on submit.
     */
    int responseId;

    private AppCompatTextView btn_continue;
    private AppCompatAutoCompleteTextView et_patient_initial;
    private AppCompatAutoCompleteTextView presenter_dob;
    private Spinner spinner_gender;
    private Spinner spinner_subspeci;
    TextView presetation_cancel;
    TextView presetation_title;
    private RelativeLayout rl_calendar;
    private String clerkshipId;
    private String clerkshipName;
    private Calendar myCalendar;
    public boolean Dialg_flag = false;
    /**
     * Created empty in the constructor and emptied each time a sub-specialty response is handled.
     */
    private List<GetSubSpeciality> subSpecialitiesList;
    DataBaseHelper dataBaseHelper;
    /**
     * Checks the initials before the date, so only the first missing field is reported; returns
     * true only when both are non-blank after trimming.
     */
    private boolean checkValidation() {
        if (!et_patient_initial.getText().toString().trim().isEmpty()) {
            if (!presenter_dob.getText().toString().trim().isEmpty()) {
                return true;
            } else {
                DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, this.getString(R.string.error_encounter_date),
                        this.getString(R.string.str_ok), false);
            }
        } else {
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, this.getString(R.string.error_patient_initial),
                    this.getString(R.string.str_ok), false);
        }
        return false;
    }

    /**
     * Runs before onCreate, so the list and myCalendar exist by the time setBodyUI and the
     * listeners use them.
     */
    public PatientNewEncounterActivity() {
        this.subSpecialitiesList = new ArrayList<>();
        mActivity = this;

        // Var initialization
        myCalendar = Calendar.getInstance();
    }

    private void setBodyUI() {
        presetation_title = (TextView) findViewById(R.id.presetation_title);
        presetation_cancel = (TextView) findViewById(R.id.presetation_cancel);
        btn_continue = (AppCompatTextView) findViewById(R.id.btn_continue);
        rl_calendar = (RelativeLayout) findViewById(R.id.rl_calendar);
        tv_clerkship_name = (TextView) findViewById(R.id.tv_clerkship_name);
        et_patient_initial = (AppCompatAutoCompleteTextView) findViewById(R.id.et_patient_initial);
        presenter_dob = (AppCompatAutoCompleteTextView) findViewById(R.id.presenter_dob);

        presetation_title.setText(getResources().getString(R.string.new_encounter));

        dataBaseHelper = new DataBaseHelper(mActivity);
        // Both fields start blank, so a new encounter shows nothing until the optional prefill
        // below.
        presenter_dob.setText("");
        et_patient_initial.setText("");

        clerkshipId = getIntent().getStringExtra("clerkshipId");
        clerkshipName = getIntent().getStringExtra("clerkshipName");

        // A present patientInitial extra marks an existing encounter; only then are encounterDate
        // and responseId read.
        if (getIntent().getStringExtra("patientInitial")!=null)
        {
            et_patient_initial.setText(getIntent().getStringExtra("patientInitial"));
            presenter_dob.setText(getIntent().getStringExtra("encounterDate"));
            responseId = getIntent().getIntExtra("responseId", 0);
        }


        tv_clerkship_name.setText(clerkshipName);
        presenter_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date field forwards its tap so both views open the same picker.
                rl_calendar.performClick();
            }
        });

        // Calendar Click
        rl_calendar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens on myCalendar, which starts at the current date and changes
                // only when a date is picked; a prefilled encounterDate text does not move it.
                new DatePickerDialog(mActivity, startDate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Submit Click
        btn_continue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On success the trimmed initials and date go to the categories screen; gender and
                // subSpeciality are always sent as empty strings, whatever the spinners show.
                if (checkValidation()) {
                    Intent intent = new Intent(mActivity, PatientECategoriesActivity.class);
                    intent.putExtra("clerkshipId", clerkshipId);
                    intent.putExtra("encounterDate", presenter_dob.getText().toString().trim());
                    intent.putExtra("clerkshipName", clerkshipName);
                    intent.putExtra("patientInitial", et_patient_initial.getText().toString().trim());

                    intent.putExtra("gender", "");
                    intent.putExtra("subSpeciality", "");

                    intent.putExtra("responseId", responseId);
                    startActivity(intent);
                    // Finishing here means going back from the categories screen skips this form.
                    finish();
                }
            }
        });

        // Spinner Setup
        spinner_gender = (Spinner) findViewById(R.id.spinner_gender);
        spinner_subspeci = (Spinner) findViewById(R.id.spinner_subspeci);

        // simple_spinner_item draws the closed spinner and the dropdown resource draws the open
        // list; both adapters are set up the same way.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, paths);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_gender.setAdapter(adapter);
        // This activity is the listener for both spinners, so its onItemSelected and
        // onNothingSelected handle events from either one.
        spinner_gender.setOnItemSelectedListener(this);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, paths2);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_subspeci.setAdapter(adapter2);
        spinner_subspeci.setOnItemSelectedListener(this);

        // Cancel Click
        presetation_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // Presentation date
    private DatePickerDialog.OnDateSetListener startDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateStartDate();
        }
    };

    private void updateStartDate() {

        // Month and day are zero-padded to two digits, giving the same fixed-width text that is
        // forwarded as encounterDate.
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        presenter_dob.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newpatientencounter);
        // Reassigned after setContentView so the dialogs and adapters created in setBodyUI use
        // this activity as their context.
        mActivity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar is not null
        // here.
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        setBodyUI();
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    public void getSubSpeciality(String clerkshipId) {
        // Shown before the request is queued and hidden in both the success and the error
        // callback.
        GlobalClass.showProgressBar(mActivity);
        // The URL joins the service base, the saved organisation id and the given clerkshipId as
        // query parameters.
        final String url = GlobalClass.WEBSERVICE_URL + "specialty/GetSubSpecialty?orgId=" + PreferenceHelper
                .CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity) + "&clerkshipId=" + clerkshipId;
        Log.e("urlA", url);
        try {
            RequestQueue volleyRequestQueue = Volley.newRequestQueue(mActivity);
            // Volley delivers this callback on the main thread, so the progress bar can be hidden
            // directly from it.
            Request<String> stringRequest = new StringRequest(Request.Method.GET, url, response -> {
                try {
                    Log.e(TAG, "getSubSpeciality Response  " + response);
                    try {
                        // A body that is not a JSON array throws JSONException here, which is
                        // logged; hideProgressBar still runs because it sits after both try
                        // blocks.
                        subSpecialitiesList.clear();
                        // Parsing validates the response; the result is not used further
                        new JSONArray(response);
                        new Gson();
                        new TypeToken<List<GetSubSpeciality>>() {
                        }.getType();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GlobalClass.hideProgressBar(mActivity);
            }, error -> {
                GlobalClass.hideProgressBar(mActivity);
                error.printStackTrace();
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> header = new HashMap<>();
                    header.put("Authorization", "Bearer " + PreferenceHelper
                            .CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
                    return header;
                }

            };
            volleyRequestQueue.add(stringRequest);
            // Ten-second timeout, up to 20 retries, and a backoff multiplier of 1.0 that keeps
            // every retry at ten seconds.
            stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 20, 1.0f));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
