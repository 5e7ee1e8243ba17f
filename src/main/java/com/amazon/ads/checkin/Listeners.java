package com.amazon.ads.checkin;

/**
 * Listeners that a registration task is given.
 */
interface Listeners {
}
