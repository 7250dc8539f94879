/*
 * Buffers tracked events in memory before they are written to storage, and merges device extras
 * into each added event's parameter map. Callers check isCacheFull, isFlushIntervalElapsed and
 * isCountLimitReached to decide when to call flush. flush hands the whole list to the
 * EventDbStorage set through setEventStore. The methods that touch the list are synchronized on
 * the instance.
 */
package com.lenovo.lps.reaper.sdk.db.cache;

import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.ConfigManager;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.util.LogUtil;
import com.lenovo.lps.reaper.sdk.util.PhoneUtils;
import com.lenovo.lps.reaper.sdk.util.Priority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventCache {

    /**
     * Created when the class is initialized. Extras are filled only in the constructor and are not
     * refreshed afterwards.
     */
    public static EventCache instance = new EventCache();

	public ConfigManager config = ConfigManager.getInstance();

	public List<Event> events = new ArrayList<Event>();
    public HashMap<String,String> extras = new HashMap<String, String>();

	public EventDbStorage eventStore;

	public static EventCache getInstance(){
		return instance;
	}

	public EventCache() {
		loadDeviceExtras();
	}

	private void loadDeviceExtras() {
		String sn = ConfigManager.getInstance().getSerialNumber();
		if(!TextUtils.isEmpty(sn)){
            extras.put("padSn_sdk",sn);
		}
        // The second IMSI and the IMEI are added only on dual-SIM devices, and empty values are
        // skipped.
        if(PhoneUtils.isDualSim()){

            String imsi = ConfigManager.getInstance().getSecondImsi();
            if(!TextUtils.isEmpty(imsi)){
                extras.put("Imsi2_sdk",imsi);
            }
            if(!TextUtils.isEmpty(ConfigManager.getInstance().getImei())){
                extras.put("Imei1_sdk",ConfigManager.getInstance().getImei());
            }

        }
	}

	public synchronized void addEvent(Event event) {
		events.add(event);
        ParamMap paramMap = event.getParam();
        // A missing parameter map is replaced first, so the extras always have a map to go into.
        if(paramMap==null){
            paramMap = new ParamMap();
            event.setParam(paramMap);
        }
        paramMap.putExtras(extras);
	}

	public synchronized boolean isCacheFull() {
		// The cache counts as full once the list reaches the configured size, for example at 50
		// events when the size is 50.
		return this.config.getEventCacheSize() <= events.size();
	}

    public synchronized boolean isHighPriority(Event event){
        return event.getPrio().ordinal()==Priority.LV0.ordinal();
    }

	/**
	 * When empty, nothing is written and false is returned. Otherwise events are cleared only
	 * after saveEvents returns, so a failure leaves them cached.
	 */
	public synchronized boolean flush() {
		if(events.size()==0){
			LogUtil.log("EventCache", "event has been flushed!");
			return false;
		}
		eventStore.saveEvents(events);
		events.clear();
		return true;
	}

	public synchronized boolean isCountLimitReached() {
		// setEventStore must have been called first. This compares the store's count with the
		// configured limit, not the in-memory list.
		return eventStore.countEvents() >= ConfigManager.getInstance()
				.getDbStorageNum();
	}

	public synchronized void clear() {
		events.clear();
	}

	public synchronized void setEventStore(EventDbStorage eventStore) {
		this.eventStore = eventStore;
	}

	public synchronized boolean isFlushIntervalElapsed() {
		// With an interval of 60000, a last flush at 1000 and now at 61000, the difference is
		// 60000, so the result is true.
		return ConfigManager.getInstance()
				.getFlushInterval() <= System.currentTimeMillis()
				- ConfigManager.getInstance().getFlushTime();
	}

	public synchronized void resetFlushTimer() {
		ConfigManager.getInstance().markFlushTime();
	}

}
