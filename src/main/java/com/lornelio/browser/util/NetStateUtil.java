/*
 * Classifies the active connection as Wi-Fi, mobile, none or unknown through the connectivity and
 * Wi-Fi services, and stores SSID or subtype name, gateway, DNS servers and mobile generation on
 * the returned enum constant. A separate helper resolves the host of an http or https URL to its
 * IP addresses. longToIp and getNetworkGeneration turn raw DHCP integers and telephony subtype
 * codes into readable values, and the class also holds reporting keys and a log helper.
 */
package com.lornelio.browser.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lornelio.browser.component.BrowserApplicationContext;

import app.common.log.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 获取网络状态  获取网络IP地址  获取网络类型
 */
public class NetStateUtil {

    /**
     * 网络状态相关固定参数（相关key参数）
     */
    public static final String KEY_URL = "url";
    public static final String KEY_WIFI_STATE = "wifiState";// wifi状态
    public static final String KEY_MOBILE_NET_STATE = "mobileNetState";// 移动网络状态
    public static final String KEY_DEFAULT_GATEWAY = "defaultGateway";// 默认访问的网关
    public static final String KEY_ACCESS_POINT = "accessPoint";// 接入点名称
    public static final String KEY_GATEWAY = "gateway";// 默认网关
    public static final String KEY_ANALYSIS_IP = "analysisIP"; // URL对应IP
    public static final String KEY_ANALYSIS_IP_COUNT = "analysisIPCount"; // URL对应IP数量
    public static final String KEY_ADBLOCK = "adblock"; // 广告过滤

    /* 请求网络后通用参数 */
    public static final String KEY_ERROR_MSG = "errorMsg"; // 错误信息
    public static final String KEY_MOBILE_MODEL = "mobileModel"; // 手机型号
    public static final String KEY_OS_VERSION = "osVersion"; // 操作系统版本
    public static final String KEY_VERSION = "version"; // 版本号
    public static final String KEY_WID = "wid";
    public static final String KEY_PID = "pid"; // 产品id
    public static final String KEY_IMMEDIATE = "immediate";
    public static final String KEY_TIME = "time"; // 时间
    public static final String KEY_APP = "app";
    public static final String KEY_PBROWSER_FEED = "pbrowserfeed";
    public static final String KEY_UUID = "uuid"; // 设备号


    /**
     * 网络类型
     */
    public static enum NetworkType {
        /**
         * Each constant overrides toString with a lowercase label, so string concatenation yields
         * "wifi", "mobile", "none" or "unknown" rather than the constant name.
         */
        TYPE_WIFI {
            @Override
            public String toString() {
                return "wifi";
            }
        },
        TYPE_MOBILE {
            @Override
            public String toString() {
                return "mobile";
            }
        },
        TYPE_NONE {
            @Override
            public String toString() {
                return "none";
            }
        },
        TYPE_UNKNOWN {
            @Override
            public String toString() {
                return "unknown";
            }
        };

        /**
         * 接入点
         */
        public String apn = "";

        /**
         * 网关
         */
        public String gateway = "";

        /**
         * 域名服务器
         */
        public String dns = "";

        /**
         * 域名服务器数量
         */
        public int dnsCount = 0;

        /**
         * 网络连接世代.如果不是移动网络则为-1
         */
        public int generation = -1;
    }
    
    /**
     * 获取当前的网络连接类型
     *
     * @return NetWorkType返回网络类型
     */
    public static NetworkType getNetworkType() {
        NetworkInfo networkINfo = null;
        // Enum constants are single shared instances, so the detail fields written below are
        // global state: each call overwrites them, and a constant this call does not refresh keeps
        // values from an earlier call.
        NetworkType ntType = NetworkType.TYPE_UNKNOWN;

        ConnectivityManager cm = (ConnectivityManager) BrowserApplicationContext.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkINfo = cm.getActiveNetworkInfo();
        // No active network yields TYPE_NONE without touching any detail field.
        if (networkINfo == null) {
            ntType = NetworkType.TYPE_NONE;
        } else {
            if (networkINfo.getType() == ConnectivityManager.TYPE_WIFI) {
                ntType = NetworkType.TYPE_WIFI;
                WifiManager wm = (WifiManager) BrowserApplicationContext.instance.getSystemService(Context.WIFI_SERVICE);
                DhcpInfo dhcpInfo = wm.getDhcpInfo();
                // A readable SSID comes back wrapped in double quotes; one leading and one
                // trailing quote are stripped, so "Home" in quotes becomes Home.
                ntType.apn = wm.getConnectionInfo().getSSID();
                if (ntType.apn != null) {
                    if (ntType.apn.startsWith("\"")) {
                        ntType.apn = ntType.apn.substring(1);
                    }
                    if (ntType.apn.endsWith("\"")) {
                        ntType.apn = ntType.apn.substring(0, ntType.apn.length() - 1);
                    }
                }
                // The DHCP addresses are ints, and longToIp turns 0 into an empty string, so an
                // absent gateway or DNS server stays empty.
                ntType.gateway = longToIp(dhcpInfo.gateway);
                String dns1 = longToIp(dhcpInfo.dns1);
                String dns2 = longToIp(dhcpInfo.dns2);
                int dnsCount = 0;
                if (!TextUtils.isEmpty(dns1) || !TextUtils.isEmpty(dns2)) {
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(dns1)) {
                        sb.append(dns1);
                        sb.append(";");
                        dnsCount++;
                    }
                    if (!TextUtils.isEmpty(dns2)) {
                        sb.append(dns2);
                        dnsCount++;

                    }
                    ntType.dns = sb.toString();
                } else {
                    ntType.dns = "";
                }
                ntType.dnsCount = dnsCount;
            } else if (networkINfo != null && networkINfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Only this branch writes generation, so the other constants keep their initial
                // -1. apn holds the telephony subtype name.
                ntType = NetworkType.TYPE_MOBILE;
                ntType.apn = networkINfo.getSubtypeName();
                ntType.generation = getNetworkGeneration(networkINfo.getSubtype());
            } else {
                // Any other transport, such as Ethernet or Bluetooth, maps to TYPE_UNKNOWN, whose
                // detail fields are never written here.
                ntType = NetworkType.TYPE_UNKNOWN;
            }
        }
        return ntType;
    }


    /**
     * Writes the message to the debug log under the tag "#NetState".
     */
    public static void logNetState(String message){
        Logger.d("#NetState", message);
    }


    /**
     * 域名解析后的IP信息
     */
    public static class HostAnalysisResult {

        public String host;
        /**
         * addresses holds one entry per resolved address, addressList joins them with ";" and
         * addressCount is their number. These stay null or 0 when the lookup is skipped or fails.
         */
        public String[] addresses;
        public String addressList;
        public int addressCount;
    }

    /**
     * 获取域名对应IP地址
     *
     * @param urlStr url地址
     * @return 多个地址
     */
    public static HostAnalysisResult analyzeHost(String urlStr) {
        HostAnalysisResult ha = new HostAnalysisResult();
        if (TextUtils.isEmpty(urlStr)) {
            return ha;
        }
        if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
            try {
                int start = urlStr.startsWith("http://") ? 7 : 8;
                int end = urlStr.indexOf("?");
                // The host ends at whichever comes first, the first '?' or the first '/' after the
                // scheme, or at the end of the string if neither exists.
                int end1 = urlStr.indexOf("/", start);
                if (end1 != -1) {
                    if (end == -1 || end1 < end) {
                        end = end1;
                    }
                }
                String hostAddr = end != -1 && end <= urlStr.length() ?
                        urlStr.substring(start, end) : urlStr.substring(start);
                int colon = hostAddr.lastIndexOf(':');
                if (colon != -1 && colon > hostAddr.lastIndexOf(']')) {
                    hostAddr = hostAddr.substring(0, colon);
                }
                // Performs a DNS lookup that can block on the network; an unresolvable host throws
                // UnknownHostException, which is caught below and leaves the result empty.
                InetAddress[] inetAddresses = InetAddress.getAllByName(hostAddr);
                StringBuilder addressList = new StringBuilder();
                ha.addressCount = inetAddresses.length;
                if (inetAddresses != null && inetAddresses.length > 0) {
                    ha.addresses = new String[inetAddresses.length];
                    for (int i = 0; i < inetAddresses.length; i++) {
                        InetAddress inetAddress = inetAddresses[i];
                        String tempAddr = (inetAddress != null)
                                ? inetAddress.getHostAddress() : "";
                        // The separator goes only before the second and later entries, and a null
                        // element is stored as an empty string.
                        if (!TextUtils.isEmpty(addressList)) {
                            addressList.append(";");
                        }
                        addressList.append(tempAddr);
                        ha.addresses[i] = tempAddr;
                    }
                }
                ha.addressList = addressList.toString();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ha;
    }

    /**
     * 将IP的整数形式转换成IP地址形式
     *
     * @param ip ip地址
     * @return IP的整数形式转换成IP地址形式
     */
    public static String longToIp(long ip) {
        if (ip == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer("");
        sb.append(String.valueOf((int) (ip & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 8) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 16) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
        return sb.toString();
    }


    /**
     * 根据TelephonyManager中的常量来分析手机当前的网络是属于 2G，3G还是4G
     *
     * @param networkType TelephonyManager中的常量
     * @return 2,3,4，未知为0
     */
    public static int getNetworkGeneration(int networkType) {
        // Cases group TelephonyManager subtype codes by generation; for example NETWORK_TYPE_HSPAP
        // returns 3 and NETWORK_TYPE_LTE returns 4.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;

            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:

                return 3;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;

            // 未知网络
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            // NETWORK_TYPE_UNKNOWN and any code not listed above return 0.
            default:
                return 0;
        }
    }

}
