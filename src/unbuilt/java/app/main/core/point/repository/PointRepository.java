/*
 * Builds point requests from a PointApi created by RetrofitFactory, with the call subscribed on
 * the background scheduler and results observed on the Android main thread. Each method creates a
 * fresh service instance.
 */
package app.main.core.point.repository;

import com.jalrarix.walke.base.BaseDataBean;

import java.util.HashMap;

import app.data.model.bean.EarnPointInfoBean;
import app.data.model.bean.TuiaGameNumberBean;
import app.main.core.net.RetrofitFactory;
import app.main.core.point.api.PointApi;

import org.jetbrains.annotations.NotNull;

import reactive.Stream;
import reactive.schedulers.SchedulerProvider;

import rx.android.schedulers.AndroidSchedulers;

public final class PointRepository {

    @NotNull
    public final Stream<BaseDataBean<EarnPointInfoBean>>
    getEarnPointInfo(@NotNull HashMap<String, String> params) {

        // subscribeOn moves the network call off the caller's thread, while observeOn delivers
        // results on the main thread so subscribers can update views.
        Stream<BaseDataBean<EarnPointInfoBean>> result = RetrofitFactory

                .Companion.create(PointApi.class)

                .getEarnPointInfo(params)

                .subscribeOn(SchedulerProvider.background())

                .observeOn(AndroidSchedulers.mainThread());

        return result;

    }


    @NotNull
    public final Stream<BaseDataBean<TuiaGameNumberBean>>
    getTuiaGameNumber() {

        // This query takes no caller parameters and sends an empty form map.
        Stream<BaseDataBean<TuiaGameNumberBean>> result = RetrofitFactory

                .Companion.create(PointApi.class)

                .queryTuiaGameNumber(new HashMap<String, String>())
                .subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread());

        return result;

    }
}
