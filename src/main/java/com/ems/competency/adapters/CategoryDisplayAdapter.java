/*
 * Lists the categories of a patient encounter, one row each. Mandatory categories get a red
 * asterisk and completed ones get a status icon. A row tap goes back to the hosting
 * PatientECategoriesActivity through openQuestionView with the row's current position, so that
 * activity decides what opens.
 */
package com.ems.competency.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.R;
import com.ems.competency.home.PatientECategoriesActivity;
import com.ems.competency.model.patientencounter.Category;

import java.util.List;

public class CategoryDisplayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Category> encounterItemResponses;
    private Context mContext;

    /**
     * The list is kept by reference, not copied, so the owner must call a notify method after
     * changing it.
     */
    public CategoryDisplayAdapter(List<Category> encounterItemResponses, Context context) {
        this.encounterItemResponses = encounterItemResponses;
        this.mContext = context;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_category;
        ImageView iv_status, iv_navigation;
        RelativeLayout item_cat_view;

        ItemViewHolder(View view) {
            super(view);
            tv_category = view.findViewById(R.id.tv_category);
            iv_status = view.findViewById(R.id.iv_status);
            iv_navigation = view.findViewById(R.id.iv_navigation);
            item_cat_view = view.findViewById(R.id.item_cat_view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_display, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        Category itemResponse = encounterItemResponses.get(position);

        // The asterisk is appended as HTML so it can be colored, and optional categories use the
        // plain name. For example, a mandatory "Airway" shows as "Airway *" with a red star.
        Spanned styledString = Html.fromHtml(itemResponse.getName() + " <font color='#D85A4A'>*</font>");
        if (itemResponse.getMandatory()) {
            itemHolder.tv_category.setText(styledString);
        } else {
            itemHolder.tv_category.setText(itemResponse.getName());
        }

        // Visibility is set in both branches so a recycled row never keeps the icon of an earlier
        // category.
        if (itemResponse.getCompleted()) {
            itemHolder.iv_status.setVisibility(View.VISIBLE);
        } else {
            itemHolder.iv_status.setVisibility(View.GONE);
        }
        itemHolder.item_cat_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a PatientECategoriesActivity host reacts; in any other context the tap does
                // nothing. getAdapterPosition is read at tap time, so it reflects any moves since
                // binding.
                if (mContext instanceof PatientECategoriesActivity) {
                    ((PatientECategoriesActivity) mContext).openQuestionView(
                            holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return encounterItemResponses != null ? encounterItemResponses.size() : 0;
    }

}
