package com.amazon.ads.checkin;

/**
 * Holds the state of the idfa.
 */
final class IdfaState {
    boolean optOut;
    boolean enabled = true;
    String idfa;
    String debugIdfa;

    /**
     * Gets the idfa, which the debug settings may override.
     *
     * @return The idfa.
     */
    final String getIdfa() {
        // The debug.idfa setting wins; otherwise debugIdfa if set, else the stored idfa.
        return DebugSettings.getInstance().getString("debug.idfa", debugIdfa != null ? debugIdfa : idfa);
    }

    /**
     * Is the IDFA present?
     *
     * @return True if the idfa is present. False otherwise.
     */
    final boolean hasIdfa() {
        // An empty string counts as absent, the same as null.
        return !StringUtils.isNullOrEmpty(getIdfa());
    }
}
