package com.jalrarix.walke.model.bean;

import f.b.a.a.b_2;

public class LuckBean {

    /**
     * remainNumber : 2
     * todayLeftNumber : 10
     * mobileFragment : 0
     * timeSlot : 10
     */

    @b_2(name = "remainNumber")
    public int remainNumber;
    /**
     * Starts at 10, matching the sample, and stays 10 if never assigned.
     */
    @b_2(name = "todayLeftNumber")
    public int todayLeftNumber=10;
    @b_2(name = "mobileFragment")
    public int mobileFragment;
    @b_2(name = "timeSlot")
    public int timeSlot;
}
