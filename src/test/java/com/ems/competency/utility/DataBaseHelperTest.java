/*
 * Exercises DataBaseHelper against the Robolectric application's database. Saving the same cohorts
 * twice must leave one learner in each cohort. Saving questions for one user must keep another
 * user's choices and must add questions that are new. An older schema must get the rotation column
 * back on upgrade. The helpers build cohorts holding one learner each, and questions with Yes and
 * No choices.
 */
package com.ems.competency.utility;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.ems.competency.model.CheckListQuestionChoiceResponse;
import com.ems.competency.model.CheckListQuestionResponse;
import com.ems.competency.model.response.CohortItem;
import com.ems.competency.model.response.GetSpecialityByIdData;
import com.ems.competency.model.response.LearnerItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device's cache: cohorts with their learners, downloaded questions and choices per user, upgrades. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    /**
     * JUnit builds a new instance for each test; the upgrade test also opens a second helper on
     * the same database.
     */
    private final DataBaseHelper cache = new DataBaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void cohortsAreSavedAndSavedAgainWithEachCohortsLearners() {
        ArrayList<CohortItem> cohorts = new ArrayList<>(Arrays.asList(cohort(1, 11), cohort(2, 12)));
        // Saved under user 7; the second identical save must replace the rows rather than add to
        // them, so each cohort still holds one learner.
        cache.SaveCohortData(cohorts, "7");
        cache.SaveCohortData(cohorts, "7"); // a re-sync: both cohorts already hold learners

        assertEquals(2, cache.getCohortData("7").size());
        // getLearnerData takes the user as an int, while SaveCohortData took it as a string.
        assertEquals(11, (int) cache.getLearnerData(7, 1).get(0).getId());
        assertEquals(1, cache.getLearnerData(7, 1).size());
        assertEquals(12, (int) cache.getLearnerData(7, 2).get(0).getId());
    }

    @Test
    public void aDownloadKeepsOtherUsersChoicesAndStoresQuestionsAddedSince() {
        // The order is user 101, then user 102, then user 101 again with a second question.
        cache.SaveQuestionData(new ArrayList<>(Arrays.asList(question("1"))), "31", "101");
        cache.SaveQuestionData(new ArrayList<>(Arrays.asList(question("1"))), "31", "102");
        cache.SaveQuestionData(new ArrayList<>(Arrays.asList(question("1"), question("2"))), "31", "101");

        // User 102's first question must still have both its choices after user 101's later save.
        assertEquals(2, cache.getQuestionData("31", "102").get(0).getChoicedata().size());
        assertEquals(2, cache.getQuestionData("31", "101").size());
        // The added question comes back second, after the first one.
        assertEquals("2", cache.getQuestionData("31", "101").get(1).getId());
    }

    @Test
    public void anUpgradeAddsTheColumnsThatTheEarlierVersionLacks() {
        SQLiteDatabase db = cache.getWritableDatabase();
        // Dropping the rotation column and setting version 4 makes the next helper see an older
        // database and run its upgrade.
        db.execSQL("ALTER TABLE SpecialityTable DROP COLUMN Speciality_RotationId"); // a version 4 database
        db.setVersion(4);
        db.close();

        // The upgrade runs when this helper first opens the database, which happens at the save
        // below.
        DataBaseHelper upgraded = new DataBaseHelper(RuntimeEnvironment.getApplication());
        GetSpecialityByIdData speciality = new GetSpecialityByIdData();
        speciality.setId("3");
        speciality.setRotationId(5);
        upgraded.SaveGetSpecialityByIdData(new ArrayList<>(Arrays.asList(speciality)), "101");
        // Reading back 5 shows that the rotation column exists again and is written.
        assertEquals(5, upgraded.getSpecialityPopUpData("101").get(0).getRotationId());
    }

    /**
     * Builds one cohort with a single learner; the cohort id is set on both the cohort and the
     * learner.
     */
    private static CohortItem cohort(int id, int learnerId) {
        LearnerItem learner = new LearnerItem();
        learner.setId(learnerId);
        learner.setCohortId(id);
        CohortItem cohort = new CohortItem();
        cohort.setCohortId(id);
        cohort.setLearnerItemArrayList(new ArrayList<>(Arrays.asList(learner)));
        return cohort;
    }

    /**
     * Each question gets Yes and No choices tied to its own id, so each stored question has
     * exactly two choices.
     */
    private static CheckListQuestionResponse question(String id) {
        CheckListQuestionResponse question = new CheckListQuestionResponse();
        question.setId(id);
        question.setStaticCheckListId("31");
        ArrayList<CheckListQuestionChoiceResponse> choices = new ArrayList<>();
        for (String name : new String[]{"Yes", "No"}) {
            CheckListQuestionChoiceResponse choice = new CheckListQuestionChoiceResponse();
            choice.setQuestionId(id);
            choice.setName(name);
            choices.add(choice);
        }
        question.setChoicedata(choices);
        return question;
    }
}
