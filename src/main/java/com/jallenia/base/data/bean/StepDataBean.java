/*
 * Gson target for one day's step count, with curDate starting empty.
 */
package com.jallenia.base.data.bean;

/**
 * 某一天的步数。
 */
public class StepDataBean {
    public String curDate = "";
    public int steps;
}
