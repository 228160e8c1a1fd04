/*
 * Serializable wrapper around a DataBean of username, cryptcode and sourcetype. DataBean must
 * implement Serializable as well, or serializing the outer object would throw
 * NotSerializableException.
 */
package com.obleto.jingxiang.entity;

import java.io.Serializable;

/**
 * 需安全验证的登录：待验证的账号（sourcetype 1 手机，否则邮箱）
 */
public class LoginModel implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String username;
        private String cryptcode;
        private String sourcetype;

        public String getUsername() {
            return username;
        }

        public String getCryptcode() {
            return cryptcode;
        }

        public String getSourcetype() {
            return sourcetype;
        }
    }
}
