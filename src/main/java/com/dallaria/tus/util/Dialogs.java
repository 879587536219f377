package com.dallaria.tus.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dallaria.tus.R;
import com.dallaria.tus.storage.Database;
import com.dallaria.tus.storage.StaticData;

import java.util.HashMap;

import info.hoang8f.widget.FButton;

/**
 * The app's dialogs and toasts. The one-button dialogs call the screen's own click listener, which
 * tells them apart by the button's id.
 */
public class Dialogs {
    /**
     * Set when the user leaves a quiz or spot screen; their polling loops stop on it. Cleared
     * before such a screen opens.
     */
    public static boolean destroyActivity = false;
    private static ProgressDialog progressDialog;
    private static Dialog dialog;

    public static void showToast(Activity activity, int stringId) {
        Toast.makeText(activity, stringId, Toast.LENGTH_SHORT).show();
    }

    public static void showProgressDialog(Activity activity) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.yukleniyor));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * A message and one button, btn_DialogButton, that calls the listener.
     *
     * @param iconId a drawable shown above the message, 0 for none
     */
    public static void singleButton(Activity activity, int messageId, int buttonTextId, int iconId, View.OnClickListener listener) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_single_button);
        dialog.setCancelable(false);
        TextView message = dialog.findViewById(R.id.txt_DialogMessage);
        message.setText(messageId);
        message.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        FButton button = dialog.findViewById(R.id.btn_DialogButton);
        button.setText(buttonTextId);
        button.setOnClickListener(listener);
        dialog.show();
    }

    /**
     * The dialog last shown by singleButton or moreTime.
     */
    public static Dialog getDialog() {
        return dialog;
    }

    /**
     * Offers more time; its refusing button, btn_NoMoreTime, calls the listener.
     */
    public static void moreTime(Activity activity, View.OnClickListener listener) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_more_time);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_NoMoreTime).setOnClickListener(listener);
        dialog.show();
    }

    /**
     * Asks whether to leave the screen; on yes the screen ends.
     *
     * @param destroy whether the screen's polling loop stops too
     */
    public static void quit(final Activity activity, final boolean destroy) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.cikmak_istiyor_musunuz)
                .setPositiveButton(R.string.evet, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        destroyActivity = destroy;
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.hayir, null)
                .show();
    }

    /**
     * The user writes what is wrong with the question; the report is stored under its category
     * and id, one per user.
     */
    public static void resporErr(final Activity activity, final HashMap<String, String> question, boolean cancelable) {
        final EditText reportText = new EditText(activity);
        reportText.setHint(R.string.hata_aciklama);
        final AlertDialog reportDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.hata_bildir)
                .setView(reportText)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.gonder, null)
                .setNegativeButton(R.string.vazgec, null)
                .create();
        reportDialog.show();
        // Set after show, so an empty report keeps the dialog open.
        reportDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String report = reportText.getText().toString().trim();
                if (report.isEmpty()) {
                    showToast(activity, R.string.hata_bos);
                    return;
                }
                // A favourite carries its own category; a question of the quiz in progress is of
                // QUIZ_CAT.
                String category = question.get("CategoryId") != null ? question.get("CategoryId") : StaticData.QUIZ_CAT;
                Database.getInstance().mReference.child("Reports").child(category)
                        .child(question.get("QuesitonId")).child(Database.getInstance().mUser.getUid()).setValue(report);
                showToast(activity, R.string.hata_gonderildi);
                reportDialog.dismiss();
            }
        });
    }
}
