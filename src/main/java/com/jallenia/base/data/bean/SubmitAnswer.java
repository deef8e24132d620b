/*
 * Gson target for an answer result. The description strings default to empty.
 */
package com.jallenia.base.data.bean;

/**
 * 成语答题结果：success 1 为答对，pointInfo 为奖励。
 */
public class SubmitAnswer {
    public int success;
    public String idiomOneDesc = "";
    public String idiomTwoDesc = "";
    public String idiomOneSource = "";
    public String idiomTwoSource = "";
    /**
     * This field has no initializer, so it is null when the reply omits pointInfo.
     */
    public PointInfo pointInfo;
}
