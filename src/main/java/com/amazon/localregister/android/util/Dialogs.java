/*
 * Builds and immediately shows AlertDialogs for messages, item lists, confirmations, retries and
 * deprecation notices. Each method returns the shown Dialog so callers can later close it, for
 * example through dismissSafely. Most convenience creators resolve string resources and pass them
 * to either createDialogWithButton or createTwoButtonDialog. Both of those make the dialog
 * non-cancelable and report its title and message to the analytics tracker when it opens.
 * Two-button dialogs wrap each caller callback so that the click is tracked by its button label
 * before the callback runs.
 */
package com.amazon.localregister.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.support.v4.app.FragmentManager;

import com.amazon.localregister.android.ForgotPasswordActivity;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.dialog.PasswordDialog;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.Variant;
import com.amazon.localregister.android.AppPreferences;
import com.amazon.localregister.android.PreferenceKey;
import com.amazon.localregister.android.request.printer.PrinterManager;
import com.amazon.localregister.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class Dialogs {

    public static void dismissSafely(Dialog dialog) {
        // Dismisses the dialog if it is showing; any failure is only logged.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.logError(
                    dialog, e, "Failed to dismiss a dialog");
        }
    }

    /**
     * Each call shows a new PasswordDialog under the given tag; nothing here checks whether a
     * fragment with that tag is already showing.
     */
    public static void showFragment(FragmentManager fragmentManager, String tag) {
    	new PasswordDialog().show(fragmentManager, tag);
    }

    public static Dialog createVariantDialog(final Context context,
            List<Variant> variants, OnClickListener callback) {
        // Names are collected in list order, so the which index passed to the callback is the
        // position of the chosen variant in variants.
        List<String> variantNames = new ArrayList<String>();
        for (Variant variant : variants) {
            variantNames.add(variant.getVarianFullName());
        }
        return createListDialog(context,
                variantNames.toArray(new String[variantNames.size()]),
                R.string.select_a_variation, callback, null);
    }

    /**
     * Create a dialog with a list of selectable items.
     *
     * @param choices the options to display
     * @param title the dialog title
     * @param okListener the callback for an item selection
     * @param cancelListener the callback for the cancel button, or null to
     *        have no cancel button and let the dialog be cancelled by back
     *        or an outside touch
     * @return the dialog
     */
    public static Dialog createListDialog(Context context,
            String[] choices,
            int title,
            final OnClickListener okListener,
            final OnClickListener cancelListener) {
        // Unlike the single-button and two-button creators, this list dialog reports nothing to
        // the analytics tracker.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(choices, okListener);
        // Without a cancel button the dialog can be cancelled with back;
        // with one, only the button cancels it.
        builder.setCancelable(cancelListener == null);
        if (cancelListener != null) {
            // The cancel button uses the positive button slot.
            builder.setPositiveButton(R.string.cancel, cancelListener);
        }
        AlertDialog dialog = builder.show();
        // Outside touches cancel the dialog only when there is no cancel button.
        dialog.setCanceledOnTouchOutside(cancelListener != null ? false : true);
        return dialog;
    }

    public static Dialog createDeprecationDialog(Context context) {
        // The display time is stored first, as milliseconds since the epoch in string form, so it
        // is recorded even if building the dialog later throws.
        AppPreferences.getInstance(context).putString(
            PreferenceKey.LastDeprecationDisplayed,
            String.valueOf(System.currentTimeMillis()));
        // A missing DeprecateInDays preference defaults to 1. A positive count, such as 3, is
        // formatted into the update-within-days message, while 0 or a negative count selects the
        // can-no-longer-be-used message. Both variants have only an OK button with no callback.
        int days =
                AppPreferences.getInstance(context).getInt(
                    PreferenceKey.DeprecateInDays, 1);
        Dialog dialog = null;
        if (days > 0) {
            String message =
                    context.getString(
                        R.string.this_version_is_no_longer_supported_update_in_x_days,
                        days);
            dialog =
                    createMessageDialog(context,
                        context.getString(R.string.deprecation), message, null);
        } else {
            dialog =
                    createResourceDialog(context, R.string.deprecation,
                        R.string.deprecation_can_no_longer_be_used, null);
        }
        return dialog;
    }
    public static Dialog createMessageDialog(Context context,
            String title, String message,
            OnClickListener callback) {
        return createDialogWithButton(context, title, message,
                android.R.string.ok, callback);
    }

    public static Dialog createResourceDialog(Context context,
            int title, int message,
            OnClickListener callback) {
        return createDialogFromResources(context, title, message,
                android.R.string.ok, callback);
    }

    public static Dialog createDialogFromResource(Context context,
            int message,
            OnClickListener callback) {
        return createDialogWithButton(context, null /* no title */,
                context.getString(message),
                android.R.string.ok, callback);
    }

    public static Dialog createDialogFromResources(Context context,
            int title, int message,
            int buttonText, OnClickListener callback) {
        return createDialogWithButton(context,
                context.getString(title),
                context.getString(message),
                buttonText, callback);
    }

    public static Dialog createDialogWithButton(Context context,
            String title, String message,
            int buttonText, OnClickListener callback) {
        Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, callback);
        // Because the dialog is not cancelable, only the single button closes it.
        builder.setCancelable(false);
        if (!StringUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // The title is set only when non-empty, but the tracker still receives it, so an empty
        // title is reported as an empty string and a null title as null. The message is
        // dereferenced here and must not be null.
        if (title != null) {
            AnalyticsTracker.getInstance().trackDialogOpened(title.toString(),
                    message.toString());
        } else {
            AnalyticsTracker.getInstance().trackDialogOpened(null, message
                    .toString());
        }
        return builder.show();
    }

    public static Dialog createResourceTwoButtonDialog(final Context context,
            int title, int message,
            final int positiveText, final int negativeText,
            final OnClickListener positiveCallback,
            final OnClickListener negativeCallback) {
        return createTwoButtonDialog(context,
                context.getString(title), context.getString(message),
                positiveText, negativeText,
                positiveCallback, negativeCallback);
    }

    public static Dialog createTwoButtonDialog(final Context context,
            CharSequence title, CharSequence message,
            final int positiveText, final int negativeText,
            final OnClickListener positiveCallback,
            final OnClickListener negativeCallback) {
        Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(message);
        // When a button's callback is null, the click records nothing and runs nothing beyond the
        // dialog's own dismissal. The label sent to the tracker is resolved from the resource id
        // at click time.
        builder.setPositiveButton(positiveText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveCallback != null) {
                    AnalyticsTracker.getInstance().trackViewClicked(
                            context.getString(positiveText));
                    positiveCallback.onClick(dialog, which);
                }
            }
        });
        builder.setNegativeButton(negativeText,
                new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (negativeCallback != null) {
                    AnalyticsTracker.getInstance().trackViewClicked(
                            context.getString(negativeText));
                    negativeCallback.onClick(dialog, which);
                }
            }
        });
        // Unlike createDialogWithButton, any non-null title is set, even an empty one. The message
        // must be non-null for tracking.
        if (title != null) {
            builder.setTitle(title);
            AnalyticsTracker.getInstance().trackDialogOpened(title.toString(),
                    message.toString());
        } else {
            AnalyticsTracker.getInstance().trackDialogOpened(null,
                    message.toString());
        }
        return builder.show();
    }

    /**
     * Warns about a weak password and offers to change it.
     */
    public static Dialog createWeakPasswordDialog(
            final Activity activity, final OnClickListener callback) {
        // The positive button, labelled change password, starts ForgotPasswordActivity. The
        // negative button, labelled OK, runs the caller's callback.
        return createResourceTwoButtonDialog(activity,
                R.string.weak_password_title,
                R.string.weak_password_message,
                R.string.change_password,
                android.R.string.ok,
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ForgotPasswordActivity.start(activity);
                    }
                },
                callback);
    }

    /**
     * Uses a fixed printing-problem title with the given message resource, then offers retry or
     * cancel through createRetryDialog.
     */
    public static Dialog createPrintErrorDialog(final Context context, int message,
            OnClickListener retryCallback) {
        String msg = context.getString(message);
        return createRetryDialog(context,
                context.getString(R.string.there_was_a_problem_printing_your_receipt),
                msg, retryCallback);
    }

    public static Dialog createRetryDialog(final Context context,
            CharSequence title, CharSequence message,
            OnClickListener retryCallback) {
        // Cancel asks PrinterManager to clear its pending requests, while retry runs only the
        // given callback. A null retryCallback makes retry just close the dialog.
        return createTwoButtonDialog(context, title, message,
                R.string.retry,
                R.string.cancel,
                retryCallback,
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrinterManager.getInstance(context).clearPendingRequests();
                    }
                });
    }

}
