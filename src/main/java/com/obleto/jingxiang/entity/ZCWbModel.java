/*
 * Wraps a transfer-out view: data holds amount, text and feeratio strings; any fee computed from
 * feeratio must parse it first, because nothing here does arithmetic.
 */
package com.obleto.jingxiang.entity;

/**
 * 转出（user.transfer.wbtinfo）
 */
public class ZCWbModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String amount;
        private String text;
        private String feeratio;

        public String getAmount() {
            return amount;
        }

        public String getText() {
            return text;
        }

        public String getFeeratio() {
            return feeratio;
        }
    }
}
