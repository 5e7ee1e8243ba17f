package com.amazon.localregister.android.dialog;

/**
 * Enumeration of source locations where an image may be found.
 *
 */
public enum PictureSource {
    /**
     * Enum for an image from the camera.
     */
    FROM_CAMERA,
    /**
     * Enum for an image from the gallery.
     */
    FROM_GALLERY,
    /**
     * Enum for removing an image.
     */
    REMOVE
}
