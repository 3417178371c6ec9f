/*
 * Binds one cursor row per event into a recycled row view held by RowAdapter. The private string,
 * number and integer helpers look each column up by name in Event's projection, and bindView reads
 * every value the row needs while the cursor is still on that row. It then runs an
 * EventBindRunnable in the same call with those values. The package-private set methods each fill
 * one part of the row's ViewHolder, and populateVisibleView hides any part that has nothing to
 * show. Because row views are reused, each setter sets or clears its text, listener or background
 * on every bind.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelor.core.model.Product;
import com.pritelor.core.model.Schedule;
import com.selbero.azimov.Azimov_Activity;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.fragments.ReminderDialog_F;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.Index;
import com.selbero.azimov.model.Reflect;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.pojo.TicketStatus;
import com.selbero.azimov.services.Restrictions;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.LocationUtil;
import com.selbero.azimov.view.ViewHolder;

import java.util.Locale;

/**
 * The event rows of one list (e.g. one schedule day), read from a cursor in the columns of
 * {@link Event#getProjectionEvents()}. bindView snapshots the row's columns and binds them through
 * an EventBindRunnable.
 */
public class EventAdapter extends RowAdapter {

    /**
     * Set on every bound row view; the tapped row's event is found again through
     * getEventSerialFromViewTag.
     */
    private final View.OnClickListener mOnClickListener;
    /**
     * Read on each bind in bindSectionHeader, so a change shows on the rows bound after it.
     */
    private boolean mShowNameIndexSectionHeader;

    EventAdapter(FragmentActivity activity, Cursor cursor, View.OnClickListener onClickListener) {
        super(activity, cursor, R.layout.row_event);
        mOnClickListener = onClickListener;
    }

    /**
     * @param activity        the host activity
     * @param cursor          the events, may be null until a loader delivers them
     * @param onClickListener told when a row is tapped; the row's event serial comes from
     *                        {@link #getEventSerialFromViewTag(View)}
     * @param searchText      the text the list was searched for, "" for none (rows are not marked)
     */
    public static EventAdapter newInstance(FragmentActivity activity, Cursor cursor, View.OnClickListener onClickListener, String searchText) {
        return new EventAdapter(activity, cursor, onClickListener);
    }

    /**
     * With name index sections on, a header with the first letter of the name heads each letter's rows.
     */
    public void setShowNameIndexSectionHeader(boolean show) {
        mShowNameIndexSectionHeader = show;
    }

    /**
     * @return the event serial of a row view: its tag is a row tag (ViewHolder at 0), a ViewHolder, a
     * Long or Integer serial or a DataObject; -1 when none
     */
    public static long getEventSerialFromViewTag(View view) {
        Object tag = view.getTag();
        // Rows made by RowAdapter.newView carry an Object[] tag with the ViewHolder at index 0, so
        // the array is unwrapped first; an empty array matches no later check and gives -1.
        if (tag instanceof Object[] && ((Object[]) tag).length > 0) {
            tag = ((Object[]) tag)[0];
        }
        if (tag instanceof ViewHolder) {
            // The holder's id is the event serial that bindView stores with setId.
            return ((ViewHolder) tag).getId();
        } else if (tag instanceof Long) {
            return (Long) tag;
        } else if (tag instanceof Integer) {
            return (Integer) tag;
        } else if (tag instanceof DataObject) {
            return ((DataObject) tag).serial();
        }
        return -1;
    }

    private static String string(Cursor c, String column) {
        // A negative index, for a column the projection lacks, and an SQL NULL both give null, so
        // callers need no checks of their own.
        int index = Event.getProjectionEvents().index(column);
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    private static Double number(Cursor c, String column) {
        int index = Event.getProjectionEvents().index(column);
        return index < 0 || c.isNull(index) ? null : c.getDouble(index);
    }

    /**
     * Absent or NULL columns read as 0, so flags such as show_whatson or highlighted count as off.
     */
    private static long integer(Cursor c, String column) {
        int index = Event.getProjectionEvents().index(column);
        return index < 0 || c.isNull(index) ? 0 : c.getLong(index);
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        final int serial = (int) integer(c, "event.serial");
        // The id and the row object are stored before any view is filled, so tag-based lookups and
        // the thumbnail handler see this row's event even when the view was last used by another
        // row.
        final ViewHolder holder = getViewHolder(view);
        holder.setId(serial);
        final Event event = new Event(serial);
        setRowObject(view, event);
        view.setOnClickListener(mOnClickListener);

        final String name = string(c, "event.name");
        // bindSectionHeader moves the cursor back one row and then returns it, so the column reads
        // after it still come from this row.
        bindSectionHeader(holder, c, name);

        final Restrictions.EventRestrictionStatus restrictionStatus = Restrictions.getInstance()
                .getEventRestrictionStatus(context, string(c, "event.access_restriction"), string(c, "event.access_effect"));
        final String topRightImage = string(c, "event.top_right_image_url");

        // Every column is read now, while the cursor is on this row; run() executes in this call
        // on the current thread, not on a new one. A row counts as highlighted when its
        // highlighted flag is nonzero or it has any display style.
        new EventBindRunnable(this, serial, holder, context,
                string(c, "event.picture_url"),
                string(c, "event.time_start"), string(c, "event.time_stop"), integer(c, "event.show_whatson") != 0,
                string(c, "event.time_display"),
                name, restrictionStatus,
                string(c, "event.subtitle"),
                string(c, "venue.name"),
                (int) integer(c, "event.registration_required"),
                event,
                string(c, "event.eventbrite_id"),
                integer(c, "event.venue"),
                number(c, "venue.gps_lat"), number(c, "venue.gps_lon"), string(c, "venue.address"),
                integer(c, "event.highlighted") != 0 || !TextUtils.isEmpty(string(c, "event.display_style")),
                string(c, "event.tickets_url"),
                string(c, "event.music_link"), string(c, "event.video_link"),
                new String[]{topRightImage}).run();
    }

    private void bindSectionHeader(ViewHolder holder, Cursor c, String name) {
        TextView header = (TextView) holder.getView(R.id.tv_section_header);
        // Layouts with no section header view skip this step.
        if (header == null) {
            return;
        }
        String letter = firstLetter(name);
        boolean show = false;
        if (mShowNameIndexSectionHeader && letter != null) {
            int position = c.getPosition();
            // moveToPrevious is false on the first row, so that row always gets a header. For the
            // names Apple, Avocado and Banana, the headers are A on row 0, none on row 1 (same A),
            // and B on row 2.
            show = !c.moveToPrevious() || !letter.equals(firstLetter(string(c, "event.name")));
            // The position is restored so that bindView's later reads and the adapter's own cursor
            // handling stay on this row.
            c.moveToPosition(position);
        }
        header.setText(show ? letter : null);
        populateVisibleView(header, show);
    }

    private static String firstLetter(String name) {
        // Only the first character is taken, upper-cased in the device's locale; an empty or null
        // name has no letter and gets no header.
        return TextUtils.isEmpty(name) ? null : name.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    void setThumbnail(Context context, ViewHolder holder, String url) {
        ImageView thumbnail = (ImageView) holder.getView(R.id.thumbnail);
        // Shown only when the setting allows thumbnails and the row has a URL.
        boolean show = Settings.getBoolean("CONFIG_show_event_row_thumbnail", true) && !TextUtils.isEmpty(url);
        populateVisibleView(thumbnail, show);
        if (show) {
            ImageUtil.PopulateImageView.with(context, thumbnail, url).run();
            // a local picture file is set by the thumbnail handler
            requestThumbnail(holder.getView());
        }
    }

    void setDatetime(Context context, String timeStart, String timeStop, boolean showWhatson, String timeDisplay, ViewHolder holder) {
        TextView date = (TextView) holder.getView(R.id.atv_date);
        date.setText(Event.getTimeFormatted(context, Schedule.parseDbTime(timeStart), Schedule.parseDbTime(timeStop),
                showWhatson, timeDisplay));
    }

    void setEventName(ViewHolder holder, String name) {
        ((TextView) holder.getView(R.id.atv_name)).setText(name);
    }

    /**
     * A disabled event shows the restriction message; otherwise the subtitle, or the venue's name
     * when it has none.
     */
    void setSubtitle(Restrictions.EventRestrictionStatus restrictionStatus, ViewHolder holder, Context context, String subtitle, String venueName) {
        String text;
        // A disabled restriction replaces the subtitle even when one exists.
        if (restrictionStatus == Restrictions.EventRestrictionStatus.DISABLED) {
            text = context.getString(R.string.access_restriction_msg);
        } else {
            // For an empty subtitle and the venue "Hall A", the row shows "Hall A"; when both are
            // empty, the view is hidden.
            text = TextUtils.isEmpty(subtitle) ? venueName : subtitle;
        }
        TextView tvSubtitle = (TextView) holder.getView(R.id.atv_subtitle);
        tvSubtitle.setText(text);
        populateVisibleView(tvSubtitle, !TextUtils.isEmpty(text));
    }

    void setRegistrationStatus(ViewHolder holder, int registrationRequirement, Context context, Event event) {
        populateVisibleView(holder.getView(R.id.atv_registration), registrationRequirement != 0);
    }

    /**
     * Shows the Eventbrite ticket status of the event (by its Eventbrite id).
     */
    void setEventbrite(ViewHolder holder, String eventbriteId, String timeStart, long venueSerial) {
        TextView tvEventbrite = (TextView) holder.getView(R.id.tv_eventbrite);
        // The lookup happens only for a non-empty id; a null status hides the view, and its text
        // and colour are left as they were.
        TicketStatus status = TextUtils.isEmpty(eventbriteId) ? null : Product.getInstance().getTicketApi().getStatusFor(eventbriteId);
        if (status != null) {
            tvEventbrite.setText(status.getText());
            tvEventbrite.setTextColor(status.getColor());
        }
        populateVisibleView(tvEventbrite, status != null);
    }

    void setDistance(Double lat, Double lon, String address, Context context, ViewHolder holder) {
        TextView tvDistance = (TextView) holder.getView(R.id.atv_distance);
        String distance = null;
        // The distance needs the setting on and both coordinates present; otherwise the text is
        // cleared.
        if (Settings.getBoolean("CONFIG_event_show_distance", true) && lat != null && lon != null) {
            distance = LocationUtil.distance(context, LocationUtil.createLocation(lat, lon));
        }
        tvDistance.setText(distance);
        populateVisibleView(tvDistance, !TextUtils.isEmpty(distance));
    }

    void setHighlightedEvent(ViewHolder holder, boolean isHighlighted) {
        View row = holder.getView(R.id.ll_event_row);
        if (isHighlighted) {
            row.setBackgroundColor(Theme.getColor(mActivity, R.color.event_row_highlight));
        } else {
            // The background is reset because the view may last have shown a highlighted row.
            row.setBackgroundResource(0);
        }
    }

    /**
     * The reminder button opens the reminder dialog for the event.
     */
    void setReminders(ViewHolder holder, final int eventSerial, Context context) {
        View reminder = holder.getView(R.id.ib_reminder);
        // The button needs the reminders setting on and an event that canBeReminded.
        boolean show = Settings.getBoolean("CONFIG_enable_reminders", true) && new Event(eventSerial).canBeReminded();
        populateVisibleView(reminder, show);
        // The listener is cleared when the button is hidden, so a reused view never opens a dialog
        // for its previous event.
        reminder.setOnClickListener(!show ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderDialog_F dialog = new ReminderDialog_F();
                Bundle extras = new Bundle();
                // The dialog gets the event through its arguments under the key event_serial.
                extras.putLong("event_serial", eventSerial);
                dialog.setArguments(extras);
                dialog.show(mActivity.getSupportFragmentManager(), "dialog");
            }
        });
    }

    void populateVisibleView(View view, boolean visible) {
        // A null view is skipped, so layouts that lack an optional view still bind.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Tapping the thumbnail plays the event's video, or its music.
     */
    void setQuickPlay(Context context, ViewHolder holder, final String musicLink, final String videoLink, final String eventName) {
        boolean hasMedia = !TextUtils.isEmpty(musicLink) || !TextUtils.isEmpty(videoLink);
        // The play badge follows whether any media exists, even when the setting turns tap-to-play
        // off.
        populateVisibleView(holder.getView(R.id.aiv_thumbnail_quick_play), hasMedia);
        View thumbnail = holder.getView(R.id.thumbnail);
        if (hasMedia && Settings.getBoolean("CONFIG_enable_quick_play_schedule_list_play", false)) {
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Video takes precedence over music when a row has both.
                    if (!TextUtils.isEmpty(videoLink)) {
                        Index.quickPlayVideo(mActivity, videoLink);
                    } else if (mActivity instanceof Azimov_Activity) {
                        ((Azimov_Activity) mActivity).quickPlayMusic(musicLink, eventName, null);
                    }
                }
            });
        } else {
            thumbnail.setOnClickListener(null);
            // Both are cleared so that a reused thumbnail view does not keep a previous row's tap
            // action.
            thumbnail.setClickable(false);
        }
    }

    void setFriendsCount(ViewHolder holder, int friends) {
        TextView count = (TextView) holder.getView(R.id.atv_event_friends_count_number);
        // A count of zero or less, or the setting turned off, hides the count and clears its text.
        boolean show = Settings.getBoolean("CONFIG_show_event_row_friend_count", true) && friends > 0;
        count.setText(show ? mActivity.getString(R.string.friends_count_x, friends) : null);
        populateVisibleView(count, show);
    }

    void setTopRightIcon(Context context, ViewHolder holder, String imageName) {
        ImageView icon = (ImageView) holder.getView(R.id.iv_top_right_icon);
        // The drawable is looked up by resource name; when no name is given or no drawable is
        // found, the icon is hidden.
        android.graphics.drawable.Drawable drawable = TextUtils.isEmpty(imageName) ? null : Reflect.getResourceDrawable(context, imageName);
        icon.setImageDrawable(drawable);
        populateVisibleView(icon, drawable != null);
    }
}
