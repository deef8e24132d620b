/*
 * Holds app-wide settings as public fields, each with a b_2 annotation whose name equals the field
 * name. Scalar switches and limits sit at the top level, while rule lists use four nested classes.
 * The class and every nested class implement Serializable. The field types are primitives, String,
 * boxed numbers, arrays, and ArrayLists of these or of the nested classes, so a whole instance can
 * go through Java serialization.
 */
package com.jalrarix.walke.model.bean;

import f.b.a.a.b_2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 全局配置
 */
public class AppConfig implements Serializable {

    @b_2(name = "receiveMobileFragment")
    public int receiveMobileFragment;
    /**
     * advertising is a plain int, and like the other switches it reads 0 until something sets it.
     */
    @b_2(name = "advertising")
    public int advertising;

    /**
     * 0 关闭 1 打开
     * 破局闯关
     */
    @b_2(name = "barrierFragment")
    public int barrierFragment;


    /**
     * 跳转第三方h5页面
     * 0 关闭 1 打开
     */
    @b_2(name = "indexH5Show")
    public int indexH5Show;

    /**
     * 随机积分新增上限  [10000]
     */
    @b_2(name = "randomPointLimit")
    public int randomPointLimit;

    /**
     * randomPointFrom and randomPointTo are stored separately, and nothing here checks that From
     * is not above To.
     */
    @b_2(name = "randomPointFrom")
    public int randomPointFrom;

    @b_2(name = "randomPointTo")
    public int randomPointTo;

    /**
     * 积分扣除规则
     */
    @b_2(name = "pointReduceParams")
    public PointReduceParams pointReduceParams;

    /**
     * 闯关规则
     */
    @b_2(name = "challengeRoundParams")
    public ArrayList<ChallengeRoundParams> challengeRoundParams;

    /**
     * 签到规则
     */
    @b_2(name = "signParams")
    public ArrayList<SignParams> signParams;

    /**
     * 破局闯关条件 (系统只能设置一个，最大破局关卡) 当用户走完此关后再获取奖励
     */
    @b_2(name = "barrierRewardParams")
    public Integer[] barrierRewardParams;

    /**
     * 抽奖规则（若抽中实物奖励，积分返回，以下为倍数范围）
     */
    @b_2(name = "turntableDrawParams")
    public ArrayList<TurntableDrawParams> turntableDrawParams;

    /**
     * 步数抵扣条件（若走完此步数之后，计步数据不会更新）
     */
    @b_2(name = "stepNumberLimit")
    public int stepNumberLimit;

    /**
     * 步数对应积分比例 100步：1积分
     */
    @b_2(name = "stepNumberTimes")
    public double stepNumberTimes;

    /**
     * 【单位 元】： # 微信提现规则
     */
    @b_2(name = "withdrawParams")
    public ArrayList<Float> withdrawParams;
    /**
     * 应用隐私协议
     */
    @b_2(name = "privacyAgreeUrl")
    public String privacyAgreeUrl ="";
    /**
     * 服务条款
     */
    @b_2(name = "serviceTermUrl")
    public String serviceTermUrl ="";
    /**
     * string - 分享域名
     */
    @b_2(name = "shareUrl")
    public String shareUrl ="";
    /**
     * 小程序id
     */
    @b_2(name = "appid")
    public String appid ="";
    /**
     * 第三方h5跳转地址
     */
    @b_2(name = "indexH5Link")
    public String indexH5Link ="";
    /**
     * redPacketAmt is a String, not a number, and like the other strings above it starts empty
     * rather than null.
     */
    @b_2(name = "redPacketAmt")
    public String redPacketAmt ="";

    /**
     * The two arrays are independent fields: nothing here ties a timesArray entry to a pointArray
     * entry by index or checks that their lengths match.
     */
    public static class PointReduceParams implements Serializable {
        /**
         * 积分值
         */
        @b_2(name = "pointArray")
        public Long[] pointArray;

        /**
         * 积分值的分享系数
         */
        @b_2(name = "timesArray")
        public Double[] timesArray;
    }

    /**
     * Each entry holds one challenge round as three ints, with nothing checked between them.
     */
    public static class ChallengeRoundParams implements Serializable {
        @b_2(name = "completePoint")
        public int completePoint;
        @b_2(name = "stepNumber")
        public int stepNumber;
        @b_2(name = "enterPoint")
        public int enterPoint;
    }

    /**
     * Each sign-in rule pairs a days count with a point value, and the list keeps the order in
     * which its entries were given.
     */
    public static class SignParams implements Serializable {
        @b_2(name = "point")
        public int point;
        @b_2(name = "days")
        public int days;
    }

    /**
     * type starts at 0, the first value listed below, so an entry whose type is never set counts
     * as that case; weight and twoWeight are separate doubles.
     */
    public static class TurntableDrawParams implements Serializable {

        /**
         *  0 保底奖励 随机积分 2, 100
         *  1 实物 10元 5000000
         *
         *  2 瑞幸
         *  3 绝味
         *  4 酸奶
         *  5 宠爱星
         *  6 爱奇艺
         *  7 优酸儿
         */
        @b_2(name = "type")
        public int type=0;
        /**
         * 倍数
         */
        @b_2(name = "number")
        public int number;
        /**
         *  权重
         */
        @b_2(name = "twoWeight")
        public double twoWeight;
        /**
         * 权重
         */
        @b_2(name = "weight")
        public double weight;
    }

}
