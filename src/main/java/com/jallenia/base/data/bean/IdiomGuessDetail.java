/*
 * Gson target for one idiom puzzle. The string fields start empty, but option has no initializer
 * and stays null if the reply lacks it.
 */
package com.jallenia.base.data.bean;

import java.util.List;

/**
 * 一道成语题：两个成语在各自的答案位置交叉，option 为四个备选字。
 */
public class IdiomGuessDetail {
    public int id;
    public String idiomOne = "";
    public String idiomTwo = "";
    public int idiomOneAnswerPosition;
    public int idiomTwoAnswerPosition;
    public List<String> option;
}
