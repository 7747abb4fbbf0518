/**
 * Stand-in for the Dropbox Core Java client (not served here): an error answered by the server,
 * with its HTTP status code.
 */
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
    public static final int _404_NOT_FOUND = 404;

    /** the HTTP status code of the answer */
    public int error;

    /**
     * Takes the code directly; the library builds this exception from the HTTP response.
     */
    public DropboxServerException(int error, String message) {
        super(message);
        this.error = error;
    }
}
