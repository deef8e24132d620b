/*
 * Gson reads three int statuses, for yesterday, today and tomorrow, from JSON keys of the same
 * names, and a missing key reads 0.
 */
package com.jallenia.base.data.bean;

import com.google.gson.annotations.SerializedName;

public class RaceBean {

    /**
     * todayStatus : 0
     * yesterdayStatus : 2
     * tomorrowStatus:1
     */

    @SerializedName("todayStatus")
    public int todayStatus;
    @SerializedName("yesterdayStatus")
    public int yesterdayStatus;
    @SerializedName("tomorrowStatus")
    public int tomorrowStatus;
}
