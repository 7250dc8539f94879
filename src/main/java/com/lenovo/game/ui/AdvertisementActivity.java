/*
 * Shows an advertisement dialog whose title, HTML body, button label, target URL, ad id and button
 * visibility come from the launching Intent's extras. onCreate sets up the ImageLoader singleton,
 * binds the views, then fills them. Inline images are loaded asynchronously into placeholder
 * drawables. Pressing OK, the close icon, the quit button or Back all go through close(), which
 * stores the "never show" checkbox choice, notifies the static callback and finishes. A broadcast
 * receiver registered on first resume lets outside code close the activity.
 */
package com.lenovo.game.ui;

import app.biz.ads.web.BrowserHelper;
import app.biz.WebAdManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.game.advertise.AdvertiseServerApi;
import com.lenovo.game.analytics.AnalyticsDataHelper;
import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.receiver.CloseSdkReceiver;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.ResourceProxy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

@SuppressLint("NewApi")
public class AdvertisementActivity extends Activity implements View.OnClickListener{
	public Button m_btn_ok;
	public CheckBox m_cb_show;
	public TextView m_lb_content;
	public TextView m_lb_title;
	public LinearLayout m_ll_textbottom;
	public ImageView m_iv_adv_close;
	/**
	 * Static, so it is shared by every instance and stays set until it is replaced; close() only
	 * invokes it when it is non-null.
	 */
	public static OnAuthenListener callback;
	public static final String AD_KEY = "advid_1";
	/**
	 * Ad id from the "advid" extra; it is null if that extra is missing, and it is sent with the
	 * OK-click event.
	 */
	public String m_advid = "";	
	//CloseSDK
	public CloseSdkReceiver closeSdkReceiver;
	public Context mContext;
	/**
	 * Target of the OK button; a null or empty value means OK only closes the dialog.
	 */
	public String m_weburl = "";
	@SuppressLint("NewApi")
	private void initViews() {
		// Views are looked up by resource name through ResourceProxy rather than by generated R
		// ids.
		m_cb_show = (CheckBox) findViewById(ResourceProxy
				.getId(AdvertisementActivity.this, "cb_nervershow"));
		m_cb_show.setOnClickListener(this);
		m_lb_content = (TextView) findViewById(ResourceProxy
				.getId(AdvertisementActivity.this, "common_content_text"));
		m_lb_content.setClickable(true);
		m_lb_content.setMovementMethod(LinkMovementMethod.getInstance());
		m_lb_title = (TextView) findViewById(ResourceProxy
				.getId(AdvertisementActivity.this, "common_title_text"));
		m_btn_ok = (Button) findViewById(ResourceProxy.getId(
				AdvertisementActivity.this, "b_ok"));
		m_btn_ok.setOnClickListener(this);
		m_iv_adv_close = (ImageView) findViewById(ResourceProxy.getId(
				AdvertisementActivity.this, "iv_adv_close"));
		m_iv_adv_close.setOnClickListener(this);
		m_ll_textbottom = (LinearLayout) findViewById(ResourceProxy.getId(
				AdvertisementActivity.this, "edit_center_line_textend"));
	}

	public static void setCallback(OnAuthenListener callback) {
		AdvertisementActivity.callback = callback;
	}
	/**
	 * Static, so the double-click window spans all instances of this activity.
	 */
	public static long lastClickTime;  
	  
    /**
     * Returns true when under 500 ms have passed since the last accepted click, and it leaves the
     * timestamp unchanged in that case. Example: an accepted click at 1000 ms, then 1300 ms is
     * rejected (300 ms gap), then 1600 ms is accepted (600 ms gap) and becomes the new reference.
     */
    public static boolean isFastDoubleClick() {  
        long time = System.currentTimeMillis();    
        long timeD = time - lastClickTime;    
        if (timeD < 500) {       
            return true;    
        }    
        lastClickTime = time;    
        return false;    
    }
	
	private void close() {
		// A checked box turns ads off, so the preference is the negation of the checkbox state at
		// the moment of closing.
		WebAdManager.INIT.setAdEnabled(mContext,!m_cb_show.isChecked());
		if (callback != null) {
			callback.onFinished(true, "MSG_USER_OPEN_POP");
		}
		finish();
	}
	
    @SuppressLint("NewApi")
	private void showAdvOKBtn(boolean isshow) { 
    	if(isshow){
    		m_btn_ok.setVisibility(View.VISIBLE);
    		// The height passed here is replaced by the 16 pixels set on the next line.
    		RelativeLayout.LayoutParams lay=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
    		lay.height = 16;
    		// With the button shown, the divider is anchored above the start-game layout.
    		// INVISIBLE in the other branch still keeps the button's space.
    		lay.addRule(RelativeLayout.ABOVE, ResourceProxy.getResource(this,"id", "layout_start_game")); 
    		m_ll_textbottom.setLayoutParams(lay);
    		LogUtil.i("testadv", "m_btn_ok is show");
    	}
    	else{
    		m_btn_ok.setVisibility(View.INVISIBLE);
    		RelativeLayout.LayoutParams lay=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
    		lay.height = 16;
    		// With the button hidden, the divider is anchored above the "re_findandreg" layout
    		// instead.
    		lay.addRule(RelativeLayout.ABOVE, ResourceProxy.getResource(this,"id", "re_findandreg")); 
    		m_ll_textbottom.setLayoutParams(lay);
    		LogUtil.i("testadv", "m_btn_ok is unshow");
    	}
    }
    
    private void showTitleMessage(String msg) {
		if (msg == null || msg.length() == 0) {
			m_lb_title.setText("");
		} else {
			m_lb_title.setText(msg);
		}
	}
	private void showContentMessage(String msg) {
		// Null or empty content leaves the text as cleared by clearContentMessage(), which
		// onCreate calls first.
		if (msg == null || msg.length() == 0) {
		} else {
			//让ImageGetter将内容中的图片标签替换成图片
			URLImageParser imageGetter = new URLImageParser(m_lb_content);
			// On API 24 and later the flag-taking overload is used with legacy mode. Older
			// versions fall back to the two-argument overload.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				CharSequence charSequence = Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
			    m_lb_content.setText(charSequence);
			}else{
			    m_lb_content.setText(Html.fromHtml(msg, imageGetter, null));
			}

			m_lb_content.setMovementMethod(LinkMovementMethod.getInstance());
	    	m_lb_content.setVisibility(View.VISIBLE);
		}
	}
    /**
     * Link span that opens its URL through BrowserHelper when clicked; a null or empty URL makes
     * the click a no-op.
     */
    public static class MyURLSpan extends ClickableSpan { 
    	
    	public Context mContext;
    	public String mUrl;
    	public MyURLSpan(String url, Context context) { 
    		mContext = context;
    		mUrl = url; 
    	} 
    	
    	@Override 
    	public void onClick(View widget) { 
    		if (mUrl != null && mUrl.length() > 0) {
    			LogUtil.i("testadv", "MyURLSpan onClick ！");
    			Runnable runAddIdThread = new Runnable() {
    				
    				@Override
    				public void run() {
    					
    				}
    			};
    			new Thread(runAddIdThread).start();
    			BrowserHelper.openUrl(mContext,mUrl);
          }
    	}
    	
    } 
    private void showButtonName(String msg) {
		if (msg == null || msg.length() == 0) {
			return;
		} else {
			m_btn_ok.setText(msg);
		}
	}

	private void clearContentMessage() {
		m_lb_content.setText("");
	}

    /**
     * Replaces each URLSpan in the view's text with a MyURLSpan over the same range. Because
     * clearSpans() removes every span from the copy, only those link ranges carry a span
     * afterwards. Text that is not Spannable is left untouched.
     */
    public static void textHtmlClick(Context context, TextView textView) { 
    	LogUtil.i("testadv", "textHtmlClick ！");
    	textView.setMovementMethod(LinkMovementMethod.getInstance()); 
    	CharSequence text = textView.getText(); 
    	if (text instanceof Spannable) { 
    		int end = text.length(); 
    		Spannable sp = (Spannable) text; 
    		URLSpan[] urls = sp.getSpans(0, end, URLSpan.class); 
    		SpannableStringBuilder style = new SpannableStringBuilder(text); 
    		style.clearSpans();// should clear old spans 
    		for (URLSpan url : urls) { 
    			MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), context); 
    			// EXCLUSIVE_INCLUSIVE lets text inserted at the end of a link extend that link.
    			style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
    		} 
    		textView.setText(style); 
    	} 
    } 
	public class URLImageParser implements Html.ImageGetter { 
		public TextView mTextView; 
		public URLImageParser(TextView textView) { 
			mTextView = textView; 
		} 
		/**
		 * Returns an empty URLDrawable at once so Html.fromHtml can finish. The bitmap arrives
		 * later through ImageLoader, which onCreate must have initialised before the content is
		 * parsed.
		 */
		public Drawable getDrawable(String source) { 
			LogUtil.i("testadv", "URLImageParser getDrawable : " + source);
			final URLDrawable urlDrawable = new URLDrawable(); 
			ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
				 @Override
				 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						LogUtil.i("testadv", "URLImageParser onLoadingComplete 1 : " );
	                 super.onLoadingComplete(imageUri, view, loadedImage);
	                 urlDrawable.bitmap = loadedImage;
	             // Bounds match the bitmap's pixel size. Re-setting the same text afterwards makes
	             // the TextView lay out again with the new size, since invalidate() alone only
	             // redraws.
	             urlDrawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
	             mTextView.invalidate(); 
	             LogUtil.i("testadv", "URLImageParser onLoadingComplete : " + mTextView.getText());
	             mTextView.setText(mTextView.getText());
	             }
			 });
			 return urlDrawable;
		} 
		}
	public class URLDrawable extends BitmapDrawable { 
		public Bitmap bitmap; 

		@Override 
		public void draw(Canvas canvas) { 
			// Draws nothing until the image has loaded, then draws it at the top-left of its
			// bounds.
			if (bitmap != null) 
				canvas.drawBitmap(bitmap, 0, 0, getPaint()); 
			} 
		}

	@Override 
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// A restored instance finishes immediately instead of rebuilding the dialog from saved
		// state.
		if (savedInstanceState != null) {
			
			finish();
			return;
		}
        if(Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		// requestWindowFeature must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceProxy.getResource(this, "layout",
				"com_lenovo_lsf_activity_advertisement"));
		setFinishOnTouchOutside(false);
		
		Intent intent = getIntent();
		
		m_advid = intent.getStringExtra("advid");
		String content = intent.getStringExtra("content");
		String buttonname = intent.getStringExtra("buttonname");
		String titlename = intent.getStringExtra("titlename");
		m_weburl = intent.getStringExtra("weburl");
		
		// The button stays hidden unless the launcher explicitly passes true.
		boolean isshowbutton = intent.getBooleanExtra("isshowbutton", false);
		// Must run before showContentMessage, because image tags in the content are loaded through
		// this singleton.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		
		initViews();
		
		showAdvOKBtn(isshowbutton);
		clearContentMessage();
		showTitleMessage(titlename);
		showContentMessage(content);
		showButtonName(buttonname);
		
		LogUtil.i("AdvertisementActivity", "AdvertisementActivity onCreate :" + m_advid);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsDataHelper.trackEvent("lenovoid_login",
				"com_activity_show");
		// The null check ensures the receiver is registered only once, even though onResume runs
		// on every return to the foreground.
		if(closeSdkReceiver == null) {
			//init broadcastReceiver to close sdk related actvities
			closeSdkReceiver = new CloseSdkReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
			// On Android 13 and later the receiver is marked not exported, so it only receives
			// broadcasts from this app. Older versions take no flag.
			registerReceiver(closeSdkReceiver, intentFilter, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Context.RECEIVER_NOT_EXPORTED : 0);
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregisters only when onResume registered a receiver, since an instance finished in
		// onCreate may never reach onResume.
		if(closeSdkReceiver != null) {
			//DropTheReceiver
			unregisterReceiver(closeSdkReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v){
		// Every click, on any of the views, passes the 500 ms double-click guard first.
		if(isFastDoubleClick()){
			return;
		}
		int nViewId = v.getId();
		if (nViewId == ResourceProxy.getId(AdvertisementActivity.this,"b_ok")){
			if(m_weburl != null && m_weburl.length() > 0){
				// A final copy of the context is captured so the background runnable can use it.
				final Context tmpContext = mContext;
				Runnable runAddIdThread = new Runnable() {
					@Override
					public void run() {
						// The event is sent on its own thread so the network call stays off the UI
						// thread; "1" is passed with the ad id.
						AdvertiseServerApi.sendAdvertiseInfo_event(tmpContext,"1",m_advid);
					}
				};
				new Thread(runAddIdThread).start();
				BrowserHelper.openUrl(mContext,m_weburl);
			}
			LogUtil.i("testadv", "b_ok onClick");
			close();
		}else if (nViewId == ResourceProxy.getResource(AdvertisementActivity.this,"id", "cb_nervershow")){
			// Clicking the checkbox only logs here; its checked state takes effect when close()
			// reads it.
			if(m_cb_show.isChecked() && m_btn_ok.getVisibility() == View.INVISIBLE){
				LogUtil.i("testadv", "m_cb_show is checked");
				//用户再不提醒
			}
			else{
				if(m_btn_ok.getVisibility() == View.VISIBLE){
					LogUtil.i("testadv", "m_cb_show is unchecked");
				}
			}
		}
		else if (nViewId == ResourceProxy.getResource(AdvertisementActivity.this,"id", "iv_adv_close")){
			LogUtil.i("testadv", "btn_adv_close is onclick");
			close();
		}else if(nViewId == ResourceProxy.getResource(AdvertisementActivity.this,"id", "btn_close_quit")){
			LogUtil.i("testadv", "btn_close_quit is onclick");
			close();
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Back follows the same path as the close buttons, so the preference is saved and the
		// callback still fires.
		close();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
