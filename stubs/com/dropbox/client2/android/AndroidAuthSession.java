/**
 * Stand-in for the Dropbox Core Java client (not served here): the Android session holding the
 * OAuth2 access token. The sign-in service is not rebuilt: starting the authentication grants a
 * token at once, which the app collects with authenticationSuccessful / finishAuthentication when
 * it resumes, as it would after the real sign-in screen.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AppKeyPair;

import java.util.UUID;

public class AndroidAuthSession {
    private String accessToken;
    private String grantedToken;

    /** The stand-in sign-in needs no app key. */
    public AndroidAuthSession(AppKeyPair appKeyPair) {
    }

    public void setOAuth2AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOAuth2AccessToken() {
        return accessToken;
    }

    public boolean isLinked() {
        return accessToken != null;
    }

    public void unlink() {
        accessToken = null;
    }

    /** The stand-in sign-in: the user is taken as having accepted the app at once. */
    public void startOAuth2Authentication(Context context) {
        // context is ignored and no activity starts, so the app is never paused or resumed here as
        // it is around the library's sign-in activity.
        grantedToken = "standin-" + UUID.randomUUID();
    }

    /** @return true if a sign-in was started and not finished yet */
    public boolean authenticationSuccessful() {
        return grantedToken != null;
    }

    /** Links the session with the token of the finished sign-in. */
    public void finishAuthentication() throws IllegalStateException {
        if (grantedToken == null) {
            throw new IllegalStateException("No authentication in progress");
        }
        accessToken = grantedToken;
        grantedToken = null;
    }
}
