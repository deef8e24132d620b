/*
 * Gson fills these point and money fields from one JSON object by SerializedName key; it reads the
 * same keys as GetGoldBean except access.
 */
package com.jallenia.base.data.bean;

import com.google.gson.annotations.SerializedName;

public class PointInfo {

    /**
     * timeSlot : 720
     * point : 104
     * money : 0
     * receivePoint:100
     * accessDoublePoint:0
     * doublePointSecret :
     */

    @SerializedName("timeSlot")
    public int timeSlot;
    @SerializedName("point")
    public int point;
    @SerializedName("money")
    public float money;

    @SerializedName("doublePointSecret")
    public String doublePointSecret;
    @SerializedName("accessDoublePoint")
    public int accessDoublePoint;
    @SerializedName("receivePoint")
    public int receivePoint;
}
