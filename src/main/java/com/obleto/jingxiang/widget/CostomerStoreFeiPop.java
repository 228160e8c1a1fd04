/*
 * Shows up to three store phone numbers as buttons in a bottom popup and reports which one was
 * tapped, by position, to a Click listener. setPhones stores the listener, fills and styles the
 * buttons, and hides unused buttons and divider lines. It must be called before any number is
 * tapped. Window setup, outside-tap closing and the shade fade-in and fade-out follow the same
 * pattern as the other popups, using the pop_store_server layout. The class also implements
 * DefaultDialog.Click. Its ok() dials the number at the last tapped position, and its cancel()
 * closes the popup.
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

import java.util.List;

public class CostomerStoreFeiPop extends PopupWindow implements OnClickListener,DefaultDialog.Click{
	private Context context;
	/**
	 * Holds the list passed to setPhones. It stays null until a non-empty list arrives.
	 */
	private List<String> phones;
	private Button server_phone1, server_phone2,server_phone3, server_cancel;
	private View line1,line2;
	private View viewShade;
	private View view;
	/**
	 * Position of the last tapped number, from 0 to 2, read by ok() to pick the number to dial.
	 */
	private int index=0;
	private Click click;
	/**
	 * Receives the tapped position (0, 1 or 2), which matches the index into the list given to
	 * setPhones.
	 */
	public interface Click{
		 void click(int index);
	}

	public CostomerStoreFeiPop(Context context) {

		super();
		this.context = context;
		viewInit();
		dataInit();
		eventInit();
	}
	public void setPhones(List<String> phones,Click click) {
		// The listener is stored even when the list is null or empty, before the early return.
		this.click=click;
		// A null or empty list leaves the buttons as the layout or an earlier call set them.
		if(phones==null||phones.size()==0){
			return;
		}
		this.phones=phones;
		// A single number uses the btn_bg_white_one background, and both other buttons and both
		// lines are hidden.
		if(phones.size()==1){
			server_phone1.setText(phones.get(0));
			server_phone1.setBackgroundResource(R.drawable.btn_bg_white_one);
			server_phone2.setVisibility(View.GONE);
			server_phone3.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}else if(phones.size()==2){
			server_phone1.setText(phones.get(0));
			server_phone2.setText(phones.get(1));
			server_phone1.setBackgroundResource(R.drawable.btn_bg_white_top);
			server_phone2.setBackgroundResource(R.drawable.btn_bg_white_bottom);
			server_phone3.setVisibility(View.GONE);
			server_phone2.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
		}else{
			server_phone1.setText(phones.get(0));
			server_phone2.setText(phones.get(1));
			server_phone3.setText(phones.get(2));
			server_phone1.setBackgroundResource(R.drawable.btn_bg_white_top);
			server_phone2.setBackgroundResource(R.drawable.btn_bg_white_middle);
			server_phone3.setBackgroundResource(R.drawable.btn_bg_white_bottom);
			server_phone2.setVisibility(View.VISIBLE);
			server_phone3.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
		}
		
	}

	private void viewInit() {
		view = LayoutInflater.from(context).inflate(
				R.layout.pop_store_server, null);

		setContentView(view);
		// 点击弹窗区域上方时关闭弹窗
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release above the top edge of pop_layout closes the popup. Every touch on the
				// root is consumed.
				int height = CostomerStoreFeiPop.this.view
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

		server_phone1 = (Button) view.findViewById(R.id.server_phone1);
		server_phone2 = (Button) view.findViewById(R.id.server_phone2);
		server_phone3 = (Button) view.findViewById(R.id.server_phone3);
		server_cancel = (Button) view.findViewById(R.id.server_cancel);// 取消
		line1 = (View) view.findViewById(R.id.line1);
		line2 = (View) view.findViewById(R.id.line2);
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		viewShade.setVisibility(View.GONE);
		super.showAtLocation(parent, gravity, x, y);

		// The shade fades in over 200 ms, 300 ms after the window is shown.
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
		// The real close happens only when the 200 ms shade fade-out ends.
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
				CostomerStoreFeiPop.super.dismiss();
			}
		});
		viewShade.startAnimation(alp200);
		
	}

	private void eventInit() {
		server_cancel.setOnClickListener(this);
		server_phone1.setOnClickListener(this);
		server_phone2.setOnClickListener(this);
		server_phone3.setOnClickListener(this);
	}

	private void dataInit() {
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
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
		case R.id.server_phone1:
			// Each number button records its position and passes it to the listener before
			// closing. For example, the second button sends 1.
			index=0;
			click.click(index);
			dismiss();
			break;
		case R.id.server_phone2:
			index=1;
			click.click(index);
			dismiss();
			break;
		case R.id.server_phone3:
			index=2;
			click.click(index);
			dismiss();
			break;
		}
	}

	@Override
	public void ok() {
		// Dials the entry at the last tapped position. This reads the list kept by setPhones, so
		// that list must be set.
		Uri uri = Uri.parse("tel:" +phones.get(index));
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		context.startActivity(intent);
	}

	@Override
	public void cancel() {
		// Closes this popup with the shade fade-out.
		dismiss();
	}
}
