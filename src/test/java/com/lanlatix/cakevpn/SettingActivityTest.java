/*
 * Opens SettingActivity from HomeActivity's more button and checks each action: copy puts the site
 * address on the clipboard and toasts 复制成功 (copied), privacy and about start views of their
 * addresses, and back finishes the activity.
 */
package com.lanlatix.cakevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;

import com.lanlatix.cakevpn.view.HomeActivity;
import com.lanlatix.cakevpn.view.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTestSupport {

    @Test
    public void copiesOrOpensTheSiteAddressesAndGoesBack() {
        HomeActivity home = launchHome();
        home.findViewById(R.id.more_relative).performClick();
        SettingActivity setting = next(home, SettingActivity.class);
        setting.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = setting.getSystemService(ClipboardManager.class);
        assertEquals("https://app-site.example/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        setting.findViewById(R.id.privacy).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after about sees only
        // the intent started by that click.
        assertEquals("https://www.policy-site.example/privacy", shadowOf(setting).getNextStartedActivity().getDataString());
        setting.findViewById(R.id.about).performClick();
        assertEquals("https://app-site.example/", shadowOf(setting).getNextStartedActivity().getDataString());
        setting.findViewById(R.id.back).performClick();
        assertTrue(setting.isFinishing());
    }
}
