/*
 * Posts the scanned QR text to the login server on a background thread, together with the stored
 * ticket and device details. The error code it returns picks one of three dialogs on the main
 * thread. A null code means success and opens WebLoginConfirmActivity with request code 11, whose
 * result CaptureActivity checks. Local failures return their own codes before any request is sent:
 * USS-C0201 when there is no device id and USS-C0202 when there is no stored ticket.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.DataStorage;
import com.lenovo.lsf.lenovoid.data.ResponseParser;
import com.lenovo.lsf.lenovoid.net.HttpException;
import com.lenovo.lsf.lenovoid.net.HttpMethod;
import com.lenovo.lsf.lenovoid.net.HttpResponse;
import com.lenovo.lsf.lenovoid.net.ServerApi;
import com.lenovo.lsf.lenovoid.utility.DeviceUtil;
import com.lenovo.lsf.lenovoid.utility.DialogUtils;
import com.lenovo.lsf.lenovoid.utility.LenovoIdLog;

import java.util.HashMap;

public class LoginByQrCodeTask extends AsyncTask {

	public final CaptureActivity activity;
	public final String text;
	public final String userName;

	public LoginByQrCodeTask(CaptureActivity activity, String text, String userName) {
		this.activity = activity;
		this.text = text;
		this.userName = userName;
	}

	@Override
	public void onPostExecute(Object taskResult) {
		// A null code is success; any non-null code leads to a dialog instead of the confirm
		// screen.
		String errorCode = (String) taskResult;
		if(errorCode != null){
			// USS-C0202 is the missing-ticket code that doInBackground returns itself, so it gets
			// its own message.
			if("USS-C0202".equals(errorCode)){
                DialogUtils.showDialog(activity,null,CaptureActivity.getStringId(activity, "qr_tgt_error")
                        ,null, ResponseParser.getResourceId(activity, "string", "lenovouser_btn_ok"),
                        -1, false, new TgtErrorDialogCallback(this),false,true);
			}else if("USS-0233".equalsIgnoreCase(errorCode)){
                // USS-0233 is matched ignoring case and reuses the scanner's invalid-code hint
                // text.
                DialogUtils.showDialog(activity,null,CaptureActivity.getHintStringId(activity, "qr_scanner_hint_4")
                        ,null, ResponseParser.getResourceId(activity, "string", "lenovouser_btn_ok"),
                        -1, false, new QrCodeHintDialogCallback(this),false,true);
				
			}
			else {
                // Every other code, including USS-C0201 and USS-C0203, shows the generic login
                // error.
                DialogUtils.showDialog(activity,null,CaptureActivity.getErrorStringId(activity, "lenovouser_login_error21")
                        ,null, ResponseParser.getResourceId(activity, "string", "lenovouser_btn_ok"),
                        -1, false, new LoginErrorDialogCallback(this),false,true);
			}
		}else{
			Intent intent = new Intent(activity, WebLoginConfirmActivity.class);
			// The confirm screen reads this extra as its QR value and sends it with its own
			// confirm or cancel request.
			intent.putExtra("qrcode_value", text);
			activity.startActivityForResult(intent, 11);
		}
	}

	@Override
	public Object doInBackground(Object... params) {
		String host = ResponseParser.getUssUrl(activity);
		String path = "authen/1.2/loginByQRCode";

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		String deviceId = DeviceUtil.getDeviceId(activity);
		// Checked before the ticket, so a device with neither gets USS-C0201.
		if (deviceId == null) {
			return "USS-C0201";
		}
		// The ticket is stored per user name, so a null or different name finds no ticket and
		// returns USS-C0202.
		String tgt = DataStorage.getInstance().getUserInfo(activity, "TgtData",
				userName);
		if (tgt == null) {
			return "USS-C0202";
		}

        String source = DeviceUtil.getSource(activity);
        String deviceIdType = DeviceUtil.getDeviceIdType(activity);
		// Flat list of alternating field names and values passed to ServerApi.request as the form
		// body.
		String[] requestData = { "values", text, "lpsutgt", tgt, "source",
				source, "deviceidtype", deviceIdType, "deviceid", deviceId };

		try {
			HttpResponse response = ServerApi.request(activity, HttpMethod.POST,
					host, path, requestData, headers);
			int code = response.statusCode;
			// Any status other than 200 becomes the error code that parseTicketResponse reads from
			// the response.
			if (code != 200) {
				String result = ResponseParser.parseTicketResponse(response);
				LenovoIdLog.debug("LenovoIdServerApi", "loginByQRCode failed = " + result);
				return result;
			}
			LenovoIdLog.debug("LenovoIdServerApi", "loginByQRCode ok");
		} catch (HttpException exception) {
			LenovoIdLog.debugError("LenovoIdServerApi", "loginByQRCode", exception);
			// A transport failure maps to USS-C0203, which onPostExecute shows as the generic
			// login error.
			return "USS-C0203";
		}
		return null;
	}
}
