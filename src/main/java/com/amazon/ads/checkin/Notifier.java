package com.amazon.ads.checkin;

/**
 * Notifier that a registration task is given.
 */
interface Notifier {
}
