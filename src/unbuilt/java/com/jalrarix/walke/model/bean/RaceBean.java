package com.jalrarix.walke.model.bean;

import f.b.a.a.b_2;

public class RaceBean {

    /**
     * todayStatus : 0
     * yesterdayStatus : 2
     * tomorrowStatus:1
     */

    @b_2(name = "todayStatus")
    public int todayStatus;
    /**
     * Three independent status codes; the sample shows 0, 2 and 1.
     */
    @b_2(name = "yesterdayStatus")
    public int yesterdayStatus;
    @b_2(name = "tomorrowStatus")
    public int tomorrowStatus;
}
