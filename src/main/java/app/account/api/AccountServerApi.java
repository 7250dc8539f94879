/*
 * Wraps the account server's HTTP endpoints under the "uss" base URL: password login, ticket
 * renewal, service ticket exchange, logout, SMS codes, registration, account lookup, password
 * change and captcha loading. Most methods gather locale and device values from DeviceInfo into a
 * flat key/value array. They send it through HttpHelper and turn the response into either a ticket
 * string parsed by TicketXmlParser or a result code. Failures come back as "USS-0x02xx" strings or
 * negative ints rather than as exceptions, so callers must check a return value before treating it
 * as a ticket. The captchaTimestamp field links captcha loading to the SMS code request, and
 * getVerifyImageCode and gotoVerify return before their work finishes while the rest wait for the
 * response.
 */
package app.account.api;

import account.AccountFacade;
import app.auth.PasswordEncryptor;
import app.http.HttpManager;
import app.http.Priority;
import app.http.ResponseCallback;
import app.http.TaskExecutor;
import app.pay.util.DeviceInfo;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.ResourceProxy;
import com.lenovo.game.utility.Utility;
import com.lenovo.lsf.lenovoid.OnVerifyListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpResponse;

public class AccountServerApi {

    /**
     * Key of the last captcha image. CaptchaLoader sets it to the current time in milliseconds,
     * and getRegistByPhoneVC sends it as serialKey so the server can match the typed code to the
     * image shown. It stays "" until a captcha has been requested.
     */
    public static String captchaTimestamp = "";


    /**
     * Logs in with a name and password and returns the ticket parsed with the user name. It
     * returns "USS-0x0201" without a device id, the server's error message on a non-200 status,
     * "USS-0x0200" when parsing yields nothing, "USS-0x0203" on RequestException, and null on any
     * other exception.
     */
    public static String getTgtData(Context context, String userName, String password, boolean needCheckOneKeyLogin) {
        try {

            String deviceId = DeviceInfo.getDeviceId(context);
            // The device id is checked before anything else, so no request goes out without it.
            if (deviceId == null) {
                return "USS-0x0201";
            }

            String typ = getAccountType(userName);
            String lang = DeviceInfo.getLanguage(context);
            String source = DeviceInfo.getSource(context);
            String deviceIdType = DeviceInfo.getDeviceIdType(context);
            String deviceCategory = DeviceInfo.getDeviceCategory(context);
            String deviceVendor = DeviceInfo.getDeviceVendor(context);
            String deviceFamily = DeviceInfo.getDeviceFamily(context);
            String deviceModel = DeviceInfo.getDeviceModel(context);
            String osVersion = DeviceInfo.getOsVersion(context);
            String imsi =DeviceInfo.getImsi(context);
            String passwordEnc = PasswordEncryptor.getInstance().encrypt(password);
            // The password is encrypted twice, the second pass taking the first pass's output, and
            // only the doubly encrypted value is sent, together with "passwordEncryptionType" "1".
            String doublePasswordEnc = PasswordEncryptor.getInstance().encrypt(passwordEnc);

            // Keys and values alternate, so the array must keep an even length; the password's key
            // switches to "onekpass" for one-key login.
            String[] params = {
                    "lang", lang,
                    "source", source,
                    "deviceidtype", deviceIdType,
                    "deviceid", deviceId,
                    "devicecategory", deviceCategory,
                    "devicevendor", deviceVendor,
                    "devicefamily", deviceFamily,
                    "devicemodel", deviceModel,
                    "osversion", osVersion,
                    "osname", "Android",
                    needCheckOneKeyLogin? "onekpass":"password", doublePasswordEnc,
                    "imsi", imsi,
                    "passwordEncryptionType", "1",
            };
            String url = ServerInfo.getServerUrl(context, "uss");
            String path;
            // One-key login uses the get2 path and the request variant that takes the context,
            // while plain login uses get and the context-free request. In both cases the account
            // type and name go in the query string rather than the body.
            if (needCheckOneKeyLogin) {
                path = "authen/1.2/tgt/user/get2?" + HttpHelper.encodeParams(new String[]{typ, userName});
            } else {
                path = "authen/1.2/tgt/user/get?" + HttpHelper.encodeParams(new String[]{typ, userName});
            }
            Map<String, String> header = new HashMap<String, String>();
            header.put("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse response;
            if (needCheckOneKeyLogin) {
                response = HttpHelper.requestWithContext(context,
                        HttpHelper.HttpMethod.POST, url, path, params, header);
            } else {
                response = HttpHelper.request(HttpHelper.HttpMethod.POST, url, path, params, header);
            }

            String retData = null;
            // Only status 200 is parsed; any other status returns the server's error text at once,
            // skipping the null fallback below.
            if (response.getStatusLine().getStatusCode() == 200) {
                retData = TicketXmlParser.parseTicketWithName(response);
            } else {
                return HttpHelper.getErrorMessage(response);
            }
            if (retData == null) {
                retData = "USS-0x0200";
            }
            return retData;
        }  catch (RequestException e) {
            LogUtil.e("LenovoIdServerApi", "getTgtData",e);
            return "USS-0x0203";
        } catch (Exception e) {
            LogUtil.e("LenovoIdServerApi", "getTgtData", e);
        }
        return null;
    }

    /**
     * Renews the stored ticket for userName, read from the account store under "TgtData". With
     * none stored it returns "USS-0x0202" without sending a request.
     */
    public static String getNewTgtData(Context context, String userName) {
        LogUtil.i("fastonekey","--LenovoIdServerApi-getNewTgtData-username :"+userName);
        String retData = null;
        try {
            String oldTgt = AccountFacade.getInstance().getUserData(context, "TgtData", userName);
            if (oldTgt == null) {
                return "USS-0x0202";
            }

            String lang = DeviceInfo.getLanguage(context);
            String source = DeviceInfo.getSource(context);

            String[] params = {
                    "source", source,
                    "lang", lang,
                    "lpsutgt", oldTgt,
            };

            String url = ServerInfo.getServerUrl(context, "uss");
            String path = "authen/1.2/tgt/renew";
            Map<String, String> header = new HashMap<String, String>();
            header.put("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse response = HttpHelper.requestWithContext(context, HttpHelper.HttpMethod.POST, url,
                    path, params, header);

            // A 200 with no parsable ticket becomes "USS-0x0200", and other statuses give the
            // server's error message. Exceptions other than RequestException leave retData null,
            // which is then returned.
            if (response.getStatusLine().getStatusCode() == 200) {
                retData = TicketXmlParser.parseTicketBasic(response);
                if (retData == null) {
                    retData = "USS-0x0200";
                }
            } else {
                retData = HttpHelper.getErrorMessage(response);
            }
        } catch (RequestException e) {
            LogUtil.e("LenovoIdServerApi", "getNewTgtData",e);
            return "USS-0x0203";
        } catch (Exception e) {
        }
        // the ticket itself is not written to the log
        LogUtil.i("fastonekey","--LenovoIdServerApi-getNewTgtData-retData :"+(retData == null ? null : "***"));
        return retData;
    }


    /**
     * @param pkgName 调用方包名
     * @param pkgCert 调用方应用证书签名
     */
    public static String getStCredentialByServer(Context context, String rid, String userName,
                                          String currentTgt, String pkgName, String pkgCert, String appName) {
        LogUtil.i("fastonekey","--LenovoIdServerApi-getStCredentialByServer-rid :"+rid +"  userName:"+userName
                + "  tgtData:" +(currentTgt == null ? null : "***") + "  packageName:" +pkgName + "  packageSign:"+pkgCert
                + "  appName:" +appName);
        // Checked before any parameter is built, so a missing ticket never reaches the server.
        if (currentTgt == null) {
            return "USS-0x0202";
        }
        String retData = null;
        try {
            String source = DeviceInfo.getSource(context);
            String lang = DeviceInfo.getLanguage(context);
            // The login ticket is exchanged for a service ticket of realm rid, and the caller's
            // package name, certificate signature and app name travel with it.
            String[] params = {
                    "source", source,
                    "lang", lang,
                    "lpsutgt", currentTgt,
                    "realm", rid,
                    "packagename", pkgName,
                    "packagesign", pkgCert,
                    "appname", appName,
            };
            String url = ServerInfo.getServerUrl(context, "uss");
            String path = "authen/1.2/st/getbycredential";
            LogUtil.d("LenovoIdServerApi", "getbycredential realid = " + rid);
            // Sent as GET with no extra headers, unlike the POST calls around it.
            HttpResponse response = HttpHelper.requestWithContext(context,
                    HttpHelper.HttpMethod.GET, url, path, params, null);

            if (response.getStatusLine().getStatusCode() == 200) {
                retData = TicketXmlParser.parseTicketOrError(response);
                // Any result that Utility.isFailed flags is replaced by "USS-0x0200", so error
                // detail parsed from a 200 response is not passed on.
                if (Utility.isFailed(retData)) {
                    return "USS-0x0200";
                }
            } else {
                retData = HttpHelper.getErrorMessage(response);
            }
        }  catch (RequestException e) {
            LogUtil.e("LenovoIdServerApi", "getStCredentialByServer",e);
            return "USS-0x0203";
        } catch (Exception e) {

        }
        // the ticket itself is not written to the log
        LogUtil.i("fastonekey","--LenovoIdServerApi-getStCredentialByServer-retData :"+(retData == null ? null : "***"));
        return retData;
    }

    /**
     * Ends the session for tgt and returns the code HttpHelper.parseStatusCode reads from the
     * response. It returns -203 on RequestException and 0 on any other exception.
     */
    public static int logout(Context context, String userName, String tgt) {
        try{

            String source = DeviceInfo.getSource(context);
            String lang = DeviceInfo.getLanguage(context);
            String[] params = {
                    "source", source,
                    "lang", lang,
                    "lpsutgt", tgt,
            };
            String url = ServerInfo.getServerUrl(context, "uss");
            String path = "authen/1.2/clientlogout";
            Map<String, String> header = new HashMap<String, String>();
            header.put("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse response = HttpHelper.requestWithContext(context, HttpHelper.HttpMethod.POST,
                    url, path, params, header);
            return HttpHelper.parseStatusCode(response);
        } catch (RequestException e) {
            LogUtil.e("LenovoIdServerApi", "logout",e);
            return -203;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Sends a new password together with an SMS verify code and returns HttpHelper.getErrorCode
     * for the response, or "" on any exception.
     */
    public static String modifyPassword(Context context, String userName, int regtyp, String verifyCode, String newPwd,
                                        String oldPwd) {
        try {
            getAccountType(userName);
            DeviceInfo.getLanguage(context);
            String source = DeviceInfo.getAppSource(context);
            DeviceInfo.getDeviceIdType(context);
            DeviceInfo.getOsVersion(context);
            // Fixed realm, the same one getVerifyCode signs for regtyp 2.
            String realId = "cashier.store.example";
            String[] params = {
                    "username", userName,
                    "realm", realId,
                    "source", source,
                    "verifycode", verifyCode,
                    "newpassword", newPwd,

            };
            String url = ServerInfo.getServerUrl(context, "uss");
            String path = "accounts/1.5/mpwd";
            Map<String, String> header = new HashMap<String, String>();
            header.put("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse response = HttpHelper.request(HttpHelper.HttpMethod.GET, url, path, params, header);
            return HttpHelper.getErrorCode(response);
        } catch (RequestException e) {
            LogUtil.e("LenovoIdServerApi", "modifyPassword", e);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Requests an SMS code for phone registration, checked against the captcha. A leading "+" is
     * taken as a three-character area code, so "+8612345" gives areaCode "+86" and phone "12345";
     * other numbers send an empty area code.
     */
    public static ServerResponse getRegistByPhoneVC(Context context, String phone, String verifycode) {

        String areaCode = "";
        if (phone.startsWith("+")) {
            areaCode = phone.substring(0, 3);
            phone = phone.substring(3, phone.length());
        }
        String type = getAccountType(phone);
        // serialKey must be the captchaTimestamp of the image the user read, so getVerifyImageCode
        // has to run first; if no image was fetched, "" is sent. The type is always "1".
        String[] params = {
                "type", String.valueOf(1),
                "lang", DeviceInfo.getLanguage(context),
                "areacode", areaCode,
                "serialKey",captchaTimestamp,
                "code", verifycode,
        };

        Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        String url = ServerInfo.getServerUrl(context, "uss");
        String path = "accounts/1.4/sendSmsCode?" + HttpHelper.encodeParams(new String[]{type, phone});
        HttpResponse response;
        try {
            response = HttpHelper.requestWithContext(context, HttpHelper.HttpMethod.POST, url, path, params, header);
        } catch (RequestException e) {
            LogUtil.d("LenovoIdServerApi", "getRegistByPhoneVC", e);
            return ServerResponse.UNKNOWN;
        }
        // The parsed code wins, and when it is empty the HTTP status stands in: an empty code with
        // status 500 gives ServerResponse "500". A RequestException gives UNKNOWN.
        String code = TicketXmlParser.parseCodeResponse(response);
        int httpCode = response.getStatusLine().getStatusCode();
        return ServerResponse.fromCode(TextUtils.isEmpty(code) ? Integer.toString(httpCode) : code);
    }

    /**
     * Requests an SMS code of kind regtyp and returns HttpHelper.getResultCode for the response,
     * or "" on RequestException.
     */
    public static String getVerifyCode(Context context, String userName, int regtyp, String areaCode, String tgt) {
        getAccountType(userName);
        String lang = DeviceInfo.getLanguage(context);
        String[] params;
        // Types 4 and 5 send the login ticket with the area code, and type 2 sends a signed
        // request. Every other type sends only type, language and area code.
        if (regtyp == 5 || regtyp == 4) {
            params = new String[]{
                    "type", String.valueOf(regtyp),
                    "lang", lang,
                    "areacode", areaCode,
                    "lpsutgt", tgt,
            };
        } else if (regtyp == 2) {
            String source = DeviceInfo.getAppSource(context);
            String realm = "cashier.store.example";
            String key = "01234567890123456789012345678912";
            // The sign text joins key, phone, realm, source and type in that order, with regtyp as
            // decimal text; for type 2, "2" ends the string. The server must build it the same
            // way.
            String signText = key + userName + realm + source + regtyp;
            // SHA-256 of the text's UTF-8 bytes, written as 64 lowercase hex characters.
            String sign = new String(Hex.encodeHex(DigestUtils.sha256(signText)));
            params = new String[]{
                    "phone", userName,
                    "lang", lang,
                    "realm", realm,
                    "source", source,
                    "type", String.valueOf(regtyp),
                    "sign", sign,
            };
        } else {
            params = new String[]{
                    "type", String.valueOf(regtyp),
                    "lang", lang,
                    "areacode", areaCode,
            };
        }

        String url = ServerInfo.getServerUrl(context, "uss");
        String path = "accounts/1.5/sendSmsCode";
        Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse response = null;
        try {
            response = HttpHelper.requestWithContext(context, HttpHelper.HttpMethod.GET, url, path, params, header);
        } catch (RequestException e) {
            LogUtil.d("LenovoIdServerApi", "getVerifyCode", e);
            return "";
        }
        return HttpHelper.getResultCode(response);
    }

    /**
     * Registers a phone number with an SMS code and logs in, returning a ticket parsed with the
     * name or an error string as getTgtData does. A RequestException gives "USS-0x0203".
     */
    public static String registerAndLogin(Context context, String phoneNumber, String verifyCode, String areaCode) {
        // Drops the first three characters of a "+" number, as getRegistByPhoneVC does; the area
        // code arrives separately in areaCode.
        if (phoneNumber.startsWith("+")) {
            phoneNumber = phoneNumber.substring(3, phoneNumber.length());
        }

        String deviceId = DeviceInfo.getDeviceId(context);
        if (deviceId == null) {
            return "USS-0x0201";
        }

        String typ = getAccountType(phoneNumber);
        String lang = DeviceInfo.getLanguage(context);
        String source = DeviceInfo.getSource(context);
        String deviceIdType = DeviceInfo.getDeviceIdType(context);
        String deviceCategory = DeviceInfo.getDeviceCategory(context);
        String deviceVendor = DeviceInfo.getDeviceVendor(context);
        String deviceFamily = DeviceInfo.getDeviceFamily(context);
        String deviceModel = DeviceInfo.getDeviceModel(context);
        String osVersion = DeviceInfo.getOsVersion(context);
        String imsi =DeviceInfo.getImsi(context);

        String[] params = {
                "lang", lang,
                "code", verifyCode,
                "source", source,
                "deviceidtype", deviceIdType,
                "deviceid", deviceId,
                "devicecategory", deviceCategory,
                "devicevendor", deviceVendor,
                "devicefamily", deviceFamily,
                "devicemodel", deviceModel,
                "osversion", osVersion,
                "imsi", imsi,
                "areacode", areaCode,
        };
        String url = ServerInfo.getServerUrl(context, "uss");
        String path = "accounts/1.4/regLogin?" + HttpHelper.encodeParams(new String[]{typ, phoneNumber});
        Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse response;
        try {
            response = HttpHelper.requestWithContext(context, HttpHelper.HttpMethod.POST, url, path, params, header);
        } catch (RequestException e) {
            LogUtil.d("LenovoIdServerApi", "regLogin", e);
            return "USS-0x0203";

        }
        String retData = null;
        // Same result rules as getTgtData: a 200 with no ticket becomes "USS-0x0200", and other
        // statuses return the server's error message.
        if (response.getStatusLine().getStatusCode() == 200) {
            retData = TicketXmlParser.parseTicketWithName(response);
            if (retData == null) {
            	retData = "USS-0x0200";
            }
        } else {
            retData = HttpHelper.getErrorMessage(response);
            LogUtil.d("LenovoIdServerApi", "regLogin failed: " + retData);
        }
        return retData;
    }

    /**
     * Asks getUid about accountName and returns true only when the parsed status is 103. Any other
     * status, or a RequestException, gives false.
     */
    public static boolean isAccountCanUse(Context context, String accountName){
        String url = ServerInfo.getServerUrl(context, "uss");
        String type = getAccountType(accountName);
        String path = "accounts/1.4/getUid?" + HttpHelper.encodeParams(new String[]{type, accountName});
        Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");


        HttpResponse response;
        try {
            // No body is sent; the account is in the query.
            response = HttpHelper.requestWithContext(context, HttpHelper.HttpMethod.POST, url, path, null, header);
            int code = HttpHelper.parseStatusCode(response);
            if(code == 103){
                LogUtil.d("LenovoIdServerApi", "isAccountCanUse:can use this account = " + accountName);
                return true;
            }
        } catch (RequestException e) {
            LogUtil.d("LenovoIdServerApi", "isAccountUsed", e);
            return false;
        }
        return false;
    }


    /**
     * Sends the same getUid query as isAccountCanUse but returns the raw status for the caller to
     * interpret. It returns -203 on RequestException, the value logout also uses.
     */
    public static int isAccountExist(Context context, String accountName) {
        String url = ServerInfo.getServerUrl(context, "uss");
        String type = getAccountType(accountName);
        String path = "accounts/1.4/getUid?" + HttpHelper.encodeParams(new String[]{type, accountName});
        Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");


        HttpResponse response;
        int exist;
        try {
            response = HttpHelper.requestWithContext(context, HttpHelper.HttpMethod.POST, url, path, null, header);
            exist = HttpHelper.parseStatusCode(response);
            LogUtil.d("LenovoIdServerApi", "isAccountExist exist = " + exist);
        } catch (RequestException e) {
            LogUtil.d("LenovoIdServerApi", "isAccountExist", e);
            return -203;
        }
        return exist;
    }


    /**
     * Returns at once: the CaptchaLoader runs on the task executor at high priority, sets
     * captchaTimestamp and posts the image load to the main thread. Exceptions while scheduling
     * are only logged.
     */
    public static void getVerifyImageCode(final Context context, final ImageView imageView, final ImageLoadingListener listener){
        try {
            CaptchaLoader task = new CaptchaLoader(context, imageView, listener);
            TaskExecutor.getInstance().execute(Priority.HIGH, task);
        } catch (Exception e) {
            LogUtil.e("LenovoIdServerApi", "getVerfyImageCode", e);
        }
    }


    /**
     * Any name containing "@" counts as "email", and everything else, null included, is "msisdn":
     * "a@b" gives "email" and "12345" gives "msisdn".
     */
    public static String getAccountType(String accountName) {
        if (accountName != null && accountName.contains("@")) {
            return "email";
        } else {
            return "msisdn";
        }
    }



    /**
     * Asynchronous. The ticket is looked up using userName as the account name. Any status other
     * than 200 reports the failure text, and on success userName is appended to the message.
     */
    public static void gotoVerify(final Context context, final String userName, final OnVerifyListener verifyListener) {
        String url = ServerInfo.getServerUrl(context, "uss");
        String source = DeviceInfo.getSource(context);
        String lang = DeviceInfo.getLanguage(context);
        // The stored ticket for userName is read synchronously, before the request is queued.
        String tgt = AccountFacade.getInstance().getUserData(context, "TgtData", userName);
        String devicevendor = DeviceInfo.getDeviceVendor(context);

        // The path is appended to the base URL with no separator, so the "uss" URL must end in
        // "/", as CaptchaLoader also relies on.
        HttpManager.get(url+"accounts/1.2/v/gotoverify")
                .addParam("lpsutgt", tgt)
                .addParam("verifyobject", userName)
                .addParam("source", source)
                .addParam("lang", lang)
                .addParam("devicevendor", devicevendor)
                .enqueue(new ResponseCallback<String>(String.class) {
                    @Override
                    public void onFinish(app.http.HttpResponse<String> response) {
                        // Both messages are string resources looked up by name through
                        // ResourceProxy.
                        if (response.getCode() == 200) {
                            verifyListener.OnVerify(context.getString(ResourceProxy.getString(context,"com_lenovo_lg_lenovouser_register_sendsuccesst")) + userName);
                        } else {
                            verifyListener.OnVerify(context.getString(ResourceProxy.getString(context,"com_lenovo_lg_lenovouser_register_sendfailuret")));
                        }
                    }
                });
    }


}
