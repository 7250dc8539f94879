/*
 * Static helpers for the account screens, with no shared state. Three XML pull parsers and one
 * JSON parser turn server response bodies into colon-joined strings such as
 * ticket:ttl:userid:name, or into a code with an appended url. Most of them return null on
 * malformed or incomplete input, while parseTicketReader returns a fixed code instead.
 * getResourceId resolves prefixed resource names, and the dialog and toast helpers use it to show
 * messages. The rest checks network state, validates email, phone, password and username text with
 * regular expressions, and calls static methods by name through reflection.
 */
package com.lenovo.lsf.lenovoid.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.net.HttpResponse;
import com.lenovo.lsf.lenovoid.utility.DialogUtils;
import com.lenovo.lsf.lenovoid.utility.LenovoIdLog;
import com.lenovo.lsf.lenovoid.utility.NetworkUtils;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @package com.lenovo.lsf.lenovoid.data.ResponseParser.java
 */
public class ResponseParser {

    /**
     * @param response HttpResponse
     * @return String
     */
    public static String parseTicketInfo(HttpResponse response) {
        // tgt, st and ua take the text of the Value, TTL and PrimaryName children, and userid and
        // username take Userid and Username; all names are matched ignoring case.
        String tgt = null, st = null, ua = null;
        String userid = null;
        String username = null;
        int eventType;
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory
                    .newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser pullParser = xmlFactory.newPullParser();
            pullParser.setInput(new StringReader(response.getBodyText()));
            eventType = pullParser.getEventType();

            // Only the first TicketInfo element is used: the inner loop returns at its closing
            // tag, so any later TicketInfo is never read.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG
                        && pullParser.getName().equalsIgnoreCase("TicketInfo")) {
                    // read the children until the closing TicketInfo tag
                    while (true) {
                        eventType = pullParser.next();
                        if (eventType == XmlPullParser.START_TAG) {
                            if (pullParser.getName().equalsIgnoreCase("Value")) {
                                tgt = pullParser.nextText();
                            } else if (pullParser.getName()
                                    .equalsIgnoreCase("TTL")) {
                                st = pullParser.nextText();
                            } else if (pullParser.getName()
                                    .equalsIgnoreCase("Userid")) {
                                userid = pullParser.nextText();
                            } else if (pullParser.getName()
                                    .equalsIgnoreCase("Username")) {
                                username = pullParser.nextText();
                            } else if (pullParser.getName()
                                    .equalsIgnoreCase("PrimaryName")) {
                                ua = pullParser.nextText();
                            }
                        } else if (eventType == XmlPullParser.END_TAG
                                && pullParser.getName().equalsIgnoreCase("TicketInfo")) {
                            // Value, TTL and Userid are all required; for Value A, TTL 3600,
                            // Userid 42 and Username bob the result is A:3600:42:bob.
                            if (tgt != null && st != null && userid != null) {
                                if (username == null) {
                                    // PrimaryName fills the last slot only when Username is
                                    // absent; with both absent, string concatenation writes the
                                    // word null there.
                                    return tgt + ":" + st + ":" + userid + ":" + ua;
                                }
                                return tgt + ":" + st + ":" + userid + ":" + username;
                            } else {
                                return null;
                            }
                        }
                    }
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            // Any parser failure, such as a body that is not well-formed XML, falls through to the
            // null return.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param response response
     * @return string
     */
    public static String parseJsonTicket(HttpResponse response) {
        try {
            String body = response.getBodyText();
            JSONObject json = new JSONObject(body);
            // optString yields an empty string for a missing key, so the isEmpty checks below
            // cover both missing and blank values.
            String ticket = json.optString("tgt");
            String Lxst = json.optString("ttl");
            String userId = json.optString("uid");
            String username = json.optString("userName");
            if (TextUtils.isEmpty(ticket)) {
                return null;
            }
            if (TextUtils.isEmpty(Lxst)) {
                return null;
            }
            if (TextUtils.isEmpty(userId)) {
                return null;
            }
            // userName is optional: tgt T, ttl 60, uid 7 and no userName give T:60:7: with an
            // empty last field.
            return ticket + ":" + Lxst + ":" + userId + ":" + username;

        } catch (Exception e) {
            // Invalid JSON or a failure reading the body is logged and ends in null.
            LenovoIdLog.logError("HttpParser", e.toString());
        }
        return null;
    }

    /**
     * @param reader  Reader
     * @return String
     */
    public static String parseTicketReader(Reader reader) {
        // lstUkTgt keeps the tgt:ttl pair of an lpstgt element, and tmpResult keeps the pair of
        // the last lpsst or lpsust element read.
        String lstUkTgt = null, tmpResult = null;
        // These are not cleared between TicketInfo elements, so a later element that lacks a child
        // reuses the value from an earlier one.
        String name = null, tgt = null, ttl = null;
        int eventType;
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory
                    .newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser pullParser = xmlFactory.newPullParser();
            pullParser.setInput(reader);
            eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // result of this step, kept only once the parser has advanced
                String result = tmpResult;
                // Unlike parseTicketInfo, every TicketInfo element in the document is processed,
                // and later matches overwrite earlier ones.
                if (eventType == XmlPullParser.START_TAG
                        && pullParser.getName().equalsIgnoreCase("TicketInfo")) {
                    while (true) {
                        eventType = pullParser.next();
                        if (eventType == XmlPullParser.START_TAG) {
                            if (pullParser.getName().equalsIgnoreCase("Name")) {
                                name = pullParser.nextText();
                            } else if (pullParser.getName()
                                    .equalsIgnoreCase("Value")) {
                                tgt = pullParser.nextText();
                            } else if (pullParser.getName()
                                    .equalsIgnoreCase("TTL")) {
                                ttl = pullParser.nextText();
                            }
                        } else if (eventType == XmlPullParser.END_TAG
                                && pullParser.getName().equalsIgnoreCase(
                                "TicketInfo")) {
                            if (name != null && tgt != null && ttl != null) {
                                // lpsst is matched ignoring case, while lpsust and lpstgt must
                                // match exactly; any other Name is skipped.
                                if (name.equalsIgnoreCase("lpsst")) {
                                    result = tgt + ":" + ttl;
                                } else if (name.equals("lpsust")) {
                                    result = tgt + ":" + ttl;
                                } else if (name.equals("lpstgt")) {
                                    lstUkTgt = tgt + ":" + ttl;
                                }
                            }
                            // Leaving here returns to the outer loop, whose next() moves past the
                            // closing TicketInfo tag.
                            break;
                        }
                    }
                }
                eventType = pullParser.next();
                tmpResult = result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without an lpsst or lpsust pair the method returns this fixed code string rather than
        // null, even when an lpstgt pair was found.
        if (tmpResult == null) {
            return "USS-C0200";
        }
        // Example: lpsst with Value S and TTL 60 plus lpstgt with Value G and TTL 120 gives
        // S:60:G:120; without the lpstgt element the result is S:60:null.
        return tmpResult + ":" + lstUkTgt;
    }

    /**
     * @param response HttpResponse
     * @return String
     */
    public static String parseTicketResponse(HttpResponse response) {
        try {
            // This catch covers failures in getting the body text; parseCodeAndUrl already turns
            // parse errors into null.
            return parseCodeAndUrl(new StringReader(response.getBodyText()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param reader Reader
     * @return string
     */
    public static String parseCodeAndUrl(Reader reader) {
        String url = null;
        String code = null;
        int eventType;

        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory
                    .newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser pullParser = xmlFactory.newPullParser();
            pullParser.setInput(reader);
            eventType = pullParser.getEventType();
            // Code and url elements are matched ignoring case at any depth, not only under a
            // particular parent.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (pullParser.getName().equalsIgnoreCase("Code")) {
                        code = pullParser.nextText();
                    } else if (pullParser.getName().equalsIgnoreCase("url")) {
                        url = pullParser.nextText();
                        // A non-empty url is appended to the code read so far, so Code 200
                        // followed by url u gives 200#u; a later Code element replaces the whole
                        // value, appended url included.
                        if (url != null && !"".equalsIgnoreCase(url)) {
                            code += "#" + url;
                        }
                    }
                }
                eventType = pullParser.next();
            }
            // The result is null when the document has no Code element.
            return code;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The ID service's address, found through the same settings as the rest of the account code
     * (ServerInfo); the overseas server whenever NetworkUtils reports the device as overseas.
     */
    public static String getUssUrl(Context mContext) {
        return app.account.api.ServerInfo.getServerUrl(mContext,
                NetworkUtils.isOverseas(mContext) ? "russ003" : "uss");
    }

    /**
     * content is a string resource name, looked up with the shared prefix by getResourceId; the
     * button label comes from the lenovouser_btn_ok string.
     */
    public static void showMessageDialog(Context context, String content) {
        DialogUtils.showDialog(context, null,
                getResourceId(context, "string", content), null, -1,
                getResourceId(context, "string", "lenovouser_btn_ok"), true,
                null, false);
    }

    /**
     * contentId must already be a resolved id; the error helpers below get it through
     * getResourceId, so the prefix still applies.
     */
    public static void showMessageDialogById(Context context, int contentId) {
        DialogUtils.showDialog(context, null, contentId, null, -1,
                getResourceId(context, "string", "lenovouser_btn_ok"), true,
                null, false);
    }

    /**
     * This uses the same prefixed string lookup as showMessageDialog, but shows the text as a long
     * toast instead of a dialog.
     */
    public static void showToast(Context context, String content) {
        Toast.makeText(context,
                getResourceId(context, "string", content),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Each of these four helpers resolves one fixed string name and shows it through
     * showMessageDialogById.
     */
    public static void showPhoneFormatError(Context context) {
        showMessageDialogById(context, getResourceId(context, "string", "error_phone_detail"));
    }

    public static void showEmailFormatError(Context context) {
        showMessageDialogById(context, getResourceId(context, "string", "error_email_format"));
    }

    public static void showNetworkError(Context context) {
        showMessageDialogById(context, getResourceId(context, "string", "lenovouser_login_networkfailure"));
    }

    public static void showPasswordFormatError(Context context) {
        showMessageDialogById(context, getResourceId(context, "string", "error_pwd_format"));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no active network, which counts as
        // unavailable.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return !(activeNetworkInfo == null || !activeNetworkInfo.isAvailable());
    }

    public static boolean isEmailValid(String email) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern mPattern = Pattern.compile(strPattern);
        Matcher matcher = mPattern.matcher(email);
        return matcher.matches();
    }

    public static boolean isPhoneValid(String mobile) {
        // matches() requires the whole string to be a first digit 1 to 9 plus 4 to 19 more digits,
        // so 5 to 20 digits in all; 12345 passes, while 01234 and 1234 fail.
        String strPattern = "[1-9]\\d{4,19}$";
        Pattern mPattern = Pattern.compile(strPattern);
        Matcher matcher = mPattern.matcher(mobile);
        return matcher.matches();

    }

    public static boolean isPasswordValid(String password) {
        // The password must be 8 to 20 characters and contain a digit and a non-digit, or a letter
        // and a non-letter: abcdefg1 passes, while abcdefgh and 12345678 fail.
        String strPattern = "((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{8,20}$";
        Pattern mPattern = Pattern.compile(strPattern);
        Matcher matcher = mPattern.matcher(password);
        return matcher.matches();
    }

    public static boolean isUsernameValid(String username) {
        String strPattern = "^[\\w-\\D]{4,20}$";
        Pattern mPattern = Pattern.compile(strPattern);
        Matcher matcher = mPattern.matcher(username);
        return matcher.matches();
    }

    /**
     * Loads className, then calls its public method methodName with exactly argumentTypes and
     * returns what that method returns.
     */
    public static Object invokeStaticMethod(String className, String methodName, Class[] argumentTypes, Object... arguments) {
        try {
            Class clazz = Class.forName(className);
            // The name check goes through hasDeclaredMethod, so a method that is only inherited
            // gives null here even though getMethod could find it.
            if (!hasDeclaredMethod(clazz, methodName)) {
                return null;
            } else {
                Method method = clazz.getMethod(methodName, argumentTypes);
                // The receiver is ignored for static methods; null comes back for a void method, a
                // null result, or any failure such as a missing class or wrong argument types.
                return method.invoke(clazz, arguments);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Matches by name only, ignoring parameter types, among methods of any visibility declared in
     * clazz itself; returns true on the first match.
     */
    public static boolean hasDeclaredMethod(Class clazz, String methodName) {
        try {
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                if (methodName.equals(method.getName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * get view resource id by resourceName
     *
     * @param resourceName resourceName
     * @param context context
     * @param type type
     * @return the int
     */
    public static int getResourceId(Context context, String type, String resourceName) {
        // A null context gives -1; a name that resolves to nothing gives 0, which getIdentifier
        // returns for an unknown resource.
        if (context == null) {
            Log.e("ResourceProxy", " getIdentifier : context is null");
            return -1;
        }
        // Every type but id gets a fixed prefix, so (string, error_pwd_format) looks up the
        // prefixed name, while id names are used as given.
        if (!"id".equals(type)) {
            resourceName = "com_lenovo_lsf_" + resourceName;
        }
        return context.getResources().getIdentifier(resourceName, type,
                context.getPackageName());
    }

    /**
     * find resource by type
     *
     * @param resourceName resourceName
     * @param context context
     * @param type type
     * @return the int
     */
    public static int getViewId(Context context, String type, String resourceName) {
        // Unlike getResourceId, no prefix is added to the name.
        return findResourceId(context, type, resourceName);
    }

    public static int findResourceId(Context context, String type, String resourceName) {
        // A null context or type gives -1; an unknown name gives 0 from getIdentifier.
        if (context == null || type == null) {
            return -1;
        }
        return context.getResources().getIdentifier(resourceName, type,
                context.getPackageName());
    }

}
