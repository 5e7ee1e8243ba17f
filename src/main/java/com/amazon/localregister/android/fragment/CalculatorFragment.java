/*
 * Shows the calculator entry view and, while resumed, keeps its price, quantity and name fields in
 * step with the cart item that the controller is editing.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.controller.ItemEntryController;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.SimpleCart.CartListener;

public final class CalculatorFragment extends BaseFragment implements CartListener {
    private ItemEntryController calculatorController;
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calculator, null);

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Cart.getInstance().addListener(this);
        
        // The controller is built once, around calculator_view in rootView; later resumes only
        // reset it.
        if (calculatorController == null) {
            calculatorController = new ItemEntryController(rootView.findViewById(R.id.calculator_view));
        } else {
            calculatorController.reset();
        }
    }

    @Override
    public final void onPause() {
        // This removal pairs with the add in onResume, so cart events reach the fragment only
        // while it is resumed.
        Cart.getInstance().removeListener(this);

        super.onPause();
    }
    
    @Override
    public final void onCartChanged() {
        // An empty cart, or a cart that no longer holds the controller's item, resets the entry
        // view.
        if (Cart.getInstance().getItems().isEmpty()) {
            calculatorController.reset();
        } else {
            ItemEntryController c = calculatorController;
            
            if (!Cart.getInstance().getItems().contains(c.cartItem)) {
                c.reset();
            } else {
                // Otherwise each field is rewritten only when it differs from the cart item, and
                // ignoreTextChange is cleared before each write. A null cart price leaves the
                // price field alone.
                if (c.cartItem.getPriceValue() != null 
                        && !c.getPrice().equals(c.cartItem.getPriceValue())) {
                    c.ignoreTextChange = false;
                    c.priceField.setText(c.cartItem.getPriceValue().toCurrencyString());
                }
                
                if (c.cartItem.getQuantity() != c.getQuantity()) {
                    c.ignoreTextChange = false;
                    c.setQuantity(c.cartItem.getQuantity());
                }

                if (!c.cartItem.getName().equals(c.nameField.getText().toString())) {
                    c.ignoreTextChange = false;
                    c.nameField.setText(c.cartItem.getName());
                }
            }
        }
    }
}
