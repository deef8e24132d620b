package com.jalrarix.walke.model.bean;

import f.b.a.a.b_2;

public class StartDoubleBean {

    /**
     * leftSeconds : 1
     * startDoublePoint : 102
     */

    @b_2(name = "leftSeconds")
    public int leftSeconds;
    /**
     * The sample pairs leftSeconds 1 with startDoublePoint 102.
     */
    @b_2(name = "startDoublePoint")
    public int startDoublePoint;
}
