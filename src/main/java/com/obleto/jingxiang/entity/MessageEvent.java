/*
 * Mutable event carrying an int progress and an end flag. The setters let one instance be filled
 * before it is posted, and the fields default to 0 and false until set.
 */
package com.obleto.jingxiang.entity;

/**
 * 更新包下载进度（EventBus 事件）
 */
public class MessageEvent {

    private int downLoadPro;
    private boolean downLoadEnd;

    public int getDownLoadPro() {
        return downLoadPro;
    }

    public void setDownLoadPro(int downLoadPro) {
        this.downLoadPro = downLoadPro;
    }

    public boolean isDownLoadEnd() {
        return downLoadEnd;
    }

    public void setDownLoadEnd(boolean downLoadEnd) {
        this.downLoadEnd = downLoadEnd;
    }
}
