/*
 * Enum of three legal document kinds, with no fields or behaviour.
 */
package com.amazon.localregister.android.fragment;

enum LegalDocument {
  UserAgreement, Privacy, ThirdPartyLicensing
}
