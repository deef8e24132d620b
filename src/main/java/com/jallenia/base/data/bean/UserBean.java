/*
 * Gson fills this account bean from one JSON object by SerializedName key; the int flags stay 0
 * and the strings stay null when their keys are missing.
 */
package com.jallenia.base.data.bean;

import com.google.gson.annotations.SerializedName;

public class UserBean {

    //   微信登录
    /**
     * id : 1
     * nickname : xxx
     * headimgurl : /xxx
     * point : 100
     * money : 0
     * token : xxx
     * refreshToken : xxx
     * expireTime : 7200
     */

    @SerializedName("id")
    public int id;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headimgurl")
    public String headimgurl;
    @SerializedName("point")
    public int point;
    @SerializedName("money")
    public float money;
    /**
     * token, refreshToken and expireTime arrive together in the example above, and this class only
     * stores them and does no expiry check.
     */
    @SerializedName("token")
    public String token;
    @SerializedName("refreshToken")
    public String refreshToken;
    @SerializedName("expireTime")
    public int expireTime;
    /**
     * 状态，1 - 正常, 0 - 注销
     */
    @SerializedName("valid")
    public int valid;
    @SerializedName("inviteCode")
    public String inviteCode;
    /**
     * 是否绑定微信，0 - 否，1 - 是
     */
    @SerializedName("bindWechat")
    public int bindWechat;
    /**
     * 是否已绑定邀请码
     */
    @SerializedName("bindInviteCode")
    public int bindInviteCode;
    /**
     * 是否绑定手机号
     */
    @SerializedName("bindMobile")
    public int bindMobile;
    /**
     * stepNumber and stepSalt are read side by side, and nothing in this class ties one to the
     * other.
     */
    @SerializedName("stepNumber")
    public int stepNumber;
    @SerializedName("stepSalt")
    public String stepSalt;
    /**
     * hasShowDoubleDialog, hasWithdraw and isNewCustomer are ints, not booleans, so callers
     * compare them against numbers rather than test for true.
     */
    @SerializedName("hasShowDoubleDialog")
    public int hasShowDoubleDialog;

    @SerializedName("startDoublePoint")
    public int startDoublePoint;

    @SerializedName("hasWithdraw")
    public int hasWithdraw;

    @SerializedName("isNewCustomer")
    public int isNewCustomer;

    @SerializedName("withdrawLimitMinutes")
    public int withdrawLimitMinutes;

}
