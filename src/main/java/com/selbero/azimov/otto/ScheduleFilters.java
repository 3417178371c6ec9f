package com.selbero.azimov.otto;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings;
import com.selbero.azimov.model.EventCategory;
import com.selbero.azimov.model.EventsQueryBuilder;
import com.selbero.azimov.model.Proximity;
import com.selbero.azimov.model.TimeFilter;
import com.selbero.azimov.model.TopFilter;
import com.selbero.azimov.services.ShareMySchedule;
import com.selbero.azimov.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Schedule filters class
 */
public class ScheduleFilters implements Serializable {

  /**
   * The live set. getCategoryFilters hands this same instance out, so CategoryFiltersReloader can
   * refill it in place.
   */
  private Set<String> mCategoryFilters = new HashSet<>();
  public int mTopFilterSerial;
  public int mDistanceFilterKm;
  public int mStartHour24;
  /**
   * May exceed 23. The default is the configured default end plus 24, so a default end of 3 is
   * stored as 27.
   */
  public int mEndHour24;
  /**
   * -1 means no price filter, matching Price.ALL.
   */
  private int mPriceSwitch = -1;
  private boolean mFilterByFriends;

  /**
   * Default constructor
   */
  public ScheduleFilters() {
    // Every field starts from the stored preferences, so a new instance reflects the last
    // persisted selection.
    loadFromPrefs();
  }

  /**
   * Loads filter settings from shared prefs.
   */
  protected void loadFromPrefs() {
    final Context context = Controller.getContext();

    mTopFilterSerial = TopFilter.getSelected(context);
    mDistanceFilterKm = Proximity.getSelected(context);
    mStartHour24 = TimeFilter.getStartTime(context);
    mEndHour24 = TimeFilter.getEndTime(context);
    mCategoryFilters = EventCategory.getSelected(context);
    mPriceSwitch = com.selbero.azimov.model.Price.getSelected(context);
    mFilterByFriends = ShareMySchedule.isFilterOn(context);
  }

  /**
   * Clears the filters
   */
  public void clear() {
    final Context context = Controller.getContext();

    // Each setter also writes its preference, so the cleared state persists. These values must
    // stay in step with the checks in isDefaultFilter.
    setTopFilterSerial(-1, true);
    setDistanceFilterKm(-1);
    setStartHour24(TimeFilter.getDefaultStartTime(context));
    setEndHour24(defaultEndTime());
    setPriceSwitch(-1);
    clearCategoryFilter();
    setFilterByFriends(false);
  }

  /**
   * Get the topfilter serial
   *
   * @return the topfilter serial
   */
  public int getTopFilterSerial() {
    return mTopFilterSerial;
  }

  /**
   * Get the topfilter uid: the serial as text, or "__all__" for no top filter
   *
   * @return the topfilter uid
   */
  public String getTopFilterUid() {
    return mTopFilterSerial < 0 ? com.pritelor.core.model.TopFilter.UID_ALL : String.valueOf(mTopFilterSerial);
  }

  /**
   * Sets the top filter by uid ("__all__" for no top filter)
   *
   * @param topFilterUid the top filter uid
   * @param saveInPref   <code>true</code> to save the filter in preferences
   */
  public void setTopFilterUid(final String topFilterUid, boolean saveInPref) {
    int serial = -1;
    if (!TextUtils.isEmpty(topFilterUid) && TextUtils.isDigitsOnly(topFilterUid)) {
      serial = Integer.parseInt(topFilterUid);
    }
    setTopFilterSerial(serial, saveInPref);
  }

  /**
   * Sets the top filter serial
   *
   * @param topFilterSerial the top filter serial
   * @param saveInPref      <code>true</code> to save the filter in preferences
   */
  public void setTopFilterSerial(final int topFilterSerial, boolean saveInPref) {
    mTopFilterSerial = topFilterSerial;
    if (saveInPref) {
      TopFilter.select(Controller.getContext(), mTopFilterSerial);
    }
  }

  /**
   * Get the selected distance filter
   *
   * @return the distance
   */
  public int getDistanceFilterKm() {
    return mDistanceFilterKm;
  }

  /**
   * Sets the distance filter
   *
   * @param distanceFilterKm distance to filter by
   */
  public void setDistanceFilterKm(int distanceFilterKm) {
    mDistanceFilterKm = distanceFilterKm;
    Proximity.select(Controller.getContext(), distanceFilterKm);
  }

  /**
   * Checks if this filter is default
   *
   * @return <code>true</code> if this is the default filter
   */
  public boolean isDefaultFilter() {
    // Must mirror clear(). A field reset there but not checked here, or checked with a different
    // value, makes a freshly cleared filter report as non-default.
    final Context context = Controller.getContext();
    return
      mTopFilterSerial == -1 &&
        mDistanceFilterKm == -1 &&
        mStartHour24 == TimeFilter.getDefaultStartTime(context) &&
        (mEndHour24 == defaultEndTime()) &&
        mCategoryFilters.isEmpty() &&
        mPriceSwitch == -1 &&
        !mFilterByFriends;
  }

  /**
   * The time slider's first index, "early morning": the festival day's first hour.
   */
  public static int getDefaultStartTime() {
    return 0;
  }

  /**
   * The time slider's last index, "end of day": the festival day's last hour.
   */
  public static int getDefaultEndTime() {
    return 23;
  }

  /**
   * The hour of slider index 0: hour = offset + index, so the default start is index 0 and the
   * default end (defaultEndTime()) is index 23.
   */
  public static int getDefaultTimeOffset() {
    return TimeFilter.getDefaultStartTime(Controller.getContext());
  }

  private int defaultEndTime() {
    // The +24 places the default end on the day after the start. For example, a default end of 2
    // becomes 26, so the query runs to 02:59 the next day.
    return TimeFilter.getDefaultEndTime(Controller.getContext()) + 24;
  }

  /**
   * Gets the selected category filters
   *
   * @return the set of category ids
   */
  public Set<String> getCategoryFilters() {
    // Returns the field itself, not a copy. Changes made through it are not saved to preferences
    // until one of the category setters runs.
    return mCategoryFilters;
  }


  /**
   * Adds a category filter
   *
   * @param categorySerial category uid
   */
  public void addCategoryFilter(final String categorySerial) {
    mCategoryFilters.add(categorySerial);
    saveCategoryFilters();
  }

  /**
   * Removes a filter for the given category (and their subcategories)
   *
   * @param leavesCategories list of category ids
   */
  public void removeCategoryFilters(final Set<String> leavesCategories) {
    // An empty set removes nothing, but the current selection is still saved.
    mCategoryFilters.removeAll(leavesCategories);
    saveCategoryFilters();
  }

  /**
   * Adds a filter for a given category (and their subcategories)
   *
   * @param leavesCategories list of category ids
   */
  public void addCategoryFilters(final Set<String> leavesCategories) {
    mCategoryFilters.addAll(leavesCategories);
    saveCategoryFilters();
  }

  /**
   * Checks if this category (and their subcategories) is filtered
   *
   * @return <code>true</code> if this filter is selected
   */
  public boolean hasCategoryFilters(Set<String> leavesCategories) {
    // An empty set always yields true.
    return mCategoryFilters.containsAll(leavesCategories);
  }

  /**
   * Removes the category filter for this category
   *
   * @param categorySerial the category uid
   */
  public void removeCategoryFilter(final String categorySerial) {
    mCategoryFilters.remove(categorySerial);
    saveCategoryFilters();
  }

  /**
   * Saves the selected category filters
   */
  protected void saveCategoryFilters() {
    EventCategory.setSelected(Controller.getContext(), mCategoryFilters);
  }

  /**
   * Clears the category filter
   */
  public void clearCategoryFilter() {
    mCategoryFilters.clear();
    EventCategory.clearSelection(Controller.getContext());
  }

  /**
   * Set the start time in 24h format
   *
   * @param hour the time
   */
  public void setStartHour24(int hour) {
    mStartHour24 = hour;
    TimeFilter.setStartTime(Controller.getContext(), hour);
  }

  /**
   * Get the start time in 24h format
   *
   * @return hour, in 24h
   */
  public int getStartHour24() {
    return mStartHour24;
  }

  /**
   * Sets the end time for the filter
   *
   * @param hour, in 24h
   */
  public void setEndHour24(int hour) {
    mEndHour24 = hour;
    TimeFilter.setEndTime(Controller.getContext(), hour);
  }

  /**
   * Gets the end hour (in 24h) for the selection
   *
   * @return the hour, it might be &gt; 24 (adding 24)
   */
  public int getEndHour24() {
    return mEndHour24;
  }

  /**
   * Sets the price switch filter
   *
   * @param priceSwitch value for the filter
   */
  public void setPriceSwitch(int priceSwitch) {
    mPriceSwitch = priceSwitch;
    com.selbero.azimov.model.Price.select(Controller.getContext(), priceSwitch);
  }

  /**
   * Sets the price switch filter
   *
   * @param price value for the filter
   */
  public void setPriceSwitch(Price price) {
    setPriceSwitch(price.id);
  }

  /**
   * Gets the price switch filter
   *
   * @return the price, one of the instances in Price.asList()
   */
  public Price getPriceSwitch() {
    return Price.fromId(mPriceSwitch);
  }

  /**
   * Toggles filter by friends
   */
  public void toggleFilterByFriends() {
    setFilterByFriends(!mFilterByFriends);
  }

  /**
   * Sets filter by friends
   *
   * @param isFilterByFriends <code>true</code> to filter by friends
   */
  public void setFilterByFriends(boolean isFilterByFriends) {
    mFilterByFriends = isFilterByFriends;
    ShareMySchedule.setFilter(Controller.getContext(), isFilterByFriends);
  }

  /**
   * Checks whether filter by friends is on or off
   *
   * @return filter by friends on or off
   */
  public boolean isFilterByFriends() {
    return mFilterByFriends;
  }

  /**
   * Gets a query to run the filters
   *
   * @param day the day
   * @return the initialized events query
   */
  public com.selbero.azimov.model.EventsQueryBuilder getQuery(long day) {
    // The day millis are read in UTC, and the hours are added on top. A day value that is not UTC
    // midnight shifts both bounds.
    final Calendar fromCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    fromCal.setTimeInMillis(day);

    final Calendar toCal = (Calendar) fromCal.clone();

    // An end earlier than the start wraps to the next day. For example, start 22 and end 2 give
    // day+22:00 to day+1 02:59. An end already above 24 needs no roll.
    if (mEndHour24 < mStartHour24) {
      toCal.add(Calendar.DAY_OF_MONTH, 1);
    }

    fromCal.add(Calendar.HOUR, mStartHour24);
    toCal.add(Calendar.HOUR, mEndHour24);
    // The extra 59 minutes make the end hour inclusive, so end 17 reaches 17:59.
    toCal.add(Calendar.MINUTE, 59);

    final String default_sort_order = "event.time_start, event.name";
    String sort_order = Settings.getString("CONFIG_schedule_sort_order", default_sort_order);

    Log.d("TIMES FILTER", "START " + fromCal.getTime() + " END " + toCal.getTime());

    // A configured value of "0" falls back to the default ordering.
    if (sort_order.equals("0")) {
      sort_order = default_sort_order;
    }

    return com.selbero.azimov.model.EventsQueryBuilder.with(Controller.getContext())
      .withFrom(fromCal.getTime())
      .withTo(toCal.getTime())
      .withTopFilter(getTopFilterSerial())
      .withRadiusKm(getDistanceFilterKm())
      .withCategories(TextUtils.join(",", mCategoryFilters))
      .withPrice(mPriceSwitch)
      .withEventSerialsIn(getFriendsSerials())
      .withIsWhatson(true)
      .withOrderBy(sort_order);
  }

  private Long[] getFriendsSerials() {
    // When the friends filter is off, this returns an empty array rather than null.
    return mFilterByFriends ? ShareMySchedule.getInstance(Controller.getContext()).getAllEventSerials() : new Long[0];
  }

  /**
   * Each id is the value stored in mPriceSwitch and passed to the price preference.
   */
  public enum Price {
    ALL(-1, "ALL"),
    FREE(0, "FREE"),
    PAID(1, "PAID");

    public int id;
    public String name;

    Price(int id, String name) {
      this.id = id;
      this.name = name;
    }

    public static List<Price> asList() {
      List<Price> prices = new ArrayList<>();
      prices.add(ALL);
      prices.add(FREE);
      prices.add(PAID);

      return prices;
    }

    /**
     * Returns null for ALL, so callers must handle null. The result is the id as text, not the
     * name field.
     */
    @Nullable
    @Override
    public String toString() {
      String gAnalyticsString = null;
      switch (this) {
        case FREE:
          gAnalyticsString = "0";
          break;
        case PAID:
          gAnalyticsString = "1";
          break;
      }
      return gAnalyticsString;
    }

    public static Price fromString(String s) {
      // Null and unrecognised names map to ALL.
      if (s == null)
        return ALL;

      switch (s) {
        case "FREE":
          return FREE;
        case "PAID":
          return PAID;
        case "ALL":
        default:
          return ALL;
      }
    }

    /**
     * Unrecognised ids map to FREE, unlike fromString, which falls back to ALL.
     */
    public static Price fromId(int id) {
      switch (id) {
        case -1:
          return ALL;
        case 1:
          return PAID;
        default:
        case 0:
          return FREE;
      }
    }

  }
}
