/**
 * Stand-in for the Dropbox Core Java client (not served here): base of the errors of the API calls.
 */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
    public DropboxException(String message) {
        super(message);
    }

    public DropboxException(Throwable cause) {
        super(cause);
    }
}
