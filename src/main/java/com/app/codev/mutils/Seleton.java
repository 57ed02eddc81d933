package com.app.codev.mutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.codev.mymodel.ConfigObj;
import com.app.codev.mymodel.UserObj;
import com.google.gson.Gson;

/**
 * The process-wide session: the server config (kept in SharedPreferences so it survives a
 * restart), the user and its view balance, and a few screen flags.
 */
public class Seleton {
    private static final String SAVE_CONFIG = "SAVE_CONFIG";
    private static final String SAVE_UID = "SAVE_UID";
    private static Seleton instance;

    private ConfigObj config;
    private String uid = "";
    private String quickID = "";
    private int countIndexFullMain = 0;
    public int VU = 0;
    public boolean isCast = false;
    public boolean isShowReward = false;
    public String cateID = "";

    public static synchronized Seleton getInstance() {
        if (instance == null) instance = new Seleton();
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(MUtils.COMMONPREFS, Context.MODE_PRIVATE);
    }

    /**
     * Applies the version checks of checkTrailer before storing, so every reader sees their
     * result.
     */
    public void setConfig(ConfigObj configObj, Context context) {
        configObj.checkTrailer();
        config = configObj;
        prefs(context).edit().putString(SAVE_CONFIG, new Gson().toJson(configObj)).commit();
    }

    /**
     * Null until a config was stored, in this process or an earlier one.
     */
    public ConfigObj getConfig(Context context) {
        if (config == null && context != null) {
            String json = prefs(context).getString(SAVE_CONFIG, "");
            if (!TextUtils.isEmpty(json)) config = new Gson().fromJson(json, ConfigObj.class);
        }
        return config;
    }

    public boolean isLer() {
        return config != null && config.isLer();
    }

    public void setUser(UserObj user, Context context) {
        uid = user.getUid();
        quickID = user.getQid();
        VU = user.getRs();
        prefs(context).edit().putString(SAVE_UID, uid).commit();
    }

    public String getuid(Context context) {
        if (TextUtils.isEmpty(uid) && context != null) uid = prefs(context).getString(SAVE_UID, "");
        return uid;
    }

    public String getQuickID() {
        return quickID;
    }

    public int getVU() {
        return VU;
    }

    /**
     * Adds the config's number_add_view to the balance and returns the new balance.
     */
    public int IVU() {
        VU += config == null ? 0 : config.getNumber_add_view();
        return VU;
    }

    /**
     * Takes the config's number_decrease_view from the balance and returns the new balance.
     */
    public int DVU() {
        VU -= config == null ? 0 : config.getNumber_decrease_view();
        return VU;
    }

    /**
     * Counts AMain's resumes: 0 on the first and then once every numberAdmodFullCount resumes.
     */
    public int getCountIndexFullMain() {
        int every = config == null ? 0 : config.getNumberAdmodFullCount();
        int index = every > 0 ? countIndexFullMain % every : 0;
        countIndexFullMain++;
        return index;
    }
}
