package com.jallenia.base.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Status codes 1 and 3 are both listed as incomplete, so compare against the exact code, not a
 * range.
 */
public class EarnGoldBean {


    /**
     * status 0 未到领取时间
     * status 1 未完成
     * status 2 未领取
     * status 3 未完成
     * status 4 已领取
     * status 12 已完成
     */
    /**
     * continuityDays
     */
    @SerializedName("continuityDays")
    public int continuityDays;
    /**
     * doubleSigned
     */
    @SerializedName("doubleSigned")
    public int doubleSigned;
    /**
     * signed
     */
    @SerializedName("signed")
    public int signed;
    /**
     * doubleSignedSecret
     */
    @SerializedName("doubleSignedSecret")
    public String doubleSignedSecret;
    /**
     * 积分
     */
    @SerializedName("point")
    public long point;
    /**
     * 奖励金
     */
    @SerializedName("money")
    public float money;

    /**
     * 运动打卡任务列表
     */
    @SerializedName("sportsClockInList")
    public List<SportsClockInList> sportsClockInList;

    /**
     * 积分每日任务列表
     */
    @SerializedName("pointDailyTaskList")
    public List<PointDailyTaskList> pointDailyTaskList;

    /**
     * 新人任务
     * 0 未完成 1 待领取 -1 已领取
     */
    @SerializedName("newbieTaskList")
    public List<NewbieTaskList> newbieTaskList;


    public static class SportsClockInList{
        /**
         * 积分
         */
        @SerializedName("point")
        public int point;
        /**
         * 时间段
         */
        @SerializedName("timeSlot")
        public int timeSlot;
        /**
         * 完成进度
         */
        @SerializedName("completeNumber")
        public int completeNumber;
        /**
         * 类型
         */
        @SerializedName("type")
        public int type;
        @SerializedName("status")
        public int status;
        /**
         * intervalSeconds
         */
        @SerializedName("intervalSeconds")
        public int intervalSeconds;
        /**
         * total
         */
        @SerializedName("total")
        public int total;

        /**
         * Carries no annotation, unlike the fields above, and starts as the empty string.
         */
        public String id="";
    }


    public static class PointDailyTaskList{
        /**
         * 积分
         */
        @SerializedName("point")
        public int point;
        /**
         * 时间段
         */
        @SerializedName("timeSlot")
        public int timeSlot;
        /**
         * 完成进度
         */
        @SerializedName("completeNumber")
        public int completeNumber;
        /**
         * 类型 1 连续任务  2 转盘任务 3 积分任务   4红包任务
         */
        @SerializedName("type")
        public int type;
        /**
         * Carries no annotation, unlike the other fields and AccessBean.access, so it stays 0
         * unless code assigns it.
         */
        public int access;
        /**
         * total
         */
        @SerializedName("total")
        public int total;
        @SerializedName("limitPointFrom")
        public int limitPointFrom;

        /**
         * Carries no annotation and starts as the empty string.
         */
        public String id="";
    }

    public static class NewbieTaskList{
        /**
         * 积分
         */
        @SerializedName("point")
        public int point;
        /**
         * Per the newbieTaskList doc, 0 means not done, 1 ready to claim and -1 claimed. Don't read it as a
         * true/false flag.
         */
        @SerializedName("isComplete")
        public int isComplete;
        /**
         * 类型
         */
        @SerializedName("type")
        public int type;

        /**
         * Carries no annotation and starts as the empty string.
         */
        public String id="";
    }
}
