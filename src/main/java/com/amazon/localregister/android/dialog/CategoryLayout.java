/*
 * Which edit-category layout to inflate: side panels or phone.
 */
package com.amazon.localregister.android.dialog;

public enum CategoryLayout {
    LEFT,
    RIGHT,
    PHONE
}
