/*
 * Gson reads the JSON key access into one int, 0 if missing.
 */
package com.jalrarix.walke.model.bean;

import com.google.gson.annotations.SerializedName;

public class AccessBean {

    /**
     * 双倍积分判定值 0为单 1为双
     */
    @SerializedName("access")
    public int access;
}
