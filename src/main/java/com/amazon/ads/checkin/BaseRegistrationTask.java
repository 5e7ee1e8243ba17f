package com.amazon.ads.checkin;

/**
 * A registration of the signed-in account with the ad service; subclasses make the call.
 */
abstract class BaseRegistrationTask {
    final InfoSource infoSource = new InfoSource();
    final DebugSettings debugSettings;
    final PackageVerifier packageVerifier;
    /** Whether the registration asks for the id module ("idModule"). */
    boolean useIdModule;
    private final IdfaState idfaState = new IdfaState();

    BaseRegistrationTask(final Listeners listeners,
                         final ResourceLookup resourceLookup,
                         final PrefStore settings,
                         final PackageVerifier packageVerifier,
                         final Notifier notifier,
                         final DebugSettings debugSettings) {
        this.packageVerifier = packageVerifier;
        this.debugSettings = debugSettings;
    }

    /**
     * Makes the registration call.
     *
     * @return True if the service accepted it.
     */
    protected abstract boolean performRegistration();

    /**
     * The account to register, or null when none is signed in.
     */
    public abstract String getAccountId();

    IdfaState getIdfaState() {
        return idfaState;
    }
}
