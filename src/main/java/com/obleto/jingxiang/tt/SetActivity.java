/*
 * Settings hub that opens the profile, security, account-binding, about and onboarding screens,
 * and also clears the cache and logs out. initView shows the external cache size and the binding
 * state read from the UserInfo singleton. Clearing the cache is confirmed through a DefaultDialog
 * with an anonymous callback. Logout passes the activity itself as the DefaultDialog.Click, so the
 * class's own ok() and cancel() handle it. getDicAllSize and deleteAllCache walk the directory
 * tree recursively, and bytes2kb formats the byte total for display.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.FileUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.io.File;
import java.math.BigDecimal;

public class SetActivity extends BaseActivity implements View.OnClickListener, DefaultDialog.Click{
	private TextView more_bind_text, more_clean_cahe_text, more_exit_login;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initView();
	}
	
	private void initView(){
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.info_set_rl).setOnClickListener(this);
		findViewById(R.id.account_safe_rl).setOnClickListener(this);
		findViewById(R.id.more_bind_rl).setOnClickListener(this);
		findViewById(R.id.more_clean_cahe).setOnClickListener(this);
		find(R.id.more_contactus).setOnClickListener(this);
		find(R.id.into_layout).setOnClickListener(this);
		more_bind_text = (TextView) findViewById(R.id.more_bind_text);
		more_clean_cahe_text = (TextView) findViewById(R.id.more_clean_cahe_text);
		more_exit_login = (TextView) findViewById(R.id.quit_login);
		more_exit_login.setOnClickListener(this);
		// An exception from the size or binding lookups is caught and ignored, so the labels keep
		// their layout text.
		try {
			more_clean_cahe_text.setText(getCacheSize());
			// A flag equal to "0" counts as unbound. The both-unbound case is tested first, so
			// each single-flag branch runs only when the other flag is not "0". The green label
			// needs both flags to differ from "0".
			if (UserInfo.getInstance().getIsbindweixin().equals("0") && UserInfo.getInstance().getIsbindali().equals("0")) {
				more_bind_text.setText("未关联");
				more_bind_text.setTextColor(getResources().getColor(R.color.main_red));
			}else if(UserInfo.getInstance().getIsbindweixin().equals("0")) {
				more_bind_text.setText("未关联微信");
				more_bind_text.setTextColor(getResources().getColor(R.color.main_red));
			}else if (UserInfo.getInstance().getIsbindali().equals("0")) {
				more_bind_text.setText("未关联支付宝");
				more_bind_text.setTextColor(getResources().getColor(R.color.main_red));
			}else {
				more_bind_text.setText("已关联");
				more_bind_text.setTextColor(getResources().getColor(R.color.main_green_text));
			}
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * 
	*@MethodName: onClick
	*@Description: 点击事件
	*@return void
	 */
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.info_set_rl:
			intent = new Intent(context, MyInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.account_safe_rl:
			intent = new Intent(context, SecurityCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.more_bind_rl:
			intent = new Intent(context, BindAccountActivity.class);
			startActivity(intent);
			break;
		case R.id.more_clean_cahe://清除缓存
			// After deletion the label is set to "0KB" rather than recomputed with getCacheSize.
			DefaultDialog.getInstance(context, false, "是否清空缓存?", new DefaultDialog.Click() {
				@Override
				public void ok() {
					deleteAllCache(context.getExternalCacheDir());
					ToastUtils.show(context, "缓存已清空!");
					more_clean_cahe_text.setText("0KB");					
				}

				@Override
				public void cancel() {
				}
			}).show();
			break;
		case R.id.more_contactus:
			intent = new Intent(context,AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.quit_login:
			// Passing this sends the confirmation to this class's ok() below; cancel() does
			// nothing.
			DefaultDialog.getInstance(context, false, getString(R.string.are_you_confirm_exit), this).show();
			break;
			case R.id.into_layout://入驻
				startActivity(new Intent().setClass(context, RuzhuActivity.class));
				break;
		default:
			break;
		}
	}
	
	/**
	 * 退出登录
	 */
	@Override
	public void ok() {
		// Logout clears the user and sets result 201, then removes the takeout cache. It finishes
		// MainActivity if one exists, opens the login screen and finishes this screen.
		UserInfo.getInstance().exitUser(context);
		setResult(201);

		//删除外卖缓存数据
		File store_cache_file = new File(FileUtils.getCacheFile(context)+"/store_cache/takeout/");
		if(store_cache_file.exists() && store_cache_file.isDirectory()){
			File[] listFiles = store_cache_file.listFiles();
			// delete is called on each direct entry only; there is no recursion into subfolders
			// here.
			for(int i=0;i<listFiles.length;i++){
				listFiles[i].delete();
			}
		}
		// MainActivity.instance is a static reference and may be null, hence the check.
		if(MainActivity.instance != null){
			MainActivity.instance.finish();
		}
		startActivity(new Intent().setClass(context,LoginActivity.class));
		finish();
	}
	
	@Override
	public void cancel() {
	}
	
	/**
	* 获取缓存大小
	 */
	public String getCacheSize(){
		long dicAllSize = getDicAllSize(context.getExternalCacheDir());
		return bytes2kb(dicAllSize);
	}
	
	
    /**
     * Adds up file lengths at every depth; folders add only through their contents.
     */
    public long getDicAllSize(File path) {
        File flist[] = path.listFiles();
        long total = 0;
        for (int i = 0; i < flist.length; i++) {
           if (flist[i].isDirectory()) {
               total += getDicAllSize(flist[i]);
           } else {
               total += flist[i].length();
           }
        }
        return total;
	}
    
    /**
    *@message  清除文件
    *@return void
     */
    public void deleteAllCache(File path) {
        // Only files are deleted; folders at every level are kept, emptied of files.
        File flist[] = path.listFiles();
        for (int i = 0; i < flist.length; i++) {
           if (flist[i].isDirectory()) {
               deleteAllCache(flist[i]);
           } else {
        	   flist[i].delete();
           }
        }
    }
	
	/**
	 * Picks MB only when the size exceeds 1 MB. E.g. 3145728 bytes gives "3.0MB"; 512000 bytes is
	 * 0.49 MB, so it is shown as "500.0KB"; exactly 1048576 bytes is not above 1 and gives
	 * "1024.0KB".
	 */
	public static String bytes2kb(long bytes) {
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		// ROUND_UP to two places makes any remainder round away from zero, e.g. 0.48828 becomes
		// 0.49.
		float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
		if (returnValue > 1)
			return (returnValue + "MB");
		BigDecimal kilobyte = new BigDecimal(1024);
		returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
		return (returnValue + "KB");
	}

	/**
	* 获取当前App版本号
	 */
	public static String getAppVersionName(Context context) {  
	    // Gives "V" plus the version name, e.g. "2.3" becomes "V2.3". A null or empty name gives
	    // "V1.0". If an exception occurs, versionName stays "" and the result is just "V".
	    String versionName = "";  
	    try {  
	        // ---get the package info---  
	        PackageManager pm = context.getPackageManager();  
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);  
	        versionName = pi.versionName;  
	        if (versionName == null || versionName.length() <= 0) {  
	            return "V1.0";  
	        }  
	    } catch (Exception e) {  
	        Log.e("Version", "Exception", e);  
	    }  
	    return "V" + versionName;  
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设置");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设置");
		MobclickAgent.onResume(this);
	}
}
