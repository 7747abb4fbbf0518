/**
 * Stand-in for the Dropbox Core Java client (not served here): the app key and secret pair.
 * The local stand-in server needs no key, so none is kept.
 */
package com.dropbox.client2.session;

public class AppKeyPair {
    public AppKeyPair(String key, String secret) {
    }
}
