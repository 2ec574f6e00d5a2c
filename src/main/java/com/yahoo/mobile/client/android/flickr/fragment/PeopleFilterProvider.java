/*
 * Interface for an object that provides the filter view used to narrow a people list.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.PeopleListFilterView;

public interface PeopleFilterProvider
{

	PeopleListFilterView getFilterView();

}
