/*
 * Declares the server calls as suspend Retrofit methods, each taking a form field map and
 * returning a BaseResponse around a bean type. getApi builds one OkHttp client and Retrofit
 * service and caches it together with the baseUrl it was built for. It rebuilds them only after
 * baseUrl changes. The interceptor reads the token when each request is made, so a token saved
 * after login reaches the next call without a rebuild. Gson turns each reply body into the
 * BaseResponse fields.
 */
package com.jallenia.base.data.net

import com.jallenia.base.data.bean.AppConfig
import com.jallenia.base.data.bean.BarrierBean
import com.jallenia.base.data.bean.ClockInInfoBean
import com.jallenia.base.data.bean.EarnGoldBean
import com.jallenia.base.data.bean.GetGoldBean
import com.jallenia.base.data.bean.GetGuaGuaBean
import com.jallenia.base.data.bean.GetLuckBean
import com.jallenia.base.data.bean.GuaGuaBean
import com.jallenia.base.data.bean.IdiomExtraRewardBean
import com.jallenia.base.data.bean.IdiomGuessDetail
import com.jallenia.base.data.bean.LuckBean
import com.jallenia.base.data.bean.PointInfo
import com.jallenia.base.data.bean.RaceBean
import com.jallenia.base.data.bean.StartDoubleBean
import com.jallenia.base.data.bean.StormBean
import com.jallenia.base.data.bean.SubmitAnswer
import com.jallenia.base.data.bean.UserBean
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url
import unnamed.AppContext
import unnamed.UserStore

/**
 * 服务端接口：都是表单 POST，用户 token 放在请求头 token 里。
 */
interface Api {
    @FormUrlEncoded @POST("/config/getAppConfig")
    suspend fun getAppConfig(@FieldMap map: HashMap<String, String>): BaseResponse<AppConfig>

    /**
     * Returns a UserBean like phoneLogin and wechatLogin do. WechatApi.onAuth reads token and
     * stepNumber from that bean type.
     */
    @FormUrlEncoded @POST("/user/registerTourist")
    suspend fun doRegisterTourist(@FieldMap map: HashMap<String, String>): BaseResponse<UserBean>

    /**
     * data is typed Any, so Gson fills no bean and callers can judge the call only by code and
     * msg.
     */
    @FormUrlEncoded @POST("/event/report")
    suspend fun reportEvent(@FieldMap map: HashMap<String, String>): BaseResponse<Any>

    @FormUrlEncoded @POST("/user/sendMobileCode")
    suspend fun sendMobileCode(@FieldMap map: HashMap<String, String>): BaseResponse<Any>

    @FormUrlEncoded @POST("/user/phoneLogin")
    suspend fun phoneLogin(@FieldMap map: HashMap<String, String>): BaseResponse<UserBean>

    @FormUrlEncoded @POST("/user/wechatLogin")
    suspend fun wechatLogin(@FieldMap map: HashMap<String, String>): BaseResponse<UserBean>

    @FormUrlEncoded @POST("/point/pointInfo")
    suspend fun pointInfo(@FieldMap map: HashMap<String, String>): BaseResponse<PointInfo>

    @FormUrlEncoded @POST("/point/doubleInfo")
    suspend fun doubleInfo(@FieldMap map: HashMap<String, String>): BaseResponse<StartDoubleBean>

    @FormUrlEncoded @POST("/point/changeDoublePoint")
    suspend fun changeDoublePoint(@FieldMap map: HashMap<String, String>): BaseResponse<StartDoubleBean>

    @FormUrlEncoded @POST("/point/barrierProgress")
    suspend fun barrierProgress(@FieldMap map: HashMap<String, String>): BaseResponse<StormBean>

    /**
     * The function name differs from the path: barrier() posts to receiveBarrierPoint.
     * receiveRandomPoint below returns the same BarrierBean type.
     */
    @FormUrlEncoded @POST("/point/receiveBarrierPoint")
    suspend fun barrier(@FieldMap map: HashMap<String, String>): BaseResponse<BarrierBean>

    @FormUrlEncoded @POST("/point/receiveRandomPoint")
    suspend fun receiveRandomPoint(@FieldMap map: HashMap<String, String>): BaseResponse<BarrierBean>

    /**
     * This call and the next several receive* calls, plus doSign, share GetGoldBean as the result
     * type.
     */
    @FormUrlEncoded @POST("/point/receiveRedPacketPoint")
    suspend fun receiveRedPacketPoint(@FieldMap map: HashMap<String, String>): BaseResponse<GetGoldBean>

    @FormUrlEncoded @POST("/point/receiveDoublePoint")
    suspend fun receiveDoublePoint(@FieldMap map: HashMap<String, String>): BaseResponse<GetGoldBean>

    @FormUrlEncoded @POST("/point/receiveDailyStepPoint")
    suspend fun receiveDailyStepPoint(@FieldMap map: HashMap<String, String>): BaseResponse<GetGoldBean>

    @FormUrlEncoded @POST("/sign/doSign")
    suspend fun doSign(@FieldMap map: HashMap<String, String>): BaseResponse<GetGoldBean>

    @FormUrlEncoded @POST("/sign/receiveDoubleSignPoint")
    suspend fun receiveDoubleSignPoint(@FieldMap map: HashMap<String, String>): BaseResponse<GetGoldBean>

    @FormUrlEncoded @POST("/point/earnGoldInfo")
    suspend fun getEarnGoldInfo(@FieldMap map: HashMap<String, String>): BaseResponse<EarnGoldBean>

    /** 任务奖励，url 为任务的接口路径，如 /point/receiveVideoPoint。 */
    @FormUrlEncoded @POST
    suspend fun completeTask(@Url url: String, @FieldMap map: HashMap<String, String>): BaseResponse<GetGoldBean>

    /** 开始运动任务，url 为 /point/startSportPoint。 */
    @FormUrlEncoded @POST
    suspend fun startSport(@Url url: String, @FieldMap map: HashMap<String, String>): BaseResponse<Any>

    @FormUrlEncoded @POST("/withdraw/accessOtherWithdraw")
    suspend fun accessOtherWithdraw(@FieldMap map: HashMap<String, String>): BaseResponse<GetGoldBean>

    /**
     * Unlike the other reward calls, applyWithdraw returns a PointInfo.
     */
    @FormUrlEncoded @POST("/withdraw/apply")
    suspend fun applyWithdraw(@FieldMap map: HashMap<String, String>): BaseResponse<PointInfo>

    @FormUrlEncoded @POST("/turntable/info")
    suspend fun turntableInfo(@FieldMap map: HashMap<String, String>): BaseResponse<LuckBean>

    @FormUrlEncoded @POST("/turntable/draw")
    suspend fun turntableDraw(@FieldMap map: HashMap<String, String>): BaseResponse<GetLuckBean>

    @FormUrlEncoded @POST("/guagua/info")
    suspend fun getGuaGuaInfo(@FieldMap map: HashMap<String, String>): BaseResponse<GuaGuaBean>

    @FormUrlEncoded @POST("/guagua/start")
    suspend fun startGuaGua(@FieldMap map: HashMap<String, String>): BaseResponse<GetGuaGuaBean>

    @FormUrlEncoded @POST("/guagua/addNum")
    suspend fun addGuaGuaNum(@FieldMap map: HashMap<String, String>): BaseResponse<GuaGuaBean>

    @FormUrlEncoded @POST("/idiom/guessDetail")
    suspend fun idiomGuessDetail(@FieldMap map: HashMap<String, String>): BaseResponse<IdiomGuessDetail>

    @FormUrlEncoded @POST("/idiom/submitAnswer")
    suspend fun submitAnswer(@FieldMap map: HashMap<String, String>): BaseResponse<SubmitAnswer>

    @FormUrlEncoded @POST("/idiom/extraRewardStatus")
    suspend fun idiomExtraRewardStatus(@FieldMap map: HashMap<String, String>): BaseResponse<IdiomExtraRewardBean>

    @FormUrlEncoded @POST("/idiom/receiveExtraRewardPoint")
    suspend fun receiveExtraRewardPoint(@FieldMap map: HashMap<String, String>): BaseResponse<GetGoldBean>

    /**
     * This call and joinRace take Int values. Retrofit sends each value with toString, so 3
     * becomes the form value "3".
     */
    @FormUrlEncoded @POST("/competition/entryRecord")
    suspend fun getEntryRecord(@FieldMap map: HashMap<String, Int>): BaseResponse<RaceBean>

    @FormUrlEncoded @POST("/competition/join")
    suspend fun joinRace(@FieldMap map: HashMap<String, Int>): BaseResponse<GetGoldBean>

    @FormUrlEncoded @POST("/clockIn/info")
    suspend fun clockInInfo(@FieldMap map: HashMap<String, String>): BaseResponse<ClockInInfoBean>

    @FormUrlEncoded @POST("/clockIn/doClockIn")
    suspend fun clockIn(@FieldMap map: HashMap<String, String>): BaseResponse<GetGoldBean>
}

/**
 * 服务端地址，是一项设置：系统属性 walker.server，默认指向本机 8080 端口上的服务端替身（stubs/server）；
 * 测试改成进程内服务的端口。
 */
var baseUrl = System.getProperty("walker.server") ?: "http://127.0.0.1:8080/"

/**
 * Holds the last built service paired with the baseUrl it used. It is null until the first getApi
 * call.
 */
private var service: Pair<String, Api>? = null

/**
 * Reuses the cached service while its stored url equals the current baseUrl; otherwise it builds a
 * new one. For example, setting baseUrl to a test server's url makes the next call build a fresh
 * client that points there.
 */
fun getApi(): Api = service?.takeIf { it.first == baseUrl }?.second ?: Retrofit.Builder()
    .baseUrl(baseUrl)
    .client(OkHttpClient.Builder().addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder()
            .header("token", UserStore.getToken(AppContext.getContext())).build())
    }.build())
    .addConverterFactory(GsonConverterFactory.create())
    .build().create(Api::class.java).also { service = baseUrl to it }

val api: Api @JvmName("api") get() = getApi()
