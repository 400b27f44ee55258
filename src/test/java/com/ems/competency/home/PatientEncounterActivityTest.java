/*
 * Robolectric tests that fill in a new patient encounter one category at a time, save each
 * category, and then check what reaches the test server and what is kept in the app's response
 * JSON. Each category screen is opened from the categories screen. It is saved with btn_save or
 * dropped with presetation_cancel, and then the test returns with EncounterScreens.backTo. The
 * first test posts the whole encounter and compares its answer map. The second test reads
 * CompetencyApp's responseJsonArray through recorded() to check which options were kept when
 * options were picked inside a searched list and when one was signed off.
 */
package com.ems.competency.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The qualifiers give a tall 400dp by 1600dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PatientEncounterActivityTest {

    @Test
    public void everyControlTypeIsSentAsAnsweredAndCancelDropsTheAnswers() {
        PatientECategoriesActivity categories = EncounterScreens.newEncounter(
                EncounterScreens.openLog(EncounterScreens.POSTING_LEARNER), "QA", 2024, 5, 6);

        PatientEncounterActivity patient = EncounterScreens.openCategory(categories, "Patient");
        EncounterScreens.choose(patient, "Setting", "Outpatient");
        EncounterScreens.choose(patient, "Age group", "Adult");
        type(patient, "Patient age", R.id.input_number_text, "34");
        EncounterScreens.pickDate(EncounterScreens.question(patient, "Date of admission").findViewById(R.id.presenter_dob), 2024, 5, 1);
        assertEquals("Outpatient", EncounterScreens.chosen(patient, "Setting"));
        assertEquals("Adult", EncounterScreens.chosen(patient, "Age group"));
        // Saving first and then going back leaves the categories screen in front, ready for the
        // next openCategory call.
        patient.findViewById(R.id.btn_save).performClick();
        EncounterScreens.backTo(categories);

        PatientEncounterActivity diagnosis = EncounterScreens.openCategory(categories, "Diagnosis");
        // The option list opens before searching, so that options can be read from the
        // RecyclerView it returns.
        RecyclerView options = EncounterScreens.openOptions(diagnosis, "Primary diagnosis");
        EncounterScreens.search(diagnosis, "pn");
        TestSupport.waitFor(() -> EncounterScreens.column(options, R.id.item_radio).contains("Pneumonia"));
        EncounterScreens.search(diagnosis, "p"); // one letter searches nothing: the list empties
        // The test first waits for the adapter to report zero items, then idles, and only then
        // reads the rows, so no stale "Pneumonia" row is still laid out.
        TestSupport.waitFor(() -> options.getAdapter().getItemCount() == 0);
        TestSupport.idle(0);
        assertEquals(List.of(), EncounterScreens.column(options, R.id.item_radio));
        // Searching "pn" again must bring Pneumonia back after the empty one-letter search.
        EncounterScreens.search(diagnosis, "pn");
        TestSupport.waitFor(() -> EncounterScreens.column(options, R.id.item_radio).contains("Pneumonia"));
        EncounterScreens.tapOption(diagnosis, "Pneumonia");
        // choice_submit closes the list, and the 200 ms idle lets the chosen text reach the
        // question before it is read.
        diagnosis.findViewById(R.id.choice_submit).performClick();
        TestSupport.idle(200);
        assertEquals("Pneumonia", EncounterScreens.chosen(diagnosis, "Primary diagnosis"));
        type(diagnosis, "Chief complaint", R.id.presenter_evaluator_name, "Cough");
        diagnosis.findViewById(R.id.btn_save).performClick();
        EncounterScreens.backTo(categories);

        PatientEncounterActivity procedures = EncounterScreens.openCategory(categories, "Procedures");
        // Two options are chosen on a multi-choice question, and the chosen text joins them with
        // ", " in the order they were picked.
        EncounterScreens.choose(procedures, "Procedures performed", "IV line", "ECG");
        assertEquals("IV line, ECG", EncounterScreens.chosen(procedures, "Procedures performed"));
        procedures.findViewById(R.id.btn_save).performClick();
        EncounterScreens.backTo(categories);

        PatientEncounterActivity reflection = EncounterScreens.openCategory(categories, "Reflection");
        type(reflection, "Comments", R.id.present_voice_text, "Went well");
        reflection.findViewById(R.id.presetation_cancel).performClick();
        EncounterScreens.backTo(categories);

        // The server may already hold encounters, so the test counts them first, waits for the
        // count to grow, and takes the last one as the encounter just sent.
        int before = TestSupport.server().getEncounters().size();
        categories.findViewById(R.id.presetation_save).performClick();
        TestSupport.waitFor(() -> TestSupport.server().getEncounters().size() > before);
        List<JsonObject> all = TestSupport.server().getEncounters();
        JsonObject sent = all.get(all.size() - 1);
        assertEquals("QA", sent.get("patientInitials").getAsString());
        assertEquals("2024-05-06T00:00:00", sent.get("encounterDate").getAsString());
        // The keys are subCategoryId values and the values are subCategoryOption strings, with
        // both maps sorted by TreeMap. Picked choice options are sent as "true", the number and
        // text answers as typed, the date with a time of 00:00:00, and the option from the
        // searched Primary diagnosis list as the text "6051" under 7016.
        Map<Integer, String> expected = new TreeMap<>(Map.of(6012, "true", 6022, "true", 6031, "34",
                6041, "2024-05-01T00:00:00", 7016, "6051", 6061, "Cough", 6071, "true", 6073, "true"));
        assertEquals(expected, answers(sent));
    }

    @Test
    public void theOptionPickedInASearchedListIsTheOneRecordedAndSignedOff() throws Exception {
        PatientECategoriesActivity categories = EncounterScreens.newEncounter(
                EncounterScreens.openLog(TestSupport.LEARNER), "SR", 2024, 5, 8);

        PatientEncounterActivity patient = EncounterScreens.openCategory(categories, "Patient");
        RecyclerView settings = EncounterScreens.openOptions(patient, "Setting");
        EncounterScreens.search(patient, "emer");
        // The search "emer" narrows the Setting list to exactly one row.
        assertEquals(List.of("Emergency department"), EncounterScreens.column(settings, R.id.item_radio));
        EncounterScreens.tapOption(patient, "Emergency department");
        patient.findViewById(R.id.choice_submit).performClick();
        TestSupport.idle(200);
        assertEquals("Emergency department", EncounterScreens.chosen(patient, "Setting"));
        patient.findViewById(R.id.btn_save).performClick();
        EncounterScreens.backTo(categories);

        PatientEncounterActivity procedures = EncounterScreens.openCategory(categories, "Procedures");
        EncounterScreens.openOptions(procedures, "Procedures performed");
        EncounterScreens.search(procedures, "ecg");
        // ECG is not picked yet, and its sign-off link is hidden.
        assertEquals(View.GONE, signOffLink(procedures, "ECG").getVisibility());
        EncounterScreens.tapOption(procedures, "ECG");
        // ECG stays picked when the list is searched again for "blood".
        EncounterScreens.search(procedures, "blood");
        EncounterScreens.tapOption(procedures, "Blood draw");
        signOffLink(procedures, "Blood draw").performClick();
        // Clicking the link opens the sign-off screen, where initials "HN" and a date are entered
        // before Continue.
        PatientAddSignOffActivity signOff = TestSupport.follow(procedures, PatientAddSignOffActivity.class).get();
        ((TextView) signOff.findViewById(R.id.et_patient_initial)).setText("HN");
        EncounterScreens.pickDate(signOff.findViewById(R.id.presenter_dob), 2024, 5, 8);
        signOff.findViewById(R.id.btn_continue).performClick();
        EncounterScreens.backTo(procedures);
        // An empty search brings back the full list, so the rows for both Blood draw and IV line
        // are shown again.
        EncounterScreens.search(procedures, "");
        assertEquals("Signed off: 05/08/2024", signOffLink(procedures, "Blood draw").getText().toString());
        assertEquals("Add sign-off", signOffLink(procedures, "IV line").getText().toString());
        procedures.findViewById(R.id.choice_submit).performClick();
        TestSupport.idle(200);
        // The chosen text lists ECG and Blood draw, the two options picked across two different
        // searches.
        assertEquals("ECG, Blood draw", EncounterScreens.chosen(procedures, "Procedures performed"));
        procedures.findViewById(R.id.btn_save).performClick();
        EncounterScreens.backTo(categories);

        // For category 0, question 0, only the option picked through search is kept. For the
        // Procedures question at (2, 0), the kept options are the two picked ones, and only the
        // signed-off one carries initials and a date.
        assertEquals(List.of("6013"), recorded(0, 0));
        assertEquals(List.of("6073", "6072 HN 05/08/2024"), recorded(2, 0));
    }

    /** The options kept for a question of a category (with sign-off initials and date), as Submit sends them. */
    static List<String> recorded(int category, int question) throws JSONException {
        // The indexes are positions in responseJsonArray and in each formQuestions array, not ids.
        // A missing key makes getJSONObject or getJSONArray throw JSONException.
        JSONArray options = CompetencyApp.getInstance().responseJsonArray.getJSONObject(category)
                .getJSONArray("formQuestions").getJSONObject(question).getJSONArray("questionOptions");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < options.length(); i++) {
            JSONObject o = options.getJSONObject(i);
            // optString turns both an absent signedOffDate and a JSON null into "null", which
            // leaves the bare id, for example "6073". A signed-off option gives id, initials and
            // date joined by spaces, for example "6072 HN 05/08/2024".
            out.add(o.getInt("id") + (o.optString("signedOffDate", "null").equals("null") ? ""
                    : " " + o.getString("signOffInitials") + " " + o.getString("signedOffDate")));
        }
        return out;
    }

    /** The sign-off link under an option of the open option list. */
    static TextView signOffLink(PatientEncounterActivity questions, String option) {
        // The link is looked up in the option view's parent, which is the row that holds both the
        // option and its sign-off link.
        return ((View) EncounterScreens.option(questions, option).getParent()).findViewById(R.id.item_check_signoff);
    }

    /**
     * Builds the posted answers as a map from subCategoryId to subCategoryOption. If one id
     * appears twice, put keeps the later value, and an entry without either field throws.
     */
    static Map<Integer, String> answers(JsonObject encounter) {
        Map<Integer, String> out = new TreeMap<>();
        for (JsonElement a : encounter.getAsJsonArray("patientEncounterLearnerResponse")) {
            out.put(a.getAsJsonObject().get("subCategoryId").getAsInt(), a.getAsJsonObject().get("subCategoryOption").getAsString());
        }
        return out;
    }

    /**
     * Sets the text of one field inside a question's view, found by the question's label, then
     * lets TestSupport.idle(0) run before the caller continues.
     */
    private static void type(PatientEncounterActivity questions, String question, int field, String text) {
        ((TextView) EncounterScreens.question(questions, question).findViewById(field)).setText(text);
        TestSupport.idle(0);
    }
}
