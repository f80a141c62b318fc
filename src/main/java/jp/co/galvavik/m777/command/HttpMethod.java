/*
 * Maps GET and POST to their HTTP method names, which toString returns.
 */
package jp.co.galvavik.m777.command;

/**
 * HTTPメソッドの種類。<br>
 */
public enum HttpMethod {
    GET("GET"),
    POST("POST"),
    ;

    private final String mMethodType;

    HttpMethod(String type) {
        mMethodType = type;
    }

    @Override
    public String toString() {
        return mMethodType;
    }
}
