package com.garvetix.read.bean.model;

import read.sdk.core.module.stat.StatEvent;

import com.garvetix.read.bean.ReqBaseBean;

import java.util.List;

/**
 * 统计数据
 */
public class ActionStatC2S extends ReqBaseBean {

    public String action_type = "page";
    public String page;
    public List<StatEvent> events;
}
