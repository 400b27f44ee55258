/*
 * Keeps a local SQLite copy of cohorts with their learners, specialities, checklists, checklist
 * questions with their answer choices, evaluator names and checklist submissions. Every table
 * except the evaluators table is partitioned by a user id column. Most save methods replace a
 * user's rows for one scope by deleting them and inserting the incoming list. SaveQuestionData
 * instead updates or inserts per question and hands each question's choices to SaveChoiceData on
 * the same open handle. Read methods rebuild the model objects from cursors and nest child lists:
 * cohorts load their learners, and questions load their choices. Submissions are later addressed
 * by their auto-increment key to change status or retry count or to delete them.
 */
package com.ems.competency.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ems.competency.home.FollowingResultItem;
import com.ems.competency.model.CheckListQuestionChoiceResponse;
import com.ems.competency.model.CheckListQuestionResponse;
import com.ems.competency.model.SaveSubmitDataPojo;
import com.ems.competency.model.SpecialityNameResponse;
import com.ems.competency.model.response.CohortItem;
import com.ems.competency.model.response.GetSpecialityByIdData;
import com.ems.competency.model.response.LearnerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper creates or opens competency.db on the first getWritableDatabase call, running
 * onCreate for a new file or onUpgrade when the stored version is below DATABASE_VERSION. Nearly
 * every public method here opens that handle itself and closes it before returning. The two
 * methods that take an SQLiteDatabase parameter work on the caller's handle and leave it open, so
 * they must be called before the caller closes it.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DataBaseHelper";
    // database version
    private static final int DATABASE_VERSION = 5;
    // database name
    private static final String DATABASE_NAME = "competency.db";
    //table cohort
    private static String CohortTable = "CohortTable";
    /**
     * The auto-increment key records insertion order. getCohortData sorts ascending on it, so
     * cohorts come back in the order the last SaveCohortData call inserted them.
     */
    private static String Cohort_primaryId = "Cohort_primaryId";
    private static String Cohort_By_userId = "Cohort_By_userId";
    /**
     * This column name is also declared in LearnerTable, where it links each learner row to a
     * cohort. SaveLearnersData and getLearnerData filter on it there.
     */
    private static String Cohort_Id = "Cohort_Id";
    private static String Cohort_expanded = "Cohort_expanded";
    private static String Cohort_name = "Cohort_name";
    private static String Cohort_subTitle = "Cohort_subTitle";
    private static String Cohort_type = "Cohort_type";
    private static String Cohort_profileImage = "Cohort_profileImage";
    private static String Cohort_currentStatus = "Cohort_currentStatus";
    /**
     * onCreate executes this DDL for a new database, and onUpgrade executes it again. When the
     * table already exists, the second CREATE throws inside onUpgrade's per-statement try.
     */
    private static final String CREATE_COHORTTABLE = "CREATE TABLE " + CohortTable + " ("
            + Cohort_primaryId + " INTEGER PRIMARY KEY AUTOINCREMENT , "
            + Cohort_By_userId + " TEXT,"
            + Cohort_Id + " INTEGER,"
            + Cohort_expanded + " TEXT,"
            + Cohort_name + " TEXT,"
            + Cohort_subTitle + " TEXT,"
            + Cohort_type + " TEXT,"
            + Cohort_profileImage + " TEXT,"
            + Cohort_currentStatus + " TEXT"
            + ");";
    //table learner
    private static String LearnerTable = "LearnerTable";
    /**
     * getLearnerData sorts ascending on this key, so learners are returned in the order
     * SaveLearnersData inserted them.
     */
    private static String Learner_primaryId = "Learner_primaryId";
    private static String Learner_By_userId = "Learner_By_userId";
    private static String Learner_email = "Learner_email";
    private static String Learner_campusKey = "Learner_campusKey";
    private static String Learner_profileImage = "Learner_profileImage";
    /**
     * SaveLearnersData fills both this column and Learner_userName from getUserName().
     * getLearnerData reads this column back into setFirstName, so the first name a reader receives
     * is the stored user name.
     */
    private static String Learner_name = "Learner_name";
    private static String Learner_userName = "Learner_userName";
    private static String Learner_roleId = "Learner_roleId";
    private static String Learner_Id = "Learner_Id";
    private static String Learner_organizationId = "Learner_organizationId";
    /**
     * Unlike the other per-user tables, this one is keyed by user and cohort together: saves
     * replace and reads select learners for one user id and one Cohort_Id.
     */
    private static final String CREATE_LEARNERTABLE = "CREATE TABLE " + LearnerTable + " ("
            + Learner_primaryId + " INTEGER PRIMARY KEY AUTOINCREMENT , "
            + Learner_By_userId + " TEXT,"
            + Learner_email + " TEXT,"
            + Learner_campusKey + " TEXT,"
            + Learner_profileImage + " TEXT,"
            + Learner_name + " TEXT,"
            + Learner_userName + " TEXT,"
            + Learner_roleId + " INTEGER,"
            + Learner_Id + " INTEGER,"
            + Cohort_Id + " INTEGER,"
            + Learner_organizationId + " INTEGER"
            + ");";
    //table Evaluators
    private static String EvaluatorsTable = "EvaluatorsTable";
    /**
     * Evaluator rows hold only a name. There is no user id column, so every caller shares one
     * list, and saveEvaluatorData only ever appends to it.
     */
    private static String EvaluatorPrimaryID = "EvaluatorPrimaryID";
    private static String EvaluatorName = "EvaluatorName";
    private static final String CREATE_EVALUATOR = "CREATE TABLE " + EvaluatorsTable + " ("
            + EvaluatorPrimaryID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
            + EvaluatorName + " TEXT"
            + ");";

    // table submit checklist
    private static String Submissions = "Submissions";
    /**
     * getSubmitData returns this auto-increment key in the pojo's checklist-id field.
     * deleteTableEntry, updateRecordStatus and updateRetryCount take it back as item_id to address
     * one submission row.
     */
    private static String Submissions_itemId = "Submissions_itemId";
    private static String Submissions_userId = "Submissions_userId";
    private static String Submissions_SpecialistId = "Submissions_SpecialistId";
    private static String Submissions_SpecialistName = "Submissions_SpecialistName";
    private static String Submissions_CheckListId = "Submissions_CheckListId";
    private static String Submissions_ChecklistName = "Submissions_ChecklistName";
    /**
     * DeleteOlderRecord compares this TEXT value as a string against an SQLite timestamp. Whether
     * a row counts as older than 30 days therefore depends on how the stored string sorts.
     */
    private static String Submissions_ObservationDate = "Submissions_ObservationDate";
    private static String Submissions_QuestionResponse = "Submissions_QuestionResponse";
    private static String Submissions_BlobFileName = "Submissions_BlobFileName";
    private static String Submissions_BlobUploadStatus = "Submissions_BlobUploadStatus";
    /**
     * The try count is kept as TEXT. updateRetryCount overwrites it with the string it is given;
     * nothing here increments it arithmetically.
     */
    private static String Submissions_TryCount = "Submissions_TryCount";
    private static String Submissions_SubmissionKey = "Submissions_SubmissionKey";
    /**
     * deleteTableEntry removes a row only when this column equals the status it is passed.
     * updateRecordStatus is the method that changes it.
     */
    private static String Submissions_Status = "Submissions_Status";
    /**
     * This learner email column, the learner id, learner name and organization id columns that
     * follow, are also added to existing databases by onUpgrade's ALTER statements.
     */
    private static String Submissions_LearnerEmail = "Submissions_LearnerEmail";
    private static String Submissions_LearnerId = "Submissions_LearnerId";
    private static String Submissions_LearnerName = "Submissions_LearnerName";
    private static String Submissions_OrganizationId = "Submissions_OrganizationId";
    private static final String CREATE_SUBMIT_CHECKLIST = "CREATE TABLE " + Submissions + " ("
            + Submissions_itemId + " INTEGER PRIMARY KEY AUTOINCREMENT , "
            + Submissions_userId + " TEXT,"
            + Submissions_SpecialistId + " TEXT,"
            + Submissions_SpecialistName + " TEXT,"
            + Submissions_CheckListId + " TEXT,"
            + Submissions_ChecklistName + " TEXT,"
            + Submissions_ObservationDate + " TEXT,"
            + Submissions_QuestionResponse + " TEXT,"
            + Submissions_BlobFileName + " TEXT,"
            + Submissions_BlobUploadStatus + " TEXT,"
            + Submissions_TryCount + " TEXT,"
            + Submissions_SubmissionKey + " TEXT,"
            + Submissions_Status + " TEXT,"
            + Submissions_LearnerEmail + " TEXT,"
            + Submissions_LearnerId + " TEXT,"
            + Submissions_LearnerName + " TEXT,"
            + Submissions_OrganizationId + " TEXT"
            + ");";

    // table for question details
    private static String Questions = "Questions";
    /**
     * Internal row key. Saves match questions by QuestionId together with user id and static
     * checklist id, not by this key.
     */
    private static String Question_itemId = "Question_itemId";
    private static String QuestionId = "QuestionId";
    private static String Question_checklistId = "Question_checklistId";
    private static String Question_questionText = "Question_questionText";
    private static String Question_choiceType = "Question_choiceType";
    private static String Question_Sequence = "Question_Sequence";
    private static String Question_userID = "Question_userID";
    /**
     * This static checklist id, together with Question_userID, defines the scope that
     * SaveQuestionData, checkQuestionExist and getQuestionData work on. The preceptor variants
     * filter on it alone.
     */
    private static String Question_static_checklistId = "Question_static_checklistId";
    private static String Question_assessmentId = "Question_assessmentId";
    private static String Question_dataSourceRecordId = "Question_dataSourceRecordId";
    private static String Question_name = "Question_name";
    private static final String CREATE_USER_QUESTION = "CREATE TABLE " + Questions + " ("
            + Question_itemId + " INTEGER PRIMARY KEY AUTOINCREMENT , "
            + QuestionId + " TEXT,"
            + Question_checklistId + " TEXT,"
            + Question_questionText + " TEXT,"
            + Question_choiceType + " TEXT,"
            + Question_Sequence + " TEXT,"
            + Question_userID + " TEXT,"
            + Question_static_checklistId + " TEXT,"
            + Question_assessmentId + " TEXT,"
            + Question_dataSourceRecordId + " TEXT,"
            + Question_name + " TEXT"
            + ");";

    // table for question choice details
    private static String QuestionChoiceDetail = "QuestionChoiceDetail";
    /**
     * Choice rows link to their question through Choice_questionId plus Choice_userId.
     * SaveChoiceData replaces them and getChoiceQuestionListData reads them by exactly that pair.
     */
    private static String Choice_auto_itemId = "Choice_auto_itemId";
    private static String Choice_questionId = "Choice_questionId";
    private static String Choice_score = "Choice_score";
    private static String Choice_sequence = "Choice_sequence";
    private static String ChoiceId = "ChoiceId";
    private static String Choice_name = "Choice_name";
    private static String Choice_ChecklistId = "Choice_ChecklistId";
    private static String Choice_userId = "Choice_userId";
    private static final String CREATE_CHOICE_QUESTIONLIST = "CREATE TABLE " + QuestionChoiceDetail + " ("
            + Choice_auto_itemId + " INTEGER PRIMARY KEY AUTOINCREMENT , "
            + Choice_questionId + " TEXT,"
            + Choice_score + " TEXT,"
            + Choice_sequence + " TEXT,"
            + ChoiceId + " TEXT,"
            + Choice_name + " TEXT,"
            + Choice_ChecklistId + " TEXT,"
            + Choice_userId + " TEXT"
            + ");";

    // table for specialities
    private static String SpecialityTable = "SpecialityTable";
    /**
     * getSpecialityPopUpData sorts ascending on this key, so specialities keep the order of the
     * last SaveGetSpecialityByIdData call.
     */
    private static String Speciality_By_primaryId = "Speciality_By_primaryId";
    private static String Speciality_By_userId = "Speciality_By_userId";
    private static String Speciality_By_organizationId = "Speciality_By_organizationId";
    private static String Speciality_ById = "Speciality_ById";
    private static String Speciality_By_name = "Speciality_By_name";
    private static String Speciality_By_title = "Speciality_By_title";
    private static String Speciality_By_site = "Speciality_By_site";
    private static String Speciality_By_description = "Speciality_By_description";
    /**
     * This column and Speciality_RotationId default to 0 both here and in onUpgrade's ALTER
     * statements. Databases created fresh and databases upgraded in place therefore give the same
     * default.
     */
    private static String Speciality_By_hasForm = "Speciality_By_hasForm";
    private static String Speciality_By_name_site = "Speciality_By_name_site";
    private static String Speciality_RotationId = "Speciality_RotationId";
    private static final String CREATE_SPECIALITYBYID = "CREATE TABLE " + SpecialityTable + " ("
            + Speciality_By_primaryId + " INTEGER PRIMARY KEY AUTOINCREMENT , "
            + Speciality_By_userId + " TEXT,"
            + Speciality_By_organizationId + " TEXT,"
            + Speciality_ById + " TEXT,"
            + Speciality_By_name + " TEXT,"
            + Speciality_By_title + " TEXT,"
            + Speciality_By_site + " TEXT,"
            + Speciality_By_description + " TEXT,"
            + Speciality_By_hasForm + " INTEGER DEFAULT 0 ,"
            + Speciality_RotationId + " INTEGER DEFAULT 0 ,"
            + Speciality_By_name_site + " TEXT"
            + ");";

    // table for checklist details
    private static String CheckListDetails = "CheckListDetails";
    /**
     * The CheckListDetails DDL below reuses the Speciality_By_userId column name as its user
     * column. getCheckListData, saveCheckListData and saveActuallySubmittedData all filter on that
     * name in this table.
     */
    private static String CheckList_itemId = "CheckList_itemId";
    private static String CheckList_specialtyId = "CheckList_specialtyId";
    private static String CheckListId = "CheckListId";
    private static String CheckList_name = "CheckList_name";

    private static String CheckList_description = "CheckList_description";
    private static String CheckList_assessmentTypesId = "CheckList_assessmentTypesId";
    private static String CheckList_statusId = "CheckList_statusId";
    private static String CheckList_actuallySubmitted = "CheckList_actuallySubmitted";

    private static String CheckList_totalRequired = "CheckList_totalRequired";
    /**
     * Declared INTEGER here without a default. onUpgrade adds it with DEFAULT 0 to tables created
     * before the column existed.
     */
    private static String CheckList_orderId = "CheckList_orderId";
    private static final String CREATE_USER_DETAIL = "CREATE TABLE " + CheckListDetails + " ("
            + CheckList_itemId + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + Speciality_By_userId + " TEXT, "
            + CheckList_specialtyId + " TEXT, "
            + CheckListId + " TEXT, "
            + CheckList_name + " TEXT, "
            + CheckList_description + " TEXT, "
            + CheckList_assessmentTypesId + " TEXT, "
            + CheckList_statusId + " TEXT, "
            + CheckList_actuallySubmitted + " TEXT, "
            + CheckList_orderId + " INTEGER, "
            + CheckList_totalRequired + " TEXT"
            + ");";


    /**
     * Only stores the name and version. The file is not touched until a method first asks for the
     * database.
     */
    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Prunes old submissions for every user at once, since the DELETE has no user filter. No other
     * table is touched.
     */
    public void DeleteOlderRecord() {
        // DATETIME('now','-30 day') yields a UTC text timestamp. Against a TEXT column SQLite
        // compares the two as strings, so a row is removed only when its stored date string sorts
        // before that value.
        String DeleteQuery = "DELETE FROM " + Submissions + " WHERE " + Submissions_ObservationDate + " < DATETIME('now', '-30 day')";
        Log.e(TAG, "DeleteOlderRecord............." + DeleteQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(DeleteQuery);
        db.close();
    }

    /**
     * Works on the caller's open handle and never closes it, so it must run before the caller's
     * db.close(). SaveQuestionData calls it once per question.
     */
    public void SaveChoiceData(SQLiteDatabase db, ArrayList<CheckListQuestionChoiceResponse> getChoicedata, String UserID, String QuestionID) {
        // With an empty choice list nothing is deleted, so the choices already stored for that
        // question and user are kept unchanged.
        if (getChoicedata.size() > 0) {
            // The existence check and the delete below are both per question and user, so other
            // users' choices for the question stay.
            String selectQuery = "SELECT * FROM " + QuestionChoiceDetail + " WHERE " + Choice_questionId + "=? AND " + Choice_userId + "=?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{QuestionID, UserID});

            if (cursor.getCount() != 0) {
                // The delete runs once per incoming choice. The first run removes every matching
                // row, so later runs match nothing and log 0. For example, 3 incoming choices over
                // 4 stored ones log 4, 0, 0 and then insert 3.
                for (int h = 0; h < getChoicedata.size(); h++) {
                    int noOfRows = db.delete(QuestionChoiceDetail, Choice_questionId + "=? AND " + Choice_userId + "=?", new String[]{QuestionID, UserID});
                    Log.e(TAG, "QuestionChoiceDetail Delete Count-----" + noOfRows);
                }
            }
            // Each choice is inserted as a new row with this user id attached. The question id is
            // taken from the choice object itself, not from the QuestionID parameter used by the
            // delete.
            for (int i = 0; i < getChoicedata.size(); i++) {
                CheckListQuestionChoiceResponse checkListQuestionChoiceResponse = getChoicedata.get(i);
                ContentValues values = new ContentValues();
                values.put(Choice_questionId, checkListQuestionChoiceResponse.getQuestionId());
                values.put(Choice_score, checkListQuestionChoiceResponse.getScore());
                values.put(Choice_sequence, checkListQuestionChoiceResponse.getSequence());
                values.put(ChoiceId, checkListQuestionChoiceResponse.getId());
                values.put(Choice_name, checkListQuestionChoiceResponse.getName());
                values.put(Choice_ChecklistId, checkListQuestionChoiceResponse.getCheckListId());
                values.put(Choice_userId, UserID);
                db.insert(QuestionChoiceDetail, null, values);
            }
            cursor.close();
        }
    }

    /**
     * Replaces all of a user's cohorts and, through SaveLearnersData, each listed cohort's
     * learners. Learner rows for cohorts missing from the new list are not removed here.
     */
    public void SaveCohortData(ArrayList<CohortItem> cohortItemArrayList, String mUserId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + CohortTable + " WHERE " + Cohort_By_userId + "=? ";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{mUserId});
        // Old cohort rows are deleted only when the incoming list has at least one item, since the
        // loop runs once per item. An empty list leaves the stored cohorts in place.
        if (cursor.getCount() != 0) {
            for (int h = 0; h < cohortItemArrayList.size(); h++) {
                int noOfRows = db.delete(CohortTable, Cohort_By_userId + "=?", new String[]{mUserId});
                Log.e(TAG, "SaveLearnersData Delete Count-----" + noOfRows);
            }
        }
        if (cohortItemArrayList.size() > 0) {

            for (int i = 0; i < cohortItemArrayList.size(); i++) {
                CohortItem cohortItem = cohortItemArrayList.get(i);
                ContentValues values = new ContentValues();
                // For each cohort, its learners are stored first, under this user and cohort id,
                // and the cohort row is inserted after that.
                SaveLearnersData(cohortItem.getLearnerItemArrayList(), mUserId, String.valueOf(cohortItem.getCohortId()));
                // SaveLearnersData closed the shared handle: open it again for the cohort row.
                db = this.getWritableDatabase();
                values.put(Cohort_By_userId, mUserId);
                values.put(Cohort_Id, cohortItem.getCohortId());
                values.put(Cohort_name, cohortItem.getName());
                values.put(Cohort_subTitle, cohortItem.getSubTitle());
                db.insert(CohortTable, null, values);
            }
        }
        cursor.close();
        db.close();
    }

    /**
     * Same replace pattern as SaveCohortData, scoped to the user. The delete only happens when the
     * incoming list is non-empty, so an empty list keeps the stored specialities.
     */
    public void SaveGetSpecialityByIdData(ArrayList<GetSpecialityByIdData> getSpecialityByIdDataArrayList, String mUserId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + SpecialityTable + " WHERE " + Speciality_By_userId + "=? ";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{mUserId});
        if (cursor.getCount() != 0) {
            for (int h = 0; h < getSpecialityByIdDataArrayList.size(); h++) {
                // Repeats once per incoming item. Only the first pass deletes rows; later passes
                // log 0.
                int noOfRows = db.delete(SpecialityTable, Speciality_By_userId + "=?", new String[]{mUserId});
                Log.e(TAG, "SaveGetSpecialityByIdData Delete Count-----" + noOfRows);
            }
        }
        if (getSpecialityByIdDataArrayList.size() > 0) {
            for (int i = 0; i < getSpecialityByIdDataArrayList.size(); i++) {
                GetSpecialityByIdData specialityByIdData = getSpecialityByIdDataArrayList.get(i);
                ContentValues values = new ContentValues();
                values.put(Speciality_ById, specialityByIdData.getId());
                values.put(Speciality_By_name, specialityByIdData.getName());
                values.put(Speciality_By_title, specialityByIdData.getTitle());
                values.put(Speciality_By_description, specialityByIdData.getDescription());
                values.put(Speciality_By_organizationId, specialityByIdData.getOrganizationId());
                values.put(Speciality_By_userId, mUserId);
                values.put(Speciality_By_site, specialityByIdData.getSite());
                values.put(Speciality_By_name_site, specialityByIdData.getNameSite());
                // Rotation id and hasForm are written as given by the model. The column defaults
                // of 0 apply only when a value is absent from the ContentValues.
                values.put(Speciality_RotationId, specialityByIdData.getRotationId());
                values.put(Speciality_By_hasForm, specialityByIdData.getHasForm());
                db.insert(SpecialityTable, null, values);
            }
        }
        cursor.close();
        db.close();
    }

    /**
     * The presence check and the delete are both per user and cohort, so the user's learners in
     * other cohorts stay.
     */
    public void SaveLearnersData(List<LearnerItem> learnerItemArrayList, String mUserId, String cohortId) {
        // This method opens and closes the handle itself, and SaveCohortData calls it once per
        // cohort in its loop.
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + LearnerTable + " WHERE " + Learner_By_userId + "=?  AND " + Cohort_Id + "=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{mUserId, cohortId});
        if (cursor.getCount() != 0) {
            // This delete loop is bounded by the number of stored rows, not by the incoming list.
            // The stored learners for this user and cohort are therefore cleared even when the new
            // list is empty: two stored rows give two passes logging 2 and 0.
            for (int h = 0; h < cursor.getCount(); h++) {
                int noOfRows = db.delete(LearnerTable, Learner_By_userId + "=? AND " + Cohort_Id + "=?", new String[]{mUserId, cohortId});
                Log.e(TAG, "SaveLearnersData Delete Count-----" + noOfRows);
            }
        }
        if (learnerItemArrayList.size() > 0) {
            for (int i = 0; i < learnerItemArrayList.size(); i++) {
                LearnerItem learnerItem = learnerItemArrayList.get(i);
                ContentValues values = new ContentValues();
                values.put(Learner_By_userId, mUserId);
                values.put(Learner_email, learnerItem.getEmail());
                values.put(Learner_campusKey, learnerItem.getCampusKey());
                values.put(Learner_profileImage, learnerItem.getProfileImage());
                values.put(Learner_name, learnerItem.getUserName());
                values.put(Learner_userName, learnerItem.getUserName());
                values.put(Learner_roleId, learnerItem.getRoleId());
                values.put(Learner_Id, learnerItem.getId());
                // Each row takes its cohort id from the learner item, while the preceding delete
                // used the cohortId parameter. Later reads find the row under the item's own
                // cohort id.
                values.put(Cohort_Id, learnerItem.getCohortId());
                values.put(Learner_organizationId, learnerItem.getOrganizationId());
                db.insert(LearnerTable, null, values);
            }
        }
        cursor.close();
        db.close();
    }

    /**
     * If any question row already exists for this user and checklist, incoming questions update
     * rows with the same question id, and a question id not yet stored is inserted. The other
     * branch inserts every question when nothing is stored yet.
     */
    public void SaveQuestionData(ArrayList<CheckListQuestionResponse> getQuestiondata, String checkListStaticID, String UserID) {
        // Questions already stored for this user and static checklist but absent from the incoming
        // list are left in place, because neither branch deletes question rows.
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + Questions + " WHERE " + Question_userID + "=? AND " + Question_static_checklistId + "=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{UserID, checkListStaticID});
        if (cursor.getCount() != 0) {
            for (int i = 0; i < getQuestiondata.size(); i++) {
                CheckListQuestionResponse checkListQuestionResponse = getQuestiondata.get(i);
                ContentValues values = new ContentValues();
                values.put(QuestionId, checkListQuestionResponse.getId());
                values.put(Question_checklistId, checkListQuestionResponse.getChecklistId());
                values.put(Question_questionText, checkListQuestionResponse.getQuestionText());
                values.put(Question_choiceType, checkListQuestionResponse.getChoiceType());
                values.put(Question_Sequence, checkListQuestionResponse.getSequence());
                values.put(Question_userID, UserID);
                values.put(Question_static_checklistId, checkListQuestionResponse.getStaticCheckListId());
                values.put(Question_assessmentId, checkListQuestionResponse.getAssessmentId());
                values.put(Question_name, checkListQuestionResponse.getName());
                // The update matches on user, static checklist and question id. If it changes 0
                // rows, the question is new to this scope and is inserted with the same values.
                if (db.update(Questions, values, Question_userID + "= ? AND " + Question_static_checklistId + "=? AND " + QuestionId + "=?", new String[]{UserID, checkListStaticID, checkListQuestionResponse.getId()}) == 0) {
                    db.insert(Questions, null, values);
                }
                // Runs for every question in both branches. A question with no incoming choices
                // keeps its stored choices, because SaveChoiceData does nothing for an empty list.
                SaveChoiceData(db, checkListQuestionResponse.getChoicedata(), UserID, checkListQuestionResponse.getId());
            }
        } else {
            if (getQuestiondata.size() > 0) {

                for (int i = 0; i < getQuestiondata.size(); i++) {
                    CheckListQuestionResponse checkListQuestionResponse = getQuestiondata.get(i);
                    ContentValues values = new ContentValues();
                    values.put(QuestionId, checkListQuestionResponse.getId());
                    values.put(Question_checklistId, checkListQuestionResponse.getChecklistId());
                    values.put(Question_questionText, checkListQuestionResponse.getQuestionText());
                    values.put(Question_choiceType, checkListQuestionResponse.getChoiceType());
                    values.put(Question_Sequence, checkListQuestionResponse.getSequence());
                    values.put(Question_userID, UserID);
                    values.put(Question_static_checklistId, checkListQuestionResponse.getStaticCheckListId());
                    values.put(Question_assessmentId, checkListQuestionResponse.getAssessmentId());
                    values.put(Question_name, checkListQuestionResponse.getName());
                    db.insert(Questions, null, values);
                    SaveChoiceData(db, checkListQuestionResponse.getChoicedata(), UserID, checkListQuestionResponse.getId());
                }
            }
        }
        cursor.close();
        db.close();
    }

    /**
     * Appends every submission as a new row with a fresh auto-increment key. No existing row is
     * matched or replaced, so saving the same list twice stores it twice. A null or empty list
     * only opens and closes the database.
     */
    public void SaveSubmitData(ArrayList<SaveSubmitDataPojo> saveSubmitDataPojoArrayList, String UserID) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (saveSubmitDataPojoArrayList != null) {
            if (saveSubmitDataPojoArrayList.size() > 0) {
                for (int i = 0; i < saveSubmitDataPojoArrayList.size(); i++) {
                    SaveSubmitDataPojo saveSubmitDataPojo = saveSubmitDataPojoArrayList.get(i);
                    ContentValues values = new ContentValues();
                    values.put(Submissions_userId, UserID);
                    values.put(Submissions_SpecialistId, saveSubmitDataPojo.getCheckSpecialistID());
                    values.put(Submissions_SpecialistName, saveSubmitDataPojo.getCheckSpecialistName());
                    values.put(Submissions_CheckListId, saveSubmitDataPojo.getCheckID());
                    values.put(Submissions_ChecklistName, saveSubmitDataPojo.getCheckListName());
                    values.put(Submissions_ObservationDate, saveSubmitDataPojo.getCheckListObservationDate());
                    values.put(Submissions_QuestionResponse, saveSubmitDataPojo.getCheckListQuestionResponse());
                    values.put(Submissions_BlobFileName, saveSubmitDataPojo.getBlobFileName());
                    values.put(Submissions_BlobUploadStatus, saveSubmitDataPojo.getBlobFileStatus());
                    values.put(Submissions_TryCount, saveSubmitDataPojo.getTryCount());
                    values.put(Submissions_SubmissionKey, saveSubmitDataPojo.getSubmissionKey());
                    values.put(Submissions_Status, saveSubmitDataPojo.getCheckListStatus());
                    values.put(Submissions_LearnerEmail, saveSubmitDataPojo.getLearnerEmail());
                    values.put(Submissions_LearnerId, saveSubmitDataPojo.getLearnerID());
                    values.put(Submissions_LearnerName, saveSubmitDataPojo.getLearnerName());
                    values.put(Submissions_OrganizationId, saveSubmitDataPojo.getOrganizationID());
                    db.insert(Submissions, null, values);
                }
            }
        }
        db.close();
    }

    /**
     * Returns true when at least one question row exists for this user and static checklist, the
     * same filter SaveQuestionData uses to choose between its update and insert-only branches.
     */
    public boolean checkQuestionExist(String checkListStaticID, String mUserId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + Questions + " WHERE " + Question_userID + "=? AND " + Question_static_checklistId + "=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{mUserId, checkListStaticID});
        if (cursor.getCount() != 0) {
            cursor.close();
            return true;
        } else {
            db.close();
            return false;
        }
    }

    /**
     * Same test as checkQuestionExist but over all users: any stored question row for the static
     * checklist makes it true.
     */
    public boolean checkQuestionExistPreceptor(String checkListStaticID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + Questions + " WHERE " + Question_static_checklistId + "=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{checkListStaticID});
        if (cursor.getCount() != 0) {
            cursor.close();
            return true;
        } else {
            db.close();
            return false;
        }
    }

    /**
     * Deletes one submission only if item id, user id and current status all match. A status that
     * has already changed leaves the row in place and logs 0. The int item_id is written into the
     * SQL text; the other two values are bound.
     */
    public void deleteTableEntry(String mUserId, int item_id, String Status) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            int noOfRows = db.delete(Submissions, Submissions_Status + "=? AND " + Submissions_itemId + "=" + item_id + " AND " + Submissions_userId + "=?", new String[]{String.valueOf(Status), String.valueOf(mUserId)});
            db.close();
            Log.e(TAG, "deleteTableEntry---" + noOfRows);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the user's checklists for one speciality, in the order the query yields them, since
     * there is no ORDER BY. orderId is copied to each object for the caller to use.
     */
    public ArrayList<SpecialityNameResponse> getCheckListData(String SpecialityID, String mUserId) {
        ArrayList<SpecialityNameResponse> specialityNameArrayList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + CheckListDetails + " WHERE " + CheckList_specialtyId + "=? AND " + Speciality_By_userId + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(SpecialityID), String.valueOf(mUserId)});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    SpecialityNameResponse specialityNameResponse = new SpecialityNameResponse();
                    specialityNameResponse.setSpecialtyId(cursor.getString(cursor.getColumnIndex(CheckList_specialtyId)));
                    specialityNameResponse.setId(cursor.getString(cursor.getColumnIndex(CheckListId)));
                    specialityNameResponse.setName(cursor.getString(cursor.getColumnIndex(CheckList_name)));
                    specialityNameResponse.setDescription(cursor.getString(cursor.getColumnIndex(CheckList_description)));
                    specialityNameResponse.setAssessmentTypesId(cursor.getString(cursor.getColumnIndex(CheckList_assessmentTypesId)));
                    specialityNameResponse.setStatusId(cursor.getString(cursor.getColumnIndex(CheckList_statusId)));
                    specialityNameResponse.setActuallySubmitted(cursor.getString(cursor.getColumnIndex(CheckList_actuallySubmitted)));
                    specialityNameResponse.setTotalRequired(cursor.getString(cursor.getColumnIndex(CheckList_totalRequired)));
                    specialityNameResponse.setOrderId(cursor.getInt(cursor.getColumnIndex(CheckList_orderId)));
                    specialityNameArrayList.add(specialityNameResponse);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return specialityNameArrayList;
    }

    /**
     * Reads the choices for one question and user through the caller's handle. Only the cursor is
     * closed here, so getQuestionData and getQuestionDataPreceptor can keep using db after each
     * call.
     */
    public ArrayList<CheckListQuestionChoiceResponse> getChoiceQuestionListData(SQLiteDatabase db, String UserID, String QuestionID) {
        ArrayList<CheckListQuestionChoiceResponse> checkListQuestionChoiceResponseArrayList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + QuestionChoiceDetail + " WHERE " + Choice_questionId + "=? AND " + Choice_userId + "=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{QuestionID, UserID});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    CheckListQuestionChoiceResponse checkListQuestionChoiceResponse = new CheckListQuestionChoiceResponse();
                    checkListQuestionChoiceResponse.setQuestionId(cursor.getString(cursor.getColumnIndex(Choice_questionId)));
                    checkListQuestionChoiceResponse.setScore(cursor.getString(cursor.getColumnIndex(Choice_score)));
                    checkListQuestionChoiceResponse.setSequence(cursor.getString(cursor.getColumnIndex(Choice_sequence)));
                    checkListQuestionChoiceResponse.setId(cursor.getString(cursor.getColumnIndex(ChoiceId)));
                    checkListQuestionChoiceResponse.setName(cursor.getString(cursor.getColumnIndex(Choice_name)));
                    checkListQuestionChoiceResponse.setCheckListId(cursor.getString(cursor.getColumnIndex(Choice_ChecklistId)));
                    checkListQuestionChoiceResponseArrayList.add(checkListQuestionChoiceResponse);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return checkListQuestionChoiceResponseArrayList;
    }

    /**
     * Builds each cohort and attaches its learners by calling getLearnerData while this cursor is
     * still being read. Cohorts are ordered by insertion.
     */
    public ArrayList<CohortItem> getCohortData(String mUserId) {
        ArrayList<CohortItem> cohortItemArrayList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + CohortTable + " WHERE " + Cohort_By_userId + "=? order by " + Cohort_primaryId + " asc";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(mUserId)});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    CohortItem cohortItem = new CohortItem();
                    cohortItem.setCohortId(cursor.getInt(cursor.getColumnIndex(Cohort_Id)));
                    cohortItem.setName(cursor.getString(cursor.getColumnIndex(Cohort_name)));
                    cohortItem.setSubTitle(cursor.getString(cursor.getColumnIndex(Cohort_subTitle)));
                    // The stored TEXT user id and the cohort id are read with getInt and passed to
                    // getLearnerData, which turns them back into text in its WHERE clause.
                    cohortItem.setLearnerItemArrayList(getLearnerData(cursor.getInt(cursor.getColumnIndex(Cohort_By_userId)),cursor.getInt(cursor.getColumnIndex(Cohort_Id))));
                    cohortItemArrayList.add(cohortItem);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return cohortItemArrayList;
    }

    /**
     * Returns every stored evaluator name in insertion order. Only the username of each
     * FollowingResultItem is filled.
     */
    public ArrayList<FollowingResultItem> getEvaluatorsData() {
        ArrayList<FollowingResultItem> evaluatorItemArrayList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + EvaluatorsTable + " order by " + EvaluatorPrimaryID + " asc";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    FollowingResultItem evaluatorItem = new FollowingResultItem();
                    evaluatorItem.setUsername(cursor.getString(cursor.getColumnIndex(EvaluatorName)));
                    evaluatorItemArrayList.add(evaluatorItem);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return evaluatorItemArrayList;
    }

    /**
     * Takes numeric ids and builds the WHERE clause by string concatenation rather than bound
     * arguments. Learners come back in insertion order.
     */
    public List<LearnerItem> getLearnerData(int mUserId, int CohortID) {
        List<LearnerItem> learnerItemList = new ArrayList<>();
        // The values are wrapped in double quotes. SQLite treats a double-quoted token as a string
        // literal when it names no column, so a user id of 12 becomes the text "12".
        String selectQuery = "SELECT  * FROM " + LearnerTable + " WHERE " + Learner_By_userId + "= \"" + mUserId + "\" AND " + Cohort_Id + "= \"" + CohortID + "\" order by " + Learner_primaryId + " asc";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    LearnerItem learnerItem = new LearnerItem();
                    learnerItem.setEmail(cursor.getString(cursor.getColumnIndex(Learner_email)));
                    learnerItem.setCampusKey(cursor.getString(cursor.getColumnIndex(Learner_campusKey)));
                    learnerItem.setProfileImage(cursor.getString(cursor.getColumnIndex(Learner_profileImage)));
                    learnerItem.setFirstName(cursor.getString(cursor.getColumnIndex(Learner_name)));
                    learnerItem.setUserName(cursor.getString(cursor.getColumnIndex(Learner_userName)));
                    learnerItem.setRoleId(cursor.getInt(cursor.getColumnIndex(Learner_roleId)));
                    learnerItem.setId(cursor.getInt(cursor.getColumnIndex(Learner_Id)));
                    learnerItem.setCohortId(cursor.getInt(cursor.getColumnIndex(Cohort_Id)));
                    learnerItem.setOrganizationId(cursor.getInt(cursor.getColumnIndex(Learner_organizationId)));
                    learnerItemList.add(learnerItem);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return learnerItemList;
    }

    /**
     * Loads the user's questions for one static checklist. Each question's choices are fetched on
     * the same handle before it is closed at the end.
     */
    public ArrayList<CheckListQuestionResponse> getQuestionData(String checkListStaticID, String mUserId) {

        ArrayList<CheckListQuestionResponse> checkListQuestionResponseArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + Questions + " WHERE " + Question_userID + "=? AND " + Question_static_checklistId + "=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{mUserId, checkListStaticID});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    CheckListQuestionResponse checkListQuestionResponse = new CheckListQuestionResponse();
                    checkListQuestionResponse.setId(cursor.getString(cursor.getColumnIndex(QuestionId)));
                    checkListQuestionResponse.setChecklistId(cursor.getString(cursor.getColumnIndex(Question_checklistId)));
                    checkListQuestionResponse.setQuestionText(cursor.getString(cursor.getColumnIndex(Question_questionText)));
                    checkListQuestionResponse.setChoiceType(cursor.getString(cursor.getColumnIndex(Question_choiceType)));
                    checkListQuestionResponse.setSequence(cursor.getString(cursor.getColumnIndex(Question_Sequence)));
                    checkListQuestionResponse.setStaticCheckListId(cursor.getString(cursor.getColumnIndex(Question_static_checklistId)));
                    checkListQuestionResponse.setAssessmentId(cursor.getString(cursor.getColumnIndex(Question_assessmentId)));
                    checkListQuestionResponse.setName(cursor.getString(cursor.getColumnIndex(Question_name)));
                    // Choices are looked up with the requesting user id and this row's question
                    // id, matching how SaveChoiceData keyed them.
                    checkListQuestionResponse.setChoicedata(getChoiceQuestionListData(db, mUserId, cursor.getString(cursor.getColumnIndex(QuestionId))));
                    checkListQuestionResponseArrayList.add(checkListQuestionResponse);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return checkListQuestionResponseArrayList;
    }

    /**
     * Returns the questions of a static checklist for whichever user's rows the query yields
     * first. Choices are loaded under that row's own user id.
     */
    public ArrayList<CheckListQuestionResponse> getQuestionDataPreceptor(String checkListStaticID) {

        ArrayList<CheckListQuestionResponse> checkListQuestionResponseArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + Questions + " WHERE " + Question_static_checklistId + "=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{checkListStaticID});
        // only the questions of the first user found are returned
        String previousUserID = "";
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    // The first row sets previousUserID. Each later row is kept only while its
                    // user id matches, and the loop stops at the first different id. Without an
                    // ORDER BY, rows of that user appearing after another user's rows are not
                    // returned. For example, rows for users A, A, B, A return two questions.
                    if (previousUserID.isEmpty() || (cursor.getString(cursor.getColumnIndex(Question_userID)).equals(previousUserID))) {
                        previousUserID = cursor.getString(cursor.getColumnIndex(Question_userID));
                        CheckListQuestionResponse checkListQuestionResponse = new CheckListQuestionResponse();
                        checkListQuestionResponse.setId(cursor.getString(cursor.getColumnIndex(QuestionId)));
                        checkListQuestionResponse.setChecklistId(cursor.getString(cursor.getColumnIndex(Question_checklistId)));
                        checkListQuestionResponse.setQuestionText(cursor.getString(cursor.getColumnIndex(Question_questionText)));
                        checkListQuestionResponse.setChoiceType(cursor.getString(cursor.getColumnIndex(Question_choiceType)));
                        checkListQuestionResponse.setSequence(cursor.getString(cursor.getColumnIndex(Question_Sequence)));
                        checkListQuestionResponse.setStaticCheckListId(cursor.getString(cursor.getColumnIndex(Question_static_checklistId)));
                        checkListQuestionResponse.setAssessmentId(cursor.getString(cursor.getColumnIndex(Question_assessmentId)));
                        checkListQuestionResponse.setName(cursor.getString(cursor.getColumnIndex(Question_name)));
                        checkListQuestionResponse.setChoicedata(getChoiceQuestionListData(db, cursor.getString(cursor.getColumnIndex(Question_userID)), cursor.getString(cursor.getColumnIndex(QuestionId))));
                        checkListQuestionResponseArrayList.add(checkListQuestionResponse);
                    } else {
                        break;
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return checkListQuestionResponseArrayList;
    }

    /**
     * Returns the user's stored specialities in insertion order, mapping each column back into a
     * GetSpecialityByIdData.
     */
    public ArrayList<GetSpecialityByIdData> getSpecialityPopUpData(String mUserId) {
        ArrayList<GetSpecialityByIdData> getSpecialityByIdDataArrayList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + SpecialityTable + " WHERE " + Speciality_By_userId + "=? order by " + Speciality_By_primaryId + " asc";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(mUserId)});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    GetSpecialityByIdData getSpecialityByIdData = new GetSpecialityByIdData();
                    getSpecialityByIdData.setId(cursor.getString(cursor.getColumnIndex(Speciality_ById)));
                    getSpecialityByIdData.setRotationId(cursor.getInt(cursor.getColumnIndex(Speciality_RotationId)));
                    getSpecialityByIdData.setName(cursor.getString(cursor.getColumnIndex(Speciality_By_name)));
                    getSpecialityByIdData.setTitle(cursor.getString(cursor.getColumnIndex(Speciality_By_title)));
                    getSpecialityByIdData.setDescription(cursor.getString(cursor.getColumnIndex(Speciality_By_description)));
                    getSpecialityByIdData.setOrganizationId(cursor.getString(cursor.getColumnIndex(Speciality_By_organizationId)));
                    getSpecialityByIdData.setmUserId(cursor.getString(cursor.getColumnIndex(Speciality_By_userId)));
                    getSpecialityByIdData.setSite(cursor.getString(cursor.getColumnIndex(Speciality_By_site)));
                    getSpecialityByIdData.setNameSite(cursor.getString(cursor.getColumnIndex(Speciality_By_name_site)));
                    // The value is read from the hasForm column and passed to the model setter
                    // spelled setHasFrom.
                    getSpecialityByIdData.setHasFrom(cursor.getInt(cursor.getColumnIndex(Speciality_By_hasForm)));
                    getSpecialityByIdDataArrayList.add(getSpecialityByIdData);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return getSpecialityByIdDataArrayList;
    }

    /**
     * Returns the user's submissions newest first. The descending sort on the auto-increment key
     * puts the most recently inserted row at index 0.
     */
    public ArrayList<SaveSubmitDataPojo> getSubmitData(String UserID) {
        ArrayList<SaveSubmitDataPojo> saveSubmitDataPojoArrayList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + Submissions + " WHERE " + Submissions_userId + "=? order by " + Submissions_itemId + " desc";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(UserID)});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    SaveSubmitDataPojo saveSubmitDataPojo = new SaveSubmitDataPojo();
                    // The row key is carried in the checklist-id field, while the checklist's own
                    // id goes into CheckID. Callers pass this key back as item_id to change or
                    // delete the row.
                    saveSubmitDataPojo.setCheckListId(cursor.getString(cursor.getColumnIndex(Submissions_itemId)));
                    saveSubmitDataPojo.setCheckSpecialistID(cursor.getString(cursor.getColumnIndex(Submissions_SpecialistId)));
                    saveSubmitDataPojo.setCheckSpecialistName(cursor.getString(cursor.getColumnIndex(Submissions_SpecialistName)));
                    saveSubmitDataPojo.setCheckID(cursor.getString(cursor.getColumnIndex(Submissions_CheckListId)));
                    saveSubmitDataPojo.setCheckListName(cursor.getString(cursor.getColumnIndex(Submissions_ChecklistName)));
                    saveSubmitDataPojo.setCheckListObservationDate(cursor.getString(cursor.getColumnIndex(Submissions_ObservationDate)));
                    saveSubmitDataPojo.setCheckListQuestionResponse(cursor.getString(cursor.getColumnIndex(Submissions_QuestionResponse)));
                    saveSubmitDataPojo.setBlobFileName(cursor.getString(cursor.getColumnIndex(Submissions_BlobFileName)));
                    saveSubmitDataPojo.setBlobFileStatus(cursor.getString(cursor.getColumnIndex(Submissions_BlobUploadStatus)));
                    saveSubmitDataPojo.setTryCount(cursor.getString(cursor.getColumnIndex(Submissions_TryCount)));
                    saveSubmitDataPojo.setSubmissionKey(cursor.getString(cursor.getColumnIndex(Submissions_SubmissionKey)));
                    saveSubmitDataPojo.setCheckListStatus(cursor.getString(cursor.getColumnIndex(Submissions_Status)));
                    saveSubmitDataPojo.setLearnerEmail(cursor.getString(cursor.getColumnIndex(Submissions_LearnerEmail)));
                    saveSubmitDataPojo.setLearnerID(cursor.getString(cursor.getColumnIndex(Submissions_LearnerId)));
                    saveSubmitDataPojo.setLearnerName(cursor.getString(cursor.getColumnIndex(Submissions_LearnerName)));
                    saveSubmitDataPojo.setOrganizationID(cursor.getString(cursor.getColumnIndex(Submissions_OrganizationId)));
                    saveSubmitDataPojoArrayList.add(saveSubmitDataPojo);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return saveSubmitDataPojoArrayList;
    }

    /**
     * All eight tables are created inside one try, in this order. The first statement that throws
     * skips every later CREATE, and the error is only printed. Called from onUpgrade, the first
     * statement fails because CheckListDetails already exists, so nothing is created there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_USER_DETAIL);
            db.execSQL(CREATE_SUBMIT_CHECKLIST);
            db.execSQL(CREATE_USER_QUESTION);
            db.execSQL(CREATE_CHOICE_QUESTIONLIST);
            db.execSQL(CREATE_SPECIALITYBYID);
            db.execSQL(CREATE_EVALUATOR);
            db.execSQL(CREATE_LEARNERTABLE);
            db.execSQL(CREATE_COHORTTABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every ALTER runs whatever oldVersion is, each on its own: one that throws because an earlier
     * version already added its column skips only itself, so the columns after it are still added.
     * A failure also passes control to onCreate, which stops at its first CREATE TABLE for a table
     * that already exists and swallows that error. No table is dropped here, so existing rows are
     * kept.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            Log.e(TAG, "In On UPgrade");
            // Only an increase in version runs the statements. A downgrade passes through this
            // method without changes.
            if (newVersion > oldVersion) {
                Log.e(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
                // Each ALTER adds one column introduced after the tables were first shipped. The
                // two CREATE statements add the learner and cohort tables for databases that lack
                // them; where they already exist, those statements throw and are skipped.
                for (String statement : new String[]{
                    "ALTER TABLE " + CheckListDetails + " ADD COLUMN " + CheckList_orderId + " INTEGER DEFAULT 0 ",
                    "ALTER TABLE " + SpecialityTable + " ADD COLUMN " + Speciality_By_hasForm + " INTEGER DEFAULT 0 ",
                    "ALTER TABLE " + Submissions + " ADD COLUMN " + Submissions_LearnerEmail + " TEXT ",
                    "ALTER TABLE " + Submissions + " ADD COLUMN " + Submissions_LearnerId + " TEXT ",
                    "ALTER TABLE " + Submissions + " ADD COLUMN " + Submissions_LearnerName + " TEXT ",
                    "ALTER TABLE " + Submissions + " ADD COLUMN " + Submissions_OrganizationId + " TEXT ",
                    "ALTER TABLE " + SpecialityTable + " ADD COLUMN " + Speciality_RotationId + " INTEGER DEFAULT 0 ",
                    CREATE_LEARNERTABLE,
                    CREATE_COHORTTABLE}) {
                    try {
                        db.execSQL(statement);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // Runs after every failed statement, so an upgrade where several columns
                        // already exist calls onCreate several times.
                        onCreate(db);
                    }
                }
            }
        } catch (Exception e) {
            onCreate(db);
            e.printStackTrace();
        }
    }

    /**
     * Sets the submitted count on one checklist row, matched by user, speciality and checklist id.
     * If no row matches, the UPDATE changes nothing and nothing is inserted. Any exception is
     * printed and not rethrown.
     */
    public void saveActuallySubmittedData(String getSubmitCount, String mUserId, String specialityID, String checkLIstId) {
        try {
            String selectQuery = "UPDATE " + CheckListDetails + " SET " + CheckList_actuallySubmitted + "=? WHERE " + Speciality_By_userId + "=? AND " + CheckList_specialtyId + "=? AND " + CheckListId + "=?";
            Log.e(TAG, "saveActuallySubmittedData............." + selectQuery);
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(selectQuery, new Object[]{String.valueOf(getSubmitCount), String.valueOf(mUserId), String.valueOf(specialityID), String.valueOf(checkLIstId)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the user's checklists for one speciality by deleting them and inserting the
     * incoming list. As in the other replace methods, the delete only runs when the list is
     * non-empty.
     */
    public void saveCheckListData(ArrayList<SpecialityNameResponse> checkListQuestionResponseArrayList, String mUserId, String specialityId) {

        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + CheckListDetails + " WHERE " + Speciality_By_userId + "=? AND " + CheckList_specialtyId + "=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{mUserId, specialityId});
        if (cursor.getCount() != 0) {
            for (int h = 0; h < checkListQuestionResponseArrayList.size(); h++) {
                // The delete is run once per incoming checklist. Only the first run removes rows;
                // the rest log 0.
                int noOfRows = db.delete(CheckListDetails, CheckList_specialtyId + "=? AND " + Speciality_By_userId + "=?", new String[]{specialityId, mUserId});
                Log.e(TAG, "saveCheckListData Delete Count-----" + noOfRows);
            }
        }
        if (checkListQuestionResponseArrayList.size() > 0) {
            Log.e(TAG, "saveCheckListData insert Count-----");
            for (int i = 0; i < checkListQuestionResponseArrayList.size(); i++) {
                SpecialityNameResponse specialityNameResponse = checkListQuestionResponseArrayList.get(i);
                ContentValues values = new ContentValues();
                // Every row is stored under the specialityId parameter rather than any id on the
                // response object, so getCheckListData finds it by that same value.
                values.put(CheckList_specialtyId, specialityId);
                values.put(CheckListId, specialityNameResponse.getId());
                values.put(Speciality_By_userId, mUserId);
                values.put(CheckList_name, specialityNameResponse.getName());
                values.put(CheckList_description, specialityNameResponse.getDescription());
                values.put(CheckList_assessmentTypesId, specialityNameResponse.getAssessmentTypesId());
                values.put(CheckList_statusId, specialityNameResponse.getStatusId());
                values.put(CheckList_actuallySubmitted, specialityNameResponse.getActuallySubmitted());
                values.put(CheckList_totalRequired, specialityNameResponse.getTotalRequired());
                values.put(CheckList_orderId, specialityNameResponse.getOrderId());
                // Inserting Row
                db.insert(CheckListDetails, null, values);
            }
        }
        cursor.close();
        db.close();
    }

    /**
     * Inserts one evaluator name as a new row. Nothing is checked or removed first, so repeated
     * names are stored again.
     */
    public void saveEvaluatorData(String evaluatorData) {
        Log.e(TAG, "saveEvaluatorData insert ");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(EvaluatorName, evaluatorData);
        // Inserting Row
        db.insert(EvaluatorsTable, null, values);
        db.close();
    }

    /**
     * Runs an UPDATE through rawQuery, binding the status and user id. The int item id is
     * concatenated into the SQL text.
     */
    public void updateRecordStatus(String mUserId, int item_id, String status) {
        String selectQuery = "UPDATE " + Submissions + " SET " + Submissions_Status + "=? WHERE " + Submissions_itemId + "=" + item_id + " AND " + Submissions_userId + "=?";
        Log.e(TAG, "updateRecordStatus............." + selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(status), String.valueOf(mUserId)});
        // getCount() runs the statement
        Log.e(TAG, "updateRecordStatus---" + cursor.getCount());
        cursor.close();
        db.close();
    }

    /**
     * Overwrites the retry count with the given string for one submission row of this user.
     * Computing the new count is left to the caller.
     */
    public void updateRetryCount(String mUserId, int item_id, String retryCount) {
        String selectQuery = "UPDATE " + Submissions + " SET " + Submissions_TryCount + "=? WHERE " + Submissions_itemId + "=" + item_id + " AND " + Submissions_userId + "=?";
        Log.e(TAG, "updateRetryCount............." + selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(retryCount), String.valueOf(mUserId)});
        // getCount() runs the statement
        Log.e(TAG, "updateRetryCount---" + cursor.getCount());
        cursor.close();
        db.close();
    }

}
