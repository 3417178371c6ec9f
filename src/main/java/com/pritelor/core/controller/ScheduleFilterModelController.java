package com.pritelor.core.controller;

import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.FilterSet;
import com.pritelor.core.model.ScheduleCategory;
import com.pritelor.core.row.CategoryFilterRow;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Handles the schedule filter model.
 * 
 */
public class ScheduleFilterModelController {
    /**
     * Counts the number of children in a given filter.
     * 
     * @param children
     *            The children to check.
     * @param inFilter
     *            The filter.
     * @return The number of children in the filter.
     */
    private int childrenInFilters(DataObject[] children, Set<String> inFilter) {
        // This counts the children whose UID is in inFilter, and an empty array gives 0. For
        // example, children A, B and C with {A, C, X} give 2.
        int childrenInFilters = 0;
        // the children in filters
        for (int j = 0; j < children.length; j++) {
            DataObject dataObject = children[j];
            childrenInFilters += inFilter.contains(dataObject.getUid()) ? 1 : 0;
        }
        return childrenInFilters;
    }

    /**
     * Get the categories filter list for a given category.
     * 
     * @param parent
     *            The parent category.
     * @param inFilter
     *            A set of all the ids for categories that are already filtered
     *            for.
     * @return The categories list
     */
    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    public List getCategoriesList(DataObject parent, Set<String> inFilter) {
        // the data to return
        ArrayList data = new ArrayList();

        // With a parent, the list starts with an "All" row for the parent itself, followed by one
        // row per child. Without a parent, the list holds only the top-level categories from an
        // empty FilterSet in default order.
        DataObject[] categories;
        FilterSet set = new FilterSet();
        if (parent != null) {
            // must populate an 'All filter' for this category.
            categories = parent.getChildren();
            CategoryFilterRow allFilter = new CategoryFilterRow(parent, childrenInFilters(categories, inFilter),
                    false, inFilter.contains(parent.getUid()));
            allFilter.setTitle(Controller.getContext().getString(R.string.all));
            data.add(allFilter);
        } else {
            // list top categories.
            categories = ScheduleCategory.helper().listForFilters(set, DataObject.Sort.SORT_DEFAULT);
        }
        // go trough
        for (int i = 0; i < categories.length; i++) {
            // Each category must be a ScheduleCategory. Its row gets the number of selected
            // children, whether it has children, and whether it is selected itself.
            ScheduleCategory category = (ScheduleCategory) categories[i];
            DataObject[] children = category.getChildren();
            data.add(new CategoryFilterRow(category, childrenInFilters(children, inFilter), children.length > 0,
                    inFilter.contains(category.getUid())));
        }
        return data;
    }
}
