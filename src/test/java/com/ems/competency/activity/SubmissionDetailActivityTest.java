/*
 * Tests the detail screen opened from a row of the submission history. One submission with four
 * answers is posted straight to the server. The learner then logs in and opens the history. The
 * top row's detail must show the evaluator, the narrative and each question with its response
 * text. Both the cancel button and the back key must finish the screen. The screen qualifier gives
 * a phone-sized layout, so all four answer rows exist as RecyclerView children for the answers
 * helper to read.
 */
package com.ems.competency.activity;

import static com.ems.competency.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.fragments.HistoryScreens;
import com.ems.competency.home.HomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A row of the submission history opens its detail (SH-6, SD-1). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp") // a phone's screen: all four answers show without scrolling
public class SubmissionDetailActivityTest {

    @Test
    public void aHistoryRowShowsTheEvaluatorTheNarrativeAndEveryAnswerAndCancelOrBackReturns() throws IOException {
        // Question ids 511 to 514 start at the first question HistoryScreens lists for checklist
        // 32. Each row of the detail shows the question text and responseText, not the score.
        JsonArray answers = new JsonArray();
        answers.add(answer(511, 100, "YES"));
        answers.add(answer(512, -1, "NO"));
        answers.add(answer(513, 50, "Meets expectations"));
        answers.add(answer(514, 50, "Cardiovascular, Respiratory"));
        // Posted before login, so the history's first page already holds this submission of
        // checklist 32 in speciality 11.
        HistoryScreens.submit(TestSupport.token(TestSupport.LEARNER, "learner123"), 32, 11, "Dr Rivera", "Thorough and calm.", answers);
        HomeActivity home = TestSupport.logIn(TestSupport.LEARNER, "learner123", HomeActivity.class).get();
        // open returns only once the first page is shown and the progress overlay is gone.
        RecyclerView list = HistoryScreens.list(HistoryScreens.open(home).getView());

        // The test expects the submission just posted in the top row.
        SubmissionDetailActivity detail = openTopRow(home, list);
        assertEquals("Dr Rivera", text(detail, R.id.tv_evaluator));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_narrative).getVisibility());
        assertEquals("Thorough and calm.", text(detail, R.id.tv_narrative));
        // The rows appear in the order the answers were posted.
        assertEquals(Arrays.asList(
                "Washed hands before the examination? = YES",
                "Obtained verbal consent? = NO",
                "Overall examination performance = Meets expectations",
                "Systems examined = Cardiovascular, Respiratory"), answers(detail));
        detail.findViewById(R.id.presetation_cancel).performClick();
        assertTrue(detail.isFinishing());

        // The same list on the still-open home screen is reused. The back key needs both a down
        // and an up event before the screen finishes.
        SubmissionDetailActivity again = openTopRow(home, list);
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }

    /**
     * Clicking the row's item_submission view starts the detail, and follow builds it from the
     * intent home started.
     */
    private static SubmissionDetailActivity openTopRow(HomeActivity home, RecyclerView list) {
        list.getChildAt(0).findViewById(R.id.item_submission).performClick();
        return TestSupport.follow(home, SubmissionDetailActivity.class).get();
    }

    /**
     * Reads only rows laid out as children, which is why the class fixes the screen size.
     */
    private static List<String> answers(SubmissionDetailActivity detail) {
        RecyclerView rows = detail.findViewById(R.id.presentation_recycler_view);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.tv_question)).getText() + " = " + ((TextView) row.findViewById(R.id.tv_answer)).getText());
        }
        return out;
    }

    /**
     * One answer in the shape the server's response list takes.
     */
    private static JsonObject answer(int questionId, int score, String text) {
        JsonObject a = new JsonObject();
        a.addProperty("questionId", questionId);
        a.addProperty("score", score);
        a.addProperty("responseText", text);
        return a;
    }
}
