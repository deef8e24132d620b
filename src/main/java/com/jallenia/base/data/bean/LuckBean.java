/*
 * Gson fills these counters from one JSON object by key.
 */
package com.jallenia.base.data.bean;

import com.google.gson.annotations.SerializedName;

public class LuckBean {

    /**
     * remainNumber : 2
     * todayLeftNumber : 10
     * mobileFragment : 0
     * timeSlot : 10
     */

    @SerializedName("remainNumber")
    public int remainNumber;
    /**
     * Starts at 10, and Gson runs the implicit no-argument constructor, so it keeps that 10 when
     * the JSON has no todayLeftNumber key.
     */
    @SerializedName("todayLeftNumber")
    public int todayLeftNumber=10;
    @SerializedName("mobileFragment")
    public int mobileFragment;
    @SerializedName("timeSlot")
    public int timeSlot;
}
