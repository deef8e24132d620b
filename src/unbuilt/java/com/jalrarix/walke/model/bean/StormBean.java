package com.jalrarix.walke.model.bean;

import f.b.a.a.b_2;

/**
 * Holds a single counter; the sample value is 1.
 */
public class StormBean {

    /**
     * continuityNumber : 1
     */

    @b_2(name = "continuityNumber")
    public int continuityNumber;
}
