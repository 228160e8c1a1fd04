/*
 * Shows the privacy notice with both agreement titles as clickable spans inside one text block.
 * The dialog cannot be closed by the back key or an outside touch; only its two buttons close it.
 * Agree only calls the caller's listener and leaves closing the dialog to it. Disagree shows a
 * toast and dismisses the dialog without any callback.
 */
package com.obleto.jingxiang.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ToastUtils;

/**
 * 首次启动的隐私政策弹窗。《用户服务协议》《隐私政策》可点开查看；"同意"交给调用方的监听
 * （记下已同意并继续启动），"不同意"只关闭弹窗，首页保持遮罩，点遮罩可再次打开。
 */
public class PrivatePolicyDialog extends Dialog implements View.OnClickListener {

    private final View.OnClickListener onAgree;

    public PrivatePolicyDialog(Context context, View.OnClickListener onAgree) {
        super(context, R.style.MyDialogStyle);
        this.onAgree = onAgree;
        setContentView(R.layout.dialog_private_policy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        String appName = context.getString(R.string.app_name);
        // The app name comes from resources, so the greeting follows whatever name the build sets.
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用" + appName
                + "！我们非常重视您的个人信息和隐私保护。为了更好地保障您的权益，请您在使用前仔细阅读");
        append(text, "《用户服务协议》", new ShuoMClickableSpan("", 1, context));
        text.append("和");
        append(text, "《隐私政策》", new ShuoMClickableSpan("", 2, context));
        text.append("。我们会依据上述条款收集和使用定位、存储、相机等权限所需的信息。点击\"同意\"即表示您已阅读并同意全部条款。");
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setText(text);
        // Without LinkMovementMethod the text view would not send taps to the clickable spans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.tv_agree).setOnClickListener(this);
        findViewById(R.id.tv_disagree).setOnClickListener(this);
    }

    /**
     * The span covers exactly the appended part; SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended
     * later, such as "和", from joining the link.
     */
    private static void append(SpannableStringBuilder text, String part, Object span) {
        int start = text.length();
        text.append(part);
        text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_agree) {
            if (onAgree != null) {
                // The dialog is not dismissed here; the listener must do it.
                onAgree.onClick(v);
            }
        } else {
            ToastUtils.show(getContext(), "需同意隐私政策后才能使用");
            dismiss();
        }
    }
}
