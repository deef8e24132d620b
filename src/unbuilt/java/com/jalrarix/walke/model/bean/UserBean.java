package com.jalrarix.walke.model.bean;

import f.b.a.a.b_2;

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

    @b_2(name = "id")
    public int id;
    @b_2(name = "nickname")
    public String nickname;
    @b_2(name = "headimgurl")
    public String headimgurl;
    /**
     * This is an int, while EarnGoldBean and ShowTopInfoBean hold point as long. Copying a value
     * above 2147483647 into it would overflow.
     */
    @b_2(name = "point")
    public int point;
    @b_2(name = "money")
    public float money;
    @b_2(name = "token")
    public String token;
    @b_2(name = "refreshToken")
    public String refreshToken;
    /**
     * The sample value is 7200; this class does not fix its unit.
     */
    @b_2(name = "expireTime")
    public int expireTime;
    /**
     * 状态，1 - 正常, 0 - 注销
     */
    @b_2(name = "valid")
    public int valid;
    @b_2(name = "inviteCode")
    public String inviteCode;
    /**
     * 是否绑定微信，0 - 否，1 - 是
     */
    @b_2(name = "bindWechat")
    public int bindWechat;
    /**
     * 是否已绑定邀请码
     */
    @b_2(name = "bindInviteCode")
    public int bindInviteCode;
    /**
     * 是否绑定手机号
     */
    @b_2(name = "bindMobile")
    public int bindMobile;
    @b_2(name = "stepNumber")
    public int stepNumber;
    /**
     * Stored as given and paired with stepNumber above; nothing here checks them against each
     * other.
     */
    @b_2(name = "stepSalt")
    public String stepSalt;
    @b_2(name = "hasShowDoubleDialog")
    public int hasShowDoubleDialog;

    @b_2(name = "startDoublePoint")
    public int startDoublePoint;

    @b_2(name = "hasWithdraw")
    public int hasWithdraw;

    @b_2(name = "isNewCustomer")
    public int isNewCustomer;

    @b_2(name = "withdrawLimitMinutes")
    public int withdrawLimitMinutes;

}
