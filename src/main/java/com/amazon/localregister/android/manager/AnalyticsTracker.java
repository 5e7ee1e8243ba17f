/*
 * Lazily created, process-wide analytics tracker. Every track method does nothing while
 * analyticsManager is null. Otherwise it creates a named event, adds its own attributes, and then
 * calls addCommonAttributes, which adds the screen, orientation and network state and records the
 * event. Screen and orientation are set by callers, while the network fields are written by
 * ConnectivityManager.updateNetworkState. Several methods record under the same "view_clicked"
 * event and are told apart only by their attributes.
 */
package com.amazon.localregister.android.manager;

import android.content.Context;
import android.support.v4.app.DialogFragment;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.amazon.localregister.android.util.DialogTitles;

/*
* Class for tracking analytics data.
*/
public final class AnalyticsTracker
{
    /**
     * Null until outside code assigns it; while null, every track call except recordEvent is
     * silently dropped.
     */
    public MobileAnalyticsManager analyticsManager;

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static AnalyticsTracker instance;

    public Context context;

    /**
     * Copied into each event at record time, so it must be set before tracking begins or the event
     * carries a null screen.
     */
    public String screenName;

    public String orientation;

    /**
     * Package-private so ConnectivityManager can update it; the three network fields stay null or
     * false until its first update.
     */
    String activeNetwork;

    boolean mobileConnected;

    boolean wifiConnected;

    private AnalyticsTracker()
    {
    }

    public static AnalyticsTracker getInstance()
    {
        if (instance == null)
        {
            instance = new AnalyticsTracker();
        }
        return instance;

    }

    public void trackDialogOpened(final String name, final String message)
    {
        if (analyticsManager != null)
        {
            AnalyticsEvent evt =
                analyticsManager.getEventClient().createEvent("dialog_opened");
            evt.withAttribute("name", name);
            evt.withAttribute("message", message);
            // addCommonAttributes also records the event, so it must be the last step in each
            // method.
            addCommonAttributes(evt);
        }
    }

    public void trackFragmentView(DialogFragment fragment)
    {
        // Passes -1 as the position; trackFragmentViewAt passes the caller's position instead.
        String name = DialogTitles.getDialogTitle(fragment, -1);
        trackViewDisplayed(name);
    }

    public void trackFragmentViewAt(DialogFragment fragment, int position)
    {
        String name = DialogTitles.getDialogTitle(fragment, position);
        trackViewDisplayed(name);
    }

    public void trackViewDisplayed(final String name)
    {
        if (analyticsManager != null)
        {
            AnalyticsEvent evt =
                analyticsManager.getEventClient().createEvent("view_displayed");
            evt.withAttribute("name", name);
            addCommonAttributes(evt);
        }
    }

    public void trackViewClicked(final String name)
    {
        if (analyticsManager != null)
        {
            AnalyticsEvent evt =
                analyticsManager.getEventClient().createEvent("view_clicked");
            evt =
                evt.withAttribute("name", name);
            addCommonAttributes(evt);
        }
    }

    public void trackViewChecked(final String viewName, boolean viewSelected)
    {
        if (analyticsManager != null)
        {
            // Checks are recorded under "view_clicked" like plain clicks; the extra "checked"
            // attribute holds "true" or "false".
            AnalyticsEvent evt = analyticsManager.getEventClient().createEvent("view_clicked");
            evt = evt.withAttribute("name", viewName);
            evt = evt.withAttribute("checked", String.valueOf(viewSelected));
            addCommonAttributes(evt);
        }
    }

    public void trackDrawerItemClicked(final String name)
    {
        if (analyticsManager != null)
        {
            AnalyticsEvent evt =
                analyticsManager.getEventClient().createEvent("drawer_item_clicked");
            evt = evt.withAttribute("name", name);
            addCommonAttributes(evt);
        }
    }

    public void trackLoginOnboarding()
    {
        if (analyticsManager != null)
        {
            AnalyticsEvent evt = analyticsManager.getEventClient().createEvent("login_onboarding");
            addCommonAttributes(evt);
        }
    }

    public void trackLoginError(final String message)
    {
        if (analyticsManager != null)
        {
            AnalyticsEvent evt = analyticsManager.getEventClient().createEvent("login_error");
            evt.withAttribute("message", message);
            addCommonAttributes(evt);
        }
    }

    public void trackTransactionDrillDown()
    {
        if (analyticsManager != null)
        {
            AnalyticsEvent evt =
                analyticsManager.getEventClient().createEvent("transaction_drill_down");
            addCommonAttributes(evt);
        }
    }

    public void trackCardSwiped(final boolean success, final String error, final String swiperId,
                                final Double batteryLevel)
    {
        if (analyticsManager != null)
        {
            AnalyticsEvent evt = analyticsManager.getEventClient().createEvent("card_swiped");
            evt = evt.withAttribute("success_swipe", String.valueOf(success));
            // A null error is recorded as "na", so the attribute is always present; the swiper id
            // is passed as given.
            evt = evt.withAttribute("error", (error == null? "na" : error));
            evt = evt.withAttribute("swiper_id", swiperId);
            // Battery level goes in as a numeric metric rather than a string attribute.
            evt = evt.withMetric("battery_level", batteryLevel);
            addCommonAttributes(evt);

        }
    }

    public void trackEcoMode()
    {
        if (analyticsManager != null)
        {
            AnalyticsEvent evt = analyticsManager.getEventClient().createEvent("eco_mode");
            addCommonAttributes(evt);
        }
    }

    public void trackCategorySelected(final boolean allItems)
    {
        if (analyticsManager != null)
        {
            AnalyticsEvent evt = analyticsManager.getEventClient().createEvent("category_selected");
            evt =
                evt.withAttribute("all_items", String.valueOf(allItems));
            addCommonAttributes(evt);
        }
    }

    public void trackSettingsItemClicked(final String name)
    {
        if (analyticsManager != null)
        {
            AnalyticsEvent evt =
                analyticsManager.getEventClient().createEvent("settings_item_clicked");
            evt = evt.withAttribute("name", name);
            addCommonAttributes(evt);
        }
    }

    public void trackAddCatalogItemToSale(final boolean variant)
    {
        if (analyticsManager != null)
        {
            AnalyticsEvent evt =
                analyticsManager.getEventClient().createEvent("add_catalogitem_to_sale");
            evt = evt.withAttribute("variant", String.valueOf(variant));
            addCommonAttributes(evt);
        }
    }

    public void trackQuickTender(int amount)
    {
        if (analyticsManager != null)
        {
            AnalyticsEvent evt =
                analyticsManager.getEventClient().createEvent("view_clicked");
            // The amount is folded into the name, so 20 gives "Quick Tender 20".
            evt = evt.withAttribute("name", "Quick Tender " + amount);
            addCommonAttributes(evt);
        }
    }

    public void trackTenderAmount(final boolean tenderAmount)
    {
        if (analyticsManager != null)
        {
            AnalyticsEvent evt =
                analyticsManager.getEventClient().createEvent("view_clicked");
            evt = evt.withAttribute("name", "tender");
            // The boolean is sent as "true" or "false" beside the fixed name "tender".
            evt = evt.withAttribute("tender_amount", String.valueOf(tenderAmount));
            addCommonAttributes(evt);
        }
    }

    public void trackTipPreset(final int preset)
    {
        // Recorded as a plain click; preset 15 yields the name "Tip preset15".
        trackViewClicked("Tip preset" + preset);
    }

    /**
     * Records an event as it is, without the common attributes. Callers check analyticsManager
     * for null first.
     */
    public void recordEvent(AnalyticsEvent event)
    {
        analyticsManager.getEventClient().recordEvent(event);
    }

    /**
     * Adds the five shared attributes and then records the event. Fields never set go in as null,
     * and the connection flags default to "false".
     */
    public void addCommonAttributes(AnalyticsEvent event)
    {
        event.withAttribute("screen", screenName);
        event.withAttribute("orientation", orientation);
        event.withAttribute("active_network", activeNetwork);
        event.withAttribute("mobile", String.valueOf(mobileConnected));
        event.withAttribute("wifi", String.valueOf(wifiConnected));
        analyticsManager.getEventClient().recordEvent(event);
    }

}// -------------------- CLASS
