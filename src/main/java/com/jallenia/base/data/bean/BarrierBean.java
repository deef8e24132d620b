/*
 * Holds a reward-claim response mapped by Gson through each field's serialized name: points and
 * money earned, whether the points may be doubled and the secret for that, the claim status, and
 * the points actually credited.
 */
package com.jallenia.base.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Fields are public and have no checks, so point and receivePoint can hold different values.
 */
public class BarrierBean {

    /**
     * 获得积分
     */
    @SerializedName("point")
    public int point;
    /**
     * 获得奖励金
     */
    @SerializedName("money")
    public float money;
    /**
     * 奖励积分是否可以双倍领取
     */
    @SerializedName("accessDoublePoint")
    public int accessDoublePoint;
    /**
     * 双倍领取秘钥
     */
    @SerializedName("doublePointSecret")
    public String doublePointSecret;
    /**
     * 领取奖励状态 0 失败 1 成功
     */
    @SerializedName("status")
    public int status;
    /**
     * 实际奖励积分
     */
    @SerializedName("receivePoint")
    public int receivePoint;
}
