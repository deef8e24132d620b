/*
 * Gson reads the JSON key gameCounts into one int, 0 when missing.
 */
package com.jalrarix.walke.model.bean;

import com.google.gson.annotations.SerializedName;

public class TuiaGameCountBean {


    /**
     * gameCounts : 1
     */

    @SerializedName("gameCounts")
    public int gameCounts;
}
