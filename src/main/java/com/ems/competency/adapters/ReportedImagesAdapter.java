/*
 * Lists chosen report images by name and hooks two actions to each row. Tapping the row opens an
 * ImageViewDialog over the whole list at that row's index. Tapping the row's navigation icon asks
 * the owning ReportBugFragment to remove that image. Both actions read the row's index at tap
 * time.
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

import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.fragments.ReportBugFragment;
import com.ems.competency.home.ImageViewDialog;
import com.ems.competency.model.ReportImageItem;

import java.util.List;

public class ReportedImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ReportImageItem> reportImageItems;
    private Context mContext;
    /**
     * May be null, in which case the remove action does nothing.
     */
    ReportBugFragment mReportBugFragment;

    public ReportedImagesAdapter(List<ReportImageItem> reportImageItems, Context mContext, ReportBugFragment mReportBugFragment) {
        this.reportImageItems = reportImageItems;
        this.mContext = mContext;
        this.mReportBugFragment = mReportBugFragment;
    }

    @Override
    public int getItemCount() {
        return reportImageItems != null ? reportImageItems.size() : 0;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;

        // The name is wrapped in a font tag and parsed by Html.fromHtml, so the row text is drawn
        // in that fixed color.
        Spanned sp = Html.fromHtml(" <font color='#192062'>" + reportImageItems.get(position).getItemName() + "</font>");
        holder.tv_category.setText(sp);

        // Listeners are set on every bind, replacing those left by the item a reused row held
        // before.
        holder.item_cat_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so after rows above have been removed
                // the dialog still opens at the row's current index rather than the index it was
                // bound at. The dialog is kept on the app singleton, replacing any earlier one
                // stored there.
                CompetencyApp.getInstance().mImageViewDialog = new ImageViewDialog(mContext, viewHolder.getAdapterPosition(), reportImageItems);
            }
        });

        holder.iv_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReportBugFragment != null) {
                    // Uses the same tap-time index, so the fragment is asked to remove the image
                    // this row shows now.
                    mReportBugFragment.removeChosenImage(viewHolder.getAdapterPosition());
                }
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image_display, parent, false);
        return new ItemViewHolder(itemView);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_category;
        ImageView iv_status;
        ImageView iv_navigation;
        RelativeLayout item_cat_view;

        ItemViewHolder(View view) {
            super(view);
            tv_category = view.findViewById(R.id.tv_category);
            iv_status = view.findViewById(R.id.iv_status);
            iv_navigation = view.findViewById(R.id.iv_navigation);
            item_cat_view = view.findViewById(R.id.item_cat_view);

        }
    }
}
