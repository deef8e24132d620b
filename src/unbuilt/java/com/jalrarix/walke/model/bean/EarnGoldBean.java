package com.jalrarix.walke.model.bean;

import f.b.a.a.b_2;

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
    @b_2(name = "continuityDays")
    public int continuityDays;
    /**
     * doubleSigned
     */
    @b_2(name = "doubleSigned")
    public int doubleSigned;
    /**
     * signed
     */
    @b_2(name = "signed")
    public int signed;
    /**
     * doubleSignedSecret
     */
    @b_2(name = "doubleSignedSecret")
    public String doubleSignedSecret;
    /**
     * 积分
     */
    @b_2(name = "point")
    public long point;
    /**
     * 奖励金
     */
    @b_2(name = "money")
    public float money;

    /**
     * 运动打卡任务列表
     */
    @b_2(name = "sportsClockInList")
    public List<SportsClockInList> sportsClockInList;

    /**
     * 积分每日任务列表
     */
    @b_2(name = "pointDailyTaskList")
    public List<PointDailyTaskList> pointDailyTaskList;

    /**
     * 新人任务
     * 0已完成 1 未完成
     */
    @b_2(name = "newbieTaskList")
    public List<NewbieTaskList> newbieTaskList;


    public static class SportsClockInList{
        /**
         * 积分
         */
        @b_2(name = "point")
        public int point;
        /**
         * 时间段
         */
        @b_2(name = "timeSlot")
        public int timeSlot;
        /**
         * 完成进度
         */
        @b_2(name = "completeNumber")
        public int completeNumber;
        /**
         * 类型
         */
        @b_2(name = "type")
        public int type;
        @b_2(name = "status")
        public int status;
        /**
         * intervalSeconds
         */
        @b_2(name = "intervalSeconds")
        public int intervalSeconds;
        /**
         * total
         */
        @b_2(name = "total")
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
        @b_2(name = "point")
        public int point;
        /**
         * 时间段
         */
        @b_2(name = "timeSlot")
        public int timeSlot;
        /**
         * 完成进度
         */
        @b_2(name = "completeNumber")
        public int completeNumber;
        /**
         * 类型 1 连续任务  2 转盘任务 3 积分任务   4红包任务
         */
        @b_2(name = "type")
        public int type;
        /**
         * Carries no annotation, unlike the other fields and AccessBean.access, so it stays 0
         * unless code assigns it.
         */
        public int access;
        /**
         * total
         */
        @b_2(name = "total")
        public int total;
        @b_2(name = "limitPointFrom")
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
        @b_2(name = "point")
        public int point;
        /**
         * Per the newbieTaskList doc, 0 means completed and 1 incomplete. Don't read it as a
         * true/false flag.
         */
        @b_2(name = "isComplete")
        public int isComplete;
        /**
         * 类型
         */
        @b_2(name = "type")
        public int type;

        /**
         * Carries no annotation and starts as the empty string.
         */
        public String id="";
    }
}
