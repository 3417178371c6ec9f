/*
 * Robolectric tests that drive the account flows through the real screens against the test server:
 * sign-in failure and success, the profile's tiles and header, logout, a forced-login Nav, and
 * badge activation. Each test starts the app, navigates by posting a Nav, and uses the helpers to
 * wait through waitFor until the expected fragment and its view exist before touching views. alice
 * signs in with alice123 and bob, with bob123, has a badge that still needs activation.
 */
package com.selbero.azimov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selbero.azimov.fragments.DetailsView_Fragment;
import com.selbero.azimov.fragments.Favorites_Activity_Fragment;
import com.selbero.azimov.fragments.Login_F;
import com.selbero.azimov.fragments.MyProfile_Fragment;
import com.selbero.azimov.model.Model;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.Sync;
import com.selbero.azimov.util.ReplaceInfoUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountTest extends AppTestBase {

    /**
     * The shared AttendeeApi instance whose login state and badge flag the tests assert.
     */
    private static final AttendeeApi API = AttendeeApi.getInstance();

    /** Opens the profile screen signed out: its one-time prompt opens the sign-in screen. */
    private void openProfile() {
        startApp();
        ReplaceInfoUtil.post(new Nav("/my_profile"));
        waitForScreen(Login_F.class);
    }

    private View waitForScreen(Class<?> screen) {
        // Both checks are needed because a fragment can already be the current screen before its
        // view has been created.
        waitFor(() -> screen.isInstance(currentScreen()) && currentScreen().getView() != null);
        return currentScreen().getView();
    }

    private void signIn(String email, String password) {
        View v = waitForScreen(Login_F.class);
        ((EditText) v.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) v.findViewById(R.id.et_login_password)).setText(password);
        // Submitting only starts sign-in; the callers wait for its outcome.
        v.findViewById(R.id.btn_login).performClick();
    }

    /** The profile screen once its button shows the text. */
    private View profileWithButton(int text) {
        // The string resource is resolved once, outside the repeatedly checked condition.
        String label = controller.get().getString(text);
        waitFor(() -> currentScreen() instanceof MyProfile_Fragment && currentScreen().getView() != null
                && button().getVisibility() == View.VISIBLE && label.equals(button().getText().toString()));
        return currentScreen().getView();
    }

    private Button button() {
        return (Button) currentScreen().getView().findViewById(R.id.my_profile_btn);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void firstVisitPromptsSignInOnceAndAWrongPasswordLeavesTheProfileSignedOut() {
        openProfile();
        signIn("alice@example.org", "wrong");
        // Only the error label becoming visible shows that the wrong password was handled.
        waitFor(() -> currentScreen().getView().findViewById(R.id.tv_login_error).getVisibility() == View.VISIBLE);
        assertFalse(API.isLoggedIn());

        // Going back from the sign-in screen returns to a profile that stays signed out, with the
        // login title and button.
        controller.get().onBackPressed();
        View profile = profileWithButton(R.string.login);
        assertEquals(controller.get().getString(R.string.login_to_your_account), text(profile, R.id.title));
        assertTrue(currentScreen() instanceof MyProfile_Fragment);
    }

    @Test
    public void signingInFromTheLoginButtonShowsTheAttendeeAndTilesAndStoresTheToken() {
        openProfile();
        controller.get().onBackPressed();
        profileWithButton(R.string.login);
        // In the signed-out state the profile's button opens the sign-in screen again.
        button().performClick();
        signIn("alice@example.org", "alice123");
        waitFor(() -> currentScreen() instanceof MyProfile_Fragment && currentScreen().getView() != null
                && "Alice Martin".equals(text(currentScreen().getView(), R.id.title)));
        View profile = currentScreen().getView();
        assertEquals(View.GONE, button().getVisibility());
        // Only the token's prefix is asserted.
        assertTrue(Sync.getToken(controller.get(), Model.getPid()).startsWith("t-501-"));
        ViewGroup tiles = (ViewGroup) profile.findViewById(R.id.tiles_layout);
        // Three rows of tiles; the first holds two and the last one, and the middle row is not
        // checked.
        assertEquals(3, tiles.getChildCount());
        assertEquals(2, ((ViewGroup) tiles.getChildAt(0)).getChildCount());
        assertEquals(1, ((ViewGroup) tiles.getChildAt(2)).getChildCount());
        // text() with the tiles group finds the first badge view in it, which must read 0.
        assertEquals("0", text(tiles, R.id.my_profile_tile_badge));
        // The thumbnail's URL is read from a view tag, so no image has to load.
        assertEquals("http://" + server.hostPort() + "/img/a501.png", profile.findViewById(R.id.thumb).getTag(R.id.iu_image_url));

        // The header is tapped only after the attendee database is present.
        waitFor(() -> API.isDBPresent(controller.get()));
        profile.findViewById(R.id.my_profile_header).performClick();
        waitForScreen(DetailsView_Fragment.class);
        assertEquals(501, ((DetailsView_Fragment) currentScreen()).getNav().getObj().serial());
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndCookiesAndTheProfileOffersLoginAgain() {
        openProfile();
        signIn("alice@example.org", "alice123");
        waitFor(() -> currentScreen() instanceof MyProfile_Fragment && API.isLoggedIn());
        String site = "http://" + server.hostPort();
        // A cookie and two external-account preferences are seeded so that the logout's clearing
        // of each can be checked.
        CookieManager.getInstance().setCookie(site, "session=1");
        // a linked external account
        Sync.getExtPreferences().put(Sync.PREF_EXTER_REFRESH_TOKEN, "refresh-1");
        Sync.getExtPreferences().put(Sync.PREF_EXTER_TOKEN_EXPIRES, 1L);

        ViewGroup bar = (ViewGroup) currentScreen().getView().findViewById(R.id.bbv_bottom_bar);
        bar.getChildAt(0).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // The dialog only asks; the session stays until the positive button is pressed.
        assertTrue(API.isLoggedIn());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        profileWithButton(R.string.login);
        // Logout leaves an empty token, INVALID_USER_ID and an empty first name.
        assertEquals("", Sync.getToken(controller.get(), Model.getPid()));
        assertEquals(Sync.INVALID_USER_ID, Sync.getUserId(controller.get(), Model.getPid()));
        assertEquals("", Sync.getUserData(controller.get(), AttendeeApi.USER_FIRST_NAME));
        assertNull(CookieManager.getInstance().getCookie(site));
        assertFalse(Sync.getExtPreferences().contains(Sync.PREF_EXTER_REFRESH_TOKEN));
        assertFalse(Sync.getExtPreferences().contains(Sync.PREF_EXTER_TOKEN_EXPIRES));
        // the one-time prompt does not open again at once, but its flag went with the session
        assertTrue(currentScreen() instanceof MyProfile_Fragment);
        // Posting the profile Nav again shows the sign-in prompt once more, which shows that its
        // flag was cleared.
        ReplaceInfoUtil.post(new Nav("/my_profile"));
        waitForScreen(Login_F.class);
    }

    @Test
    public void aForcedLoginNavGoesToSignInThenOnToItsTarget() {
        startApp();
        // The force_login parameter sends the user to sign-in first; after signing in, the
        // Favorites screen opens.
        ReplaceInfoUtil.post(new Nav("/favorites?force_login=true"));
        signIn("alice@example.org", "alice123");
        waitForScreen(Favorites_Activity_Fragment.class);
        assertTrue(API.isLoggedIn());
    }

    @Test
    public void anAttendeeWithAnInactiveBadgeIsOfferedActivationWhichActivatesIt() {
        openProfile();
        signIn("bob@example.org", "bob123");
        profileWithButton(R.string.attendee_my_profile_activate_badge);
        // Signing in as bob leaves the activation button showing because his badge needs
        // activation.
        assertTrue(API.needsBadgeActivation(controller.get()));

        button().performClick();
        // Activation succeeds when the flag clears and the button disappears.
        waitFor(() -> !API.needsBadgeActivation(controller.get()) && button().getVisibility() == View.GONE);
        // now the header opens the attendee's own page
        assertEquals(controller.get().getString(R.string.attendee_my_profile_view_profile),
                text(currentScreen().getView(), R.id.subtitle));
    }
}
