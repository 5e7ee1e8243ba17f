package com.amazon.localregister.android.model;

/**
 *Model of a printer
 */
public final class Printer {

    private final String model;
    private final String ipAddress;
    private final String macAddress;

    /**
     * Stores the values without checks, so any of them may be null. The fields are final and
     * cannot change after construction.
     */
    public Printer(final String model, final String ipAddress, final String macAddress) {
        this.model = model;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
    }


    /**
     * @return
     *      The model of the printer
     */
    public final String getModel() {
        return model;
    }

    /**
     * @return
     *      The IP address of the printer
     */
    public final String getIpAddress() {
        return ipAddress;
    }

    /**
     * @return
     *      The MAC address of the printer
     */
    public final String getMacAddress() {
        return macAddress;
    }

}
