/*
 * Lets the user answer the questions of one form category and stages the answers in private JSON
 * copies that go back to the app-wide response array only on save. setBodyUI reparses the app's
 * response and original arrays into jsonArrayTemp and jsonArrayTempOriginal, and
 * CheckListQuestionAdapter lists the category's questions. Control types 1, 2, 5 and 8 open an
 * in-layout choice panel run by ChoiceListAdapter. Types 3, 4, 6 and 7 embed inline fields through
 * CustomInputAdapter. All three adapters edit the activity's shared JSON fields. The panel's
 * submit and the inline watchers write into jsonArrayTemp, and btn_save hands jsonArrayTemp to the
 * app before finishing.
 */
package com.ems.competency.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.model.QuestionsHelperPojoNew;
import com.ems.competency.model.SaveSubmitDataPojo;
import com.ems.competency.model.SpecialityNameResponse;
import com.ems.competency.model.patientencounter.Category;
import com.ems.competency.model.patientencounter.FormQuestion;
import com.ems.competency.model.patientencounter.QuestionOption;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.DateFactory;
import com.ems.competency.utility.DividerItemDecoration;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.TimeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import androidx.core.view.MenuItemCompat;
import com.google.gson.reflect.TypeToken;
import com.android.volley.toolbox.Volley;

/**
 * Hosts both the question list and the choice panel in one layout and swaps visibility of
 * ll_patient_encounter and rl_searchencounter rather than opening dialogs. The activity is also
 * the click listener for btn_save and presetation_cancel.
 */
public class PatientEncounterActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = PatientEncounterActivity.class.getName();

    DataBaseHelper dataBaseHelper;

    RecyclerView dialog_recyclerView;

    CheckListQuestionAdapter listQuestionsAdapter;
    Activity mActivity;

    TextView presetation_title, presetation_cancel;

    public boolean Dialg_flag = false;

    /**
     * Item_text carries the current answer text from ChoiceListAdapter clicks to the panel's
     * submit handler, which shows it as the row subtitle. It holds a comma-joined list for
     * checkboxes and a single name for radios.
     */
    String Name = "", Id = "", speciName, speci_ID, model_name, model_Id = "", assessmentTypesId = "", Item_text = "";
    String checklistSubmissionHistoryId = "";
    RecyclerView presentrecyclerView;
    public LinearLayout ll_patient_encounter;
    public RelativeLayout rl_searchencounter;
    RelativeLayout Presenter_bottom_bar;
    TextView Presenter_bottom_textview;
    SpecialityNameResponse home_list_data;
    TextView btn_save;
    ArrayList<SaveSubmitDataPojo> saveSubmitData;
    ArrayList<QuestionsHelperPojoNew> questions_list;
    /**
     * Index of this category inside the top-level JSON arrays, read from the list_position extra
     * with 0 as the default. Every path into jsonArrayTemp and jsonArrayTempOriginal goes through
     * it.
     */
    int parent_position;

    LinearLayout ll_question;

    TextView question_title, no_result_found;

    /**
     * Static, so a single slot serves every instance of this class; each setBodyUI call replaces
     * it with a fresh copy of the app's original array.
     */
    public static JSONArray jsonArrayTempOriginal;
    public JSONArray jsonArrayTemp;
    /**
     * jsonArrayOriginal is this category's formQuestions from the original copy, and inline fields
     * read their text from it. The two Choice arrays hold the options of the question open in the
     * panel: jsonArrayChoiceOriginal is the full option set and jsonArrayChoiceRequire is the
     * staged answer.
     */
    JSONArray jsonArrayOriginal, jsonArrayChoiceOriginal, arr;
    /**
     * jsonArrayRequired is taken with optJSONArray from jsonArrayTemp, which returns the nested
     * array itself, so writes through it change jsonArrayTemp directly.
     */
    JSONArray jsonArrayRequired, jsonArrayChoiceRequire;

    Category category;

    private static final int REQUEST_CODE = 1234;

    private String newText = "";
    private String oldText = "";
    /**
     * Last query typed in the search view; the panel submit resets it to empty.
     */
    String searchQuery = "";
    MenuItem searchItem;
    boolean checked_once;

    /**
     * Row index of the question whose options are shown, set by InflateCustomInput and by
     * CustomChoiceDialog and handed to the option adapters.
     */
    int List_position;
    /**
     * Multi_choice_arr holds the options counted as chosen in the open panel and is the source for
     * the checkbox Item_text. local_choice_arr holds the single option picked by a radio click,
     * which replaces a type 8 question's option list on submit.
     */
    ArrayList<QuestionOption> Multi_choice_arr, local_choice_arr;

    /**
     * Reached by the search listener and onResume, which both check for null because it stays
     * unset until a panel is opened.
     */
    ChoiceListAdapter mChoiceListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState){
        // searchItem is assigned only in onCreateOptionsMenu, so nothing reached from setBodyUI
        // may touch it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_patientencounter);
        mActivity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        setBodyUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_search, menu);

        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setSubmitButtonEnabled(false);
        ImageView searchCloseIcon = searchView.findViewById(R.id.search_close_btn);
        searchCloseIcon.setImageResource(R.drawable.ic_close_white);
        EditText search_query = searchView.findViewById(R.id.search_src_text);
        search_query.setHint("Search..");
        search_query.setHintTextColor(Color.LTGRAY);
        search_query.setTextColor(getResources().getColor(R.color.white));
        searchView.clearFocus();
        search_query.clearFocus();
        AutoCompleteTextView searchTextView = searchView.findViewById(R.id.search_src_text);
        // Sets the cursor drawable through TextView's private mCursorDrawableRes field by
        // reflection. If the field is missing or inaccessible, the exception is only printed and
        // the default cursor stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView,R.drawable.color_cursor_white);
        }catch (Exception e){
            e.printStackTrace();
        }

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                getSupportActionBar();
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (PatientEncounterActivity.this.getSupportActionBar() != null) {
                    searchItem.setVisible(false);
                    no_result_found.setVisibility(View.GONE);
                    rl_searchencounter.setVisibility(View.GONE);
                    ll_question.setVisibility(View.GONE);
                    ll_patient_encounter.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                callSearch(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                callSearch(newText);
                return true;
            }

            public void callSearch(String query) {
                // The filter runs only when a panel adapter exists; before any panel is opened,
                // the query is just stored.
                searchQuery = query;
                if(mChoiceListAdapter!=null) {
                    mChoiceListAdapter.getFilter().filter(query);
                }
                Log.i("query", "" + query);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                searchItem.collapseActionView();
                searchItem.setVisible(false);
                no_result_found.setVisibility(View.GONE);
                rl_searchencounter.setVisibility(View.GONE);
                ll_question.setVisibility(View.GONE);
                ll_patient_encounter.setVisibility(View.VISIBLE);
                return true;
            case R.id.action_search:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Hides the bottom bar, which shows the stored user email, 4000 ms after the screen is built.
     * The Handler is created on the thread running setBodyUI, so the hide runs on the main thread.
     */
    private void HideBottomFields(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Presenter_bottom_bar.setVisibility(View.GONE);
            }
        }, 4000);
    }

    /**
     * Reads the category from the question_list extra, installs its questions as the app-wide
     * data_list_patient_encounter, makes private JSON copies and builds the question adapter. The
     * order matters: jsonArrayTemp, jsonArrayTempOriginal and parent_position must be set before
     * CheckListQuestionAdapter is constructed, because its constructor slices them by
     * parent_position.
     */
    private void setBodyUI(){

        presetation_title = findViewById(R.id.presetation_title);
        presetation_cancel = findViewById(R.id.presetation_cancel);
        presetation_cancel.setOnClickListener(this);

        dataBaseHelper = new DataBaseHelper(mActivity);

        rl_searchencounter = findViewById(R.id.rl_searchencounter);
        ll_patient_encounter = findViewById(R.id.ll_patient_encounter);
        Presenter_bottom_bar = findViewById(R.id.presenter_bottom_bar);

        presentrecyclerView = findViewById(R.id.presentation_recycler_view);
        btn_save = findViewById(R.id.btn_save);
        ll_question = findViewById(R.id.ll_question);
        question_title = findViewById(R.id.question_title);
        Presenter_bottom_textview = findViewById(R.id.presenter_bottom_textview);

        if (home_list_data != null) {
            Id = home_list_data.getId();
            Name = home_list_data.getName();
        }

        // Clearing first means a category with no questions shows an empty list instead of the
        // previous category's questions.
        CompetencyApp.getInstance().data_list_patient_encounter.clear();

        category = (Category) getIntent().getSerializableExtra("question_list");

        parent_position = getIntent().getIntExtra("list_position", 0);

        presetation_title.setText(category.getName());
        ArrayList<FormQuestion> arrayList = (ArrayList<FormQuestion>) category.getFormQuestions();

        if(arrayList.size()>0){
            CompetencyApp.getInstance().data_list_patient_encounter = arrayList;
        }

        // Round-tripping through toString builds independent copies, so edits here reach the app's
        // responseJsonArray only when Save assigns jsonArrayTemp. A parse failure is printed and
        // leaves the failing copy unset.
        try {
            jsonArrayTemp = new JSONArray(CompetencyApp.getInstance().responseJsonArray.toString());
            jsonArrayTempOriginal = new JSONArray(CompetencyApp.getInstance().originalJsonArray.toString());
        }catch (JSONException je){
            je.printStackTrace();
        }

        listQuestionsAdapter = new CheckListQuestionAdapter(CompetencyApp.getInstance().data_list_patient_encounter, mActivity);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        presentrecyclerView.setLayoutManager(mLayoutManager);
        presentrecyclerView.setItemAnimator(new DefaultItemAnimator());
        presentrecyclerView.setAdapter(listQuestionsAdapter);

        Presenter_bottom_textview.setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email, mActivity));

        btn_save.setOnClickListener(this);

        HideBottomFields();
    }

    /**
     * Renders an inline question (types 3, 4, 6 or 7) inside its row by giving the row's nested
     * RecyclerView a CustomInputAdapter over the question's options. Each bind of the row calls
     * this again, which is why the divider is added only when the view has none.
     */
    private void InflateCustomInput(String Question_name, List<QuestionOption> choice_data_list_history, int choice_type, int item_position, CheckListQuestionAdapter.MyViewHolder holder) {

        List_position = item_position;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0,0);

        holder.middle_recycler_view.setLayoutParams(params);
        holder.middle_recycler_view.invalidate();


        CustomInputAdapter mChoiceListAdapter = new CustomInputAdapter(choice_data_list_history, mActivity, choice_type, List_position);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        holder.middle_recycler_view.setLayoutManager(mLayoutManager);
        holder.middle_recycler_view.setItemAnimator(new DefaultItemAnimator());
        if (holder.middle_recycler_view.getItemDecorationCount() == 0)
            holder.middle_recycler_view.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayout.HORIZONTAL));
        holder.middle_recycler_view.setAdapter(mChoiceListAdapter);
    }



    /**
     * Opens the choice panel for a dropdown question: it shows the search bar, hides the question
     * list, loads the options into ChoiceListAdapter and wires the submit button. choice_type is 1
     * for checkboxes, 2 for single choice (question types 2 and 5 both arrive as 2) and 8 for
     * searched single choice. searchItem must already exist, so the options menu has to be created
     * first.
     */
    private void CustomChoiceDialog(String Question_name, List<QuestionOption> choice_data_list_history, int choice_type, int item_position, CheckListQuestionAdapter.MyViewHolder holder) {

        searchItem.setVisible(true);
        rl_searchencounter.setVisibility(View.VISIBLE);
        ll_patient_encounter.setVisibility(View.INVISIBLE);
        searchItem.expandActionView();

        // Hides the soft keyboard that expanding the search view can raise, so the option list
        // stays in view until the user taps the search field.
        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(searchItem.getActionView().getWindowToken(), 0);

        Multi_choice_arr = new ArrayList<>();
        local_choice_arr = new ArrayList<>();

        // The staged and full option arrays come from this question's slot in jsonArrayRequired
        // and jsonArrayOriginal. ChoiceListAdapter's click handlers read and rewrite these two
        // fields, so they must be set before the adapter is built.
        jsonArrayChoiceRequire = jsonArrayRequired.optJSONObject(item_position).optJSONArray("questionOptions");
        jsonArrayChoiceOriginal = jsonArrayOriginal.optJSONObject(item_position).optJSONArray("questionOptions");

        // Staged options without an other-option label seed Multi_choice_arr. A checkbox summary
        // built in this panel therefore continues from the answers saved earlier instead of
        // starting empty.
        Gson gson = new Gson();
        String json = jsonArrayRequired.optJSONObject(item_position).optJSONArray("questionOptions").toString();
        Type type = new TypeToken<ArrayList<QuestionOption>>(){}.getType();
        if(!json.isEmpty()){
            ArrayList<QuestionOption> arrList = gson.fromJson(json, type);

            if(arrList.size()>0) {
                for (int i = 0; i < arrList.size(); i++) {
                    if(GlobalClass.CheckStringNull(arrList.get(i).getOtherOptionLabel()).isEmpty()){
                        Multi_choice_arr.add(arrList.get(i));
                    }
                }
            }
        }

        dialog_recyclerView = findViewById(R.id.choice_recycler_view);
        no_result_found = findViewById(R.id.no_result_found);

        // Marks each passed option whose id appears among the answered options as selected; the
        // adapter's bind later turns that flag into a checked box or radio. For choice_type 2 the
        // inner loop stops at the first match, and for the other types it keeps scanning all
        // answered options.
        if(Multi_choice_arr.size()>0 && choice_data_list_history.size()>0) {
            for (int i = 0; i < choice_data_list_history.size(); i++) {
                for (int j = 0; j < Multi_choice_arr.size(); j++) {
                    if (choice_type == 2) {
                        if (Multi_choice_arr.get(j).getId().equals(choice_data_list_history.get(i).getId())) {
                            choice_data_list_history.get(i).setSelected(true);
                            break;
                        }
                    }else {
                        if (Multi_choice_arr.get(j).getId().equals(choice_data_list_history.get(i).getId())) {
                            choice_data_list_history.get(i).setSelected(true);
                        }
                    }
                }
            }
        }

        List_position = item_position;

        // Submit writes the staged option array into jsonArrayTemp as this question's
        // questionOptions, then closes the panel. It shows Item_text as the row subtitle, or hides
        // the subtitle when Item_text is empty. item_position and holder are captured from this
        // call, so the listener installed by the latest panel opening is the one that runs.
        findViewById(R.id.choice_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    jsonArrayTemp.optJSONObject(parent_position).optJSONArray("formQuestions").optJSONObject(item_position).remove("questionOptions");
                    jsonArrayTemp.optJSONObject(parent_position).optJSONArray("formQuestions").optJSONObject(item_position).put("questionOptions", jsonArrayChoiceRequire);
                }catch (JSONException je){
                    je.printStackTrace();
                }
                searchQuery = "";
                searchItem.collapseActionView();
                searchItem.setVisible(false);
                rl_searchencounter.setVisibility(View.GONE);
                ll_question.setVisibility(View.GONE);
                ll_patient_encounter.setVisibility(View.VISIBLE);

                if (!Item_text.isEmpty()) {
                    holder.Relat_sub_text.setVisibility(View.VISIBLE);
                    holder.Specilist_sub_text.setText(Item_text);
                } else {
                    holder.Relat_sub_text.setVisibility(View.GONE);
                }

                // For type 8 the row's option list is emptied and refilled from local_choice_arr,
                // so the question keeps only the picked diagnosis. If no radio was picked in this
                // panel, the list is left empty.
                if (choice_type == 8) {
                    choice_data_list_history.clear();
                    if (local_choice_arr != null && local_choice_arr.size() > 0) {
                        for (int i = 0; i < local_choice_arr.size(); i++) {
                            try {
                                choice_data_list_history.add(local_choice_arr.get(i));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // Type 8 starts with no rows until a search returns, so the no-result label is reused as a
        // search prompt.
        if(choice_type==8){
            no_result_found.setText("Please type your key for search");
            no_result_found.setVisibility(View.VISIBLE);
        }

        question_title.setText(Question_name);

        // A fresh adapter is built on each opening. It holds the same option objects as the
        // question, so selection flags set on them are shared with the question's list.
        mChoiceListAdapter = new ChoiceListAdapter(choice_data_list_history, mActivity, choice_type, List_position);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        dialog_recyclerView.setLayoutManager(mLayoutManager);
        dialog_recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (dialog_recyclerView.getItemDecorationCount() == 0)
            dialog_recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayout.VERTICAL));
        dialog_recyclerView.setAdapter(mChoiceListAdapter);
    }

    /**
     * Shows a message that the back key and outside taps cannot dismiss. Ok stores speciName,
     * speci_ID and the marker DataSubmit under the three preference keys shown.
     */
    public void DialogShow(String MSG) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(MSG);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                dialog.dismiss();
                PreferenceHelper.savePreferences(PreferenceHelper.Speciality_name, speciName, mActivity);
                PreferenceHelper.savePreferences(PreferenceHelper.Speciality_id, speci_ID, mActivity);
                PreferenceHelper.savePreferences(PreferenceHelper.PresenterSubmit, "DataSubmit", mActivity);

            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Lists the category's questions. Each row either opens the choice panel (types 1, 2, 5, 8) or
     * embeds inline inputs (types 3, 4, 6, 7), and dropdown rows show their current answer as a
     * subtitle.
     */
    public class CheckListQuestionAdapter extends RecyclerView.Adapter<CheckListQuestionAdapter.MyViewHolder> {

        private ArrayList<FormQuestion> dataList;

        Activity activity = null;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView Specilist_name, Specilist_sub_text, Yes, No;
            private ImageView DropDown;
            private LinearLayout ll_middle_present_recycler, tonggelButton;
            private RecyclerView middle_recycler_view;
            public RelativeLayout Relat_sub_text;

            public MyViewHolder(View view) {
                super(view);

                Specilist_name = (TextView) view.findViewById(R.id.item_specilist_text);
                Specilist_sub_text = (TextView) view.findViewById(R.id.item_specilist_sub_text);
                Yes = (TextView) view.findViewById(R.id.item_list_yes);
                No = (TextView) view.findViewById(R.id.item_list_no);
                DropDown = (ImageView) view.findViewById(R.id.item_specilist_dropdown);
                Relat_sub_text = view.findViewById(R.id.item_speci_sub_text);
                ll_middle_present_recycler = view.findViewById(R.id.ll_middle_present_recycler);
                middle_recycler_view = view.findViewById(R.id.middle_recycler_view);
                tonggelButton = view.findViewById(R.id.tonggelButton);

            }
        }

        /**
         * Slices this category's formQuestions out of both JSON copies into the activity fields
         * that every adapter here reads. It must run after setBodyUI has parsed those copies and
         * read parent_position.
         */
        public CheckListQuestionAdapter(ArrayList<FormQuestion> dataList, Activity activity) {

            this.dataList = dataList;
            this.activity = activity;

            jsonArrayOriginal = jsonArrayTempOriginal.optJSONObject(parent_position).optJSONArray("formQuestions");
            jsonArrayRequired = jsonArrayTemp.optJSONObject(parent_position).optJSONArray("formQuestions");
        }

        @Override
        public CheckListQuestionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specilist_general, parent, false);
            return new CheckListQuestionAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final CheckListQuestionAdapter.MyViewHolder holder, final int position) {
            FormQuestion model = dataList.get(position);
            final int choiceType = model.getControlType();

            // Mandatory questions get an asterisk appended through Html.fromHtml. The spanned text
            // is built for every row but used only when the question is mandatory.
            Spanned sp = Html.fromHtml(model.getName()+"<font color='#D85A4A'>*</font>");
            if(model.getIsMandatory()){
                holder.Specilist_name.setText(sp);
            }else {
                holder.Specilist_name.setText(model.getName());
            }

            // Dropdown types show the arrow and hide the inline area; inline types hide
            // tonggelButton and show the nested input list.
            if(choiceType==1 || choiceType==2 || choiceType==5 || choiceType==8){
                holder.Yes.setVisibility(View.GONE);
                holder.No.setVisibility(View.GONE);
                holder.DropDown.setVisibility(View.VISIBLE);
                holder.ll_middle_present_recycler.setVisibility(View.GONE);
            }else if(choiceType==3 || choiceType==4 || choiceType==6 || choiceType==7){
                holder.tonggelButton.setVisibility(View.GONE);
                holder.ll_middle_present_recycler.setVisibility(View.VISIBLE);

                // Inline rows show the category description in the shared ll_question header.
                // Every inline bind sets this same header, and it is hidden when the description
                // is empty.
                if (!GlobalClass.CheckStringNull(category.getDescription()).isEmpty()) {
                    ll_question.setVisibility(View.VISIBLE);
                    question_title.setText(category.getDescription());
                } else {
                    ll_question.setVisibility(View.GONE);
                }

                // Copy answered first options from the required array into the original one, matched by id
                for(int i=0;i<jsonArrayRequired.length();i++){
                    // The copy is needed because inline fields read their text from
                    // jsonArrayOriginal. Example: if a staged question's first option has id 12
                    // and a non-empty name, the original question whose single option also has id
                    // 12 gets the staged object, so the field shows the saved text.
                    if(jsonArrayRequired.optJSONObject(i).optJSONArray("questionOptions").length()>0
                            && !GlobalClass.CheckStringNull(jsonArrayRequired.optJSONObject(i).optJSONArray("questionOptions").optJSONObject(0).optString("name")).isEmpty()){
                        for(int j=0;j<jsonArrayOriginal.length();j++){
                            if(jsonArrayOriginal.optJSONObject(j).optJSONArray("questionOptions").length()==1 && jsonArrayOriginal.optJSONObject(j).optJSONArray("questionOptions").optJSONObject(0).optInt("id")==jsonArrayRequired.optJSONObject(i).optJSONArray("questionOptions").optJSONObject(0).optInt("id")){
                                jsonArrayOriginal.optJSONObject(j).optJSONArray("questionOptions").remove(0);
                                jsonArrayOriginal.optJSONObject(j).optJSONArray("questionOptions").put(jsonArrayRequired.optJSONObject(i).optJSONArray("questionOptions").optJSONObject(0));
                                break;
                            }
                        }
                    }
                }

                // Runs after the copy above, so the CustomInputAdapter constructor reads the
                // updated original options.
                InflateCustomInput(dataList.get(position).getName(), dataList.get(position).getQuestionOptions(), choiceType, position, holder);
            }

            // The arrow and the subtitle forward taps to the question name, so a single handler
            // decides which panel opens.
            holder.DropDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    holder.Specilist_name.performClick();
                }
            });

            holder.Relat_sub_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    holder.Specilist_name.performClick();
                }
            });

            holder.Specilist_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {

                    // Types 2 and 5 open a single-choice panel, type 1 a checkbox panel and type 8
                    // a searched single-choice panel. Inline types fall through with no effect.
                    if(dataList.get(position).getControlType()==2 || dataList.get(position).getControlType()==5){
                        ll_question.setVisibility(View.VISIBLE);
                        question_title.setText(dataList.get(position).getName());
                        CustomChoiceDialog(dataList.get(position).getName(), dataList.get(position).getQuestionOptions(), 2, position, holder);
                    }else if(dataList.get(position).getControlType()==1){
                        ll_question.setVisibility(View.VISIBLE);
                        question_title.setText(dataList.get(position).getName());
                        CustomChoiceDialog(dataList.get(position).getName(), dataList.get(position).getQuestionOptions(), 1, position, holder);
                    }else if(dataList.get(position).getControlType()==8){
                        ll_question.setVisibility(View.VISIBLE);
                        question_title.setText(dataList.get(position).getName());
                        CustomChoiceDialog(dataList.get(position).getName(), dataList.get(position).getQuestionOptions(), 8, position, holder);
                    }
                }
            });

            // Builds the subtitle for types 1, 2 and 5 from the staged answers in
            // jsonArrayRequired. Options with no other-option label are collected. A labelled
            // option instead replaces the option with the same id in jsonArrayOriginal, so the
            // panel's free-text row shows the saved text. Type 8 subtitles are set only by the
            // panel submit.
            try {
                if (dataList.get(position).getControlType()==2 || dataList.get(position).getControlType()==5 || dataList.get(position).getControlType()==1) {
                    List<QuestionOption> list = new ArrayList<>();
                    JSONArray optionsOriginal = jsonArrayOriginal.optJSONObject(position).optJSONArray("questionOptions");
                    JSONArray optionsRequired = jsonArrayRequired.optJSONObject(position).optJSONArray("questionOptions");

                    Gson gson = new Gson();
                    String json = optionsRequired.toString();
                    Type type = new TypeToken<ArrayList<QuestionOption>>(){}.getType();
                    if(!json.isEmpty()){
                        ArrayList<QuestionOption> arrList = gson.fromJson(json, type);

                        if(arrList.size()>0) {
                            for (int i = 0; i < arrList.size(); i++) {
                                if(GlobalClass.CheckStringNull(arrList.get(i).getOtherOptionLabel()).isEmpty()){
                                    list.add(arrList.get(i));
                                }else{
                                    if(optionsOriginal.length()>0){
                                        for(int j=0;j<optionsOriginal.length();j++){
                                            if(optionsOriginal.optJSONObject(j).optInt("id")==arrList.get(i).getId()){
                                                // remove then put appends the staged object, so the
                                                // replaced option moves to the end of the original
                                                // options array.
                                                optionsOriginal.remove(j);
                                                optionsOriginal.put(optionsRequired.get(i));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Example for type 1 with collected names A and B: the buffer grows to A and
                    // then A, B, and the subtitle ends as A, B. For types 2 and 5 each pass
                    // overwrites the subtitle, so the last collected name shows. With nothing
                    // collected, the subtitle's visibility is left as the recycled holder had it.
                    StringBuffer multi_sb = new StringBuffer();
                    String comma = "";
                    if(list.size()>0) {
                        for (int j = 0; j < list.size(); j++) {
                            if (dataList.get(position).getControlType() == 1) {
                                holder.Relat_sub_text.setVisibility(View.VISIBLE);
                                multi_sb.append(comma);
                                multi_sb.append(list.get(j).getName());
                                comma = ", ";

                                holder.Specilist_sub_text.setText(multi_sb.toString().length() > 2 && multi_sb.toString().substring(0, multi_sb.toString().length() - 2).equals(",") ?
                                        multi_sb.toString().substring(0, multi_sb.length() - 2) : multi_sb.toString());

                            } else if (dataList.get(position).getControlType() == 2 || dataList.get(position).getControlType() == 5) {
                                holder.Relat_sub_text.setVisibility(View.VISIBLE);
                                holder.Specilist_sub_text.setText(list.get(j).getName());
                            }
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }

    /**
     * Shows one question's options as checkboxes (type 1) or radios (types 2 and 8), filtered by
     * the search view. dataList keeps the full list and dataListFilterd the visible rows.
     * RecyclerView positions are mapped back to dataList with indexOf, except for type 8, where
     * the visible rows are server results and the position is used directly.
     */
    public class ChoiceListAdapter extends RecyclerView.Adapter<ChoiceListAdapter.MyViewHolder> implements Filterable {

        Activity activity = null;
        private List<QuestionOption> dataList = new ArrayList<>();
        private List<QuestionOption> dataListFilterd = new ArrayList<>();
        /**
         * Checked state keyed by dataList index for checkboxes, kept apart from the views so
         * recycled holders get the right state through bind.
         */
        SparseBooleanArray itemStateArray= new SparseBooleanArray();
        boolean checked = false;
        StringBuffer multi_sb = new StringBuffer();
        /**
         * Adapter position of the last radio clicked, or -1 before any click. Unselected radios
         * are drawn checked only when their position equals it.
         */
        private int lastSelectedPosition = -1;
        private int List_item_position;
        int choice_type;
        /**
         * Self-reference handed to getDiagnosisSearch from inside the anonymous Filter, where this
         * would mean the Filter.
         */
        ChoiceListAdapter adapter = this;

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            AppCompatCheckBox item_checkbox;
            AppCompatRadioButton item_radio;

            RelativeLayout CheckBox_Rela, RadioBox_Rela;
            LinearLayout ll_input;
            EditText input_other_text;
            TextView item_other, item_radio_signoff, item_check_signoff, item_other_signoff;

            public MyViewHolder(View view) {
                super(view);
                item_checkbox = (AppCompatCheckBox) view.findViewById(R.id.item_checkbox);
                CheckBox_Rela = (RelativeLayout) view.findViewById(R.id.select_checkbox);
                RadioBox_Rela = (RelativeLayout) view.findViewById(R.id.select_radio);
                ll_input = (LinearLayout) view.findViewById(R.id.ll_input);
                item_radio = (AppCompatRadioButton) view.findViewById(R.id.item_radio);
                input_other_text = (EditText)view.findViewById(R.id.input_other_text);
                item_other = (TextView)view.findViewById(R.id.item_other);
                item_radio_signoff = (TextView)view.findViewById(R.id.item_radio_signoff);
                item_check_signoff = (TextView)view.findViewById(R.id.item_check_signoff);
                item_other_signoff = (TextView)view.findViewById(R.id.item_other_signoff);

                // A radio click clears every option's selected flag, so the delayed click
                // scheduled in onBindViewHolder is not scheduled again on the next bind. The
                // picked name and id are read by idx from the app-wide question list. For type 8
                // that list holds the latest search results, which is why the raw adapter position
                // is used.
                item_radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            checked = false;
                            Item_text = "";
                            for (int i = 0; i < dataList.size(); i++) {
                                if (dataList.get(i).isSelected()) {
                                    dataList.get(i).setSelected(false);
                                }
                            }
                            lastSelectedPosition = getAdapterPosition();
                            int idx = choice_type == 8 ? lastSelectedPosition : dataList.indexOf(dataListFilterd.get(lastSelectedPosition));
                            Item_text =
                                    CompetencyApp.getInstance().data_list_patient_encounter.get(List_item_position).getQuestionOptions().get(idx).getName();
                            int id =
                                    CompetencyApp.getInstance().data_list_patient_encounter.get(List_item_position).getQuestionOptions().get(idx).getId();

                            try {
                                // The rebind is posted 100 ms later, after this handler returns,
                                // so every row redraws its radio from the new
                                // lastSelectedPosition.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        notifyDataSetChanged();
                                    }
                                }, 100);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // The staged answer is rebuilt from scratch, so after a radio click it
                            // holds only the clicked option.
                            jsonArrayChoiceRequire = new JSONArray();

                            // For type 8, the first stored option serves as the container: its id
                            // and name are overwritten with the searched diagnosis. The question
                            // therefore keeps a single option slot whatever the search returned.
                            if (choice_type == 8) {
                                jsonArrayChoiceOriginal.optJSONObject(0).remove("id");
                                jsonArrayChoiceOriginal.optJSONObject(0).put("id", id);
                                jsonArrayChoiceOriginal.optJSONObject(0).remove("name");
                                jsonArrayChoiceOriginal.optJSONObject(0).put("name", Item_text);
                                jsonArrayChoiceRequire.put(jsonArrayChoiceOriginal.optJSONObject(0));
                            } else {
                                jsonArrayChoiceRequire.put(jsonArrayChoiceOriginal.optJSONObject(idx));
                            }

                            // The picked option is parsed from jsonArrayChoiceOriginal at idx,
                            // flagged selected and kept as the sole entry of local_choice_arr for
                            // the type 8 submit.
                            local_choice_arr.clear();
                            QuestionOption dataObj2 = new QuestionOption();
                            Gson gson = new Gson();
                            String json = jsonArrayChoiceOriginal.optJSONObject(idx).toString();
                            Type type = new TypeToken<QuestionOption>(){}.getType();
                            if(!json.isEmpty()){
                                dataObj2 = gson.fromJson(json, type);
                            }
                            dataObj2.setSelected(true);
                            local_choice_arr.add(dataObj2);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                // When a holder is created, checkbox state is restored from the staged answers.
                // Each dataList option whose id is staged and that has no other-option label is
                // marked in itemStateArray. This scan runs once per holder, not once per bind.
                Gson gson = new Gson();
                String json = jsonArrayChoiceRequire.toString();
                Type type = new TypeToken<ArrayList<QuestionOption>>(){}.getType();
                if(!json.isEmpty()){
                    ArrayList<QuestionOption> arrList = gson.fromJson(json, type);

                    for(int i=0;i<dataList.size();i++){
                        for(int j=0;j<arrList.size();j++){
                            if(arrList.get(j).getId().equals(dataList.get(i).getId())){
                                if(GlobalClass.CheckStringNull(arrList.get(j).getOtherOptionLabel()).isEmpty()){
                                    itemStateArray.put(i, true);
                                }
                            }
                        }
                    }
                }

                item_checkbox.setOnClickListener(this);
            }

            /**
             * Applies the stored state for a dataList index; an index never stored reads as
             * unchecked.
             */
            void bind(int position){
                if(itemStateArray.get(position, false)) {
                    item_checkbox.setChecked(true);
                }
                else {
                    item_checkbox.setChecked(false);
                }
            }

            @Override
            public void onClick(View view) {
                int pos = dataList.indexOf(dataListFilterd.get(getAdapterPosition()));

                for(int i=0;i<dataList.size();i++){
                    if(i==pos){
                        if(dataList.get(i).isSelected()){
                            dataList.get(i).setSelected(false);
                        }
                    }
                }

                //  Check if an item is checked to perform some additional tasks
                if(!itemStateArray.get(pos, false)){
                    item_checkbox.setChecked(true);
                    itemStateArray.put(pos, true);  /*setting the checked item as true in itemStateArray*/

                    // The staged copy comes from jsonArrayChoiceOriginal at the same index pos, so
                    // the option order there must match dataList.
                    QuestionOption dataObj1 = new QuestionOption();
                    Gson gson = new Gson();
                    String json = jsonArrayChoiceOriginal.optJSONObject(pos).toString();
                    Type type = new TypeToken<QuestionOption>(){}.getType();
                    if(!json.isEmpty()){
                        dataObj1 = gson.fromJson(json, type);
                    }
                    dataObj1.setSelected(true);

                    for(int i=0;i<Multi_choice_arr.size();i++){
                        if(dataList.get(pos).getId().equals(Multi_choice_arr.get(i).getId())){
                            Multi_choice_arr.remove(i);
                            break;
                        }
                    }

                    Multi_choice_arr.add(dataObj1);

                    // Example with Multi_choice_arr names A then B: after the first pass Item_text
                    // is A, and after the second it is A, B. The substring test drops the last two
                    // characters only when everything before them is a single comma.
                    multi_sb = new StringBuffer();
                    String comma = "";
                    Item_text = "";
                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        multi_sb.append(comma);
                        multi_sb.append(Multi_choice_arr.get(i).getName());
                        if (multi_sb.toString().length()>2 && multi_sb.toString().substring(0, multi_sb.toString().length() - 2).equals(",")) {
                            Item_text = multi_sb.toString().substring(0, multi_sb.length() - 2);
                        } else {
                            Item_text = multi_sb.toString();
                        }
                        comma = ", ";
                    }

                    Log.e("IF_Item_text", Item_text);

                    // Any staged entry with this id is removed before the original is appended, so
                    // each option appears at most once in the staged array.
                    if(jsonArrayChoiceRequire.length()>0) {
                        for (int k = 0; k < jsonArrayChoiceRequire.length(); k++) {
                            if (jsonArrayChoiceRequire.optJSONObject(k).optInt("id") == dataList.get(pos).getId()) {
                                jsonArrayChoiceRequire.remove(k);
                                break;
                            }
                        }
                    }

                    jsonArrayChoiceRequire.put(jsonArrayChoiceOriginal.optJSONObject(pos));
                }
                else {
                    item_checkbox.setChecked(false);
                    itemStateArray.put(pos, false);  /*setting the unchecked item  as false in itemStateArray*/

                    if (jsonArrayChoiceRequire.length() > 0) {
                        for (int j = 0; j < jsonArrayChoiceRequire.length(); j++) {
                            if (jsonArrayChoiceRequire.optJSONObject(j).optInt("id") == dataList.get(pos).getId()) {
                                jsonArrayChoiceRequire.remove(j);
                                break;
                            }
                        }
                    }

                    // Item_text is rebuilt from the remaining choices. When none remain the loop
                    // does not run and Item_text stays empty, which hides the row subtitle on
                    // submit.
                    multi_sb = new StringBuffer();
                    String comma = "";
                    Item_text = "";

                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        if (Multi_choice_arr.get(i).getId().equals(dataList.get(pos).getId())) {
                            Multi_choice_arr.remove(i);
                            break;
                        }
                    }

                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        multi_sb.append(comma);
                        multi_sb.append(Multi_choice_arr.get(i).getName());
                        Item_text = multi_sb.toString().length() > 2 && multi_sb.toString().substring(0, multi_sb.toString().length() - 2).equals(",") ?
                                multi_sb.toString().substring(0, multi_sb.length() - 2) : multi_sb.toString();
                        comma = ", ";
                    }

                    Log.e("ELSE_Item_text", Item_text);
                }
            }
        }

        /**
         * Keeps the same option objects in two lists. dataList stays complete, while
         * dataListFilterd is cleared and refilled by the filter or by search results, so filtering
         * does not lose options.
         */
        public ChoiceListAdapter(List<QuestionOption> questionOptionsList, Activity activity, int choice_type, int position) {

            for(int i=0;i<questionOptionsList.size();i++){
                dataList.add(questionOptionsList.get(i));
            }

            dataListFilterd.addAll(questionOptionsList);
            this.activity = activity;
            this.choice_type = choice_type;
            this.List_item_position = position;
        }

        @Override
        public ChoiceListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
            return new ChoiceListAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ChoiceListAdapter.MyViewHolder holder, final int position) {

            QuestionOption model = dataListFilterd.get(position);
            final int idx = choice_type == 8 ? position : dataList.indexOf(model);

            String Signoff_text = null;
            // A signed-off option shows its stored signedOffDate, converted by DateFactory when it
            // contains a T, after the prefix Signed off: . With no date stored it shows the
            // add_signoff string instead. Any exception leaves Signoff_text null.
            try {
                if (GlobalClass.CheckBooleanNull(model.getIsSignedOff())) {
                    Signoff_text = GlobalClass.CheckStringNull(jsonArrayChoiceOriginal.optJSONObject(idx).optString("signedOffDate"));
                    if (Signoff_text.contains("T")) {
                        Signoff_text = DateFactory.getInstance().getConvertedDate4(Signoff_text);
                    }
                    if (Signoff_text.isEmpty()) {
                        Signoff_text = activity.getResources().getString(R.string.add_signoff);
                    } else {
                        Signoff_text = "Signed off: " + Signoff_text;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // All three sign-off labels are reset first because a recycled holder may still show
            // another option's label.
            holder.item_check_signoff.setVisibility(View.GONE);
            holder.item_radio_signoff.setVisibility(View.GONE);
            holder.item_other_signoff.setVisibility(View.GONE);

            if(choice_type==1){
                holder.CheckBox_Rela.setVisibility(View.VISIBLE);
                holder.RadioBox_Rela.setVisibility(View.GONE);
                holder.ll_input.setVisibility(View.GONE);

                // An option with an other-option label is drawn as a free-text row instead of a
                // checkbox.
                if (!GlobalClass.CheckStringNull(model.getOtherOptionLabel()).isEmpty()) {
                    holder.CheckBox_Rela.setVisibility(View.GONE);
                    holder.RadioBox_Rela.setVisibility(View.GONE);
                    holder.ll_input.setVisibility(View.VISIBLE);
                    holder.item_other.setText(model.getOtherOptionLabel());

                    if (GlobalClass.CheckBooleanNull(model.getIsSignedOff())) {
                        holder.item_other_signoff.setVisibility(View.VISIBLE);
                        holder.item_other_signoff.setText(Signoff_text);
                    }
                } else {
                    holder.item_checkbox.setText(model.getName());

                    if (GlobalClass.CheckBooleanNull(model.getIsSignedOff())) {
                        holder.item_check_signoff.setVisibility(View.VISIBLE);
                        holder.item_check_signoff.setText(Signoff_text);
                    }
                }

                // A preselected checkbox is replayed as a real click 20 ms later. Its state is
                // forced to unchecked, so onClick takes the checking branch and stages the option
                // in Multi_choice_arr and jsonArrayChoiceRequire; that click also clears the
                // selected flag, so later binds do not repeat it. A saved answer thus counts
                // toward Item_text as soon as the panel opens.
                if(model.isSelected()){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            itemStateArray.put(idx, false);
                            holder.item_checkbox.performClick();
                        }
                    }, 20);
                }
                holder.bind(idx);

            }else if(choice_type==2 || choice_type==8){
                holder.RadioBox_Rela.setVisibility(View.VISIBLE);
                holder.CheckBox_Rela.setVisibility(View.GONE);
                holder.ll_input.setVisibility(View.GONE);

                // A radio option with an empty name is drawn as the free-text row, labelled with
                // its other-option label.
                if (!GlobalClass.CheckStringNull(model.getName()).isEmpty()) {

                    if(GlobalClass.CheckBooleanNull(model.getIsSignedOff())){
                        holder.item_radio_signoff.setVisibility(View.VISIBLE);
                        holder.item_radio_signoff.setText(Signoff_text);
                    }
                    holder.item_radio.setText(model.getName());
                } else {
                    holder.CheckBox_Rela.setVisibility(View.GONE);
                    holder.RadioBox_Rela.setVisibility(View.GONE);
                    holder.ll_input.setVisibility(View.VISIBLE);

                    if (GlobalClass.CheckBooleanNull(model.getIsSignedOff())) {
                        holder.item_other_signoff.setVisibility(View.VISIBLE);
                    }
                    holder.item_other.setText(model.getOtherOptionLabel());
                }

                // A preselected radio is checked at once and clicked 100 ms later, so the click
                // handler stages it and sets Item_text as if the user had picked it.
                if (model.isSelected()) {
                    checked = true;
                    holder.item_radio.setChecked(true);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            holder.item_radio.performClick();
                        }
                    }, 100);
                } else {
                    holder.item_radio.setChecked(lastSelectedPosition == position ? true : false);
                }
            }

            // Each sign-off label opens PatientAddSignOffActivity with the category index,
            // question index and this option's idx as extras.
            holder.item_other_signoff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, PatientAddSignOffActivity.class);
                    intent.putExtra("parent_position", parent_position);
                    intent.putExtra("child_position", List_item_position);
                    intent.putExtra("item_position", idx);
                    startActivity(intent);
                }
            });

            holder.item_radio_signoff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, PatientAddSignOffActivity.class);
                    intent.putExtra("parent_position", parent_position);
                    intent.putExtra("child_position", List_item_position);
                    intent.putExtra("item_position", idx);
                    startActivity(intent);
                }
            });

            holder.item_check_signoff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, PatientAddSignOffActivity.class);
                    intent.putExtra("parent_position", parent_position);
                    intent.putExtra("child_position", List_item_position);
                    intent.putExtra("item_position", idx);
                    startActivity(intent);
                }
            });

            // Free-text rows mirror their text into the option's name in jsonArrayChoiceOriginal.
            // The previous watcher is kept in the view's tag and removed before a new one is
            // added; without that, a recycled EditText would update several options at once.
            if(holder.ll_input.getVisibility()==View.VISIBLE){

                if (!GlobalClass.CheckStringNull(model.getOtherOptionLabel()).isEmpty()) {
                    holder.input_other_text.setText(GlobalClass.CheckStringNull(jsonArrayChoiceOriginal.optJSONObject(idx).optString("name")));

                    if (holder.input_other_text.getTag() instanceof TextWatcher) {
                        holder.input_other_text.removeTextChangedListener((TextWatcher) holder.input_other_text.getTag());
                    }

                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            try {
                                // Clearing the text unstages the option by id and drops its name,
                                // since put with a null value removes the key in this JSON API.
                                // Non-empty text stores the name and restages the option once,
                                // again matched by id.
                                if (TextUtils.isEmpty(s)) {
                                    if (jsonArrayChoiceRequire.length() > 0) {
                                        for (int i = 0; i < jsonArrayChoiceRequire.length(); i++) {
                                            if (jsonArrayChoiceRequire.optJSONObject(i).optInt("id") == dataListFilterd.get(position).getId()) {
                                                jsonArrayChoiceRequire.remove(i);
                                                break;
                                            }
                                        }
                                    }

                                    jsonArrayChoiceOriginal.optJSONObject(idx).remove("name");
                                    jsonArrayChoiceOriginal.optJSONObject(idx).put("name", null);
                                } else {
                                    String Other_text = String.valueOf(s);

                                    jsonArrayChoiceOriginal.optJSONObject(idx).remove("name");
                                    jsonArrayChoiceOriginal.optJSONObject(idx).put("name", Other_text);

                                    if (jsonArrayChoiceRequire.length() > 0) {
                                        for (int i = 0; i < jsonArrayChoiceRequire.length(); i++) {
                                            if (jsonArrayChoiceRequire.optJSONObject(i).optInt("id") == dataListFilterd.get(position).getId()) {
                                                jsonArrayChoiceRequire.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                    jsonArrayChoiceRequire.put(jsonArrayChoiceOriginal.optJSONObject(idx));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    holder.input_other_text.addTextChangedListener(textWatcher);
                    holder.input_other_text.setTag(textWatcher);
                }
            }
        }

        @Override
        public int getItemCount() {

            return dataListFilterd.size();
        }

        @Override
        public android.widget.Filter getFilter() {
            return new android.widget.Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String charString = constraint.toString();

                    FilterResults filterResults = new FilterResults();
                    if(choice_type == 8 && charString.length()>1){
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getDiagnosisSearch(List_item_position,charString, adapter);
                            }
                        });
                    }else{
                        ArrayList<QuestionOption> filterList = new ArrayList<>();
                        if (charString.isEmpty()) {
                            filterList = (ArrayList<QuestionOption>) dataList;
                        } else {

                            for (QuestionOption row : dataList) {
                                if (GlobalClass.CheckStringNull(row.getName()).toLowerCase().contains(charString.toLowerCase())) {
                                    filterList.add(row);
                                }
                            }
                        }
                        filterResults.values = filterList;
                        filterResults.count = filterList.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    dataListFilterd.clear();
                    if(choice_type != 8) {
                        if (((ArrayList<QuestionOption>) results.values).size() == 0) {
                            no_result_found.setVisibility(View.VISIBLE);
                        }else{
                            no_result_found.setVisibility(View.GONE);
                        }
                        dataListFilterd.addAll((ArrayList<QuestionOption>) results.values);
                    }
                    notifyDataSetChanged();
                }
            };
        }
    }

    /**
     * Asks the diagnosis service for entries starting with text in the logged-in organisation and
     * makes them the panel's rows. The results replace both the adapter's visible rows and the
     * question's options in the app-wide list, so radio clicks, which read the latter by position,
     * pick the entry that is shown. The progress bar shown here is hidden in both listeners.
     */
    public void getDiagnosisSearch(final int List_item_position,final String text, final ChoiceListAdapter adapter) {

        GlobalClass.showProgressBar(mActivity);

        // The query text goes through Uri.encode, so spaces and symbols in it keep the URL intact;
        // the organisation id is inserted as stored.
        final String urlA = GlobalClass.WEBSERVICE_URL+"diagnosis/diagnosisbystarttext?orgId="+PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity)+
                "&text="+Uri.encode(text);

        Log.e("urlA", urlA);


        try {

            // A new queue is created for each search and stopped in both the success and the error
            // listener, so no queue outlives its request.
            RequestQueue requestQueue = Volley.newRequestQueue(mActivity);
            Request<String> request = new StringRequest(Request.Method.GET, urlA, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        Log.e(TAG, "getDiagnosisSearch---" + response);

                        JSONArray responseJSONArray = new JSONArray(response);
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<QuestionOption>>(){}.getType();
                        // The response is parsed twice, so the adapter and the app-wide question
                        // hold separate list objects with the same content.
                        adapter.dataListFilterd =  gson.fromJson(responseJSONArray.toString(), listType);;
                        CompetencyApp.getInstance().data_list_patient_encounter.get(List_item_position).setQuestionOptions(gson.fromJson(responseJSONArray.toString(), listType));

                        // With no results, the label switches from the search prompt to the
                        // no_result_found string.
                        if (adapter.dataListFilterd.size() > 0) {
                            no_result_found.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            no_result_found.setText(getText(R.string.no_result_found));
                            no_result_found.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception je) {
                        je.printStackTrace();
                    }

                    GlobalClass.hideProgressBar(mActivity);
                    requestQueue.stop();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    GlobalClass.hideProgressBar(mActivity);
                    error.printStackTrace();
                    requestQueue.stop();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Sends the stored login token as a bearer token in the Authorization header.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
                    return headers;
                }
            };

            requestQueue.add(request);
            // 10000 ms initial timeout, up to 20 retries, default backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(10000,
                    20,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Renders the inline fields of one question (types 3, 4, 6, 7), one row per option. Each edit
     * is written to three places: the option's name in jsonArrayInputOriginal, the question's
     * questionOptions in jsonArrayRequired and the question's slot in jsonArrayTemp.
     */
    public class CustomInputAdapter extends RecyclerView.Adapter<CustomInputAdapter.MyViewHolder> {

        private List<QuestionOption> dataList = new ArrayList<>();
        Activity activity = null;
        private int List_item_position;
        private int lastSelectedPosition = -1;
        /**
         * List_item_position_new and item_position record which question and option opened the
         * date picker, because the single startDate listener serves every row.
         */
        int choice_type, List_item_position_new, item_position;

        /**
         * This question's option arrays from jsonArrayOriginal and jsonArrayRequired, taken once
         * in the constructor.
         */
        JSONArray jsonArrayInputOriginal;
        JSONArray jsonArrayInputRequired;


        /**
         * Looks up every field that any of the four layouts may hold. Views absent from the
         * inflated layout stay null, so each bind branch uses only its own layout's fields.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            EditText input_number_text, present_voice_text;
            TextView item_specilist_text;
            RelativeLayout rl_calendar;
            AutoCompleteTextView presenter_evaluator_name;
            AppCompatAutoCompleteTextView presenter_dob;


            public MyViewHolder(View view) {
                super(view);

                input_number_text = view.findViewById(R.id.input_number_text);
                item_specilist_text = view.findViewById(R.id.item_specilist_text);
                presenter_evaluator_name = view.findViewById(R.id.presenter_evaluator_name);
                presenter_dob = view.findViewById(R.id.presenter_dob);
                present_voice_text = view.findViewById(R.id.present_voice_text);
                rl_calendar = view.findViewById(R.id.rl_calendar);
            }
        }

        /**
         * One calendar per adapter; the picker opens at the last chosen date, or the current date
         * before any choice.
         */
        private Calendar myCalendar = Calendar.getInstance();

        private DatePickerDialog.OnDateSetListener startDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateStartDate();

            }
        };

        /**
         * Writes the chosen date as MM/dd/yyyy in Locale.US into the recorded option of
         * jsonArrayOriginal, which is the same array object as jsonArrayInputOriginal for this
         * question, and then rebinds. On rebind, setText runs while the previous watcher is still
         * attached, so that watcher copies the date into jsonArrayRequired and jsonArrayTemp.
         */
        private void updateStartDate() {

            try {
                String myFormat = "MM/dd/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                jsonArrayOriginal.optJSONObject(List_item_position_new).optJSONArray("questionOptions").optJSONObject(item_position).remove("name");
                jsonArrayOriginal.optJSONObject(List_item_position_new).optJSONArray("questionOptions").optJSONObject(item_position).put("name", sdf.format(myCalendar.getTime()));
                notifyDataSetChanged();
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        /**
         * position is the question's row index in this category. Both arrays are looked up by it,
         * so it must follow the order of jsonArrayRequired and jsonArrayOriginal.
         */
        public CustomInputAdapter(List<QuestionOption> questionOptionsList, Activity activity, int choice_type, int position) {

            this.dataList = questionOptionsList;
            this.activity = activity;
            this.choice_type = choice_type;
            this.List_item_position = position;

            jsonArrayInputRequired = jsonArrayRequired.optJSONObject(position).optJSONArray("questionOptions");
            jsonArrayInputOriginal = jsonArrayOriginal.optJSONObject(List_item_position).optJSONArray("questionOptions");
        }

        @Override
        public CustomInputAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The layout depends on choice_type and any other type leaves itemView null. The
            // caller here builds this adapter only for types 3, 4, 6 and 7, the four that have a
            // layout.
            View itemView = null;
            if(choice_type==3){
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_name, parent, false);
            }
            if(choice_type==4){
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_input, parent, false);
            }
            if(choice_type==6){
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_comments, parent, false);
            }
            if(choice_type==7){
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dob, parent, false);
            }
            return new CustomInputAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final CustomInputAdapter.MyViewHolder holder, final int position) {

            QuestionOption model = dataList.get(position);

            // Type 3 fills the name field from the stored option name, detaches the previous
            // watcher kept in the tag and attaches a new one. Types 4, 6 and 7 repeat this pattern
            // with their own fields.
            if(choice_type==3){
                holder.item_specilist_text.setVisibility(View.GONE);
                holder.presenter_evaluator_name.setText(GlobalClass.CheckStringNull(jsonArrayInputOriginal.optJSONObject(position).optString("name")));

                if (holder.presenter_evaluator_name.getTag() instanceof TextWatcher) {
                    holder.presenter_evaluator_name.removeTextChangedListener((TextWatcher) holder.presenter_evaluator_name.getTag());
                }

                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        try {
                            // Empty text unstages the option by id from jsonArrayInputRequired and
                            // clears its name. Non-empty text stores the name and makes the whole
                            // original option array the question's staged options. Either way, the
                            // question's slot in jsonArrayTemp then points at
                            // jsonArrayInputOriginal, so Save picks up the edit.
                            if (TextUtils.isEmpty(s)) {
                                if (jsonArrayInputRequired.length() > 0) {
                                    for (int i = 0; i < jsonArrayInputRequired.length(); i++) {
                                        if (jsonArrayInputRequired.optJSONObject(i).optInt("id") == model.getId()) {
                                            jsonArrayInputRequired.remove(i);
                                            break;
                                        }
                                    }
                                }

                                jsonArrayInputOriginal.optJSONObject(position).remove("name");
                                jsonArrayInputOriginal.optJSONObject(position).put("name", null);
                            } else {
                                String Input_Name_text = String.valueOf(s);

                                jsonArrayInputOriginal.optJSONObject(position).remove("name");
                                jsonArrayInputOriginal.optJSONObject(position).put("name", Input_Name_text);

                                // Putting jsonArrayInputOriginal itself into jsonArrayRequired
                                // means later edits to that array show there without another copy.
                                jsonArrayRequired.optJSONObject(List_item_position).remove("questionOptions");
                                jsonArrayRequired.optJSONObject(List_item_position).put("questionOptions", jsonArrayInputOriginal);
                            }

                            jsonArrayTemp.optJSONObject(parent_position).optJSONArray("formQuestions").optJSONObject(List_item_position).remove("questionOptions");
                            jsonArrayTemp.optJSONObject(parent_position).optJSONArray("formQuestions").optJSONObject(List_item_position).put("questionOptions", jsonArrayInputOriginal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                holder.presenter_evaluator_name.addTextChangedListener(textWatcher);
                holder.presenter_evaluator_name.setTag(textWatcher);

            }else if(choice_type==4){
                // Type 4 keeps its value in input_number_text and follows the same steps as type
                // 3.
                holder.item_specilist_text.setVisibility(View.GONE);
                holder.input_number_text.setText(GlobalClass.CheckStringNull(jsonArrayInputOriginal.optJSONObject(position).optString("name")));

                if (holder.input_number_text.getTag() instanceof TextWatcher) {
                    holder.input_number_text.removeTextChangedListener((TextWatcher) holder.input_number_text.getTag());
                }

                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        try {
                            if (TextUtils.isEmpty(s)) {
                                if (jsonArrayInputRequired.length() > 0) {
                                    for (int i = 0; i < jsonArrayInputRequired.length(); i++) {
                                        if (jsonArrayInputRequired.optJSONObject(i).optInt("id") == model.getId()) {
                                            jsonArrayInputRequired.remove(i);
                                            break;
                                        }
                                    }
                                }

                                jsonArrayInputOriginal.optJSONObject(position).remove("name");
                                jsonArrayInputOriginal.optJSONObject(position).put("name", null);
                            } else {
                                String Input_Number_text = String.valueOf(s);

                                jsonArrayInputOriginal.optJSONObject(position).remove("name");
                                jsonArrayInputOriginal.optJSONObject(position).put("name", Input_Number_text);

                                jsonArrayRequired.optJSONObject(List_item_position).remove("questionOptions");
                                jsonArrayRequired.optJSONObject(List_item_position).put("questionOptions", jsonArrayInputOriginal);

                            }

                            jsonArrayTemp.optJSONObject(parent_position).optJSONArray("formQuestions").optJSONObject(List_item_position).remove("questionOptions");
                            jsonArrayTemp.optJSONObject(parent_position).optJSONArray("formQuestions").optJSONObject(List_item_position).put("questionOptions", jsonArrayInputOriginal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                holder.input_number_text.addTextChangedListener(textWatcher);
                holder.input_number_text.setTag(textWatcher);

            }else if(choice_type==6){
                // Type 6 keeps its comment in present_voice_text and follows the same steps as
                // type 3.
                holder.item_specilist_text.setVisibility(View.GONE);
                holder.present_voice_text.setText(GlobalClass.CheckStringNull(jsonArrayInputOriginal.optJSONObject(position).optString("name")));

                if (holder.present_voice_text.getTag() instanceof TextWatcher) {
                    holder.present_voice_text.removeTextChangedListener((TextWatcher) holder.present_voice_text.getTag());
                }

                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        try {
                            if (TextUtils.isEmpty(s)) {
                                if (jsonArrayInputRequired.length() > 0) {
                                    for (int i = 0; i < jsonArrayInputRequired.length(); i++) {
                                        if (jsonArrayInputRequired.optJSONObject(i).optInt("id") == model.getId()) {
                                            jsonArrayInputRequired.remove(i);
                                            break;
                                        }
                                    }
                                }

                                jsonArrayInputOriginal.optJSONObject(position).remove("name");
                                jsonArrayInputOriginal.optJSONObject(position).put("name", null);
                            } else {
                                String Comment_text = String.valueOf(s);

                                jsonArrayInputOriginal.optJSONObject(position).remove("name");
                                jsonArrayInputOriginal.optJSONObject(position).put("name", Comment_text);

                                jsonArrayRequired.optJSONObject(List_item_position).remove("questionOptions");
                                jsonArrayRequired.optJSONObject(List_item_position).put("questionOptions", jsonArrayInputOriginal);

                            }
                            jsonArrayTemp.optJSONObject(parent_position).optJSONArray("formQuestions").optJSONObject(List_item_position).remove("questionOptions");
                            jsonArrayTemp.optJSONObject(parent_position).optJSONArray("formQuestions").optJSONObject(List_item_position).put("questionOptions", jsonArrayInputOriginal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                holder.present_voice_text.addTextChangedListener(textWatcher);
                holder.present_voice_text.setTag(textWatcher);

            }else if(choice_type==7){

                // Type 7 shows the stored date text, which can also be typed into; its watcher
                // follows the type 3 steps.
                holder.presenter_dob.setText(GlobalClass.CheckStringNull(jsonArrayInputOriginal.optJSONObject(position).optString("name")));

                if (holder.presenter_dob.getTag() instanceof TextWatcher) {
                    holder.presenter_dob.removeTextChangedListener((TextWatcher) holder.presenter_dob.getTag());
                }

                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        try {
                            if (TextUtils.isEmpty(s)) {
                                if (jsonArrayInputRequired.length() > 0) {
                                    for (int i = 0; i < jsonArrayInputRequired.length(); i++) {
                                        if (jsonArrayInputRequired.optJSONObject(i).optInt("id") == model.getId()) {
                                            jsonArrayInputRequired.remove(i);
                                            break;
                                        }
                                    }
                                }

                                jsonArrayInputOriginal.optJSONObject(position).remove("name");
                                jsonArrayInputOriginal.optJSONObject(position).put("name", null);
                            } else {
                                String DOB_text = String.valueOf(s);

                                jsonArrayInputOriginal.optJSONObject(position).remove("name");
                                jsonArrayInputOriginal.optJSONObject(position).put("name", DOB_text);

                                jsonArrayRequired.optJSONObject(List_item_position).remove("questionOptions");
                                jsonArrayRequired.optJSONObject(List_item_position).put("questionOptions", jsonArrayInputOriginal);

                            }
                            jsonArrayTemp.optJSONObject(parent_position).optJSONArray("formQuestions").optJSONObject(List_item_position).remove("questionOptions");
                            jsonArrayTemp.optJSONObject(parent_position).optJSONArray("formQuestions").optJSONObject(List_item_position).put("questionOptions", jsonArrayInputOriginal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                holder.presenter_dob.addTextChangedListener(textWatcher);
                holder.presenter_dob.setTag(textWatcher);

                // Tapping the date text forwards to the calendar area, so both open the same
                // picker.
                holder.presenter_dob.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.rl_calendar.performClick();
                    }
                });

                holder.rl_calendar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row and question are recorded before the dialog opens because
                        // onDateSet has no way to tell which row opened it.
                        item_position = position;
                        List_item_position_new = List_item_position;
                        new DatePickerDialog(activity, startDate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });

            }
        }

        @Override
        public int getItemCount() {

            return dataList.size();
        }

    }

    @Override
    public void onBackPressed() {
       if(rl_searchencounter.getVisibility()==View.VISIBLE){
            rl_searchencounter.setVisibility(View.GONE);
            ll_question.setVisibility(View.GONE);
            ll_patient_encounter.setVisibility(View.VISIBLE);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.btn_save:

                // Only the first question's control type decides whether the staged formQuestions
                // replace those in jsonArrayTemp, so the list must hold at least one question
                // here. Example: if question 0 is type 4, the whole jsonArrayRequired is put in.
                // Dropdown answers were already written into jsonArrayTemp by the panel submit.
                int choice_type = CompetencyApp.getInstance().data_list_patient_encounter.get(0).getControlType();
                if(choice_type==3 || choice_type==4 || choice_type==6 || choice_type==7) {
                    try {
                        jsonArrayTemp.optJSONObject(parent_position).remove("formQuestions");
                        jsonArrayTemp.optJSONObject(parent_position).put("formQuestions", jsonArrayRequired);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }

                // The app-level reference now points at this activity's copy, so later readers of
                // responseJsonArray see these answers.
                CompetencyApp.getInstance().responseJsonArray = jsonArrayTemp;

                finish();

                break;

            case R.id.presetation_cancel:
                finish();
                break;
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        try {
            Timestamp end_time = new Timestamp(System.currentTimeMillis());
            Timestamp start_time = new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, mActivity));
            long minutes = TimeUtils.compareTwoTimeStamps(end_time, start_time);

            if (minutes > 55) {
                CompetencyApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, mActivity),
                        PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, mActivity));
            }

            if(rl_searchencounter!=null && rl_searchencounter.getVisibility()==View.VISIBLE && mChoiceListAdapter!=null) {
                mChoiceListAdapter.notifyDataSetChanged();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
