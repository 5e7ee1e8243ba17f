/*
 * Fills the navigation drawer. Position 0 is always a deprecation notice whose link opens a web
 * page, and the remaining rows are menu entries built from either NavigationItem (full menu) or
 * SettingsMenuItem (reduced menu). Labels are resolved once in the constructor in enum order, so a
 * row's position minus one indexes both the label array and the enum's values(). Each menu row
 * gets an icon chosen by enum constant. In the full menu, the Settings or My Money row can also
 * show a notification marker when a stored preference or the money model calls for it.
 */
package com.amazon.localregister.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amazon.localregister.android.AppPreferences;
import com.amazon.localregister.android.PreferenceKey;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;

public final class NavigationDrawerAdapter extends BaseAdapter {

    /**
     * Resolved label strings in enum declaration order, one for each menu row after the
     * deprecation row.
     */
    private String[] labels;
    private HappinessLevel satisfaction = HappinessLevel.Happiness;
    Context context;
    /**
     * Chooses NavigationItem over SettingsMenuItem for the labels, the icons and the notification
     * marker.
     */
    private boolean useFullMenu;

    public NavigationDrawerAdapter(Context context, boolean useFullMenu) {
        this.context = context;
        this.useFullMenu = useFullMenu;
        if (useFullMenu) {
            labels = getFullMenuLabels();
        } else {
            labels = getReducedMenuLabels();
        }
    }

    private String[] getFullMenuLabels() {
        String[] items = new String[NavigationItem.values().length];

        int count = 0;
        for (NavigationItem navItem : NavigationItem.values()) {
            items[count] = this.context.getString(navItem.labelRes);
            count++;
        }

        return items;
    }

    private String[] getReducedMenuLabels() {
        String[] items = new String[SettingsMenuItem.values().length];

        int count = 0;
        for (SettingsMenuItem navItem : SettingsMenuItem.values()) {
            items[count] = this.context.getString(navItem.labelRes);
            count++;
        }

        return items;
    }

    @Override
    public int getCount() {
        // add one to display the deprecation item
        return labels.length + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the deprecation row and has no label; all other positions shift down by
        // one.
        return position == 0 ? null : labels[position - 1];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (position == 0) {
            //return a deprecation view as first item
            view = LayoutInflater.from(this.context).inflate(R.layout.deprecation_view, null);
            // The notice is inflated fresh on every bind, ignoring convertView; its link opens the
            // deprecation URL string in whatever app handles ACTION_VIEW.
            view.findViewById(R.id.learn_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.deprecation_register_website_url)));
                    context.startActivity(i);
                }
            });
        }
        else {
            // offset position since deprecation item is added as first item
            position--;

            TextHolder holder;
            // With a single view type, the list may hand back the untagged deprecation view here;
            // the tag check makes that case inflate a new drawer row instead of failing the cast.
            if (convertView != null && convertView.getTag() != null) {
                holder = (TextHolder) convertView.getTag();
                view = convertView;
            } else {
                view = LayoutInflater.from(this.context).inflate(R.layout.drawer_item, null);
                holder = new TextHolder();
                holder.text = (TextView) view.findViewById(R.id.label);
                holder.divider = view.findViewById(R.id.notification_view);
                view.setTag(holder);
            }

            holder.text.setText(labels[position]);

            // Stays 0, which clears the left icon, for any constant the switch does not list.
            int imageDrawable = 0;
            if (useFullMenu) {
                // Example: in the full menu, position 5 becomes 4 here, which is Settings.
                NavigationItem navItem = NavigationItem.values()[position];
                switch (navItem) {
                    case Catalog:
                        imageDrawable = R.drawable.nav_catalog;
                        break;
                    case Transactions:
                        imageDrawable = R.drawable.nav_transactions;
                        break;
                    case Reports:
                        imageDrawable = R.drawable.nav_reports;
                        break;
                    case MyMoney:
                        imageDrawable = R.drawable.nav_my_money;
                        break;
                    case Settings:
                        imageDrawable = R.drawable.nav_settings;
                        break;
                    case Feedback:
                        imageDrawable = R.drawable.nav_feedback;
                        break;
                    case HelpAndSupport:
                        imageDrawable = R.drawable.nav_support;
                }
            } else {
                SettingsMenuItem navItem = SettingsMenuItem.values()[position];
                switch (navItem) {
                    case Transactions:
                        imageDrawable = R.drawable.nav_transactions;
                        break;
                    case Settings:
                        imageDrawable = R.drawable.nav_settings;
                        break;
                    case Feedback:
                        imageDrawable = R.drawable.nav_feedback;
                        break;
                    case HelpAndSupport:
                        imageDrawable = R.drawable.nav_support;
                }
            }

            holder.text.setCompoundDrawablesWithIntrinsicBounds(imageDrawable, 0, 0, 0);
            holder.text.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.margin_default));

            if (useFullMenu) {
                // The early returns keep the marker visible; falling through hides it, which a
                // recycled holder needs.
                if (AppPreferences.getInstance(this.context).getBoolean(PreferenceKey.IsDeprecated) && NavigationItem.Settings.ordinal() == position) {
                    holder.divider.setVisibility(View.VISIBLE);
                    return view;
                }

                // My Money is marked while any bank account has not started verification.
                if (NavigationItem.MyMoney.ordinal() == position && !MyMoneyModel.getInstance().getVerificationNotStartedAccounts().isEmpty()) {
                    holder.divider.setVisibility(View.VISIBLE);
                    return view;
                }
            }

            holder.divider.setVisibility(View.GONE);
        }

        return view;
    }
}
