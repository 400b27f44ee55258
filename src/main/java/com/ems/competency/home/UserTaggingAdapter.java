package com.ems.competency.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.ems.competency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Autocomplete adapter that suggests users whose username starts with the typed text.
 */
public class UserTaggingAdapter extends ArrayAdapter<FollowingResultItem> {


    private List<FollowingResultItem> usersList;
    private Context context;
    private List<FollowingResultItem> tempUser; //will store the user currently in the list.
    private List<FollowingResultItem> userSuggestions;//will store the values when the search perform

    /**
     * this constructor will initialize all the list used.
     * @param context the context of the parent
     * @param usersList users that the adapter needs to show on the list.
     */
    public UserTaggingAdapter(Context context, List<FollowingResultItem> usersList){
        super(context, android.R.layout.simple_list_item_1, usersList);
        this.usersList = usersList;
        this.context = context;
        // tempUser keeps the full list as the search source. ArrayAdapter works on usersList
        // directly, so clear() and add() change usersList, not tempUser.
        tempUser = new ArrayList<>(usersList);
        userSuggestions = new ArrayList<>(usersList);
    }

    /**
     * Returns the number of list items.
     * @return the number of list items.
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * our custom filter to perform search on the list.
     */
    private Filter myFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Picking a suggestion puts the username into the text field.
            return ((FollowingResultItem)resultValue).getUsername();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is case-insensitive and by prefix, keeping at most 5 users in tempUser
            // order. A null constraint returns empty results with a count of 0.
            if(constraint != null){
                userSuggestions = new ArrayList<>();
                for (FollowingResultItem user:tempUser){
                    String typedValue = constraint.toString();
                    if(user.getUsername().toLowerCase().startsWith(typedValue.toLowerCase())){
                        if(userSuggestions.size()<5)
                            userSuggestions.add(user);
                    }
                }
                FilterResults filterResults = new FilterResults();
                // values is a new userSuggestions list on every run, so a later run does not
                // change the list that publishResults is still reading.
                filterResults.values = userSuggestions;
                filterResults.count = userSuggestions.size();
                return filterResults;
            }else {
                return new Filter.FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<FollowingResultItem> filteredList = (ArrayList<FollowingResultItem>) results.values;
            // A count of 0 leaves the shown list as it was, so typing text with no matches keeps
            // the previous suggestions.
            if(results.count>0){
                clear();
                for (FollowingResultItem user:filteredList){
                    add(user);
                    notifyDataSetChanged();
                }
            }

        }
    };

    /**
     * Returns our own custom filter on the list
     * @return custom filter
     */
    @Override
    public Filter getFilter() {
        return myFilter;
    }

    /**
     * returns a specific view at the given position.
     * @param convertView the view which you want to modify only.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FollowingResultItem user = getItem(position);

        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_tag_suggestions, parent, false);
        }

        TextView textViewName = convertView.findViewById(R.id.tv_username);

        // The row layout may lack tv_username; the view is then returned without text.
        if(textViewName!= null)
            textViewName.setText(user.getUsername());

        return convertView;
    }
}
