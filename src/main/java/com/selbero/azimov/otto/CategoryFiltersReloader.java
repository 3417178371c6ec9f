/*
 * Replaces the filters' category set in place with the category filters stored in shared prefs,
 * clearing it first so stale entries drop out.
 */
package com.selbero.azimov.otto;

import com.pritelor.core.model.Prefs;

import java.util.Arrays;

class CategoryFiltersReloader implements Runnable {
  final ScheduleFilters filters;

  CategoryFiltersReloader(ScheduleFilters filters) {
    this.filters = filters;
  }

  @Override
  public void run() {
    filters.getCategoryFilters().clear();
    filters.getCategoryFilters().addAll(Arrays.asList(Prefs.sharedInstance().getScheduleCategoryFilters()));
  }
}
