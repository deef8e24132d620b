package com.jallenia.base.data.bean;

/**
 * 首页悬浮金币：randomType 1 金币、2 风暴、3 H5；status 1 为已点击。
 */
public class RandomDataBean {
    public int status;
    public Integer point;
    public int randomType;
    public int h5Type;
}
