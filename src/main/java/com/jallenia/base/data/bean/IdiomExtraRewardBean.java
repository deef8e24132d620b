/*
 * Gson target for the extra-reward status string, which starts empty when the reply omits the
 * field.
 */
package com.jallenia.base.data.bean;

/**
 * 成语额外奖励领取状态：每档一个字符，'1' 为已领取。
 */
public class IdiomExtraRewardBean {
    public String idiomExtraRewardStatus = "";
}
