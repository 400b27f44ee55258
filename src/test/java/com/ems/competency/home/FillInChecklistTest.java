/*
 * Robolectric tests that log a learner in, open a named checklist on PresentationActivity and
 * answer it through the LearnerScreens helpers, then press save and read the dialog each press
 * raises. Save reports the first unmet rule in order: unanswered questions, then the voice
 * comment, then the evaluator name, and only then the submission. What was submitted is checked by
 * reading back the one "a_*.json" file the screen writes to its files directory and comparing its
 * "response" array as compact JSON text. assertAnswer reads one row's Yes/No backgrounds and
 * chosen text, and question builds stored questions for the offline case.
 */
package com.ems.competency.home;

import static com.ems.competency.TestSupport.dialogMessage;
import static com.ems.competency.TestSupport.runUntil;
import static com.ems.competency.home.LearnerScreens.choose;
import static com.ems.competency.home.LearnerScreens.item;
import static com.ems.competency.home.LearnerScreens.logInToHome;
import static com.ems.competency.home.LearnerScreens.openChecklist;
import static com.ems.competency.home.LearnerScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.model.CheckListQuestionChoiceResponse;
import com.ems.competency.model.CheckListQuestionResponse;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.PreferenceHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Filling in a checklist (PresentationActivity): answers on their rows, evaluator suggestions, validation. */
@RunWith(RobolectricTestRunner.class)
public class FillInChecklistTest {

    @After
    public void close() {
        // Runs after every test, whether it passed or failed.
        TestSupport.closeAll();
    }

    @Test
    public void answersShowOnTheirRowsAndSaveChecksEachField() throws Exception {
        PresentationActivity checklist = openChecklist(logInToHome(), "Physical Examination").get();
        RecyclerView questions = checklist.findViewById(R.id.presentation_recycler_view);
        assertEquals("Physical Examination", TestSupport.text(checklist, R.id.presetation_title));
        // Four rows: rows 0 and 1 answer with Yes/No buttons, rows 2 and 3 with choices.
        assertEquals(4, questions.getAdapter().getItemCount());

        // Nothing is answered yet, so the first rule fails before the comment or name are looked
        // at.
        checklist.findViewById(R.id.presetation_save).performClick();
        assertEquals("Please respond to all questions.", dialogMessage());

        item(questions, 0).findViewById(R.id.item_list_yes).performClick();
        item(questions, 1).findViewById(R.id.item_list_no).performClick();
        // Yes selected uses selected_back and No selected uses selected_no_back; an unselected
        // button keeps normal_back.
        assertAnswer(questions, 0, R.drawable.selected_back, R.drawable.normal_back, null);
        assertAnswer(questions, 1, R.drawable.normal_back, R.drawable.selected_no_back, null);
        // Passing 0 for both backgrounds skips the background check, since choice rows are not
        // judged by the Yes/No buttons.
        choose(questions, 2, "Meets expectations");
        assertAnswer(questions, 2, 0, 0, "Meets expectations");
        // Several picks on one row are shown joined by ", " in the order given.
        choose(questions, 3, "Cardiovascular", "Abdominal");
        assertAnswer(questions, 3, 0, 0, "Cardiovascular, Abdominal");
        // Choosing again on a single-choice row replaces the earlier answer instead of adding to
        // it.
        choose(questions, 2, "Exceeds expectations");
        assertAnswer(questions, 2, 0, 0, "Exceeds expectations");

        // All four rows are answered now, so save moves on to the voice comment, then the
        // evaluator name.
        checklist.findViewById(R.id.presetation_save).performClick();
        assertEquals("Add your voice comment.", dialogMessage());
        type(checklist, R.id.present_voice_text, "Thorough and careful.");
        checklist.findViewById(R.id.presetation_save).performClick();
        assertEquals("Enter evaluator name.", dialogMessage());
        type(checklist, R.id.presenter_evaluator_name, "Dr Lee Brown");
        checklist.findViewById(R.id.presetation_save).performClick();
        assertEquals("The checklist has been submitted.", dialogMessage());
        // Yes 100 / No 0 unless the choice is scored -1; one choice: its share of the best; several: of all
        assertEquals("[{\"questionId\":511,\"score\":100,\"responseText\":\"YES\"},{\"questionId\":512,\"score\":-1,\"responseText\":\"NO\"},"
                + "{\"questionId\":514,\"score\":50,\"responseText\":\"Cardiovascular, Abdominal\"},"
                + "{\"questionId\":513,\"score\":100,\"responseText\":\"Exceeds expectations\"}]", savedResponse(checklist));
    }

    @Test
    public void choicesScoredMinusOneAreSentAsMinusOne() throws Exception {
        PresentationActivity checklist = openChecklist(logInToHome(), "Mid-Rotation Review").get();
        RecyclerView questions = checklist.findViewById(R.id.presentation_recycler_view);
        choose(questions, 0, "Below expected");
        choose(questions, 1, "Not observed");
        choose(questions, 2, "Communication", "Documentation");
        type(checklist, R.id.present_voice_text, "Keeps improving.");
        type(checklist, R.id.presenter_evaluator_name, "Dr Lee Brown");
        checklist.findViewById(R.id.presetation_save).performClick();
        // A pick scored 0 is sent as 0, not dropped or turned into -1, while the two picks on
        // question 523 come out as -1 with their text still joined by ", ".
        assertEquals("[{\"questionId\":521,\"score\":0,\"responseText\":\"Below expected\"},{\"questionId\":522,\"score\":-1,\"responseText\":\"Not observed\"},"
                + "{\"questionId\":523,\"score\":-1,\"responseText\":\"Communication, Documentation\"}]", savedResponse(checklist));
    }

    @Test
    public void aChoiceScoredNullCanBePickedAndAnEmptyMultipleChoiceStaysUnanswered() {
        ActivityController<HomeActivity> home = logInToHome();
        // the checklist as its download keeps it when the server sends a score as null
        new DataBaseHelper(home.get()).SaveQuestionData(new ArrayList<>(List.of(
                question("591", "2", "Fair:null", "Good:100"),
                question("592", "3", "Cardiovascular:50", "Respiratory:50"),
                question("593", "3", "Chart:50", "Model:50"))),
                "32", PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, home.get()));
        // Goes offline before opening, so the questions just stored for checklist 32 are what the
        // screen has to work with.
        LearnerScreens.setOnline(false);
        PresentationActivity checklist = openChecklist(home, "Physical Examination").get();
        RecyclerView questions = checklist.findViewById(R.id.presentation_recycler_view);
        choose(questions, 0, "Fair");
        // A choice whose stored score is the text "null" can still be picked and is shown like any
        // other.
        assertAnswer(questions, 0, 0, 0, "Fair");
        choose(questions, 1, "Cardiovascular");
        // Choosing nothing on the type "3" question leaves it empty, so save still reports
        // unanswered questions although the other two rows have answers.
        choose(questions, 2);
        checklist.findViewById(R.id.presetation_save).performClick();
        assertEquals("Please respond to all questions.", dialogMessage());
    }

    /** A question of checklist 32 with its choices, each "name:score". */
    private static CheckListQuestionResponse question(String id, String type, String... choices) {
        CheckListQuestionResponse question = new CheckListQuestionResponse();
        question.setId(id);
        question.setChoiceType(type);
        question.setName("Question " + id);
        question.setAssessmentId("32");
        question.setStaticCheckListId("32");
        // Each choice is named from the text before ":" and scored from the text after it, so
        // "Fair:null" gives name "Fair" and score string "null".
        ArrayList<CheckListQuestionChoiceResponse> list = new ArrayList<>();
        for (int i = 0; i < choices.length; i++) {
            CheckListQuestionChoiceResponse choice = new CheckListQuestionChoiceResponse();
            // Choice ids join the question id and the index, so question "591" gets choices "5910"
            // and "5911".
            choice.setId(id + i);
            choice.setQuestionId(id);
            choice.setSequence(String.valueOf(i));
            choice.setName(choices[i].split(":")[0]);
            choice.setScore(choices[i].split(":")[1]);
            list.add(choice);
        }
        question.setChoicedata(list);
        return question;
    }

    /** The "response" of the submission file the checklist screen saved. */
    private static String savedResponse(PresentationActivity checklist) throws Exception {
        // Only files named like "a_…json" count, so other files in the directory are ignored.
        File[] saved = checklist.getFilesDir().listFiles((dir, name) -> name.startsWith("a_") && name.endsWith(".json"));
        // Exactly one file must exist, so a second submission, or none at all, fails here.
        assertEquals(1, saved.length);
        // The "response" array is written back out with toString, so the comparison is on compact
        // JSON text with keys in the order they were stored.
        return new JSONObject(new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8)).getJSONArray("response").toString();
    }

    @Test
    public void evaluatorsSavedBeforeAreSuggested() {
        ActivityController<HomeActivity> home = logInToHome();
        DataBaseHelper saved = new DataBaseHelper(home.get());
        // Three evaluators are stored, and only the two starting with "Dr" should match "dr".
        saved.saveEvaluatorData("Dr Ruth Adams");
        saved.saveEvaluatorData("Dr Lee Brown");
        saved.saveEvaluatorData("Nurse Kim");
        ActivityController<PresentationActivity> checklist = openChecklist(home, "History Taking");
        AppCompatAutoCompleteTextView evaluator = checklist.get().findViewById(R.id.presenter_evaluator_name);
        // The text is set and then appended, so the field sees two changes and ends as "dr"; lower
        // case still matches the stored "Dr", so matching does not depend on case.
        evaluator.setText("d");
        evaluator.append("r");
        // what the dropdown lists (under Robolectric the window has no focus, so it does not open)
        runUntil(() -> evaluator.getAdapter() != null && evaluator.getAdapter().getCount() == 2);
        assertEquals("Dr Ruth Adams", ((FollowingResultItem) evaluator.getAdapter().getItem(0)).getUsername());
        assertEquals("Dr Lee Brown", ((FollowingResultItem) evaluator.getAdapter().getItem(1)).getUsername());
    }

    @Test
    public void rowsScrolledThroughALongChecklistShowTheirOwnAnswers() {
        ActivityController<HomeActivity> home = logInToHome();
        // Picks the third speciality, which holds "Sterile Technique", and waits until its row is
        // listed.
        LearnerHomeTest.pick(LearnerHomeTest.openSpecialities(home.get()), 2);
        runUntil(() -> LearnerScreens.rowTexts(home.get()).contains("Sterile Technique ("));
        RuntimeEnvironment.setQualifiers("h360dp"); // a short screen: the six questions do not fit
        PresentationActivity checklist = openChecklist(home, "Sterile Technique").get();
        RecyclerView questions = checklist.findViewById(R.id.presentation_recycler_view);
        item(questions, 0).findViewById(R.id.item_list_yes).performClick();
        choose(questions, 2, "Gown");
        item(questions, 4).findViewById(R.id.item_list_no).performClick();
        // Reads all six rows going down, then going back up, so rows shown again after scrolling
        // must carry their own answers and not another row's.
        for (int pass = 0; pass < 2; pass++) {
            for (int step = 0; step < 6; step++) {
                // Pass 0 walks positions 0 to 5, pass 1 walks 5 to 0; for example pass 1 step 0
                // gives position 5.
                int position = pass == 0 ? step : 5 - step;
                int yes = position == 0 ? R.drawable.selected_back : R.drawable.normal_back;
                int no = position == 4 ? R.drawable.selected_no_back : R.drawable.normal_back;
                // Only row 0 has Yes, only row 4 has No, and only row 2 shows "Gown", with its
                // background check skipped by passing 0; every other row must show nothing chosen.
                assertAnswer(questions, position, position == 2 ? 0 : yes, no, position == 2 ? "Gown" : null);
            }
        }
    }

    /** Checks a question row: its Yes/No backgrounds (0: not checked) and its chosen text (null: none shown). */
    private static void assertAnswer(RecyclerView questions, int position, int yes, int no, String chosen) {
        View row = item(questions, position);
        // A yes of 0 skips both background checks; getCreatedFromResId gives the drawable resource
        // each background was loaded from.
        if (yes != 0) {
            assertEquals("Yes of row " + position, yes, shadowOf(row.findViewById(R.id.item_list_yes).getBackground()).getCreatedFromResId());
            assertEquals("No of row " + position, no, shadowOf(row.findViewById(R.id.item_list_no).getBackground()).getCreatedFromResId());
        }
        // Null means the chosen-text container must be GONE; otherwise it must be VISIBLE and its
        // text view must hold exactly the expected string.
        if (chosen == null) {
            assertEquals("chosen text of row " + position, View.GONE, row.findViewById(R.id.item_speci_sub_text).getVisibility());
        } else {
            assertEquals(View.VISIBLE, row.findViewById(R.id.item_speci_sub_text).getVisibility());
            assertEquals(chosen, ((TextView) row.findViewById(R.id.item_specilist_sub_text)).getText().toString());
        }
    }
}
