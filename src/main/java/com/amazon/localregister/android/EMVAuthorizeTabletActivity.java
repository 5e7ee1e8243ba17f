/*
 * Tablet variant of the EMV authorize screen, with no changes.
 */
package com.amazon.localregister.android;

public final class EMVAuthorizeTabletActivity extends EMVAuthorizeActivity
{
}
