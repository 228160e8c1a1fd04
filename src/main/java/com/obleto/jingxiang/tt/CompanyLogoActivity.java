/*
 * Specialises IdentityCardActivity through its hook methods: the layout, where the stored value is
 * read and written, the result code and the page name, while the superclass drives the flow.
 */
package com.obleto.jingxiang.tt;

import com.obleto.jingxiang.value.ConstsObject;

/**
 * 公司LOGO：选一张图片上传，对象名存入 ConstsObject.cl_url，以结果码 204 返回。
 */
public class CompanyLogoActivity extends IdentityCardActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_company_logo;
    }

    @Override
    protected String savedUrl() {
        return ConstsObject.cl_url;
    }

    @Override
    protected void saveUrl(String url) {
        ConstsObject.cl_url = url;
    }

    @Override
    protected int resultCode() {
        return 204;
    }

    @Override
    protected String pageName() {
        return "公司LOGO";
    }
}
