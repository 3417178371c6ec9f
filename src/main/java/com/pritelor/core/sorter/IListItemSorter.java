/*
 * Contract that takes a mutable list of items and returns the processed list.
 */
package com.pritelor.core.sorter;

import java.util.ArrayList;
import java.util.List;

public interface IListItemSorter {
    List sort(ArrayList<Object> objects);
}
