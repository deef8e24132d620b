package com.garvetix.read.module.main;

import read.sdk.core.ReadConfig;
import read.sdk.core.module.main.ListCancelClickListener;
import read.sdk.core.module.main.ReadContract$ListPresenter;
import read.sdk.core.module.main.ReadContract$ListPresenterImpl;
import read.sdk.core.module.main.ReadContract$ListView;
import read.sdk.core.module.main.ReadItemClickListener;
import read.sdk.core.module.main.ReadListAdapter;
import read.sdk.core.mvp.base.BasePresenter;
import read.sdk.core.util.DeviceInfoHelper;
import read.sdk.core.util.LogUtils;
import read.sdk.core.util.ReadCache;
import read.sdk.core.util.ReadRecordManager;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvetix.read.R;
import com.garvetix.read.bean.ReadBean;
import com.garvetix.read.bean.ReadBeanShort;
import com.garvetix.read.bean.ReadListBeanConf;
import com.garvetix.read.bean.ReadListDataBean;
import com.garvetix.read.ui.base.BaseMVPActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReadListActivity extends BaseMVPActivity<ReadContract$ListPresenter> implements ReadContract$ListView {

    public RecyclerView recyclerView;
    public TextView titleView;
    public TextView cancelButton;
    public String[] permissions = {Manifest.permission.READ_PHONE_STATE};
    public boolean permissionGranted;
    private boolean permissionRequested;

    public boolean firstLoad = true;
    public List<ReadBean> readBeans;
    public List<ReadBean> adapterData = new ArrayList<>();
    public ReadListAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_read_list;
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        showToast(ContextCompat.getColor(this, R.color.color_status_black));
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv_read);
        cancelButton = (TextView) findViewById(R.id.tv_cancel_button);
        cancelButton.setOnClickListener(new ListCancelClickListener(this));
        initRecyclerView();
        titleView.setText(ReadConfig.getListTitle());

        permissionGranted = checkPermissions();
        readBeans = ReadCache.readBeans;

        if (readBeans == null || readBeans.isEmpty()){
            return;
        }

        ReadBean readBean = readBeans.get(0);
        //防止重复下载相同文件,如果js文件未下载，下载js文件
        if (readBean != null && !ReadCache.jsFileReady) {
            LogUtils.d("read", "initUI    downloadJS:" + System.currentTimeMillis());
            presenter.downloadJs(readBean.js_url);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onResume() {
        super.onResume();
        if (!permissionGranted) {
            permissionGranted = checkPermissions();
        }
        if (permissionGranted) {
            presenter.loadReadListData();
        } else if (!permissionRequested) {
            permissionRequested = true;
            requestPermissions(permissions, 102);
        }
    }

    public final void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new ReadListAdapter(adapterData);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ReadItemClickListener(this));
    }

    public boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int[] states = new int[2];
            for (int i = 0; i < permissions.length; i++) {
                states[i] = checkSelfPermission(permissions[i]);
            }
            return allGranted(states);
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionGranted = allGranted(grantResults);
        if (permissionGranted) {
            DeviceInfoHelper.getInstance().init(getApplicationContext());
        }
    }

    public boolean allGranted(int[] grantResults) {
        boolean granted = true;
        for (int grant : grantResults) {
            if (grant == PackageManager.PERMISSION_DENIED) {
                granted = false;
            }
        }
        return granted;
    }

    @Override
    public void onDownloadJs(boolean finish) {
        LogUtils.d("read", "downJS    finish:" + System.currentTimeMillis());
        if (!finish) {
            Log.e("YQRead", "YQSdk js文件下载出错");
        } else {
            ReadCache.jsFileReady = true;
            Log.e("YQRead", "YQSdk js文件下载成功");
        }
    }

    @Override
    public void onReadListConf(ReadListBeanConf readListBeanConf) {
        ReadRecordManager.getInstance().init();
        this.readBeans = readListBeanConf.list;

        if (readBeans == null || readBeans.isEmpty()) {
            return;
        }
        ReadBean readBean = readBeans.get(0);
        //防止重复下载相同文件,如果js文件未下载，下载js文件
        if (readBean != null && !ReadCache.jsFileReady) {
            LogUtils.d("read", "initUI    downloadJS:" + System.currentTimeMillis());
            presenter.downloadJs(readBean.js_url);
        }
        //获取阅读的数据
        presenter.loadReadListData();
    }

    @Override
    public void onReadListData(ReadListDataBean readListDataBean) {
        //拿到数据后进行逻辑处理
        List<ReadBeanShort> listConf = readListDataBean.list;
        if (listConf == null) {
            return;
        }

        //如果数据已经加载过了，使用新数据，并将其他未更新字段更新
        if (readBeans != null && readBeans.size() == listConf.size()) {
            firstLoad = true;
            //将新数据赋值给读取时的数据实体
            List<ReadBean> localListTemp = new ArrayList<>(readBeans);
            for (int x = 0; x < listConf.size(); x++) {
                localListTemp.get(x).ad_click = listConf.get(x).ad_click;
                localListTemp.get(x).read_count = listConf.get(x).read_count;
                localListTemp.get(x).status = listConf.get(x).status;
                localListTemp.get(x).stay_time = listConf.get(x).stay_time;
                localListTemp.get(x).user_count = listConf.get(x).user_count;
            }

            //按状态排序：状态为1的放在最前，状态为2的放在最后
            List<ReadBean> beenTrans = new ArrayList<>();
            List<ReadBean> beenOut = new ArrayList<>();
            Iterator iterator = localListTemp.iterator();
            while (iterator.hasNext()) {
                ReadBean listBo = (ReadBean) iterator.next();
                //用户完成计数不超过阅读次数
                if (listBo.user_count >= listBo.read_count) {
                    listBo.user_count = listBo.read_count;
                }
                //排序
                if (listBo.status == 1) {
                    iterator.remove();
                    beenTrans.add(listBo);
                } else if (listBo.status == 2) {
                    iterator.remove();
                    beenOut.add(listBo);
                } else if (listBo.status == 0){
                    // 状态为0时，完成计数最多为阅读次数减一
                    if (listBo.user_count >= listBo.read_count){
                        listBo.user_count = listBo.read_count - 1;
                    }
                }
            }
            localListTemp.addAll(0, beenTrans);
            localListTemp.addAll(beenOut);

            //重新更新adapter的数据源
            adapterData.clear();
            adapterData.addAll(localListTemp);

            //adapter更新
            adapter.notifyDataSetChanged();

        } else if (firstLoad) {
            firstLoad = false;
            //重新请求阅读列表配置
            presenter.loadReadListConf();
        }
    }

    @Override
    public void onPageChanged(int page) {
    }

    @Override
    public String getPageName() {
        return "page_read_list";
    }

    @Override
    public ReadContract$ListPresenter createPresenter() {
        return new ReadContract$ListPresenterImpl();
    }

    public static List adapterDataOf(ReadListActivity target) {
        return target.adapterData;
    }

    public static BasePresenter presenterOf(ReadListActivity target) {
        return target.presenter;
    }
}
