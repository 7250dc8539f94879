/*
 * Fetches advertisements from the server and merges them into the locally stored list.
 * getAdvertiseInfo loads the stored list into oldlist. For each ad id digit named in adid, it then
 * reconciles the stored entry with the fetched one through UpdateAdvertiseList, saving after every
 * change. After the merge it parses app data for ads "5" and "7" and posts success to the listener
 * on the main thread. The rich-text variant skips merging and stores the response whole.
 */
package com.lenovo.game.advertise;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.userauth.UserAuthManager;
import com.lenovo.game.utility.LogUtil;

public class AdvertiseManager {
    public static final String TAG = "advsertise";
    /**
     * Created on the first getInstance call; getInstance is synchronized, so concurrent first
     * calls get the same instance.
     */
    public static AdvertiseManager instance = null;
    public static synchronized AdvertiseManager getInstance() {
        if (instance == null)
            instance = new AdvertiseManager();
        return instance;
    }
    /**
     * In-memory copy of the stored list. It is reloaded at the start of each getAdvertiseInfo call
     * and replaced inside the server callback.
     */
    public AdvertiseList oldlist = null;
    /**
     * Reconciles one ad id. If both entries exist with the same adwordtype, the stored one is
     * replaced only when the fetched version is higher. For type "2" a changed loginAdType also
     * causes a replacement. A different or null adwordtype replaces directly, a fetched-only entry
     * is appended, and a missing fetched entry removes the stored one.
     */
    private void UpdateAdvertiseList(Context context,String type, AdvertiseList oldlist, 
    		AdvertiseList newlist){
        AdvertiseInfo adOldTmp = oldlist.getAdvertiseItem(type);
        AdvertiseInfo adTmp = newlist.getAdvertiseItem(type);
        if(adOldTmp != null && adTmp != null){
        	//old update new
            if(adOldTmp.getAdWordType() != null
                    && adTmp.getAdWordType() != null
                    && adOldTmp.getAdWordType().compareToIgnoreCase(adTmp
                    .getAdWordType()) == 0){
            	// Ad id "2", passed as a literal by getAdvertiseInfo, takes the else branch.
            	if(type != "2"){
                    // Example: stored "5" and fetched "5" keep the stored entry; stored "3" and
                    // fetched "5" replace it. If either version is null, the entry is replaced. A
                    // non-numeric version throws NumberFormatException.
                    if(adOldTmp.getVersion() != null
                            && adTmp.getVersion() != null
                            && Integer.valueOf(adOldTmp.getVersion())
                            >= Integer.valueOf(adTmp.getVersion()))
                    {
                    	LogUtil.d(TAG, "0=1");
                    } else {
                    	LogUtil.d(TAG, "0=2");
                    	// UpdateAdvertiseItem moves the replaced entry to the end of the list
                    	// before the list is saved.
                    	oldlist.UpdateAdvertiseItem(type, adTmp);
                    	LocalAdvertiseData.setAdData(context, oldlist);
                    }
            	} else {
            		//type=2
            		if(adOldTmp.getLoginAdType() != adTmp.getLoginAdType()){
                    	LogUtil.d(TAG, "0=3");
                    	oldlist.UpdateAdvertiseItem(type, adTmp);
                    	LocalAdvertiseData.setAdData(context, oldlist);           			
            		} else {
                        if(adOldTmp.getVersion() != null
                                && adTmp.getVersion() != null
                                && Integer.valueOf(adOldTmp.getVersion())
                                >= Integer.valueOf(adTmp.getVersion())) {
                        	LogUtil.d(TAG, "0=4");
                        } else {
                        	LogUtil.d(TAG, "0=5");
                        	oldlist.UpdateAdvertiseItem(type, adTmp);
                        	LocalAdvertiseData.setAdData(context, oldlist);
                        }
            		}
            	}
            } else {
            	// A differing or missing adwordtype replaces the entry without comparing versions.
            	LogUtil.d(TAG, "0=6");
            	oldlist.UpdateAdvertiseItem(type, adTmp);
            	LocalAdvertiseData.setAdData(context, oldlist);
            }           
        } else if(adOldTmp == null && adTmp != null){
        	LogUtil.d(TAG, "0=7");
        	oldlist.AddAdvertiseItem(adTmp);
        	LocalAdvertiseData.setAdData(context, oldlist);
        } else if(adTmp == null){
        	LogUtil.d(TAG, "0=8");
        	oldlist.RemoveAdvertiseItem(type);
        	LocalAdvertiseData.setAdData(context, oldlist);
        }
    }

    public void getAdvertiseInfo(final Context context, String GameID,
                                 final String adid, String version, final OnAuthenListener listener
    ){
        if (ToolApi.hasNetwork(context)) {	
            LogUtil.d(TAG, "adv manger ! getAdvertiseInfo="+adid);
            // Loaded before the request, so the callback merges against the stored state as it was
            // when the request started.
            oldlist=LocalAdvertiseData.getAdData(context);
            AdvertiseServerApi.getAdvertiseInfo(context, GameID, adid
                    , UserAuthManager.getUserId(context),version,new AdvertiseListener() {

                        @Override
                        public void onCallBack(AdvertiseList list) {
                            if(list != null){
                                LogUtil.d(TAG, "1=1");
                                if(list.adlist.size() > 0){
                                    if(oldlist != null){
                                        LogUtil.d(TAG, "adid="+adid);
                                        // adid is matched by substring, in the order 2, 5, 1, 6,
                                        // 7. Example: "2,5" merges ids 2 and 5, and "12" matches
                                        // both 1 and 2.
                                        if(adid.contains("2")){
                                            UpdateAdvertiseList(context,"2",oldlist,list);
                                        }
                                        if(adid.contains("5")){
                                            UpdateAdvertiseList(context,"5",oldlist,list);
                                        }
                                        if(adid.contains("1")){
                                            UpdateAdvertiseList(context,"1",oldlist,list);
                                        }
                                        if(adid.contains("6")){
                                            UpdateAdvertiseList(context,"6",oldlist,list);
                                        }
                                        if(adid.contains("7")){
                                            UpdateAdvertiseList(context,"7",oldlist,list);
                                        }
                                    }else{
                                        LogUtil.d(TAG, "2=1");
                                        // With no stored list, the whole response is adopted and
                                        // saved without a per-id merge.
                                        oldlist=list;
                                        LocalAdvertiseData.setAdData(context, oldlist);
                                    }
                                }else{
                                    LogUtil.d(TAG, "3=1");
                                    // An empty response is saved as-is and oldlist is cleared, so
                                    // the parsing step below is skipped.
                                    LocalAdvertiseData.setAdData(context, list);
                                    oldlist=null;
                                }

                            }
                                // Runs even for a null response; oldlist then still holds the list
                                // loaded before the request.
                                if(oldlist != null){
                                    // parse the app info data of ads "5" and "7"
                                    AdvertiseInfo adTemp5 = oldlist.getAdvertiseItem("5");
                                    if(adTemp5 != null && !TextUtils.isEmpty(adTemp5.getData())){
                                        HttpJsonAdvertiseParser.parseAdvertiseAppInfo(adTemp5.getData());
                                    }
                                    AdvertiseInfo adTemp7 = oldlist.getAdvertiseItem("7");
                                    if(adTemp7 != null && !TextUtils.isEmpty(adTemp7.getData())){
                                        HttpJsonAdvertiseParser.parseAdvertiseAppInfo(adTemp7.getData());
                                    }
                                }
                                if(listener != null){
                                    // Once the server callback fires, the listener is always told
                                    // true on the main thread, even if the response was null.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onFinished(true, "");
                                        }
                                    });
                                }

                        }
                    });
        } else{
            LogUtil.d(TAG, "网络连接失败=");
            if(listener != null){
                // Without a network the listener is called with false on the caller's thread, and
                // nothing is posted.
                listener.onFinished(false, "网络连接失败");
            }
        }
    }

    /**
     * No merge: whatever list arrives, including null, is handed straight to setAdData_richtext,
     * and success is then posted to the main thread.
     */
    public void getAdvertiseInfo_richtext(final Context context, String GameID,
                                          String version, final OnAuthenListener listener
    ){
        if (ToolApi.hasNetwork(context)) {
            AdvertiseServerApi.getAdvertiseInfo_richtext(context, GameID
                    , UserAuthManager.getUserId(context),version
                    , new AdvertiseListener() {
                        @Override
                        public void onCallBack(AdvertiseList list) {
                            LocalAdvertiseData.setAdData_richtext(context, list);
                            if(listener != null){
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onFinished(true, "");
                                    }
                                });
                            }
                        }
                    });
        } else{
            LogUtil.d(TAG, "网络连接失败=");
            if(listener != null){
                listener.onFinished(false, "网络连接失败");
            }
        }
    }

}
