/*
 * OkHttp interceptor that turns POST form requests into a JSON body. Every form value except those
 * named doublePointSecret and stepData is encrypted with CipherUtil and ConfigBean.key. Then
 * token, channel, version and appClient are added, and the request is re-posted as
 * application/json. Any other method or body type passes through unchanged.
 */
package app.net;

import Iu4e28iL.lu4e28Li1LL.ILil.TorveRia_2;

import app.ad.feed.CipherUtil;
import app.crash.ChannelConfig;
import app.ui.feed.UserManager;

import com.alibaba.fastjson.JSON;
import com.jalrarix.walke.base.ConfigBean;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.Nullable;

public final class FormEncryptInterceptor implements Interceptor {

    public static final FormEncryptInterceptor INSTANCE = new FormEncryptInterceptor();

    /*
        拦截修改提交的数据
     */
    @Override
    @Nullable
    public final Response intercept(Interceptor.Chain it) throws IOException {
        String name;

        Request request = it.request();
        TorveRia_2.IL1Iii((Object) request, "it.request()");

        if (TorveRia_2.IL1Iii((Object) request.method(), (Object) "POST")
                && request.body() instanceof FormBody) {
            FormBody.Builder builder = new FormBody.Builder();
            FormBody formBody = (FormBody)request.body();
            // Keys are encoded field names and values are decoded form values. A repeated field
            // name keeps only its last value.
            HashMap<String, Object> map = new HashMap<>();
            if(formBody == null){
                TorveRia_2.I1I();
                throw null;
            }
            int length = formBody.size();

            for(int i = 0; i < length; ++i) {
                // Fields named doublePointSecret or stepData are copied as plain text. Every other
                // field value is encrypted before it goes into the map.
                if (!TorveRia_2.IL1Iii((Object) formBody.encodedName(i), (Object) "doublePointSecret")
                        && !TorveRia_2.IL1Iii((Object) formBody.encodedName(i), (Object) "stepData")) {
                    name = formBody.encodedName(i);
                    TorveRia_2.IL1Iii(name, "formBody.encodedName(i)");
                    //  加密
                    String value = CipherUtil.encrypt(formBody.value(i), ConfigBean.key);

                    TorveRia_2.IL1Iii(value, "AESUtil.encrypt(formBody.value(i), ConfigBean.key)");

                    map.put(name, value);
                } else {
                    name = formBody.encodedName(i);
                    TorveRia_2.IL1Iii(name, "formBody.encodedName(i)");

                    String value = formBody.value(i);
                    TorveRia_2.IL1Iii(value, "formBody.value(i)");
                    map.put(name, value);
                }

                builder.add(formBody.name(i), formBody.value(i));
            }

            // These four entries are added after the form fields, so a form field with the same
            // name is replaced by them.
            map.put("token", UserManager.INSTANCE.getToken());
            map.put("channel", ChannelConfig.channel);
            map.put("version", ChannelConfig.version);
            map.put("appClient", "100002");
            // The new JSON body replaces the form body, and the request's other parts stay as they
            // were.
            RequestBody requesrBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JSON.toJSONString(map));
            request = request.newBuilder().post(requesrBody).build();
            TorveRia_2.IL1Iii(request, "request.newBuilder().post(requesrBody).build()");
        }

        return it != null ? it.proceed(request) : null;
    }
}
