/*
 * Collects static helpers used across the register app. They decide whether a sale needs a
 * signature from the shared Cart and Merchant singletons, validate email, bank number and password
 * input, and turn compact date strings into chart labels. Other helpers handle keyboard,
 * expansion, toast and animation work on views. Some also drive navigation: signOut opens login
 * once its sign-out request responds, and onEmvSaleCancelled chooses between receipt options and
 * the sale-cancelled screen. Both date helpers rely on getDateGranularity, which picks a format
 * from the string's length alone.
 */
package com.amazon.localregister.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.localregister.android.AppPreferences;
import com.amazon.localregister.android.LoginActivity;
import com.amazon.localregister.android.PreferenceKey;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.ReceiptOptionsActivity;
import com.amazon.localregister.android.RecentDateRange;
import com.amazon.localregister.android.SaleCancelledActivity;
import com.amazon.localregister.android.dialog.DateRangeDialog;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.SimpleCart;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.mymoney.ScheduledTransfer;
import com.amazon.localregister.android.model.payment.BadPaymentResponse;
import com.amazon.localregister.android.model.payment.PaymentResponseInterface;
import com.amazon.localregister.android.model.transaction.TransactionDetail;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.request.auth.SignoutRequest;
import com.amazon.localregister.android.request.errorhanlder.NetworkErrorHandler;
import com.amazon.localregister.android.utils.TransactionDetailFactory;
import com.amazon.localregister.android.view.SelectionMode;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Contains generic helper functions.
 */
public final class AppUtils {

    /**
     * Checks in a fixed order: a cash sale never needs a signature, a response that flags one
     * forces it, and otherwise the merchant default or a total of at least 25.00 decides. Example:
     * a card total of 24.99 with no flag and a false merchant default gives false, while 25.00
     * gives true.
     */
    public static boolean isSignatureRequired(final PaymentResponseInterface response) {
        final Cart cart = Cart.getInstance();

        // Don't ask for signature for cash.
        if (SimpleCart.PaymentMethod.CASH.equals(cart.getPaymentMethod())) {
            return false;
        }

        if (response != null && response.isSignatureRequired()) {
            return true;
        }

        final Money total = Cart.getInstance().getTotal();
        final Money signatureRequiredLimit = new Money(25.00);
        // Counts as over the limit when compareTo returns exactly 1 or 0, so a total equal to
        // 25.00 requires a signature.
        final boolean totalIsOverLimit = total.compareTo(signatureRequiredLimit) == 1
                || total.compareTo(signatureRequiredLimit) == 0;

        // Reached only for non-cash sales whose response is null or does not flag a signature; a
        // true merchant default requires a signature for any amount.
        return Merchant.getInstance().getSalesRegisterDefaults().getSignatureRequired() || totalIsOverLimit;
    }

    public static boolean isValidEmail(final String email) {
        // matches() needs the whole string to fit Android's built-in email pattern, so surrounding
        // spaces or extra text fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidRoutingNumber(final Context context, final String routingNumber) {
        // Needs a non-empty, digits-only string whose length equals the
        // max_bank_routing_number_length integer resource exactly, not merely one within it.
        return !TextUtils.isEmpty(routingNumber)
                && TextUtils.isDigitsOnly(routingNumber)
                && routingNumber.length() == context.getResources().getInteger(R.integer.max_bank_routing_number_length);
    }

    public static boolean isValidAccountNumber(final Context context, final String accountNumber) {
        // Empty or non-digit input fails before any length check, so the resource lookups run only
        // for digit strings.
        if (TextUtils.isEmpty(accountNumber) || !TextUtils.isDigitsOnly(accountNumber)) {
            return false;
        }
        final int length = accountNumber.length();
        // Both bounds are inclusive: a length equal to the min or the max resource value is
        // accepted.
        if (length > context.getResources().getInteger(R.integer.max_bank_account_number_length)
                || length < context.getResources().getInteger(R.integer.min_bank_account_number_length)) {
            return false;
        }

        return true;
    }

    /**
     * Maps each day constant to its day-name string resource. Switching on a null argument throws
     * NullPointerException.
     */
    public static int getDayOfWeekResId(final ScheduledTransfer.DayOfWeek dayOfWeek) {
        int resId = R.string.none;
        switch (dayOfWeek) {
            case FRIDAY:
                resId = R.string.friday;
                break;
            case MONDAY:
                resId = R.string.monday;
                break;
            case SATURDAY:
                resId = R.string.saturday;
                break;
            case SUNDAY:
                resId = R.string.sunday;
                break;
            case THURSDAY:
                resId = R.string.thursday;
                break;
            case TUESDAY:
                resId = R.string.tuesday;
                break;
            case WEDNESDAY:
                resId = R.string.wednesday;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Picks the capitalised unit name for an hour, day or month string, with the unit chosen from
     * the string's length by getDateGranularity.
     */
    public static String getGranularityLabel(final Context context, final String dateString) {
        final DateGranularity granularity = getDateGranularity(dateString);
        final String label;
        switch (granularity) {
            case HOUR:
                label = context.getString(R.string.hour_of_day_capital);
                break;
            case DAY:
                label = context.getString(R.string.day_capital);
                break;
            case MONTH:
                label = context.getString(R.string.month_capital);
                break;
            default:
                label = "";
        }

        return label;
    }

    /**
     * Turns a compact date string into a chart label whose format depends on its length. For
     * example, a ten-character yyyyMMddHH string with hour 14 becomes "2 PM", and a six-character
     * yyyyMM string becomes the full month name.
     */
    public static String formatDateLabel(final RecentDateRange dateRange, final String dateString) {
        final DateGranularity granularity = getDateGranularity(dateString);
        String label;
        try {
            switch (granularity) {
                case HOUR: {
                    // Locale.US keeps English month and weekday names and AM/PM whatever the
                    // device locale. parse(String) ignores text after the last pattern field, so
                    // an 11-character string ending in '+' still parses.
                    final Date date = new SimpleDateFormat("yyyyMMddHH", Locale.US).parse(dateString);
                    label = new SimpleDateFormat("h a", Locale.US).format(date);
                    // A trailing '+' on the input is copied onto the label, e.g. hour 23 with '+'
                    // gives "11 PM+".
                    if (dateString.endsWith("+")) {
                        label += "+";
                    }
                    break;
                }
                case DAY: {
                    final Date date = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(dateString);
                    // Last-week ranges put the short weekday before the short month and day
                    // number; every other range uses the full month name and the day number.
                    if (dateRange == RecentDateRange.LastWeek) {
                        label = new SimpleDateFormat("E MMM d", Locale.US).format(date);
                    } else {
                        label = new SimpleDateFormat("MMMM d", Locale.US).format(date);
                    }
                    // The day number is read back from the parsed date with pattern "d", so the
                    // suffix always matches the day shown; for day 15, ordinalSuffix receives 15.
                    int dayNumber = Integer.parseInt(new SimpleDateFormat("d", Locale.US).format(date));
                    label += TransactionDetailFactory.ordinalSuffix(dayNumber);
                    break;
                }
                case MONTH: {
                    final Date date = new SimpleDateFormat("yyyyMM", Locale.US).parse(dateString);
                    label = new SimpleDateFormat("MMMM", Locale.US).format(date);
                    break;
                }
                default:
                    label = dateString;
            }
        } catch (final ParseException ex) {
            // Input that fails to parse, such as letters where digits belong, is shown unchanged.
            label = dateString;
        }

        return label;
    }

    /**
     * Classifies by length only: 10 or more characters is HOUR, exactly 8 is DAY, exactly 6 is
     * MONTH, and every other length, 7 and 9 included, gives null.
     */
    private static DateGranularity getDateGranularity(final String dateString) {
        DateGranularity granularity;
        final int length = dateString.length();

        if (length >= 10) {
            granularity = DateGranularity.HOUR;
        } else if (length == 8) {
            granularity = DateGranularity.DAY;
        } else if (length == 6) {
            granularity = DateGranularity.MONTH;
        } else {
            granularity = null;
        }

        return granularity;
    }

    /**
     * Display green for zero and positive amounts and red for negative amounts.
     */
    public static void showMoneyAmount(final Context context, final Money money, final TextView label) {
        // Comparing zero against money means compareTo <= 0 selects amounts greater than or equal
        // to zero.
        if (new Money(0.00).compareTo(money) <= 0) {
            label.setTextColor(context.getResources().getColor(R.color.currency_text_green));
        } else {
            label.setTextColor(context.getResources().getColor(R.color.currency_text_red));
        }
        label.setText(money.toCurrencyString());
    }

    /**
     * Sets whether a container holding a set of child views is expanded.
     * The parent container (e.g. a ListItem) should have:
     * <ol>
     *   <li>A toggle switch with an on and off state.</li>
     *   <li>A container for the expandable content that is 0dp high and invisible when it is collapsed
     *   and wrap_content when expanded. This layout param will be updated by this method.</li>
     * </ol>
     *
     * @param toggle The <code>Switch</code> toggle indicating whether the container is expanded.
     * @param expandableContent The <code>View</code> container for the child views.
     * @param expand Whether the container should be expanded.
     * @param animate Whether the transition from expanded to collapsed and vice-versa should be animated.
     */
    public static void setExpanded(final Switch toggle, final View expandableContent, final boolean expand,
            final boolean animate) {
        // The switch is set first on every call, so its state matches expand whether or not an
        // animation runs.
        toggle.setChecked(expand);
        if (expand) {
            // Expand
            expandableContent.measure(expandableContent.getLayoutParams().width,
                    expandableContent.getLayoutParams().height);
            if (animate) {
                // Target height is read from the measurement before the height is forced to 0, so
                // the animation grows from 0 to the content's measured height.
                final int targetHeight = expandableContent.getMeasuredHeight();
                // Height is zeroed before the view becomes VISIBLE, so the first visible frame
                // starts collapsed.
                expandableContent.getLayoutParams().height = 0;
                expandableContent.setVisibility(View.VISIBLE);
                final Animation animation = new ExpandAnimation(expandableContent, targetHeight);
                // Duration comes from the animation_duration_medium integer resource, read through
                // the content view's own context.
                animation.setDuration(expandableContent.getContext()
                        .getResources()
                        .getInteger(R.integer.animation_duration_medium));
                expandableContent.startAnimation(animation);
            } else {
                // Without animation, WRAP_CONTENT lets the content take its natural height at
                // once.
                expandableContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                expandableContent.setVisibility(View.VISIBLE);
            }
        } else {
            // Collapse
            if (animate) {
                ViewAnimations.collapse(expandableContent, null);
            } else {
                // A collapse without animation only sets GONE and leaves the height param as it
                // was; both expand branches set the height again, so a later expand still sizes
                // the content.
                expandableContent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the keyboard for the given view.
     */
    public static void hideKeyboard(final View view) {
        final InputMethodManager inputMethodManager = (InputMethodManager)view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the view's window token, and clearFocus then makes the view give up input
        // focus.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    /**
     * Requests focus on a particular view and forces the keyboard to appear.
     */
    public static void requestFocusWithKeyboard(final Context context, final View view) {
        // Uses two nested posts: focus is requested on a later pass of the view's message queue,
        // and the keyboard is shown on a pass after that, once the focus change has been handled.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        final InputMethodManager methodManager = (InputMethodManager)context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // SHOW_FORCED asks for the keyboard even where an implicit request would
                        // be ignored. The passed context, not the view's, supplies the
                        // InputMethodManager.
                        methodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                    }
                });
            }
        });
    }

    public static Dialog showErrorDialog(
            final Activity activity,
            final BaseRequest request,
            final BaseRequest.ErrorType errorType,
            final BadNetworkResponse response) {
        // Lets NetworkErrorHandler choose the handler for this request, error type and response,
        // with null as its last argument. It returns the Dialog from showDialog so the caller can
        // dismiss it.
        return NetworkErrorHandler.getErrorHandler(activity, request, errorType, response, null).showDialog();
    }

    public static void showImageToast(final Context context, final String text, final int imageResource) {
        final View view = View.inflate(context, R.layout.toast_image_with_text, null);
        // Pass -1 as imageResource for a text-only toast; the image view is then set to GONE so it
        // takes no space.
        if (imageResource != -1) {
            final ImageView customToastImage = (ImageView)view
                    .findViewById(R.id.image);
            customToastImage.setImageResource(imageResource);
        } else {
            view.findViewById(R.id.image).setVisibility(View.GONE);
        }

        final TextView customToastText = (TextView)view
                .findViewById(R.id.text);
        customToastText.setText(text);

        // A Toast made with its constructor and setView shows the inflated custom layout, centred
        // with no offset, for LENGTH_LONG.
        final Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Uses View#setBackground() on API 16 and above and View#setBackgroundDrawable() below that.
     */
    @SuppressLint("NewApi")
    public static void setBackgroundCompat(final View view, final Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void openAppStore(final Context context) {
        final String storePrefix;
        if (DeviceInfo.isAmazonDevice()) {
            storePrefix = "amzn://apps/android?p=";
        } else {
            storePrefix = "market://details?id=";
        }
        final String packageName = context.getPackageName();
        final Intent openAppStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storePrefix + packageName));
        // NEW_TASK lets a non-Activity context start the intent, and NO_HISTORY keeps the store
        // screen off the back stack once it is left. MULTIPLE_TASK with NEW_DOCUMENT opens it as a
        // separate task.
        openAppStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        context.startActivity(openAppStoreIntent);
    }

    public static boolean isValidPassword(final String password) {
        // Only checks length: the password must be non-empty and at least 6 characters, with any
        // characters allowed. TextUtils.isEmpty also treats null as invalid.
        return !TextUtils.isEmpty(password) && password.length() >= 6;
    }

    /**
     * Signs out and returns the user to the Login activity.
     *
     * @param activity the current activity
     */
    public static void signOut(final Activity activity) {
        Class<?> cls = null;
        try {
            // ResponseRecorder is looked up by name through reflection; if the class can't be
            // loaded, the flush is skipped without any log.
            cls = Class.forName("com.amazon.localregister.android.request.ResponseRecorder");
        } catch (Exception ignore) {
        }
        if (cls != null) {
            try {
                // Calls the static getInstance and then flush on the returned object; a failure in
                // either step goes to ErrorLogger and sign-out carries on.
                Object instance = cls.getMethod("getInstance").invoke(null);
                Method flush = instance.getClass().getMethod("flush");
                flush.invoke(instance);
            } catch (Exception ex) {
                ErrorLogger.logError(activity, ex);
            }
        }

        final SignoutRequest request = new SignoutRequest(
                activity,
                new SimpleRequestListener() {
                    @Override
                    public void onResponse(final Object response) {
                        // The screen changes only when the sign-out request responds: login starts
                        // with false and then the current activity finishes.
                        LoginActivity.start(activity, false);
                        activity.finish();
                    }
                });
        request.start();
    }

    /**
     * Set up a dialog and immediately display it.
     */
    public static void showDateRangePicker(
            final FragmentActivity context,
            final Date startDate,
            final Date endDate,
            final boolean selectEnd) {
        final DateRangeDialog reportDateRangeDialog = new DateRangeDialog();
        // Fields are assigned directly on the new dialog before show, so they hold their values
        // before its lifecycle begins.
        reportDateRangeDialog.startDate = startDate;
        reportDateRangeDialog.endDate = endDate;

        // selectEnd makes the dialog pick the end date; otherwise it picks the start date.
        if (selectEnd) {
            reportDateRangeDialog.selectionMode = SelectionMode.SELECT_END;
        } else {
            reportDateRangeDialog.selectionMode = SelectionMode.SELECT_START;
        }

        // The dialog is added to the support fragment manager under its simple class name as tag.
        reportDateRangeDialog.show(context.getSupportFragmentManager(), DateRangeDialog.class.getSimpleName());
    }

    /**
     * Align checkbox with a custom drawable.
     */
    public static void alignCheckBoxToDrawable(final Context context, final CheckBox checkbox) {
        Drawable unchecked = context.getResources().getDrawable(R.drawable.reports_checkbox1_selected);
        // Extra padding equals the intrinsic width of the reports_checkbox1_selected drawable; a
        // 40-pixel-wide drawable adds 40 to the existing left padding.
        int leftPadding = unchecked.getIntrinsicWidth();

        AppUtils.setCheckBoxLeftPadding(checkbox, leftPadding);
    }

    /**
     * Adds left padding to a checkbox.
     */
    public static void setCheckBoxLeftPadding(final CheckBox checkbox, final int leftPadding) {
        // Adds to the current left padding rather than replacing it, so each further call shifts
        // the text by the same amount again.
        checkbox.setPadding(
                checkbox.getPaddingLeft() + leftPadding,
                checkbox.getPaddingTop(),
                checkbox.getPaddingRight(),
                checkbox.getPaddingBottom());
    }

    /**
     * Fades a view in from transparent to opaque, repeating infinitely.
     *
     * @param labelToAnimate The view to animate.
     */
    public static void startBlinkAnimation(final View labelToAnimate) {
        AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
        // Each fade lasts 1500 ms. No repeat mode is set, so each repeat starts again from
        // transparent rather than fading back out.
        animation1.setDuration(1500);
        animation1.setRepeatCount(Animation.INFINITE);
        labelToAnimate.startAnimation(animation1);
    }

    /**
     * Ends an EMV sale cancelled after the card approved it, the same way a failed signature ends
     * one (SignatureErrorHandler.cancelSignature): with a printer stored the receipt options open,
     * otherwise the sale-cancelled screen. The caller has already sent the cancel request.
     */
    public static void onEmvSaleCancelled(final Context context, final boolean launchPaymentResponse) {
        // Only checks whether the Printer key exists, not what is stored under it.
        if (AppPreferences.getInstance(context).contains(PreferenceKey.Printer)) {
            openReceiptOptions(context, launchPaymentResponse);
        } else {
            SaleCancelledActivity.startSaleCancelledActivity(context);
        }
    }

    public static void openReceiptOptions(final Context context, final boolean launchPaymentResponse) {
        final Cart cart = Cart.getInstance();
        Merchant.getInstance();
        // The transaction detail is built from the current shared cart, so the cart must still
        // hold this sale.
        final TransactionDetail transactionDetail = TransactionDetailFactory.createTransactionDetail(cart);

        final PaymentResponseInterface paymentResponse = Cart.getInstance().getPaymentResponse();
        // declined is true only when the cart's stored response is a BadPaymentResponse with
        // PROCESSOR_DECLINE; a null response or any other error type gives false.
        final boolean declined = paymentResponse instanceof BadPaymentResponse
                && ((BadPaymentResponse)paymentResponse).getErrorType() == BadNetworkResponse.ErrorType.PROCESSOR_DECLINE;
        ReceiptOptionsActivity.launchWithFlags(context, transactionDetail, launchPaymentResponse, declined);
    }
}
