/*
 * Builds a request object through setters alone: with no getters, its content is read back only by
 * reflection when it is turned into JSON. One price string sits beside a list of specs, and each
 * spec carries a single value object.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 规格价格提交项（转成 JSON 交回上一页）
 */
public class PriceRequestBean {

    private String prouctprice;
    private List<SpecBean> spec;

    public void setProuctprice(String prouctprice) {
        this.prouctprice = prouctprice;
    }

    public void setSpec(List<SpecBean> spec) {
        this.spec = spec;
    }

    public static class SpecBean {

        private String id;
        private String specname;
        /**
         * One value, not a list as in ProductDetailModel.SpecBean: a spec that offers three values
         * is sent with just the one chosen, its id and spec_value_name copied across.
         */
        private SpecValueBean spec_value;

        public void setId(String id) {
            this.id = id;
        }

        public void setSpecname(String specname) {
            this.specname = specname;
        }

        public void setSpec_value(SpecValueBean spec_value) {
            this.spec_value = spec_value;
        }

        public static class SpecValueBean {

            private String id;
            private String spec_value_name;

            public void setId(String id) {
                this.id = id;
            }

            public void setSpec_value_name(String spec_value_name) {
                this.spec_value_name = spec_value_name;
            }
        }
    }
}
