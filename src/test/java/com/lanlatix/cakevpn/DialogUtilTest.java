/*
 * Checks how DialogUtil's dialogs report taps: each callback gets an int, 0 for cancel, 1 for
 * confirm and the tapped index for a list item, and default title and button texts are filled in.
 * Extending AppTestSupport brings its shared backend and per-test resets, and the dialogs show
 * over a real SettingActivity.
 */
package com.lanlatix.cakevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.lanlatix.cakevpn.utils.DialogUtil;
import com.lanlatix.cakevpn.view.SettingActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class DialogUtilTest extends AppTestSupport {

    private static String text(Dialog dialog, int id) {
        return String.valueOf(((TextView) dialog.findViewById(id)).getText());
    }

    @Test
    public void reportsConfirmCancelAndListChoices() {
        Activity activity = Robolectric.setupActivity(SettingActivity.class);
        List<Integer> choices = new ArrayList<>();
        // The third argument is null, and the title view is expected to show the default text.
        DialogUtil.dialogTwo(activity, "two", null, choices::add);
        Dialog two = latestDialog("two");
        assertEquals(List.of("提示", "取消", "确定"), List.of(text(two, R.id.dialog_title), text(two, R.id.dialog_cancel), text(two, R.id.dialog_confirm)));
        two.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(two.isShowing());
        DialogUtil.dialogSimpleTwo(choices::add, activity, "again");
        latestDialog("again").findViewById(R.id.dialog_confirm).performClick();
        DialogUtil.dialogSimpleOne(choices::add, activity, "one");
        Dialog one = latestDialog("one");
        // The one-button form has no cancel view at all, so findViewById returns null.
        assertNull(one.findViewById(R.id.dialog_cancel));
        one.findViewById(R.id.dialog_confirm).performClick();
        DialogUtil.myDialogListItems(activity, "list", new String[]{"a", "b", "c"}, choices::add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(List.of(0, 1, 1, 2), choices);
    }

    @Test
    public void plainAlertOnlyShowsItsText() {
        Activity activity = Robolectric.setupActivity(SettingActivity.class);
        DialogUtil.simpleAlert(activity, "plain");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("plain", text(alert, R.id.dialog_content));
        assertEquals("提示", text(alert, R.id.dialog_title));
        // The positive button dismisses through a message posted to the main looper, so the looper
        // is idled before the dialog reads as closed.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
    }
}
