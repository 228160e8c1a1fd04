/*
 * Holds a return detail: top-level ids, reason, times and status Strings, four double amounts,
 * three lists of Strings, one order line, a list of actions, a status block and an express block.
 * Many values appear twice, once at top level and again inside OrderitemBean (returnno, starttime,
 * returnreason, goldscore, productunit and the four amounts), and nothing here keeps the copies in
 * step. Doubles read as 0.0 when missing, while Strings and lists read as null.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 退款退货详情（order.refund.refundinfo 等）
 */
public class ReturnDetailModel {

    private String returnid;
    private String returnno;
    private String returnreason;
    private String starttime;
    private String orderstatus;
    /**
     * Snake-case return_type here, camel-case returnType in OrderitemBean. They are separate
     * fields read from separate keys.
     */
    private String return_type;
    private String refundstatus;
    private String isreturnexpress;
    private String productunit;
    private String goldscore;
    /**
     * returnamount, returnbull, returndeductemall and freight are independent doubles. No sum is
     * formed here, so a caller wanting a total adds them itself.
     */
    private double returnamount;
    private double returnbull;
    private double returndeductemall;
    private double freight;
    /**
     * phone, company_phone and expresslist are each lists of Strings. They are null, not empty,
     * when missing, so iterate only after a null check.
     */
    private List<String> phone;
    private List<String> company_phone;
    private List<String> expresslist;
    /**
     * A single line object, unlike the orderitem list in ProductOrderModel, so it holds exactly
     * one entry.
     */
    private OrderitemBean orderitem;
    /**
     * Uses OrderactBean, a separate type from ProductOrderModel.OrderAct despite matching fields,
     * so an instance of one cannot be passed where the other is expected.
     */
    private List<OrderactBean> orderact;
    private OrderstatusstrBean orderstatusstr;
    private ReceiptAddressBean receipt_address;

    public String getReturnid() {
        return returnid;
    }

    public String getReturnno() {
        return returnno;
    }

    public String getReturnreason() {
        return returnreason;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public String getReturn_type() {
        return return_type;
    }

    public String getRefundstatus() {
        return refundstatus;
    }

    public String getIsreturnexpress() {
        return isreturnexpress;
    }

    public String getProductunit() {
        return productunit;
    }

    public String getGoldscore() {
        return goldscore;
    }

    public double getReturnamount() {
        return returnamount;
    }

    public double getReturnbull() {
        return returnbull;
    }

    public double getReturndeductemall() {
        return returndeductemall;
    }

    public double getFreight() {
        return freight;
    }

    public List<String> getPhone() {
        return phone;
    }

    public List<String> getCompany_phone() {
        return company_phone;
    }

    public List<String> getExpresslist() {
        return expresslist;
    }

    public OrderitemBean getOrderitem() {
        return orderitem;
    }

    public List<OrderactBean> getOrderact() {
        return orderact;
    }

    public OrderstatusstrBean getOrderstatusstr() {
        return orderstatusstr;
    }

    public ReceiptAddressBean getReceipt_address() {
        return receipt_address;
    }

    /**
     * The returned line with its own copies of the return values. endtime, type, business_name and
     * remark exist only here, not at top level.
     */
    public static class OrderitemBean {

        private String thumb;
        private String productname;
        private String skudetail;
        private String productnum;
        private String productunit;
        private String goldscore;
        private String endtime;
        private String type;
        private String business_name;
        private String returnType;
        private String returnreason;
        private String remark;
        private String returnno;
        private String starttime;
        /**
         * Line-level amounts as doubles. They may differ from the top-level fields of the same
         * names and are read independently.
         */
        private double returnamount;
        private double freight;
        private double returnbull;
        private double returndeductemall;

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

        public String getGoldscore() {
            return goldscore;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getType() {
            return type;
        }

        public String getBusiness_name() {
            return business_name;
        }

        public String getReturnType() {
            return returnType;
        }

        public String getReturnreason() {
            return returnreason;
        }

        public String getRemark() {
            return remark;
        }

        public String getReturnno() {
            return returnno;
        }

        public String getStarttime() {
            return starttime;
        }

        public double getReturnamount() {
            return returnamount;
        }

        public double getFreight() {
            return freight;
        }

        public double getReturnbull() {
            return returnbull;
        }

        public double getReturndeductemall() {
            return returndeductemall;
        }
    }

    public static class OrderactBean {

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
     * Like ProductOrderModel.OrderStatusStr but with an extra content list of Strings, which is
     * null when missing.
     */
    public static class OrderstatusstrBean {

        private String statusstr;
        private String statusinfo;
        private List<String> content;

        public String getStatusstr() {
            return statusstr;
        }

        public String getStatusinfo() {
            return statusinfo;
        }

        public List<String> getContent() {
            return content;
        }
    }

    /**
     * Holds only express_name and express_no, with no recipient fields, unlike
     * ProductOrderModel.ReceiptAddress.
     */
    public static class ReceiptAddressBean {

        private String express_name;
        private String express_no;

        public String getExpress_name() {
            return express_name;
        }

        public String getExpress_no() {
            return express_no;
        }
    }
}
