/*
 * Gson reads one JSON object into these fields by their SerializedName keys, and keys the JSON
 * lacks leave 0, false or null.
 */
package com.jallenia.base.data.bean;

import com.google.gson.annotations.SerializedName;

public class GetGuaGuaBean {

    /**
     * todayComplete : true
     * point : 50
     * index : 1
     * money : 0.5
     * timeSlot : 10
     */

    @SerializedName("todayComplete")
    public boolean todayComplete;
    @SerializedName("point")
    public int point;
    /**
     * The JSON key index lands in fishNum, so a search for an index field in this class finds
     * nothing.
     */
    @SerializedName("index")
    public int fishNum;
    @SerializedName("money")
    public float money;
    @SerializedName("timeSlot")
    public int timeSlot;

    @SerializedName("doublePointSecret")
    public String doublePointSecret;
    @SerializedName("accessDoublePoint")
    public int accessDoublePoint;
    @SerializedName("receivePoint")
    public int receivePoint;
}
