/*
 * Shows a popup ad screen in one of two modes, chosen by the "adId" intent extra: ids "5" and "7"
 * are quit ads and any other id is a login ad. onCreate looks up that id's AdvertiseInfo in the
 * locally cached ad list and copies its URL, data and ids into fields. initViews then uses those
 * fields to show either a grid of apps or a default image with a button that depends on the login
 * ad type. onClick and onBackPressed report the user's choice to the static listener set through
 * setLisener and then close the screen. Analytics events are tracked along the way.
 */
package com.lenovo.game.ui;

import app.biz.ImageLoaderHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.game.advertise.AdvertiseAppInfo;
import com.lenovo.game.advertise.AdvertiseInfo;
import com.lenovo.game.advertise.AdvertiseList;
import com.lenovo.game.advertise.AdvertiseServerApi;
import com.lenovo.game.advertise.HttpJsonAdvertiseParser;
import com.lenovo.game.advertise.LocalAdvertiseData;
import com.lenovo.game.analytics.AnalyticsDataHelper;
import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.userauth.UserAuthManager;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.ResourceProxy;
import com.lenovo.game.utility.SDKUtility;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class QuiteActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "QuiteActivity";
	/**
	 * setDefaultbm sets this to true. While it is true, a login ad hides the main button at first,
	 * and onClick calls finish before it handles the login ad type.
	 */
	public boolean bShowDefaultPhoto = true;
	/**
	 * onCreate overwrites this with the "adId" extra, which is null when the extra is absent;
	 * because the checks call "5".equals(adid), a null id takes the login branch.
	 */
	public String adid = "2";
	public boolean forceShow;
	public GridView mGridView;
	/**
	 * Parsed from mData for quit ads only; a non-empty list switches the screen to the app grid.
	 */
	public List<AdvertiseAppInfo> mDataList;
	public AppsGridAdapter mAdapter;
	public String mData;
	public ImageView mIv;

	/**
	 * Static, so it is shared by every instance and must be set before the activity starts if
	 * callbacks are wanted; while it is null, clicks and back presses close the screen without
	 * notifying anyone.
	 */
	public static OnAuthenListener mLisener;

	public static void setLisener(OnAuthenListener mLisener) {
		QuiteActivity.mLisener = mLisener;
	}

	/**
	 * Must run after setContentView, and after onCreate has filled adid, mData, mUrl and
	 * advertiseInfo, since every branch reads them. Quit ads get the grid when mData parses into a
	 * non-empty list and the default image otherwise; login ads get the default image, after which
	 * the login ad type decides the button.
	 */
	private void initViews() {
		mCha = (ImageView) findViewById(ResourceProxy.getResource(this, "id", "iv_cha"));
		mCha.setOnClickListener(this);
		tuwen = (FrameLayout) findViewById(ResourceProxy.getId(this, "tuwen"));
		mCloseBtn = (Button) findViewById(ResourceProxy.getResource(this, "id", "btn_close"));
		mCloseBtn.setOnClickListener(this);
		layoutWatch = (LinearLayout) findViewById(ResourceProxy.getId(this, "layout_btn_watch"));
		mQuiteTv = (TextView) findViewById(ResourceProxy.getId(this, "btn_close_quit"));
		mQuiteTv.setOnClickListener(this);
		if ("5".equals(adid) || "7".equals(adid)) {
			if (!TextUtils.isEmpty(mData)) {
				mDataList = HttpJsonAdvertiseParser.parseAdvertiseAppInfo(mData);
				// A null or empty parse result falls through to the same default image that an
				// empty mData gets.
				if (mDataList != null && mDataList.size() > 0) {
					mGridView = (GridView) findViewById(ResourceProxy.getResource(this, "id", "applist"));
					mGridView.setVisibility(View.VISIBLE);
					LogUtil.d(TAG, "oncreate mDataList " + mDataList.size());
					mAdapter = new AppsGridAdapter(this, mDataList);
					mGridView.setAdapter(mAdapter);
					layoutWatch.setVisibility(View.VISIBLE);
					// The grid replaces the image area, so tuwen is hidden only on this path.
					tuwen.setVisibility(View.GONE);
					AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_quit_activity_show_new");
				} else {
					mIv = (ImageView) findViewById(ResourceProxy.getResource(this, "id", "iv_advertise"));
					mIv.setVisibility(View.VISIBLE);
					layoutWatch.setVisibility(View.VISIBLE);
					setDefaultbm(adid);
				}
			} else {
				mIv = (ImageView) findViewById(ResourceProxy.getResource(this, "id", "iv_advertise"));
				mIv.setVisibility(View.VISIBLE);
				layoutWatch.setVisibility(View.VISIBLE);
				setDefaultbm(adid);
			}
			// context is assigned at the start of onCreate, so it is non-null by the time this
			// runs.
			mQuiteTv.setText(ResourceProxy.getResource(context, "string", "com_lenovo_lsf_quit_text"));
		} else {
			mIv = (ImageView) findViewById(ResourceProxy.getId(this, "iv_advertise"));
			mIv.setVisibility(View.VISIBLE);
			setDefaultbm(adid);
			LogUtil.d(TAG, "advertise login bShowDefaultPhoto " + bShowDefaultPhoto);
			if (bShowDefaultPhoto) {
				mCloseBtn.setVisibility(View.GONE);
			}
			// Login ad type 0 is a photo, 1 is a vcoin offer and 2 is an active code; each shows the
			// button with its text (a photo only with a web URL). Any other type leaves it hidden.
			if (advertiseInfo != null && advertiseInfo.getLoginAdType() == 0) {
				if (!TextUtils.isEmpty(mUrl)) {
					mCloseBtn.setVisibility(View.VISIBLE);
					mCloseBtn.setText(ResourceProxy.getResource(context, "string", "com_lenovo_lsf_watch_text"));
				} else {
					mCloseBtn.setVisibility(View.GONE);
				}
				AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_photo");
			} else if (advertiseInfo != null && 1 == advertiseInfo.getLoginAdType()) {
				mCloseBtn.setVisibility(View.VISIBLE);
				mCloseBtn.setText(ResourceProxy.getResource(context, "string", "com_lenovo_pop_vb_get_vb"));
				AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_vcoin");
			} else if (advertiseInfo != null && 2 == advertiseInfo.getLoginAdType()) {
				mCloseBtn.setVisibility(View.VISIBLE);
				mCloseBtn.setText(ResourceProxy.getResource(context, "string", "com_lenovo_pop_vb_get_active"));
				AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_active");
			}
		}
	}

	/**
	 * Chooses the quit drawable for ids "5" and "7" and the login drawable for everything else.
	 * mIv must already be found, or setImageResource would fail. Hiding mCloseBtn here means a
	 * login ad shows the button only if a later type branch in initViews makes it visible again.
	 */
	private void setDefaultbm(String adid) {
		bShowDefaultPhoto = true;
		if ("5".equals(adid) || "7".equals(adid)) {
			AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_quit_activity_show_default");
			mIv.setImageResource(ResourceProxy.getResource(context, "drawable", "com_lenovo_lsf_quit_default"));
		} else {
			AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_activity_show_default");
			mIv.setImageResource(ResourceProxy.getResource(context, "drawable", "com_lenovo_lsf_activity_login"));
		}
		mCloseBtn.setVisibility(View.GONE);
	}

	public ImageView mCha;
	public Button mCloseBtn;
	public TextView mQuiteTv;
	/**
	 * Web URL from the ad item; onClick opens it for id "6" and for login ads of type 0.
	 */
	public String mUrl;
	/**
	 * Stays null when there is no cached ad list or the id has no item; the login type branches
	 * then leave the button hidden and do nothing on click.
	 */
	public AdvertiseInfo advertiseInfo;
	public Context context;
	public FrameLayout tuwen;
	public LinearLayout layoutWatch;
	public String mAppAdwordId;
	public String mvbActivityId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// A recreated instance closes at once and never builds its views, so the popup is not
		// shown again after the activity is recreated.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		setFinishOnTouchOutside(false);
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceProxy.getLayout(context, "com_lenovo_lsf_activity_flexible"));
		Intent intent = getIntent();
		adid = intent.getStringExtra("adId");
		forceShow = intent.getBooleanExtra("forceShow", false);
		// When this or the item lookup returns null, mUrl, mData and the ids stay null and
		// initViews falls back to the default image.
		AdvertiseList advertiseList = LocalAdvertiseData.getAdData(context);
		if (advertiseList != null) {
			AdvertiseInfo info = advertiseList.getAdvertiseItem(adid);
			advertiseInfo = info;
			if (info != null) {
				mUrl = advertiseInfo.getWebUrl();
				mData = advertiseInfo.getData();
				mAppAdwordId = advertiseInfo.getAppAdwordId();
				mvbActivityId = advertiseInfo.getVbActivityId();
			}
		}
		LogUtil.d("advsertise", "adid=======" + adid + "=forceShow=" + forceShow);
		initViews();
		AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_quit_activity_show");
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
		int id = view.getId();
		if (id == ResourceProxy.getResource(this, "id", "btn_close")) {
			LogUtil.d(TAG, "onClick button =" + adid);
			if (mLisener != null) {
				mLisener.onFinished(true, "MSG_USER_OPEN_POP");
			}
			if ("6".equals(adid)) {
				try {
					AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_click_photo_single");
					LogUtil.d(TAG, "url =" + mUrl);
					String url = mUrl;
					if (!url.toLowerCase().startsWith("http")) {
						url = "http://" + url;
					}
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					finish();
				} catch (Exception e) {
					LogUtil.d(TAG, "advertise flexiable activity open url exception" + e);
				}
			} else if ("2".equals(adid)) {
				// finish only marks the activity to close; execution goes on into the type
				// branches below.
				if (bShowDefaultPhoto)
					finish();
				if (advertiseInfo != null && advertiseInfo.getLoginAdType() == 0) {
					try {
						AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_click_photo");
						LogUtil.d(TAG, "url =" + mUrl);
						String url = mUrl;
						if (!url.toLowerCase().startsWith("http")) {
							url = "http://" + url;
						}
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						finish();
					} catch (Exception e) {
						LogUtil.d(TAG, "advertise flexiable activity open url exception" + e);
					}

				} else if (advertiseInfo != null && 1 == advertiseInfo.getLoginAdType()) {
					AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_click_vcoin");
					// Sends the app id, the user's st token, the adword id and the vb activity id,
					// and passes mLisener for the result. The screen closes right after the call.
					AdvertiseServerApi.changeVcoin(context, SDKUtility.getAppID(context),
							UserAuthManager.getSt(QuiteActivity.this), mAppAdwordId, mvbActivityId, mLisener);
					finish();
				} else if (advertiseInfo != null && 2 == advertiseInfo.getLoginAdType()) {
					// Same as the vcoin request but without the vb activity id.
					AdvertiseServerApi.getActiveCode(context, SDKUtility.getAppID(context),
							UserAuthManager.getSt(QuiteActivity.this), mAppAdwordId, mLisener);
					finish();
				}

			} else if ("5".equals(adid) || "7".equals(adid)) {
				AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_quit_activity_close");
				finish();
			}
		} else if (id == ResourceProxy.getResource(this, "id", "iv_cha")) {
			LogUtil.d(TAG, "onClick close =" + adid);
			if ("5".equals(adid) || "7".equals(adid)) {
				AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_quit_activity_close");
			} else {
				AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_login_activity_close");
			}
			// Quit ids close without notifying. Login ids close too, after a set listener gets
			// MSG_USER_CLOSE_POP.
			if (("5".equals(adid) || "7".equals(adid))) {
				finish();
			} else {// MSG_USER_CLOSE_POP
				if (mLisener != null) {
					mLisener.onFinished(true, "MSG_USER_CLOSE_POP");
				}
				finish();
			}
		} else if (id == ResourceProxy.getResource(this, "id", "btn_close_quit")) {
			LogUtil.d(TAG, "btn_close_quit close =" + adid);
			// Uses trackEventCommon under "lenovosdk", unlike the other clicks, and reports the
			// same MSG_USER_OPEN_POP message as btn_close.
			AnalyticsDataHelper.trackEventCommon("lenovosdk", "sdk_close");
			if (mLisener != null) {
				mLisener.onFinished(true, "MSG_USER_OPEN_POP");
			}
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (mLisener != null) {
			// The only callback that passes false, which lets the listener tell a back press apart
			// from the button paths, all of which pass true.
			mLisener.onFinished(false, "MSG_USER_BACK_POP");
		}
		AnalyticsDataHelper.trackEvent("gamesdk_activity", "pop_quit_activity_back");
		super.onBackPressed();
	}

	/**
	 * Binds each AdvertiseAppInfo to one grid cell. getItem returns the position rather than the
	 * info, so callers must read mItems directly.
	 */
	public class AppsGridAdapter extends BaseAdapter {
		public final List<AdvertiseAppInfo> mItems;
		public Context mContext;

		public AppsGridAdapter(Context context, List<AdvertiseAppInfo> items) {
			mItems = items;
			mContext = context;
		}

		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Cells are recycled; a new cell is inflated only when the grid supplies no old view
			// to reuse.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						ResourceProxy.getResource(mContext, "layout", "introduce_one_key_download_grid_item"), null);
			}
			TextView categoryLabel = (TextView) convertView
					.findViewById(ResourceProxy.getResource(mContext, "id", "category_label"));
			ImageView categoryIcon = (ImageView) convertView
					.findViewById(ResourceProxy.getResource(mContext, "id", "category_icon"));
			AdvertiseAppInfo info = mItems.get(position);
			// The icon is loaded only for a non-empty address, and surrounding whitespace is
			// trimmed before the load.
			if (!TextUtils.isEmpty(info.getIconAddr())) {
				// Rounded icon with radius 5. A failed or cancelled load leaves the popup open.
				ImageLoaderHelper.INIT.displayRoundedImage(info.getIconAddr().trim(), categoryIcon, 5,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}

						});
			}
			categoryLabel.setText(info.mGameName);
			// The tag holds the cell's position in mItems.
			convertView.setTag(position);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}

	}
}
