/*
 * Holds a response with code, msg and a data payload whose DataBean pairs a total string with a
 * list of ListBean product entries. Each class stores values only through getter and setter pairs,
 * with no parsing, checks or derived fields. All values, including ids, prices and counts, are
 * strings, so callers parse them and cope with null for anything never set. Unlike the classes in
 * UserModel, none of these classes implements Serializable.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 猜你喜欢
 */
public class YourLikeModel
{


    /**
     * code : 0
     * msg : success
     */

    private String code;
    private String msg;
    /**
     * Stays null until setData is called, regardless of the code value, so readers check it before
     * calling getList.
     */
    private DataBean data;

    /**
     * Returns the code as text, "0" in the sample, so comparing it needs string equality, e.g.
     * "0".equals(getCode()), which also copes with null.
     */
    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public DataBean getData()
    {
        return data;
    }

    public void setData(DataBean data)
    {
        this.data = data;
    }

    /**
     * total is a separate string, "16" in the sample; nothing ties it to list.size(), so it can
     * differ from the number of entries the list holds.
     */
    public static class DataBean
    {
        /**
         * total : 16
         */

        private String total;
        private List<ListBean> list;

        public String getTotal()
        {
            return total;
        }

        public void setTotal(String total)
        {
            this.total = total;
        }

        /**
         * Returns the stored list reference itself, not a copy, so edits a caller makes to it
         * change this bean, and it is null until setList is called.
         */
        public List<ListBean> getList()
        {
            return list;
        }

        public void setList(List<ListBean> list)
        {
            this.list = list;
        }

        /**
         * One product entry with thirty-two string fields; thumb, businessname and businesslogo
         * have no entry in the sample above, and each field stays null until its setter is called.
         */
        public static class ListBean
        {
            /**
             * productid : 6788
             * categoryid : 53
             * productname : 92#虎牌防冻液/冷却液
             * prouctprice : 13.00
             * bullamount : 0.00
             * supplyprice : 13.00
             * saleprice : 43.00
             * isdist : 1
             * isnbtc : 0
             * jdprice : 0
             * tmprice : 0
             * lowprice :
             * midprice :
             * higprice :
             * collectcount : 0
             * productunit : 斤
             * scores : 5
             * delivery : ["124","125","110","470","482","468","479"]
             * businessid : 186
             * isdelivery : 0
             * brokprice : 4.00
             * brokpricestr : 提成:￥4.00
             * label : 图标标签
             * tco : 4.08
             * tcostr : 推广费:￥4.08
             * marketprice : 0.00
             * salecount : 4
             * give_profitamount :
             * give_bullamount :
             */

            private String productid;
            /**
             * productid and categoryid are numeric ids kept as text, e.g. "6788" and "53", so
             * compare them with equals rather than ==.
             */
            private String categoryid;
            private String productname;
            private String thumb;
            /**
             * Spelled prouctprice, like the sample key, in the field and in both accessors.
             */
            private String prouctprice;
            private String bullamount;
            /**
             * No margin is computed here; with the sample's supplyprice "13.00" and saleprice
             * "43.00", a difference of 30.00 must be worked out by the caller after parsing both.
             */
            private String supplyprice;
            private String saleprice;
            /**
             * isdist and isnbtc are flags as text, "1" and "0" in the sample.
             */
            private String isdist;
            private String isnbtc;
            /**
             * jdprice and tmprice are "0" in the sample, without the two decimals that the other
             * prices carry, so parsing code should accept both forms.
             */
            private String jdprice;
            private String tmprice;
            /**
             * lowprice, midprice and higprice are empty in the sample, so a parser reading them
             * must accept the empty string as well as null.
             */
            private String lowprice;
            private String midprice;
            private String higprice;
            private String businessname;
            private String businesslogo;
            private String collectcount;
            private String productunit;
            /**
             * A score held as text, "5" in the sample.
             */
            private String scores;
            private String delivery;
            private String businessid;
            private String isdelivery;
            /**
             * brokprice holds the bare number and brokpricestr a ready-to-show text; in the sample
             * "4.00" sits beside a string ending in ￥4.00, and the two are set separately so they
             * can differ.
             */
            private String brokprice;
            private String brokpricestr;
            private String label;
            /**
             * tco and tcostr follow the same number-and-display pairing, "4.08" in the sample,
             * with no code here keeping them in step.
             */
            private String tco;
            private String tcostr;
            private String marketprice;
            /**
             * A sales count as text, "4" in the sample.
             */
            private String salecount;
            /**
             * give_profitamount and give_bullamount are empty in the sample, so readers should
             * treat an empty string and null alike when parsing them.
             */
            private String give_profitamount;
            private String give_bullamount;

            /**
             * Returns the id string as stored; it is null until setProductid is called.
             */
            public String getProductid()
            {
                return productid;
            }

            public void setProductid(String productid)
            {
                this.productid = productid;
            }

            public String getCategoryid()
            {
                return categoryid;
            }

            public void setCategoryid(String categoryid)
            {
                this.categoryid = categoryid;
            }

            public String getProductname()
            {
                return productname;
            }

            public void setProductname(String productname)
            {
                this.productname = productname;
            }

            public String getThumb()
            {
                return thumb;
            }

            public void setThumb(String thumb)
            {
                this.thumb = thumb;
            }

            public String getProuctprice()
            {
                return prouctprice;
            }

            public void setProuctprice(String prouctprice)
            {
                this.prouctprice = prouctprice;
            }

            public String getBullamount()
            {
                return bullamount;
            }

            public void setBullamount(String bullamount)
            {
                this.bullamount = bullamount;
            }

            public String getSupplyprice()
            {
                return supplyprice;
            }

            public void setSupplyprice(String supplyprice)
            {
                this.supplyprice = supplyprice;
            }

            public String getSaleprice()
            {
                return saleprice;
            }

            public void setSaleprice(String saleprice)
            {
                this.saleprice = saleprice;
            }

            public String getIsdist()
            {
                return isdist;
            }

            public void setIsdist(String isdist)
            {
                this.isdist = isdist;
            }

            public String getIsnbtc()
            {
                return isnbtc;
            }

            public void setIsnbtc(String isnbtc)
            {
                this.isnbtc = isnbtc;
            }

            public String getJdprice()
            {
                return jdprice;
            }

            public void setJdprice(String jdprice)
            {
                this.jdprice = jdprice;
            }

            public String getTmprice()
            {
                return tmprice;
            }

            public void setTmprice(String tmprice)
            {
                this.tmprice = tmprice;
            }

            public String getLowprice()
            {
                return lowprice;
            }

            public void setLowprice(String lowprice)
            {
                this.lowprice = lowprice;
            }

            public String getMidprice()
            {
                return midprice;
            }

            public void setMidprice(String midprice)
            {
                this.midprice = midprice;
            }

            public String getHigprice()
            {
                return higprice;
            }

            public void setHigprice(String higprice)
            {
                this.higprice = higprice;
            }

            public String getBusinessname()
            {
                return businessname;
            }

            public void setBusinessname(String businessname)
            {
                this.businessname = businessname;
            }

            public String getBusinesslogo()
            {
                return businesslogo;
            }

            public void setBusinesslogo(String businesslogo)
            {
                this.businesslogo = businesslogo;
            }

            public String getCollectcount()
            {
                return collectcount;
            }

            public void setCollectcount(String collectcount)
            {
                this.collectcount = collectcount;
            }

            public String getProductunit()
            {
                return productunit;
            }

            public void setProductunit(String productunit)
            {
                this.productunit = productunit;
            }

            public String getScores()
            {
                return scores;
            }

            public void setScores(String scores)
            {
                this.scores = scores;
            }

            public String getDelivery()
            {
                return delivery;
            }

            public void setDelivery(String delivery)
            {
                this.delivery = delivery;
            }

            public String getBusinessid()
            {
                return businessid;
            }

            public void setBusinessid(String businessid)
            {
                this.businessid = businessid;
            }

            public String getIsdelivery()
            {
                return isdelivery;
            }

            public void setIsdelivery(String isdelivery)
            {
                this.isdelivery = isdelivery;
            }

            public String getBrokprice()
            {
                return brokprice;
            }

            public void setBrokprice(String brokprice)
            {
                this.brokprice = brokprice;
            }

            public String getBrokpricestr()
            {
                return brokpricestr;
            }

            public void setBrokpricestr(String brokpricestr)
            {
                this.brokpricestr = brokpricestr;
            }

            /**
             * label is display text stored as given, with no lookup or formatting applied.
             */
            public String getLabel()
            {
                return label;
            }

            public void setLabel(String label)
            {
                this.label = label;
            }

            public String getTco()
            {
                return tco;
            }

            public void setTco(String tco)
            {
                this.tco = tco;
            }

            public String getTcostr()
            {
                return tcostr;
            }

            public void setTcostr(String tcostr)
            {
                this.tcostr = tcostr;
            }

            public String getMarketprice()
            {
                return marketprice;
            }

            public void setMarketprice(String marketprice)
            {
                this.marketprice = marketprice;
            }

            public String getSalecount()
            {
                return salecount;
            }

            public void setSalecount(String salecount)
            {
                this.salecount = salecount;
            }

            public String getGive_profitamount()
            {
                return give_profitamount;
            }

            public void setGive_profitamount(String give_profitamount)
            {
                this.give_profitamount = give_profitamount;
            }

            /**
             * Last accessor pair; as with all the others, it stores and returns the string
             * unchanged.
             */
            public String getGive_bullamount()
            {
                return give_bullamount;
            }

            public void setGive_bullamount(String give_bullamount)
            {
                this.give_bullamount = give_bullamount;
            }
        }
    }
}
