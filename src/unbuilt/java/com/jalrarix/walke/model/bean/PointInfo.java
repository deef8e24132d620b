package com.jalrarix.walke.model.bean;

import f.b.a.a.b_2;

public class PointInfo {

    /**
     * timeSlot : 720
     * point : 104
     * money : 0
     * receivePoint:100
     * accessDoublePoint:0
     * doublePointSecret :
     */

    @b_2(name = "timeSlot")
    public int timeSlot;
    @b_2(name = "point")
    public int point;
    @b_2(name = "money")
    public float money;

    @b_2(name = "doublePointSecret")
    public String doublePointSecret;
    @b_2(name = "accessDoublePoint")
    public int accessDoublePoint;
    /**
     * In the sample, point is 104 and receivePoint is 100, so keep the two separate.
     */
    @b_2(name = "receivePoint")
    public int receivePoint;
}
