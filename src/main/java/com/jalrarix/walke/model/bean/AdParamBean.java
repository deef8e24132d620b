/*
 * Gson fills these ad settings from one JSON object; the Java field names are all lower case while
 * the SerializedName keys keep camel case, so keys come only from the annotations. waitingSeconds
 * is an Integer and stays null when absent.
 */
package com.jalrarix.walke.model.bean;

import com.google.gson.annotations.SerializedName;

public class AdParamBean {


    /**
     * adPosition : 1
     * fillSequence : 2,1,3
     * pangolinWeight : 2
     * tencentWeight : 2
     * starWeight : 1
     * pointFrom : 0
     * pointTo : 2000
     */

    @SerializedName("adPosition")
    public int adposition;
    /**
     * fillSequence stays one raw string such as "2,1,3", and nothing here splits it.
     */
    @SerializedName("fillSequence")
    public String fillsequence;
    @SerializedName("pangolinWeight")
    public int pangolinweight;
    @SerializedName("tencentWeight")
    public int tencentweight;
    @SerializedName("starWeight")
    public int starweight;
    @SerializedName("pointFrom")
    public int pointfrom;
    @SerializedName("pointTo")
    public int pointto;
    /**
     * 等待时间
     */
    @SerializedName("waitingSeconds")
    public Integer waitingSeconds;
}
