package com.jalrarix.walke.model.bean;

import f.b.a.a.b_2;

/**
 * waitingSeconds is a boxed Integer, unlike the int fields here, so it can be null and needs a
 * check before unboxing.
 */
public class AdParamBean {


    /**
     * adPosition : 1
     * fillSequence : 2,1,3
     * pangolinWeight : 2
     * tencentWeight : 2
     * starWeight : 1
     * pointFrom : 0
     * pointTo : 2000
     */

    @b_2(name = "adPosition")
    public int adposition;
    /**
     * Comma-separated order such as "2,1,3", kept as one unparsed String.
     */
    @b_2(name = "fillSequence")
    public String fillsequence;
    @b_2(name = "pangolinWeight")
    public int pangolinweight;
    @b_2(name = "tencentWeight")
    public int tencentweight;
    @b_2(name = "starWeight")
    public int starweight;
    /**
     * Lower end of a point range; the sample pairs 0 with pointTo 2000.
     */
    @b_2(name = "pointFrom")
    public int pointfrom;
    @b_2(name = "pointTo")
    public int pointto;
    /**
     * 等待时间
     */
    @b_2(name = "waitingSeconds")
    public Integer waitingSeconds;
}
