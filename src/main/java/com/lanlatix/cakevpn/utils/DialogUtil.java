/*
 * Shows the app's dialogs and reports the user's choice through DialogSelect.onClickItem.
 * myAlertDialog and myDialogSingleButton inflate the app's own layouts into a plain Dialog and
 * fill any null title or button text from string resources. They call onClickItem with 0 for
 * cancel or 1 for confirm, then dismiss. dialogTwo, dialogSimpleTwo and dialogSimpleOne just
 * forward to them with defaults. myDialogListItems and alertDialog use the platform AlertDialog
 * instead: the first passes back the tapped row's index, and the second reports nothing.
 */
package com.lanlatix.cakevpn.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatix.cakevpn.R;

public class DialogUtil {

    public static void dialogTwo(Context context,String msg,String positiveTxt,final DialogSelect dialogSelect){
        // Passes null for the title and the cancel text so that the resource defaults apply; only
        // the positive text is chosen by the caller.
        DialogUtil.myAlertDialog(dialogSelect, context,null,msg,null,positiveTxt);
    }

    public static void dialogSimpleTwo(final DialogSelect dialogSelect,Context context,String msg){
        DialogUtil.myAlertDialog(dialogSelect, context, null, msg, null, null);
    }


    /**
     * dialogSelect must not be null, because both buttons call it. txtContent is shown as given.
     */
    public static void myAlertDialog(final DialogSelect dialogSelect, Context context, String txtTitle, String txtContent, String negativeBtn, String positiveBtn) {

        if (negativeBtn == null) {
            negativeBtn = context.getString(R.string.dialog_cancel);
        }
        if (positiveBtn == null) {
            positiveBtn = context.getString(R.string.dialog_ok);
        }
        if (txtTitle == null) {
            txtTitle = context.getString(R.string.dialog_tip);
        }
        // Each button listener captures this Dialog so it can dismiss it after reporting the
        // choice.
        final Dialog builder = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_view, null);
        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        dialogTitle.setText(txtTitle);

        TextView dialogContent = view.findViewById(R.id.dialog_content);
        dialogContent.setText(txtContent);

        Button dialogCancel = view.findViewById(R.id.dialog_cancel);
        dialogCancel.setText(negativeBtn);
        dialogCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still on screen.
                dialogSelect.onClickItem(0);
                builder.dismiss();
            }
        });
        Button dialogConfirm = view.findViewById(R.id.dialog_confirm);
        dialogConfirm.setText(positiveBtn);
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.onClickItem(1);
                builder.dismiss();
            }

        });
        builder.setContentView(view);
        // Touching outside the dialog cancels it without calling dialogSelect, so the caller gets
        // no callback in that case.
        builder.setCanceledOnTouchOutside(true);
        builder.show();
    }

    public static void dialogSimpleOne(final DialogSelect dialogSelect, Context context, String msg){
        DialogUtil.myDialogSingleButton(dialogSelect, context, null, msg, null);
    }

    public static void myDialogSingleButton(final DialogSelect dialogSelect, Context context, String txtTitle, String txtContent, String positiveBtn) {
        if (positiveBtn == null) {
            positiveBtn = context.getString(R.string.dialog_ok);
        }
        if (txtTitle == null) {
            txtTitle = context.getString(R.string.dialog_tip);
        }
        final Dialog builder = new Dialog(context);
        // The single-button layout has only a confirm button, so the only result ever sent is 1.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_view_single, null);
        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        dialogTitle.setText(txtTitle);

        TextView dialogContent = view.findViewById(R.id.dialog_content);
        dialogContent.setText(txtContent);

        Button dialogConfirm = view.findViewById(R.id.dialog_confirm);
        dialogConfirm.setText(positiveBtn);
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.onClickItem(1);
                builder.dismiss();
            }

        });
        builder.setContentView(view);
        builder.setCanceledOnTouchOutside(true);
        builder.show();
    }


    /**
     * @param context  context
     * @param commands 需要展示的列表
     * 普通的列表选择框
     */
    public static void myDialogListItems(Context context, String title, final String[] commands, final DialogSelect dialogSelect) {

        AlertDialog.Builder itemDialog = new AlertDialog.Builder(context);

        itemDialog.setTitle(title);
        itemDialog.setItems(commands, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped row in commands; tapping the first row sends 0.
                // Here 0 and 1 are row positions, not cancel and confirm.
                dialogSelect.onClickItem(which);
                dialog.dismiss();
            }
        });


        itemDialog.show();

    }

    public static void simpleAlert(Context context, String text) {
        // Fills the title and both buttons from resources and shows only the text; no choice is
        // passed back to the caller.
        alertDialog(context, context.getString(R.string.dialog_tip), text,
                context.getString(R.string.dialog_cancel), context.getString(R.string.dialog_ok));
    }

    public static void alertDialog(Context context, String txtTitle, String txtContent, String negativeBtn, String positiveBtn) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_alert_view, null);
        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        dialogTitle.setText(txtTitle);

        TextView dialogContent = view.findViewById(R.id.dialog_content);
        dialogContent.setText(txtContent);

        // Both AlertDialog buttons only dismiss the dialog, and nothing is reported to the caller.
        new AlertDialog.Builder(context).setView(view).setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Log.d("TAG", "onClick: pos");
            }
        }).setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * select dialog results
     */
    public interface DialogSelect {
        /**
         * @param index dialog index (1: confirm,0:cancel)
         */
        void onClickItem(int index);
    }

}
