/*
 * SSL socket factory that wraps another factory and limits every socket it creates to TLSv1.1 and
 * TLSv1.2. Each createSocket overload forwards to the delegate and passes the result through
 * enableTls, while cipher suite queries go straight to the delegate. The no-argument constructor
 * builds its delegate from a TLS context with default key managers, trust managers and random
 * source. The other constructor takes a factory the caller built, such as one from a context with
 * a custom trust manager.
 */
package jp.co.galvavik.m777.command;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS1.1/1.2を有効にするためにSSLSocketのプロトコル設定を行うファクトリ。<br/>
 * SSLSocketのsetEnabledProtocolsメソッドを明示的に呼び出すことで、TLSのバージョンを指定する。
 */
public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * TLSプロトコルの配列。
     */
    private final String[] tlsProtocols = { "TLSv1.1", "TLSv1.2" };

    /**
     * SSLソケットを提供するファクトリ。
     */
    private SSLSocketFactory delegate;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        // Null arguments to init select the platform defaults for key material, trust and
        // randomness.
        SSLContext sslc = SSLContext.getInstance("TLS");
        sslc.init(null, null, null);
        delegate = sslc.getSocketFactory();
    }

    /**
     * 指定されたファクトリのソケットにTLS1.1/1.2を設定する。
     * @param delegate SSLソケットを提供するファクトリ
     */
    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Socketに対してプロトコルの設定を行う。すべてのcreateSocketメソッドで使用すること。
     * @param s ソケット
     * @return TLSプロトコルの設定を行った後のSocketオブジェクト
     */
    private Socket enableTls(Socket s) {
        // setEnabledProtocols replaces the enabled list outright, so older protocols are turned
        // off and TLSv1.3 is not enabled even where the platform supports it. A listed protocol
        // the platform lacks makes it throw IllegalArgumentException. Null and non-SSL sockets are
        // returned unchanged.
        if (s != null && s instanceof SSLSocket) {
            ((SSLSocket) s).setEnabledProtocols(tlsProtocols);
        }

        return s;
    }

    // 以下、Socket/SSLSocketを生成し、TLS1.1, TLS1.2を明示的に有効化するメソッド

    @Override
    public Socket createSocket() throws IOException {
        // The socket is still unconnected here, so the protocol list is set before the handshake
        // and applies to it.
        Socket s = delegate.createSocket();
        return enableTls(s);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException,
            UnknownHostException {
        Socket s = delegate.createSocket(host, port);
        return enableTls(s);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost,
                               int localPort) throws IOException, UnknownHostException {
        Socket s = delegate.createSocket(host, port, localHost, localPort);
        return enableTls(s);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket s = delegate.createSocket(host, port);
        return enableTls(s);
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        Socket s = delegate.createSocket(address, port, localAddress, localPort);
        return enableTls(s);
    }

    @Override
    public Socket createSocket(Socket s, String host, int port,
                               boolean autoClose) throws IOException {
        // Layers TLS over an existing socket, and the result gets the same protocol limits.
        Socket sock = delegate.createSocket(s, host, port, autoClose);
        return enableTls(sock);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites are not restricted; the delegate's lists are reported unchanged.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}
