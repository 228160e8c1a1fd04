/*
 * Runs a translucent share panel. onCreate reads the ShareData extra "shareData" and builds one
 * UMImage from either a local file path or a URL. It then configures the share SDK and fades the
 * shade in after a delay. Each platform tap builds a ShareAction: a title of "image" shares only
 * the image, and any other title shares title, summary, image and target URL. umShareListener
 * finishes the activity on result, error or cancel. The back key, a tap outside the panel and the
 * cancel button run exitActivity, which fades the shade out before finishing. onActivityResult
 * forwards results to UMShareAPI so the SDK can report back to the listener.
 */
package com.obleto.jingxiang.tt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.obleto.jingxiang.entity.ShareData;

import java.io.File;

/**
 * 分享帮助类
 *
 */
public class ShareHelperActivity extends BaseActivity {


	private Context context;
	private View viewShade;
	/**
	 * Built once in onCreate and reused by every platform branch; stays null when no share data
	 * arrives.
	 */
	private UMImage image = null;//分享的图片
	private ShareData sd = null;//分享的数据
    private UMShareAPI mShareAPI;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_helper);
		context = this;
		// When the extra is missing, sd stays null, and onClick then ignores every view except the
		// two close targets.
		sd = (ShareData) getIntent().getSerializableExtra("shareData");
		if (sd != null) {
			// A null image URL is replaced with an empty string before it is handed to File or
			// UMImage.
			if(sd.getImageurl()==null)
				sd.setImageurl("");
			// When isM_File is true, the image URL is treated as a local file path rather than a
			// web address.
			if(sd.isM_File()){
				File file= new File(sd.getImageurl());
				image = new UMImage(context, file);
			}else{
				image = new UMImage(context, sd.getImageurl());
			}

		}
		viewShade = this.findViewById(R.id.v_shade);
		viewShade.setVisibility(View.GONE);
		this.findViewById(R.id.tv_share_qq).setOnClickListener(onClickListener);
		this.findViewById(R.id.tv_share_qzone).setOnClickListener(onClickListener);
		this.findViewById(R.id.tv_share_sms).setOnClickListener(onClickListener);
		this.findViewById(R.id.tv_share_wechat).setOnClickListener(onClickListener);
		this.findViewById(R.id.tv_share_wechat_friend).setOnClickListener(onClickListener);
		this.findViewById(R.id.share_Bottom_layout).setOnClickListener(onClickListener);
		this.findViewById(R.id.share_main_layout).setOnClickListener(onClickListener);
		this.findViewById(R.id.btn_no).setOnClickListener(onClickListener);



		mShareAPI = UMShareAPI.get( context );
		com.umeng.socialize.utils.Log.LOG = true;
		Config.IsToastTip = false; //不使用内置toast
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(getString(R.string.share_progress_dialog_text));
		// Hands this ProgressDialog, with the share_progress_dialog_text message, to the SDK's
		// Config.dialog setting.
		Config.dialog = dialog;

		//动画，展现
		Handler handler = new Handler();
		// The shade starts GONE. After 300 ms it fades from alpha 0 to 1 over 200 ms and becomes
		// visible.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(200);
				viewShade.startAnimation(animation);
				viewShade.setVisibility(View.VISIBLE);
			}
		}, 300);
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Returns before any sd dereference when there is no share data; only
			// share_main_layout and btn_no get through.
			if (sd == null && view.getId() != R.id.share_main_layout && view.getId() != R.id.btn_no) return;
			switch (view.getId()){
                case R.id.tv_share_qq:{//分享到QQ
                    // The title doubles as a flag: the exact string "image" sends the image alone,
                    // with no text or link.
                    if (sd.getTitle().equals("image")){//只分享图片
                        new ShareAction(ShareHelperActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(umShareListener).withMedia(image)
                                .share();
                    }else{
                        new ShareAction(ShareHelperActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(umShareListener).withTitle(sd.getTitle())
                                .withText(sd.getSummary())
                                .withMedia(image)
                                .withTargetUrl(sd.getTargeturl())
                                .share();
                    }
				}
					break;
                case R.id.tv_share_qzone:{//分享到QQ空间
                    if (sd.getTitle().equals("image")){//只分享图片
                        new ShareAction(ShareHelperActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                                .setCallback(umShareListener).withMedia(image)
                                .share();
                    }else{
                        new ShareAction(ShareHelperActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                                .setCallback(umShareListener)
                                .withTitle(sd.getTitle())
                                .withText(sd.getSummary())
                                .withMedia(image)
                                .withTargetUrl(sd.getTargeturl())
                                .share();
                    }
				}
					break;
				case R.id.tv_share_wechat:

					// Only the two WeChat branches check that the client is installed; a missing
					// client shows a toast such as 请安装微信客户端, and nothing is shared.
					if (!mShareAPI.isInstall( ShareHelperActivity.this , SHARE_MEDIA.WEIXIN )){
						tips(SHARE_MEDIA.WEIXIN);
					}else{
						if (sd.getTitle().equals("image")){//只分享图片
						new ShareAction(ShareHelperActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
								.setCallback(umShareListener).withMedia(image)
								.share();
						}else{
							new ShareAction(ShareHelperActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
									.setCallback(umShareListener)
									.withTitle(sd.getTitle())
									.withText(sd.getSummary())
									.withMedia(image)
									.withTargetUrl(sd.getTargeturl())
									.share();
						}
					}
					break;

				case R.id.tv_share_wechat_friend:
					if(!mShareAPI.isInstall( ShareHelperActivity.this , SHARE_MEDIA.WEIXIN_CIRCLE )){
						tips(SHARE_MEDIA.WEIXIN_CIRCLE);
					}else{
						if (sd.getTitle().equals("image")){//只分享图片
							new ShareAction(ShareHelperActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
									.setCallback(umShareListener).withMedia(image)
									.share();
						}else{
							new ShareAction(ShareHelperActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
									.setCallback(umShareListener).withTitle(sd.getTitle())
									.withText(sd.getSummary())
									.withMedia(image)
									.withTargetUrl(sd.getTargeturl())
									.share();
						}
					}
					break;
                case R.id.tv_share_sms:{
					// Joins title, summary and target URL with newlines into sms_body and opens
					// the SMS app. This path bypasses umShareListener, so the panel stays open
					// afterwards.
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					String content = "";
					content = sd.getTitle() + "\n"+sd.getSummary()+"\n"+sd.getTargeturl();
					sendIntent.putExtra("sms_body", content);
					sendIntent.setType("vnd.android-dir/mms-sms");
					startActivity(sendIntent);
				}
					break;
                case R.id.share_main_layout:{
					exitActivity();
				}
					break;
                // The listener makes the panel consume its own taps, so they do not reach
                // share_main_layout behind it.
                case R.id.share_Bottom_layout:
					// 点击分享面板本身不关闭
					break;
                case R.id.btn_no:{
					exitActivity();
				}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Returns true for every key, so no key event reaches default handling; the back key instead
	 * gets exitActivity's fade.
	 */
	public boolean onKeyDown(int keyCode , KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exitActivity();
			}
		return true;
	}


	/**
	 * Fades the shade from 1 to 0 over 200 ms and finishes only in onAnimationEnd, so the activity
	 * stays open while the fade plays.
	 */
	public void exitActivity(){
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(200);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				viewShade.setVisibility(View.GONE);
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		viewShade.startAnimation(animation);
	}

	/**
	 * The platform label comes from getShareName, so a platform it does not map yields the text
	 * 请安装客户端.
	 */
	public void tips(SHARE_MEDIA shareMedia){
		Toast.makeText(context ,"请安装"+  getShareName(shareMedia)+"客户端" ,Toast.LENGTH_SHORT).show();
	}


	/**
	 * Every outcome finishes the activity, so the panel closes after a single share attempt; an
	 * error first shows a toast naming the platform.
	 */
	private UMShareListener umShareListener = new UMShareListener(){

		@Override
		public void onResult(SHARE_MEDIA platform) {
			finish();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(context,getShareName(platform)+" 分享失败啦",Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
            // Passes the result on so the SDK can deliver callbacks to umShareListener; a
            // NullPointerException from it is only printed.
            UMShareAPI.get(context).onActivityResult( requestCode, resultCode, data);
        }catch (NullPointerException e){
            e.printStackTrace();
        }

	}

	/**
	 * Maps five platforms to display labels; any other platform returns an empty string.
	 */
	public String getShareName(SHARE_MEDIA platform){
		String sharename="";
		if (platform == SHARE_MEDIA.QQ){
			sharename="QQ";
		}else if (platform == SHARE_MEDIA.QZONE){
			sharename="QQ空间";
		}else if (platform == SHARE_MEDIA.WEIXIN){
			sharename="微信";
		}else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE){
			sharename="微信朋友圈";
		}else if (platform == SHARE_MEDIA.SINA){
			sharename="微博";
		}
		return sharename;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same page name as the onPageStart call in onResume, so the analytics page is
		// paired.
		MobclickAgent.onPageEnd("第三方分享");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("第三方分享");
		MobclickAgent.onResume(this);

	}
}
