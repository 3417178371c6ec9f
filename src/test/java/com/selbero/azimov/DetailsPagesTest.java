/*
 * Opens details pages the way a tap does and checks what they show. Covered are the event page's
 * header, time, venue, sub-events and sponsor link, the pages of each other kind of object, and
 * the edit and photo bars an attendee sees on their own profile once signed in. Texts are found by
 * walking the visible views, collecting non-empty text views and matching their whole text. Two
 * settings, kept as system properties, switch on profile editing and photo sources; both are
 * cleared after every test.
 */
package com.selbero.azimov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.Schedule;
import com.pritelor.core.viewholder.RowViewHolder;
import com.selbero.azimov.factories.SponsorViewHolderFactory;
import com.selbero.azimov.fragments.DetailsView_Fragment;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.ReplaceInfoUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class DetailsPagesTest extends AppTestBase {

    private static final String EDITING = "CONFIG_attendees_enable_profile_editing";
    private static final String PHOTO = "CONFIG_change_photo_sources";

    @After
    public void clearSettings() {
        // Leaves both settings unset for the next test, since system properties outlive the test.
        System.clearProperty(EDITING);
        System.clearProperty(PHOTO);
    }

    /** Opens the object's page as a tap does and returns the shown page's view. */
    private View open(String type, long serial) {
        final DataObject obj = DataObject.create(type, serial);
        // Posts the object as navigation, then polls until the content fragment is a details page
        // built for this exact object with its view created. The object check keeps an earlier
        // page from passing when open is called several times in one test.
        ReplaceInfoUtil.post(obj);
        waitFor(() -> currentScreen() instanceof DetailsView_Fragment && currentScreen().getView() != null
                && obj.equals(((DetailsView_Fragment) currentScreen()).getNav().getObj()));
        return currentScreen().getView();
    }

    /** The shown text views under v (GONE branches skipped). */
    private static List<TextView> shown(View v, List<TextView> out) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so text inside hidden or
        // GONE sections is never collected.
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add((TextView) v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                shown(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Whole-text matches in walk order; callers count them to catch a bar added twice.
     */
    private static List<TextView> all(View page, String text) {
        List<TextView> found = new ArrayList<>();
        for (TextView t : shown(page, new ArrayList<TextView>())) {
            if (t.getText().toString().equals(text)) {
                found.add(t);
            }
        }
        return found;
    }

    private static TextView find(View page, String text) {
        List<TextView> found = all(page, text);
        // First match or null, so assertNull means no visible view shows that text.
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void eventPageShowsHeaderTimeVenueSubEventsAndOpensASponsorLink() {
        startApp();
        View page = open("event", 106);
        assertEquals("Live Jazz Session", ((TextView) page.findViewById(R.id.header_name)).getText().toString());
        Schedule s = new Schedule(106);
        // Builds the expected time line with the model's own formatter from the same row, so the
        // check follows the app's date format rather than a fixed string.
        assertNotNull(find(page, Event.getDateTimeFormatted(s.getTimeStart(), s.getTimeStop(), s.isShow_whatson(), s.getTimeDisplay())));
        assertNotNull(find(page, "Main Stage"));
        assertNotNull(find(page, "Jazz Q&A"));
        assertNull(find(page, "Opening Concert"));
        // signed out: the "attendee" row (live radar) is refused
        assertNull(find(page, "Live radar"));

        View sponsor = find(page, "River Bank");
        // Climbs from the sponsor's text to the nearest ancestor with a click listener, the
        // tappable row.
        while (!sponsor.hasOnClickListeners()) {
            sponsor = (View) sponsor.getParent();
        }
        sponsor.performClick();
        Intent link = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tap starts an activity whose data is sponsor 301's link on the test server.
        assertEquals("http://" + server.hostPort() + "/sponsor/301", link.getDataString());

        // a sponsor row bound again to an object without a link opens nothing
        RowViewHolder row = new SponsorViewHolderFactory().createViewHolder(null, 0);
        // Binding one holder first to an object with a link and then to one without checks that
        // the old link does not stay on the reused row.
        row.bind(DataObject.create("event_type", 301));
        row.bind(DataObject.create("event_type", 201));
        row.itemView.performClick();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void everyKindOfObjectOpensItsPage() {
        startApp();
        // Each entry holds the object type, serial, expected header name, and one text that must
        // appear on that page.
        String[][] pages = {{"venue", "1", "Main Stage", "1 River Road"}, {"event_type", "201", "Ada Stone", "Physics for Everyone"},
                {"event_type", "301", "River Bank", "Opening Concert"}, {"attendee", "503", "Carol Diaz", "Science"}};
        for (String[] p : pages) {
            View page = open(p[0], Long.parseLong(p[1]));
            assertEquals(p[2], ((TextView) page.findViewById(R.id.header_name)).getText().toString());
            assertNotNull(p[3], find(page, p[3]));
        }
        // sub-events all at one venue have no venue rows between them
        Database.getDB().getSQLiteDatabase().execSQL("UPDATE event SET parent = ? WHERE serial IN (?, ?)", new Object[]{106, 107, 110});
        View page = open("event", 106);
        assertNotNull(find(page, "Closing Talk"));
        assertNull(find(page, "Hall B"));
    }

    @Test
    public void signedInAttendeeSeesTheEditAndPhotoBarsOnOwnPageOnlyOnceAfterARefresh() {
        // Set before start-up and cleared by clearSettings afterwards.
        System.setProperty(EDITING, "true");
        System.setProperty(PHOTO, "facebook");
        startApp();
        AttendeeApi.getInstance().signIn("alice@example.org", "alice123", null);
        // Sign-in completes in the background; the wait polls until the API reports a current
        // attendee.
        waitFor(() -> AttendeeApi.getInstance().getCurrentAttendee(controller.get()) != null);
        // The edit label comes from the named setting, with the string resource as its default.
        String edit = Settings.getString("SEMANTICS_edit_button", R.string.edit);
        String photo = controller.get().getString(R.string.change_photo_dialog_title);

        View own = open("attendee", 501);
        assertNotNull(find(own, edit));
        // the favourite toggle refreshes the page: the header is rebuilt, not wrapped again
        ((View) find(own, controller.get().getString(R.string.section_favorite_label)).getParent()).performClick();
        waitFor(() -> own.findViewById(R.id.section_favorite_view).isSelected());
        // Exactly one edit bar and one photo bar after the refresh; two would mean the rebuilt
        // header kept the old bars.
        assertEquals(1, all(own, edit).size());
        assertEquals(1, all(own, photo).size());
        // Another attendee's page (502) shows no edit bar. Once signed in, the event page shows
        // the live radar row that was refused when signed out.
        assertNull(find(open("attendee", 502), edit));
        assertNotNull(find(open("event", 106), "Live radar"));
    }
}
