/*
 * Shows a list of Summary records as table rows, one row per record, each listing its actual
 * count, its target and its name. RecyclerView asks getItemCount for the size, creates rows
 * through onCreateViewHolder and fills them in onBindViewHolder, which reads the list given to the
 * constructor by position.
 */
package com.ems.competency.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.R;
import com.ems.competency.model.patientencounter.Summary;

import java.util.List;

public class LogSummaryTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Summary> summaries;
    private Context mContext;

    public LogSummaryTableAdapter(List<Summary> summaries, Context mContext) {
        this.summaries = summaries;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no bind is ever requested against it.
        return summaries != null ? summaries.size() : 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever makes ItemViewHolder rows.
        ItemViewHolder holder = (ItemViewHolder) viewHolder;

        Summary encounterItemResponse = summaries.get(position);

        // String.valueOf turns each value into text before setText, so an int value is shown as
        // digits rather than being taken as a string resource id.
        holder.tv_actual.setText(String.valueOf(encounterItemResponse.getActual()));
        holder.tv_target.setText(String.valueOf(encounterItemResponse.getTarget()));
        holder.tv_description.setText(String.valueOf(encounterItemResponse.getName()));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; the parent
        // is still passed so the layout's size parameters apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_log_summary_table, parent, false);
        return new ItemViewHolder(itemView);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_actual, tv_target, tv_description;

        ItemViewHolder(View view) {
            super(view);
            tv_actual = view.findViewById(R.id.tv_actual);
            tv_target = view.findViewById(R.id.tv_target);
            tv_description = view.findViewById(R.id.tv_description);
        }
    }
}
