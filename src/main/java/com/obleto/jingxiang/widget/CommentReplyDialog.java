/*
 * Shows a full-screen popup with a text box for a reply and hands the typed text to an OnContent
 * listener when it is non-empty. The constructor inflates the layout, wires the cancel and confirm
 * buttons and a tap handler on the root view, and sets the window to fill the screen, take focus
 * and resize for the keyboard. showAtLocation fades a shade view in after a delay. dismiss fades
 * the shade out and only then closes the real window, so the buttons and the tap handler all close
 * through that animation. setOnContent must be called before confirm is tapped.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.util.ViewHelper;

public class CommentReplyDialog extends PopupWindow implements OnClickListener {
	private Context context;
	private View view, viewShade;
	private EditText reply_et;
	public OnContent onContent;
	public CommentReplyDialog(Context context) {
		super();
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.reply_dialog, null);
		viewShade = view.findViewById(R.id.v_pop_shade);
		reply_et = (EditText) view.findViewById(R.id.reply_et);
		
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		view.findViewById(R.id.tv_ok).setOnClickListener(this);
		
		// 点击输入区域下方时关闭弹窗
		view.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int height = CommentReplyDialog.this.view.findViewById(R.id.reply_layout).getBottom();
						int y = (int) event.getY();
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (y > height) {
								dismiss();
							}
						}
						// Returning true consumes every touch on the root, including releases
						// above the bottom edge, which do nothing.
						return true;
					}
				});
		// 设置弹出窗体的View
		setContentView(view);
		// 设置弹出窗体的宽
		setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		setFocusable(true);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);

		// 设置键盘的显示问题
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.tv_ok:
			String content = reply_et.getText().toString();
			// getText().toString() does not give null here, so the empty-string test is the one
			// that blocks blank replies. Whitespace-only text still passes.
			if(content ==null||content.equals("")){
				ToastUtils.show(context,"请输入回复内容");
				return;
			}
			// The listener receives the text before the closing fade starts.
			onContent.getContent(content);
			dismiss();
			break;
		}
		
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The shade is hidden first so it does not appear at full opacity with the window. It
		// fades in over 200 ms once 300 ms have passed after showing.
		viewShade.setVisibility(View.GONE);
		super.showAtLocation(parent, gravity, x, y);
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				AlphaAnimation alp200 = new AlphaAnimation(0.0f, 1f);
				alp200.setDuration(200);
				viewShade.startAnimation(alp200);
				viewShade.setVisibility(View.VISIBLE);
			}
		}, 300);
		
	}
	@Override
	public void dismiss() {
		// The superclass dismiss runs only in onAnimationEnd, about 200 ms after this call, so the
		// window stays on screen while the shade fades out.
		final AlphaAnimation alp200 = new AlphaAnimation(1f, 0.0f);
		alp200.setDuration(200);
		alp200.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				viewShade.setVisibility(View.GONE);
				CommentReplyDialog.super.dismiss();
			}
		});
		viewShade.startAnimation(alp200);
		// The keyboard is hidden at once rather than after the fade.
		ViewHelper.hideKeyboard(context, reply_et);
		
	}
	public void setOnContent(OnContent onContent) {
		this.onContent = onContent;
	}
	/**
	 * Receives the raw typed text, only when it is not empty.
	 */
	public interface OnContent{
		void getContent(String content);
	}

}
