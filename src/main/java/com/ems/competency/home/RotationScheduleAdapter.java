/*
 * Binds rotation rows to the item_rotation layout. Each row layout holds an expanded and a
 * collapsed section, and only one of the two is shown. The adapter keeps the caller's list by
 * reference, so the row count follows that list's size and the bound text comes from whatever the
 * list holds at bind time.
 */
package com.ems.competency.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.R;
import com.ems.competency.model.RotationItemResponse;

import java.util.List;

public class RotationScheduleAdapter extends RecyclerView.Adapter<RotationScheduleAdapter.MyViewHolder> {

    Activity mActivity = null;
    private List<RotationItemResponse> dataList;

    /**
     * Stores the given list itself, not a copy, so changes the caller makes to it show up on the
     * next bind.
     */
    public RotationScheduleAdapter(List<RotationItemResponse> dataList, Activity activity) {
        this.dataList = dataList;
        this.mActivity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rotation, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        RotationItemResponse rotationItemResponse = dataList.get(position);

        // Only the second row (position 1) uses the expanded section with the checklist,
        // submission and pending counts; rows 0, 2, 3 and onward use the collapsed section. Both
        // sections' visibility is set on every bind because holders are recycled: a holder that
        // showed row 1 may later show row 4.
        if (position == 1) {
            holder.ll_expand.setVisibility(View.VISIBLE);
            holder.ll_collapse.setVisibility(View.GONE);

            holder.tv_expand_speciality.setText(rotationItemResponse.getSpecialityName());
            holder.days_expand_left.setText(rotationItemResponse.getDaysLeft());
            holder.tv_expand_institute.setText(rotationItemResponse.getHospitalName());
            holder.tv_expand_date.setText(rotationItemResponse.getDate());

            // String.valueOf turns each count into text, because a bare int passed to setText
            // would be taken as a string resource id.
            holder.tv_required.setText(String.valueOf(rotationItemResponse.getNoOfChecklist()));
            holder.tv_submitted.setText(String.valueOf(rotationItemResponse.getNoOfSubmissions()));
            holder.tv_pending.setText(String.valueOf(rotationItemResponse.getNoOfPending()));

        } else {
            holder.ll_collapse.setVisibility(View.VISIBLE);
            holder.ll_expand.setVisibility(View.GONE);

            holder.tv_speciality.setText(rotationItemResponse.getSpecialityName());
            holder.days_left.setText(rotationItemResponse.getDaysLeft());
            holder.tv_institute.setText(rotationItemResponse.getHospitalName());
            holder.tv_date.setText(rotationItemResponse.getDate());

        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up every view once per inflated row, so binding reuses the references instead of
     * searching the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_required, tv_submitted, tv_pending, days_expand_left, tv_expand_speciality, tv_expand_institute, tv_expand_date, days_left, tv_speciality, tv_institute, tv_date;
        LinearLayout ll_expand, ll_collapse;

        public MyViewHolder(View view) {
            super(view);
            tv_required = view.findViewById(R.id.tv_required);
            tv_submitted = view.findViewById(R.id.tv_submitted);
            tv_pending = view.findViewById(R.id.tv_pending);
            days_expand_left = view.findViewById(R.id.days_expand_left);
            tv_expand_speciality = view.findViewById(R.id.tv_expand_speciality);
            tv_expand_institute = view.findViewById(R.id.tv_expand_institute);
            tv_expand_date = view.findViewById(R.id.tv_expand_date);
            days_left = view.findViewById(R.id.days_left);
            tv_speciality = view.findViewById(R.id.tv_speciality);
            tv_institute = view.findViewById(R.id.tv_institute);
            tv_date = view.findViewById(R.id.tv_date);
            ll_expand = view.findViewById(R.id.ll_expand);
            ll_collapse = view.findViewById(R.id.ll_collapse);
        }
    }
}
