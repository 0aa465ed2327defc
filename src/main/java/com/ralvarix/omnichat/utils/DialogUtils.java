/*
 * Builds and shows Material Dialogs for an Activity: plain messages, one- and two-button prompts,
 * item lists, a report-reason picker and a backup-found prompt. Every path that shows a dialog
 * first checks that the context is an Activity that is not finishing, and otherwise shows nothing.
 * Any exception while building or showing is caught and not rethrown, so callers get no error
 * signal. showBackupDataDialog is the only method that reports the outcome, through its return
 * value.
 */
package com.ralvarix.omnichat.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.moment.model.ReportOption;

import java.util.ArrayList;

public final class DialogUtils {
    /**
     * simple message dialog
     */
    public static void showMessage(Context c, String msg) {
        try {
            // Non-Activity contexts, such as the application context, are skipped without a dialog
            // or an error.
            if (c instanceof Activity && !((Activity) c).isFinishing()) {
                new com.afollestad.materialdialogs.MaterialDialog.Builder(c)
                        .content(msg)
                        .show();
            }
        } catch (Exception e) {
            // fillInStackTrace only refreshes the exception's trace; nothing is logged or
            // rethrown, so a failed show goes unnoticed.
            e.fillInStackTrace();
        }
    }

    /**
     * simple message dialog
     */
    public static void showMessage(Context c, int messageId) {
        try {
            if (c instanceof Activity && !((Activity) c).isFinishing()) {
                new com.afollestad.materialdialogs.MaterialDialog.Builder(c)
                    .content(messageId)
                    .show();

            }
        } catch(Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Title-only dialog with one button; cancelable(false) blocks back and outside touches, so
     * pressing the button is the user's only way to close it.
     */
    public static void showTitledDialog(Context c, int titleId, int okText, com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback listener) {
        try {
            if (c instanceof Activity && !((Activity) c).isFinishing()) {
                new com.afollestad.materialdialogs.MaterialDialog.Builder(c)
                        .title(titleId)
                        .positiveText(okText)
                        .onPositive(listener)
                        .cancelable(false).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Like showTitledDialog, but the resource appears as body text instead of a title.
     */
    public static void showMessageDialog(Context c, int messageId, int textId, com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback listener){

        try{
            if(c instanceof Activity && !((Activity) c).isFinishing()) {

                new com.afollestad.materialdialogs.MaterialDialog.Builder(c)
                        .content(messageId)
                        .positiveText(textId)
                        .onPositive(listener)
                        .cancelable(false).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * The single button is labelled R.string.ok; this dialog stays cancelable, so if the user
     * backs out the listener is not called.
     */
    public static void showOkDialog(Context c, int messageId, com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback listener) {
        try {
            if (c instanceof Activity && !((Activity) c).isFinishing()) {
                new com.afollestad.materialdialogs.MaterialDialog.Builder(c)
                        .content(messageId)
                        .positiveText(R.string.ok)
                        .onPositive(listener)
                        .show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Lists options under a title, and a tap on a row is passed to listener as a POSITIVE action.
     */
    public static void showListDialog(Context c, int title, ArrayList<String> options, final com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback listener){
        try{
            if (c instanceof Activity && !((Activity) c).isFinishing()) {
                // Items are copied in list order, so the position in the item callback indexes the
                // same element of options.
                CharSequence[] items = new CharSequence[options.size()];
                for (int i = 0; i < options.size(); i++) {
                    items[i] = options.get(i);
                }
                new com.afollestad.materialdialogs.MaterialDialog.Builder(c)
                        .title(title)
                        .items(items)
                        .itemsCallback(new com.afollestad.materialdialogs.MaterialDialog.ListCallback() {
                            @Override
                            public final void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, android.view.View itemView, int position, CharSequence text) {
                                // Records the tapped position on the builder as its single-choice
                                // selection, with a callback that accepts any choice, before the
                                // listener is called with POSITIVE.
                                dialog.getBuilder().itemsCallbackSingleChoice(position, new com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice() { public boolean onSelection(com.afollestad.materialdialogs.MaterialDialog d, android.view.View v, int which, CharSequence text) { return true; } });
                                listener.onClick(dialog, com.afollestad.materialdialogs.DialogAction.POSITIVE);
                            }
                        })
                        .onPositive(listener)
                        .show();
            }
        } catch(Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Options are shown by getTitle(). The listener gets the tapped position, which maps back to
     * the same index in options.
     */
    public static void showReportDialog(Context c, ArrayList<ReportOption> options, final com.afollestad.materialdialogs.MaterialDialog.ListCallback listener){
        try{
            if (c instanceof Activity && !((Activity) c).isFinishing()) {
                // Each option supplies only its title text, and the row keeps the option's index.
                CharSequence[] items = new CharSequence[options.size()];
                for(int i = 0; i < options.size(); i++){
                    items[i] = options.get(i).getTitle();
                }
                new com.afollestad.materialdialogs.MaterialDialog.Builder(c)
                        .title(R.string.reportPost)
                        .content(R.string.reportReason)
                        .items(items)
                        .itemsCallback(listener)
                        .negativeText(R.string.cancel)
                        .onNegative((com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback) null).show();
            }
        } catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Untitled form of showListDialog: the options are copied the same way and a tap is reported
     * as POSITIVE.
     */
    public static void showChoiceDialog(Context c, ArrayList<String> options, final com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback listener) {
        try {
            if (c instanceof Activity && !((Activity) c).isFinishing()) {
                CharSequence[] items = new CharSequence[options.size()];
                for (int i = 0; i < options.size(); i++) {
                    items[i] = options.get(i);
                }
                new com.afollestad.materialdialogs.MaterialDialog.Builder(c)
                        .items(items)
                        .itemsCallback(new com.afollestad.materialdialogs.MaterialDialog.ListCallback() {
                            @Override
                            public final void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, android.view.View itemView, int position, CharSequence text) {
                                dialog.getBuilder().itemsCallbackSingleChoice(position, new com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice() { public boolean onSelection(com.afollestad.materialdialogs.MaterialDialog d, android.view.View v, int which, CharSequence text) { return true; } });
                                listener.onClick(dialog, com.afollestad.materialdialogs.DialogAction.POSITIVE);
                            }
                        })
                        .onPositive(listener)
                        .show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public static void showTwoButtonDialog(Context c, int titleId, int messageId, int negTextId,
                                           int posTextId, com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback posListener,
                                           com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback negListener) {
        // Fixes cancelable to true, so back or an outside touch can close the dialog without
        // either listener running.
        showTwoButtonDialog(c, titleId, messageId, negTextId, posTextId,
                true, posListener, negListener);
    }

    /**
     * cancelable decides whether back and outside touches may dismiss the dialog without a button
     * press.
     */
    public static void showTwoButtonDialog(Context c, int titleId, int messageId, int negTextId,
                                           int posTextId, boolean cancelable, com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback posListener,
                                           com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback negListener) {
        try {
            if (c instanceof Activity && !((Activity) c).isFinishing()) {
                new com.afollestad.materialdialogs.MaterialDialog.Builder(c)
                        .title(titleId)
                        .content(messageId)
                        .positiveText(negTextId)
                        .onPositive(posListener)
                        .negativeText(posTextId)
                        .onNegative(negListener)
                        .cancelable(cancelable)
                        .show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Yes/No prompt about found backup data. It returns the shown dialog so the caller can dismiss
     * it later, or null when the context is not a live Activity or showing threw.
     */
    public static Dialog showBackupDataDialog(Context c, com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback posListener,
                                              com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback negListener) {
        try {
            if (c instanceof Activity && !((Activity) c).isFinishing()) {
                return new com.afollestad.materialdialogs.MaterialDialog.Builder(c)
                        .title(R.string.dialog_title_backup_data_found)
                        .content(R.string.dialog_msg_backup_data_found)
                        .positiveText(R.string.yes)
                        .onPositive(posListener)
                        .negativeText(R.string.no)
                        .onNegative(negListener)
                        .show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Reached only when no dialog was shown.
        return null;
    }

    /**
     * Two-button dialog built from Strings; the title row is added only when title is non-empty.
     */
    public static void showTextDialog(Context c, String title, String message, String posText,
                                      String negText, com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback posListener,
                                      com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback negListener) {
        try {
            if (c instanceof Activity && !((Activity) c).isFinishing()) {
                com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(c);
                // TextUtils.isEmpty treats null and "" alike, so both take the else branch and get
                // the same dialog without a title.
                if (!TextUtils.isEmpty(title)) {
                    builder.title(title)
                            .content(message)
                            .positiveText(posText)
                            .onPositive(posListener)
                            .negativeText(negText)
                            .onNegative(negListener)
                            .show();
                } else {
                    builder.content(message)
                            .positiveText(posText)
                            .onPositive(posListener)
                            .negativeText(negText)
                            .onNegative(negListener)
                            .show();
                }


            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

        /**
         * Same as showTextDialog but with cancelable(false), so the user must press one of the two
         * buttons to close it.
         */
        public static void showTextDialogNotCancelable(Context c, String title, String message, String posText,
                                      String negText, com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback posListener,
                                      com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback negListener) {
        try {
            if (c instanceof Activity && !((Activity) c).isFinishing()) {
                com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(c);
                if (!TextUtils.isEmpty(title)) {
                    builder.title(title)
                            .content(message)
                            .positiveText(posText)
                            .onPositive(posListener)
                            .cancelable(false)
                            .negativeText(negText)
                            .onNegative(negListener)
                            .show();
                } else {
                    builder.content(message)
                            .positiveText(posText)
                            .onPositive(posListener)
                            .negativeText(negText)
                            .cancelable(false)
                            .onNegative(negListener)
                            .show();
                }


            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * Show simple yes no dialog.
     */
    public static void showSimpleDialog(Context c, int messageId, int posTextId, int negTextId, com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback posListener) {
        try {
            if (c instanceof Activity && !((Activity) c).isFinishing()) {
                new com.afollestad.materialdialogs.MaterialDialog.Builder(c)
                        .title(messageId)
                        .positiveText(posTextId)
                        .onPositive(posListener)
                        .negativeText(negTextId)
                        .onNegative((com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback) null)
                        .show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Same dialog, with the message as a String and the button labels as resource ids.
     */
    public static void showSimpleDialog(Context c, String message, int posTextId, int negTextId, com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback posListener) {
        try {
            if (c instanceof Activity && !((Activity) c).isFinishing()) {
                new com.afollestad.materialdialogs.MaterialDialog.Builder(c)
                        .title(message)
                        .positiveText(posTextId)
                        .onPositive(posListener)
                        .negativeText(negTextId)
                        .onNegative((com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback) null)
                        .show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Same dialog, with every text passed as a String.
     */
    public static void showSimpleDialog(Context c, String message, String posText, String negText, com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback posListener) {
        try{
            if (c instanceof Activity && !((Activity) c).isFinishing()) {
                new com.afollestad.materialdialogs.MaterialDialog.Builder(c)
                        .title(message)
                        .positiveText(posText)
                        .onPositive(posListener)
                        .negativeText(negText)
                        .onNegative((com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback) null)
                        .show();
            }
        } catch (Exception e){
            e.fillInStackTrace();
        }
    }
}
