package com.facebook;

/**
 * Stand-in for Facebook Login's access token, a sign-in service this project does not rebuild.
 * No one signs in with Facebook here, so there is never a current token.
 */
public class AccessToken {

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public boolean isExpired() {
        return true;
    }
}
