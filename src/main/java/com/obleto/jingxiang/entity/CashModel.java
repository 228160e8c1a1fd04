/*
 * Holds an amount response in the same code, msg and data envelope that AHRHDefault reads. data is
 * a single DataBean of eleven text fields holding amounts, role fields, a flag and a phone number.
 * Nothing here computes or checks the amounts, so each one is exactly what was set.
 */
package com.obleto.jingxiang.entity;

public class CashModel {

    /**
     * The value is held as text, so a numeric comparison with 200 needs parsing first.
     */
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * None of the amounts is derived from another; for example, totalamount is not recalculated
     * from amount or monthamount.
     */
    public static class DataBean {
        private String useramount;
        private String amount;
        private String comamount;
        private String yesamount;
        private String monthamount;
        private String totalamount;
        private String explain;
        private String role_amount;
        private String role_text;
        /**
         * Held as text, not boolean, so callers compare the string value.
         */
        private String issto;
        private String tel;

        public String getUseramount() {
            return useramount;
        }

        public void setUseramount(String useramount) {
            this.useramount = useramount;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getComamount() {
            return comamount;
        }

        public void setComamount(String comamount) {
            this.comamount = comamount;
        }

        public String getYesamount() {
            return yesamount;
        }

        public void setYesamount(String yesamount) {
            this.yesamount = yesamount;
        }

        public String getMonthamount() {
            return monthamount;
        }

        public void setMonthamount(String monthamount) {
            this.monthamount = monthamount;
        }

        public String getTotalamount() {
            return totalamount;
        }

        public void setTotalamount(String totalamount) {
            this.totalamount = totalamount;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public String getRole_amount() {
            return role_amount;
        }

        public void setRole_amount(String role_amount) {
            this.role_amount = role_amount;
        }

        public String getRole_text() {
            return role_text;
        }

        public void setRole_text(String role_text) {
            this.role_text = role_text;
        }

        public String getIssto() {
            return issto;
        }

        public void setIssto(String issto) {
            this.issto = issto;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }
}
