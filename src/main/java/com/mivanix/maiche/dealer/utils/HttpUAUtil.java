/*
 * Builds a semicolon-separated HTTP user-agent string from device, build, channel, installed-app
 * and network details. getUserAgent appends the fields in a fixed order and calls the three
 * private helpers for the channel, the two install checks and the network type. The install flags
 * use -1 to mean "not checked yet" and are probed once per process. The channel is kept only once
 * a non-empty value is found. The network type lives in Tool.netWorkConnectedType and is
 * re-queried only while that field is -1.
 */
package com.mivanix.maiche.dealer.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.mivanix.maiche.dealer.activity.MaicheDealerApplication;

public class HttpUAUtil {
    /**
     * Stays empty while the meta-data lookup finds no value, so each call retries until a
     * non-empty name is read.
     */
    private static String umChannelName;

    /**
     * Tri-state cache: -1 means unchecked, 1 installed and 0 not installed; after the first
     * getUserAgent call it never changes.
     */
    private static int isInstalledWX = -1;
    private static int isInstallZFB = -1;

    /**
     * 取得http头中UA的信息
     */
    public synchronized static String getUserAgent(Context context) {
        // The result has the shape BRAND;MODEL;RELEASE;HxW;versionCode;imei;channel;flag;flag;net,
        // for example ending in ";1;0;2". Field values are appended as-is with no escaping.
        StringBuffer ua = new StringBuffer();
        ua.append(android.os.Build.BRAND);//手机品牌
        ua.append(";");
        ua.append(android.os.Build.MODEL);//手机型号
        ua.append(";");
        ua.append(android.os.Build.VERSION.RELEASE);//系统版本
        ua.append(";");
        // Height is written before width, for example 1920x1080. The values come from the
        // application singleton, so it must be created before this runs.
        ua.append(""+MaicheDealerApplication.mApp.screenHeight);
        ua.append("x");
        ua.append(""+MaicheDealerApplication.mApp.screenWidth);
        ua.append(";");
        ua.append(Tool.getVersionCode());//客户端版本号
        ua.append(";");
        String imei = DeviceTool.getPhoneImei();
        ua.append(imei);
        ua.append(";");

        // A null or empty channel is written as the literal "unkonw", keeping the field count the
        // same.
        String channel = getUmengChannel(context);
        if(!TextUtils.isEmpty(channel)){
            ua.append(channel);
        }
        else
        {
            ua.append("unkonw");
        }
        ua.append(";");
        if (isInstalledWX==-1) {
            boolean isWX = isAppInstalled(context, "com.tencent.mm");//判断是否安装微信
            if (isWX) {
                isInstalledWX=1;
            }else{
                isInstalledWX=0;
            }
        }
        ua.append(isInstalledWX);
        ua.append(";");

        if (isInstallZFB==-1) {
            boolean isZFB = isAppInstalled(context, "com.eg.android.AlipayGphone");//判断是否安装支付宝
            if (isZFB) {
                isInstallZFB=1;
            }else{
                isInstallZFB=0;
            }
        }
        ua.append(isInstallZFB);
        ua.append(";");

        // This method never resets the field to -1, so once it is set, later network changes are
        // not re-read here.
        if(Tool.netWorkConnectedType==-1)
        {
            getNetWorkConnectedType(context);
        }
        ua.append(Tool.netWorkConnectedType);

        return ua.toString();
    }

    private static String getUmengChannel(Context context) {
        if(TextUtils.isEmpty(umChannelName)){
            try{
                // A missing meta-data bundle makes getString throw a NullPointerException. The
                // catch below logs it and the method returns null, which the caller turns into the
                // fallback text.
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                umChannelName = appInfo.metaData.getString("UMENG_CHANNEL");
            }catch (Exception e)
            {
                Logger.e("getUmengChannel", e.toString());
            }
        }
        return umChannelName;
    }

    /**
     *判断手机是否安装指定包名的应用
     */
    private static boolean isAppInstalled(Context context,String packagename) {
        PackageInfo packageInfo;
        try {
            // Flags 0 is enough because only the presence of the package matters. A
            // NameNotFoundException is the normal "not installed" outcome.
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @Description: 获取网络连接类型
     * */
    private static int getNetWorkConnectedType(Context context) {
        // Mobile maps to 1, Wi-Fi to 2, and any other connected type or no active network maps to
        // 0. If a network is active but not connected, the field is left unchanged, so on a first
        // call it stays -1.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    Tool.netWorkConnectedType = 1;
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    Tool.netWorkConnectedType = 2;
                } else {
                    Tool.netWorkConnectedType = 0;
                }
            }
        } else {
            Tool.netWorkConnectedType = 0;
        }
        return Tool.netWorkConnectedType;
    }
}
