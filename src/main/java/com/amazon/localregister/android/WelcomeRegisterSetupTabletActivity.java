/*
 * Tablet variant chosen by launch; it inherits all behaviour unchanged.
 */
package com.amazon.localregister.android;

public class WelcomeRegisterSetupTabletActivity extends WelcomeRegisterSetupActivity {
}
