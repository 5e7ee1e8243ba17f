/*
 * Fills the settings list from string arrays chosen by whether the user is a merchant or staff,
 * with one row per title. Row positions are compared with SettingsSection ordinals for merchants
 * and with StaffSettingsSection ordinals for staff, so the arrays must follow those enums' order.
 * Rows are recycled through a SettingsHolder kept in each view's tag, and every bind resets the
 * visibility of the description and update views.
 */
package com.amazon.localregister.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.localregister.android.AppPreferences;
import com.amazon.localregister.android.PreferenceKey;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.util.DeviceInfo;

public final class SettingsAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutRes;

    private final boolean merchant;
    private final String[] descriptions;
    private final String[] titles;

    public SettingsAdapter(Context context, boolean merchant) {
        this.context = context;
        this.merchant = merchant;

        if (merchant) {
            this.titles = context.getResources().getStringArray(R.array.settings_options_merchant);
            this.descriptions = context.getResources().getStringArray(R.array.settings_options_description_merchant);

        } else {
            this.titles = context.getResources().getStringArray(R.array.settings_options_staff);
            this.descriptions = context.getResources().getStringArray(R.array.settings_options_description_staff);
        }

        this.layoutRes = R.layout.setting_list_item;
    }

    @Override
    public final int getCount() {
        return this.titles.length;
    }

    @Override
    public final Object getItem(int i) {
        return this.titles[i];
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        View inflated;
        SettingsHolder holder;

        boolean appUpdate;
        if (view == null) {
            inflated = LayoutInflater.from(this.context).inflate(this.layoutRes, null);
            holder = new SettingsHolder((byte) 0);
            holder.title = (TextView) inflated.findViewById(R.id.title);
            holder.description = (TextView) inflated.findViewById(R.id.description);
            holder.appUpdate = (TextView) inflated.findViewById(R.id.app_update);
            holder.lock = (ImageView) inflated.findViewById(R.id.lock);

            inflated.setTag(holder);

        } else {
            inflated = view;
            holder = (SettingsHolder) view.getTag();
        }

        holder.title.setText(this.titles[position]);
        // The lock shows only for merchants at positions 3 and 4, the ordinals of Permissions and
        // Staff.
        holder.lock.setVisibility((this.merchant && (SettingsSection.Permissions.ordinal() == position || SettingsSection.Staff.ordinal() == position)) ? View.VISIBLE : View.GONE);
        // The description array can be shorter than the title array, and this length check stops a
        // short array from throwing.
        if (this.descriptions.length > position) {
            holder.description.setText(this.descriptions[position]);
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.INVISIBLE);
        }

        // && binds tighter than ||, so this is true for a merchant at position 6 or for staff at
        // position 1, which are the AboutApp ordinals of the two enums.
        if (this.merchant && SettingsSection.AboutApp.ordinal() == position || !this.merchant && StaffSettingsSection.AboutApp.ordinal() == position) {
            appUpdate = true;
        } else {
            appUpdate = false;
        }

        if (appUpdate) {
            // IsDeprecated reads as false when it was never stored, which leaves the update notice
            // hidden.
            boolean propertyIsDeprecated = AppPreferences.getInstance(this.context).getBoolean(PreferenceKey.IsDeprecated);
            holder.appUpdate.setVisibility(propertyIsDeprecated ? View.VISIBLE :View.GONE);
            holder.description.setVisibility(propertyIsDeprecated ? View.GONE : View.VISIBLE);
            // For this row the version string replaces any description taken from the array.
            holder.description.setText(this.context.getString(R.string.version_x, new Object[]{DeviceInfo.getAppVersion(this.context)}));
        } else {
            // Reset on every other row because a recycled view may come from the About row, with
            // the notice shown and the description hidden.
            holder.appUpdate.setVisibility(View.GONE);
            holder.description.setVisibility(View.VISIBLE);
        }

        return inflated;
    }
}
