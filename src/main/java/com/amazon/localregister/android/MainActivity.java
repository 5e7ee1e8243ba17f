/*
 * Runs the register screen: a charge button that reflects the cart total, a cart action in the
 * menu, and a pager whose pages follow EntryMode order and stay in step with a toggle action view.
 * startWithOptions picks the tablet or phone activity and passes launch flags as extras. onCreate
 * reads those extras to show the first-time bank account dialog or the deprecation or what's-new
 * dialogs, and to chain a merchant account fetch with a time-zone fetch. Tab state lives in
 * currentTab: swipes update it and the toggle, and toggle clicks update it and the pager. onResume
 * refreshes the page, the cart views and the button, then may show a card reader battery warning
 * and save that it was reported.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;

import com.amazon.android.location.LocationProvider;
import com.amazon.cardreader.android.CardReaderManager;
import com.amazon.cardreader.android.model.DeviceStatus;
import com.amazon.localregister.android.adapter.DetailPagerAdapter;
import com.amazon.localregister.android.dialog.EditDiscountDialog;
import com.amazon.localregister.android.dialog.EditItemDialog;
import com.amazon.localregister.android.dialog.EditTaxDialog;
import com.amazon.localregister.android.fragment.CartFragment;
import com.amazon.localregister.android.fragment.FragmentLifecycleListener;
import com.amazon.localregister.android.listener.PageSelectedListener;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.merchant.SalesRegisterDefaults;
import com.amazon.localregister.android.model.mymoney.MerchantAccount;
import com.amazon.localregister.android.model.mymoney.TimeZones;
import com.amazon.localregister.android.model.tracking.CardReaderState;
import com.amazon.localregister.android.request.QuietUpdateMerchantRequest;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.request.liability.GetMerchantAccountRequest;
import com.amazon.localregister.android.request.liability.GetSupportedTimeZoneIds;
import com.amazon.localregister.android.util.AppStatePrefs;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.util.Dialogs;
import com.amazon.localregister.android.util.DeviceInfo;
import com.amazon.localregister.android.view.CartActionView;
import com.amazon.localregister.android.view.PageChangeListener;
import com.amazon.localregister.android.view.ToggleActionView;
import com.google.android.gms.location.LocationRequest;

/**
 * Main register screen: a drawer, a cart action and a pager switching between the
 * calculator and the catalog.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends DrawerActivity implements
        FragmentLifecycleListener,
        PageChangeListener {

    /** Tracks the current catalog entry tab. */
    EntryMode currentTab = EntryMode.Calculator;
    /**
     * Created in onCreateOptionsMenu, so it is null until the menu exists; the pager listener
     * checks for null before each use.
     */
    ToggleActionView toggleView;
    /**
     * Intent extra key read in onCreate to decide whether to show the first-time bank account
     * dialog.
     */
    private static final String SHOW_FTE_DIALOG = "SHOW_FTE_DIALOG";
    /**
     * Intent extra key marking a start from app launch; only then do the deprecation, version and
     * merchant account steps in onCreate run.
     */
    private static final String APP_LAUNCH = "APP_LAUNCH";

    /** The charge button. */
    private Button chargeButton;

    /** Cart instance. */
    private Cart cart;

    /** The view pager holding the calculator and catalog pages. */
    private ViewPager catalogPager;

    /**
     * Set from the menu's cart item in onCreateOptionsMenu and null before that, in which case
     * updateCartAction does nothing.
     */
    private CartActionView cartActionView;

    /**
     * Starts the main activity without any extra options.
     *
     * @param context to start the activity.
     */
    public static void start(Context context) {
        // All three flags are false, so there is no toast, no launch-time checks and no first-time
        // dialog.
        startWithOptions(context, false, false, false);
    }

    /**
     * Starts the main activity and optionally shows a headphones toast.
     *
     * @param context the context
     * @param showHeadphonesToast a boolean indicating whether to show a toast letting the user know
     *            about card reader access requirements
     * @param isAppLaunch a boolean indicating whether the activity is started on app launch
     * @param showFTEDialog a boolean indicating whether the FTE dialog should be shown in main
     *            activity
     */
    public static void startWithOptions(Context context, boolean showHeadphonesToast,
                                        boolean isAppLaunch, boolean showFTEDialog) {
        Intent intent;
        // The tablet layout is a separate activity class, and both classes receive the same
        // extras.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            intent = new Intent(context, RegisterTabletActivity.class);
        } else {
            intent = new Intent(context, MainActivity.class);
        }
        // CLEAR_TOP finishes activities stacked above an existing instance in the task instead of
        // piling another register screen on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(SHOW_FTE_DIALOG, showFTEDialog);
        intent.putExtra(APP_LAUNCH, isAppLaunch);
        context.startActivity(intent);

        // Show the headphones toast and record the successful login.
        if (showHeadphonesToast) {
            // Runs in the caller's context right after startActivity, so the toast shows during
            // the transition.
            AppUtils.showImageToast(
                    context, context.getString(R.string.warning_headphones), R.drawable.toast_headphones);
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            // When the analytics manager is null the event is not recorded.
            if (tracker.analyticsManager != null) {
                tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("login_success"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registers for location events
        LocationRequest request = LocationRequest.create();
        // The resource holds minutes and the interval is in milliseconds, so a value of 5 gives 5
        // * 60 * 1000 = 300000; this is int arithmetic.
        request.setInterval(getResources().getInteger(R.integer.location_update_minutes) * 60 * 1000);
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LocationProvider.getInstance(context)
                .requestUpdates(this, request);

        chargeButton = (Button)findViewById(R.id.charge);
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank item names are filled in before the payment screen reads the cart.
                Cart.getInstance().fillInBlankNames();
                PaymentSelectionActivity.start(context);
                AnalyticsTracker.getInstance().trackViewClicked(
                        getString(R.string.analytics_charge));
            }
        });
        // On tablets the cart sits beside the register. Adding it only when savedInstanceState is
        // null avoids a second CartFragment after recreation, because the fragment manager
        // restores the first one.
        if (getResources().getBoolean(R.bool.isTablet) && savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.cart_container, new CartFragment()).commit();
        }

        // Setup catalog pager using the catalog adapter
        catalogPager = (ViewPager)findViewById(R.id.calculator_catalog_container);

        // Page positions are used as EntryMode ordinals elsewhere, so the adapter's page order
        // must match the enum's declaration order.
        catalogPager.setAdapter(new DetailPagerAdapter(fragmentManager));
        catalogPager.setPageMargin(
                this.context.getResources().getDimensionPixelOffset(R.dimen.margin_large));
        catalogPager.setOnPageChangeListener(new PageSelectedListener() {

            @Override
            public void onPageSelected(int position) {

                // A position past the enum's values would throw here, so the pager and the enum
                // must have the same count.
                currentTab = EntryMode.values()[position];
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                String swipedTo = currentTab.toString();
                if (tracker.analyticsManager != null) {
                    tracker.recordEvent(tracker.analyticsManager.getEventClient()
                            .createEvent("register_nav_swiped").withAttribute("swiped_to", swipedTo));
                }
                // Keeps the toggle in step with a swipe; the toggle is still null if the menu has
                // not been built.
                if (toggleView != null) {
                    toggleView.selectTab(position);
                }
            }
        });
        // Kept for use by onNewIntent, onCartChanged and onDestroy.
        cart = Cart.getInstance();

        // Show the first-time bank account dialog if it was requested.
        boolean isFTEAlert = getIntent().getBooleanExtra(SHOW_FTE_DIALOG, false);
        if (isFTEAlert) {
            // Its listener makes the register the merchant's start screen and saves that setting
            // with a quiet update request.
            Dialogs.createResourceDialog(this.context,
                    R.string.fte_add_your_bank_account_later,
                    R.string.fte_skip_bank_account_messaging, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SalesRegisterDefaults defaults = Merchant.getInstance().getSalesRegisterDefaults();
                            defaults.setStartScreen("register");
                            new QuietUpdateMerchantRequest(
                                    MainActivity.this.context, R.string.settings, defaults, null).start();
                        }
                    });
        }

        boolean isAppLaunch = getIntent().getBooleanExtra(APP_LAUNCH, false);
        if (isAppLaunch) {
            // Check the deprecation status
            boolean isDeprecated = AppPreferences.getInstance(this.context).getBoolean(PreferenceKey.IsDeprecated);
            // A deprecated app shows only the deprecation dialog, and the version comparison below
            // is skipped on that launch.
            if (isDeprecated) {
                Dialogs.createDeprecationDialog(this.context);
            } else {
                // If the app version differs from the stored one, store it and show the
                // what's new dialog when it has content.
                String appVersion = DeviceInfo.getAppVersion(this.context);
                String installedVersion = AppPreferences.getInstance(this.context).getString(PreferenceKey.InstalledVersion);
                // The stored version is overwritten on a mismatch, so the upgrade event and
                // what's-new dialog happen once per version change; previous_version holds the
                // value read before the overwrite.
                if (!appVersion.equals(installedVersion)) {
                    AppPreferences.getInstance(this.context).putString(PreferenceKey.InstalledVersion, appVersion);

                    // Record the upgrade
                    AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                    if (tracker.analyticsManager != null) {
                        tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("app_upgraded")
                                .withAttribute("previous_version", installedVersion)
                                .withAttribute("current_version", appVersion));
                    }

                    Context dialogContext = this.context;
                    String whatsNew = dialogContext.getString(R.string.whats_new_in_this_version_content);
                    // An empty resource string suppresses the dialog, so a build can ship with no
                    // what's-new text.
                    if (!TextUtils.isEmpty(whatsNew)) {
                        Dialogs.createMessageDialog(dialogContext,
                                dialogContext.getString(R.string.whats_new_in_this_version_title), whatsNew, null);
                    }
                }
            }

            // Two chained requests: the time-zone request starts only after a non-null account
            // arrives, and its result is stored on that same account object.
            new GetMerchantAccountRequest(this.context, new SimpleRequestListener() {
                @Override
                public void onResponse(Object object) {
                    final MerchantAccount merchantAccount = (MerchantAccount)object;
                    if (merchantAccount != null) {
                        new GetSupportedTimeZoneIds(MainActivity.this.context, new SimpleRequestListener() {
                            @Override
                            public void onResponse(Object object) {
                                TimeZones timeZones = (TimeZones)object;
                                merchantAccount.setSupportedTimeZones(timeZones);
                            }
                        }).start();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs in this order: pager page, cart action, then charge button, and the charge button
        // step refreshes the cart action again.
        updateCatalogPage();
        updateCartAction();
        onCartChanged();
        CardReaderState cardReaderState = AppStatePrefs.getCardReaderState(context);
        CardReaderManager cardReaderManager = CardReaderManager.getInstance(this.context);
        DeviceStatus deviceStatus = cardReaderManager.getModel();
        // The battery warning is skipped while the reader is charging.
        if (deviceStatus == null || !deviceStatus.charging) {
            if (AppStatePrefs.getCardReaderState(context).shouldReport()) {
                // MagTek readers get a dismiss/order dialog and BBPOS readers get a message with
                // the battery level; other reader types show nothing but are still marked as
                // reported below.
                switch (cardReaderState.getReaderType()) {
                    case MAGTEK:
                        AnalyticsTracker.getInstance().trackViewDisplayed("Low Battery Warning");
                        Dialogs.createResourceTwoButtonDialog(MainActivity.this.context,
                                R.string.magtek_battery_low_title,
                                R.string.magtek_battery_low_message,
                                R.string.magtek_battery_low_dismiss,
                                R.string.magtek_order,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AnalyticsTracker.getInstance().trackViewClicked(
                                                getString(R.string.magtek_battery_low_dismiss));
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AnalyticsTracker.getInstance().trackViewClicked(
                                                getString(R.string.magtek_order));
                                        // The order button opens the card reader order URL in a
                                        // browser.
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(getString(R.string.order_card_reader_url)));
                                        startActivity(browserIntent);
                                    }
                                });
                        break;
                    case BBPOS:
                        Dialogs.createMessageDialog(MainActivity.this.context,
                                getString(R.string.emv_battery_low_title),
                                getString(R.string.emv_battery_low_message, cardReaderState.getBatteryLevel()),
                                null);
                        break;
                }
                // Recording the report and saving the state stops the same warning from returning
                // on every resume until shouldReport allows it again.
                cardReaderState.updateOnReport();
                AppStatePrefs.saveCardReaderState(context, cardReaderState);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Start a new order if the previous sale was not cleared.
        if (!cart.isSaleCleared()) {
            cart.clear();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(context);
        inflater.inflate(R.menu.main, menu);
        // Menu items are matched by id, and the cart item and toggle item wire up their action
        // views each time the menu is created.
        for (int x = 0; x < menu.size(); x++) {
            if (menu.getItem(x).getItemId() == R.id.action_cart) {
                cartActionView = (CartActionView)menu.getItem(x).getActionView();
                updateCartAction();
            } else if (menu.getItem(x).getItemId() == R.id.toggle) {
                View v = menu.getItem(x).getActionView();
                toggleView = (ToggleActionView)v.findViewById(R.id.toggle_view);
                // Tab labels come from a string array, and tab positions index EntryMode just as
                // the pager's pages do.
                toggleView.setTabs(getResources().getStringArray(R.array.register_tabs), true);
                toggleView.setCurrentTab(currentTab.ordinal());
                // Clicks on the toggle reach onPageChanged through this activity acting as the
                // PageChangeListener.
                toggleView.setOnItemClickedListener(this);
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward result to location provider
        LocationProvider.getInstance(context).onActivityResult(this, requestCode, resultCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cart != null)
            cart.removeListener(this);
        // Dropping the click listener releases the toggle's reference to this activity.
        if (toggleView != null) {
            toggleView.setOnItemClickedListener(null);
        }
    }

    @Override
    public void onCartChanged() {
        super.onCartChanged();
        Money total = cart.getTotal();
        // The button is enabled only with at least one item and a total that differs from a
        // default-constructed Money, so a cart whose total equals that default stays disabled.
        boolean enableButton = !cart.isEmpty() && !total.equals(new Money());
        chargeButton.setEnabled(enableButton);
        updateCartAction();

        if (enableButton) {
            // The enabled label is parsed as HTML so the string resource can format the amount,
            // while the disabled label is set as plain text.
            chargeButton.setText(Html.fromHtml(getResources().getString(R.string.charge, total.toCurrencyString())));
        } else {
            String text = getResources().getString(R.string.charge_no_dollars, total.toCurrencyString());
            chargeButton.setText(text);
        }
    }

    private void updateCartAction() {
        if (cartActionView != null) {
            CartActionView actionView = cartActionView;
            boolean saleCleared = Cart.getInstance().isSaleCleared();
            // Any running blink is cleared first so that switching to the cart icon leaves no
            // animation behind.
            if (actionView.icon.getAnimation() != null) {
                actionView.icon.clearAnimation();
            }
            // A sale that was not finished shows a warning icon instead of the item count.
            if (saleCleared) {
                actionView.setDrawableIcon(R.drawable.warning_orange);
                actionView.numberIndicator.setVisibility(View.GONE);
                AppUtils.startBlinkAnimation(actionView.icon);
            } else {
                actionView.icon.setAlpha(1.0F);
                actionView.setDrawableIcon(R.drawable.cart);
                actionView.setNumber(Cart.getInstance().size());
            }
            // A new listener is set on each refresh, and it opens the cart screen.
            cartActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CartActivity.start(context);
                    AnalyticsTracker.getInstance().trackViewClicked(
                            getString(R.string.analytics_cart));
                }
            });
        }
    }

    @Override
    public final void editItem() {
        // Shows the edit item dialog
        boolean ignoreUnlocked = false;
        // editItem, editDiscount and editTax share the "dialog" tag, so opening any of them first
        // removes whichever one is showing, which keeps at most one on screen.
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("dialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        // Adding to the back stack lets Back reverse this transaction, including the removal of
        // the previous dialog.
        fragmentTransaction.addToBackStack((String) null);
        fragmentTransaction.isEmpty();

        // ignoreUnlocked is always false here.
        EditItemDialog newFragment = EditItemDialog.newInstance(ignoreUnlocked);
        newFragment.show(fragmentTransaction, "dialog");
    }

    @Override
    public final void editDiscount() {
        // Shows the edit discount dialog
        boolean ignoreUnlocked = false;
        // Uses the same shared "dialog" tag handling as editItem.
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("dialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack((String) null);
        fragmentTransaction.isEmpty();

        EditDiscountDialog newFragment = EditDiscountDialog.newInstance(ignoreUnlocked);
        newFragment.show(fragmentTransaction, "dialog");
    }

    @Override
    public final void editTax() {
        // Shows the edit tax dialog
        boolean ignoreUnlocked = false;
        // Uses the same shared "dialog" tag handling as editItem.
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("dialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack((String) null);
        fragmentTransaction.isEmpty();

        EditTaxDialog newFragment = EditTaxDialog.newInstance(ignoreUnlocked);
        newFragment.show(fragmentTransaction, "dialog");
    }

    @Override
    public final void onPageChanged(int position) {
        // The drawer closes on any tab click, even when that tab is already current.
        closeDrawer();
        EntryMode newTab = EntryMode.values()[position];
        // Selecting the current tab again causes no pager move and no analytics event.
        if (currentTab != newTab) {
            currentTab = newTab;
            updateCatalogPage();
            AnalyticsTracker.getInstance().trackViewClicked(
                    currentTab == EntryMode.Calculator ? getString(R.string.analytics_amount) : getString(R.string.analytics_register));
        }
    }

    private void updateCatalogPage() {
        // The pager's page index is the tab's ordinal.
        catalogPager.setCurrentItem(currentTab.ordinal());
    }
}
