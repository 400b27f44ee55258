/*
 * Shows a table of logged patient encounters, one row per PatientLogs entry with its encounter
 * date, patient initials and verified status. Tapping a row passes its current position to
 * LogPatientsFragment.editSubmission, so the fragment, not the adapter, decides how the entry is
 * edited. The fragment is held apart from the context because the row tap needs the fragment
 * itself.
 */
package com.ems.competency.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.R;
import com.ems.competency.fragments.LogPatientsFragment;
import com.ems.competency.model.patientencounter.PatientLogs;
import com.ems.competency.utility.DateFactory;

import java.util.List;

public class LogPatientsTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PatientLogs> encounterItemResponses;
    private Context mContext;
    private Fragment mFragment;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_encounter_date, tv_patient_name, tv_verified_status;
        ImageView iv_delete;
        LinearLayout item_specilist_view;

        ItemViewHolder(View view) {
            super(view);
            tv_encounter_date = view.findViewById(R.id.tv_encounter_date);
            tv_patient_name = view.findViewById(R.id.tv_patient_name);
            tv_verified_status = view.findViewById(R.id.tv_verified_status);
            iv_delete = view.findViewById(R.id.iv_delete);
            item_specilist_view = view.findViewById(R.id.item_specilist_view);
        }
    }

    /**
     * The list is kept by reference, and row taps do something only when mFragment is a
     * LogPatientsFragment.
     */
    public LogPatientsTableAdapter(List<PatientLogs> encounterItemResponses, Context context, Fragment mFragment) {
        this.encounterItemResponses = encounterItemResponses;
        this.mContext = context;
        this.mFragment = mFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_log_patients, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        PatientLogs itemResponse = encounterItemResponses.get(position);

        // DateFactory's getConvertedDateOnly reformats the raw encounter date before it is shown.
        itemViewHolder.tv_encounter_date.setText(DateFactory.getInstance().getConvertedDateOnly(itemResponse.getEncounterDate()));
        itemViewHolder.tv_patient_name.setText(itemResponse.getPatientInitials());
        // Only 0 reads as unverified: 0 shows "No", and any other value, such as 1 or 2, shows
        // "Yes".
        itemViewHolder.tv_verified_status.setText((itemResponse.getIsVerified() == 0) ? "No" : "Yes");

        if (itemResponse.getIsVerified() == 0) {
            itemViewHolder.iv_delete.setVisibility(View.GONE);
        } else {
            itemViewHolder.iv_delete.setVisibility(View.GONE);
        }

        itemViewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The position is read at tap time with getAdapterPosition, so a row that moved after
        // binding still edits the entry it now shows.
        itemViewHolder.item_specilist_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment instanceof LogPatientsFragment) {
                    ((LogPatientsFragment) mFragment).editSubmission(itemViewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return encounterItemResponses != null ? encounterItemResponses.size() : 0;
    }

}
