// Stand-in for the AWS mobile analytics SDK (the maker's SDK, not rebuilt): thrown when a
// manager cannot be set up.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class InitializationException extends Exception {
    public InitializationException(String message) {
        super(message);
    }
}
