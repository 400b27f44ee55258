/*
 * Shows saved checklist submissions with their upload state and lets a failed one be sent again.
 * onBindViewHolder picks one of three states from each item's status and try count: done with its
 * observation date, failed with a visible Retry button, or pending. A Retry tap broadcasts
 * "retry_progress" locally, then hands the item to the app's BackGroundService instance. If that
 * service is not running, work for it is enqueued first. The learner name appears only when the
 * stored preceptor preference is true.
 */
package com.ems.competency.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.model.SaveSubmitDataPojo;
import com.ems.competency.utility.BackGroundService;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.TimeUtils;

import java.util.ArrayList;

public class SubmissionsAdapter extends RecyclerView.Adapter<SubmissionsAdapter.MyViewHolder> {


    private ArrayList<SaveSubmitDataPojo> dataList;
    Activity mActivity = null;

    public SubmissionsAdapter(ArrayList<SaveSubmitDataPojo> dataList, Activity mActivity) {
        this.dataList = dataList;
        this.mActivity = mActivity;
    }

    @Override
    public int getItemCount() {
        // The list must not be null, as size is called on it directly.
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Final so the retry listener below sends the item bound at this time.
        final SaveSubmitDataPojo model = dataList.get(position);

        holder.item_label.setText(model.getCheckSpecialistName() + " (" + model.getCheckListName() + ")");
        // Hidden first on every bind because rows are reused. Only the failed branch shows it
        // again, so a row that once showed Retry loses the button when it later gets a done or
        // pending item.
        holder.btn_retry.setVisibility(View.GONE);

        if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor, mActivity)) {
            holder.item_learner.setVisibility(View.VISIBLE);
            holder.item_learner.setText(model.getLearnerName());
        } else {
            holder.item_learner.setVisibility(View.GONE);
        }


        // Status 1 means done. Status 2 counts as failed only after more than one try: status 2
        // with a try count of 1 falls through to pending, and so does any other status.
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

        holder.btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only acts when the button text reads Retry, which this adapter sets
                // only in the failed branch.
                if (holder.btn_retry.getText().toString().equalsIgnoreCase("Retry")) {
                    if (GlobalClass.isInternetPresent(mActivity)) {
                        try {
                            try {
                                // Tells local receivers of retry_progress that a retry is
                                // starting. A failure here is logged and does not stop the upload.
                                Intent intent = new Intent("retry_progress");
                                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // When the service is already running, its instance held on the app
                            // singleton posts this one item directly.
                            if (GlobalClass.isMyServiceRunning(BackGroundService.class, mActivity)) {
                                CompetencyApp.getInstance().mBackGroundService.postSingleSubmission(model, mActivity);
                            } else {
                                Intent intentService = new Intent(mActivity, BackGroundService.class);
                                // Otherwise work is enqueued to start the service, and the item is
                                // then posted through the same app-held instance. Any exception in
                                // either path is caught and only logged.
                                BackGroundService.enqueueWork(mActivity, intentService);
                                CompetencyApp.getInstance().mBackGroundService.postSingleSubmission(model, mActivity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no connection nothing is sent; a dialog asks the user to check the
                        // internet instead.
                        GlobalClass.DialogShow(mActivity.getResources().getString(R.string.check_internet), mActivity, false);
                    }
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_submissions, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView btn_retry;
        private TextView item_status, item_label, item_learner;
        private ImageView iv_status;
        private ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);
            btn_retry = (AppCompatTextView) view.findViewById(R.id.btn_retry);
            item_status = view.findViewById(R.id.item_status);
            item_label = view.findViewById(R.id.item_label);
            item_learner = view.findViewById(R.id.item_learner);
            iv_status = view.findViewById(R.id.iv_status);
            progressBar = view.findViewById(R.id.progress_bar);


        }
    }
}
