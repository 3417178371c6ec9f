package com.pritelor.core.model;

/**
 * The filters of a DataObject.listForFilters query. The app lists with the empty set, which keeps
 * every row (the top level of a nested table).
 */
public class FilterSet {

    public FilterSet() {
    }
}
