package com.jalrarix.walke.model.bean;

import f.b.a.a.b_2;

public class GetGuaGuaBean {

    /**
     * todayComplete : true
     * point : 50
     * index : 1
     * money : 0.5
     * timeSlot : 10
     */

    @b_2(name = "todayComplete")
    public boolean todayComplete;
    @b_2(name = "point")
    public int point;
    /**
     * The field name fishNum does not match the annotated name "index"; search for "index" when
     * tracing this value.
     */
    @b_2(name = "index")
    public int fishNum;
    @b_2(name = "money")
    public float money;
    @b_2(name = "timeSlot")
    public int timeSlot;

    @b_2(name = "doublePointSecret")
    public String doublePointSecret;
    @b_2(name = "accessDoublePoint")
    public int accessDoublePoint;
    @b_2(name = "receivePoint")
    public int receivePoint;
}
