/*
 * Base for spinner adapters whose entries come from an array supplied by a subclass. The
 * constructor fetches the items, computes one label per item and adds the items to the
 * ArrayAdapter. Both the closed spinner and its drop-down draw the stored label for a position
 * into a TextView, using spinner_item unless a different drop-down layout is set.
 */
package com.amazon.localregister.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.localregister.android.R;

public abstract class EnumSpinnerAdapter<T> extends ArrayAdapter<T> {
    private final Context context;
    private int dropDownRes;
    private final T[] items;
    private final String[] labels;
    private final int layoutRes;

    public abstract T[] getItems();

    public abstract String toLabel(T t);

    public EnumSpinnerAdapter(Context context) {
        super(context, R.layout.spinner_item);
        this.context = context;
        this.layoutRes = R.layout.spinner_item;
        this.dropDownRes = R.layout.spinner_item;
        // getItems and toLabel run here, before a subclass's own fields are initialised, so their
        // implementations must not depend on those fields.
        this.items = getItems();
        this.labels = new String[this.items.length];

        for (int i = 0; i < this.items.length; i++) {
            this.labels[i] = toLabel(this.items[i]);
        }

        addAll(this.items);
    }

    @Override
    public void setDropDownViewResource(int resId) {
        // Stored because createView inflates from this field rather than from ArrayAdapter's own
        // drop-down setting.
        this.dropDownRes = resId;
        super.setDropDownViewResource(resId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, this.layoutRes);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, this.dropDownRes);
    }

    /**
     * Reuses convertView when one is given; whether inflated or reused, the view must be a
     * TextView or the label cast throws ClassCastException.
     */
    private View createView(int position, View convertView, ViewGroup parent, int layoutResId) {
        View view = convertView;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        }

        ((TextView) view).setText(this.labels[position]);

        return view;
    }
}
