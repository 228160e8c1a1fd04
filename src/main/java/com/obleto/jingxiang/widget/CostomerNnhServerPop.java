/*
 * Shows a full-screen popup with a bottom panel offering a customer service phone line and a QQ
 * chat link. The constructor runs viewInit, dataInit and eventInit in that order. viewInit
 * inflates the layout and finds the views, dataInit sizes the window and sets its animation style,
 * and eventInit attaches the click handler, which needs the buttons found first. Choosing the
 * phone entry opens a confirmation DefaultDialog with this popup as its callback, and its ok()
 * opens the dialer. Choosing QQ opens a URL built from a string resource. dismiss fades the shade
 * out before the window really closes.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.PopupWindow;

import com.obleto.jingxiang.tt.R;

public class CostomerNnhServerPop extends PopupWindow implements OnClickListener,DefaultDialog.Click {
	private Context context;

	private Button server_phone, server_qq, server_cancel;
	private View viewShade;
	private View view;

	public CostomerNnhServerPop(Context context) {
		super();
		this.context = context;
		viewInit();
		dataInit();
		eventInit();
	}

	private void viewInit() {
		view = LayoutInflater.from(context).inflate(
				R.layout.pop_customer_server, null);

		setContentView(view);
		// 点击弹窗区域上方时关闭弹窗
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = CostomerNnhServerPop.this.view
						.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		viewShade = view.findViewById(R.id.v_pop_shade);// 遮罩

		server_phone = (Button) view.findViewById(R.id.server_phone);// 客服热线
		server_qq = (Button) view.findViewById(R.id.server_qq);// 客服QQ
		server_cancel = (Button) view.findViewById(R.id.server_cancel);// 取消
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		viewShade.setVisibility(View.GONE);
		super.showAtLocation(parent, gravity, x, y);

		// The shade stays hidden for 300 ms after the window is shown, then fades from transparent
		// to opaque over 200 ms.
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
		// The fade-out runs first. The superclass dismiss is called only when it ends, after about
		// 200 ms.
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
				CostomerNnhServerPop.super.dismiss();
			}
		});
		viewShade.startAnimation(alp200);
		
	}

	private void eventInit() {
		server_cancel.setOnClickListener(this);
		server_qq.setOnClickListener(this);
		server_phone.setOnClickListener(this);
	}

	private void dataInit() {
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// AnimBottom drives the window's own enter and exit animation, which is separate from the
		// shade fade.
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);

		// 设置键盘的显示问题
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.server_cancel:
			dismiss();
			break;
		
		case R.id.server_qq:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The uin value comes from the server_qq string resource, and the built URL is opened
			// with ACTION_VIEW. The popup stays open on this path, and startActivity throws if no
			// app can handle the URL.
			String url = "http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin="
					+ context.getString(R.string.server_qq);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
			break;
		case R.id.server_phone:
			// The dialog shows the server_phone1 number with cancel and call labels. The popup
			// closes right after, while the dialog keeps this object as its callback.
			DefaultDialog.getInstance(context, false,context.getString(R.string.server_phone1),context.getString(R.string.cancel), context.getString(R.string.call),this).show();
	
			dismiss();
			break;
		}
	}

	@Override
	public void ok() {
		// ACTION_DIAL only puts the number into the dialer and does not place the call.
		Uri uri = Uri
				.parse("tel:" + context.getString(R.string.server_phone1));
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		context.startActivity(intent);
	}

	@Override
	public void cancel() {
		
	}

}
