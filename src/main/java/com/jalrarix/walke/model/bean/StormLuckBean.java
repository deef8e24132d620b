/*
 * Wraps one receiveLuck int given to its only constructor, and has no Gson annotations.
 */
package com.jalrarix.walke.model.bean;

public class StormLuckBean {

    public int receiveLuck;

    public StormLuckBean(int receiveLuck) {
        this.receiveLuck = receiveLuck;
    }
}
