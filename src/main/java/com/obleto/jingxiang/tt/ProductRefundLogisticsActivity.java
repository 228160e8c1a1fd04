/*
 * Lets a user enter the return shipment for an after-sales refund: a courier picked from a list
 * loaded from the server, a tracking number, an optional remark, and up to three images read from
 * a cache directory. Submitting validates the form, then uploads the images one at a time through
 * a chain of callbacks. Each step fetches an upload policy from "Img.policy", puts one file to
 * OSS, adds its object key to sbImgUrl, and starts the next step. After the last image it posts
 * "Order.retrunExpress" with the comma-joined keys. The fields listFile, currentImgIndex,
 * postImgIndex and sbImgUrl carry this state between the callbacks.
 */
package com.obleto.jingxiang.tt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.PutObjectSamples;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AliPostImginfoModel;
import com.obleto.jingxiang.entity.ExpressModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.interfaces.OnChooseExpressListener;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.util.ViewHelper;
import com.obleto.jingxiang.value.ConstsObject;
import com.obleto.jingxiang.widget.ChooseExpressPop;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.DefaultDialog.Click;
import com.obleto.jingxiang.widget.PostDialog;
import com.obleto.jingxiang.widget.PublishPhotoPop;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ProductRefundLogisticsActivity 
 * @Description: (处理售后退货申请中-填写退货物流) 
 */
public class ProductRefundLogisticsActivity extends BaseActivity implements
		OnClickListener, OnLongClickListener,OnChooseExpressListener {
	
	/**物流备注与快递单号输入框**/
	 private EditText et_express_remark,et_refund_content;
	 /**评论图片集合**/
	 private ImageView[] imgs = new ImageView[3]; 
	 /**删除按钮**/
	 private ImageView[] imgr = new ImageView[3];
	 /**已上传到oss的图片路径**/
	 private StringBuilder sbImgUrl;
	 /**当前上传的图片下标**/
	 private int postImgIndex;
	 /**当前已选图片数量**/
	 private int currentImgIndex;
	 /**选区的图片**/
	 private List<File> listFile;
	 private Context context;
	 /**上传loading**/
	 private PostDialog pdialog;
	 /**
	  * Holds the latest policy response. It is replaced for every image, and the success callback
	  * reads its dir to build that image's object key.
	  */
	 private AliPostImginfoModel aliModel;
	 private PublishPhotoPop photoPop;
	 private PublishPhotoPop ppp;
	 private TextView tv_refund_content;
	 private ChooseExpressPop chooseExpressPop;
	 /**
	  * Starts empty and is then replaced by the parsed server list, which is also handed to
	  * chooseExpressPop.
	  */
	 private List<ExpressModel> mList;
	 /**
	  * A value of -1 means no courier has been chosen yet; checkData refuses to submit while it is
	  * -1.
	  */
	 private int expressId = -1;
	 
	 @SuppressLint("NewApi")
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_product_refund_logistics);
		 context = this;
		 // The order matters: dataInit builds popups from the context set above, and eventInit
		 // attaches listeners to views that viewInit has already looked up.
		 viewInit();
		 dataInit();
		 eventInit();
	 }
	 
	 private void viewInit(){
		 tv_refund_content = (TextView) findViewById(R.id.tv_refund_content);
		 et_refund_content = (EditText) findViewById(R.id.et_refund_content);
		 et_express_remark = (EditText) findViewById(R.id.et_express_remark);
		 // A tap on a thumbnail only hides the keyboard, and a long press asks to delete that
		 // image; the imgr delete icons share onclickRe.
		 imgs[0]=(ImageView) findViewById(R.id.iv_comment_img1);imgs[0].setOnClickListener(this);imgs[0].setOnLongClickListener(this);
		 imgs[1]=(ImageView) findViewById(R.id.iv_comment_img2);imgs[1].setOnClickListener(this);imgs[1].setOnLongClickListener(this);
		 imgs[2]=(ImageView) findViewById(R.id.iv_comment_img3);imgs[2].setOnClickListener(this);imgs[2].setOnLongClickListener(this);
		 imgr[0]=(ImageView) findViewById(R.id.iv_comment_rep1);imgr[0].setOnClickListener(onclickRe);
		 imgr[1]=(ImageView) findViewById(R.id.iv_comment_rep2);imgr[1].setOnClickListener(onclickRe);
		 imgr[2]=(ImageView) findViewById(R.id.iv_comment_rep3);imgr[2].setOnClickListener(onclickRe);
		 pdialog = new PostDialog(context);
	 }
	 
	 /**
	  * 
	 * @Title: dataInit 
	 * @Description: (初始化数据) 
	 * @throws
	  */
	 private void dataInit(){
		 sbImgUrl = new StringBuilder();
		 listFile = new ArrayList<File>();
		 photoPop = new PublishPhotoPop(this);
		 ppp = new PublishPhotoPop(this);
		 mList = new ArrayList<ExpressModel>();
		 // The popup receives the empty list now and gets the real one through setmList once
		 // requestHttpGetExpress returns.
		 chooseExpressPop = new ChooseExpressPop(context,mList,this);
		 requestHttpGetExpress();
	 }
	 
	 /**
	  * 
	 * @Title: eventInit 
	 * @Description: (事件监听) 
	 * @throws
	  */
	 private void eventInit(){
		 findViewById(R.id.tv_pruduct_refund_ok).setOnClickListener(this);
		 findViewById(R.id.tv_back).setOnClickListener(this);
		 tv_refund_content.setOnClickListener(this);
		 // Clearing the cache directory on open keeps files from an earlier session out of the
		 // next showCheckImg scan, which lists everything in that directory.
		 deleteTempImg();
	 }
	 
	 /**
	  * 
	 * @Title: deleteTempImg 
	 * @Description: (删除本地的产生的临时图片) 
	 * @throws
	  */
	 public void deleteTempImg(){
			File f = new File(context.getCacheDir() + "/nnh/picture/");

			if (f.exists() || f.isDirectory()) {
				File[] childFile = f.listFiles();
				for (int i = 0; i < childFile.length; i++) {
					childFile[i].delete();
				}
			}
	 }
	 
	 /**
	  * 
	 * @Title: requestHttpGetExpress 
	 * @Description: (获取快递列表) 
	 * @throws
	  */
	 private void requestHttpGetExpress(){
		   Map<String, String> map = new HashMap<String, String>();
		   AsyncHttpUtil.post(context, 0, "Area.getExpressList", map,  new JsonGeted() {
			
					@Override
					public void jsonGeted(String json) {
						try {
							 // The response is expected as {"data":{"list":[...]}}. If it cannot
							 // be parsed, the exception is printed and the previous list stays in
							 // place.
							 JSONObject jo = new JSONObject(json);
							 JSONObject joData = jo.getJSONObject("data");
							 JSONArray joList = joData.getJSONArray("list");
							 Type type = new TypeToken<List<ExpressModel>>(){}.getType();
							 mList = GsonUtils.fromJsonList(joList.toString(),type);
							 chooseExpressPop.setmList(mList);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	 }
	 
	 /**
	  * 
	 * @Title: showCheckImg 
	 * @Description: (预览截取需要上传的图片) 
	 * @throws
	  */
	 public void showCheckImg() {
			// "img.jpeg" is removed before the directory is scanned, so it never appears among the
			// listed images.
			File ff = new File(context.getCacheDir() + "/nnh/picture/","img.jpeg");
	        if(ff.exists()) 
	        {  
	       	 ff.delete();   
	        }
		 
			// All three slots are first hidden and reset to the add placeholder, then refilled
			// from the directory contents.
			for (int i = 0; i < imgs.length; i++) {
				imgs[i].setVisibility(View.INVISIBLE);
				imgs[i].setImageResource(R.drawable.shopping_rated_add2);
				imgr[i].setVisibility(View.INVISIBLE);
			}
			 
			File f = new File(context.getCacheDir() + "/nnh/picture/");
			
			if (f.exists() || f.isDirectory()) {
				File[] childFile = f.listFiles();
				listFile.clear();
				listFile.addAll(Arrays.asList(childFile));
				// The count covers every file in the directory, while only the first three are
				// displayed; uploads later walk listFile by its size.
				currentImgIndex = listFile.size();
				for (int i = 0; i < listFile.size() && i < 3; i++) {
					imgs[i].setVisibility(View.VISIBLE);
					imgr[i].setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								"file://" + listFile.get(i).getPath(), imgs[i],
								ImageLoaderHelper.options_400_400);
				}
				// When there are fewer than three images, the next slot shows the add placeholder.
				// For example, with one file, slot 0 shows the image and its delete icon, slot 1
				// shows the placeholder, and slot 2 stays hidden.
				if(listFile.size() < 3){
					imgs[listFile.size()].setVisibility(View.VISIBLE);
				}
			}
	    }

	    
	    /**
	     * 
	    * @Title: getPostImgInfo 
	    * @Description: (获取阿里云信息) 
	    * @throws
	     */
	    public void getPostImgInfo(){
			Map<String, String> map = new HashMap<String, String>();
			map.put("server_type", "picture");
			// A new policy is requested for every image, so each upload gets its own dir and
			// object key.
			AsyncHttpUtil.get(context, "Img.policy", map, jsonGeted);
	    }
	    
	    /**
	     * 
	    * @ClassName: jsonGeted 
	    * @Description: (阿里云信息获取返回的信息) 
	     */
	    public JsonGeted jsonGeted = new JsonGeted() {
			
			@Override
			public void jsonGeted(String json) {
				Gson gson = new Gson();
				try {
				JSONObject jo = new JSONObject(json);
				JSONObject joData = jo.getJSONObject("data");
				aliModel = gson.fromJson(joData.toString(),AliPostImginfoModel.class);
				// postImgIndex selects the file for this step; it only advances in onSuccess.
				File f = listFile.get(postImgIndex);
				pdialog.show();
				PutObjectSamples pos = new PutObjectSamples(context,aliModel.getAccessid(),aliModel.getDir()+".jpeg",f.getPath());
				pos.asyncPutObjectFromLocalFile(new OSSProgressCallback<PutObjectRequest>() {

					@Override
					public void onProgress(PutObjectRequest request,long currentSize, long totalSize) {
						Log.e("WP", "上传进度 currentSize: "
								+ currentSize + " totalSize: " + totalSize);
					}

				}, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

					@Override
					public void onSuccess(PutObjectRequest request,
							PutObjectResult result) {
						// The index advances on the upload callback's thread before work is posted
						// to the UI thread, where it is compared.
						postImgIndex ++;
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// With two files, the first success gives index 1, which is not 2,
								// so "dir1.jpeg," is appended and the next policy is fetched. The
								// second gives 2 == 2, so "dir2.jpeg" is appended with no trailing
								// comma, the dialog closes and the form is submitted.
								if(postImgIndex == listFile.size()){
									sbImgUrl.append(""+aliModel.getDir()+".jpeg");
									pdialog.dismiss();
									requestHttpGetData();
								}else{
									sbImgUrl.append(""+aliModel.getDir()+".jpeg"+",");
									getPostImgInfo();
								}
							}
						});
						
					}
					@Override
					public void onFailure(PutObjectRequest request,ClientException clientExcepion, ServiceException serviceException) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// A failure closes the dialog and ends the chain without
								// submitting. Each non-null exception gets its own toast, so both
								// can appear.
								pdialog.dismiss();
								if (clientExcepion != null) {
									ToastUtils.show(context, "上传失败,本地异常!");
								}
								if (serviceException != null) {
									ToastUtils.show(context, "上传失败,服务器异常!");
								}
							}
						});
						
						if (clientExcepion != null) {
							clientExcepion.printStackTrace();
						}

					}
				});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_add_photo:
			photoPop.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.iv_comment_img1:
			ViewHelper.hideKeyboard(context, et_refund_content);
			break;
		case R.id.iv_comment_img2:
			ViewHelper.hideKeyboard(context, et_refund_content);
			break;
		case R.id.iv_comment_img3:
			ViewHelper.hideKeyboard(context, et_refund_content);
			break;
		case R.id.tv_pruduct_refund_ok:
			boolean canPass = checkData();
			if(canPass){
				// Resetting the buffer and the index lets a retry after a failed upload start
				// again from the first image.
				sbImgUrl.delete(0, sbImgUrl.length());
				postImgIndex = 0;
				// With no images, the form is submitted straight away and f_express_pic is sent as
				// an empty string.
				if(currentImgIndex > 0){
					getPostImgInfo();
				}else{
					requestHttpGetData();
				}
			}
			
			break;
			
		 case R.id.tv_back:
			 finish();
			 break;
		 case R.id.tv_camera:
			 ToastUtils.show(getApplicationContext(), "拍照");
			 break;
		 case R.id.tv_refund_content:
			 chooseExpressPop.showAtLocation(v, Gravity.TOP, 0, 0);
			 break;
		}
	}
	
	/**
	 * 删除图片的点击事件
	 */
	public OnClickListener onclickRe = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Position stays 0 for the first delete icon and for any id not listed.
			int position = 0;
			switch (v.getId()) {
			case R.id.iv_comment_rep2:
				position = 1;
				break;
			case R.id.iv_comment_rep3:
				position = 2;
				break;
			}

			// Only a slot that holds an image reacts. For example, with currentImgIndex 1, tapping
			// the second icon (position 1) does nothing.
			if (currentImgIndex > position) {
				final int p = position;
				Click click = new Click() {

					@Override
					public void ok() {
						// The file is removed from disk as well as from the list, and showCheckImg
						// re-reads the directory, so the remaining images shift left.
						listFile.get(p).delete();
						listFile.remove(p);
						currentImgIndex --;
						showCheckImg();
					}

					@Override
					public void cancel() {
					}
				};
				DefaultDialog dialog = DefaultDialog.getInstance(context,
						false, "确认删除!", click);
				dialog.show();
			}
		}
	};
	
	@Override
	public boolean onLongClick(View v) {
		int position = 0;
		switch (v.getId()) {
		case R.id.iv_comment_img2:
			position = 1;
			break;
		case R.id.iv_comment_img3:
			position = 2;
			break;
		}
		if (currentImgIndex > position) {
			final int p = position;
			Click click = new Click() {

				@Override
				public void ok() {
					listFile.get(p).delete();
					listFile.remove(p);
					currentImgIndex --;
					showCheckImg();
				}

				@Override
				public void cancel() {
				}
			};
			DefaultDialog dialog = DefaultDialog.getInstance(context,
					false, "是否删除该图片!", click);
			dialog.show();
		}

		// Returning false leaves the event unconsumed, so the thumbnail's click handler can still
		// run after the long press.
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
	}


	private void requestHttpGetData(){
		String refundId = getIntent().getStringExtra(ConstsObject.REFUND_ID);
		 Map<String, String> map = new HashMap<String, String>();
		 map.put("_mtoken", ""+UserInfo.getInstance().getMtoken());
		 map.put("id", ""+refundId);
		 map.put("f_expressnumber", ""+et_refund_content.getText().toString());
		 // checkData has already required a courier, so on the submit path f_expressid is always
		 // included.
		 if(expressId !=-1){
			 map.put("f_expressid", ""+expressId);
		 }
		 // The remark is optional and is left out of the request when it is empty.
		 if(et_express_remark.getText().toString() != null && !"".equals(et_express_remark.getText().toString())){
			 map.put("f_express_remark", ""+et_express_remark.getText().toString());
		 }
		 map.put("f_express_pic", ""+sbImgUrl.toString());
		 // On success the callback shows a toast and closes the screen without reading the
		 // response body.
		 AsyncHttpUtil.post(context, 0,"Order.retrunExpress", map, new JsonGeted() {
			
			@Override
			public void jsonGeted(String json) {
				 ToastUtils.show(context, "操作成功");
				 finish();
			}
		});
	}
	
	/**
	 * 检测文本内容
	 * @return
	 */
	private boolean checkData(){
		// A courier counts as chosen only when the label has text and expressId has been set by
		// onChooseExpress.
		if(tv_refund_content.getText().toString() == null || tv_refund_content.getText().toString().equals("") || expressId == -1){
			ToastUtils.show(context, "请选择快递");
			return false;
		}else if(et_refund_content.getText().toString() == null || et_refund_content.getText().toString().equals("")){
			ToastUtils.show(context, "快递单号不能为空");
			return false;
		}
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking is ended here and started again in onResume, so each visit is counted as
		// one page view.
		MobclickAgent.onPageEnd("填写退货物流页");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("填写退货物流页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onChooseExpress(ExpressModel model) {
		// Called by ChooseExpressPop; it stores the id that is submitted and shows the company
		// name, which checkData also tests.
		expressId = model.getId();
		tv_refund_content.setText(model.getF_companyname());
	}

}
