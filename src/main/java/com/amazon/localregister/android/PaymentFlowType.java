/*
 * Enumerates four payment flow variants, starting with DEFAULT.
 */
package com.amazon.localregister.android;

enum PaymentFlowType {
    DEFAULT,
    OTHER_PAYMENT,
    RECEIPT,
    SIGNATURE;
}
