package com.ems.competency.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.R;
import com.ems.competency.model.patientencounter.SignOffsLogs;
import com.ems.competency.utility.DateFactory;
import com.ems.competency.utility.GlobalClass;

import java.util.List;

/**
 * Rows of skill sign-offs showing encounter date, patient initials, skill and the signer's
 * initials.
 */
public class LogSignOffsTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SignOffsLogs> encounterItemResponses;
    private Context mContext;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_encounter_date, tv_patient_name, tv_skill, tv_sign_off;

        ItemViewHolder(View view) {
            super(view);
            tv_encounter_date = view.findViewById(R.id.tv_encounter_date);
            tv_patient_name = view.findViewById(R.id.tv_patient_name);
            tv_skill = view.findViewById(R.id.tv_skill);
            tv_sign_off = view.findViewById(R.id.tv_sign_off);
        }
    }

    public LogSignOffsTableAdapter(List<SignOffsLogs> encounterItemResponses, Context context) {
        this.encounterItemResponses = encounterItemResponses;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_log_signoffs, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        SignOffsLogs itemResponse = encounterItemResponses.get(position);

        // Each field is written only when CheckStringNull gives a non-empty value. Otherwise that
        // view is emptied, so a recycled row shows nothing of the item it showed before.
        if (!GlobalClass.CheckStringNull(itemResponse.getEncounterDate()).isEmpty()) {
            itemHolder.tv_encounter_date.setText(DateFactory.getInstance().getConvertedDateOnly(itemResponse.getEncounterDate()));
        } else {
            itemHolder.tv_encounter_date.setText("");
        }
        if (!GlobalClass.CheckStringNull(itemResponse.getPatientInitials()).isEmpty()) {
            itemHolder.tv_patient_name.setText(itemResponse.getPatientInitials());
        } else {
            itemHolder.tv_patient_name.setText("");
        }
        if (!GlobalClass.CheckStringNull(itemResponse.getSignOffBy()).isEmpty()) {

            // Initials of the signer: first letters of the first two words, or the first two letters
            String firstCharac = "";
            String name = itemResponse.getSignOffBy().trim();
            // Examples: "Head Nurse" gives "HN". "Head Charge Nurse" gives "HC", because only the
            // first two words count, whatever the spaces around and between them. "Admin" gives
            // "Ad", and a one-letter name "A" gives "A".
            if (name.contains(" ")) {
                String firstCharField = name.split(" +")[0].substring(0, 1);
                String secCharField = name.split(" +")[1].substring(0, 1);
                firstCharac = firstCharField + secCharField;
            } else {
                firstCharac = name.split(" ")[0].substring(0, Math.min(2, name.length()));
            }

            itemHolder.tv_sign_off.setText(firstCharac);
        } else {
            itemHolder.tv_sign_off.setText("");
        }
        if (!GlobalClass.CheckStringNull(itemResponse.getSkills()).isEmpty()) {
            itemHolder.tv_skill.setText(itemResponse.getSkills());
        } else {
            itemHolder.tv_skill.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return encounterItemResponses != null ? encounterItemResponses.size() : 0;
    }

}
