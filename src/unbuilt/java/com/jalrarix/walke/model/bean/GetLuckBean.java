package com.jalrarix.walke.model.bean;

import f.b.a.a.b_2;

public class GetLuckBean {


    /**
     * index : 1
     * point : 104
     * money : 0
     * mobileFragment：1
     * timeSlot : 10
     * doublePointSecret:111
     * receivePoint:100
     * accessDoublePoint:1
     */

    @b_2(name = "index")
    public int index;
    @b_2(name = "point")
    public int point;
    /**
     * double here, while the other beans hold money as float; converting between them can round
     * the value.
     */
    @b_2(name = "money")
    public double money;
    @b_2(name = "mobileFragment")
    public int mobileFragment;
    @b_2(name = "timeSlot")
    public int timeSlot;

    @b_2(name = "doublePointSecret")
    public String doublePointSecret;
    @b_2(name = "accessDoublePoint")
    public int accessDoublePoint;
    @b_2(name = "receivePoint")
    public int receivePoint;
    /**
     * Separate from mobileFragment above. Both are ints, and the sample shows only mobileFragment.
     */
    @b_2(name = "receiveMobileFragment")
    public int receiveMobileFragment;
}
