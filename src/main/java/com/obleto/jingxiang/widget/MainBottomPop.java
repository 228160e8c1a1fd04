/*
 * Builds a full-screen menu popup from pop_main_bottom in which each button opens one screen and
 * then closes the popup. The constructor wires every listener before calling setContentView, so
 * callers only need to show the popup. The scan and pay entries behave differently from the rest:
 * scan must be hosted by MainActivity, and pay checks the login token first.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.google.zxing.CaptureActivity;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.LoginActivity;
import com.obleto.jingxiang.tt.MainActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.SpecialtyMallActivity;
import com.obleto.jingxiang.tt.StoreReciverMoneyActivity;
import com.obleto.jingxiang.util.ToastUtils;

/**
 * 首页底部弹窗：扫码、收款及各专区入口
 */
public class MainBottomPop extends PopupWindow {
	private View view;
    private Context context;
    private View viewShade;
    private Intent intent;
    public interface ChooseSexSelect{
    	void currentSex(int sex);
    }
    public MainBottomPop(final Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.pop_main_bottom, null);
        viewShade = view.findViewById(R.id.v_pop_shade);
        // Tapping the shaded backdrop closes the menu, the same as the close button below.
        viewShade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
      
        view.findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dismiss();
            }
        });
        view.findViewById(R.id.tv_main_scan).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast means this popup must be built with a MainActivity context; the scan
				// result comes back to that activity's onActivityResult with request code 100.
				intent = new Intent(context,CaptureActivity.class);
		        ((MainActivity)context).startActivityForResult(intent,100);
		        dismiss();
			}
		});
        view.findViewById(R.id.tv_main_pay).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty token counts as logged out. The user gets a toast asking them to log in
				// and the login screen opens, and the early return leaves this popup open.
				if (UserInfo.getInstance().getMtoken().isEmpty()){
					ToastUtils.show(context, "请先登录");
					context.startActivity(new Intent(context,LoginActivity.class));
					return;
				}
				context.startActivity(new Intent(context,StoreReciverMoneyActivity.class));
				dismiss();
			}
		});
        view.findViewById(R.id.tv_main_xianjin).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All three mall entries open the same activity and differ only in the "type"
				// extra: 2 here, and 3 and 4 in the next two handlers.
				Intent intent = new Intent(context,SpecialtyMallActivity.class);
		        intent.putExtra("type",2);
		        context.startActivity(intent);
		        dismiss();
			}
		});
        view.findViewById(R.id.tv_main_jindou).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SpecialtyMallActivity.class);
		        intent.putExtra("type",3);
		        context.startActivity(intent);
		        dismiss();
				
			}
		});
        view.findViewById(R.id.tv_main_niudou).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SpecialtyMallActivity.class);
		        intent.putExtra("type",4);
		        context.startActivity(intent);
		        dismiss();
			}
		});

        this.setContentView(view);
        // Match-parent in both directions with a fully transparent background lets the layout's
        // own shade view fill the screen.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

  
}
