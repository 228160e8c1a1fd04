/*
 * Edits the shared static ConstsObject.description in a text box, with no network call. Saving
 * writes the trimmed text back and returns RESULT_OK; leaving by back keeps the old value. The
 * onResume/onPause pair records the page for the analytics agent.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.value.ConstsObject;

/**
 * 购物须知。编辑的是共用的 ConstsObject.description，调用方在结果 200 时重新读取它。
 */
public class PurchaseNotesActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_notes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_notes);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        et_notes = (EditText) findViewById(R.id.et_notes);
        et_notes.setText(ConstsObject.description);
        // Puts the cursor after the existing text, so typing continues at the end.
        et_notes.setSelection(et_notes.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_save:
                // Other screens that read ConstsObject.description see the new text from this
                // point, even before the caller handles the result.
                ConstsObject.description = et_notes.getText().toString().trim();
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("购物须知");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("购物须知");
        MobclickAgent.onResume(this);
    }
}
