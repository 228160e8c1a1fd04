/*
 * Update prompt whose two buttons both go to the caller's listener, which tells them apart by id.
 * The constructor decides forced or optional; during a download the caller feeds setProgressBar,
 * which swaps the buttons for the progress bar, and setDownLoadEnd brings the buttons back for
 * installing.
 */
package com.obleto.jingxiang.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obleto.jingxiang.entity.UpdataModel;
import com.obleto.jingxiang.tt.R;

/**
 * 版本更新弹窗：tv_ok "立即更新"、tv_cancel "以后再说"，两者都交给调用方的监听。
 * update 为 "1" 时可以稍后再更新；其它值（"0" 与空不弹窗）为强制更新：不显示"以后再说"，
 * 也不能关闭，下载开始后弹窗仍留着并显示下载进度，下载完后"立即安装"可再次安装。
 */
public class UpdataDialog extends Dialog {

    private final TextView tvOk;
    private final TextView tvProgress;
    private final ProgressBar pbDownload;
    private final View llButtons;

    public UpdataDialog(Context context, UpdataModel model, View.OnClickListener listener) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_updata);
        ((TextView) findViewById(R.id.tv_version)).setText("发现新版本 V" + model.getNew_version());
        if (model.getContent() != null && !model.getContent().isEmpty())
            ((TextView) findViewById(R.id.tv_content)).setText(model.getContent());
        // The literal comes first so a null update counts as forced instead of throwing.
        boolean force = !"1".equals(model.getUpdate());
        setCancelable(!force);
        // Touches outside never close it, even when optional; only the back key, and only in
        // optional mode, cancels it here.
        setCanceledOnTouchOutside(false);
        View cancel = findViewById(R.id.tv_cancel);
        cancel.setVisibility(force ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(listener);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(listener);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        pbDownload = (ProgressBar) findViewById(R.id.pb_download);
        llButtons = findViewById(R.id.ll_buttons);
    }

    /** 下载进度 0-100 */
    public void setProgressBar(int progress) {
        llButtons.setVisibility(View.GONE);
        pbDownload.setVisibility(View.VISIBLE);
        tvProgress.setVisibility(View.VISIBLE);
        pbDownload.setProgress(progress);
        tvProgress.setText("已下载 " + progress + "%");
    }

    /** 下载完成：提示安装，并留下"立即安装"按钮 */
    public void setDownLoadEnd() {
        pbDownload.setProgress(100);
        tvProgress.setText("下载完成，请安装新版本");
        tvOk.setText("立即安装");
        // tv_cancel keeps the visibility set in the constructor, so a forced update still shows
        // only the install button.
        llButtons.setVisibility(View.VISIBLE);
    }
}
