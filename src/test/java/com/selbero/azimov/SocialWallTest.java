package com.selbero.azimov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selbero.azimov.fragments.Login_F;
import com.selbero.azimov.fragments.Private_Social_Network_Fragment;
import com.selbero.azimov.fragments.PsnPost_F;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.ReplaceInfoUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SocialWallTest extends AppTestBase {

    /** Opens the wall from the app's start signed out, then signs in through its login prompt. */
    private View openWall(String path, String email, String password) {
        // startApp returns only once the event table has rows, so the wall opens on a loaded
        // database.
        startApp();
        ReplaceInfoUtil.post(new Nav(path));
        // Signed out, the wall shows the login prompt instead of messages; the prompt's last child
        // is the button that leads to the login screen.
        button(prompt(R.string.psn_login_title)).performClick();
        // The fragment can be current before its view exists, so the wait needs both.
        waitFor(() -> currentScreen() instanceof Login_F && currentScreen().getView() != null);
        View v = currentScreen().getView();
        ((EditText) v.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) v.findViewById(R.id.et_login_password)).setText(password);
        v.findViewById(R.id.btn_login).performClick();
        // Sign-in counts as done once the API reports a session and the content screen is back on
        // the wall.
        waitFor(() -> AttendeeApi.getInstance().isLoggedIn() && currentScreen() instanceof Private_Social_Network_Fragment);
        return wall();
    }

    /**
     * The wall is looked up again on each call rather than kept, so callers always get the current
     * fragment's view.
     */
    private View wall() {
        waitFor(() -> currentScreen() instanceof Private_Social_Network_Fragment && currentScreen().getView() != null);
        return currentScreen().getView();
    }

    /** The EmptyView's prompt once it shows the title. */
    private View prompt(int title) {
        String text = controller.get().getString(title);
        waitFor(() -> {
            View ev = wall().findViewById(R.id.ev_empty);
            // The EmptyView's child at index 1 is the prompt, and the prompt's first child holds
            // the title; the child count check keeps getChildAt(1) from reading a prompt that has
            // not been added yet.
            return ev.getVisibility() == View.VISIBLE && ((ViewGroup) ev).getChildCount() > 1
                    && text.equals(((TextView) ((ViewGroup) ((ViewGroup) ev).getChildAt(1)).getChildAt(0)).getText().toString());
        });
        return ((ViewGroup) wall().findViewById(R.id.ev_empty)).getChildAt(1);
    }

    private static View button(View prompt) {
        return ((ViewGroup) prompt).getChildAt(((ViewGroup) prompt).getChildCount() - 1);
    }

    /** The wall's cards (text and time), once it lists the given number. */
    private List<String[]> cards(int n) {
        // The list is refilled on every poll, and the caller gets the contents from the last poll,
        // the one that passed.
        List<String[]> cards = new ArrayList<>();
        waitFor(() -> {
            cards.clear();
            RecyclerView rv = (RecyclerView) wall().findViewById(R.id.rv_social_messages);
            for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                // Rows that are not laid out give no holder, so the poll fails and retries rather
                // than returning a short list.
                if (h == null) {
                    return false;
                }
                cards.add(new String[]{text(h.itemView, R.id.social_message_text), text(h.itemView, R.id.social_message_time)});
            }
            // Both checks must hold: for example, with n = 3, three bound rows still behind a
            // visible EmptyView do not pass.
            return cards.size() == n && wall().findViewById(R.id.ev_empty).getVisibility() == View.GONE;
        });
        return cards;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void signedOutTheWallPromptsLoginAndSignedInItListsTheMessagesNewestFirstAndANewPost() throws Exception {
        View wall = openWall("/psn", "alice@example.org", "alice123");
        int n = server.data().getJSONArray("messages").length();
        List<String[]> cards = cards(n);
        // The times are compared as text, so the first card must not sort before the second; this
        // needs at least two messages.
        assertTrue(cards.get(0)[1].compareTo(cards.get(1)[1]) >= 0);
        assertEquals(View.VISIBLE, wall.findViewById(R.id.fab_create).getVisibility());

        wall.findViewById(R.id.fab_create).performClick();
        waitFor(() -> currentScreen() instanceof PsnPost_F && currentScreen().getView() != null);
        View post = currentScreen().getView();
        ((EditText) post.findViewById(R.id.et_post_text)).setText("Hello wall");
        post.findViewById(R.id.btn_post).performClick();
        // The new post adds one card and, being the newest, comes first.
        assertEquals("Hello wall", cards(n + 1).get(0)[0]);
    }

    @Test
    public void theNavsTagsFilterTheWallAndPullingReloadsFromTheServer() throws Exception {
        // With filters=2 the wall lists only messages tagged "2", which is one message in the
        // server's data.
        openWall("/psn?filters=2", "alice@example.org", "alice123");
        assertEquals("Great jazz session today!", cards(1).get(0)[0]);

        // The added message is also tagged "2" but is dated 2000, so after the reload it should
        // come second, below the older match.
        server.data().getJSONArray("messages").put(new JSONObject().put("serial", 90).put("attendee", 504)
                .put("text", "Jam at the park").put("tags", new JSONArray().put("2")).put("created", "2000-01-01 00:00:00"));
        // SwipeRefreshLayout has no public way to fire its refresh, so the private listener is
        // read by reflection and called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(wall().findViewById(R.id.srl_refresh))).onRefresh();
        assertEquals("Jam at the park", cards(2).get(1)[0]);
    }

    @After
    public void clearSettings() {
        // Runs after every test, so an opt-in URL set by one test does not carry into the next
        // test in the same JVM.
        System.clearProperty("API_attendee_list_opt_in_url");
    }

    @Test
    public void anOptedOutAttendeeOptsInFromTheWallWhichThenLoads() throws Exception {
        // Carol has the attendee_list and attendee_stream permissions but is opted out, so the
        // wall first asks her to opt in.
        JSONObject carol = new JSONObject().put("email", "carol@example.org").put("password", "carol123")
                .put("attendee", 503).put("permissions", new JSONArray().put("attendee_list").put("attendee_stream"))
                .put("roles", new JSONArray()).put("badge_active", true).put("opt_out", true).put("share_my_schedule", false);
        server.data().getJSONArray("accounts").put(carol);
        openWall("/psn", "carol@example.org", "carol123");
        button(prompt(R.string.psn_title_opt_in)).performClick();
        cards(server.data().getJSONArray("messages").length());
        // The assertion reads the same JSONObject that was added to the server's accounts, so it
        // passes only if the opt-in changed the account the server holds.
        assertFalse(carol.getBoolean("opt_out"));
    }

    /** Opting in stores the choice even when the server's answer fails; without permission the wall then says so. */
    @Test
    public void withoutPermissionTheWallSaysSo() {
        System.setProperty("API_attendee_list_opt_in_url", "http://127.0.0.1:8089/none");
        openWall("/psn", "bob@example.org", "bob123");
        button(prompt(R.string.psn_title_opt_in)).performClick();
        // No assertion is needed here: prompt throws an AssertionError after 30 seconds if the
        // no-permission title never shows.
        prompt(R.string.psn_title_no_permission);
    }
}
