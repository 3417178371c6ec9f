/*
 * Checks the live and social screens with a signed-in attendee. Covered are the radar list and its
 * visibility switch, session and plain beacons, tag matches, a match header rebound to another
 * attendee, notes, and friends counts on schedule rows. Before each test the server's sample data
 * is edited so attendee 501 has one friend and no account keeps stored favourites. Helpers open a
 * screen or details page and wait for it, favourite an object through its page, read each shown
 * row's first text, and wait for an alert with a given message.
 */
package com.selbero.azimov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.fragments.DetailsView_Fragment;
import com.selbero.azimov.fragments.Favorites_Activity_Fragment;
import com.selbero.azimov.fragments.Matches_Fragment;
import com.selbero.azimov.fragments.Notes_Activity_Fragment;
import com.selbero.azimov.fragments.Radar_F;
import com.selbero.azimov.pojo.MatchImpl;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.pojo.TagViewCreator;
import com.selbero.azimov.services.ShareMySchedule;
import com.selbero.azimov.util.FileCache;
import com.selbero.azimov.util.ReplaceInfoUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import beacon.device.BeaconDevice;

/**
 * A tall screen gives room for the lists' rows to be laid out, which rows() needs because it skips
 * children with no width.
 */
@Config(qualifiers = "h1000dp")
public class LiveAndMatchesTest extends AppTestBase {

    /** Alice's only friend is Carol (503), no stored favourites; 503 and 504 are in session 106. */
    @Before
    public void sample() throws Exception {
        // Edits the server's data in place, replacing 501's friend list and removing favourites
        // from every account, before any test starts the app.
        server.data().getJSONObject("friends").put("501", new JSONArray().put(503));
        JSONArray accounts = server.data().getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            accounts.getJSONObject(i).remove("favorites");
        }
    }

    private void startSignedIn() {
        startApp();
        PostcardTest.signIn("alice@example.org", "alice123");
        // Waiting for a friends count on event 106 makes sure the shared schedules have loaded
        // after sign-in.
        waitFor(() -> ShareMySchedule.getInstance().getFriendsCountByEvent(106) > 0);
    }

    private View screen(Class<?> type) {
        // Waits for a fragment of the given class whose view has been created.
        waitFor(() -> type.isInstance(currentScreen()) && currentScreen().getView() != null);
        return currentScreen().getView();
    }

    private View page(String type, long serial) {
        DataObject obj = DataObject.create(type, serial);
        ReplaceInfoUtil.post(obj);
        waitFor(() -> currentScreen() instanceof DetailsView_Fragment && currentScreen().getView() != null
                && obj.equals(((DetailsView_Fragment) currentScreen()).getNav().getObj()));
        return currentScreen().getView();
    }

    private View favorite(String type, long serial) {
        View page = page(type, serial);
        // Taps the favourite section's label, then waits until the section shows selected.
        ScheduleTest.tap(ScheduleTest.find(page, controller.get().getString(R.string.section_favorite_label)));
        waitFor(() -> page.findViewById(R.id.section_favorite_view).isSelected());
        return page;
    }

    /** Each shown row's first shown text ("" for none). */
    private static List<String> rows(ViewGroup list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Skips hidden children and ones not yet laid out (width 0), so only rows on screen
            // count.
            if (list.getChildAt(i).isShown() && list.getChildAt(i).getWidth() > 0) {
                out.add(firstText(list.getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Depth-first: the view itself if it is a shown, non-empty TextView, otherwise the first such
     * text among its children, or "" when there is none.
     */
    private static String firstText(View v) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = firstText(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) {
                return t;
            }
        }
        return "";
    }

    private static void alert(String message) {
        // Polls the latest alert and compares its whole message; an older dialog with another
        // message keeps the wait going.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    private static int hearts(RecyclerView list, int row) {
        // Number of child views in the row's top-right area, read by the radar test as the heart
        // count.
        return ((ViewGroup) list.getChildAt(row).findViewById(R.id.ll_top_right)).getChildCount();
    }

    private static boolean present(int attendee) throws Exception {
        // Searches the text of the server's live list for session 106; the number appearing
        // anywhere in that JSON counts as present.
        return server.data().getJSONObject("live").getJSONArray("106").toString().contains(String.valueOf(attendee));
    }

    @Test
    public void radarJoinsAndListsTheUserFirstThenSpeakersFriendsAndAttendeesTheSwitchLeaves() throws Exception {
        startSignedIn();
        ScheduleTest.tap(ScheduleTest.find(favorite("event", 106), controller.get().getString(R.string.section_live_radar)));
        View radar = screen(Radar_F.class);
        RecyclerView list = (RecyclerView) radar.findViewById(R.id.rv_radar);
        // Expected order: the user first, then each section header followed by its people. Headers
        // count as rows.
        List<String> expected = Arrays.asList("Alice Martin", "Speakers", "Ben Carter", "People nearby", "Carol Diaz", "Attendees", "Dan Wu");
        waitFor(() -> rows(list).equals(expected));
        // Opening the radar must register 501 as present in the session on the server.
        waitFor(() -> present(501));
        // the friend going to this favourite event gets the events-in-common heart
        waitFor(() -> hearts(list, 4) == 1);
        assertEquals(0, hearts(list, 6));

        // The visibility switch in the user's own row (row 0) makes the server drop 501 from the
        // session.
        list.getChildAt(0).findViewById(R.id.make_me_visible_switch).performClick();
        waitFor(() -> !present(501));
    }

    @Test
    public void aSessionBeaconCountsTheFriendsAndFavouritedAttendeesPresent() {
        startSignedIn();
        favorite("attendee", 503);
        favorite("attendee", 504);
        BeaconDevice.senseSession(DataObject.create("event", 106), "/radar?serial=106", "Welcome to the jazz session");
        // Count 2: the two favourited attendees, 503 and 504, are both in session 106.
        alert(controller.get().getString(R.string.beacon_friends_present, 2));

        // a friend sharing a favourite event is named, and the favourites are not counted
        favorite("event", 106);
        BeaconDevice.senseSession(DataObject.create("event", 106), "/radar?serial=106", "Welcome to the jazz session");
        // Expected message: the count-1 string, a newline, then the friend's name.
        alert(controller.get().getString(R.string.beacon_friends_present, 1) + "\nCarol Diaz");
    }

    @Test
    public void aPlainBeaconShowsItsMessageOrOpensTheFavourites() {
        startApp();
        // A plain beacon's message shows in an alert; its positive button then opens the beacon's
        // path, here the matches screen.
        BeaconDevice.sensePlain("/matches", "Free coffee at the info desk", false);
        alert("Free coffee at the info desk");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen(Matches_Fragment.class);

        // With no message, the beacon's path opens without an alert.
        BeaconDevice.sensePlain("/favorite", null, false);
        screen(Favorites_Activity_Fragment.class);
    }

    @Test
    public void matchesListTheAttendeesSharingTagsWithTheirTags() {
        startSignedIn();
        ReplaceInfoUtil.post(new Nav("/matches"));
        // The matches fragment's root view holds the ListView as its first child.
        ListView list = (ListView) ((ViewGroup) screen(Matches_Fragment.class)).getChildAt(0);
        waitFor(() -> rows(list).size() == 2);
        // Each match's name and its one shared tag, in list order; rows() on the tag holder reads
        // each tag view's text.
        String[][] expected = {{"Carol Diaz", "Science"}, {"Dan Wu", "Jazz"}};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
            assertEquals(Arrays.asList(expected[i][1]), rows((ViewGroup) row.findViewById(R.id.layout_tags_holder)));
        }
    }

    @Test
    public void aMatchHeaderShownForAnotherAttendeeGetsNoPictureStillComingForTheFormerOne() throws Exception {
        Navigation_Activity a = startApp();
        View header = LayoutInflater.from(a).inflate(R.layout.tag_view_header, null);
        Nav nav = new Nav("/matches");
        // loadNoFling starts loading 501's picture. The loop waits up to 30 s until the blurred
        // image is in the memory cache, then sleeps 300 ms.
        new TagViewCreator(header, new MatchImpl("501", new ArrayList<String>()), a, nav).loadNoFling();
        // the picture arrives off the UI thread, which is not run until the header shows Carol
        long end = System.currentTimeMillis() + 30000;
        while (FileCache.getMemoryDrawable(a, "501_blur") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        // Rebinds the same header for 503 before idling the main looper, so the earlier load's
        // posted result only runs after the header shows the other attendee. That result must set
        // no images and leave no drawable.
        new TagViewCreator(header, new MatchImpl("503", new ArrayList<String>()), a, nav);
        ShadowLooper.idleMainLooper();
        assertFalse(((TagViewCreator.Holder) header.getTag(R.id.tag_tag_holder)).imagesSet);
        assertNull(((ImageView) header.findViewById(R.id.img_attendee)).getDrawable());
    }

    @Test
    public void aNoteWrittenOnADetailsPageIsListedInMyNotes() {
        startApp();
        ((EditText) page("event", 106).findViewById(R.id.section_note_text)).setText("Bring earplugs");
        ReplaceInfoUtil.post(new Nav("/notes"));
        View notes = screen(Notes_Activity_Fragment.class);
        waitFor(() -> ScheduleTest.find(notes, "Bring earplugs") != null);
        assertTrue(ScheduleTest.find(notes, "Live Jazz Session") != null);
    }

    @Test
    public void sharedSchedulesGiveTheFriendsCountOnScheduleRows() throws Exception {
        // Adds 504 as a second friend, so the row for event 106 is expected to show a count of 2.
        server.data().getJSONObject("friends").getJSONArray("501").put(504);
        Navigation_Activity a = startApp();
        ScheduleTest.schedule(a);
        PostcardTest.signIn("alice@example.org", "alice123");
        // Polls the day list for the row of event 106 and reads the first text of its
        // friends-count area; returns false while the list or the row is not there yet.
        waitFor(() -> {
            RecyclerView list = ScheduleTest.dayList(a);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (ScheduleTest.find(list.getChildAt(i), "Live Jazz Session") != null) {
                    return "2".equals(firstText(list.getChildAt(i).findViewById(R.id.ll_event_friends_count)));
                }
            }
            return false;
        });
    }
}
