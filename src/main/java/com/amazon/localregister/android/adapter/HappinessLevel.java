/*
 * Three levels in fixed order, with Happiness at ordinal 0.
 */
package com.amazon.localregister.android.adapter;

enum HappinessLevel {
    Happiness,
    NotHappy,
    Happy
}
