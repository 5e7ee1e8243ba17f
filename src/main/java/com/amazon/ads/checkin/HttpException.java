package com.amazon.ads.checkin;

/**
 * An HTTP request that could not be made or whose answer could not be read.
 */
final class HttpException extends Exception {
    HttpException(final Throwable cause) {
        super(cause);
    }
}
