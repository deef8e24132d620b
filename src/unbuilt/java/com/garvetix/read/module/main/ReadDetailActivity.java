package com.garvetix.read.module.main;

import app.common.context.ContextHolder;
import read.sdk.core.ReadConfig;
import read.sdk.core.module.main.AdPopupCallback;
import read.sdk.core.module.main.AdPopupHelper;
import read.sdk.core.module.main.ReadCancelClickListener;
import read.sdk.core.module.main.ReadCloseClickListener;
import read.sdk.core.module.main.ReadContract$DetailPresenter;
import read.sdk.core.module.main.ReadContract$DetailPresenterImpl;
import read.sdk.core.module.main.ReadContract$DetailView;
import read.sdk.core.module.main.ReadCountDownTimer;
import read.sdk.core.module.main.ReadHandler;
import read.sdk.core.module.main.ReadJsBridge;
import read.sdk.core.module.main.ReadWebViewClient;
import read.sdk.core.module.main.RegexListTypeToken;
import read.sdk.core.mvp.base.BasePresenter;
import read.sdk.core.util.FileUtils;
import read.sdk.core.util.JsonUtils;
import read.sdk.core.util.LogUtils;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.garvetix.read.R;
import com.garvetix.read.bean.JSConfig;
import com.garvetix.read.bean.ReadBean;
import com.garvetix.read.bean.ReadFinishBean;
import com.garvetix.read.bean.TipBean;
import com.garvetix.read.ui.base.BaseMVPActivity;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

public class ReadDetailActivity extends BaseMVPActivity<ReadContract$DetailPresenter> implements ReadContract$DetailView {

    public TextView titleView;
    public TextView readTitleView;
    public WebView webView;
    public TextView cancelButton;
    public TextView closeButton;

    public static Intent launchIntent = null;
    public ReadBean readBean;
    public TipBean tips;
    public CountDownTimer countDownTimer;
    /** 页面状态 0为列表，1为阅读详情，2为广告页，-1为未设置 */
    public static int pageType = -1;
    public static boolean readFinished = false;
    public String pageUrl;
    public String jsConfigStr;

    public static boolean adLoaded = false;
    public String mainHost;

    public Set<String> urlSet = new HashSet<>();
    public boolean jsInjected;
    public boolean hasLoaded = false;
    public String jsFilePath;
    public Handler handler = new ReadHandler(this);

    @Override
    public int getLayoutResId() {
        return R.layout.activity_read_detail;
    }

    @Override
    public void initPresenter() {
        showToast(ContextCompat.getColor(this, R.color.color_read_title));
        super.initPresenter();
        readTitleView = findViewById(R.id.tv_read_title);
        titleView = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.wv_read);
        cancelButton = (TextView) findViewById(R.id.tv_cancel_button);
        closeButton = (TextView) findViewById(R.id.tv_read_close);

        cancelButton.setOnClickListener(new ReadCancelClickListener(this));
        closeButton.setOnClickListener(new ReadCloseClickListener(this));
        initReadData();
        setupWebView();
    }

    public final void initReadData() {
        readBean = (ReadBean) getIntent().getSerializableExtra("readBean");

        if (readBean == null){
            return;
        }
        mainHost = readBean.main_host;
        tips = readBean.tips;
        pageUrl = readBean.url;
        titleView.setText(String.format("已完成%d/%d篇", readBean.user_count<=readBean.read_count?readBean.user_count:readBean.read_count, readBean.read_count));


        int initReadTime = ReadConfig.getReadTime();
        countDownTimer = new ReadCountDownTimer(this, initReadTime * 1000, 1000);

        JSConfig conf = new JSConfig();
        conf.domainList = readBean.main_host;
        conf.stayTime = readBean.stay_time;

        JSConfig.ScrollConf scrollConf = conf.new ScrollConf();
        scrollConf.mode = readBean.scroll_mode;

        JSConfig.ScrollVal scrollVal = conf.new ScrollVal();
        scrollVal.min = readBean.scroll_min_val;
        scrollVal.max = readBean.scroll_max_val;

        scrollConf.val = scrollVal;
        conf.scrollConf = scrollConf;

        if (TextUtils.isEmpty(readBean.detail_regex)){
            jsConfigStr = JsonUtils.getInstance().toJson(conf);
            return;
        }

        //开始将正则表达式数组转化为集合
        Type type = new RegexListTypeToken(this).getType();
        conf.detailRegexList = new Gson().fromJson(readBean.detail_regex, type);

        jsConfigStr = JsonUtils.getInstance().toJson(conf);
        Log.e("jsConfig", "jsConfigStr:" + jsConfigStr);
    }

    public final void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webView.setWebViewClient(new ReadWebViewClient(this, webSettings));

        //支持与js交互
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);

        //设置自适应屏幕，两者合用
        //超出屏幕范围时进行缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        /*
         * 用WebView显示图片，可使用这个参数
         * 设置网页在加载的时, 暂时阻塞图片加载, 然后网页加载
         * 完成后, 再发起图片加载.
         */
        webSettings.setBlockNetworkImage(true);
        //数据库的缓存
        webSettings.setDatabaseEnabled(true);
        //进行缓存 HTML5
        webSettings.setDomStorageEnabled(true);
        // 开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);

        //禁止密码缓存
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);

        webView.addJavascriptInterface(new ReadJsBridge(handler ,jsConfigStr), "yqBridge");
        webView.loadUrl(pageUrl);
    }

    @Override
    public ReadContract$DetailPresenter createPresenter() {
        return new ReadContract$DetailPresenterImpl();
    }

    @Override
    public String getPageName() {
        return "page_read_detail";
    }

    public final void injectJsFile(){
        LogUtils.i("read", "==========injectJsFile");
        String jsStr = FileUtils.readFile(this, ContextHolder.getContext().getExternalCacheDir()
                + "/down/readJs.js");
        //如果更新，使用最新的js
        if (TextUtils.isEmpty(jsStr)){
            LogUtils.i("read", "==========getJSFormAssets=======");
            jsStr = FileUtils.readAsset(this, "read_rule.js");
        }
        String jsContent2 = "javascript:" + jsStr;
        if (webView != null) {
            webView.evaluateJavascript(jsContent2, null);
        }
    }

    public static void start(Context context, ReadBean readBean) {
        launchIntent = new Intent(context, ReadDetailActivity.class);
        launchIntent.putExtra("readBean", readBean);
        context.startActivity(launchIntent);
    }

    @Override
    public void onReadFinish(ReadFinishBean readFinishBean) {
        readBean.user_count = readBean.user_count + 1;
        titleView.setText(String.format("已完成%d/%d篇", readBean.user_count<=readBean.read_count?readBean.user_count:readBean.read_count, readBean.read_count));
        if (readBean.user_count == readBean.read_count){
            readTitleView.setText(tips.read_tips.finish_tip);
        }else if (readBean.ad_click == 1 && readBean.user_count == readBean.read_count - 1){
            readTitleView.setText(tips.read_tips.tip1);
        }else{
            readTitleView.setText(tips.read_tips.single_tip);
        }
        readFinished = false;
        pageType = -1;
        adLoaded = false;
        if (readBean.mode == 1 && readBean.user_count < readBean.read_count) {
            AdPopupHelper.show(this, readBean, new AdPopupCallback(this));
        }
    }

    @Override
    public void onPageChanged(int page) {

    }

    public final void initTitle() {
        LogUtils.d("read", "initTitle    stayPage:" + pageType);
        if (pageType == -1) {
            return;
        }
        String title = String.format("已完成%d/%d篇",
                readBean.user_count<=readBean.read_count?readBean.user_count:readBean.read_count,
                readBean.read_count);
        titleView.setText(title);
        switch (pageType) {
            case 0:
                if (readBean.user_count == readBean.read_count) {
                    readTitleView.setText(tips.list_tips.finish_tip);
                }else {
                    readTitleView.setText(tips.list_tips.tip);
                }
                break;
            case 1:
                if (readBean.user_count == readBean.read_count){
                    readTitleView.setText(tips.read_tips.finish_tip);
                }else if (readBean.ad_click == 1 && readBean.user_count == readBean.read_count - 1){
                    readTitleView.setText(tips.read_tips.tip1);
                }else{
                    readTitleView.setText(tips.read_tips.tip0 + readBean.stay_time + "秒");
                }
                break;
            case 2:
                //如果已读完，显示广告tip中的完成tip
                if (readBean.user_count == readBean.read_count){
                    readTitleView.setText(tips.ad_tips.finish_tip);
                }else if (readBean.ad_click == 1 && readBean.user_count == readBean.read_count - 1){
                    readTitleView.setText(tips.ad_tips.tip0 + readBean.stay_time + "秒");
                }else{
                    readTitleView.setText(tips.ad_tips.tip1);
                }
                break;
        }
    }

    //用于TextView的闪动
    public final void startTipAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.tv_alpha_read);
        readTitleView.startAnimation(anim);
    }

    public static boolean isAdLoaded() {
        return adLoaded;
    }

    public static int getPageType() {
        return pageType;
    }

    public static boolean isReadFinished() {
        return readFinished;
    }

    public static CountDownTimer countDownOf(ReadDetailActivity target) {
        return target.countDownTimer;
    }

    public static boolean isJsInjectedOf(ReadDetailActivity target) {
        return target.jsInjected;
    }

    public static ReadBean readBeanOf(ReadDetailActivity target) {
        return target.readBean;
    }

    public static void startTipAnimationOf(ReadDetailActivity target) {
        target.startTipAnimation();
    }

    public static void injectJsFileOf(ReadDetailActivity target) {
        target.injectJsFile();
    }

    public static String setJsFilePath(ReadDetailActivity target, String jsFilePath) {
        return target.jsFilePath = jsFilePath;
    }

    public static BasePresenter presenterOf(ReadDetailActivity target) {
        return target.presenter;
    }

    public static boolean setAdLoaded(boolean adLoaded1) {
        return adLoaded = adLoaded1;
    }

    public static int setStayPage(int stayPage) {
        return pageType = stayPage;
    }

    public static boolean setReadFinished(boolean readFinished1) {
        return readFinished = readFinished1;
    }

    public static boolean setJsInjected(ReadDetailActivity target, boolean jsInjected) {
        return target.jsInjected = jsInjected;
    }

    public static void initTitleOf(ReadDetailActivity target) {
        target.initTitle();
    }

    public static BasePresenter presenterFor(ReadDetailActivity target) {
        return target.presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("read", "ReadDetailActivity    onDestroy");
        if (webView != null) {
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.removeJavascriptInterface("bridge");
            webView.destroy();
            webView = null;
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
