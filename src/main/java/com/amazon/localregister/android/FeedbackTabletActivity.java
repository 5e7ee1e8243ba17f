package com.amazon.localregister.android;

/**
 * Allows the merchant to give feedback
 */
public class FeedbackTabletActivity extends FeedbackActivity {

}
