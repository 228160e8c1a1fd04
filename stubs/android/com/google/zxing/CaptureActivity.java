// Stand-in for the zxing scanner screen (com.google.zxing.CaptureActivity). There is no camera:
// the code's text is typed in, and "确定" returns it under "rawResult" with result code 600, as
// the callers read it. Back returns RESULT_CANCELED.
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        TextView title = new TextView(this);
        title.setText("扫一扫");
        title.setTextSize(18);
        root.addView(title);
        final EditText code = new EditText(this);
        code.setHint("输入二维码或条码内容");
        root.addView(code);
        Button ok = new Button(this);
        ok.setText("确定");
        root.addView(ok);
        setContentView(root);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = code.getText().toString().trim();
                if (TextUtils.isEmpty(text)) return;
                setResult(600, new Intent().putExtra("rawResult", text));
                finish();
            }
        });
    }
}
