/*
 * Gson fills this bean from one JSON object: each field reads the key named by its SerializedName,
 * and any key the JSON lacks leaves the field at 0, 0.0 or null rather than raising an error.
 */
package com.jallenia.base.data.bean;

import com.google.gson.annotations.SerializedName;

public class GetGoldBean {


    /**
     * timeSlot : 10
     * point : 104
     * money : 0
     * doublePointSecret:123
     * receivePoint:100
     * accessDoublePoint:1
     */

    @SerializedName("timeSlot")
    public int timeSlot;
    @SerializedName("access")
    public int access;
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
