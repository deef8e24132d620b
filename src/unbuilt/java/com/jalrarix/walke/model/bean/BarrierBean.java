package com.jalrarix.walke.model.bean;

import f.b.a.a.b_2;

public class BarrierBean {

    /**
     * 获得积分
     */
    @b_2(name = "point")
    public int point;
    /**
     * 获得奖励金
     */
    @b_2(name = "money")
    public float money;
    /**
     * 奖励积分是否可以双倍领取
     */
    @b_2(name = "accessDoublePoint")
    public int accessDoublePoint;
    /**
     * 双倍领取秘钥
     */
    @b_2(name = "doublePointSecret")
    public String doublePointSecret;
    /**
     * 领取奖励状态 0 失败 1 成功
     */
    @b_2(name = "status")
    public int status;
    /**
     * 实际奖励积分
     */
    @b_2(name = "receivePoint")
    public int receivePoint;
}
