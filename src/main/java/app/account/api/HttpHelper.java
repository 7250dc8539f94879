/*
 * Builds, sends and interprets HTTP calls for account requests on top of HttpClientHelper. request
 * and requestWithContext call executeRequest, which builds the URL with buildUrl and encodeParams,
 * creates the request through createRequest, attaches POST parameters with applyParams and sends
 * it through sendRequest, turning failures into RequestException. Callers then read the response
 * with parseStatusCode or getErrorMessage, which take a code from the body through
 * TicketXmlParser, or with getResultCode and getErrorCode, which read a JSON body's message
 * object. The class holds no state and every method is static.
 */
package app.account.api;

import android.content.Context;

import com.lenovo.game.utility.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpHelper {
    
    /**
     * executeRequest treats only GET specially; POST and PUT are both sent as a POST.
     */
    public static enum HttpMethod {
        GET, POST, PUT
    }

    /**
     * Any failure from executeRequest, whether a RequestException or a runtime error, is rewrapped
     * into a new RequestException carrying the original's toString text, so callers deal with one
     * exception type. The map is passed on as request headers.
     */
    public static HttpResponse request(HttpMethod method, String server,
            String path, String[] params, Map<String, String> paramPairs) throws RequestException {
    	LogUtil.d("fastonekey","accessing11 server url = "+server + path);
    	
            RequestResult result;
            try {
                result = executeRequest(method, server, path, params,
                        paramPairs);
            } catch (Exception e) {
            	LogUtil.d("fastonekey",
                        "streamRequest exception = " + e.toString());
                throw new RequestException(e.toString());
            }
            return result.response;
    }
    /**
     * Like request, but the failure is logged before it is rethrown as a RequestException.
     */
    public static HttpResponse requestWithContext(Context context,HttpMethod method, String server,
            String path, String[] params, Map<String, String> paramPairs) throws RequestException {
    	LogUtil.d("fastonekey","accessing22 server url = "+server + path);
    	HttpResponse result =null;
    	try {
                result = executeRequest(method, server, path, params,
                        paramPairs).response;
            } catch (Exception e) {
            	LogUtil.d("fastonekey",
                        "streamRequest exception = " + e.toString());
                throw new RequestException(e.toString());
            }
            return result;
    }
    
    // Returns 0 on success; otherwise a "USS-<n>" code from the body replaces the HTTP status.
    public static int parseStatusCode(HttpResponse response) {
        // Example: a 200 status yields 0; a 403 whose body parses to "USS-0100" yields 100, the
        // text after the fourth character; a 403 with no code in the body stays 403.
        int returnCode = response.getStatusLine().getStatusCode();
        String code;
        if (returnCode != HttpStatus.SC_OK) {
            code = TicketXmlParser.parseCodeResponse(response);
            if (code != null && code.substring(0, 3).equalsIgnoreCase("USS")) 
                returnCode = Integer.valueOf(code.substring(4));
        } else {
            returnCode = 0;
        }
        LogUtil.d("fastonekey","handleStatusCodeRetInt : "+returnCode);
        return returnCode;
    }
    
    public static String getErrorMessage(HttpResponse response) {
        int returnCode = response.getStatusLine().getStatusCode();
        String errorCode;
        String errorMsg = errorCode = TicketXmlParser.parseCodeResponse(response);
        LogUtil.d("fastonekey","handleErrorRetStr code : "+errorCode);
        // When the body holds no code starting with USS, the result is "USS-0xh" plus the HTTP
        // status, so status 500 gives "USS-0xh500"; otherwise the body code is returned as is.
        if (errorCode == null || !errorCode.substring(0, 3).equalsIgnoreCase("USS")) {
            errorMsg = "USS-0xh" + returnCode;
        }
        LogUtil.d("fastonekey","handleErrorRetStr : "+errorMsg);
        return errorMsg;
    }

    public static RequestResult executeRequest(HttpMethod method,
            String server, String path, String[] params,
            Map<String, String> headers)
            throws RequestException {
        HttpResponse response;
        HttpRequestBase request = null;
        
        // GET carries params in the query string; every other method goes as a POST to the bare
        // path, and the params are handed to HttpClientHelper.setParams instead.
        if (method == HttpMethod.GET) {
            String url = buildUrl(server, path, params);
            LogUtil.i("fastonekey", "target get= "+url);
            request = createRequest(HttpClientHelper.RequestMethod.GET_METHOD, url);
        } else {
            String url = buildUrl(server, path, null);
            LogUtil.i("fastonekey", "target post= "+url);
            request = createRequest(HttpClientHelper.RequestMethod.POST_METHOD, url);
            applyParams(request, params);
        }
        
        try {
            response = sendRequest(request, headers);
        } catch (RequestException e) {
            throw e;
        } 
        
        // Because a null response becomes an exception here, a returned RequestResult always holds
        // a response.
        if (response != null) {
            return new RequestResult(request, response);
        } else {
            throw new RequestException("execute request error");
        }
    }
    
    /**
     * Turns a null from HttpClientHelper.createRequest into a RequestException, so callers never
     * receive a null request.
     */
    public static HttpRequestBase createRequest(HttpClientHelper.RequestMethod method, String url)
            throws RequestException {
        HttpRequestBase request = HttpClientHelper.createRequest(method, url);
        if (request != null) {
            return request;
        } else {
            throw new RequestException("create request error");
        }
    }
    
    public static void applyParams(HttpRequestBase request, String[] params)
            throws RequestException {
        HttpClientHelper.setParams(request, params);
    }
    
    /**
     * ClientProtocolException is a subclass of IOException, so it must be caught first to keep its
     * prefixed message; a null result from execute is reported with code 1001.
     */
    public static HttpResponse sendRequest(HttpRequestBase request,
            Map<String, String> headerPairs) throws RequestException {
        try {
            HttpResponse response = HttpClientHelper.execute(request,
                    headerPairs);
            if (response != null) {
                return response;
            } else {
                throw new RequestException(
                        "httpclient error return null", 1001);
            }
        } catch (ClientProtocolException e) {
            throw new RequestException("ClientProtocolException:"
                    + e.getMessage());
        } catch (IOException e) {
            throw new RequestException(e.getMessage());
        }
    }

    /**
     * Turns a flat key, value, key, value array into a UTF-8 form-encoded string, leaving out
     * pairs whose value is null. Example: {"a","1","b",null,"c","x y"} gives "a=1&c=x+y". An
     * odd-length array throws IllegalArgumentException before anything is encoded, and any
     * exception during encoding yields null.
     */
    public static String encodeParams(String[] params) {
    	StringBuilder buf = null;
        if (params.length % 2 == 0) {
            buf = new StringBuilder("");
            boolean firstKey = true;
            try{
	            for (int i = 0; i < params.length; i += 2) {
	            	// Skipping before the separator check keeps the output free of leading or
	            	// doubled ampersands.
	            	if(params[i+1]==null)
	            		continue;
	                if (firstKey) {
	                    firstKey = false;
	                } else {
	                    buf.append("&");
	                }
	                buf.append(URLEncoder.encode(params[i], "UTF-8"))
	                        .append("=").append(URLEncoder.encode(params[i + 1], "UTF-8"));
	            }
	        } catch (UnsupportedEncodingException e) {
	            return null;
	        } catch (Exception e){
	        	return null;
	        }
	            // URLEncoder leaves '*' unencoded, so it is percent-encoded here by hand.
	            return buf.toString().replace("*", "%2A");
        } else {
            throw new IllegalArgumentException(
                    "Params must have an even number of elements.");
        }
    }

    /**
     * Appends the path to the server text, adding "?" and the encoded params only when there are
     * any; a null server becomes "null". URLEncoder writes spaces as '+' and a literal plus as
     * %2B, so the '+' to %20 rewrite changes only encoded spaces plus any '+' in the path itself,
     * e.g. "c=x+y" becomes "c=x%20y". Returns null if anything throws, such as a null path with no
     * params.
     */
    public static String buildUrl(String server, String path,
            String[] params) {
    	StringBuilder sBuilder = null;
    	try{
    		sBuilder = new StringBuilder(String.valueOf(server));
        	String pathMatched = path;
        	if (null != params && 0 < params.length) {
        		pathMatched = path + "?" + encodeParams(params);
        	}
        	sBuilder.append(pathMatched.replace("+", "%20").replace("*", "%2A"));
        	return sBuilder.toString();
    	}catch(Exception e){
        	return null;
        }
    }
    
    /**
     * Carries the response produced by executeRequest; only the response is kept.
     */
    public static final class RequestResult {
        public final HttpResponse response;
        
        public RequestResult(HttpUriRequest request, HttpResponse response) {
            this.response = response;
        }
    }
    
    /**
     * Reads the whole body as text, parses it as JSON and returns message.resultCode. The result
     * is an empty string when the key is missing, the body is not JSON, message is not an object,
     * or reading fails. Reading a streamed entity consumes it, so another body-reading helper on
     * the same response may find nothing left.
     */
    public static String getResultCode(HttpResponse response) {
    	String errcode = "";
        try {
            response.getStatusLine().getStatusCode();
           
            String resText = EntityUtils.toString(response.getEntity());
            
            JSONObject resJsonObject = new JSONObject(resText);

            if (resJsonObject.has("message")) {
                JSONObject errJSONObject = (JSONObject) resJsonObject.get("message");
                if(errJSONObject.has("resultCode")){
                	errcode = errJSONObject.optString("resultCode");
                }
            }
           
        	
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("realauth", "e : " + e);
        }
        return errcode;
    }
    
    /**
     * Parses the body the same way as getResultCode, but message.errorcode takes precedence and
     * resultCode is used only when errorcode is absent; any failure leaves the empty string.
     */
    public static String getErrorCode(HttpResponse response) {
    	String errcode = "";
        try {
           
            String resText = EntityUtils.toString(response.getEntity());
            
            JSONObject resJsonObject = new JSONObject(resText);
            if (resJsonObject.has("message")) {
                JSONObject errJSONObject = (JSONObject) resJsonObject.get("message");
                if(errJSONObject.has("errorcode")){
                	errcode = errJSONObject.optString("errorcode");
                }else if(errJSONObject.has("resultCode")){
                	errcode = errJSONObject.optString("resultCode");
                }
            }
           
        	
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("realauth", "e : " + e);
        }
        LogUtil.d("fastonekey","handleStatusCodeRetInt : "+errcode);
        return errcode;
    }
}
