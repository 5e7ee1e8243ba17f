/*
 * Uploads a local image as raw JPEG bytes to a URL supplied by the server. The constructor loads
 * the scaled bitmap and compresses it at once, so the file is read on the calling thread and the
 * bytes exist before start is called. getBody and the Content-Length header both use those same
 * bytes. start queues the request only when the network connection check passes, and any response
 * counts as success.
 */
package com.amazon.localregister.android.request.catalog;

import android.content.Context;
import android.graphics.Bitmap;

import com.amazon.localregister.android.request.BaseNetworkRequestImpl;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.util.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public final class ImageUploadRequest extends BaseNetworkRequestImpl<Boolean> {
    private final String url;
    private String newImagePath;
    private byte[] imageBytes;

    public ImageUploadRequest(final Context context, final String url, final String newImagePath, final RequestListener<Boolean> listener) {
        super(context, 2, listener, Boolean.class);
        this.newImagePath = newImagePath;
        // prepareImage reads newImagePath, so that field must be assigned before this call.
        imageBytes = prepareImage();
        this.url = url;
        disableCache();
    }

    @Override
    protected final String getUrl() {
        return url;
    }

    @Override
    public final void start() {
        // Without a connection nothing is queued.
        if (!verifyNetworkConnection())
            return;
        addToQueue();
    }

    @Override
    protected final int getTimeout() {
        return 10000;
    }

    @Override
    protected final Boolean getResult(final String response) {
        // Any response body becomes true; the text is never examined.
        return true;
    }

    @Override
    protected final Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Origin", "amazon.com");
        // The length comes from the compressed bytes built in the constructor, so it matches the
        // body exactly.
        headers.put("Content-Length", String.valueOf(imageBytes.length));
        headers.put("Connection", "keep-alive");
        headers.put("Accept", "*/*");
        return headers;
    }

    @Override
    protected final String getBodyContentType() {
        return "";
    }

    @Override
    protected final byte[] getBody() {
        return imageBytes;
    }

    private byte[] prepareImage() {
        Bitmap bitmap = ImageLoader.loadScaledBitmap(newImagePath);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 100 gives the highest JPEG quality; the resulting array is the whole JPEG file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
}
