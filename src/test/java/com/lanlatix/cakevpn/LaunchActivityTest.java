/*
 * Drives LaunchActivity twice in Robolectric: the first launch opens HomeActivity at once, writes
 * FirstLaunch as false and finishes, while the second reads that flag, starts nothing until it
 * finishes on its own, and then opens HomeActivity.
 */
package com.lanlatix.cakevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanlatix.cakevpn.utils.SPUtil;
import com.lanlatix.cakevpn.view.HomeActivity;
import com.lanlatix.cakevpn.view.LaunchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchActivityTest extends AppTestSupport {

    @Test
    public void firstLaunchOpensHomeAtOnceLaterLaunchesAfterTwoSeconds() {
        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SPUtil.getBoolean(first, "FirstLaunch", true));
        assertTrue(first.isFinishing());

        // This half must run after the first, because it relies on the FirstLaunch flag written
        // there to take the delayed path.
        LaunchActivity later = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertNull(shadowOf(later).getNextStartedActivity());
        assertTrue(waitFor(later::isFinishing, 4));
        assertEquals(HomeActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
