/*
 * Adds a new product category or renames an existing one, depending on the "modify" extra. In edit
 * mode the name field is prefilled and the id is sent to the edit endpoint; in add mode the add
 * endpoint is called with only the name. Both paths share one success callback that shows a toast
 * and finishes. When the "value" extra is true, that callback first returns the reply's "data"
 * string as "id", together with the name, to the caller under result code 106.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyCategoryActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private EditText et_cate;
    private TextView title_tv;
    private String cate_id;
    private String cate_name;
    /**
     * Both flags are set from intent extras in setData and default to false.
     */
    private Boolean modify;
    private Boolean value;
    private JsonGeted jsonGeted = new JsonGeted() {
        @Override
        public void jsonGeted(String json) {
            // The result is set only when value is true; a parse failure is swallowed, so the
            // screen still finishes, just without a result.
            if (value) {
                try {
                    JSONObject data = new JSONObject(json);
                    Intent result = new Intent();
                    result.putExtra("id", data.getString("data"));
                    result.putExtra("name", cate_name);
                    setResult(106, result);
                } catch (Exception e) {

                }
            }
            ToastUtils.show(context, "保存成功");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_cate);
        context = this;
        // initView must run first because setData writes into title_tv and et_cate.
        initView();
        setData();

    }

    private void setData() {
        modify = getIntent().getBooleanExtra("modify", false);
        value = getIntent().getBooleanExtra("value", false);
        if (modify) {
            // cate_id is only set in edit mode, and it is only sent in edit mode.
            cate_id = getIntent().getStringExtra("cate_id");
            cate_name = getIntent().getStringExtra("cate_name");
            title_tv.setText("修改分类");
            et_cate.setText(cate_name);
        } else {
            title_tv.setText("添加分类");
        }
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);
        title_tv = (TextView) findViewById(R.id.title_tv);
        et_cate = (EditText) findViewById(R.id.et_cate);
    }

    /**
     * 分类操作（保存、返回）
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_tv:
                saveCategory();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void saveCategory() {
        if (checkData()) {
            Map<String, String> params = new HashMap<>();
            params.put("mtoken", "" + UserInfo.getInstance().getMtoken());
            // cate_name was just refreshed by checkData and is the untrimmed field text.
            params.put("name", cate_name);
            if (modify) {
                params.put("id", cate_id);
                AsyncHttpUtil
                        .post(context, 0, "stobusiness.physicalShop.editStoProductCategory", params, jsonGeted);
            } else {
                AsyncHttpUtil
                        .post(context, 0, "stobusiness.physicalShop.addStoProductCategory", params, jsonGeted);
            }
        }
    }

    /**
     * 检查输入内容
     *
     * @return
     */
    private boolean checkData() {
        // The name is not trimmed, so a value of only spaces passes this check.
        cate_name = et_cate.getText().toString();
        if (cate_name == null || cate_name.equals("")) {
            ToastUtils.show(context,
                    "请填写分类名称");
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same page name is reported in both add and edit modes.
        MobclickAgent.onPageEnd("添加分类");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加分类");
        MobclickAgent.onResume(this);
    }
}
