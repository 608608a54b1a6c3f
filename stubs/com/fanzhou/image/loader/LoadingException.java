/*
 * Replacement for the maker's shared library (com.fanzhou): why an image did not load.
 */
package com.fanzhou.image.loader;

public class LoadingException extends Exception {
    public LoadingException(String message, Throwable cause) {
        super(message, cause);
    }
}
