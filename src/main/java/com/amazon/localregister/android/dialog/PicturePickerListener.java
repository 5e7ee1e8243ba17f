package com.amazon.localregister.android.dialog;

/**
 * Receives the source chosen in PicturePickerDialog; REMOVE asks to drop the current image.
 */
public interface PicturePickerListener {

    /**
     * Called with the option selected for the item picture.
     *
     * @param source the selected option.
     */
    void onPictureSourceSelected(PictureSource source);

}
