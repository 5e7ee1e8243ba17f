/*
 * Acts on the source chosen in the picture picker: it records an analytics event carrying the
 * source name, then launches the camera or gallery for a result, or clears the image. Camera and
 * gallery results return through the fragment's onActivityResult under request codes 1 and 2, so
 * those codes must match the cases there. For the camera, imagePath is set before launch because
 * the capture is written to the file passed as EXTRA_OUTPUT.
 */
package com.amazon.localregister.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.amazon.localregister.android.dialog.PicturePickerListener;
import com.amazon.localregister.android.dialog.PictureSource;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.util.ErrorLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

final class ImageSourceSelectedListener implements PicturePickerListener {
    private final EditCatalogItemFragment fragment;

    ImageSourceSelectedListener(EditCatalogItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPictureSourceSelected(PictureSource source) {
        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        // The enum constant name, such as FROM_CAMERA, becomes the event's type attribute.
        final String type = source.name();
        if (tracker.analyticsManager != null) {
            tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("add_image_clicked").withAttribute("type", type));
        }
        switch (source) {
            case FROM_CAMERA:
                try {
                    // Builds a unique file in the public Pictures directory from a timestamp
                    // prefix; createTempFile inserts generated characters between the prefix and
                    // the .jpg suffix.
                    final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    final String imageFileName = "JPEG_" + timeStamp + "_";
                    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

                    // Creates the directory when it is absent; if the file still cannot be
                    // created, createTempFile throws and the catch below logs the failure without
                    // launching the camera.
                    if (!storageDir.exists()) {
                        storageDir.mkdirs();
                    }

                    final File imageFile = File.createTempFile(
                            imageFileName,  /* prefix */
                            ".jpg",         /* suffix */
                            storageDir      /* directory */);

                    if (!imageFile.exists()) {
                    }

                    if (imageFile != null) {
                        // Set before launch: the camera writes to this file, and onActivityResult
                        // case 1 only redraws, or clears the path if the result is not OK.
                        this.fragment.imagePath = "file:" + imageFile.getAbsolutePath();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                        this.fragment.startActivityForResult(intent, 1);
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(this, "Failed to capture an image", e);
                }
                break;

            case FROM_GALLERY:
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                this.fragment.startActivityForResult(i, 2);
                break;

            case REMOVE:
                // Clears both the stored URL and any local path, so hasImage becomes false and
                // updateImage brings the add control back.
                this.fragment.item.setImage(null);
                this.fragment.imagePath = null;
                this.fragment.updateImage();
                break;
        }
    }
}
