/*
 * Asks the user to approve or refuse a web login for the QR value passed in by LoginByQrCodeTask.
 * Confirm starts ConfirmLoginTask and cancel starts CancelLoginTask; each task sets result 12 or
 * 13 on success and finishes this screen. The back view finishes without a result. Clicks closer
 * than one second to the previous one are ignored, which keeps a double tap from sending a second
 * request.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.data.ResponseParser;
import com.lenovo.lsf.lenovoid.ui.BaseActivity;

public class WebLoginConfirmActivity extends BaseActivity implements View.OnClickListener{
	public Button confirmButton;
	public TextView cancelButton;
	public String qrCodeValue;
	public TextView backButton;
	public long lastClickTime;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // The tasks read this field in doInBackground, so it has to be set before any button is
        // clicked.
        qrCodeValue = intent.getStringExtra("qrcode_value");
        setContentView(ResponseParser.getResourceId(this, "layout", "activity_weblogin_confirm"));
        
        confirmButton = (Button)findViewById(ResponseParser.getViewId(this, "id", "btn_weblogin_confirm"));
        cancelButton = (TextView)findViewById(ResponseParser.getViewId(this, "id", "tv_weblogin_cancel"));
        backButton = (TextView)findViewById(ResponseParser.getViewId(this, "id", "iv_qrocde_back"));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
	
	@Override
    public void onClick(View v) {
		long now = System.currentTimeMillis();
		// ignore clicks within one second of the last one
		if(Math.abs(now - lastClickTime) < 1000){
			return;
		}
		// The time is stored before dispatch, so even a click on another view counts toward the
		// one-second window.
		lastClickTime = now;
		int id = v.getId();
		// Ids are resolved by name on every click and matched in the same order as the views wired
		// in onCreate.
		if(id == ResponseParser.getViewId(this, "id", "btn_weblogin_confirm")){
			String userName = LenovoIDApi.getUserName(this);
			ConfirmLoginTask task = new ConfirmLoginTask(this, userName);
			task.execute(new Void[0]);
		} else if (id == ResponseParser.getViewId(this, "id", "tv_weblogin_cancel")) {
			String userName = LenovoIDApi.getUserName(this);
			CancelLoginTask task = new CancelLoginTask(this, userName);
			task.execute(new Void[0]);
		}else if (id == ResponseParser.getViewId(this, "id", "iv_qrocde_back")){
                // A plain finish leaves the result unset, so CaptureActivity stays open.
                finish();
		}
	}
    /**
     * The two lookups below are identical string resource lookups by name.
     */
    public static int getStringId(WebLoginConfirmActivity weblogin,String key){
        return ResponseParser.getResourceId(weblogin, "string", key);
    }

    public static int getErrorStringId(WebLoginConfirmActivity weblogin,String key){
        return ResponseParser.getResourceId(weblogin, "string", key);
    }
}
