/*
 * Filters the owning PeopleFilterAdapter's people by a text constraint. performFiltering runs on
 * Android Filter's worker thread. It records the constraint and the source's hit count on the
 * adapter, then collects entries whose user name or real name contains the text, ignoring case.
 * publishResults runs on the UI thread and copies the matches into the adapter. For an empty
 * constraint it instead sets people to null and showAll to true, so the adapter shows its whole
 * source. The showAll field carries that choice from the first call to the second.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.widget.Filter;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class PeopleFilter extends android.widget.Filter {
    private PeopleFilterAdapter owner;
    private boolean showAll;

    public PeopleFilter(PeopleFilterAdapter adapter) {
        owner = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {

        showAll = false;

        owner.filterText = constraint != null ? constraint.toString() : null;
        // The adapter compares this hit count in notifyDataSetChanged to decide whether the source
        // has changed since this run.
        owner.lastSourceVersion = owner.getDataSource().getHitCount();

        FilterResults filterResults = new FilterResults();

        if (constraint != null && constraint.length() > 0) {
            // Case is ignored by uppercasing both the pattern and the names. For example, "an+"
            // becomes AN\+ and the pattern .*AN\+.*, which finds DAN+CO for the user name Dan+Co.
            String containingPattern = constraint.toString().toUpperCase();

            // escape some regex characters
            containingPattern = containingPattern.replace("^", "\\^");
            containingPattern = containingPattern.replace("$", "\\$");
            containingPattern = containingPattern.replace("*", "\\*");
            containingPattern = containingPattern.replace("+", "\\+");
            containingPattern = containingPattern.replace("?", "\\?");

            final String CONTAINING_FORMAT = ".*%s.*";
            final Pattern compiledPattern = Pattern.compile(String.format(CONTAINING_FORMAT, containingPattern));
            final List<FlickrPerson> filteredResults = new ArrayList<FlickrPerson>();

            final int cacheSize = owner.getDataSource().size();
            for (int i = 0; i < cacheSize; i++) {
                FlickrPerson flickrPerson = (FlickrPerson) owner.getDataSource().getEntry(i);
                String userName = flickrPerson.getUserName();
                String realName = flickrPerson.getRealName();

                boolean usernameMatches = userName != null && compiledPattern.matcher(userName.toUpperCase()).find();
                boolean realnameMatches = realName != null && compiledPattern.matcher(realName.toUpperCase()).find();

                if (realnameMatches || usernameMatches) {
                    filteredResults.add(flickrPerson);
                }
            }

            filterResults.values = filteredResults;
            filterResults.count = filteredResults.size();
        } else {

            // Null values tell publishResults to clear the filtered list and show everything.
            filterResults.values = null;
            filterResults.count = 0;
            showAll = true;

        }


        return filterResults;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        List<FlickrPerson> filteredPeople = (List<FlickrPerson>) results.values;

        if (filteredPeople != null) {
            // The matches are copied into a new list owned by the adapter.
            owner.people = new ArrayList<FlickrPerson>(filteredPeople);
        } else {
            // for showAll
            owner.people = null;
        }

        owner.showAll = showAll;
        owner.notifyDataSetChanged();

    }

}
