/*
 * Shared base for the register's screens. On pause it saves the Merchant, User and FeatureFlags
 * singletons as JSON in preferences, and on create, start and resume it fills them back from
 * there; login screens skip both steps. Between onResume and onPause it registers itself with
 * MainApplication as the UI delegate. It implements the request callbacks through one tracked
 * dialog in currentDialog, which each wait, error, printer or deprecation dialog overwrites and
 * onPause dismisses. onStart reports orientation and a screen name to AnalyticsTracker.
 * dispatchTouchEvent opens feedback after a steady 1.5 second press on eligible screens, and hides
 * the keyboard when a press lands outside a focused EditText.
 */
package com.amazon.localregister.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.amazon.localregister.android.application.MainApplication;
import com.amazon.localregister.android.dialog.ProgressDialog;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.merchant.User;
import com.amazon.localregister.android.model.utility.FeatureFlags;
import com.amazon.localregister.android.request.AuthResult;
import com.amazon.localregister.android.request.BaseLocalRequest;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.request.NoProgressModalRequest;
import com.amazon.localregister.android.request.printer.PrinterResult;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.util.DeviceInfo;
import com.amazon.localregister.android.util.Dialogs;
import com.amazon.localregister.android.util.ErrorLogger;
import com.amazon.localregister.android.util.LocationSettingsListener;
import com.amazon.localregister.android.util.RetryPrintListener;
import com.amazon.localregister.android.utils.GsonFactory;
import com.amazon.localregister.android.utils.StringUtils;
import com.amazon.localregister.android.utils.TransactionDetailFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

/**
 * Parent class for the app's activities.
 *
 */
public abstract class BaseActivity extends FragmentActivity implements BaseRequest.UiDelegate {
  /**
   * Uses the pixel units of MotionEvent coordinates and is tested per axis, not as a distance: a
   * move of 16 on one axis cancels even if the other axis did not change.
   */
  private static final int GESTURE_EDGE_THRESHOLD = 15;  // movement tolerance before a long press is cancelled
  /**
   * Set in onCreate before the first restoreSessionData call, since that method and onPause read
   * and write the JSON snapshots through it.
   */
  protected AppPreferences localStorage;
  /**
   * The single dialog this activity tracks: wait, error, printer and deprecation handlers
   * overwrite it, hideDialog clears it, and onPause dismisses what it holds.
   */
  protected Dialog currentDialog;
  /**
   * Set in onDestroy. Together with isFinishing it stops showWaitDialog, onNetworkError and
   * onAuthorizationError from building dialogs for a window that is gone.
   */
  protected boolean destroyed;
  /**
   * Assigned to this activity in onCreate, so dialogs and helpers always receive an activity
   * context.
   */
  protected Context context;
  /**
   * A subclass can set this to true before onStart to keep its action bar icon instead of having
   * it made transparent.
   */
  protected boolean actionBarIconHidden;
  /**
   * Where the current press began. cancelLongPress resets it to -1, after which any further move
   * exceeds the threshold and only cancels again.
   */
  private float touchDownX = 0;
  private float touchDownY = 0;
  /**
   * Created lazily on the first press and bound to the main looper, so the delayed runnable runs
   * on the UI thread.
   */
  private Handler longPressHandler;
  /**
   * One reused instance, so removeCallbacks in cancelLongPress removes exactly the pending post.
   */
  private Runnable longPressRunnable;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    localStorage = AppPreferences.getInstance(context);
    // Must follow the localStorage assignment, because restoring reads the saved JSON from it.
    restoreSessionData();
    overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    // Add an entry for the started screen, dropping the oldest one when the list is full
    String startedMessage = "Started: " + getClass().getSimpleName();
    com.bugsnag.android.f breadcrumbs = com.bugsnag.android.h.a().b_2;
    if (breadcrumbs.a.size() >= breadcrumbs.b) {
      breadcrumbs.a.remove(0);
    }
    breadcrumbs.a.add(new com.bugsnag.android.g(startedMessage));
    // FLAG_SECURE keeps the window out of screenshots and non-secure displays. It is applied only
    // when the devo boolean resource is false.
    if (!getResources().getBoolean(R.bool.devo)) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    restoreSessionData();
    // The icon is replaced with a transparent color unless a subclass set actionBarIconHidden.
    if (!actionBarIconHidden && getActionBar() != null) {
      getActionBar().setIcon(android.R.color.transparent);
    }
    // On API 16 and lower, up navigation and the home button are enabled explicitly so the home
    // item can be tapped and handled as back in onOptionsItemSelected.
    if ((getActionBar() != null) && (android.os.Build.VERSION.SDK_INT <= 16)) {
      getActionBar().setDisplayHomeAsUpEnabled(true);
      getActionBar().setHomeButtonEnabled(true);
    }
    
    // Any orientation other than landscape, including undefined, is reported as portrait.
    int orientation = getResources().getConfiguration().orientation;
    AnalyticsTracker.getInstance().orientation = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? "landscape"
        : "portrait";
    
    AnalyticsTracker tracker = AnalyticsTracker.getInstance();
    // The first instanceof that matches wins, so a subclass placed after one of its superclasses
    // would report the superclass's name. WebActivity reports its window title, and any unlisted
    // screen reports its simple class name; for example, a FooActivity would report "FooActivity".
    tracker.screenName =
        (this instanceof SplashActivity) ? "Splash" : (
            (this instanceof LoginActivity) ? "Login" : (
                (this instanceof MainActivity) ? "Register Amount" : (
                    (this instanceof CartActivity) ? "Cart" : (
                        (this instanceof EditItemActivity) ? "Edit Cart Item" : (
                            (this instanceof PaymentSelectionActivity) ? "Payment Options" : (
                                (this instanceof CashActivity) ? "Cash" : (
                                    (this instanceof CreditCardActivity) ? "Manual Card" : (
                                        (this instanceof SignatureActivity) ? "Signature" : (
                                            (this instanceof SaleCancelledActivity) ? "Sale cancelled" : (
                                                (this instanceof AuthorizeActivity) ? "Authorizing" : (
                                                    (this instanceof ReceiptOptionsActivity) ? "Receipt Options" : (
                                                        (this instanceof ThankyouActivity) ? "Thank you" : (
                                                            (this instanceof EditCatalogActivity) ? "Item Setup" : (
                                                                (this instanceof EditCatalogItemActivity) ? "Item Edit"
                                                                    : (
                                                                        (this instanceof BaseReportsActivity) ? "Reports"
                                                                            : (
                                                                                ((this instanceof MyMoneyActivity)
                                                                                    || (this instanceof MyMoneySplashActivity))
                                                                                    ? "My Money" : (
                                                                                        ((this instanceof DepositHistoryActivity))
                                                                                            ? "All Deposits" : (
                                                                                                ((this instanceof TransactionsActivity))
                                                                                                    ? "Transactions"
                                                                                                    : (
                                                                                                        ((this instanceof TransactionDetailActivity))
                                                                                                            ? "Transaction View"
                                                                                                            : (
                                                                                                                ((this instanceof SettingsActivity))
                                                                                                                    ? "Settings"
                                                                                                                    : (
                                                                                                                        ((this instanceof SettingsRegisterActivity))
                                                                                                                            ? "Register Settings"
                                                                                                                            : (
                                                                                                                                ((this instanceof SettingsAccountActivity))
                                                                                                                                    ? "Account Settings"
                                                                                                                                    : (
                                                                                                                                        ((this instanceof SettingsReceiptActivity))
                                                                                                                                            ? "Receipt Settings"
                                                                                                                                            : (
                                                                                                                                                ((this instanceof SettingsPermissionsActivity))
                                                                                                                                                    ? "Permissions Settings"
                                                                                                                                                    : (
                                                                                                                                                        ((this instanceof SettingsStaffActivity))
                                                                                                                                                            ? "Staff Settings"
                                                                                                                                                            : (
                                                                                                                                                                ((this instanceof SettingsDevicesActivity))
                                                                                                                                                                    ? "Device Settings"
                                                                                                                                                                    : (
                                                                                                                                                                        (this instanceof SettingsLegalActivity)
                                                                                                                                                                            ? "Legal Settings"
                                                                                                                                                                            : (
                                                                                                                                                                                (this instanceof OnboardingActivity)
                                                                                                                                                                                    ? "Onboarding"
                                                                                                                                                                                    : (
                                                                                                                                                                                        (this instanceof WelcomeActivity)
                                                                                                                                                                                            ? "Welcome Start"
                                                                                                                                                                                            : (
                                                                                                                                                                                                (this instanceof WelcomeAddBankAcctActivity)
                                                                                                                                                                                                    ? "Welcome Add Bank Account"
                                                                                                                                                                                                    : (
                                                                                                                                                                                                        (this instanceof WelcomeCompleteActivity)
                                                                                                                                                                                                            ? "Welcome Completed"
                                                                                                                                                                                                            : (
                                                                                                                                                                                                                (this instanceof WelcomeRegisterSetupActivity)
                                                                                                                                                                                                                    ? "Welcome Register Setup"
                                                                                                                                                                                                                    : (
                                                                                                                                                                                                                (this instanceof WebActivity)
                                                                                                                                                                                                                        ? getTitle().toString()
                                                                                                                                                                                                                        : getClass().getSimpleName())))))))))))))))))))))))))))))))));

    // Sent on every start, so returning to a screen counts as another view.
    tracker.trackViewDisplayed(tracker.screenName);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs again on each resume but only deserializes when the singletons look empty, so repeat
    // calls do little work.
    restoreSessionData();
    ((MainApplication) getApplication()).uiDelegate = this;

    // Checked on every resume except on login screens, so the prompt comes back until location is
    // on. Its button is handled by LocationSettingsListener.
    if (!(this instanceof BaseLoginActivity) && !DeviceInfo.isLocationEnabled(context)) {
      Dialogs.createDialogFromResources(context, R.string.location_services_disabled,
          R.string.please_enable_location_services, R.string.settings, new LocationSettingsListener(context));
    }

    AnalyticsTracker analytics = AnalyticsTracker.getInstance();
    // The analytics manager may be absent, so session resume and the pause-time calls are each
    // guarded.
    if (analytics.analyticsManager != null) {
      analytics.analyticsManager.getSessionClient().resumeSession();
    }
  }

  /**
   * Merchant and User are reloaded together, only when the sales register defaults are null or the
   * user role is empty, and only if both JSON strings are stored. Feature flags reload separately
   * whenever getFeatures() is null. The stored strings are the ones written by onPause.
   */
  private void restoreSessionData() {
    if (this instanceof BaseLoginActivity) {
      // Do not restore data from preferences at login screens.
      return;
    }

    if (Merchant.getInstance().getSalesRegisterDefaults() == null
        || StringUtils.isEmpty(User.getInstance().getRole())) {

      // Deserialize Merchant and User data
      String merchantData = localStorage.getString(PreferenceKey.Merchant);
      String userData = localStorage.getString(PreferenceKey.User);

      if (merchantData != null && userData != null) {
        GsonBuilder gsonBuilder = GsonFactory.createBaseGsonBuilder();
        // The InstanceCreator gives Gson the existing singleton, so fromJson fills its fields in
        // place, which is why the returned objects are discarded.
        gsonBuilder.registerTypeAdapter(Merchant.class, new InstanceCreator<Merchant>() {
          @Override
          public Merchant createInstance(Type type) {
            return Merchant.getInstance();
          }
        });
        gsonBuilder.registerTypeAdapter(User.class, new InstanceCreator<User>() {
          @Override
          public User createInstance(Type type) {
            return User.getInstance();
          }
        });

        // User is filled before Merchant. Each call builds its own Gson from the same configured
        // builder.
        gsonBuilder.create().fromJson(userData, User.class);
        gsonBuilder.create().fromJson(merchantData, Merchant.class);
      }
    }

    if (FeatureFlags.getInstance().getFeatures() == null) {
      // Deserialize Feature flags data
      String featuresData = localStorage.getString(PreferenceKey.Features);

      GsonBuilder gsonBuilder = GsonFactory.createBaseGsonBuilder();
      gsonBuilder.registerTypeAdapter(FeatureFlags.class, new InstanceCreator<FeatureFlags>() {
        @Override
        public FeatureFlags createInstance(Type type) {
          return FeatureFlags.getInstance();
        }
      });

      // Fills the FeatureFlags singleton in place through the creator registered above.
      gsonBuilder.create().fromJson(featuresData, FeatureFlags.class);
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    // Closes any tracked dialog before another activity comes to the front. The field keeps its
    // reference until hideDialog or a new dialog replaces it.
    if (currentDialog != null) {
      currentDialog.dismiss();
    }

    ((MainApplication) getApplication()).uiDelegate = null;
    overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);

    // Written on every pause except on login screens. These keys must match the ones
    // restoreSessionData reads back.
    if (!(this instanceof BaseLoginActivity)) {
      // Save the Merchant, User and Feature flags data
      Gson gson = GsonFactory.createBaseGsonBuilder().create();
      String merchantData = gson.toJson(Merchant.getInstance());
      String userData = gson.toJson(User.getInstance());
      String featuresData = gson.toJson(FeatureFlags.getInstance());

      localStorage.putString(PreferenceKey.Merchant, merchantData);
      localStorage.putString(PreferenceKey.User, userData);
      localStorage.putString(PreferenceKey.Features, featuresData);
    }

    AnalyticsTracker sessionAnalytics = AnalyticsTracker.getInstance();
    if (sessionAnalytics.analyticsManager != null) {
      // The session is paused first, then queued events are submitted, each only when the
      // analytics manager exists.
      sessionAnalytics.analyticsManager.getSessionClient().pauseSession();
    }

    AnalyticsTracker eventAnalytics = AnalyticsTracker.getInstance();
    if (eventAnalytics.analyticsManager != null) {
      eventAnalytics.analyticsManager.getEventClient().submitEvents();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final boolean result;
    // The action bar home item acts as back and is logged as a back click. All other items go to
    // the framework.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_back));
      result = true;
    } else {
      result = super.onOptionsItemSelected(item);
    }

    return result;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Read by the dialog methods, since a destroyed activity can still receive request callbacks.
    destroyed = true;
  }

  @Override
  public final void showWaitDialog(BaseRequest request) {
    if (!isFinishing() && !destroyed) {
      if (currentDialog != null) {
        hideDialog();
      }
      if (!(this instanceof SplashActivity)) {
        ProgressDialog progressDialog;
        if ((request != null) && (request instanceof NoProgressModalRequest)) {
          progressDialog = null;
        } else {
          progressDialog = new ProgressDialog(context);
          // With neither outside touches nor back able to close it, only hideDialog or a replacing
          // dialog removes the spinner.
          progressDialog.setCanceledOnTouchOutside(false);
          progressDialog.setCancelable(false);
          progressDialog.show();
        }
        currentDialog = progressDialog;
      }
    }
  }

  @Override
  public void hideDialog() {
    Dialogs.dismissSafely(currentDialog);
    currentDialog = null;
  }

  @Override
  public void onPrinterError(BaseLocalRequest request, PrinterResult result) {
    RetryPrintListener retryListener = new RetryPrintListener(context, request, result);
    Dialog dialog = null;
    if (result.printerStatus.notFound) {
      dialog = Dialogs.createRetryDialog(context, context.getString(R.string.printer_not_found),
          Html.fromHtml(context.getString(R.string.to_print_receipts_you_need_a_printer)),
          retryListener);
    } else if (result.printerStatus.status == null) {
      dialog = Dialogs.createPrintErrorDialog(context, R.string.printer_unrecoverable,
          retryListener);
    } else {
      if (result.printerStatus.status.a) {
        dialog = Dialogs.createPrintErrorDialog(context, R.string.printer_cover_is_open,
            retryListener);
      } else if (result.printerStatus.status.f) {
        dialog = Dialogs.createPrintErrorDialog(context, R.string.printer_cutter_issue,
            retryListener);
      } else if (result.printerStatus.status.d) {
        dialog = Dialogs.createPrintErrorDialog(context, R.string.printer_head_is_overheated,
            retryListener);
      } else if (result.printerStatus.status.p) {
        dialog = Dialogs.createPrintErrorDialog(context, R.string.printer_is_out_of_paper,
            retryListener);
      } else if (result.printerStatus.status.e) {
        dialog = Dialogs.createPrintErrorDialog(context, R.string.printer_unrecoverable,
            retryListener);
      } else if (result.printerStatus.status.b) {
        dialog = Dialogs.createPrintErrorDialog(context, R.string.printer_offline,
            retryListener);
      }
    }
    currentDialog = dialog;
  }

  @Override
  public void onVersionDeprecated(long deprecationTime, boolean done) {
    if (done) {
      localStorage.putObject(PreferenceKey.DeprecateInDays,
          TransactionDetailFactory.toEpochDay(deprecationTime));
      localStorage.prefs.edit().putBoolean(PreferenceKey.IsDeprecated.name(), true).commit();
    }
    
    // Check for display frequency
    if (localStorage.contains(PreferenceKey.LastDeprecationDisplayed) && deprecationTime > 0) {
      // The stored value is parsed as milliseconds and subtracted from the current time. last is
      // that elapsed time converted by toEpochDay and compared with the frequency limits below.
      long lastDisplayedDeprecateDialog = Long.parseLong(localStorage
          .getString(PreferenceKey.LastDeprecationDisplayed));
      long last = TransactionDetailFactory.toEpochDay(System.currentTimeMillis() - lastDisplayedDeprecateDialog);

      ServerUrls soonUrls = ServerUrls.getInstance(context);
      int deprecationDaysSoon;
      // CUSTOM shares the DEVO limits, and any other environment gets 0. The same mapping repeats
      // in the two switches below.
      switch (soonUrls.environment) {
        case CUSTOM:
        case DEVO:
          deprecationDaysSoon = soonUrls.appContext.getResources().getInteger(R.integer.devo_deprecation_days_soon);
          break;
        case PROD:
          deprecationDaysSoon = soonUrls.appContext.getResources().getInteger(R.integer.prod_deprecation_days_soon);
          break;
        case STAGING:
          deprecationDaysSoon = soonUrls.appContext.getResources()
              .getInteger(R.integer.devo_staging_deprecation_days_soon);
          break;
        default:
          deprecationDaysSoon = 0;
          break;
      }

      long deprecationInDays = TransactionDetailFactory.toEpochDay(deprecationTime);
      // For example, with a soon limit of 7, a deprecationInDays of 3 makes deprecationSoon true
      // so the short frequency is tried, while 30 leaves it false and only the long frequency is
      // checked.
      boolean deprecationSoon = deprecationDaysSoon >= deprecationInDays;

      boolean allowedTime = false;
      if (deprecationSoon) {
        ServerUrls shortUrls = ServerUrls.getInstance(context);
        int shortDeprecationFrequency;
        switch (shortUrls.environment) {
          case CUSTOM:
          case DEVO:
            shortDeprecationFrequency = shortUrls.appContext.getResources()
                .getInteger(R.integer.devo_short_deprecation_frequency);
            break;
          case PROD:
            shortDeprecationFrequency = shortUrls.appContext.getResources()
                .getInteger(R.integer.prod_short_deprecation_frequency);
            break;
          case STAGING:
            shortDeprecationFrequency = shortUrls.appContext.getResources()
                .getInteger(R.integer.devo_staging_short_deprecation_frequency);
            break;
          default:
            shortDeprecationFrequency = 0;
            break;
        }
        // The dialog is allowed once at least the short frequency has passed since it was last
        // shown.
        allowedTime = shortDeprecationFrequency <= last;
      }

      // Reached whether or not the deprecation is soon, so the long frequency can still allow the
      // dialog after a failed short check.
      if (!allowedTime) {
        ServerUrls longUrls = ServerUrls.getInstance(context);
        int longDeprecationFrequency;
        switch (longUrls.environment) {
          case CUSTOM:
          case DEVO:
            longDeprecationFrequency = longUrls.appContext.getResources()
                .getInteger(R.integer.devo_long_deprecation_frequency);
            break;
          case PROD:
            longDeprecationFrequency = longUrls.appContext.getResources()
                .getInteger(R.integer.prod_long_deprecation_frequency);
            break;
          case STAGING:
            longDeprecationFrequency = longUrls.appContext.getResources()
                .getInteger(R.integer.devo_staging_long_deprecation_frequency);
            break;
          default:
            longDeprecationFrequency = 0;
            break;
        }
        // For example, a long frequency of 7 with last at 10 allows the dialog, while last at 3
        // returns without showing anything.
        allowedTime = longDeprecationFrequency <= last;
      }

      if (!allowedTime) {
        return;
      }
    }

    // Applied after throttling, so login screens skip the dialog for any positive deprecationTime,
    // including when the frequency check passed.
    if (deprecationTime > 0 && this instanceof BaseLoginActivity) {
      return;
    }

    // Overwrites currentDialog without dismissing whatever it held before.
    this.currentDialog = Dialogs.createDeprecationDialog(context);
  }

  @Override
  public void onNetworkError(BaseRequest request, BadNetworkResponse response, BaseRequest.ErrorType type) {
    // The wait dialog is dropped before the error is shown so the error does not appear behind a
    // spinner.
    if (!isFinishing() && !destroyed) {
      hideDialog();
      showNetworkError(request, response, type);
    }
  }

  /**
   * Override point for screens that present network errors differently. The default stores the
   * dialog from AppUtils.showErrorDialog as currentDialog.
   */
  protected void showNetworkError(BaseRequest request, BadNetworkResponse response, BaseRequest.ErrorType type) {
    currentDialog = AppUtils.showErrorDialog(this, request, type, response);
  }

  @Override
  public void onAuthorizationError(AuthResult result) {
    if (!isFinishing() && !destroyed) {
      // The listener passed here signs out with this activity when the dialog's button is clicked.
      currentDialog = Dialogs.createDialogFromResource(context,
          R.string.error_for_security_reasons_please_sign_in_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              AppUtils.signOut(BaseActivity.this);
            }
          });
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    boolean result;
    if (isFeedbackGestureEnabled()) {
      // getAction is not masked, so a second finger's pointer down or up goes to default and
      // cancels the pending press.
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // Cancels any press still pending from an earlier down before starting a new timer.
          cancelLongPress();
          float curX = event.getX();
          float curY = event.getY();
          touchDownX = curX;
          touchDownY = curY;
          if (longPressHandler == null) {
            longPressHandler = new Handler(Looper.getMainLooper());
          }
          if (longPressRunnable == null) {
            longPressRunnable = new Runnable() {
              @Override
              public void run() {
                // Rechecked when the timer fires. The hint is off here, so holding only opens
                // feedback.
                if (isFeedbackGestureEnabled()) {
                  showPressAndHoldHint(false);
                }
              }
            };
          }
          // Holding for 1500 ms without an up, a cancel or a large move opens feedback.
          longPressHandler.postDelayed(longPressRunnable, 1500L);
          break;
        case MotionEvent.ACTION_MOVE:
          // Example: a press at (100,100) that moves to (110,120) gives dy 20, above the threshold
          // of 15, so the press is cancelled.
          float moveX = Math.abs(event.getX() - touchDownX);
          float moveY = Math.abs(event.getY() - touchDownY);
          if (moveX > GESTURE_EDGE_THRESHOLD || moveY > GESTURE_EDGE_THRESHOLD) {
            cancelLongPress();
          }
          break;

        default:
          // UP, CANCEL and every other action end the pending press.
          cancelLongPress();
          break;
      }
    }

    View currentFocus = getCurrentFocus();
    if (currentFocus instanceof EditText) {
      int scrcoords[] = new int[2];
      currentFocus.getLocationOnScreen(scrcoords);
      // Converts screen coordinates into the focused view's parent coordinates so they can be
      // compared with getLeft/getRight/getTop/getBottom. Example: a view at screen x 200 with left
      // 50 and a touch at raw x 180 gives x = 30, which is below 50, so the press is outside.
      float x = event.getRawX() + currentFocus.getLeft() - scrcoords[0];
      float y = event.getRawY() + currentFocus.getTop() - scrcoords[1];
      if (event.getAction() == MotionEvent.ACTION_DOWN
          && (x < currentFocus.getLeft() || x >= currentFocus.getRight() || y < currentFocus.getTop() || y > currentFocus
              .getBottom())) {
        AppUtils.hideKeyboard(currentFocus);
      }
    }
    try {
      // When this throws, the event counts as consumed so a failing child does not crash the
      // activity.
      result = super.dispatchTouchEvent(event);
    } catch (Exception e) {
      result = true;
      ErrorLogger.logError(this, "Failed to dispatch touch event", e);
    }
    return result;
  }

  private void cancelLongPress() {
    // Does nothing until the first press has created the handler and runnable.
    if (longPressHandler != null && longPressRunnable != null) {
      longPressHandler.removeCallbacks(longPressRunnable);
      touchDownX = -1;
      touchDownY = -1;
    }
  }

  /**
   * Launches the feedback screen and optionally shows a hint about the press-and-hold gesture.
   * 
   * @param showHint whether to show the press-and-hold hint
   */
  protected final void showPressAndHoldHint(boolean showHint) {
    // The feedback screen starts first. When requested, the hint toast is shown from this
    // activity's context.
    FeedbackActivity.start(context);
    if (showHint) {
      AppUtils.showImageToast(context, getString(R.string.press_and_hold_from_any_screen), -1);
    }
  }

  private boolean isFeedbackGestureEnabled() {
    // Works as an opt-out list: every screen not listed here, and not a subclass of a listed one,
    // gets the gesture, so a new activity has it unless it is added here.
    return !(this instanceof WebActivity) && !(this instanceof BaseLoginActivity)
        && !(this instanceof SignatureActivity) && !(this instanceof ThankyouActivity)
        && !(this instanceof ReceiptOptionsActivity) && !(this instanceof AuthorizeActivity)
        && !(this instanceof EMVAuthorizeActivity) && !(this instanceof FeedbackActivity)
        && !(this instanceof NewIssueActivity) && !(this instanceof FeatureRequestActivity)
        && !(this instanceof CommentsActivity) && !(this instanceof FeedbackTabletActivity);
  }
}
