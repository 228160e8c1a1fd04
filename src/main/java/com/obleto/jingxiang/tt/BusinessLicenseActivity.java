/*
 * Lets the user pick one business-licence image, shows it, and uploads it to OSS. The on-screen
 * state mirrors the cache folder /nnh/picture. `showCheckImg` rebuilds the slot, `listFile` and
 * `jsonArr` from whatever files that folder holds. A previously uploaded image is kept in the
 * static `ConstsObject.bl_url` and `host`. It is downloaded on open into the same folder through a
 * worker thread and `handler`. On submit, `getPostImgInfo` fetches an upload policy, uploads
 * `listFile` entries in order, stores the new key in `bl_url` and returns result 202.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.PutObjectSamples;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.AliPostImginfoModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.value.ConstsObject;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.PostDialog;
import com.obleto.jingxiang.widget.PublishPhotoPop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营业执照
 */
public class BusinessLicenseActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener {

	private Context context;
	private PublishPhotoPop ppp;
	/**
	 * One-element arrays: `imgs` holds the image slot and `imgr` its delete overlay.
	 * `showCheckImg` loops over `imgs.length` and indexes `imgr` with the same index.
	 */
	private ImageView[] imgs = new ImageView[1];
	private ImageView[] imgr = new ImageView[1];
	/**
	 * Counts the images present, 0 or 1. Submit needs at least 1, a tap picks an image at 0 and
	 * opens a preview above 0, and deletion lowers it.
	 */
	private int currentImgIndex;
	private PostDialog pdialog;
	private AliPostImginfoModel aliModel;
	private List<File> listFile;
	/**
	 * When non-null, submit closes the screen without uploading. Picking a new image sets it back
	 * to null.
	 */
	private String[] url;
	/**
	 * Receives the uploaded key only once all uploads finish, and then becomes
	 * `ConstsObject.bl_url`.
	 */
	private StringBuilder sbImgUrl;
	/**
	 * Index into `listFile` of the next file to upload. Each success advances it, and the upload
	 * is complete when it equals `listFile.size()`.
	 */
	private int postImgIndex;
	/**
	 * The preview list sent to `PhotoPagerActivity`. It holds the remote URL while `bl_url` is
	 * set, and local cache paths otherwise.
	 */
	private JSONArray jsonArr;
	private String[] imgList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_license);
		this.context = BusinessLicenseActivity.this;
		initView();
	}
	private void initView(){
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		listFile = new ArrayList<File>();
		ppp = new PublishPhotoPop(this);
		sbImgUrl = new StringBuilder();
		imgs[0] = (ImageView)findViewById(R.id.iv_comment_img1);
		imgs[0].setOnClickListener(this);
		imgs[0].setOnLongClickListener(this);
		imgr[0] = (ImageView) this.findViewById(R.id.iv_comment_rep1);
		imgr[0].setOnClickListener(onclickRe);
		pdialog = new PostDialog(context);
		jsonArr = new JSONArray();
		// Clearing the folder first matters because `showCheckImg` treats every file in it as a
		// chosen image.
		deleteTempImg();
		try {
			if (!ConstsObject.bl_url.isEmpty()) {
				// The host and key are joined with no separator added.
				imgList = new String[] { ConstsObject.host
						+ ConstsObject.bl_url };
				jsonArr.put(imgList[0]);
			} else {
				String data = getIntent().getStringExtra("data");
				if (data != null) {
					// Used only when no uploaded key exists. The caller's JSON array supplies the
					// image to show, and only its first entry is downloaded.
					jsonArr = new JSONArray(data);
				}
			}
			if(jsonArr.length() > 0){
				saveBitMap(jsonArr.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The download runs off the main thread. The bitmap, possibly null, reaches `handler` as
	 * message 100 so that file and view work happen on the main thread.
	 */
	public void saveBitMap(final String url){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = returnBitmap(url);
				Message msg = new Message();
				msg.what=100;
				msg.obj = bitmap;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Returns null when the URL is invalid, the stream cannot be decoded or an IOException occurs.
	 */
	private Bitmap returnBitmap(String url) {
		URL imageUrl = null;
		Bitmap bitmap = null;
		try {
			imageUrl = new URL(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (imageUrl == null) {
			return null;
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();

			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * For message 100 this writes the downloaded bitmap to the cache folder under a
	 * millisecond-stamped name. It then counts it as one image and lets `showCheckImg` display it
	 * from the folder.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 100:
					try {
						Bitmap bitMap = (Bitmap) msg.obj;
						// A failed download leaves the count at 0 and the slot empty, ready for a
						// new pick.
						if (bitMap == null) {
							break;
						}
						File filerv = new File(context.getCacheDir()
								+ "/nnh/picture/" +System.currentTimeMillis()
								+ "img.jpeg");
						if (filerv.exists()) {
							filerv.delete();
						}
						if (!filerv.getParentFile().exists()) {
							filerv.getParentFile().mkdirs();
						}
						filerv.createNewFile();
						FileOutputStream fosrv = new FileOutputStream(filerv);
						// JPEG at quality 100. The written file is what `showCheckImg` and a later
						// upload read.
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, fosrv);

						currentImgIndex++;
						showCheckImg();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	};



	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.btn_submit:
				if (url != null) {
					finish();
				} else {
					// With nothing selected, only a toast is shown and no request is made.
					if (currentImgIndex < 1) {
						ToastUtils.show(context, "请上传图片!");
					} else {
						getPostImgInfo();
					}
				}
				break;
			case R.id.iv_comment_img1:
					if (currentImgIndex == 0) {
						// `count(1).single()` limits the picker to one image. Request code 100 is
						// matched in `onActivityResult`.
						MultiImageSelector.create()
								.showCamera(true).count(1).single()
								.start(this, 100);
					} else if (currentImgIndex > 0) {
						largerPreview(0);
					}
				break;

			default:
				break;
		}
	}

	private void largerPreview(int i) {
		Intent intent = new Intent(context,PhotoPagerActivity.class);
		// Sent as a JSON string, so the preview shows the remote URL when `bl_url` is set and
		// local paths otherwise.
		intent.putExtra("images", jsonArr.toString());
		intent.putExtra("position", i);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
	}
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			case R.id.iv_comment_img1:
				if (currentImgIndex > 0) {
					DefaultDialog
							.getInstance(context, false, "是否删除该图片!",
									new DefaultDialog.Click() {
										@Override
										public void ok() {
											// For an already uploaded image, the shared key, the view
											// and the cached copy are reset. For a local file, the file
											// is deleted and the view is rebuilt from the folder.
											if (ConstsObject.bl_url != null && !ConstsObject.bl_url.equals("")) {
												imgs[0].setVisibility(View.VISIBLE);
												imgs[0].setImageResource(R.drawable.shopping_rated_add2);
												imgr[0].setVisibility(View.INVISIBLE);
												ConstsObject.bl_url = "";
												deleteTempImg();
												currentImgIndex--;
											}else {
												listFile.get(0).delete();
												listFile.remove(0);
												currentImgIndex--;
												showCheckImg();
											}
										}
										@Override
										public void cancel() {
										}
									}).show();
				}
				break;

			default:
				break;
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}

	/**
	 * 清空存储缓存中图片
	 */
	public void deleteTempImg() {
		File file = new File(context.getCacheDir() + "/nnh/picture/");
		// Deletes only the files directly inside the folder, not the folder itself.
		if (file.exists() || file.isDirectory()) {
			File[] listFile = file.listFiles();
			for (int i = 0; i < listFile.length; i++) {
				listFile[i].delete();
			}
		}
	}

	public void showCheckImg() {
		// A file named exactly "img.jpeg" is removed before listing so it is not shown as a picked
		// image. Files written by `handler` carry a time prefix and are unaffected.
		File myFile = new File(context.getCacheDir() + "/nnh/picture/","img.jpeg");
		if (myFile.exists()) {
			myFile.delete();
		}
		// Every slot is first reset to a hidden placeholder, so a folder that is now empty leaves
		// no stale image.
		for (int i = 0; i < imgs.length; i++) {
			imgs[i].setVisibility(View.INVISIBLE);
			imgs[i].setImageResource(R.drawable.shopping_rated_add2);
			imgr[i].setVisibility(View.INVISIBLE);
		}
		File file = new File(context.getCacheDir() + "/nnh/picture/");
		if (file.exists() || file.isDirectory()) {
			listFile.clear();
			// While `bl_url` is set, `jsonArr` keeps the remote URL, and local paths are not
			// added.
			if (ConstsObject.bl_url == null || ConstsObject.bl_url.equals("")) {
				jsonArr = new JSONArray();
			}
			listFile.addAll(Arrays.asList(file.listFiles()));
			for (int i = 0; i < listFile.size(); i++) {
				// Only the first file fills the single slot. Extra files stay in `listFile` and
				// are still uploaded in order.
				if (i < 1) {
					imgs[i].setVisibility(View.VISIBLE);
					imgr[i].setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("file://" + listFile.get(i).getPath(), imgs[i], ImageLoaderHelper.options_400_400);
					try {
						if (ConstsObject.bl_url == null || ConstsObject.bl_url.equals("")) {
							jsonArr.put(listFile.get(i).getPath());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// With an empty folder, slot 0 is shown as the add placeholder so the user can tap it
			// to pick again.
			if (listFile.size() < 1) {
				imgs[listFile.size()].setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The delete overlay runs the same removal as a long press on the image, after its own
	 * confirmation.
	 */
	public View.OnClickListener onclickRe = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_comment_rep1:
					if (currentImgIndex > 0) {
						DefaultDialog
								.getInstance(context, false, "确认删除!",
										new DefaultDialog.Click() {
											@Override
											public void ok() {
												if (ConstsObject.bl_url != null && !ConstsObject.bl_url.equals("")) {
													imgs[0].setVisibility(View.VISIBLE);
													imgs[0].setImageResource(R.drawable.shopping_rated_add2);
													imgr[0].setVisibility(View.INVISIBLE);
													ConstsObject.bl_url = "";
													deleteTempImg();
													currentImgIndex--;
												}else {
													listFile.get(0).delete();
													listFile.remove(0);
													currentImgIndex--;
													showCheckImg();
												}
											}

											@Override
											public void cancel() {
											}
										}).show();
					}
					break;
			}
		}
	};


	public void getPostImgInfo() {
		Map<String, String> map = new HashMap<String, String>();
		// Appending "" turns a null token into the text "null" rather than failing.
		map.put("mtoken", UserInfo.getInstance().getMtoken() + "");
		AsyncHttpUtil.get(context, "sys.upload.policy", map, jsonGeted);
	}

	public JsonGeted jsonGeted = new JsonGeted() {
		@Override
		public void jsonGeted(String json) {
			Gson gson = new Gson();
			try {
				// The "data" object supplies the access id, the target directory and the host, all
				// of which are used below.
				JSONObject jso = new JSONObject(json).getJSONObject("data");
				aliModel = gson.fromJson(jso.toString(),
						AliPostImginfoModel.class);
				File f = listFile.get(postImgIndex);
				pdialog.show();
				PutObjectSamples putSamp = new PutObjectSamples(context,
						aliModel.getAccessid(),aliModel.getDir()+".jpeg", f.getPath());
				putSamp.asyncPutObjectFromLocalFile(
						new OSSProgressCallback<PutObjectRequest>() {
							@Override
							public void onProgress(PutObjectRequest request,
												   long currentSize, long totalSize) {
								Log.e("WP", "上传进度 currentSize: " + currentSize + " totalSize: "
										+ totalSize);
							}
						}, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
							@Override
							public void onSuccess(PutObjectRequest request,
												  PutObjectResult result) {
								// Runs on the upload callback's thread. The count is compared on
								// the UI thread, where the finish steps touch views and the
								// dialog.
								postImgIndex++;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// With the single file this screen allows, the first
										// success completes the upload. The key is saved to the
										// static fields so a reopened screen shows it, and result
										// 202 tells the caller.
										if (postImgIndex == listFile.size()) {
											sbImgUrl.append(aliModel.getDir()+".jpeg");
											pdialog.dismiss();
											ConstsObject.host=aliModel.getHost();
											ConstsObject.bl_url = sbImgUrl.toString();
											ToastUtils.show(context,"上传成功！");
											setResult(202);
											finish();
										}
									}
								});
							}

							@Override
							public void onFailure(PutObjectRequest request,
												  ClientException clientException,
												  ServiceException serviceException) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										pdialog.dismiss();
										// Both messages appear if both exceptions are present.
										if (clientException != null) {
											ToastUtils.show(context,"上传失败,本地异常!");
										}
										if (serviceException != null) {
											ToastUtils.show(context,"上传失败,服务器异常!");
										}
									}
								});
								if (clientException != null) {
									clientException.printStackTrace();
								}
							}
						});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// The picker returns paths under "select_result", and only the first is used. `ppp`
			// saves it under a millisecond name, and message 200 triggers the refresh.
			List<String> path = data.getStringArrayListExtra("select_result");
			ppp.saveImg(path.get(0), System.currentTimeMillis() + "",
					new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							if (msg.what == 200) {
								// The refresh runs before the count is raised, and `url` is
								// cleared so submit will upload the new file.
								showCheckImg();
								currentImgIndex++;
								url = null;
							}
							return false;
						}
					});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The name matches the one in `onResume` so the analytics start and end calls pair up.
		MobclickAgent.onPageEnd("营业执照");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("营业执照");
		MobclickAgent.onResume(this);
	}
}
