/*
 * Retrofit declarations for point-related form POSTs, each returning a Stream of a
 * BaseDataBean-wrapped response. FieldMap entries become the form-encoded body fields.
 */
package app.main.core.point.api;

import com.jalrarix.walke.base.BaseDataBean;

import java.util.HashMap;

import app.data.model.bean.EarnPointInfoBean;
import app.data.model.bean.FormResponseBean;
import app.data.model.bean.TuiaGameNumberBean;

import reactive.Stream;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PointApi {
    /**
     * 表单请求
     * FormUrl
     */
    @FormUrlEncoded
    @POST
    Stream<BaseDataBean<FormResponseBean>> postFormUrl(@Url String url, @FieldMap HashMap<String,String> params);

    /**
     * The leading slash makes Retrofit resolve this path against the base URL's host, dropping any
     * base path.
     */
    @FormUrlEncoded
    @POST("/point/queryTuiaGameNumber")
    Stream<BaseDataBean<TuiaGameNumberBean>> queryTuiaGameNumber(
            @FieldMap HashMap<String, String> params);

    @FormUrlEncoded//请求时会把@field内的参数转为表单形式
    @POST("/point/getEarnPointInfo")
    Stream<BaseDataBean<EarnPointInfoBean>> getEarnPointInfo(
            @FieldMap HashMap<String, String> params);
}
