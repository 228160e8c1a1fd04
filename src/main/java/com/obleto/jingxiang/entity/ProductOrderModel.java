/*
 * Holds one order with its lines, action entries, a status text block and a delivery address, all
 * read-only after parsing. Ids, times and flags are Strings, while totalamount, bullamount,
 * productamount and actualfreight are doubles, so a missing amount reads as 0.0 and cannot be told
 * apart from a real zero. Action entries appear twice, once for the whole order and once inside
 * each ProItem, and both use the OrderAct type.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 商品订单（order.index.orderlist 的 data.list，order.index.orderdetail）
 */
public class ProductOrderModel {

    private String orderno;
    private String businessid;
    private String businessname;
    private String orderstatus;
    private String addtime;
    private String paytime;
    private String delivertime;
    private String finish_time;
    /**
     * isabroad, isdeductemall and isnbtc are flag Strings. The class does not turn them into
     * booleans, so callers compare the text themselves.
     */
    private String isabroad;
    private String isdeductemall;
    /**
     * deductemall is a String while the amounts below are doubles, so combining them needs a parse
     * first.
     */
    private String deductemall;
    private String isnbtc;
    private String nbtctitle;
    private String nbtcuid;
    private String productcount;
    private String productunit;
    private String return_status;
    private String returnid;
    private String roleorder;
    /**
     * Four independent doubles. Nothing here checks that totalamount matches productamount plus
     * actualfreight or any other sum, so each is shown as received.
     */
    private double totalamount;
    private double bullamount;
    private double productamount;
    private double actualfreight;
    /**
     * A list because several phone strings may come back. It is null if the key is missing.
     */
    private List<String> business_tel;
    /**
     * The order lines. Nothing here ties the String productcount to the size of this list.
     */
    private List<ProItem> orderitem;
    /**
     * Actions for the whole order. Per-line actions live in ProItem.orderact, and the two lists
     * are filled independently.
     */
    private List<OrderAct> orderact;
    private OrderStatusStr orderstatusstr;
    private ReceiptAddress receipt_address;

    public String getOrderno() {
        return orderno;
    }

    public String getBusinessid() {
        return businessid;
    }

    public String getBusinessname() {
        return businessname;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getPaytime() {
        return paytime;
    }

    public String getDelivertime() {
        return delivertime;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public String getIsabroad() {
        return isabroad;
    }

    public String getIsdeductemall() {
        return isdeductemall;
    }

    public String getDeductemall() {
        return deductemall;
    }

    public String getIsnbtc() {
        return isnbtc;
    }

    public String getNbtctitle() {
        return nbtctitle;
    }

    public String getNbtcuid() {
        return nbtcuid;
    }

    public String getProductcount() {
        return productcount;
    }

    public String getProductunit() {
        return productunit;
    }

    public String getReturn_status() {
        return return_status;
    }

    public String getReturnid() {
        return returnid;
    }

    public String getRoleorder() {
        return roleorder;
    }

    public double getTotalamount() {
        return totalamount;
    }

    public double getBullamount() {
        return bullamount;
    }

    public double getProductamount() {
        return productamount;
    }

    public double getActualfreight() {
        return actualfreight;
    }

    public List<String> getBusiness_tel() {
        return business_tel;
    }

    public List<ProItem> getOrderitem() {
        return orderitem;
    }

    public List<OrderAct> getOrderact() {
        return orderact;
    }

    public OrderStatusStr getOrderstatusstr() {
        return orderstatusstr;
    }

    public ReceiptAddress getReceipt_address() {
        return receipt_address;
    }

    /**
     * One order line. Unlike ProductModel, its prouctprice and bullamount are doubles, so a
     * missing price reads as 0.0 rather than null, while productnum stays a String.
     */
    public static class ProItem {

        private String productid;
        private String skuid;
        private String thumb;
        private String productname;
        private String skudetail;
        private String productnum;
        private String productunit;
        private double prouctprice;
        private double bullamount;
        /**
         * Actions for this line only, using the same OrderAct type as the order-level list.
         */
        private List<OrderAct> orderact;

        public String getProductid() {
            return productid;
        }

        public String getSkuid() {
            return skuid;
        }

        public String getThumb() {
            return thumb;
        }

        public String getProductname() {
            return productname;
        }

        public String getSkudetail() {
            return skudetail;
        }

        public String getProductnum() {
            return productnum;
        }

        public String getProductunit() {
            return productunit;
        }

        public double getProuctprice() {
            return prouctprice;
        }

        public double getBullamount() {
            return bullamount;
        }

        public List<OrderAct> getOrderact() {
            return orderact;
        }
    }

    /**
     * An action entry of three Strings, acttype, actname and act, passed through without parsing.
     */
    public static class OrderAct {

        private String acttype;
        private String actname;
        private String act;

        public String getActtype() {
            return acttype;
        }

        public String getActname() {
            return actname;
        }

        public String getAct() {
            return act;
        }
    }

    /**
     * A status heading and detail text. ReturnDetailModel's counterpart also carries a content
     * list, which this one lacks.
     */
    public static class OrderStatusStr {

        private String statusstr;
        private String statusinfo;

        public String getStatusstr() {
            return statusstr;
        }

        public String getStatusinfo() {
            return statusinfo;
        }
    }

    /**
     * Recipient and delivery details. The express_ fields sit here beside the address rather than
     * on the order itself.
     */
    public static class ReceiptAddress {

        private String realname;
        private String mobile;
        private String city;
        private String address;
        private String idnumber;
        private String express_name;
        private String express_no;
        private String express_title;

        public String getRealname() {
            return realname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }

        public String getIdnumber() {
            return idnumber;
        }

        public String getExpress_name() {
            return express_name;
        }

        public String getExpress_no() {
            return express_no;
        }

        public String getExpress_title() {
            return express_title;
        }
    }
}
