/*
 * Plain holder for one puzzle cell; world starts empty until it is set.
 */
package com.jallenia.base.data.bean;

/**
 * 成语格子：是否显示文字、是否为答案格、格中的字。
 */
public class IdiomItemBean {
    public boolean isShowWorld;
    public boolean isAnswer;
    public String world = "";
}
