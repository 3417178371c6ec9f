package com.selbero.azimov.util;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.pojo.info.AlertInfo;
import com.selbero.azimov.pojo.info.ReplaceInfo;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.PushServiceAdapter;

/**
 * Routes a Nav or DataObject to the matching action: email, alert, login redirect or screen
 * replacement.
 */
public class ReplaceInfoUtil {
    
    /**
     * Open a data object ({@link DataObject#openDetails()})
     *
     * @param dataObject the object to open
     */
    public static void post(final DataObject dataObject) {
        dataObject.openDetails();
    }
    
    /**
     * Post the given nav
     *
     * @param nav the nav event to post
     */
    public static void post(final Nav nav) {
        post(nav, false);
    }
    
    /**
     * Post the given nav
     *
     * @param nav           the nav event to post
     * @param allowBackstack set to true if backstack should be allowed, defaults to false
     */
    public static void post(final Nav nav, final boolean allowBackstack) {
        // Tags are added before routing, so they apply whichever branch handles the nav, even when
        // nothing is posted.
        final String tags = nav.getUaTags();
        if (!TextUtils.isEmpty(tags)) {
            // Split and add tags
            final String[] tagsArr = tags.split(",");
            for (final String tag : tagsArr) {
                PushServiceAdapter.getInstance().addTag(tag);
            }
        }
        
        // Only the first matching branch runs, in this order: email, alert, forced login, then
        // screen. A nav matching none posts nothing.
        if ("/email".equals(nav.getPath())) {
            // Email
            final Context context = Controller.getContext();
            Util.email(context, new String[]{nav.getEmailRecipient()}, nav.getEmailSubject(), nav.getEmailBody(), null, context.getString(
                    R.string.email));
        } else if (!TextUtils.isEmpty(nav.getAlertMessage())) {
            // Show alert
            BusProvider.post(new AlertInfo(nav));
        } else if (nav.isForceLogin() && !AttendeeApi.getInstance().isLoggedIn(Controller.getContext())) {
            // Force the attendee to login
            final Nav loginNav = new Nav("/login");
            // After login the attendee is sent on to the nav that was originally requested.
            loginNav.setRedirect(nav.toURI());
            
            // Attendee not logged in, go to the login screen
            BusProvider.post(new ReplaceInfo(loginNav));
        } else if (nav.isValidScreen()) {
            // Other
            final ReplaceInfo info = new ReplaceInfo(nav);
            if (allowBackstack) {
                info.addToBackStack();
            }
            BusProvider.post(info);
        }
    }
}
