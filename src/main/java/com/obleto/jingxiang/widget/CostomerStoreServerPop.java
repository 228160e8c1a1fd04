/*
 * Shows up to three store phone numbers in a bottom popup and asks for confirmation in a
 * DefaultDialog before opening the dialer. setPhones keeps the list, fills and styles the buttons,
 * and hides unused buttons and lines for one, two or three numbers. onClick shows the dialog for
 * the chosen number, remembers its position in index and closes the popup. The dialog then calls
 * back into ok(), which dials phones.get(index), or into cancel(). Window setup, outside-tap
 * closing and the shade fade-in and fade-out follow the same pattern as the other popups in this
 * package.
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

public class CostomerStoreServerPop extends PopupWindow implements OnClickListener,DefaultDialog.Click{
	private Context context;
	/**
	 * Set only by setPhones with a non-empty list. onClick and ok read from it, so setPhones must
	 * run before any number is tapped.
	 */
	private List<String> phones;
	private Button server_phone1, server_phone2,server_phone3, server_cancel;
	private View line1,line2;
	private View viewShade;
	private View view;
	/**
	 * Position of the number last chosen. onClick writes it and ok() reads it once the user
	 * confirms in the dialog.
	 */
	private int index=0;

	public CostomerStoreServerPop(Context context) {

		super();
		this.context = context;
		viewInit();
		dataInit();
		eventInit();
	}
	public void setPhones(List<String> phones) {
		// A null or empty list returns early and leaves the buttons and the stored list unchanged.
		if(phones==null||phones.size()==0){
			return;
		}
		this.phones=phones;
		// A single number uses the btn_bg_white_one background, and the other buttons and both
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
			server_phone2.setVisibility(View.VISIBLE);
			server_phone3.setVisibility(View.GONE);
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
				int height = CostomerStoreServerPop.this.view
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

		// The shade stays hidden for 300 ms after showing, then fades in over 200 ms.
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
		// The superclass dismiss runs only after the 200 ms fade-out ends.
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
				CostomerStoreServerPop.super.dismiss();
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
			// The dialog is shown before index is set. ok() runs only when the user later
			// confirms, so index holds the right position by then. For example, tapping the second
			// button shows phones.get(1), sets index to 1, and confirming dials that same number.
			DefaultDialog.getInstance(context, false,phones.get(0),context.getString(R.string.cancel), context.getString(R.string.call),this).show();

			index=0;
			// The popup closes straight away while the confirmation dialog stays open.
			dismiss();
			break;
		case R.id.server_phone2:
			DefaultDialog.getInstance(context, false,phones.get(1),context.getString(R.string.cancel), context.getString(R.string.call),this).show();

			index=1;
			dismiss();
			break;
		case R.id.server_phone3:
			DefaultDialog.getInstance(context, false,phones.get(2),context.getString(R.string.cancel), context.getString(R.string.call),this).show();

			index=2;
			dismiss();
			break;
		}
	}

	@Override
	public void ok() {
		// Builds a tel: URI from the chosen number. ACTION_DIAL opens the dialer prefilled with
		// it, without placing the call.
		Uri uri = Uri.parse("tel:" +phones.get(index));
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		context.startActivity(intent);
	}

	@Override
	public void cancel() {
		// Declining in the dialog also runs this popup's animated dismiss.
		dismiss();
	}
}
