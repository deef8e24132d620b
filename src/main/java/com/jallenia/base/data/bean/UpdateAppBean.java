/*
 * Gson target for the update check, holding only a status code.
 */
package com.jallenia.base.data.bean;

/**
 * 版本更新信息：status 1 为有新版本。
 */
public class UpdateAppBean {
    public int status;
}
