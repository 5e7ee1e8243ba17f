package com.amazon.localregister.android.fragment;

/**
 * The cart's host screen: opens the editor for the current item, the discount or the tax.
 */
public interface FragmentLifecycleListener {

    void editItem();

    void editDiscount();

    void editTax();
}
