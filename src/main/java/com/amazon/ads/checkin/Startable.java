package com.amazon.ads.checkin;

/**
 * Interface to start and stop the implementing classes
 */
interface Startable {

    void start();

    /**
     * Pairs with start(); this interface sets no rule on call order or repeated calls.
     */
    void stop();
}
