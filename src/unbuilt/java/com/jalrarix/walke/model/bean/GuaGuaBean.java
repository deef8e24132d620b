package com.jalrarix.walke.model.bean;

import f.b.a.a.b_2;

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

    @b_2(name = "todayComplete")
    public boolean todayComplete;
    /**
     * The sample shows remainNumber 2 of totalNumber 2; no bound between them is enforced here.
     */
    @b_2(name = "remainNumber")
    public int remainNumber;
    @b_2(name = "totalNumber")
    public int totalNumber;
    @b_2(name = "timeSlot")
    public int timeSlot;
}
