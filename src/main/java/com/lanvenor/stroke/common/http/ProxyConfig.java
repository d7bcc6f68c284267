package com.lanvenor.stroke.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.os.Build;

/**
 * Looks up the HTTP proxy configured on the device, which HTTPHelper retries through after a
 * direct connect failure or timeout.
 */
public class ProxyConfig {

    /**
     * Host and port of an HTTP proxy.
     */
    public static class ProxyAddress {

        private final String host;

        private final int port;

        public ProxyAddress(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        @Override
        public String toString() {
            return host + ":" + port;
        }
    }

    /**
     * Returns the default proxy of the active network (API 23+), or else the one in the
     * http.proxyHost/http.proxyPort system properties, which Android keeps in step with it. Returns
     * null when there is none or the lookup fails, so the caller skips the proxy attempt.
     */
    public static ProxyAddress getProxy(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && null != context) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                ProxyInfo info = null == cm ? null : cm.getDefaultProxy();
                if (null != info) {
                    return toAddress(info.getHost(), info.getPort());
                }
            }
            final String host = System.getProperty("http.proxyHost");
            final String port = System.getProperty("http.proxyPort");
            return toAddress(host, null == port || port.isEmpty() ? 80 : Integer.parseInt(port.trim()));
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static ProxyAddress toAddress(String host, int port) {
        if (null == host || host.isEmpty() || port <= 0 || port > 65535) {
            return null;
        }
        return new ProxyAddress(host, port);
    }
}
