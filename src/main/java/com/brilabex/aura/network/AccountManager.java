package com.brilabex.aura.network;

import com.brilabex.aura.helper.ObjectHandler;

/**
 * The user's account with the engine's online services.
 */
public class AccountManager {

    /**
     * How a login ended; the ordinal is the engine's value.
     */
    public enum ELoginStatus {
        eLoginOk,
        eLoginFailed
    }

    private static native void SendUserMail(String email, String name, String source);

    public static void nativeSendUserMailAsync(final String email, final String name, final String source) {
        ObjectHandler.post(() -> SendUserMail(email, name, source));
    }

    private static native String GetUserName();

    public static String nativeGetUserName() {
        return new ObjectHandler<String>(() -> GetUserName()).execute().get(null);
    }
}
