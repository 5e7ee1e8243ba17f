/*
 * Records which features are on, either for every merchant, for none, or only for a listed set of
 * merchant ids. A single shared instance is made lazily by getInstance. isFeatureEnabled matches a
 * FeatureOption to a Feature entry by its enum constant name, then checks the entry's availability
 * and, for Selected, the current Merchant's id.
 */
package com.amazon.localregister.android.model.utility;

import com.amazon.localregister.android.model.merchant.Merchant;

import java.util.List;

/**
 * Used to keep track of which features are enabled for the application as well as which merchants
 * are enabled.
 *
 */
public final class FeatureFlags {
    /**
     * The shared instance, created on the first getInstance call and reused after that. The method
     * is synchronized so concurrent first calls cannot create two.
     */
    private static FeatureFlags Instance;
    private List<Feature> features;

    public static synchronized FeatureFlags getInstance() {
        if (Instance == null) {
            Instance = new FeatureFlags();
        }
        return Instance;
    }

    public boolean isFeatureEnabled(final FeatureOption option) {

        // With no feature list, or an empty one, every option counts as disabled.
        if (features == null || features.isEmpty()) {
            return false;
        }
        final String featureName = option.name();
        for (final Feature feature : features) {
            if (!featureName.equals(feature.getFeatureName())) {
                continue;
            }
            // The first entry whose name equals option.name() decides the result. For example,
            // FirstTimeWizard matches only an entry named exactly "FirstTimeWizard".
            switch (feature.getAvailability()) {
                case Everyone:
                    return true;
                case Nobody:
                    return false;
                case Selected:
                    // With Selected, the feature is on only when the current merchant id equals a
                    // listed id, ignoring case, so "abc" matches "ABC". A null merchant id gives
                    // false.
                    final String merchantId = Merchant.getInstance().getMerchantId();
                    if (merchantId == null) {
                        return false;
                    }

                    for (final String merchant : feature.getSelectedMerchants()) {
                        if (merchantId.equalsIgnoreCase(merchant)) {
                            return true;
                        }
                    }
                    return false;
                default:
                    break;
            }

        }
        return false;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    public static class Feature {
        private Availability availability;
        private String featureName;
        private List<String> selectedMerchants;

        public Availability getAvailability() {
            return availability;
        }

        public String getFeatureName() {
            return featureName;
        }

        public List<String> getSelectedMerchants() {
            return selectedMerchants;
        }

        public enum Availability {
            Everyone,
            Selected,
            Nobody
        }
    }

    public enum FeatureOption {
        Nothing,
        FirstTimeWizard
    }
}
