/**
 * Stand-in for the Dropbox Core Java client (not served here): the app key and secret pair.
 * The local stand-in server needs no key, it only keeps them.
 */
package com.dropbox.client2.session;

public class AppKeyPair {
    public final String key;
    public final String secret;

    public AppKeyPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
