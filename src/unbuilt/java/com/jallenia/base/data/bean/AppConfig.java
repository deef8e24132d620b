package com.jallenia.base.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.pd0;

/**
 * String fields start as "" while list, array and object fields start as null, so collection
 * fields need a null check before use. Every nested class is Serializable too, because serializing
 * an AppConfig that holds a non-serializable element throws NotSerializableException.
 */
public class AppConfig implements Serializable {

    @pd0("appid")
    public String appid = "";
    //隐私政策
    @pd0("privacyAgreeUrl")
    public String privacyAgreeUrl = "";
    //服务条款
    @pd0("serviceTermUrl")
    public String serviceTermUrl = "";
    //分享链接
    @pd0("shareUrl")
    public String shareUrl = "";

    //是否开启广告
    @pd0("advertising")
    public int advertising;

    @pd0("barrierFragment")
    public int barrierFragment;

    @pd0("receiveMobileFragment")
    public int receiveMobileFragment;


    //走路-签到相关设置
    @pd0("signParams")
    public ArrayList<SignParams> signParams;


    /**
     * Must stay Serializable: it is stored inside the serializable signParams list.
     */
    public static class SignParams implements Serializable {

        //签到天数用于匹配配置奖励金币数
        @pd0("days")
        public int days;

        //对应天数可获得金币数
        @pd0("point")
        public int point;

    }

    //走路-走路闯关挑战预期达成率
    @pd0("challengeRoundParams")
    public ArrayList<ChallengeRoundParams> challengeRoundParams;

    /**
     * 走路闯关预期达成配置
     */
    public static class ChallengeRoundParams implements Serializable {

        @pd0("stepNumber")
        public int stepNumber;//需要走路步数

        @pd0("enterPoint")
        public int enterPoint;//进入需要金币数

        //完成走路后预计获得金币数
        @pd0("completePoint")
        public int completePoint;//完成走路后预计获得金币数
    }
    //走路-走路上限步数
    @pd0("stepNumberLimit")
    public int stepNumberLimit;

    //走路-数据加成倍数
    @pd0("stepNumberTimes")
    public double stepNumberTimes;

    @pd0("randomPointFrom")
    public int randomPointFrom;

    @pd0("randomPointTo")
    public int  randomPointTo;

    //走路-走路闯关奖励上限次数
    @pd0("randomPointLimit")
    public int  randomPointLimit;

    //走路-扣除金币配置
    @pd0("pointReduceParams")
    public  PointReduceParams pointReduceParams;

    //扣除金币配置
    public static class PointReduceParams implements Serializable {

        /**
         * Boxed arrays, so any element can be null, and unboxing a null Double or Long throws
         * NullPointerException.
         */
        @pd0("timesArray")
        public  Double[] timesArray;

        @pd0("pointArray")
        public  Long[]   pointArray;//指几率下获得金币数

    }

    @pd0("h5Sequence")
    public ArrayList<Integer> h5Sequence;

    //成语猜猜猜-猜中词语后随机奖励
    @pd0("idiomExtraRewardParams")
    public ArrayList<IdiomExtraRewardParams> idiomExtraRewardParams;

    //支持随机红包阳光咨询跳转链接 指定页面
    @pd0("indexH5Show")
    public int indexH5Show;

    //支持随机红包阳光咨询跳转链接
    @pd0("indexH5Link")
    public String indexH5Link = "";

    public static class IdiomExtraRewardParams implements Serializable {

        @pd0("successGuessNum")
        public int successGuessNum;//成功猜中成语成语数

        @pd0("rewardPoint")
        public int rewardPoint;//随机奖励金币数
    }

    //成语猜猜猜每日奖励上限
    @pd0("idiomDailyLimit")
    public int idiomDailyLimit = 50;

    @pd0("turntableDrawParams")
    public ArrayList<TurntableDrawParams> turntableDrawParams;

    public static class TurntableDrawParams implements Serializable{

        //项目索引
        @pd0("number")
        public int number;

        @pd0("type")
        public int type;

        //加权比重
        @pd0("weight")
        public double weight;

        //不能获得加权比重(不考虑)
        @pd0("twoWeight")
        public double twoWeight;

    }

    @pd0("withdrawParams")
    public ArrayList<Float> withdrawParams;

    //现金红包预计可以提现金额
    @pd0("redPacketAmt")
    public  String redPacketAmt = "";

    //已读卡ID,逗号分隔
    @pd0("readId")
    public  String readId = "";

    /**
     * Boxed Integer elements may be null; unboxing one throws NullPointerException.
     */
    @pd0("barrierRewardParams")
    public Integer[] barrierRewardParams;


}
