/*
 * Robolectric tests of a day page's rotating ads, the e-mail share of an event, alert message
 * templates with a signed-in default, and a path helper. Time is moved forward by idling the main
 * looper, and activities the app starts are read back from the application's shadow.
 */
package com.selbero.azimov;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.pritelor.core.util.StringUtil;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.ReplaceInfoUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class AdsAndTextsTest extends AppTestBase {

    private static List<Drawable> pictures(ImageSwitcher switcher) {
        // The switcher's two image views in child order; comparing these lists detects a change of
        // the pictures shown.
        return Arrays.asList(((ImageView) switcher.getChildAt(0)).getDrawable(), ((ImageView) switcher.getChildAt(1)).getDrawable());
    }

    /** Taps the ad: it opens the link of the ad shown. */
    private static String tap(ImageSwitcher switcher) {
        switcher.performClick();
        // A tap starts an activity whose data string is the link of the ad shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void aDayPageShowsItsAdsInTurnWhileTheScheduleIsStarted() {
        Navigation_Activity activity = startApp();
        ScheduleTest.schedule(activity);
        RecyclerView list = ScheduleTest.dayList(activity);
        // a page's ads start again when its list is filled
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The ad switcher is looked up in the list's parent, next to the list.
        ImageSwitcher switcher = ((View) list.getParent()).findViewById(R.id.is_switcher);
        // Either child may hold the first picture, so the wait accepts either one.
        waitFor(() -> pictures(switcher).get(0) != null || pictures(switcher).get(1) != null);
        assertEquals(View.VISIBLE, switcher.getVisibility());
        assertEquals("http://" + server.hostPort() + "/ad/1", tap(switcher));

        List<Drawable> first = pictures(switcher);
        // After five seconds of main-looper time the test expects a different pair of pictures,
        // and the next tap opens the second ad's link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> !pictures(switcher).equals(first));
        assertEquals("http://" + server.hostPort() + "/ad/2", tap(switcher));
        // The list's top padding equals the switcher's bottom, so the first row starts below the
        // ad.
        assertEquals(switcher.getBottom(), list.getPaddingTop());

        // After pause and stop, twelve more seconds must leave the pictures unchanged, so the
        // rotation stops with the activity.
        controller.pause().stop();
        List<Drawable> last = pictures(switcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        waitFor(() -> true);
        assertEquals(last, pictures(switcher));
    }

    @Test
    public void theEmailShareOfAnEventCarriesItsNameInTheSubject() {
        Navigation_Activity activity = startApp();
        ReplaceInfoUtil.post(new Event(101));
        waitFor(() -> PostcardTest.viewWithText(activity.getWindow().getDecorView(), "Share by e-mail") != null);
        View row = PostcardTest.viewWithText(activity.getWindow().getDecorView(), "Share by e-mail");
        // Climbs from the label to the nearest ancestor that handles clicks, the tappable row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chooser wraps the e-mail intent in EXTRA_INTENT, and the subject is read from that
        // inner intent.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Opening Concert", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void anAlertTemplateFillsInTheSignedInNameOrElseItsDefault() {
        Navigation_Activity activity = startApp();
        Nav nav = new Nav("/schedule");
        // The template's placeholder takes user.name when signed in and falls back to Guest
        // otherwise.
        nav.setAlertMessage("Hello {:user.name|Guest:}!");
        PostcardTest.signIn("alice@example.org", "alice123");
        ReplaceInfoUtil.post(nav);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Hello Alice Martin!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The same Nav after logout must render the default name.
        AttendeeApi.getInstance().logout(activity);
        ReplaceInfoUtil.post(nav);
        waitFor(() -> true);
        assertEquals("Hello Guest!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aPathsLastComponentIsItsLastSegmentWithoutSlashes() {
        assertEquals("c", StringUtil.lastPathComponent("a/b/c"));
        // Leading and trailing slashes are ignored: "/a/b/" gives "b".
        assertEquals("b", StringUtil.lastPathComponent("/a/b/"));
    }
}
