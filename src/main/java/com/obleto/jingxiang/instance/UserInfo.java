/*
 * Holds the logged-in user's session in one shared instance: server and chat tokens, role and
 * binding flags, a cache of chat user profiles, the shopping cart and the last location. The token
 * getters and the lazily created collections turn null into an empty value, so callers get no null
 * from them. exitUser resets the session both in memory and in the stored preferences.
 */
package com.obleto.jingxiang.instance;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.obleto.jingxiang.entity.ShoppingCarModel;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.util.PreferencesUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserInfo {

    private String mtoken = "";

    private String rtoken = "";

    private String rUserId = "";

    /**
     * Chat user profiles keyed by string, created empty on first get.
     */
    private HashMap<String, io.rong.imlib.model.UserInfo> rUserMap;

    private AMapLocation amapLocation;

    public static UserInfo mDeviceInfo;

    public static UserInfo getInstance() {
        if (mDeviceInfo == null) {
            mDeviceInfo = new UserInfo();
        }
        return mDeviceInfo;
    }

    private UserModel userModel = null;

    /**
     * Defaults until set: role 1, isCom false and both binding flags 0.
     */
    private String role = "1";

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    private boolean isCom = false;

    public boolean isCom() {
        return isCom;
    }

    public void setCom(boolean isCom) {
        this.isCom = isCom;
    }

    private String isbindweixin = "0";

    public String getIsbindweixin() {
        return isbindweixin;
    }

    public void setIsbindweixin(String isbindweixin) {
        this.isbindweixin = isbindweixin;
    }

    private String isbindali = "0";

    public String getIsbindali() {
        return isbindali;
    }

    public void setIsbindali(String isbindali) {
        this.isbindali = isbindali;
    }

    /**
     * Replaces a null token with the empty string, so request parameters built from it carry no
     * null.
     */
    public String getMtoken() {
        if (mtoken == null)
            mtoken = "";
        return mtoken;
    }

    public void setMtoken(String mtoken) {
        this.mtoken = mtoken;
    }

    public String getRtoken() {
        if (rtoken == null)
            rtoken = "";
        return rtoken;
    }

    public void setRtoken(String rtoken) {
        this.rtoken = rtoken;
    }

    public String getRuserID() {
        if (rUserId == null)
            rUserId = "";
        return rUserId;
    }

    public void setRuserID(String rUserId) {
        this.rUserId = rUserId;
    }

    public HashMap<String, io.rong.imlib.model.UserInfo> getrUserMap() {
        if (rUserMap == null)
            rUserMap = new HashMap<>();
        return rUserMap;
    }

    public void setrUserMap(HashMap<String, io.rong.imlib.model.UserInfo> rUserMap) {
        this.rUserMap = rUserMap;
    }

    /**
     * Loads the model from preferences on first use and caches it; setUserModel changes only the
     * in-memory copy.
     */
    public UserModel getUserModel(Context context) {
        if (userModel == null)
            userModel = PreferencesUtils.getUserModel(context);
        return userModel;
    }

    public void setUserModel(Context context, UserModel userModel) {
        this.userModel = userModel;
    }

    /**
     * Clears the tokens, the cart and the cached model, blanks the three stored preference
     * entries, then logs out of RongIM; a logout failure is printed and does not undo the reset.
     */
    public void exitUser(Context context) {
        setMtoken("");
        setRtoken("");
        if (listShoppingCar != null) {
            listShoppingCar.clear();
        }
        // A new empty model instead of null keeps getUserModel from loading the stored one again.
        setUserModel(context, new UserModel());
        PreferencesUtils.putString(context, PreferencesUtils.mtoken, "");
        PreferencesUtils.putString(context, PreferencesUtils.rtoken, "");
        PreferencesUtils.putString(context, PreferencesUtils.UserInfo, "");
        try {
            RongIM.getInstance().logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily in getListShoppingCar; exitUser clears it only if it exists.
     */
    private List<ShoppingCarModel> listShoppingCar;

    public List<ShoppingCarModel> getListShoppingCar() {
        if (listShoppingCar == null)
            listShoppingCar = new ArrayList<>();
        return listShoppingCar;
    }

    public AMapLocation getAmapLocation() {
        return amapLocation;
    }

    public void setAmapLocation(AMapLocation amapLocation) {
        this.amapLocation = amapLocation;
    }
}
