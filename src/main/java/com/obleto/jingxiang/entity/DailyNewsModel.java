/*
 * Holds a DataBean with a list of news items, each having id, thumb, title, discription, hits_str,
 * url and urltype strings.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 每日资讯
 */
public class DailyNewsModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String id;
            private String thumb;
            private String title;
            private String discription;
            private String hits_str;
            /**
             * url and urltype are kept side by side as raw strings, and how urltype chooses a
             * target is decided outside this class.
             */
            private String url;
            private String urltype;

            public String getId() {
                return id;
            }

            public String getThumb() {
                return thumb;
            }

            public String getTitle() {
                return title;
            }

            public String getDiscription() {
                return discription;
            }

            public String getHits_str() {
                return hits_str;
            }

            public String getUrl() {
                return url;
            }

            public String getUrltype() {
                return urltype;
            }
        }
    }
}
