/*
 * Gathers facts about the device when it is constructed, so that they can be sent with account
 * requests. These are the device identifiers from DeviceIdUtil, the maker, brand and model from
 * Build, the SDK level, a network description, the app version code and the IP address. The
 * constructor needs AccountSdk to already hold an application context. Nothing here sets devid,
 * sysv or channel, so they stay null unless a caller assigns them.
 */
package com.bc.account.datalayer.model;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.annotation.JSONField;
import com.bc.account.AccountSdk;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;

import device.m1.DeviceIdUtil;
import lib.device.info.NetworkUtil;

/**
 * @Description: 设备信息
 */

public class DeviceInfo implements JSONBean {
    @JSONField(name = "devid")
    public String devid;

    @JSONField(name = "IMEIs")//设备IMEI列表
    public String imeis;

    @JSONField(name = "mfr")//厂商
    public String mfr;

    @JSONField(name = "brand")//品牌
    public String brand;

    @JSONField(name = "model")//型号
    public String model;

    @JSONField(name = "osv")//终端操作系统主版本号
    public String osv;

    @JSONField(name = "sysv")
    public String sysv;

    @JSONField(name = "m1")
    public String m1;

    @JSONField(name = "netype")//网络接入类型
    public String netype;

    @JSONField(name = "appv")//产品版本号
    public String appv;

    @JSONField(name = "ip")
    public String ip;

    @JSONField(name = "channel")
    public String channel;

    public DeviceInfo() {
        Context context = AccountSdk.getInstance().getApplicationContext();
        this.imeis = DeviceIdUtil.getImei(context);
        this.mfr = android.os.Build.MANUFACTURER;
        this.brand = android.os.Build.BRAND;
        this.model = android.os.Build.MODEL;
        // The SDK level is stored as text; for example, API level 28 becomes "28".
        this.osv = Build.VERSION.SDK_INT + "";
        this.m1 = DeviceIdUtil.getM1(context);
        NetworkUtil.NetworkInfo ni = NetworkUtil.getNetworkInfo(context);
        // Three parts joined by commas in a fixed order: type, operator, subtype.
        netype = ni.type + "," + ni.operator + "," + ni.subtype;
        appv = String.valueOf(AppUtils.getAppVersionCode());
        // Passing true asks the utility for an IPv4 address.
        ip = NetworkUtils.getIPAddress(true);
    }
}
