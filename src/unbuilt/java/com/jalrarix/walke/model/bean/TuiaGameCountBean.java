package com.jalrarix.walke.model.bean;

import f.b.a.a.b_2;

/**
 * Holds one count; the sample value of gameCounts is 1.
 */
public class TuiaGameCountBean {


    /**
     * gameCounts : 1
     */

    @b_2(name = "gameCounts")
    public int gameCounts;
}
