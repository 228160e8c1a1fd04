/*
 * Read-only strings from the upload policy response, returned by plain getters without defaults or
 * checks.
 */
package com.obleto.jingxiang.entity;

/**
 * 阿里云OSS上传信息（sys.upload.policy 的 data）
 */
public class AliPostImginfoModel {

    private String accessid;
    private String dir;
    private String host;
    private String imgServerName;

    public String getAccessid() {
        return accessid;
    }

    public String getDir() {
        return dir;
    }

    public String getHost() {
        return host;
    }

    public String getImgServerName() {
        return imgServerName;
    }
}
