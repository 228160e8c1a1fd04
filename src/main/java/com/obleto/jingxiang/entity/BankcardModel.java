/*
 * Serializable, read-only holder for one bank card: its id, account number, account type and bank
 * name, all kept as strings. Each getter returns its field as stored, and nothing in this class
 * assigns the fields.
 */
package com.obleto.jingxiang.entity;

import java.io.Serializable;

/**
 * 银行卡（user.user.banklist 的 data.list）
 */
public class BankcardModel implements Serializable {

    private String id;
    private String account_number;
    private String account_type;
    private String bank_name;

    public String getId() {
        return id;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getBank_name() {
        return bank_name;
    }
}
