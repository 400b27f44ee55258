/*
 * Lists SubmissionItems as question and answer pairs, one inflated row each. The RecyclerView
 * sizes the list through getItemCount and builds rows in onCreateViewHolder. For each visible
 * position, onBindViewHolder copies that item's question and response into the row's two text
 * views.
 */
package com.ems.competency.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.R;
import com.ems.competency.model.submission_history.SubmissionItems;

import java.util.List;

public class QuestionDisplayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SubmissionItems> encounterItemResponses;
    private Context mContext;

    public QuestionDisplayAdapter(List<SubmissionItems> encounterItemResponses, Context mContext) {
        this.encounterItemResponses = encounterItemResponses;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty display rather than an exception.
        return encounterItemResponses != null ? encounterItemResponses.size() : 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only ItemViewHolder rows are created, so this cast cannot fail.
        ItemViewHolder holder = (ItemViewHolder) viewHolder;

        SubmissionItems encounterItemResponse = encounterItemResponses.get(position);

        // Both fields are set on every bind, so a reused row never keeps text from the item it
        // showed before.
        holder.tv_question.setText(encounterItemResponse.getQuestion());
        holder.tv_answer.setText(encounterItemResponse.getResponse());

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question_display, parent, false);
        return new ItemViewHolder(itemView);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_question;
        final TextView tv_answer;

        /**
         * The two text views are looked up once per row, so binding does no view searches.
         */
        ItemViewHolder(View view) {
            super(view);
            tv_question = view.findViewById(R.id.tv_question);
            tv_answer = view.findViewById(R.id.tv_answer);

        }
    }
}
