/*
 * Carries a numeric code, a text and an optional cause to the SDK's callbacks. The ErrorMap
 * constructors copy the code and description from the map entry. Only the constructor that takes a
 * Throwable sets the cause, and there is no setter for it.
 */
package com.ralnevan.android;

import com.ralnevan.android.utils.ErrorMap;

/**
 * Error handed to the SDK's callbacks: a code (an HTTP status or an ErrorMap code) and a
 * description.
 */
public class Error {
    private int code;
    private String description;
    private Throwable cause;

    /**
     * Leaves code 0 and description null until the setters run.
     */
    public Error() {
    }

    public Error(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public Error(ErrorMap error) {
        this(error.getCode(), error.getDescription());
    }

    public Error(ErrorMap error, Throwable cause) {
        this(error);
        this.cause = cause;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        // Code 404 with "Not Found" gives "404:Not Found", and a null description prints as
        // "null".
        return code + ":" + description;
    }
}
