/*
 * Shows one checklist's questions so a learner or preceptor can answer them, record a spoken or
 * typed narrative and name an evaluator, then stores the finished checklist for later submission.
 * Questions load first from the local database and, when online, again from the web service, whose
 * reply replaces them. Each question row writes its answer into QuestionsArrayList, which holds
 * one slot per question in data_list order. List questions go through a choice dialog whose
 * ChoiceListAdapter fills the shared fields Item_text, local_choice_arr and Multi_choice_arr, and
 * the dialog's submit button copies them into choice_helper_arr. On save, checkValidations checks
 * the answers and the evaluator, then ChecklistSubmission writes the JSON to a file and a database
 * row.
 */
package com.ems.competency.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.model.CheckListQuestionChoiceResponse;
import com.ems.competency.model.CheckListQuestionResponse;
import com.ems.competency.model.ChoiceHelperPojo;
import com.ems.competency.model.Questions_helper_pojo;
import com.ems.competency.model.SaveSubmitDataPojo;
import com.ems.competency.qrgenearator.QRGEncoder;
import com.ems.competency.utility.BaseCurrentLocationActivity;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.DialogFactory;
import com.ems.competency.utility.DividerItemDecoration;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.RTPermissionHelper;
import com.ems.competency.utility.ScreenshotDetectionDelegate;
import com.ems.competency.utility.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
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

/**
 * Gets location updates from BaseCurrentLocationActivity through onLocationChanged, and receives
 * screenshot callbacks from mShotWatch, which is started in onResume and stopped in onPause.
 */
public class PresentationActivity extends BaseCurrentLocationActivity implements ScreenshotDetectionDelegate.ScreenshotDetectionListener {
    String speciName;
    /**
     * Checklist name from the intent; it becomes the title, the QR label and the stored record's
     * checklist name.
     */
    String Name = "";
    /**
     * Checklist id from the intent; it keys the question lookups, the web request, the QR text and
     * the submission file name.
     */
    String Id = "";
    TextView Save;
    RecyclerView presentrecyclerView;
    CheckListQuestionAdapter listQuestionsAdapter;
    /**
     * Questions in display order; CheckListQuestionAdapter rows, the choice dialog and the submit
     * code all reach into it by row position.
     */
    ArrayList<CheckListQuestionResponse> data_list;
    /**
     * Request code that ties the speech-recognition result in onActivityResult to
     * startVoiceRecognitionActivity.
     */
    private static final int REQUEST_CODE = 1234;
    TextView presenter_title, qr_checklist, qr_learner, qr_clerkship, presetation_title_qr;
    ImageView qr_image;
    TextView Presenter_bottom_textview;
    AppCompatAutoCompleteTextView presenter_evaluator_name;
    EditText Present_voice_text;
    ImageView img_createQr, img_download, img_share;
    AppCompatImageView Presenter_voice_sound;
    Dialog dialog;
    RecyclerView dialog_recyclerView;
    /**
     * Multi-choice picks for every multi-choice question, not only the one in the open dialog; it
     * is reloaded from the MultiChoice_Data preference each time a dialog opens.
     */
    ArrayList<ChoiceHelperPojo> Multi_choice_arr;
    /**
     * Radio pick of the open dialog; the radio click handler clears it before adding, so it holds
     * at most one entry.
     */
    ArrayList<ChoiceHelperPojo> local_choice_arr;
    RelativeLayout rl_qr_code, Presenter_bottom_bar;
    /**
     * Maps a Yes/No question's name to "1" for Yes or "0" for No as the buttons are tapped.
     */
    JSONObject Question_obj;
    JSONArray arr;
    String speci_ID;
    TextView Cancel;
    TextView Label_presenter_evaluator_name;
    View divider;
    int rotationId;
    String comingFrom = "";
    /**
     * Row of the question whose choice dialog is open; passed to ChoiceListAdapter so its handlers
     * can read that question from data_list.
     */
    int List_position;

    /**
     * Set once the confirmation dialog has been shown, so ChecklistSubmission shows it at most
     * once for this activity instance.
     */
    public boolean Dialg_flag = false;
    Activity mActivity;
    /**
     * Both latitude and longitude start at 0.0, so a submission made before any location arrives
     * sends "0.0" for each.
     */
    Double latitude, longitude = latitude = 0.0;

    private Location myLocation;

    String assessmentTypesId = "";

    /**
     * One entry per answered single- or multi-choice question, each with its score and display
     * text; the choice dialog's submit replaces a question's earlier entry, the rows read their
     * answer text from it, and ChecklistSubmission sends it.
     */
    ArrayList<ChoiceHelperPojo> choice_helper_arr = new ArrayList<>();
    /**
     * Display text of the open dialog's answer: the picked radio name or the picked checkbox names
     * joined by ", "; the dialog's submit shows it under the question row.
     */
    String Item_text = "";
    /**
     * Sum of the open multi-choice question's choice scores, leaving out -1, blank and "null"; the
     * denominator of the percentage.
     */
    float multi_sum_of_all_scores = 0;
    float multi_sum_of_all_selected_scores = 0;
    int multi_calculated_scores = 0;
    /**
     * Radio score inputs: the picked choice's score and the largest score in the list; their ratio
     * times 100 becomes radio_calculated_scores.
     */
    float radio_score_of_selected_item = 0;
    float radio_maximum_scores = 0;
    int radio_calculated_scores = 0;
    /**
     * Choice type of the row bound most recently; checkValidations uses it to decide whether
     * answers are required.
     */
    String Question_Choice = "";


    ArrayList<SaveSubmitDataPojo> saveSubmitData;
    String checklistSubmissionHistoryId = "";
    private UserTaggingAdapter userTaggingAdapter = null;
    /**
     * Evaluator names from the local database that feed the autocomplete; a new name typed on save
     * is appended here and saved to the database.
     */
    private List<FollowingResultItem> tagSuggestionsList = new ArrayList<>();
    private String newText = "", oldText = "";
    /**
     * Watches for screenshots while the activity is resumed and reports them through
     * onScreenCaptured.
     */
    ScreenshotDetectionDelegate mShotWatch = new ScreenshotDetectionDelegate(this, this);
    DataBaseHelper dataBaseHelper;
    ArrayList<Questions_helper_pojo> questions_list;
    /**
     * Answer slots, one per question at the same index as data_list; a slot with no question id
     * and result "None" counts as unanswered.
     */
    ArrayList<Questions_helper_pojo> QuestionsArrayList;

    private final String TAG = PresentationActivity.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_presentation);
        mActivity = PresentationActivity.this;
        // When write-storage permission is missing at start, RTPermissionHelper is asked to
        // request permissions before any QR image is saved.
        if (mActivity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            RTPermissionHelper rtPermissionHelper = new RTPermissionHelper();
            rtPermissionHelper.getPermissionAllowedForLocation(mActivity);
        }

        // All view lookup, listener setup and question loading happen in setBodyUI, after the
        // layout is set.
        setBodyUI();
    }

    private void setBodyUI() {
        dataBaseHelper = new DataBaseHelper(mActivity);
        rl_qr_code = findViewById(R.id.rl_qr_code);
        Presenter_bottom_bar = findViewById(R.id.presenter_bottom_bar);

        presentrecyclerView = findViewById(R.id.presentation_recycler_view);
        presenter_title = findViewById(R.id.presetation_title);
        qr_checklist = findViewById(R.id.qr_checklist);
        qr_learner = findViewById(R.id.qr_learner);
        qr_clerkship = findViewById(R.id.qr_clerkship);
        presetation_title_qr = findViewById(R.id.presetation_title_qr);


        Presenter_bottom_textview = findViewById(R.id.presenter_bottom_textview);
        Cancel = findViewById(R.id.presetation_cancel);
        presenter_evaluator_name = findViewById(R.id.presenter_evaluator_name);
        Present_voice_text = findViewById(R.id.present_voice_text);
        img_createQr = findViewById(R.id.img_createQr);
        img_download = findViewById(R.id.img_download);
        img_share = findViewById(R.id.img_share);
        qr_image = findViewById(R.id.qr_image);
        Presenter_voice_sound = findViewById(R.id.presenter_voice_sound);
        Label_presenter_evaluator_name = findViewById(R.id.label_presenter_evaluator_name);
        divider = findViewById(R.id.divider);
        // A preceptor fills in no evaluator and gets no QR controls; the hidden evaluator field is
        // filled with the preceptor's own saved name so the non-empty evaluator check in
        // checkValidations passes.
        if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor, mActivity)) {
            presenter_evaluator_name.setVisibility(View.GONE);
            Label_presenter_evaluator_name.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

            img_createQr.setVisibility(View.GONE);
            img_download.setVisibility(View.GONE);
            img_share.setVisibility(View.GONE);
            presenter_evaluator_name.setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Preceptor_Name, mActivity));
        }
        Save = findViewById(R.id.presetation_save);


        // speciName and checklistName are read only when speciName is present; otherwise Name
        // keeps its empty default.
        if (getIntent().getStringExtra("speciName") != null) {
            speciName = getIntent().getStringExtra("speciName");
            Name = getIntent().getStringExtra("checklistName");
        }
        Id = getIntent().getStringExtra("checklistID");
        speci_ID = getIntent().getStringExtra("speci_ID");
        assessmentTypesId = getIntent().getStringExtra("assessmentTypesId");
        // rotationId defaults to 0 when the intent carries no value.
        rotationId = getIntent().getIntExtra("rotationId", 0);
        if (getIntent().getStringExtra("comingFrom") != null) {
            comingFrom = getIntent().getStringExtra("checklistName");
        }

        // Tags crash reports with who is working and on which checklist; for example specialty 6
        // and checklist 5 give a UserName key of the form "<name>-SP-6-CH-5".
        if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.LoginStatus, mActivity).equalsIgnoreCase("true")) {
            if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor, mActivity)) {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setUserId(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_PreceptorId, mActivity));
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCustomKey("Email", PreferenceHelper.CallSavedPreferences(PreferenceHelper.Preceptor_Email, mActivity));
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCustomKey("UserName", PreferenceHelper.CallSavedPreferences(PreferenceHelper.Preceptor_Name, mActivity) + "-SP-" + speci_ID + "-CH-" + Id);
            } else {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setUserId(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCustomKey("Email", PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email, mActivity));
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCustomKey("UserName", PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Name, mActivity) + "-SP-" + speci_ID + "-CH-" + Id);
            }
        } else {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setUserId("Not logged in");
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCustomKey("Email", "Not logged in");
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCustomKey("UserName", "Not logged in" + "-SP-" + speci_ID + "-CH-" + Id);
        }
        if (userTaggingAdapter != null) {
            userTaggingAdapter.notifyDataSetChanged();
        }
        // Suggestions come from evaluator names stored earlier by checkValidations.
        tagSuggestionsList = dataBaseHelper.getEvaluatorsData();
        userTaggingAdapter = new UserTaggingAdapter(mActivity, tagSuggestionsList);
        Question_obj = new JSONObject();
        questions_list = new ArrayList<>();
        presenter_title.setText(Name);
        qr_checklist.setText(Name);
        qr_learner.setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Name, mActivity));
        qr_clerkship.setText(speciName);


        Cancel.setOnClickListener(view -> onBackPressed());
        // When no installed app handles speech recognition, the microphone button is disabled so
        // tapping it cannot fail to start an activity.
        PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() == 0) {
            Presenter_voice_sound.setEnabled(false);
        }
        Presenter_voice_sound.setOnClickListener(v -> startVoiceRecognitionActivity());


        // A save tap without write-storage permission only requests permission; the user must tap
        // save again after granting it.
        Save.setOnClickListener(view -> {
            GlobalClass.HideKeyborad(mActivity);
            if (androidx.core.content.ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                RTPermissionHelper rtPermissionHelper = new RTPermissionHelper();
                rtPermissionHelper.getPermissionAllowedForLocation(mActivity);
            } else {
                checkValidations();
            }
        });

        img_createQr.setOnClickListener(view -> {
            GlobalClass.HideKeyborad(mActivity);
            generateQrCode();
        });

        img_download.setOnClickListener(view -> {
            GlobalClass.HideKeyborad(mActivity);
            if (mActivity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                RTPermissionHelper rtPermissionHelper = new RTPermissionHelper();
                rtPermissionHelper.getPermissionAllowedForLocation(mActivity);
            } else {
                downloadQrCode();
            }
        });

        img_share.setOnClickListener(view -> {
            GlobalClass.HideKeyborad(mActivity);
            shareQrCode();
        });
        // Builds the field text from oldText up to its last space plus the picked suggestion; with
        // oldText empty, lastIndexOf gives -1, so the prefix is substring(0, 0) and the field
        // becomes the picked name with one trailing space, cursor at the end.
        presenter_evaluator_name.setOnItemClickListener((parent, view, position, id) -> {
            newText = oldText.substring(0, (1 + oldText.lastIndexOf(" "))) + presenter_evaluator_name.getText().toString() + " ";
            presenter_evaluator_name.setText(newText.trim() + " ");
            presenter_evaluator_name.setSelection(presenter_evaluator_name.getText().length());
        });

        // Returning false lets the touch go on to the view's normal handling after focus in touch
        // mode is turned on.
        presenter_evaluator_name.setOnTouchListener((v, event) -> {
            presenter_evaluator_name.setFocusableInTouchMode(true);
            return false;
        });
        presenter_evaluator_name.addTextChangedListener(new TextWatcher() {
            // The suggestion adapter is attached only while the field has text, so an empty field
            // shows no dropdown.
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    presenter_evaluator_name.setAdapter(userTaggingAdapter);
                } else {
                    presenter_evaluator_name.setAdapter(null);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });
        // Cached questions come from the database: the preceptor query takes only the checklist
        // id, the learner query also takes the logged-in user id.
        try {
            if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor, mActivity)) {
                data_list = dataBaseHelper.getQuestionDataPreceptor(Id);
            } else {
                data_list = dataBaseHelper.getQuestionData(Id, PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
            }
            if (data_list != null && data_list.size() > 0) {
                // Builds the answer slots before the adapter exists, because onBindViewHolder
                // reads QuestionsArrayList at each row's position.
                QuestionsArrayList = new ArrayList<Questions_helper_pojo>();
                for (int i = 0; i < data_list.size(); i++) {
                    Questions_helper_pojo questions_helper_pojo = new Questions_helper_pojo();
                    questions_helper_pojo.setQuestion_choice_type(data_list.get(i).getChoiceType());
                    // Each slot gets only the choice type and result "None", leaving the id empty,
                    // which is what checkValidations treats as unanswered.
                    questions_helper_pojo.setQuestion_result("None");

                    QuestionsArrayList.add(questions_helper_pojo);
                }

                listQuestionsAdapter = new CheckListQuestionAdapter(data_list, mActivity);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
                presentrecyclerView.setLayoutManager(mLayoutManager);
                presentrecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                presentrecyclerView.setAdapter(listQuestionsAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When online the server list is fetched too; its reply replaces data_list, the answer
        // slots and the adapter set up above.
        if (GlobalClass.isInternetPresent(mActivity)) {
            Get_CheckList_Question_Service(Id);
        }

        // Starts the timer that hides the bottom bar.
        HideBottomFields();
    }

    private void HideBottomFields() {
        // Hides the bottom bar 4000 ms after the screen is set up.
        new Handler().postDelayed(() -> Presenter_bottom_bar.setVisibility(View.GONE), 4000);
    }

    /**
     * Replaces the answer slot at the row's position with a full record of a Yes/No answer,
     * keeping the slot list aligned with data_list; a position outside the list is caught and
     * logged, leaving the slots unchanged.
     */
    private void SelectYESNOButton(CheckListQuestionResponse model, String score, String result, int i, int position) {
        Questions_helper_pojo questions_helper_pojo = new Questions_helper_pojo();
        questions_helper_pojo.setQuestion_Id(model.getId());
        questions_helper_pojo.setQuestion_name(model.getName());
        questions_helper_pojo.setQuestion_result(result);
        questions_helper_pojo.setQuestion_score(score);
        questions_helper_pojo.setQuestion_choice_type(model.getChoiceType());
        questions_helper_pojo.setQuestion_assessmentId(model.getAssessmentId());
        try {
            QuestionsArrayList.remove(position);
            QuestionsArrayList.add(position, questions_helper_pojo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("QuestionsArrayList_SIZE", "" + QuestionsArrayList.size());
    }

    /**
     * Gate before saving: unanswered questions, then an empty narrative, then an empty evaluator
     * each stop the save with a message, checked in that order.
     */
    private void checkValidations() {
        // Answers are required only when the last row bound had choice type 1, 2 or 3; with any
        // other value the question check is skipped.
        if (Question_Choice.equals("1") || Question_Choice.equals("2") || Question_Choice.equals("3")) {
            if (QuestionsArrayList != null && QuestionsArrayList.size() > 0) {
                for (int i = 0; i < QuestionsArrayList.size(); i++) {
                    // A slot is unanswered only when both its question id is empty and its result
                    // is "None"; a Yes/No tap or a radio submit sets an id, and clearing every
                    // multi-choice pick resets the slot to this state.
                    if (TextUtils.isEmpty(QuestionsArrayList.get(i).getQuestion_Id()) && QuestionsArrayList.get(i).getQuestion_result().equalsIgnoreCase("None")) {
                        GlobalClass.DialogShow("Please respond to all questions.", mActivity, true);
                        return;
                    }
                }
            } else {
                GlobalClass.DialogShow("Please respond to all questions.", mActivity, true);
                return;
            }
        }

        if (Present_voice_text.getText().toString().isEmpty()) {
            GlobalClass.DialogShow("Add your voice comment.", mActivity, true);
        } else {
            if (presenter_evaluator_name.getText().toString().isEmpty()) {
                GlobalClass.DialogShow("Enter evaluator name.", mActivity, true);
            } else {
                // The evaluator name is saved to preferences before the submission runs.
                PreferenceHelper.savePreferences(PreferenceHelper.PresenterEvaluatorName, presenter_evaluator_name.getText().toString(), mActivity);
                try {
                    String evaluatorName = presenter_evaluator_name.getText().toString().trim();
                    FollowingResultItem followingResultItem = new FollowingResultItem();
                    followingResultItem.setUsername(evaluatorName);
                    // Adds the trimmed name to the suggestions and the database only when no
                    // existing suggestion matches it exactly (case-sensitive), so each name is
                    // stored once.
                    if (tagSuggestionsList != null) {
                        if (tagSuggestionsList.size() > 0) {
                            boolean matched = false;
                            for (int i = 0; i < tagSuggestionsList.size(); i++) {
                                if (tagSuggestionsList.get(i).getUsername().equals(evaluatorName)) {
                                    matched = true;
                                    break;
                                }
                            }
                            if (!matched) {
                                tagSuggestionsList.add(followingResultItem);
                                dataBaseHelper.saveEvaluatorData(evaluatorName);
                            }
                        } else {
                            tagSuggestionsList.add(followingResultItem);
                            dataBaseHelper.saveEvaluatorData(evaluatorName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // true stores the submission as a database row and shows the confirmation dialog.
                ChecklistSubmission(true);
            }
        }
    }

    private void shareQrCode() {

    }

    /**
     * Shows the learner and clerkship labels so they appear in the captured image, then waits 50
     * ms for them to be laid out before capturing; store hides them again.
     */
    private void downloadQrCode() {
        qr_learner.setVisibility(View.VISIBLE);
        qr_clerkship.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            Bitmap b = getScreenShot(rl_qr_code);
            store(b);
        }, 50);
    }

    /**
     * Builds a link from the organization, user, checklist, specialty, assessment type and
     * rotation ids and shows it as a QR code in place of the checklist title.
     */
    private void generateQrCode() {
        try {
            JSONObject jsonObject = new JSONObject();
            String qrCodeString = "";
            try {
                // Comma-joined ids; for example organization 12, user 34, checklist 5, specialty
                // 6, type 7, rotation 8 give "12,34,5,6,7,8", whose Base64 form is appended to
                // ChecklistSubmissionURL.
                String text = PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity) +
                        "," + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity) +
                        "," + Id + "," + speci_ID + "," +
                        assessmentTypesId + "," + rotationId;
                // Base64.DEFAULT wraps lines and ends the output with a newline, and that text is
                // appended to the link as is.
                String base64 = Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                Log.e(TAG, "base64  " + base64);
                // If building the text throws, qrCodeString stays empty and an empty QR code is
                // still encoded below.
                qrCodeString = GlobalClass.ChecklistSubmissionURL + base64;
            } catch (Exception e) {
                e.printStackTrace();
            }

            WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();

            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            // The QR side is three quarters of the screen's shorter side; a 1080 by 2340 screen
            // gives 1080 * 3 / 4 = 810 pixels.
            int smallerDimension = width < height ? width : height;
            smallerDimension = smallerDimension * 3 / 4;

            QRGEncoder qrgEncoder = new QRGEncoder(qrCodeString, null, "TEXT_TYPE", smallerDimension);
            qrgEncoder.setColorBlack(Color.BLACK);
            qrgEncoder.setColorWhite(Color.WHITE);
            try {
                // Switches to QR mode: Cancel reads Close, only download stays visible, and the QR
                // panel replaces the title; onBackPressed undoes these steps.
                Cancel.setText("Close");
                img_createQr.setVisibility(View.GONE);
                img_download.setVisibility(View.VISIBLE);
                img_share.setVisibility(View.GONE);
                rl_qr_code.setVisibility(View.VISIBLE);
                presetation_title_qr.setVisibility(View.VISIBLE);
                presenter_title.setVisibility(View.GONE);

                Bitmap bitmap = qrgEncoder.getBitmap();
                qr_image.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap; the view must already be
     * laid out, because createBitmap throws on a width or height of 0.
     */
    public Bitmap getScreenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap under a Screenshots folder in external storage, named with the current
     * milliseconds so each save makes a new file, then hides the labels shown for the capture and
     * confirms.
     */
    public void store(Bitmap bm) {
        try {
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Screenshots");
            if (!mediaStorageDir.exists()) {
                // mkdirs also creates missing parent folders.
                mediaStorageDir.mkdirs();
            }
            File file = new File(mediaStorageDir, "CompetencyAI" + "_" + System.currentTimeMillis() + ".jpg");

            try {
                FileOutputStream fOut = new FileOutputStream(file);
                // PNG is lossless, so the quality value 85 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 85, fOut);
                fOut.flush();
                fOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            qr_learner.setVisibility(View.GONE);
            qr_clerkship.setVisibility(View.GONE);
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, "QR-Code saved successfully.",
                    "Ok", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows each question as a row with Yes/No buttons for choice type 1 or a dropdown for types 2
     * and 3; taps record answers in the activity's shared lists by row position.
     */
    public class CheckListQuestionAdapter extends RecyclerView.Adapter<CheckListQuestionAdapter.MyViewHolder> {
        Activity activity = null;
        private ArrayList<CheckListQuestionResponse> dataList;

        public CheckListQuestionAdapter(ArrayList<CheckListQuestionResponse> dataList, Activity activity) {
            this.dataList = dataList;
            this.activity = activity;
        }

        @Override
        public CheckListQuestionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_specilist, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final CheckListQuestionAdapter.MyViewHolder holder, int position) {
            final CheckListQuestionResponse model = dataList.get(position);
            holder.Specilist_name.setText(model.getName());
            // Each bind overwrites the activity-wide Question_Choice, so it ends up holding the
            // type of whichever row was bound last.
            Question_Choice = model.getChoiceType();
            // A recycled row shows this question's own answer: the Yes/No highlight and the chosen
            // text are set from the answers kept for it, not left from the question bound before.
            String result = QuestionsArrayList.get(position).getQuestion_result();
            holder.Yes.setBackgroundResource("YES".equals(result) ? R.drawable.selected_back : R.drawable.normal_back);
            holder.No.setBackgroundResource("NO".equals(result) ? R.drawable.selected_no_back : R.drawable.normal_back);
            holder.Relat_sub_text.setVisibility(View.GONE);
            // Shows the saved answer text for this question from choice_helper_arr; if several
            // entries match, the last one wins.
            for (int i = 0; i < choice_helper_arr.size(); i++) {
                if (choice_helper_arr.get(i).getQuestionId().equals(model.getId())) {
                    holder.Specilist_sub_text.setText(choice_helper_arr.get(i).getResponseText());
                    holder.Relat_sub_text.setVisibility(View.VISIBLE);
                }
            }


            // Types other than 1, 2 and 3 leave all three controls with the visibility they last
            // had.
            if (model.getChoiceType().equalsIgnoreCase("1")) {
                holder.Yes.setVisibility(View.VISIBLE);
                holder.No.setVisibility(View.VISIBLE);
                holder.DropDown.setVisibility(View.GONE);
            } else if (model.getChoiceType().equalsIgnoreCase("2") || model.getChoiceType().equalsIgnoreCase("3")) {
                holder.Yes.setVisibility(View.GONE);
                holder.No.setVisibility(View.GONE);
                holder.DropDown.setVisibility(View.VISIBLE);
            }
            // Yes scores "100", or "-1" when the question's first choice has score -1; a missing
            // or non-numeric score is caught and no answer is recorded.
            holder.Yes.setOnClickListener(v -> {
                holder.Yes.setBackgroundResource(R.drawable.selected_back);
                holder.No.setBackgroundResource(R.drawable.normal_back);
                model.setSelected(false);
                try {
                    // Question_obj is keyed by question name, so two questions with the same name
                    // share one entry.
                    Question_obj.put(model.getName(), "1");
                    if (Integer.parseInt(model.getChoicedata().get(0).getScore()) == -1) {
                        SelectYESNOButton(model, "-1", "YES", 0, position);
                    } else {
                        SelectYESNOButton(model, "100", "YES", 0, position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // No scores "0", or "-1" when the question's second choice has score -1; a question
            // with fewer than two choices throws here and the answer is not recorded.
            holder.No.setOnClickListener(v -> {
                holder.Yes.setBackgroundResource(R.drawable.normal_back);
                holder.No.setBackgroundResource(R.drawable.selected_no_back);
                model.setSelected(false);
                try {
                    Question_obj.put(model.getName(), "0");

                    if (Integer.parseInt(model.getChoicedata().get(1).getScore()) == -1) {
                        SelectYESNOButton(model, "-1", "NO", 0, position);
                    } else {
                        SelectYESNOButton(model, "0", "NO", 0, position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // The dropdown and the answer text both forward to the question name, so any of the
            // three opens the choice dialog.
            holder.DropDown.setOnClickListener(view -> holder.Specilist_name.performClick());
            holder.Relat_sub_text.setOnClickListener(view -> holder.Specilist_name.performClick());
            holder.Specilist_name.setOnClickListener(view -> {

                // Type "2" opens a single-pick (radio) dialog and "3" a multi-pick (checkbox)
                // dialog; other types open nothing.
                if (data_list.get(position).getChoiceType().equalsIgnoreCase("2")) {
                    CustomChoiceDialog(data_list.get(position).getChoicedata(), "2", position, holder);
                } else if (data_list.get(position).getChoiceType().equalsIgnoreCase("3")) {
                    CustomChoiceDialog(data_list.get(position).getChoicedata(), "3", position, holder);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView Specilist_name, Specilist_sub_text, Yes, No;
            private ImageView DropDown;
            public RelativeLayout Relat_sub_text;


            public MyViewHolder(View view) {
                super(view);
                Specilist_name = view.findViewById(R.id.item_specilist_text);
                Specilist_sub_text = view.findViewById(R.id.item_specilist_sub_text);
                Yes = view.findViewById(R.id.item_list_yes);
                No = view.findViewById(R.id.item_list_no);
                DropDown = view.findViewById(R.id.item_specilist_dropdown);
                Relat_sub_text = view.findViewById(R.id.item_speci_sub_text);
            }

        }
    }

    /**
     * Opens the choice dialog for one question: resets the score fields, reloads the saved
     * multi-choice picks, flags choices already answered, totals the scores, then shows the list;
     * the submit button turns the picks into a scored entry in choice_helper_arr and an answer
     * slot.
     */
    private void CustomChoiceDialog(ArrayList<CheckListQuestionChoiceResponse> list, String choice_type, int position, CheckListQuestionAdapter.MyViewHolder holder) {
        // The score fields are shared with ChoiceListAdapter and are reset so values from the
        // previous dialog are not carried over.
        multi_sum_of_all_scores = 0;
        multi_sum_of_all_selected_scores = 0;
        multi_calculated_scores = 0;
        radio_score_of_selected_item = 0;
        radio_maximum_scores = 0;
        radio_calculated_scores = 0;
        Multi_choice_arr = new ArrayList<>();
        local_choice_arr = new ArrayList<>();
        Gson gson = new Gson();
        String json = PreferenceHelper.CallSavedPreferences(PreferenceHelper.MultiChoice_Data, mActivity);
        Type type = new TypeToken<ArrayList<ChoiceHelperPojo>>() {
        }.getType();
        // The preference holds "0" when no picks are saved; anything else is parsed as a JSON list
        // of ChoiceHelperPojo.
        if (!json.equalsIgnoreCase("0")) {
            ArrayList<ChoiceHelperPojo> savedPicks = gson.fromJson(json, type);
            Multi_choice_arr.addAll(savedPicks);
        }

        dialog = new Dialog(mActivity, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choice_list_dailog);
        dialog_recyclerView = dialog.findViewById(R.id.choice_recycler_view);


        // Marks a choice as selected when an answer slot has this choice's question id and option
        // id, so the adapter pre-checks it; radio slots stop scanning at the first match, other
        // types keep scanning.
        if (QuestionsArrayList.size() > 0 && list.size() > 0) {
            for (int j = 0; j < list.size(); j++) {
                for (int i = 0; i < QuestionsArrayList.size(); i++) {
                    if (QuestionsArrayList.get(i).getQuestion_choice_type().equals("2")) {
                        if (GlobalClass.CheckStringNull(QuestionsArrayList.get(i).getQuestion_Id()).equals(list.get(j).getQuestionId()) &&
                                GlobalClass.CheckStringNull(QuestionsArrayList.get(i).getmOptionID()).equals(list.get(j).getId())) {
                            list.get(j).setSelected(true);
                            break;
                        }
                    } else {
                        if (GlobalClass.CheckStringNull(QuestionsArrayList.get(i).getQuestion_Id()).equals(list.get(j).getQuestionId()) &&
                                GlobalClass.CheckStringNull(QuestionsArrayList.get(i).getmOptionID()).equals(list.get(j).getId())) {
                            list.get(j).setSelected(true);
                        }
                    }

                }
            }
        }

        List_position = position;
        View submit = dialog.findViewById(R.id.choice_submit);
        // On submit the old entry for this question is removed from choice_helper_arr before the
        // new one is added, so each question keeps at most one entry.
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            // An empty Item_text hides the answer line under the question.
            if (!Item_text.equalsIgnoreCase("")) {
                holder.Relat_sub_text.setVisibility(View.VISIBLE);
                holder.Specilist_sub_text.setText(Item_text);
            } else {
                holder.Relat_sub_text.setVisibility(View.GONE);
            }
            // Only the first entry for this question is removed; the loop stops after that
            // removal.
            if (choice_helper_arr.size() > 0) {
                for (int i = 0; i < choice_helper_arr.size(); i++) {
                    if (data_list.get(position).getId().equals(choice_helper_arr.get(i).getQuestionId())) {
                        choice_helper_arr.remove(i);
                        break;
                    }
                }
            }

            // A radio answer becomes one entry with the score computed in the click handler; when
            // no radio was clicked in this dialog, local_choice_arr is empty and the question is
            // left with no choice_helper_arr entry.
            if (choice_type.equalsIgnoreCase("2")) {
                if (local_choice_arr != null && local_choice_arr.size() > 0) {
                    for (int i = 0; i < local_choice_arr.size(); i++) {
                        ChoiceHelperPojo choiceHelperPojo = new ChoiceHelperPojo();
                        choiceHelperPojo.setChoice_Id(local_choice_arr.get(i).getChoice_Id());
                        choiceHelperPojo.setCheckList_Id(local_choice_arr.get(i).getCheckList_Id());
                        choiceHelperPojo.setAssessmentId(data_list.get(position).getAssessmentId());
                        choiceHelperPojo.setQuestionId(local_choice_arr.get(i).getQuestionId());
                        choiceHelperPojo.setScore(local_choice_arr.get(i).getScore());
                        choiceHelperPojo.setSelected(local_choice_arr.get(i).isSelected());
                        choiceHelperPojo.setResponseText(Item_text);
                        choice_helper_arr.add(choiceHelperPojo);

                        Questions_helper_pojo questions_helper_pojo = new Questions_helper_pojo();
                        questions_helper_pojo.setQuestion_Id(local_choice_arr.get(i).getQuestionId());
                        // The slot's name field is set to the assessment id, not the question
                        // name.
                        questions_helper_pojo.setQuestion_name(data_list.get(position).getAssessmentId());
                        questions_helper_pojo.setQuestion_result("");
                        questions_helper_pojo.setQuestion_score(local_choice_arr.get(i).getScore());
                        questions_helper_pojo.setmOptionID(local_choice_arr.get(i).getChoice_Id());
                        questions_helper_pojo.setQuestion_choice_type(choice_type);
                        questions_helper_pojo.setQuestion_assessmentId(data_list.get(position).getAssessmentId());

                        try {
                            QuestionsArrayList.remove(position);
                            QuestionsArrayList.add(position, questions_helper_pojo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            } else if (choice_type.equalsIgnoreCase("3")) {
                // Sums the scores of this question's choices that appear among the saved picks; a
                // picked choice scoring -1 sets is_minus instead, and a blank or "null" score
                // resets the running sum to 0.
                multi_sum_of_all_selected_scores = 0;
                boolean is_minus = false;
                boolean is_selected = false;
                for (int p = 0; p < Multi_choice_arr.size(); p++) {
                    for (int q = 0; q < data_list.get(position).getChoicedata().size(); q++) {
                        if (Multi_choice_arr.get(p).getItem_id().equals(data_list.get(position).getChoicedata().get(q).getId())) {
                            if (data_list.get(position).getChoicedata().get(q).getScore().equals("-1")) {
                                is_minus = true;
                                break;
                            } else {
                                is_selected = true;
                                if (data_list.get(position).getChoicedata().get(q).getScore() != null && !data_list.get(position).getChoicedata().get(q).getScore().equals("") && !data_list.get(position).getChoicedata().get(q).getScore().equals("null")) {
                                    multi_sum_of_all_selected_scores += Integer.parseInt(data_list.get(position).getChoicedata().get(q).getScore());
                                } else {
                                    multi_sum_of_all_selected_scores = 0;
                                }
                            }
                            break;
                        }
                    }
                }

                // Only -1 choices picked gives a score of -1; otherwise the picked sum over the
                // total, times 100 and truncated, is used, with picks scoring 3 and 5 out of 2, 3
                // and 5 giving 8 / 10 * 100 = 80.
                if (is_minus && !is_selected) {
                    multi_sum_of_all_selected_scores = -1;
                    multi_calculated_scores = (int) multi_sum_of_all_selected_scores;
                } else {
                    // When the picked sum or the total is 0, multi_calculated_scores keeps its
                    // reset value of 0.
                    if (multi_sum_of_all_selected_scores != 0 && multi_sum_of_all_scores != 0) {
                        multi_calculated_scores = (int) ((multi_sum_of_all_selected_scores / multi_sum_of_all_scores) * 100);
                        if (multi_calculated_scores < 0) {
                            multi_calculated_scores = 0;
                        }
                    }
                }

                // Multi_choice_arr also holds the picks of the other multi-choice questions; the
                // last pick of this question is its answer.
                int last = Multi_choice_arr.size() - 1;
                while (last >= 0 && !Multi_choice_arr.get(last).getQuestionId().equals(data_list.get(position).getId())) {
                    last--;
                }
                if (last >= 0) {
                    // The loop runs for that one entry only. Its score is replaced by the computed
                    // percentage.
                    for (int i = last; i <= last; i++) {
                        ChoiceHelperPojo choiceHelperPojo = new ChoiceHelperPojo();
                        choiceHelperPojo.setChoice_Id(Multi_choice_arr.get(i).getChoice_Id());
                        choiceHelperPojo.setCheckList_Id(Multi_choice_arr.get(i).getCheckList_Id());
                        choiceHelperPojo.setAssessmentId(Multi_choice_arr.get(i).getAssessmentId());
                        choiceHelperPojo.setQuestionId(Multi_choice_arr.get(i).getQuestionId());
                        // The stored entry's score is replaced by the percentage.
                        choiceHelperPojo.setScore(String.valueOf(multi_calculated_scores));
                        choiceHelperPojo.setSelected(Multi_choice_arr.get(i).isSelected());
                        choiceHelperPojo.setResponseText(Item_text);
                        choice_helper_arr.add(choiceHelperPojo);

                        Questions_helper_pojo questions_helper_pojo = new Questions_helper_pojo();
                        questions_helper_pojo.setQuestion_Id(Multi_choice_arr.get(i).getQuestionId());
                        questions_helper_pojo.setQuestion_name(data_list.get(position).getAssessmentId());
                        questions_helper_pojo.setQuestion_result("");
                        questions_helper_pojo.setQuestion_score(Multi_choice_arr.get(i).getScore());
                        // mId holds the picked choice's id, which CustomChoiceDialog compares with
                        // option ids when pre-checking choices next time.
                        questions_helper_pojo.setmOptionID(Multi_choice_arr.get(i).getmId());
                        questions_helper_pojo.setQuestion_choice_type(choice_type);
                        questions_helper_pojo.setQuestion_assessmentId(data_list.get(position).getAssessmentId());

                        try {
                            QuestionsArrayList.remove(position);
                            QuestionsArrayList.add(position, questions_helper_pojo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // All picks, including those of other questions, are written back so the next
                    // dialog can restore them.
                    String multiChoiceJson = new Gson().toJson(Multi_choice_arr);
                    PreferenceHelper.savePreferences(PreferenceHelper.MultiChoice_Data, multiChoiceJson, mActivity);
                } else {
                    // The other questions' picks stay saved.
                    PreferenceHelper.savePreferences(PreferenceHelper.MultiChoice_Data, Multi_choice_arr.size() > 0 ? new Gson().toJson(Multi_choice_arr) : "0", mActivity);
                    try {
                        if (QuestionsArrayList.size() > 0) {
                            QuestionsArrayList.get(position).setQuestion_Id(null);
                        }
                        QuestionsArrayList.get(position).setQuestion_result("None");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            JSONObject approvedCritera = new JSONObject();
            arr = new JSONArray();
            try {
                for (int i = 0; i < choice_helper_arr.size(); i++) {
                    JSONObject approvedComment = new JSONObject();

                    approvedComment.put("id", choice_helper_arr.get(i).getChoice_Id());

                    arr.put(approvedComment);
                }
                approvedCritera.put("choice", arr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        View close = dialog.findViewById(R.id.choice_dailog_close);
        close.setOnClickListener(view -> {
            dialog.dismiss();

        });

        // Totals the choice scores for a multi-choice list, skipping blank, "null" and -1 values;
        // scores "2", "-1" and "3" give 5, and a non-numeric score is logged and skipped.
        for (int i = 0; i < list.size(); i++) {
            if (choice_type.equalsIgnoreCase("3")) {
                try {
                    if (list.get(i).getScore() != null && !list.get(i).getScore().equals("") && !list.get(i).getScore().equals("null") && Integer.parseInt(list.get(i).getScore()) != -1) {
                        multi_sum_of_all_scores += Integer.parseInt(list.get(i).getScore());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // The adapter receives the question's row so its click handlers can read the question from
        // data_list.
        ChoiceListAdapter listOptionsAdapter = new ChoiceListAdapter(list, mActivity, choice_type, List_position);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        dialog_recyclerView.setLayoutManager(mLayoutManager);
        dialog_recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        dialog_recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        dialog_recyclerView.setAdapter(listOptionsAdapter);
        dialog.show();
    }

    /**
     * Lists one question's choices as radio buttons (type "2") or checkboxes (type "3"); clicks
     * update the shared activity fields that the dialog's submit button reads.
     */
    public class ChoiceListAdapter extends RecyclerView.Adapter<ChoiceListAdapter.MyViewHolder> {
        /**
         * Adapter position of the radio picked in this dialog; -1 until a radio is clicked.
         */
        private int lastSelectedPosition = -1;
        Activity activity = null;

        private ArrayList<CheckListQuestionChoiceResponse> dataList;
        String choice_type;
        /**
         * Checkbox state by adapter position, needed because recycled rows would otherwise show
         * another choice's check mark.
         */
        SparseBooleanArray itemStateArray = new SparseBooleanArray();
        StringBuffer multi_sb = new StringBuffer();
        boolean checked = false;
        private int List_item_position;

        public ChoiceListAdapter(ArrayList<CheckListQuestionChoiceResponse> dataList, Activity activity, String choice_type, int position) {
            this.dataList = dataList;
            this.activity = activity;
            this.choice_type = choice_type;
            List_item_position = position;
        }

        @Override
        public ChoiceListAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
            return new ChoiceListAdapter.MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final CheckListQuestionChoiceResponse model = dataList.get(position);

            if (choice_type.equalsIgnoreCase("2")) {
                holder.RadioBox_Rela.setVisibility(View.VISIBLE);
                holder.CheckBox_Rela.setVisibility(View.GONE);

                holder.item_radio.setText(model.getName());
                // Largest numeric score in the list, kept in radio_maximum_scores as the
                // denominator for the picked radio's percentage; the field was reset to 0 when the
                // dialog opened.
                for (int j = 0; j < dataList.size(); j++) {
                    if (dataList.get(j).getScore() != null && !dataList.get(j).getScore().equals("") && !dataList.get(j).getScore().equals("null") &&
                            radio_maximum_scores < Integer.parseInt(dataList.get(j).getScore())) {
                        radio_maximum_scores = Integer.parseInt(dataList.get(j).getScore());
                    }
                }


                // A choice flagged as answered earlier is checked, and a click is replayed after
                // 100 ms so the click handler rebuilds Item_text and local_choice_arr as if the
                // user had picked it; that handler clears the flag, so it is replayed once.
                if (model.isSelected()) {
                    checked = true;
                    holder.item_radio.setChecked(true);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.item_radio.performClick();
                        }
                    }, 100);

                } else {
                    // Other rows show checked only when they are the last radio clicked.
                    holder.item_radio.setChecked(lastSelectedPosition == position);
                }
            } else if (choice_type.equalsIgnoreCase("3")) {
                holder.CheckBox_Rela.setVisibility(View.VISIBLE);
                holder.RadioBox_Rela.setVisibility(View.GONE);

                holder.item_checkbox.setText(model.getName());
                // A choice flagged as answered is forced to unchecked and clicked 20 ms later, so
                // onClick adds it to Multi_choice_arr and checks it; onClick also clears the flag.
                if (model.isSelected()) {
                    new Handler().postDelayed(() -> {
                        itemStateArray.put(position, false);
                        holder.item_checkbox.performClick();
                    }, 20);
                }
                holder.bind(position);
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            AppCompatCheckBox item_checkbox;
            AppCompatRadioButton item_radio;
            RelativeLayout CheckBox_Rela, RadioBox_Rela;


            public MyViewHolder(View view) {
                super(view);
                item_checkbox = view.findViewById(R.id.item_checkbox);
                CheckBox_Rela = view.findViewById(R.id.select_checkbox);
                RadioBox_Rela = view.findViewById(R.id.select_radio);
                item_radio = view.findViewById(R.id.item_radio);

                // Each holder built for a radio list clears Item_text, so after submit the answer
                // text comes only from a radio click in this dialog.
                if (choice_type.equalsIgnoreCase("2")) {
                    Item_text = "";
                }

                item_radio.setOnClickListener(view1 -> {

                    try {
                        checked = false;
                        Item_text = "";
                        // Clears every preselected flag so onBindViewHolder stops replaying the
                        // earlier answer and checks rows by lastSelectedPosition instead.
                        for (int j = 0; j < dataList.size(); j++) {
                            if (dataList.get(j).isSelected()) {
                                dataList.get(j).setSelected(false);
                            }
                        }

                        lastSelectedPosition = getAdapterPosition();

                        if (dataList.get(lastSelectedPosition).getScore() != null && !dataList.get(lastSelectedPosition).getScore().equals("") && !dataList.get(lastSelectedPosition).getScore().equals("null")) {
                            // Score -1 is kept as -1; any other score becomes a percentage of the
                            // largest, so 3 out of a maximum of 4 gives 75, and a negative result
                            // is raised to 0.
                            radio_score_of_selected_item = Integer.parseInt(dataList.get(lastSelectedPosition).getScore());
                            if (Integer.parseInt(dataList.get(lastSelectedPosition).getScore()) == -1) {
                                radio_calculated_scores = (int) radio_score_of_selected_item;
                            } else {
                                radio_calculated_scores = (int) ((radio_score_of_selected_item / radio_maximum_scores) * 100);
                                if (radio_calculated_scores < 0) {
                                    radio_calculated_scores = 0;
                                }
                            }
                            Log.e("radio_calculated_scores", radio_calculated_scores + "");
                        }

                        // The picked choice is re-read from data_list at the question's row, using
                        // the adapter position as the choice index.
                        Item_text = data_list.get(List_item_position).getChoicedata().get(lastSelectedPosition).getName();
                        local_choice_arr.clear();
                        ChoiceHelperPojo choiceHelperPojo = new ChoiceHelperPojo();
                        choiceHelperPojo.setChoice_Id(data_list.get(List_item_position).getChoicedata().get(lastSelectedPosition).getId());
                        choiceHelperPojo.setCheckList_Id("");
                        choiceHelperPojo.setAssessmentId(data_list.get(List_item_position).getAssessmentId());
                        choiceHelperPojo.setQuestionId(data_list.get(List_item_position).getId());
                        choiceHelperPojo.setScore(String.valueOf(radio_calculated_scores));
                        choiceHelperPojo.setSelected(true);
                        local_choice_arr.add(choiceHelperPojo);

                        try {
                            // Redraws the list 100 ms later so the previously checked radio is
                            // cleared and only lastSelectedPosition stays checked.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            }, 100);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                Gson gson = new Gson();
                // Restores the checkbox state from the saved picks, matching each pick's item id
                // to a choice id without regard to case.
                String json = PreferenceHelper.CallSavedPreferences(PreferenceHelper.MultiChoice_Data, mActivity);
                Type type = new TypeToken<ArrayList<ChoiceHelperPojo>>() {
                }.getType();

                if (!json.equalsIgnoreCase("0")) {
                    ArrayList<ChoiceHelperPojo> savedPicks = gson.fromJson(json, type);
                    for (int i = 0; i < dataList.size(); i++) {
                        for (int j = 0; j < savedPicks.size(); j++) {
                            if (savedPicks.get(j).getItem_id().equalsIgnoreCase(dataList.get(i).getId())) {
                                itemStateArray.put(i, true);
                            }
                        }
                    }
                }
                item_checkbox.setOnClickListener(this);
            }


            /**
             * Sets the checkbox from itemStateArray each time the row is bound; positions never
             * set read as unchecked.
             */
            void bind(int position) {
                if (!itemStateArray.get(position, false)) {
                    item_checkbox.setChecked(false);
                } else {
                    item_checkbox.setChecked(true);
                }
            }

            /**
             * Toggles one checkbox: a check adds the choice to Multi_choice_arr, an uncheck
             * removes it, and each way Item_text is rebuilt from this question's picks.
             */
            @Override
            public void onClick(View view) {
                int adapterPosition = getAdapterPosition();
                // Clears this row's preselected flag so onBindViewHolder does not replay the click
                // again.
                for (int p = 0; p < dataList.size(); p++) {
                    if ((p == adapterPosition) && dataList.get(p).isSelected()) {
                        dataList.get(p).setSelected(false);
                    }
                }

                // no separator before the first selected item name
                String separator = "";
                if (!itemStateArray.get(adapterPosition, false)) {
                    item_checkbox.setChecked(true);
                    itemStateArray.put(adapterPosition, true);

                    ChoiceHelperPojo model = new ChoiceHelperPojo();
                    // The pick's choice id is set to the question id; the picked choice's own id
                    // goes into mId and item_id.
                    model.setChoice_Id(data_list.get(List_item_position).getId());
                    model.setCheckList_Id(data_list.get(List_item_position).getChecklistId());
                    model.setAssessmentId(data_list.get(List_item_position).getAssessmentId());
                    model.setQuestionId(data_list.get(List_item_position).getId());
                    model.setmId(dataList.get(adapterPosition).getId());
                    model.setItem_id(dataList.get(adapterPosition).getId());
                    model.setItem_name(dataList.get(adapterPosition).getName());
                    // The pick stores the running selected sum at click time; the dialog's submit
                    // stores the percentage in choice_helper_arr instead.
                    model.setScore(String.valueOf(multi_sum_of_all_selected_scores));
                    model.setSelected(true);

                    // Drops any earlier pick of the same choice so a re-check does not list it
                    // twice.
                    for (int n = 0; n < Multi_choice_arr.size(); n++) {
                        if (dataList.get(adapterPosition).getId().equals(Multi_choice_arr.get(n).getItem_id())) {
                            Multi_choice_arr.remove(n);
                        }
                    }

                    Multi_choice_arr.add(model);
                    multi_sb = new StringBuffer();
                    Item_text = "";
                    // Rebuilds Item_text from the names of all picks whose question id matches
                    // this choice's question id, joined by ", " in the order they were picked.
                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        try {
                            if (Multi_choice_arr.get(i).getQuestionId().equals(dataList.get(adapterPosition).getQuestionId())) {
                                multi_sb.append(separator);
                                multi_sb.append(Multi_choice_arr.get(i).getItem_name());
                                separator = ", ";

                                if (multi_sb.toString().length() > 2 &&
                                        multi_sb.toString().substring(0, multi_sb.toString().length() - 2).equals(",")) {
                                    Item_text = multi_sb.toString().substring(0, multi_sb.length() - 2);
                                } else {
                                    Item_text = multi_sb.toString();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Log.e("IF_Item_text", Item_text);
                } else {
                    item_checkbox.setChecked(false);
                    itemStateArray.put(adapterPosition, false);

                    multi_sb = new StringBuffer();
                    Item_text = "";
                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        // Removes the unchecked choice's pick by item id, comparing without regard
                        // to case after trimming the choice id.
                        if (Multi_choice_arr.get(i).getItem_id().equalsIgnoreCase(dataList.get(adapterPosition).getId().trim())) {
                            Multi_choice_arr.remove(i);
                        }
                    }

                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        try {
                            if (Multi_choice_arr.get(i).getQuestionId().equals(dataList.get(adapterPosition).getQuestionId())) {
                                multi_sb.append(separator);
                                multi_sb.append(Multi_choice_arr.get(i).getItem_name());
                                separator = ", ";
                                Item_text = multi_sb.toString().substring(0, multi_sb.toString().length() - 2).equals(",") ? multi_sb.toString().substring(0, multi_sb.length() - 2) : multi_sb.toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.e("ELSE_Item_text", Item_text);
                }
            }
        }
    }

    /**
     * Builds the submission JSON from the session ids, location, evaluator, narrative and all
     * answers, saves it to a file named from the user, ids and current time, and when store_in_db
     * is true also stores it as a database row and shows the confirmation.
     */
    public void ChecklistSubmission(boolean store_in_db) {
        String submittedOn = TimeUtils.getWebDate();
        JSONObject jsonObject = null;
        String file_name;
        long submissionKey = 0;
        try {
            jsonObject = new JSONObject();
            // Random 8-digit key from 10000000 to 99999999; a random value of 0.5 gives
            // floor(45000000) + 10000000 = 55000000.
            submissionKey = (long) ((Math.floor(Math.random() * 90000000)) + 10000000);
            // Spaces are removed from the user name; user "A B", user id 34, specialty 6 and
            // checklist 5 give a name like "a_AB_34_6_5_<millis>.json".
            file_name = "a_" + PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Name, mActivity).replaceAll(" ", "") +
                    "_" + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity) + "_" + speci_ID + "_" + Id + "_" + System.currentTimeMillis() + ".json";
            Log.e(TAG, "file_name---" + file_name);
            jsonObject.put("submissionKey", submissionKey);
            jsonObject.put("organizationId", Integer.parseInt(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity)));
            jsonObject.put("learnerId", Integer.parseInt(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity)));
            jsonObject.put("checklistId", Integer.parseInt(Id));
            jsonObject.put("specialtyId", Integer.parseInt(speci_ID));
            jsonObject.put("assessmentTypeId", Integer.parseInt(assessmentTypesId));
            jsonObject.put("rotationId", rotationId);
            jsonObject.put("sourceId", 5);
            jsonObject.put("latitude", String.valueOf(latitude));
            jsonObject.put("longitude", String.valueOf(longitude));
            jsonObject.put("evaluator", presenter_evaluator_name.getText().toString().trim());
            jsonObject.put("narrative", Present_voice_text.getText().toString().trim());
            jsonObject.put("os", "android");
            jsonObject.put("appVersion", getCurrentVersion());
            jsonObject.put("fileName", file_name);
            // submittedOn is sent empty; the computed time is stored as the database row's
            // observation date instead.
            jsonObject.put("submittedOn", "");


            JSONArray jsonArray = new JSONArray();

            try {
                if (QuestionsArrayList != null && QuestionsArrayList.size() > 0) {
                    JSONObject jsonbject;
                    for (int i = 0; i < QuestionsArrayList.size(); i++) {
                        // Yes/No answers come from the answer slots; choice-type answers are
                        // skipped here and taken from choice_helper_arr below.
                        if (!QuestionsArrayList.get(i).getQuestion_choice_type().equals("2") && !QuestionsArrayList.get(i).getQuestion_choice_type().equals("3")) {
                            jsonbject = new JSONObject();
                            // A question id or score that does not parse ends both loops through
                            // the catch below, and only the responses added before it are sent.
                            jsonbject.put("questionId", Integer.parseInt(QuestionsArrayList.get(i).getQuestion_Id()));
                            jsonbject.put("score", Integer.parseInt(QuestionsArrayList.get(i).getQuestion_score()));
                            jsonbject.put("responseText", QuestionsArrayList.get(i).getQuestion_result());
                            jsonArray.put(jsonbject);
                        }
                    }
                    if (choice_helper_arr != null && choice_helper_arr.size() > 0) {
                        for (int i = 0; i < choice_helper_arr.size(); i++) {
                            jsonbject = new JSONObject();
                            jsonbject.put("questionId", Integer.parseInt(choice_helper_arr.get(i).getQuestionId()));
                            jsonbject.put("score", Integer.parseInt(choice_helper_arr.get(i).getScore()));
                            jsonbject.put("responseText", choice_helper_arr.get(i).getResponseText());
                            jsonArray.put(jsonbject);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            jsonObject.put("response", jsonArray);

            Log.e(TAG, "ChecklistSubmissionPost request---- " + jsonObject.toString());

            String saved_json;

            // An existing file with this name is only read and logged, not overwritten; otherwise
            // the JSON is written to a new file.
            if (CompetencyApp.getInstance().isFilePresent(mActivity, file_name)) {
                saved_json = CompetencyApp.getInstance().read(mActivity, file_name);
                Log.e(TAG, "saved_json0----------\n" + saved_json);
            } else {
                boolean file_created = CompetencyApp.getInstance().create(mActivity, file_name, jsonObject.toString());
                Log.e(TAG, "file_created---" + file_created + "  file_name -- " + file_name);
            }


            if (store_in_db) {
                saveSubmitData = new ArrayList<SaveSubmitDataPojo>();
                SaveSubmitDataPojo dataPojo = new SaveSubmitDataPojo();
                // The row starts with status, file status and try count all "0", and is keyed by
                // the preceptor id for a preceptor or the learner id otherwise.
                dataPojo.setCheckListObservationDate(submittedOn);
                dataPojo.setCheckListStatus("0");
                dataPojo.setCheckSpecialistID(speci_ID);
                dataPojo.setCheckSpecialistName(speciName);
                dataPojo.setCheckID(Id);
                dataPojo.setCheckListName(Name);
                dataPojo.setCheckListQuestionResponse(jsonObject.toString());

                dataPojo.setBlobFileName(file_name);
                dataPojo.setBlobFileStatus("0");
                dataPojo.setTryCount("0");
                dataPojo.setSubmissionKey(String.valueOf(submissionKey));
                dataPojo.setLearnerEmail(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email, mActivity));
                dataPojo.setLearnerID(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                dataPojo.setLearnerName(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Name, mActivity));
                dataPojo.setOrganizationID(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity));

                saveSubmitData.add(dataPojo);
                if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor, mActivity)) {
                    dataBaseHelper.SaveSubmitData(saveSubmitData, PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_PreceptorId, mActivity));
                } else {
                    dataBaseHelper.SaveSubmitData(saveSubmitData, PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                }
                if (!Dialg_flag) {
                    Dialg_flag = true;
                    // The message depends on whether a connection is present at save time.
                    if (GlobalClass.isInternetPresent(mActivity)) {
                        DialogShow(getResources().getString(R.string.online_message));
                    } else {
                        DialogShow(getResources().getString(R.string.offline_message));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable confirmation; its OK button saves the specialty, rotation and a "DataSubmit"
     * marker to preferences, then opens PreceptorLearnersActivity in a fresh task for a preceptor
     * or goes back for a learner.
     */
    public void DialogShow(String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(PresentationActivity.this);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            PreferenceHelper.savePreferences(PreferenceHelper.Speciality_name, speciName, mActivity);
            PreferenceHelper.savePreferences(PreferenceHelper.Speciality_id, speci_ID, mActivity);
            PreferenceHelper.savePreferencesInt(PreferenceHelper.rotationId, rotationId, mActivity);
            PreferenceHelper.savePreferences(PreferenceHelper.PresenterSubmit, "DataSubmit", mActivity);
            if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor, mActivity)) {
                Intent intent = new Intent(mActivity, PreceptorLearnersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_back_left_to_right, R.anim.slide_back_right_to_left);
            } else {
                onBackPressed();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }


    /**
     * Reads the app's own version name from the package manager for the submission's appVersion
     * field.
     */
    private String getCurrentVersion() {
        PackageManager pm = mActivity.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo = pm.getPackageInfo(mActivity.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return pInfo.versionName;
    }


    /**
     * Fetches the checklist's questions with the saved bearer token, saves them to the database,
     * and rebuilds the answer slots and the question list from the reply.
     */
    public void Get_CheckList_Question_Service(String id) {
        GlobalClass.showProgressBar(mActivity);
        String url = GlobalClass.WEBSERVICE_URL + "Questions/checklistid?id=" + id;
        Log.e("urlA", url);
        try {
            RequestQueue mRequestQueue = Volley.newRequestQueue(mActivity);
            Request<String> stringRequest =
                    new StringRequest(Request.Method.GET, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        Log.e("Question_response", response);
                                        // data_list is replaced before parsing, so if parsing
                                        // fails partway the questions parsed so far are still
                                        // shown below.
                                        data_list = new ArrayList<>();
                                        JSONArray jsonArray = new JSONArray(response);
                                        CheckListQuestionResponse dataSets;
                                        CheckListQuestionChoiceResponse choiceResponse;
                                        GlobalClass.hideProgressBar(mActivity);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            dataSets = new CheckListQuestionResponse();
                                            // Values are turned into strings by concatenation, so
                                            // a number 3 becomes "3" and a JSON null becomes
                                            // "null".
                                            dataSets.setAssessmentId("" + jsonArray.getJSONObject(i).get("assessmentId"));
                                            dataSets.setChoiceType("" + jsonArray.getJSONObject(i).get("choiceType"));
                                            dataSets.setId("" + jsonArray.getJSONObject(i).get("id"));
                                            dataSets.setName("" + jsonArray.getJSONObject(i).get("name"));
                                            dataSets.setStaticCheckListId(Id);

                                            JSONArray obj_arr = jsonArray.getJSONObject(i).getJSONArray("choice");
                                            ArrayList<CheckListQuestionChoiceResponse> choice_arr = new ArrayList<>();
                                            for (int j = 0; j < obj_arr.length(); j++) {
                                                choiceResponse = new CheckListQuestionChoiceResponse();

                                                choiceResponse.setQuestionId(obj_arr.getJSONObject(j).getString("questionId"));
                                                choiceResponse.setScore(obj_arr.getJSONObject(j).getString("score"));
                                                choiceResponse.setSequence(obj_arr.getJSONObject(j).getString("sequence"));
                                                choiceResponse.setId(obj_arr.getJSONObject(j).getString("id"));
                                                choiceResponse.setName(obj_arr.getJSONObject(j).getString("name"));

                                                choice_arr.add(choiceResponse);
                                            }

                                            dataSets.setChoicedata(choice_arr);
                                            data_list.add(dataSets);
                                        }
                                        dataBaseHelper.SaveQuestionData(data_list, Id, PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        GlobalClass.hideProgressBar(mActivity);
                                    }
                                    // The answer slots are rebuilt as fresh "None" placeholders,
                                    // so any answer recorded against the cached list before the
                                    // reply arrives is replaced.
                                    QuestionsArrayList = new ArrayList<Questions_helper_pojo>();
                                    for (int i = 0; i < data_list.size(); i++) {
                                        Questions_helper_pojo questions_helper_pojo = new Questions_helper_pojo();
                                        questions_helper_pojo.setQuestion_choice_type(data_list.get(i).getChoiceType());
                                        questions_helper_pojo.setQuestion_result("None");

                                        QuestionsArrayList.add(questions_helper_pojo);
                                    }

                                    listQuestionsAdapter = new CheckListQuestionAdapter(data_list, mActivity);
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
                                    presentrecyclerView.setLayoutManager(mLayoutManager);
                                    presentrecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                                    presentrecyclerView.setAdapter(listQuestionsAdapter);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            GlobalClass.hideProgressBar(mActivity);
                            volleyError.printStackTrace();
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new HashMap<>();
                            // Each request reads the current login token from preferences.
                            headers.put("Authorization", "Bearer " + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
                            return headers;
                        }
                    };
            mRequestQueue.add(stringRequest);
            // Volley's DefaultRetryPolicy with a 10000 ms timeout, up to 20 retries and a backoff
            // multiplier of 1.0, so every retry keeps the same timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    20,
                    1.0F));
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


    //speech to text start
    private void startVoiceRecognitionActivity() {
        // Free-form speech recognition; the result arrives in onActivityResult under REQUEST_CODE.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice searching...");
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // The first, best-ranked match replaces the narrative text.
                if (!matches.isEmpty()) {
                    String search = matches.get(0);
                    Presenter_voice_sound.setEnabled(true);
                    Present_voice_text.setText(search);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //speech to text end


    private void showReadExternalStoragePermissionDeniedMessage() {
        Toast.makeText(this, R.string.read_external_storage_permission_denied_message, Toast.LENGTH_SHORT).show();
    }

    private void requestReadExternalStoragePermission() {
        // Asks for read-storage permission with request code 4009.
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                4009);
    }

    // ScreenShot
    @Override
    public void onScreenCaptured(String path) {
        // Offers to report the screenshot; choosing Report broadcasts its path and file name
        // locally as "screenshot_captured" and closes this screen.
        final String imagePath = path;
        final String imageName = new File(imagePath).getName();
        DialogFactory.getInstance().showAlertDialog(mActivity, "", 0,
                "Found Something?", "Report an Issue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSupportFragmentManager().findFragmentById(R.id.content_frame);

                        Intent intent = new Intent("screenshot_captured");
                        intent.putExtra("capturedPath", imagePath);
                        intent.putExtra("capturedName", imageName);
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                        dialog.dismiss();
                        finish();
                    }
                }, "Cancel", false);
    }

    @Override
    public void onScreenCapturedWithDeniedPermission() {
        Toast.makeText(mActivity,
                R.string.please_grant_read_external_storage_permission_for_screenshot_detection,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // While the QR panel is open, back only closes it and restores the checklist view, undoing
        // what generateQrCode changed; otherwise it leaves the screen.
        if (rl_qr_code.getVisibility() == View.VISIBLE) {
            rl_qr_code.setVisibility(View.GONE);
            presetation_title_qr.setVisibility(View.GONE);
            presenter_title.setVisibility(View.VISIBLE);
            Cancel.setText("Cancel");
            img_createQr.setVisibility(View.VISIBLE);
            img_download.setVisibility(View.GONE);
            img_share.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When TimeUtils.compareTwoTimeStamps gives more than 55 between now and the saved login
        // time, the stored email and password are sent to User_Login_First again.
        Timestamp currentTime = new Timestamp(System.currentTimeMillis());
        Timestamp loginTime = new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, mActivity));
        long difference = TimeUtils.compareTwoTimeStamps(currentTime, loginTime);
        if (difference > 55) {
            CompetencyApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, mActivity),
                    PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, mActivity));
        }
        // Screenshot detection runs only while the screen is resumed; onPause stops it.
        mShotWatch.startScreenshotDetection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mShotWatch.stopScreenshotDetection();
    }

    public Location getMyLocation() {
        return myLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        // A null location is ignored, so latitude and longitude keep their last values, which
        // ChecklistSubmission sends.
        if (location != null) {
            myLocation = location;
            latitude = myLocation.getLatitude();
            longitude = myLocation.getLongitude();

        }
    }
}
