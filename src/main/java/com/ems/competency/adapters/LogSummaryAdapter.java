/*
 * Shows a log summary grouped by question. Each row has the question's name above a nested list of
 * that question's summary entries, drawn by LogSummaryTableAdapter. Every bind gives the nested
 * list a fresh layout manager and adapter, so a recycled row only ever shows the current
 * question's entries.
 */
package com.ems.competency.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.ems.competency.R;
import com.ems.competency.model.patientencounter.LogSummary;
import com.ems.competency.utility.DividerItemDecoration;

import java.util.List;

public class LogSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LogSummary> logSummaries;
    private Context mContext;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question;
        RecyclerView middle_recycler_view;
        LinearLayout ll_middle_present_recycler;

        ItemViewHolder(View view) {
            super(view);
            tv_question = view.findViewById(R.id.tv_question);
            middle_recycler_view = view.findViewById(R.id.middle_recycler_view);
            ll_middle_present_recycler = view.findViewById(R.id.ll_middle_present_recycler);
        }
    }

    /**
     * The list is kept by reference, so changes need a notify call before they show.
     */
    public LogSummaryAdapter(List<LogSummary> logSummaries, Context context) {
        this.logSummaries = logSummaries;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_log_summary, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        LogSummary summaryResponse = logSummaries.get(position);

        itemHolder.tv_question.setText(summaryResponse.getName());
        // An empty summary hides the nested list's container, but the adapter below is still set,
        // with no rows.
        if (summaryResponse.getSummary().size() > 0) {
            itemHolder.ll_middle_present_recycler.setVisibility(View.VISIBLE);
        } else {
            itemHolder.ll_middle_present_recycler.setVisibility(View.GONE);
        }

        // Built from this row's own summary list and the outer adapter's context.
        LogSummaryTableAdapter logSummaryTableAdapter = new LogSummaryTableAdapter(summaryResponse.getSummary(), mContext);
        // Uses the default vertical orientation, so the entries stack under the question name.
        LinearLayoutManager mMiddleLayoutManager = new LinearLayoutManager(mContext);
        itemHolder.middle_recycler_view.setLayoutManager(mMiddleLayoutManager);
        itemHolder.middle_recycler_view.setItemAnimator(new DefaultItemAnimator());
        itemHolder.middle_recycler_view.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.HORIZONTAL) {
            // No divider is drawn
            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            }
        });
        itemHolder.middle_recycler_view.setAdapter(logSummaryTableAdapter);
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return logSummaries != null ? logSummaries.size() : 0;
    }

}
