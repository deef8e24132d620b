/*
 * Gson target for the clock-in info reply; each field is read by the JSON name given in its
 * @SerializedName.
 */
package com.jallenia.base.data.bean;

import com.google.gson.annotations.SerializedName;

public class ClockInInfoBean {

    @SerializedName("point")
    public long point;

    @SerializedName("currentClockInType")
    public int currentClockInType;

    @SerializedName("isOvertime")
    public int isOvertime;

    @SerializedName("access")
    public int access;

    /**
     * Gson creates the object with the default constructor, so a reply without timeSlot leaves -1
     * here rather than 0.
     */
    @SerializedName("timeSlot")
    public int timeSlot = -1;
}
