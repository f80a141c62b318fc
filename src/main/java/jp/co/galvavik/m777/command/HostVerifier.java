/*
 * Accepts a TLS hostname only when it exactly equals the owning holder's host string, using
 * case-sensitive String.equals, and logs every check with its result.
 */
package jp.co.galvavik.m777.command;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import jp.co.galvavik.m777.util.M777Log;

class HostVerifier implements HostnameVerifier {
  final ClientHolder holder;

  HostVerifier (ClientHolder holder) {
    this.holder = holder;
  }

  @Override
  public boolean verify(final String hostname, SSLSession session) {
    boolean result = true;

    if (!holder.host.equals(hostname)) {
      result = false;
    }
    M777Log.logInfo("M7ClientHolder#HostnameVerifier hostname:" + hostname + ", session:"
            + session + ", verify result:" + result);
    return result;
  }
}
