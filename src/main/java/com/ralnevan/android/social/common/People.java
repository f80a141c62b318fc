/*
 * Holds only the two result callbacks of the people lookups; the private constructor keeps the
 * class from being instantiated.
 */
package com.ralnevan.android.social.common;

import com.ralnevan.android.Error;
import com.ralnevan.android.social.PagingResult;
import com.ralnevan.android.social.User;

import java.util.ArrayList;

/**
 * Callbacks of the people lookups (jp.service.PeopleApi).
 */
public final class People {

    public interface OnGetUserComplete {
        void onError(Error error);

        void onSuccess(User user);
    }

    public interface OnGetUsersComplete {
        void onError(Error error);

        /**
         * paging holds the total, the start index and the page size of the returned list.
         */
        void onSuccess(ArrayList<User> users, PagingResult paging);
    }

    private People() {
    }
}
