/*
 * Gson fills these fields from one JSON object by their SerializedName keys, and missing keys
 * leave 0, 0.0 or null.
 */
package com.jallenia.base.data.bean;

import com.google.gson.annotations.SerializedName;

public class GetLuckBean {


    /**
     * index : 1
     * point : 104
     * money : 0
     * mobileFragment：1
     * timeSlot : 10
     * doublePointSecret:111
     * receivePoint:100
     * accessDoublePoint:1
     */

    @SerializedName("index")
    public int index;
    @SerializedName("point")
    public int point;
    /**
     * money is a double here, unlike the float money fields in the other beans of this package.
     */
    @SerializedName("money")
    public double money;
    @SerializedName("mobileFragment")
    public int mobileFragment;
    @SerializedName("timeSlot")
    public int timeSlot;

    @SerializedName("doublePointSecret")
    public String doublePointSecret;
    @SerializedName("accessDoublePoint")
    public int accessDoublePoint;
    @SerializedName("receivePoint")
    public int receivePoint;
    /**
     * receiveMobileFragment has no line in the example comment above, and it reads 0 when its key
     * is absent.
     */
    @SerializedName("receiveMobileFragment")
    public int receiveMobileFragment;
}
