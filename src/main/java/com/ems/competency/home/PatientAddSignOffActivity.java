/*
 * Collects sign-off initials and a date for one question option and writes them into two in-memory
 * form arrays. onCreate inflates the layout and toolbar, then setBodyUI reads the three position
 * extras and wires the click listeners. The date field and the calendar layout open the same
 * DatePickerDialog, which is seeded from and writes back to the shared myCalendar, and
 * updateStartDate renders the picked date into the field. Submit runs checkValidation, writes the
 * values and closes the screen; Cancel closes it without writing.
 */
package com.ems.competency.home;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.utility.DialogFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form that adds sign-off initials and a date to one question option of the encounter form held in
 * PatientEncounterActivity.jsonArrayTempOriginal and in CompetencyApp's originalJsonArray. It returns
 * no result and writes into those arrays directly.
 */
public class PatientAddSignOffActivity extends AppCompatActivity {

    private static final int REQUEST_CODE = 1234;
    private AppCompatActivity mActivity;
    private final String TAG = PatientAddSignOffActivity.class.getName();

    // Variables
    int parent_position;
    /**
     * Together with parent_position and item_position, this selects the category, question and
     * option, in that order, along the formQuestions and questionOptions path.
     */
    int child_position;
    int item_position;

    private AppCompatTextView btn_continue;
    private AppCompatAutoCompleteTextView et_patient_initial;
    private AppCompatAutoCompleteTextView presenter_dob;
    TextView presetation_cancel;
    private RelativeLayout rl_calendar;
    /**
     * Created in the constructor with the current time and updated by the date listener, so
     * reopening the picker starts on the last chosen day.
     */
    private Calendar myCalendar;

    public boolean Dialg_flag = false;

    /**
     * Checks the initials first, so at most one alert is shown per tap and a missing-initials
     * error hides a missing-date error; true only when both fields are non-blank after trimming.
     */
    private boolean checkValidation() {
        if (!et_patient_initial.getText().toString().trim().isEmpty()) {
            if (!presenter_dob.getText().toString().trim().isEmpty()) {
                return true;
            } else {
                DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, this.getString(R.string.error_sign_date),
                        this.getString(R.string.str_ok), false);
            }
        } else {
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, this.getString(R.string.error_sign_initial),
                    this.getString(R.string.str_ok), false);
        }
        return false;
    }

    /**
     * Runs before onCreate, so myCalendar already exists when setBodyUI wires the calendar
     * listener.
     */
    public PatientAddSignOffActivity() {
        mActivity = this;

        // Var initialization
        myCalendar = Calendar.getInstance();
    }

    private void setBodyUI() {
        presetation_cancel = (TextView) findViewById(R.id.presetation_cancel);
        btn_continue = (AppCompatTextView) findViewById(R.id.btn_continue);
        rl_calendar = (RelativeLayout) findViewById(R.id.rl_calendar);
        et_patient_initial = (AppCompatAutoCompleteTextView) findViewById(R.id.et_patient_initial);
        presenter_dob = (AppCompatAutoCompleteTextView) findViewById(R.id.presenter_dob);
        // A missing extra falls back to 0, which targets the first category, question or option.
        parent_position = getIntent().getIntExtra("parent_position", 0);
        child_position = getIntent().getIntExtra("child_position", 0);
        item_position = getIntent().getIntExtra("item_position", 0);

        presenter_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the tap so the date field and the calendar icon share one picker path.
                rl_calendar.performClick();
            }
        });

        // Calendar Click
        rl_calendar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calendar months are zero-based, as DatePickerDialog expects, so they pass
                // through unchanged.
                new DatePickerDialog(mActivity, startDate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Submit Click
        btn_continue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkValidation()) {
                    try {
                        // The opt methods return null instead of throwing when a key or index is
                        // missing, so every level of this chain must exist for the later calls to
                        // work.
                        JSONObject jsonObject = PatientEncounterActivity.jsonArrayTempOriginal.optJSONObject(parent_position).optJSONArray("formQuestions").optJSONObject(child_position)
                                .optJSONArray("questionOptions").optJSONObject(item_position);
                        jsonObject.remove("signOffInitials");
                        jsonObject.remove("signedOffDate");
                        jsonObject.put("signOffInitials", et_patient_initial.getText().toString().trim());
                        // The date is stored exactly as displayed, in the MM/dd/yyyy form produced
                        // by updateStartDate.
                        jsonObject.put("signedOffDate", presenter_dob.getText().toString());
                        // Kept in the form as loaded too, so reopening the category shows and sends it.
                        JSONObject loaded = CompetencyApp.getInstance().originalJsonArray.optJSONObject(parent_position).optJSONArray("formQuestions").optJSONObject(child_position)
                                .optJSONArray("questionOptions").optJSONObject(item_position);
                        // put replaces any earlier value, so saving the same option again
                        // overwrites the previous sign-off in this copy as well.
                        loaded.put("signOffInitials", et_patient_initial.getText().toString().trim());
                        loaded.put("signedOffDate", presenter_dob.getText().toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Also reached after a JSONException is logged, so the screen closes either
                    // way.
                    finish();
                }
            }
        });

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

            // Only year, month and day change; the time of day set at construction is kept.
            updateStartDate();
        }
    };

    private void updateStartDate() {

        String myFormat = "MM/dd/yyyy";
        // Locale.US keeps the numeric output independent of the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        presenter_dob.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before setBodyUI, because every findViewById there depends
        // on it.
        setContentView(R.layout.activity_addsignoffencounter);
        mActivity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        setBodyUI();
    }
}
