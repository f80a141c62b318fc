/*
 * Holds only the callback interface of the profanity check; it cannot be instantiated because its
 * only constructor is private.
 */
package com.ralnevan.android.social.common;

import com.ralnevan.android.Error;

/**
 * Callback of the profanity check (jp.service.ProfanityApi).
 */
public final class Profanity {

    public interface OnCheckProfanityComplete {
        void onError(Error error);

        /** valid is false when the text holds words the platform refuses. */
        void onSuccess(boolean valid);
    }

    private Profanity() {
    }
}
