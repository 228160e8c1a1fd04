/*
 * Wraps a specification combination list as data, then spec_list, where each SpecListBean pairs a
 * price string with the specvalue list of SpecvalueBean entries. Each entry names one spec by id
 * and specname and holds one chosen value in SpecValueBean with its own id and name. Only the
 * combination price has a setter, so it can be edited in place while the spec structure stays
 * read-only.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 规格组合（stobusiness.stomanager.speclist）
 */
public class SpecModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<SpecListBean> spec_list;

        public List<SpecListBean> getSpec_list() {
            return spec_list;
        }

        public static class SpecListBean {

            private String prouctprice;
            private List<SpecvalueBean> specvalue;

            public String getProuctprice() {
                return prouctprice;
            }

            public void setProuctprice(String prouctprice) {
                this.prouctprice = prouctprice;
            }

            public List<SpecvalueBean> getSpecvalue() {
                return specvalue;
            }

            public static class SpecvalueBean {

                private String id;
                private String specname;
                /**
                 * A single value object, not a list; SpecValueBean differs from SpecvalueBean only
                 * in letter case and is a separate nested class.
                 */
                private SpecValueBean spec_value;

                public String getId() {
                    return id;
                }

                public String getSpecname() {
                    return specname;
                }

                public SpecValueBean getSpec_value() {
                    return spec_value;
                }

                public static class SpecValueBean {

                    private String id;
                    private String spec_value_name;

                    public String getId() {
                        return id;
                    }

                    public String getSpec_value_name() {
                        return spec_value_name;
                    }
                }
            }
        }
    }
}
