/*
 * Gson fills these counts from one JSON object by SerializedName key; a missing todayComplete
 * reads false and a missing count reads 0.
 */
package com.jallenia.base.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 刮刮卡
 */
public class GuaGuaBean {

    /**
     * todayComplete : true
     * remainNumber : 2
     * totalNumber : 2
     * timeSlot : 10
     */

    @SerializedName("todayComplete")
    public boolean todayComplete;
    @SerializedName("remainNumber")
    public int remainNumber;
    @SerializedName("totalNumber")
    public int totalNumber;
    @SerializedName("timeSlot")
    public int timeSlot;
}
