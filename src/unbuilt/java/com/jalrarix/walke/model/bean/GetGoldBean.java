package com.jalrarix.walke.model.bean;

import f.b.a.a.b_2;

public class GetGoldBean {


    /**
     * timeSlot : 10
     * point : 104
     * money : 0
     * doublePointSecret:123
     * receivePoint:100
     * accessDoublePoint:1
     */

    @b_2(name = "timeSlot")
    public int timeSlot;
    @b_2(name = "access")
    public int access;
    @b_2(name = "point")
    public int point;
    @b_2(name = "money")
    public float money;

    @b_2(name = "doublePointSecret")
    public String doublePointSecret;
    @b_2(name = "accessDoublePoint")
    public int accessDoublePoint;
    /**
     * In the sample, point is 104 and receivePoint is 100, so the two fields are not
     * interchangeable.
     */
    @b_2(name = "receivePoint")
    public int receivePoint;
}
