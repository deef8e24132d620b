/*
 * Base screen that runs a fixed set-up order in onCreate and gives subclasses hooks for the layout
 * id, data, broadcast actions, events, data loading and presenter. It binds the view with id
 * toolbar as the support action bar. It registers a receiver for the action names returned by
 * getActions, and in onDestroy it unregisters that receiver after notifying the lifecycle
 * listeners. Pause, resume and custom events are collected in trackEvents, and the list is handed
 * to TrackManager on each pause.
 */
package com.garvetix.read.ui.base;

import reader.app.core.lifecycle.LifecycleListener;
import reader.app.core.stats.track.TrackEvent;
import reader.app.core.stats.track.TrackManager;
import reader.app.core.util.StringUtils;
import reader.app.core.view.BaseView;

import app.base.ui.broadcast.receiver.ActionReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garvetix.read.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ui.widget.toast.ToastUtils;

/**
 * 基Activity
 * 数据跟踪功能
 * 自定义广播
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * lifecycleListeners
     */
    public List<LifecycleListener> lifecycleListeners = new ArrayList<>();
    public Toolbar toolbar;
    /**
     * trackEvents
     */
    public List<TrackEvent> trackEvents = new ArrayList<>();
    /**
     * Filled only by registerActionReceiver and set to null by unregisterActionReceiver.
     */
    public IntentFilter actionFilter = new IntentFilter();
    public BroadcastReceiver actionReceiver = new ActionReceiver(this);

    /**
     * Unregisters only under the same condition that registerActionReceiver used to register, a
     * non-empty getActions list. If unregisterReceiver throws, the exception is swallowed and
     * actionReceiver stays set.
     */
    public final void unregisterActionReceiver() {
        if (hasActions() && actionReceiver != null) {
            try {
                unregisterReceiver(actionReceiver);
                actionReceiver = null;
            } catch (Exception ignored) {
            }
        }
        actionFilter = null;
    }

    public final void bindToolbar() {
        // Needs the layout from setContentView, which is why onCreate calls this after it. A
        // layout without a view of id toolbar leaves toolbar null and skips the action bar set-up.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setupActionBar(toolbar);
            initActionBar(toolbar);
        }
    }

    public final void registerActionReceiver() {
        List<String> actions = getActions();
        if (!hasActions()) return;
        for (int i = 0; i < actions.size(); i++) {
            actionFilter.addAction(actions.get(i));
        }
        registerReceiver(actionReceiver, actionFilter);
    }

    public final boolean hasActions() {
        final List<String> actions = getActions();
        return actions != null && actions.size() > 0;
    }

    public void initActionBar(Toolbar toolbar) {
        getSupportActionBar();
    }

    /**
     * @param toolbar toolbar
     * @return actionBar
     */
    public ActionBar setupActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        return getSupportActionBar();
    }


    /**
     * With this default of null, hasActions is false and no receiver is registered until a
     * subclass returns action names.
     */
    public List<String> getActions() {
        return null;
    }

    /**
     * 是否显示toolbar
     *
     * @return true
     */
    public boolean isToolbarVisible() {
        return true;
    }

    /**
     * 在setContentView之前初始化一些配置
     */
    public void initBeforeLayout() {
    }


    /**
     * Order matters here: initBeforeLayout runs before setContentView, and bindToolbar runs after
     * it so that findViewById can find the toolbar. initPresenter runs last, after loadData.
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeforeLayout();
        setContentView(getLayoutResId());
        initData(savedInstanceState);
        bindToolbar();
        if (!isToolbarVisible()) {
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        }
        registerActionReceiver();
        initEvents();
        loadData();
        initPresenter();
    }


    /**
     * @param savedInstanceState savedInstanceState
     */
    public void initData(final Bundle savedInstanceState) {

    }

    public void initPresenter() {

    }

    public void loadData() {

    }

    public void initEvents() {

    }

    public abstract
    @LayoutRes
    int getLayoutResId();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each listener is called in its own try block, so one that throws does not stop the
        // remaining listeners or the receiver unregistering.
        if (lifecycleListeners != null) {
            for (LifecycleListener listener : lifecycleListeners) {
                try {
                    listener.onDestroy();
                } catch (Throwable ignored) {
                }
            }
        }
        unregisterActionReceiver();

    }

    @Override
    public void onPause() {
        super.onPause();
        String pageName = getPageName();
        recordAction("action_pause");
        // The pause event is added before the report, so the list sent here ends with it unless
        // recordAction skipped it.
        TrackManager.getInstance().report(pageName, trackEvents);
    }

    public String getPageName() {
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        recordAction("action_resume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public boolean isTrackingEnabled() {
        return true;
    }


    /**
     * Adds an event only when tracking is enabled and StringUtils.isEmpty does not judge
     * getPageName empty.
     */
    public void recordAction(String enterPage) {
        if (!isTrackingEnabled()) {
            return;
        }
        if (StringUtils.isEmpty(getPageName())) {
            return;
        }
        TrackEvent enter = new TrackEvent();
        enter.name = enterPage;
        enter.time = System.currentTimeMillis();
        trackEvents.add(enter);
    }




    /**
     * 显示Toast
     *
     * @param message 文本提示Id
     */
    public void showToast(int message) {
        ToastUtils.show(this, message, false);
    }

    /**
     * Unlike recordAction, this adds the event without checking isTrackingEnabled or the page
     * name, and it stores the given params map reference.
     */
    public void recordEvent(String eventId, Map<String, String> params) {
        TrackEvent enter = new TrackEvent();
        enter.name = eventId;
        enter.time = System.currentTimeMillis();
        enter.params = params;
        trackEvents.add(enter);
    }

    /**
     * 广播监听回调
     *
     * @param context context
     * @param intent  intent
     */

    public void onActionReceived(Context context, Intent intent) {
    }

}
