/*
 * Gson reads the JSON key continuityNumber into one int, 0 when absent.
 */
package com.jallenia.base.data.bean;

import com.google.gson.annotations.SerializedName;

public class StormBean {

    /**
     * continuityNumber : 1
     */

    @SerializedName("continuityNumber")
    public int continuityNumber;
}
