/*
 * Holds values for a top display area, each preset: randomType to 1, point, h5Type,
 * nextBarrierLevel and status to 0, and uniqueNo to an empty string.
 */
package com.jalrarix.walke.model.bean;

import f.b.a.a.b_2;

/**
 * 顶部显示信息model
 */
public class ShowTopInfoBean {
    /**
     * 积分显示方式
     */
    @b_2(name = "randomType")
    public int randomType=1;
    /**
     * 积分
     */
    @b_2(name = "point")
    public long point=0;
    /**
     * 0代表不显示 1代表显示  是否跳转第三方H5页面
     */
    @b_2(name = "h5Type")
    public int h5Type =0;
    @b_2(name = "nextBarrierLevel")
    public int nextBarrierLevel=0;
    /**
     * 签到状态
     */
    @b_2(name = "status")
    public int status=0;
    /**
     * 接入点
     */
    @b_2(name = "uniqueNo")
    public String uniqueNo="";
}
