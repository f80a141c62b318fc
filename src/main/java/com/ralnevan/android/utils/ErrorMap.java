/*
 * Pairs each SDK error with a numeric code and an English description. Codes are not unique:
 * BAD_REQUEST and COMMON_APIMETHOD_INVALID_ARGUMENT both use 400, so a code alone cannot identify
 * the constant. Codes from 10001 up are not HTTP statuses.
 */
package com.ralnevan.android.utils;

/**
 * The SDK's own error codes with their descriptions.
 */
public enum ErrorMap {
    BAD_REQUEST(400, "Bad request"),
    COMMON_APIMETHOD_INVALID_ARGUMENT(400, "Invalid argument"),
    SERVER_ERROR(500, "Server error"),
    SERVER_UNEXPECTED_RESPONSE(502, "Unexpected response from the server"),
    RALNEVAN_NOT_INITIALIZED(10001, "Ralnevan is not initialized"),
    NETWORK_UNAVAILABLE(10002, "Network Unavailable"),
    INVALID_DATA(10003, "Invalid data");

    private final int code;
    private final String description;

    ErrorMap(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
