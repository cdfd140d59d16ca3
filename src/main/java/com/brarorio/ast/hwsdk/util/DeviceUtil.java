package com.brarorio.ast.hwsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

/**
 * 设备信息工具类
 */
public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    /**
     * 获取本次安装的设备id：第一次调用时生成 UUID 并保存，之后都返回保存的值
     */
    public static synchronized String getDeviceId(Context context) {
        // synchronized keeps two first callers from each saving a different UUID. The id lives in
        // the app's private "sdk_device" file, so clearing app data yields a new id.
        SharedPreferences sp = context.getSharedPreferences("sdk_device", Context.MODE_PRIVATE);
        String deviceId = sp.getString("sdk_device_id", null);
        if (StringUtil.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("sdk_device_id", deviceId);
            // commit writes before returning, so the id is stored before the lock is released and
            // the next caller reads it back.
            editor.commit();
        }
        return deviceId;
    }

    /**
     * 获取谷歌广告id；会阻塞，不能在主线程调用。失败返回 ""
     */
    public static String getGaid(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            LogUtils.e(TAG, "getGaid error", e);
            return "";
        }
    }

    /**
     * 获取 IMEI；没有权限或获取失败返回 ""
     */
    public static String getIMEI(Context context) {
        try {
            // Any exception here, such as a missing permission, ends in "" rather than reaching
            // the caller.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            LogUtils.e(TAG, "getIMEI error", e);
            return "";
        }
    }
}
