/*
 * Declares no fields of its own, so the outer class only groups Consult, which holds one entry's
 * name, title, content and time as Strings.
 */
package com.obleto.jingxiang.entity;

/**
 * 退款协商记录（order.refund.consulelog 的 data）
 */
public class RefundConsultModel {

    public static class Consult {

        private String name;
        private String title;
        private String content;
        private String addtime;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
