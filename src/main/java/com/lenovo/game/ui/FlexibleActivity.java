/*
 * Shows a popup ad chosen by the "adId" intent extra and reports what the user did with it.
 * onCreate looks up the locally stored ad for that id. initViews then loads the ad image and sets
 * the action button's label from the ad's login ad type. onClick maps that type to a result: type
 * 0 opens a web URL, and types 1 and 2 call server APIs. Button clicks and back presses notify the
 * static OnAuthenListener, which setLisener must install before launch, and then close the
 * activity. Ids "5" and "7" skip the image and label setup.
 */
package com.lenovo.game.ui;

import app.biz.ads.web.BrowserHelper;
import app.biz.ImageLoaderHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.game.advertise.AdvertiseInfo;
import com.lenovo.game.advertise.AdvertiseList;
import com.lenovo.game.advertise.AdvertiseServerApi;
import com.lenovo.game.advertise.LocalAdvertiseData;
import com.lenovo.game.analytics.AnalyticsDataHelper;
import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.userauth.UserAuthManager;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.ResourceProxy;
import com.lenovo.game.utility.SDKUtility;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

@SuppressLint("NewApi")
public class FlexibleActivity extends Activity implements View.OnClickListener{
	
	public static final String TAG = "FlexibleActivity";

	/**
	 * Static, so it is shared by every instance and outlives each one. Each callback checks it for
	 * null, and nothing here clears it.
	 */
	public static OnAuthenListener mLisener; 
	
	public AdvertiseInfo advertiseInfo;//广告信息
	
	public ImageView mCha, mIv;

    public Button mCloseBtn;

    public TextView mQuiteTv;
	
	public String mUrl;
	
	public String imageUri;
	
	/**
	 * Stays true until the image loader reports a completed load. While it is true, the action
	 * button stays hidden and a click on it under id "2" finishes the popup.
	 */
	public boolean bShowDefaultPhoto = true;
	
	/**
	 * onCreate overwrites this with the intent extra. If the extra is absent, getStringExtra
	 * returns null and none of the id comparisons match.
	 */
	public String adid = "2";
	
	public boolean forceShow =false; 
	public Context context;
	
	public String mAppAdwordId;
	
	public String mvbActivityId;
	
	public static void setLisener(OnAuthenListener lisener) {
		FlexibleActivity.mLisener = lisener;
	}
	
	/**
	 * Must run after setContentView and after onCreate has read the intent and ad data, because it
	 * reads adid, imageUri, advertiseInfo and mUrl.
	 */
	private void initViews() {
		mCha = (ImageView) findViewById(ResourceProxy.getResource(this, "id", "iv_cha"));
		mCha.setOnClickListener(this);
		mCloseBtn = (Button) findViewById(ResourceProxy.getResource(this, "id", "btn_close"));
		mCloseBtn.setOnClickListener(this);
		mQuiteTv = (TextView) findViewById(ResourceProxy.getResource(this, "id", "btn_close_quit"));
		mQuiteTv.setOnClickListener(this);
		// For ids "5" and "7" the ad image view is left untouched, and the close button keeps
		// whatever state the layout gives it.
		if(!"5".equals(adid) && !"7".equals(adid)){
			mIv = (ImageView) findViewById(ResourceProxy.getResource(this, "id", "iv_advertise"));
			mIv.setVisibility(View.VISIBLE);
			if( !TextUtils.isEmpty(imageUri) ){
				// The image loads asynchronously with a corner radius of 5. A failed or cancelled
				// load closes the popup, and a completed load clears bShowDefaultPhoto and shows the
				// button unless a photo ad (type 0) decides it below.
				ImageLoaderHelper.INIT.displayRoundedImage(imageUri.trim(), mIv, 5, new ImageLoadingListener(){

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						FlexibleActivity.this.finish();
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						FlexibleActivity.this.finish();
					}

					@Override
					public void onLoadingComplete( String imageUri,
							View view, Bitmap loadedImage) {
						bShowDefaultPhoto=false;
						if(advertiseInfo == null || advertiseInfo.getLoginAdType() != 0){
							mCloseBtn.setVisibility(View.VISIBLE);
						}
					}
				});
			}else{
				// With no image URI the popup closes, but finish only schedules that, so the rest
				// of this method still runs.
				finish();
			}

            // The load is asynchronous, so this flag is false here only if onLoadingComplete
            // already ran during displayRoundedImage.
            if(!bShowDefaultPhoto){
                mCloseBtn.setVisibility(View.VISIBLE);
            }else{
                mCloseBtn.setVisibility(View.GONE);
            }
            // For type 0 the button appears, with the "watch" label, only when there is a web URL.
            // Hiding it here also wins over the completion callback, which never shows the button
            // for type 0. Types 1 and 2 always show it with their own label.
            if(advertiseInfo != null && advertiseInfo.getLoginAdType() == 0){
                if(!TextUtils.isEmpty(mUrl)){
                    mCloseBtn.setVisibility(View.VISIBLE);
                    mCloseBtn.setText(ResourceProxy.getResource(context, "string", "com_lenovo_lsf_watch_text"));
                }else{
                    mCloseBtn.setVisibility(View.GONE);
                }
                AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_photo");
            }else if(advertiseInfo != null && 1 == advertiseInfo.getLoginAdType()){
                mCloseBtn.setVisibility(View.VISIBLE);
                mCloseBtn.setText(ResourceProxy.getResource(context, "string", "com_lenovo_pop_vb_get_vb"));
                AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_vcoin");
            }else if(advertiseInfo != null && 2 == advertiseInfo.getLoginAdType()){
                mCloseBtn.setVisibility(View.VISIBLE);
                mCloseBtn.setText(ResourceProxy.getResource(context, "string", "com_lenovo_pop_vb_get_active"));
                AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_active");
            }
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Assigned before the restore check, because the label lookups in initViews use this
		// field.
		context = this;
		// A popup being recreated from saved state closes at once instead of being shown again.
		if(savedInstanceState != null){
			finish();
			return;
		}
		// Touches outside the window do not dismiss it. Only the buttons and back close it.
		this.setFinishOnTouchOutside(false);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(ResourceProxy.getLayout(context, "com_lenovo_lsf_activity_flexible"));
		Intent intent = getIntent();
		adid = intent.getStringExtra("adId");
		forceShow = intent.getBooleanExtra("forceShow",false);
		imageUri = intent.getStringExtra("imageUri");
		// If there is no stored list or no item for this id, advertiseInfo stays null and mUrl,
		// mAppAdwordId and mvbActivityId stay null.
		AdvertiseList advertiseList = LocalAdvertiseData.getAdData(context);
		if(advertiseList != null){
			advertiseInfo = advertiseList.getAdvertiseItem(adid);
			if(advertiseInfo!=null){
				mUrl = advertiseInfo.getWebUrl();
				mAppAdwordId = advertiseInfo.getAppAdwordId();
				mvbActivityId = advertiseInfo.getVbActivityId();
			}
		}
		
		LogUtil.d("advsertise", "adid======="+adid+"=forceShow="+forceShow+ "   imageUri = " + imageUri);
		initViews();
		AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_activity_show");
		SDKUtility.setAdShowTime(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Ids are resolved by name through ResourceProxy at runtime, so they are compared with
		// if/else rather than a switch on constants.
		final int id = view.getId();
		if(id == ResourceProxy.getResource(this, "id", "btn_close")){
			LogUtil.d(TAG, "onClick button =" + adid);
			// Reported before the branches, for every ad id, even if the branch then fails.
			if(mLisener != null){
				mLisener.onFinished(true, "MSG_USER_OPEN_POP");
			}
			if("6".equals(adid)){
				try {
					AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_click_photo_single");
					LogUtil.d(TAG, "url =" + mUrl);
					String url = mUrl;
					if (!url.toLowerCase().startsWith("http"))
						url = "http://" + url;
					BrowserHelper.openUrl(FlexibleActivity.this, url);
					finish();
				} catch (Exception e) {
					LogUtil.d(TAG,
							"advertise flexiable activity open url exception" + e);
				}
				
			}else if("2".equals(adid)){
				// This finish does not return, so the ad-type branches below still run.
				if(bShowDefaultPhoto){
					finish();
				}
				if(advertiseInfo != null && advertiseInfo.getLoginAdType() == 0){
					try {
						AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_click_photo");
						LogUtil.d(TAG, "url =" + mUrl);
						String url = mUrl;
						if (!url.toLowerCase().startsWith("http"))
							url = "http://" + url;
						BrowserHelper.openUrl(FlexibleActivity.this, url);
						finish();
					} catch (Exception e) {
						LogUtil.d(TAG,
								"advertise flexiable activity open url exception" + e);
					}
				}else if(advertiseInfo != null && 1 == advertiseInfo.getLoginAdType()){
					AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_click_vcoin");
					// Sends the app id, the session token from UserAuthManager, the adword id and
					// the vb activity id. Whatever message comes back is shown in a ToastDialog,
					// and the popup finishes when the toast's callback fires.
					AdvertiseServerApi.changeVcoin(context, SDKUtility.getAppID(context),
													UserAuthManager.getSt(FlexibleActivity.this), mAppAdwordId,
														mvbActivityId, new OnAuthenListener() {
												@Override
												public void onFinished(final boolean isSuccess, String msg) {
													ToastDialog toast = new ToastDialog(FlexibleActivity.this);
													toast.showToast(msg,new Handler.Callback(){
														@Override
														public boolean handleMessage(
																Message msg) {
															FlexibleActivity.this.finish();
															return false;
														}});
												}
					});
				}else if(advertiseInfo != null && 2 == advertiseInfo.getLoginAdType()){
					// Same flow as type 1, but without the vb activity id.
					AdvertiseServerApi.getActiveCode(context, SDKUtility.getAppID(context),
														UserAuthManager.getSt(FlexibleActivity.this),mAppAdwordId, new OnAuthenListener() {
												@Override
												public void onFinished(final boolean isSuccess, String msg) {
													ToastDialog toast = new ToastDialog(FlexibleActivity.this);
													toast.showToast(msg,new Handler.Callback(){
														@Override
														public boolean handleMessage(
																Message msg) {
															FlexibleActivity.this.finish();
															return false;
														}});
												}
					});
				}
			}else if ("5".equals(adid) || "7".equals(adid)) {
				AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_quit_activity_close");
				finish();
			}
			
		}else if(id == ResourceProxy.getResource(this, "id", "iv_cha")){
			LogUtil.d(TAG, "onClick close =" + adid);
			// Quit ads (ids 5 and 7) are tracked under a separate close event, and the listener is
			// not told about them.
			if ("5".equals(adid) || "7".equals(adid)) {
				AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_quit_activity_close");
			}else{
				AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_activity_close");
			}
			if (!"5".equals(adid) && !"7".equals(adid) && mLisener != null ) {
				mLisener.onFinished(true, "MSG_USER_CLOSE_POP");
			}
			finish();

		}else if(id == ResourceProxy.getResource(this, "id", "btn_close_quit")){
			// Reports the same "open" message as the action button, then closes.
			if(mLisener != null ) {
				mLisener.onFinished(true, "MSG_USER_OPEN_POP");
			}
			finish();
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Reported with success false, before the default back handling finishes the activity.
		if(mLisener != null ) {
			mLisener.onFinished(false, "MSG_USER_BACK_POP");
		}
		AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_activity_back");
		super.onBackPressed();
	}
}
