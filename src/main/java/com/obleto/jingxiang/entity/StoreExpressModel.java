/*
 * Wraps the delivery options for a store order as data, then an express list, where each
 * ExpressBean pairs a display title with an express_type string; the type is kept as a String, and
 * either level may be null.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 门店配送方式（order.stoindex.showorder）
 */
public class StoreExpressModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ExpressBean> express;

        public List<ExpressBean> getExpress() {
            return express;
        }

        public static class ExpressBean {

            private String title;
            private String express_type;

            public String getTitle() {
                return title;
            }

            public String getExpress_type() {
                return express_type;
            }
        }
    }
}
