/*
 * Turns one row of section configuration into a section of a details screen for one data object.
 * getDetailsSectionFrom stores the row cursor, and the other methods read its columns by index. A
 * row first has to pass an access check, plus a feedback check for events. A row that names an
 * adapter, or whose options carry "url" or "feedback_set", becomes a data extension section, and
 * any other row gets a section chosen by its display style. Map rows become a deep map or a normal
 * map depending on the object's venue, and subclasses can override the protected hooks.
 */
package com.selbero.azimov.factories;

import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplay;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.Index;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.pojo.sections.ActionLaunchSection;
import com.selbero.azimov.pojo.sections.AddTagsSection;
import com.selbero.azimov.pojo.sections.AddressSection;
import com.selbero.azimov.pojo.sections.CategoriesSection;
import com.selbero.azimov.pojo.sections.DataExtensionSection;
import com.selbero.azimov.pojo.sections.DeepMapSection;
import com.selbero.azimov.pojo.sections.FavoriteSection;
import com.selbero.azimov.pojo.sections.HeaderSectionImpl;
import com.selbero.azimov.pojo.sections.InvalidSection;
import com.selbero.azimov.pojo.sections.LivePollSection;
import com.selbero.azimov.pojo.sections.LiveRadarSection;
import com.selbero.azimov.pojo.sections.LiveStreamSection;
import com.selbero.azimov.pojo.sections.LongHeaderSectionImpl;
import com.selbero.azimov.pojo.sections.MapSection;
import com.selbero.azimov.pojo.sections.NotesSection;
import com.selbero.azimov.pojo.sections.ParentObjSection;
import com.selbero.azimov.pojo.sections.ParticipantsSection;
import com.selbero.azimov.pojo.sections.ReminderSection;
import com.selbero.azimov.pojo.sections.ScheduleSection;
import com.selbero.azimov.pojo.sections.ShareMyScheduleSection;
import com.selbero.azimov.pojo.sections.ShareSection;
import com.selbero.azimov.pojo.sections.SponsorSection;
import com.selbero.azimov.pojo.sections.SubEventSection;
import com.selbero.azimov.pojo.sections.SubIndexByGroupSection;
import com.selbero.azimov.pojo.sections.SubIndexSection;
import com.selbero.azimov.pojo.sections.SubVenuesSection;
import com.selbero.azimov.pojo.sections.TagsSection;
import com.selbero.azimov.pojo.sections.TicketsSection;
import com.selbero.azimov.pojo.sections.TwitterSection;
import com.selbero.azimov.services.Restrictions;
import com.selbero.azimov.util.DeepMapSettings;
import com.selbero.azimov.view.FeedbackViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsSectionFactory {

    /**
     * Replaced on every getDetailsSectionFrom call, and the helpers read whichever row was stored
     * last, so they only see the row of the call in progress.
     */
    protected Cursor mSectionInfo;
    protected final DataObject mDataObject;
    protected final DetailsView mView;
    /**
     * Given to each non-null section this factory returns, through setLoaderCallback.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> mCallBack;

    public DetailsSectionFactory(DataObject dataObject,
                                 DetailsView view,
                                 LoaderManager.LoaderCallbacks<Cursor> callback) {
        mDataObject = dataObject;
        mView = view;
        mCallBack = callback;
    }

    /**
     * Returns null when the row fails checkIfSectionVisible. Callers must handle null, because a
     * hidden row produces no section at all.
     */
    public DetailsSection getDetailsSectionFrom(Cursor sectionInfo) {
        mSectionInfo = sectionInfo;

        DetailsSection section = null;
        if (checkIfSectionVisible()) {
            section = createSection();
            if (section != null) {
                section.setLoaderCallback(mCallBack);
            }
        }

        return section;
    }

    /**
     * The data extension test runs first, so a row with an adapter or a "url"/"feedback_set"
     * option never reaches the style switch, whatever its style column says.
     */
    private DetailsSection createSection() {
        DetailsSection section;
        if (isDataExtensionAdapter()) {
            section = getDataExtensionSection();
        } else {
            section = getSectionFromStyle();
        }
        return section;
    }

    /**
     * Overridable hook for rows that isDataExtensionAdapter accepts.
     */
    protected DetailsSection getDataExtensionSection() {
        return new DataExtensionSection(mSectionInfo, mView, mDataObject);
    }

    private DetailsSection getSectionFromStyle() {
        // Column 2 holds the style name. The IStyle returned by getStyle is cast to EStyle, so
        // this path expects the name to resolve to an EStyle.
        final String styleString = mSectionInfo.getString(2);
        final DetailsDisplay.EStyle style = (DetailsDisplay.EStyle) DetailsDisplay.DisplayStyle.with(styleString).getStyle();

        return getSectionFrom(style);
    }

    /**
     * Maps each style to its section class. Both header styles share getHeaderSection so that a
     * subclass can replace them together, and VENUE_MAP goes through the deep map decision.
     */
    protected DetailsSection getSectionFrom(DetailsDisplay.EStyle style) {

        DetailsSection section;

        switch (style) {
            case HEADER:
            case HEADER_CENTERED_TITLE:
                section = getHeaderSection();
                break;
            case HEADER_LONGBREATHED_TITLE_AND_CATEGORY:
                section = new LongHeaderSectionImpl(mSectionInfo, mView, mDataObject);
                break;
            case ADD_FAVORITE:
                section = new FavoriteSection(mSectionInfo, mView, mDataObject);
                break;
            case SCHEDULE:
                section = new ScheduleSection(mSectionInfo, mView, mDataObject);
                break;
            case NOTES:
                section = new NotesSection(mSectionInfo, mView, mDataObject);
                break;
            case PARENT_OBJS:
                section = new ParentObjSection(mSectionInfo, mView, mDataObject);
                break;
            case VENUE_MAP:
                section = getMapSection();
                break;
            case PARTICIPANTS:
                section = new ParticipantsSection(mSectionInfo, mView, mDataObject);
                break;
            case SESSION_LIVE_STREAM:
                section = new LiveStreamSection(mSectionInfo, mView, mDataObject);
                break;
            case SESSION_LIVE_RADAR:
                section = new LiveRadarSection(mSectionInfo, mView, mDataObject);
                break;
            case SESSION_LIVE_POLLS:
                section = new LivePollSection(mSectionInfo, mView, mDataObject);
                break;
            case SESSION_LIVE_TWITTER:
                section = new TwitterSection(mSectionInfo, mView, mDataObject);
                break;
            case ACTION_ADDRESS:
                section = new AddressSection(mSectionInfo, mView, mDataObject);
                break;
            case ACTION_TICKETS:
                section = new TicketsSection(mSectionInfo, mView, mDataObject);
                break;
            case SHARE:
                section = new ShareSection(mSectionInfo, mView, mDataObject);
                break;
            case CATEGORIES:
                section = new CategoriesSection(mSectionInfo, mView, mDataObject);
                break;
            case SUBEVENTS:
                section = new SubEventSection(mSectionInfo, mView, mDataObject);
                break;
            case SUBVENUES:
                section = new SubVenuesSection(mSectionInfo, mView, mDataObject);
                break;
            case SHARE_MY_SCHEDULE:
                section = new ShareMyScheduleSection(mSectionInfo, mView, mDataObject);
                break;
            case ADD_REMINDER:
                section = new ReminderSection(mSectionInfo, mView, mDataObject);
                break;
            case SUBINDEX_COMBINED:
                section = new SubIndexSection(mSectionInfo, mView, mDataObject);
                break;

            case SUBINDEX_BY_GROUP:
                section = new SubIndexByGroupSection(mSectionInfo, mView, mDataObject);
                break;

            case ADD_TAG:
                section = new AddTagsSection(mSectionInfo, mView, mDataObject);
                break;

            case TAGS:
                section = new TagsSection(mSectionInfo, mView, mDataObject);
                break;

            case SPONSORS:
                section = new SponsorSection(mSectionInfo, mView, mDataObject);
                break;

            case ACTION_LAUNCH_EXTERNAL:
                section = new ActionLaunchSection(mSectionInfo, mView, mDataObject);
                break;


            // Any style without a case above, FEEDBACK among them, gets an InvalidSection instead
            // of null. getDetailsSectionFrom therefore still sets the loader callback on it.
            default:
                section = new InvalidSection();
                break;
        }
        return section;
    }


    protected HeaderSectionImpl getHeaderSection() {
        return new HeaderSectionImpl(mSectionInfo, mView, mDataObject);
    }

    /**
     * A deep map needs both the global DeepMapSettings switch and a venue region inside the deep
     * map. If either is false, the ordinary MapSection is used.
     */
    private DetailsSection getMapSection() {

        // Check if deep maps are enabled at all
        final boolean deepMapsEnabled = DeepMapSettings.getInstance().isEnabled();

        // Check if it is appropriate to use the deepmap instead of the normal map
        if (deepMapsEnabled && hasDeepMap()) {
            return new DeepMapSection(mSectionInfo, mView, mDataObject);
        } else {
            return new MapSection(mSectionInfo, mView, mDataObject);
        }
    }


    /**
     * Finds the venue that applies to the object. A venue checks itself, an event checks the venue
     * built from venueSerial(), and an "event_type" object is cast to Index and uses venue(). For
     * example, an event whose venueSerial is 12 is answered by new Venue(12).isRegionInDeepMap(),
     * and any other type answers false.
     */
    private boolean hasDeepMap() {

        boolean deepMap = false;

        if (mDataObject.isType("venue")) {
            deepMap = ((Venue) mDataObject).isRegionInDeepMap();
        } else if (mDataObject.isType("event")) {
            long venueSerial = ((Event) mDataObject).venueSerial();
            deepMap = new Venue(venueSerial).isRegionInDeepMap();
        } else if (mDataObject.isType("event_type")) {
            long venueSerial = ((Index) mDataObject).venue();
            deepMap = new Venue(venueSerial).isRegionInDeepMap();
        }

        return deepMap;
    }


    /**
     * Get the option and return always a JSONObject instance
     *
     * @param styleOptions the style options in JSON format or empty String
     * @return the parsed options, or an empty JSONObject if missing or invalid
     */
    private static JSONObject getStyleOptions(String styleOptions) {
        JSONObject json;
        // An empty or null option string gives an empty object, so has() is false for every key
        // instead of failing.
        if (TextUtils.isEmpty(styleOptions)) {
            json = new JSONObject();
        } else {
            try {
                json = new JSONObject(styleOptions);
            } catch (JSONException e) {
                json = new JSONObject();
            }
        }
        return json;
    }

    /**
     * Column 3 holds the adapter name and column 4 the style options. For example, an empty
     * adapter with options {"feedback_set":1} still returns true, while an empty adapter with "{}"
     * or unparseable options returns false.
     */
    private boolean isDataExtensionAdapter() {
        final String adapterString = mSectionInfo.getString(3);
        final String styleOptionsString = mSectionInfo.getString(4);
        JSONObject styleOptions = getStyleOptions(styleOptionsString);
        return !TextUtils.isEmpty(adapterString) || styleOptions.has("url") || styleOptions.has("feedback_set");
    }

    /**
     * Column 5 holds the access control value, and it is checked before anything else.
     */
    protected boolean checkIfSectionVisible() {
        String accessCntl = mSectionInfo.getString(5);
        boolean isVisible = notRestricted(accessCntl);

        // Only events have the extra feedback check, and it runs only after access is granted. For
        // other objects a FEEDBACK row depends on access control alone.
        if (isVisible && mDataObject instanceof Event) {
            String styleString = mSectionInfo.getString(2);
            DetailsDisplay.IStyle style = DetailsDisplay.DisplayStyle.with(styleString).getStyle();
            // Calling equals on the constant keeps a null style from throwing here.
            if (DetailsDisplay.EStyle.FEEDBACK.equals(style)) {
                isVisible = FeedbackViewGroup.isFeedbackVisible((Event) mDataObject);
            }
        }

        return isVisible;
    }

    /**
     * Overridable hook that hands the check to the Restrictions singleton, using the Controller
     * context.
     */
    protected boolean notRestricted(String accessControl) {

        return Restrictions.getInstance().isAllowed(Controller.getContext(), accessControl);
    }
}
