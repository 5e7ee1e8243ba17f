package com.amazon.localregister.android.model.merchant;

import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.Receipt;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Stores attributes used to configure various options in the app.
 */
public final class SalesRegisterDefaults {
    private String administrator;
    // default tax rate
    private double defaultTaxRate;
    // whether to require password for refunds
    private boolean requirePasswordForRefund;
    // whether to require customer signature for all transactions
    private boolean signatureRequired;
    // whether to allow discounts
    private boolean allowDiscounts;
    // whether to alert merchant when a transaction has been cancelled
    private boolean alertMerchantOnCancel;
    // whether to show item images
    private boolean showItemImages;
    // categorization for transaction filtering
    private List<TransFilterGroup> transFilterGroups;
    private boolean enableTax;
    private boolean enableTips;
    /**
     * Tip percentages are whole numbers, while dollar amounts are kept as strings, so parsing them
     * is left to callers.
     */
    private List<Integer> tipPercentages;
    private List<String> tipDollarAmounts;
    // Amount that has to be reached to prompt for tips.
    private Money tipThreshold;

    private int passwordTimeoutInMinutes;

	/**
	 * Specify the categories that merchants can use to classify their items
	 */
	private CatalogCategories catalogCategories;

	/**
	 * Merchant-defined refund reasons.
	 */
	private List<String> refundReasons;

	/**
	 * The supported email providers.
	 */
	private List<String> emailProviders;

	/**
	 * Merchant receipt information
	 */
	private Receipt merchantReceiptInfo;

    /**
     * Screen shown at start
     */
    private String startScreen;

    public final void setTipDollarAmounts(final List<String> tipDollarAmounts) {
        this.tipDollarAmounts = tipDollarAmounts;
    }

    public final void setStartScreen(final String startScreen) {
        this.startScreen = startScreen;
    }

    public final String getStartScreen() {
        return startScreen;
    }

    public final String getAdministrator() {
        return administrator;
    }

    public final double getDefaultTaxRate() {
        return defaultTaxRate;
    }

    public final void setDefaultTaxRate(final double defaultTaxRate) {
        this.defaultTaxRate = defaultTaxRate;
    }

    public final boolean isRequirePasswordForRefund() {
        return requirePasswordForRefund;
    }

    public final void setRequirePasswordForRefund(boolean requirePasswordForRefund) {
        this.requirePasswordForRefund = requirePasswordForRefund;
    }

    public final int getPasswordTimeoutInMinutes() {
        return passwordTimeoutInMinutes;
    }

    public final boolean getSignatureRequired() {
        return signatureRequired;
    }

    public final void setSignatureRequired(boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
    }

    public final boolean getAllowDiscounts() {
        return allowDiscounts;
    }

    public final boolean getAlertMerchantOnCancel() {
        return alertMerchantOnCancel;
    }

    public final boolean getEnableTax() {
        return enableTax;
    }

    public final boolean getEnableTips() {
        return enableTips;
    }

    public final void setEnableTips(boolean enableTips) {
        this.enableTips = enableTips;
    }

    public final boolean getShowItemImages() {
        return showItemImages;
    }

    /**
     *
     * @return The transaction filter categories.
     */
    public final List<TransFilterGroup> getTransFilterGroups() {
        return transFilterGroups;
    }

    public final List<Integer> getTipPercentages() {
        return tipPercentages;
    }

    public final List<String> getTipDollarAmounts() {
        return tipDollarAmounts;
    }

    public final Money getTipThreshold() {
        return tipThreshold;
    }

    public final void setTipThreshold(final Money tipThreshold) {
        this.tipThreshold = tipThreshold;
    }

	/**
	 * @return The refund reason options.
	 */
	public final List<String> getRefundReasons() {
		return refundReasons;
	}

	/**
	 * Get the merchant receipt information.
	 */
	public final Receipt getMerchantReceiptInfo() {
		return merchantReceiptInfo;
	}

	public final CatalogCategories getCatalogCategories() {
		return catalogCategories;
	}

	/**
	 * Get the list of supported email providers.
	 */
	public final List<String> getEmailProviders() {
		return emailProviders;
	}

	/**
	 * Set the merchant receipt information.
	 */
	public final void setMerchantReceiptInfo(final Receipt merchantReceiptInfo) {
	    this.merchantReceiptInfo = merchantReceiptInfo;
    }

    /**
     * Categories of the merchant's catalog
     */
    public class CatalogCategories {
        private List<Category> categories;

        public List<Category> getCategories() {
            // Sorts the stored list by name on every call and returns that same list, not a copy.
            // Entries appended by addCateogry sit at the end until the next call.
            Collections.sort(categories, new CategoryComparator());
            return categories;
        }

        // replaces a category with the same id, if any
        public void addCateogry(Category category) {
            // Keeps ids unique: a category with the same id is removed first and the new one is
            // appended at the end. It only regains its name order on the next getCategories.
            Category exist = null;
            Iterator<Category> iterator = categories.iterator();
            while (iterator.hasNext()) {
                Category cat = iterator.next();
                if (cat.getId().equals(category.getId())) {
                    exist = cat;
                    // Only the first entry with a matching id is replaced.
                    break;
                }
            }
            if (exist != null) {
                categories.remove(exist);
            }
            categories.add(category);
        }

        public void removeCategory(String categoryId) {
            for (Category category : categories) {
                if (category.getId().equals(categoryId)) {
                    // Leaving the loop right after remove is required, because advancing the
                    // for-each iterator after a structural change throws
                    // ConcurrentModificationException. An unknown id leaves the list unchanged.
                    categories.remove(category);
                    break;
                }
            }
        }

    }

    /**
     * Compares two categories by name, ignoring case
     */
    private static final class CategoryComparator implements Comparator<Category> {
        @Override
        public final int compare(final Category left, final Category right) {
            final String leftName = left.getName();
            final String rightName = right.getName();

            // A null name sorts before any non-null name.
            if (leftName == null) {
                return rightName == null ? 0 : -1;
            } else if (rightName == null) {
                return 1;
            } else {
                // Case-insensitive, so "apple" sorts before "Banana". Names that are equal
                // ignoring case compare as 0 and keep their relative order, since Collections.sort
                // is stable.
                return leftName.compareToIgnoreCase(rightName);
            }
        }
    }
}
