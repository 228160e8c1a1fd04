/*
 * Gathers device, app and network details into one shared instance and serializes the identity
 * fields to JSON in getInfo. init must run with a context first; until then the fields stay empty
 * and setImei falls back to a random UUID. The identifier comes from the telephony service, or
 * else from a UUID kept in preferences, so once stored it stays the same across launches.
 */
package com.obleto.jingxiang.instance;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obleto.jingxiang.util.NetTools;
import com.obleto.jingxiang.util.PackageUtils;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.value.ConstsObject;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    private Context context;
    private String imei = "";
    private String model = "";
    private String systemver = "";
    private String dpi = "";
    /**
     * longitude and latitude are never assigned in this class and go out as empty strings.
     */
    private String longitude = "";
    private String latitude = "";
    private String deviceid = "";
    private String operator = "";
    private String versionCode = "";
    private String versionName = "";
    private String netType = "";
    private String channel = "";

    public static DeviceInfo mDeviceInfo;

    public static DeviceInfo getInstance() {
        if (mDeviceInfo == null) {
            mDeviceInfo = new DeviceInfo();
        }
        return mDeviceInfo;
    }

    public void init(Context context) {
        this.context = context;
        setImei();
        model = Build.BRAND + "_" + Build.MODEL;
        systemver = "Android_" + Build.VERSION.RELEASE;
        // Screen size as width*height in pixels, such as 1080*1920.
        dpi = context.getResources().getDisplayMetrics().widthPixels + "*"
                + context.getResources().getDisplayMetrics().heightPixels;
        deviceid = Build.DEVICE;
        operator = getSimOperatorInfo(context);
        versionCode = PackageUtils.getAppVersionCode(context) + "";
        versionName = PackageUtils.getAppVersionName(context);
        netType = NetTools.getNetType(context);
    }

    /**
     * Without a context the UUID is not saved, so it lasts only as long as this instance.
     */
    public void setImei() {
        if (context == null) {
            imei = UUID.randomUUID().toString();
            return;
        }
        try {
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // If getDeviceId throws or returns null or empty, the stored fallback below is used
            // instead.
            imei = phoneMgr.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imei == null || imei.isEmpty()) {
            String tempImei = PreferencesUtils.getString(context, "tempImei");
            // The stored UUID is created on first need and reused on every later call.
            if (tempImei == null) {
                tempImei = UUID.randomUUID().toString();
                PreferencesUtils.putString(context, "tempImei", tempImei);
            }
            imei = tempImei;
        }
    }

    /**
     * Retries setImei when the identifier is empty, then writes the API version and identity
     * fields; version code and name, network type and channel are not included. A JSON error
     * returns an empty string.
     */
    public String getInfo() {
        if (imei == null || imei.isEmpty()) {
            setImei();
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("_v", "A" + ConstsObject.api_version);
            obj.put("_imei", imei);
            obj.put("model", model);
            obj.put("systemver", systemver);
            obj.put("dpi", dpi);
            obj.put("longitude", longitude);
            obj.put("latitude", latitude);
            obj.put("deviceid", deviceid);
            obj.put("operator", operator);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getNetType() {
        return netType;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getImei() {
        return imei;
    }

    /**
     * Maps the SIM operator code to a display name: a few fixed codes get their own names, and
     * null or any other code gets the fallback label.
     */
    public String getSimOperatorInfo(Context context) {
        String ProvidersName = "";
        TelephonyManager phoneMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = phoneMgr.getSimOperator();

        if (IMSI == null) {
            ProvidersName = "未知";

        } else if (IMSI.equals("46000") || IMSI.equals("46002")) {
            ProvidersName = "中国移动";

        } else if (IMSI.equals("46001")) {
            ProvidersName = "中国联通";

        } else if (IMSI.equals("46003")) {
            ProvidersName = "中国电信";
        } else {
            ProvidersName = "未知";
        }

        return ProvidersName;
    }

}
