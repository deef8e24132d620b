/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.jalrarix.walke.model.bean;

public class CloseAdBean {
}
