/*
 * Checks Cart's arithmetic on the singleton the register fills. Lines for the same catalog item
 * merge, keypad lines stay separate and are named by fillInBlankNames, and discount and tax are
 * worked out per line. The @Before gives the Merchant singleton a 5% default tax rate, which lines
 * take unless the sale or the item sets its own rate. AppTestBase clears both singletons after
 * each test, so rates and lines do not carry over.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.CartItem;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.merchant.SalesRegisterDefaults;
import com.amazon.localregister.android.utils.GsonFactory;

/** The cart's rules for lines, quantities, discount and tax, on the cart the register fills. */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest extends AppTestBase {
    private final Cart cart = Cart.getInstance();

    @Before
    public void merchantTaxesAtFivePercent() {
        SalesRegisterDefaults defaults = new SalesRegisterDefaults();
        defaults.setDefaultTaxRate(5);
        Merchant.getInstance().setSalesRegisterDefaults(defaults);
    }

    @Test
    public void aCatalogVariantAddsToItsLineAndKeypadItemsStartNewOnes() {
        // Parsed with the app's own Gson builder, so the JSON field names are read as the app
        // reads them from the server.
        CatalogItem bagel = item("{\"id\":\"bagel\",\"name\":\"Bagel\",\"categories\":[],\"variants\":[{\"id\":\"plain\",\"desc\":\"Plain\",\"price\":\"2.00\"}]}");
        cart.addItem(CartItem.createInstance(bagel, bagel.getVariants().get(0)));
        // The same variant added twice merges into one line of quantity 2. So size() counts 3
        // lines while getItemsCount("bagel") is 2.
        cart.addItem(CartItem.createInstance(bagel, bagel.getVariants().get(0)));
        // Keypad items with blank names never merge; this one is kept so it can be removed later.
        CartItem first = new CartItem("", new Money(1.00), 1);
        cart.addItem(first);
        cart.addItem(new CartItem("", new Money(3.00), 2));
        cart.fillInBlankNames();

        assertEquals(3, cart.size());
        assertEquals(2, cart.getItemsCount("bagel"));
        // fillInBlankNames numbers blank-named lines in order: index 1 is "Item 1" and index 2 is
        // "Item 2".
        assertEquals("Item 2", cart.getItem(2).getName());
        // 4.00 + 1.00 + 6.00, and 5% tax on each line
        assertEquals(new Money(11.00), cart.getSubtotal());
        // 11.00 × 1.05 = 11.55, the same as adding 5% on each line because no rounding is lost at
        // this rate.
        assertEquals(new Money(11.55), cart.getTotal());

        cart.removeItem(first);
        // Removing "Item 1" renumbers the remaining keypad line, now at index 1, to "Item 1".
        assertEquals("Item 1", cart.getItem(1).getName());
    }

    @Test
    public void discountComesOffBeforeTaxAndTheSaleRateSparesItemsWithTheirOwn() {
        CatalogItem wine = item("{\"id\":\"wine\",\"name\":\"Wine\",\"categories\":[],\"taxRateOverride\":\"10\",\"variants\":[{\"id\":\"glass\",\"price\":\"9.99\"}]}");
        cart.addItem(CartItem.createInstance(wine, wine.getVariants().get(0)));
        cart.addItem(new CartItem("Bread", new Money(4.00), 1));
        // Discount is a percentage taken off each line. The custom rate replaces the merchant's 5%
        // for lines without their own override.
        cart.setDiscountRate(10);
        cart.setCustomTax("8");

        // wine 9.99 - 1.00 = 8.99, at its own 10% = 0.90; bread 4.00 - 0.40 = 3.60, at 8% = 0.29
        assertEquals(new Money(1.40), cart.getDiscount());
        // 0.90 + 0.29 = 1.19.
        assertEquals(new Money(1.19), cart.getTax());
        // 8.99 + 3.60 + 1.19 = 13.78.
        assertEquals(new Money(13.78), cart.getTotal());

        // a line added later takes the sale's discount and rate; with tax off nothing is taxed
        cart.addItem(new CartItem("Jam", new Money(5.00), 1));
        // 5.00 − 0.50 = 4.50, plus 8% tax of 0.36, gives 4.86.
        assertEquals(new Money(4.86), cart.getItem(2).getDiscountedTaxedTotal());
        cart.setTaxEnabled(false);
        assertEquals(new Money(0), cart.getTax());
        // With tax off only the discounted lines remain: 8.99 + 3.60 + 4.50 = 17.09.
        assertEquals(new Money(17.09), cart.getTotal());

        // clear also drops the sale's discount and custom rate: the tea is back to 5% tax, so 2.00
        // + 0.10 = 2.10.
        cart.clear();
        cart.addItem(new CartItem("Tea", new Money(2.00), 1));
        assertEquals(new Money(2.10), cart.getTotal());

        // 6.35% of 10.00 is 0.635, which rounds up to 0.64
        cart.clear();
        cart.setCustomTax("6.35");
        cart.addItem(new CartItem("Tea", new Money(10.00), 1));
        assertEquals(new Money(0.64), cart.getTax());
    }

    private static CatalogItem item(String json) {
        // Builds a catalog item as the app would from server JSON.
        return GsonFactory.createBaseGsonBuilder().create().fromJson(json, CatalogItem.class);
    }
}
