/*
 * Checks that the booted app first shows the schedule screen, and that posting a Nav for "/places"
 * replaces the content with the places screen.
 */
package com.selbero.azimov;

import static org.junit.Assert.assertTrue;

import com.selbero.azimov.fragments.Places_F;
import com.selbero.azimov.fragments.Schedule_F;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.ReplaceInfoUtil;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void appOpensOnTheScheduleAndShowsTheScreenOfAPostedNav() {
        startApp();
        assertTrue(currentScreen() instanceof Schedule_F);

        ReplaceInfoUtil.post(new Nav("/places"));
        waitFor(() -> currentScreen() instanceof Places_F);
    }
}
