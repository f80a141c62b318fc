/*
 * An immutable pair of a host name and a TLS mode number, read back through the two getters.
 * Nothing checks that the mode is one of the listed values.
 */
package jp.co.galvavik.m777.command;

/**
 * A host the HTTP client pool serves and how its TLS is set up: mode -1 leaves the client as it is,
 * 0 uses TLS1.1/1.2 with the device's trust, 3 trusts a self-signed certificate outside release.
 */
public class HostConfig {
    private final String host;
    private final int mode;

    /** The third argument (always true at the callers) is not read. */
    public HostConfig(String host, int mode, boolean enabled) {
        this.host = host;
        this.mode = mode;
    }

    public String getHost() {
        return host;
    }

    public int getMode() {
        return mode;
    }
}
