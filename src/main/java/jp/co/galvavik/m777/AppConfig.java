/*
 * Lets each title supply its application id and separate sandbox and production consumer key
 * pairs. Implementations must provide all five getters, and getHost alone has a default.
 */
package jp.co.galvavik.m777;

/**
 * Per-title platform keys and host, supplied by the title's StartActivity through
 * createAppConfig().
 */
public interface AppConfig {

    String getConsumerApplicationId();

    String getSandboxConsumerKey();

    String getSandboxConsumerSecret();

    String getProductConsumerKey();

    String getProductConsumerSecret();

    /**
     * The title's fixed game host; empty when the title names none and the host comes from host
     * selection or the domain config.
     */
    default String getHost() {
        return "";
    }
}
