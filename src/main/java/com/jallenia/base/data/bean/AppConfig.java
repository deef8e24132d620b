/*
 * Holds the app's remote settings as a Gson-mapped bean: each @SerializedName key matches its
 * field, and the nested static classes give the shape of the list and object entries for sign-in
 * rewards, step challenges, point deductions, idiom rewards and weighted draw entries. Every type
 * implements Serializable, so a whole AppConfig, with its lists, arrays and nested objects, can go
 * through Java serialization in one piece.
 */
package com.jallenia.base.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class AppConfig implements Serializable {

    /**
     * String fields start non-null. When Gson builds the object through the no-arg constructor, a
     * reply without the key keeps this initial value, while a key sent as JSON null still
     * overwrites it with null.
     */
    @SerializedName("appid")
    public String appid = "";
    //隐私政策
    @SerializedName("privacyAgreeUrl")
    public String privacyAgreeUrl = "";
    //服务条款
    @SerializedName("serviceTermUrl")
    public String serviceTermUrl = "";
    //分享链接
    @SerializedName("shareUrl")
    public String shareUrl = "";

    //是否开启广告
    @SerializedName("advertising")
    public int advertising;

    /**
     * Primitive fields fall back to 0 (or 0.0 for doubles) when the key is missing, so a zero here
     * cannot be told apart from an absent setting.
     */
    @SerializedName("barrierFragment")
    public int barrierFragment;

    @SerializedName("receiveMobileFragment")
    public int receiveMobileFragment;


    //走路-签到相关设置
    @SerializedName("signParams")
    public ArrayList<SignParams> signParams;


    /**
     * Static nested, so Gson can instantiate each list element without an enclosing AppConfig
     * instance.
     */
    public static class SignParams implements Serializable {

        //签到天数用于匹配配置奖励金币数
        @SerializedName("days")
        public int days;

        //对应天数可获得金币数
        @SerializedName("point")
        public int point;

    }

    //走路-走路闯关挑战预期达成率
    @SerializedName("challengeRoundParams")
    public ArrayList<ChallengeRoundParams> challengeRoundParams;

    /**
     * 走路闯关预期达成配置
     */
    public static class ChallengeRoundParams implements Serializable {

        @SerializedName("stepNumber")
        public int stepNumber;//需要走路步数

        @SerializedName("enterPoint")
        public int enterPoint;//进入需要金币数

        //完成走路后预计获得金币数
        @SerializedName("completePoint")
        public int completePoint;//完成走路后预计获得金币数
    }
    //走路-走路上限步数
    @SerializedName("stepNumberLimit")
    public int stepNumberLimit;

    //走路-数据加成倍数
    @SerializedName("stepNumberTimes")
    public double stepNumberTimes;

    @SerializedName("randomPointFrom")
    public int randomPointFrom;

    @SerializedName("randomPointTo")
    public int  randomPointTo;

    //走路-走路闯关奖励上限次数
    @SerializedName("randomPointLimit")
    public int  randomPointLimit;

    //走路-扣除金币配置
    @SerializedName("pointReduceParams")
    public  PointReduceParams pointReduceParams;

    //扣除金币配置
    public static class PointReduceParams implements Serializable {

        /**
         * Boxed element types let single entries arrive as null; the array itself stays null if
         * the key is absent.
         */
        @SerializedName("timesArray")
        public  Double[] timesArray;

        @SerializedName("pointArray")
        public  Long[]   pointArray;//指几率下获得金币数

    }

    /**
     * Lists and arrays have no initial value, so readers see null, not an empty collection, when
     * the key is missing.
     */
    @SerializedName("h5Sequence")
    public ArrayList<Integer> h5Sequence;

    //成语猜猜猜-猜中词语后随机奖励
    @SerializedName("idiomExtraRewardParams")
    public ArrayList<IdiomExtraRewardParams> idiomExtraRewardParams;

    //支持随机红包阳光咨询跳转链接 指定页面
    @SerializedName("indexH5Show")
    public int indexH5Show;

    //支持随机红包阳光咨询跳转链接
    @SerializedName("indexH5Link")
    public String indexH5Link = "";

    public static class IdiomExtraRewardParams implements Serializable {

        @SerializedName("successGuessNum")
        public int successGuessNum;//成功猜中成语成语数

        @SerializedName("rewardPoint")
        public int rewardPoint;//随机奖励金币数
    }

    //成语猜猜猜每日奖励上限
    @SerializedName("idiomDailyLimit")
    public int idiomDailyLimit = 50;

    @SerializedName("turntableDrawParams")
    public ArrayList<TurntableDrawParams> turntableDrawParams;

    public static class TurntableDrawParams implements Serializable{

        //项目索引
        @SerializedName("number")
        public int number;

        @SerializedName("type")
        public int type;

        //加权比重
        @SerializedName("weight")
        public double weight;

        //不能获得加权比重(不考虑)
        @SerializedName("twoWeight")
        public double twoWeight;

    }

    @SerializedName("withdrawParams")
    public ArrayList<Float> withdrawParams;

    //现金红包预计可以提现金额
    @SerializedName("redPacketAmt")
    public  String redPacketAmt = "";

    //已读卡ID,逗号分隔
    @SerializedName("readId")
    public  String readId = "";

    @SerializedName("barrierRewardParams")
    public Integer[] barrierRewardParams;


}
