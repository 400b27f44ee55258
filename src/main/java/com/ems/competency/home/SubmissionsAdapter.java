/*
 * Binds a list of SaveSubmitDataPojo submissions to rows that show specialist and checklist name,
 * any narrative feedback found in the response JSON, the learner name for preceptors, and a
 * status. Status 1 reads as submitted with its observation date, status 2 with a try count above 1
 * reads as failed with a Retry button, and every other case reads as pending. When online, Retry
 * sends a local "retry_progress" broadcast and passes the row's model to the BackGroundService
 * held by CompetencyApp; when offline it shows the check-internet dialog.
 */
package com.ems.competency.home;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.model.SaveSubmitDataPojo;
import com.ems.competency.utility.BackGroundService;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.TimeUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SubmissionsAdapter extends RecyclerView.Adapter<SubmissionsAdapter.MyViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so getItemCount and binding read whatever that
     * list contains.
     */
    private ArrayList<SaveSubmitDataPojo> dataList;
    Activity mActivity = null;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView btn_retry;
        private TextView item_status;
        private TextView item_label;
        private TextView item_narrative;
        private TextView item_learner;
        private ImageView iv_status;
        private ProgressBar progressBar;

        /**
         * The child views are looked up once per inflated row and reused on every later bind of
         * that holder.
         */
        public MyViewHolder(View view) {
            super(view);
            btn_retry = (AppCompatTextView) view.findViewById(R.id.btn_retry);
            item_status = (TextView) view.findViewById(R.id.item_status);
            item_label = (TextView) view.findViewById(R.id.item_label);
            item_narrative = (TextView) view.findViewById(R.id.item_narrative);
            item_learner = (TextView) view.findViewById(R.id.item_learner);
            iv_status = (ImageView) view.findViewById(R.id.iv_status);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }
    }

    public SubmissionsAdapter(ArrayList<SaveSubmitDataPojo> dataList, Activity mActivity) {
        this.dataList = dataList;
        this.mActivity = mActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_submissions, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final SaveSubmitDataPojo model = dataList.get(position);
        // For example, specialist "Smith" and checklist "Airway" give "Smith (Airway)".
        holder.item_label.setText(model.getCheckSpecialistName() + " (" + model.getCheckListName() + ")");
        try {
            // If the response does not parse, the exception is printed and the narrative view is
            // left as it was.
            JSONObject object = new JSONObject(model.getCheckListQuestionResponse());
            // optString returns "" for a missing key, so a response without "narrative" hides the
            // view.
            String narrative = object.optString("narrative");
            if (!narrative.isEmpty()) {
                holder.item_narrative.setVisibility(View.VISIBLE);
                // Newlines become spaces to keep the text on one line, for example "good\nwork"
                // becomes "(Feedback - good work)".
                holder.item_narrative.setText("(Feedback - " + narrative.replaceAll("\n", " ") + ")");
            } else {
                holder.item_narrative.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rows are recycled, so the button is hidden on every bind; only the failed branch below
        // shows it again.
        holder.btn_retry.setVisibility(View.GONE);
        if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor, mActivity)) {
            holder.item_learner.setVisibility(View.VISIBLE);
            holder.item_learner.setText(model.getLearnerName());
        } else {
            holder.item_learner.setVisibility(View.GONE);
        }


        // The status check uses the value GlobalClass.CheckIntNull returns for the status.
        if (GlobalClass.CheckIntNull(model.getCheckListStatus()) == 1) {
            holder.item_status.setTextColor(mActivity.getResources().getColor(R.color.black));
            holder.item_status.setText("Submission on " + TimeUtils.getConvertedDate3(model.getCheckListObservationDate()));
            holder.iv_status.setImageResource(0);
            holder.iv_status.setImageResource(R.drawable.checked);
        } else if (GlobalClass.CheckIntNull(model.getCheckListStatus()) == 2 && GlobalClass.CheckIntNull(model.getTryCount()) > 1) {
            holder.item_status.setTextColor(mActivity.getResources().getColor(R.color.retry));
            holder.item_status.setText("Submission Failed");
            holder.iv_status.setImageResource(0);
            holder.iv_status.setImageResource(R.drawable.error);
            holder.btn_retry.setText("Retry");
            holder.btn_retry.setVisibility(View.VISIBLE);
        } else {
            holder.item_status.setTextColor(mActivity.getResources().getColor(R.color.black));
            holder.item_status.setText("Submission - Pending");
            holder.iv_status.setImageResource(0);
            holder.iv_status.setImageResource(R.drawable.hourglass);
        }
        // A new listener replaces the old one on every bind, so a click always acts on the model
        // bound most recently to this holder.
        holder.btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the failed branch sets the text to "Retry", and the match ignores case, so
                // clicks in other states do nothing.
                if (holder.btn_retry.getText().toString().equalsIgnoreCase("Retry")) {
                    if (GlobalClass.isInternetPresent(mActivity)) {
                        try {
                            // LocalBroadcastManager sends to receivers in this app only; if
                            // sending throws, the exception is printed and the submission is still
                            // posted.
                            Intent broadcast_intent = new Intent("retry_progress");
                            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(broadcast_intent);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        try {
                            // Either branch posts through the instance held in
                            // CompetencyApp.mBackGroundService; the service is started first when it
                            // is not running. Any exception is logged and the click ends there.
                            if(GlobalClass.isMyServiceRunning(BackGroundService.class, mActivity)) {
                                CompetencyApp.getInstance().mBackGroundService.postSingleSubmission(model, mActivity);
                            } else {
                                mActivity.startService(new Intent(mActivity, BackGroundService.class));
                                CompetencyApp.getInstance().mBackGroundService.postSingleSubmission(model, mActivity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Nothing is broadcast or posted while offline; the dialog shows the
                        // check_internet string.
                        GlobalClass.DialogShow(mActivity.getResources().getString(R.string.check_internet), mActivity, false);
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
