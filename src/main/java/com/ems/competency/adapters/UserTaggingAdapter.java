/*
 * Suggests users for tagging as text is typed, matching by username prefix. Filtering runs over a
 * copy of the constructor's list, made once, so it always searches the full starting set even
 * after the shown items are replaced. performFiltering builds up to five matches, and
 * publishResults swaps them into the adapter's shown items. getView then draws those items as
 * username rows.
 */
package com.ems.competency.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.ems.competency.R;
import com.ems.competency.home.FollowingResultItem;

import java.util.ArrayList;
import java.util.List;

public class UserTaggingAdapter extends ArrayAdapter<FollowingResultItem> {
    private List<FollowingResultItem> usersList;
    private List<FollowingResultItem> tempUser;
    private List<FollowingResultItem> userSuggestions;
    private Context context;


    public UserTaggingAdapter(Context context, List<FollowingResultItem> utList) {
        super(context, android.R.layout.simple_list_item_1, utList);
        this.usersList = utList;
        this.context = context;
        // The snapshot searched by every filter pass; clear and add in publishResults change the
        // adapter's items, not this copy.
        this.tempUser = new ArrayList<>(utList);
        this.userSuggestions = new ArrayList<>(utList);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    private Filter myFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            FollowingResultItem ut = (FollowingResultItem) resultValue;
            // The text reported for a chosen suggestion is its username.
            return ut.getUsername();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                // Each pass fills a new list, the one handed to publishResults, so a pass running
                // on the filter thread never changes a list that the UI thread is still reading.
                userSuggestions = new ArrayList<>();
                for (FollowingResultItem user : tempUser) {
                    String str = constraint.toString();
                    // Matching ignores case and keeps the first five hits in list order. For "jo"
                    // over John, Bjorn and joan, it returns John and joan.
                    if ((user.getUsername().toLowerCase().startsWith((str.toLowerCase())))
                            && userSuggestions.size()<5) {
                        userSuggestions.add(user);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = userSuggestions;
                filterResults.count = userSuggestions.size();
                return filterResults;
            } else return new Filter.FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<FollowingResultItem> filteredList = (ArrayList<FollowingResultItem>) results.values;

            // When nothing matches, the count is zero and the previous suggestions stay shown
            // rather than being cleared.
            if (results.count > 0) {
                clear();
                for (FollowingResultItem employee : filteredList) {
                    add(employee);
                    notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowingResultItem user = getItem(position);
        // Reuses a recycled row when one is passed, and inflates a new one only when none is.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_tag_suggestions, parent, false);
        }
        TextView tv_username = convertView.findViewById(R.id.tv_username);
        // Skips the text when the row layout lacks that view.
        if (tv_username != null) {
            tv_username.setText(user.getUsername());
        }
        return convertView;
    }
}
