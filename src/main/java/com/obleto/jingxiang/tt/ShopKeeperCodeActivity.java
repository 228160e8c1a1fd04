/*
 * Shows a store's name, platform number and an image loaded from a returned url, and lets the user
 * save that image or share the store. requestData sends the "businessid" intent extra to
 * "stobusiness.physicalShop.sotCodeUrl" and fills the fields url, title, content, image and
 * shareUrl, which onClick reads later. Share goes ahead only once title and content are non-empty.
 * Save runs returnBitmap on a worker thread and passes the bitmap to handler as message 100.
 * saveImage then writes a JPEG, adds it to the system gallery and broadcasts a media scan.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ShareData;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopKeeperCodeActivity extends  BaseActivity implements View.OnClickListener {

	private Context context;

	private TextView shop_name_tv,code_tv;
	private ImageView share_iv;
	/**
	 * Filled only by the response; until it arrives, url is null and a save ends with the error
	 * toast.
	 */
	private String businessid,businessname,business_code,url;



	private String title;
	private String content;
	private String shareUrl;
	private String image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopkeeper_code);
		context=this;
		initView();
	}
	private void initView(){

		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.save_tv).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);

		shop_name_tv=(TextView) findViewById(R.id.shop_name_tv);
		code_tv=(TextView) findViewById(R.id.code_tv);
		share_iv=(ImageView) findViewById(R.id.share_iv);
		businessid=getIntent().getStringExtra("businessid");
		requestData();

	}

	private void requestData() {
		Map<String, String> map=new HashMap<String, String>();
		map.put("mtoken",UserInfo.mDeviceInfo.getMtoken());
		map.put("businessid",businessid);//牛店id
		AsyncHttpUtil.get(context, 0, "", "stobusiness.physicalShop.sotCodeUrl", map, new JsonGeted() {
			@Override
			public void jsonGeted(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					jo = jo.getJSONObject("data");

					business_code=jo.getString("business_code");
					businessname=jo.getString("businessname");
					// url is trimmed because the same string is both displayed and later
					// downloaded by returnBitmap.
					url=jo.getString("url").trim();

					shop_name_tv.setText(businessname);
					code_tv.setText("平台号："+business_code);

					ImageLoader.getInstance().displayImage(url, share_iv,ImageLoaderHelper.options_200_200);

					JSONObject obj = jo.getJSONObject("sharecontent");

					title=obj.getString("title");
					content=obj.getString("content");
					image=obj.getString("image");
					shareUrl=obj.getString("url");

				}catch(JSONException e){
					e.printStackTrace();
				}

			}
		});


	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_back:
			finish();
			break;
		case R.id.save_tv:
			saveBitMap();

			break;
		case R.id.share_btn:
			// Guards against a tap on share before the response has supplied the share text.
			if (!TextUtils.isEmpty(title)&&!TextUtils.isEmpty(content)) {

				ShareData shareData=new ShareData();

				shareData.setTitle(title);
				shareData.setSummary(content);
				shareData.setImageurl(image);
				shareData.setTargeturl(shareUrl);

				Intent intent=new Intent(context, ShareHelperActivity.class);
				intent.putExtra("shareData", shareData);

				startActivity(intent);
			}

			break;
		}
	}
	/**
	 * 保存图片
	 * @param context
	 * @param bitmap
	 */
	public static void saveImage(Context context, Bitmap bitmap) {
		// A null bitmap means the download or decode in returnBitmap failed.
		if(bitmap==null){
			ToastUtils.show(context, "保存出错了...");
			return;
		}
		// mkdir creates only this one folder under the external storage root.
		File appDir = new File(Environment.getExternalStorageDirectory(), "nnh");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// The name is the current time in milliseconds, for example "1700000000000.jpg", so each
		// save writes a new file.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		// Any failure while writing shows a toast and returns, which skips the gallery insert and
		// the scan.
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			ToastUtils.show(context, "文件未发现");
			e.printStackTrace();
			return;
		} catch (IOException e) {
			ToastUtils.show(context, "保存出错了...");
			e.printStackTrace();
			return;
		} catch (Exception e) {
			ToastUtils.show(context, "保存出错了...");
			e.printStackTrace();
			return;
		}

		// 其次把文件插入到系统图库
		try {
			// A failure to insert is only printed; the scan broadcast and the success toast still
			// follow.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 最后通知图库更新
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(file));
		context.sendBroadcast(intent);

		ToastUtils.show(context, "图片保存成功");
	}
	/**
	 * Created as a field, so it binds to the main thread's looper; saveImage therefore runs on the
	 * main thread, where its toasts can be shown.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				Bitmap bitmap = (Bitmap) msg.obj;
				saveImage(context,bitmap);
			}
		}
	};
	public void saveBitMap() {
		// The download blocks on the network, so it runs on a new thread, and only the result is
		// posted back through handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap figuring_img = null;

				figuring_img = returnBitmap(url);


				Message msg_bitmap = new Message();
				// 100 is the only what value handleMessage acts on.
				msg_bitmap.what = 100;

				msg_bitmap.obj = figuring_img;
				handler.sendMessage(msg_bitmap);

			}
		}).start();

	}


	/**
	 * Returns null when the string is not a valid URL (new URL(null) throws and is caught) or when
	 * the connection fails; BitmapFactory.decodeStream also returns null for data it cannot
	 * decode.
	 */
	private Bitmap returnBitmap(String url) {
		URL myFileUrl = null;
		// 根据路径得到URL类实例
		try {
			myFileUrl = new URL(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true); // 使用 URL 连接进行输入
			conn.connect();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("店铺主页二维码");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("店铺主页二维码");
		MobclickAgent.onResume(this);
	}

}
