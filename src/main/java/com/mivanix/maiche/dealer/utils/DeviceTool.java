/*
 * Gathers device identity and network details, and opens the system dialer, call and SMS screens.
 * getPhoneImei tries the telephony device id first. It then tries the hashed Wi-Fi MAC from
 * getMacAddress, and finally a GUID from getNewGuid kept in preferences under PHONEGUID. Because
 * the GUID is stored, later calls return the same value.
 */
package com.mivanix.maiche.dealer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.activity.MaicheDealerApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

/**
 * @ClassName DeviceTool
 * @Description 设备常用工具类
 */
public class DeviceTool {
    private static final String LOG_TAG="DeviceTool ";

    /**
     * 生成一个新的Guid
     * @return String
     */
    public static String getNewGuid(){
        return UUID.randomUUID().toString();
    }

    /**
     * @Description 取手机唯一标识号
     * (GSM手机的 IMEI 和 CDMA手机的 序列号),如果取不到，则取网卡地址，再取不到则从本地生成一个GUID
     */
    public static String getPhoneImei() {
        // A usable telephony id is returned unchanged and unhashed; only the fallbacks below are
        // hashed.
        String strImei = ((TelephonyManager) MaicheDealerApplication.mApp.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        //没有取到IMEI(一般是Pad),则取网卡地址
        if (StringTool.strIsNull(strImei)||"000000000000000".equalsIgnoreCase(strImei)) {
            // getMacAddress already returns an MD5 of the MAC, and the else branch hashes it
            // again, so this fallback yields the MD5 of that MD5.
            strImei=getMacAddress(MaicheDealerApplication.mApp);
            if (StringTool.strIsNull(strImei)) {
                //如果还没有，则取本地存储的UUID
                strImei = PreferenceTool.get(Constants.PHONEGUID,"");
                if (StringTool.strIsNull(strImei)) {
                    //如果本地存储没有UUID,则取一个新值并存储到本地
                    strImei =getNewGuid();
                    try {
                        strImei=StringTool.md5(strImei);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PreferenceTool.put(Constants.PHONEGUID, strImei);
                    PreferenceTool.commit();
                }
            }else{
                try {
                    strImei=StringTool.md5(strImei);
                } catch (Exception e) {
                    Logger.e(LOG_TAG+"getPhoneImei",e.toString());
                    e.printStackTrace();
                }
            }
        }
        return strImei;
    }

    /**
     * @Description 取设备的 block mac/ethnet mac code from wifi engine
     * @return String
     */
    public static synchronized String getMacAddress(Context context) {
        // Returns the MD5 of the MAC, the raw MAC if hashing throws, or whatever blank value Wi-Fi
        // reports. The method is synchronized so concurrent callers do not interleave the Wi-Fi
        // toggling below.
        String address = null;
        // 把当前画面的WIFI服务传入
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // If Wi-Fi is off, it is switched on only long enough to read the MAC and is then switched
        // off again.
        if (!wifiManager.isWifiEnabled()) {
            // 必须先打开，才能获取到MAC地址
            wifiManager.setWifiEnabled(true);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            address = wifiInfo.getMacAddress();
            wifiManager.setWifiEnabled(false);
        } else {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            address = wifiInfo.getMacAddress();
        }
        if (!StringTool.strIsNull(address)) {
            try {
                address = StringTool.md5(address);
            } catch (Exception e) {
                Logger.e(LOG_TAG+"getMacAddress",e.toString());
                e.printStackTrace();
            }
        }
        return address;
    }

    /**
     * @Description 获取手机IP地址
     * @return String
     */
    public static String getPhoneIpAddress() {
        // Every address of every interface is visited without stopping, so the last non-loopback
        // address wins. "0" is returned when none exists or enumeration throws.
        String result = "0";
        try {

            for (Enumeration<?> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration<?> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        result = inetAddress.getHostAddress();
                        if (TextUtils.isEmpty(result)) {
                            result = "0";
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Logger.e(LOG_TAG+"getPhoneIpAddress",ex.toString());
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * @Description 显示拨号界面
     * @return void
     */
    public static void showPhoneDialPanel(Context context,String tellPhoneNum){
        // ACTION_DIAL only pre-fills the number, while callPhone's ACTION_CALL places the call
        // directly.
        Intent callDialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tellPhoneNum));
        context.startActivity(callDialIntent); // 调用系统的拨号界面
    }

    /**
     * @Description 直接调用系统打电话
     */
    public static void callPhone(Context context,String tellPhoneNum){
        Intent callPhoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tellPhoneNum));
        context.startActivity(callPhoneIntent); // 调用系统的拨号服务实现电话拨打功能
    }

    /**
     * @Description 显示短信界面
     * @return void
     */
    public static void showSmsApp(Context context,String tellPhoneNum,String smsBody){
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+tellPhoneNum));
        intent.putExtra("sms_body", smsBody);
        context.startActivity(intent);
    }

    /**
     * @Description 显示拨打电话确认对话框
     * @return void
     */
    public static void phoneDialog(final Context context,final String tellPhoneNum,String message) {

        // Cancel only dismisses the dialog. OK passes tellPhoneNum to callPhone, so confirming
        // places the call with no further prompt.
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(ResourceTool.getString(R.string.center_psw_400_popup_cancel), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(ResourceTool.getString(R.string.center_psw_400_popup_ok), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callPhone(context, tellPhoneNum);
            }
        });
        builder.create().show();
    }
}
