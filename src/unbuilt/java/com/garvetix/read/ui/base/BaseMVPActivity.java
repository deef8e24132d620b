/*
 * Adds a presenter to BaseActivity. The presenter is created and attached to this view as the last
 * step of onCreate, and it is detached after BaseActivity's onDestroy work.
 */
package com.garvetix.read.ui.base;

import reader.app.core.mvp.presenter.BasePresenter;

public abstract class BaseMVPActivity<T extends BasePresenter> extends BaseActivity {

    public T presenter;

    public abstract T createPresenter();

    public final void attachPresenter(T p) {
        presenter = p;
        presenter.attachView(this);
    }

    @Override
    public void initPresenter() {
        attachPresenter(createPresenter());
        super.initPresenter();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

}
