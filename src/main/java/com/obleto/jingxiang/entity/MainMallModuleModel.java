/*
 * One module entry holding a code, a name, a url and urltype pair, background and bannerImg
 * strings, and a list of Banner items. Each Banner has its own id, bname, thumb, url and urltype,
 * plus discription, hits_str, prouctprice_str and lowprice. Because the module and each banner
 * have separate url and urltype pairs, a tap on the module and a tap on a banner can lead to
 * different targets.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 首页活动模块（modulebanner / moduleBanner 数组的一项）
 */
public class MainMallModuleModel {

    private String modulecode;
    private String modulename;
    private String url;
    private String urltype;
    private String background;
    private String bannerImg;
    /**
     * Null while unset, so check it before iterating.
     */
    private List<Banner> banner;

    public String getModulecode() {
        return modulecode;
    }

    public String getModulename() {
        return modulename;
    }

    public String getUrl() {
        return url;
    }

    public String getUrltype() {
        return urltype;
    }

    public String getBackground() {
        return background;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public static class Banner {

        private String id;
        private String bname;
        private String thumb;
        private String url;
        private String urltype;
        private String discription;
        private String hits_str;
        /**
         * prouctprice_str and lowprice are both strings, and no number handling happens here.
         */
        private String prouctprice_str;
        private String lowprice;

        public String getId() {
            return id;
        }

        public String getBname() {
            return bname;
        }

        public String getThumb() {
            return thumb;
        }

        public String getUrl() {
            return url;
        }

        public String getUrltype() {
            return urltype;
        }

        public String getDiscription() {
            return discription;
        }

        public String getHits_str() {
            return hits_str;
        }

        public String getProuctprice_str() {
            return prouctprice_str;
        }

        public String getLowprice() {
            return lowprice;
        }
    }
}
