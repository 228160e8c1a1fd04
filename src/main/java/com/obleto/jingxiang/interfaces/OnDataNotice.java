/*
 * Callback telling a listener that its data should be refreshed.
 */
package com.obleto.jingxiang.interfaces;

public interface OnDataNotice {
    void upData();
}
