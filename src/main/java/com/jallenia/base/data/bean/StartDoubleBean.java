/*
 * Gson fills leftSeconds and startDoublePoint from JSON keys of the same names, each 0 when its
 * key is absent.
 */
package com.jallenia.base.data.bean;

import com.google.gson.annotations.SerializedName;

public class StartDoubleBean {

    /**
     * leftSeconds : 1
     * startDoublePoint : 102
     */

    @SerializedName("leftSeconds")
    public int leftSeconds;
    @SerializedName("startDoublePoint")
    public int startDoublePoint;
}
