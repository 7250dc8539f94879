/*
 * Serializable list of AdvertiseInfo entries keyed by adId, which is compared case-insensitively.
 * Lookup, replace, remove and append each act on the first matching entry.
 */
package com.lenovo.game.advertise;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdvertiseList implements Serializable{
	public List<AdvertiseInfo> adlist = new ArrayList<AdvertiseInfo>();
	/**
	 * Returns the first entry whose adId matches, or null for an empty list or no match. A null id
	 * throws once an entry with a non-null adId is reached.
	 */
	public AdvertiseInfo getAdvertiseItem(String id){

		if(adlist != null && adlist.size() > 0){

			for(AdvertiseInfo itemTemp : adlist){
				if(itemTemp != null && itemTemp.getAdId() != null){
					if(itemTemp.getAdId().compareToIgnoreCase(id) == 0)
					{
						return itemTemp;
					}				
				}
			}
		}
		return null;
	}
	
	public void UpdateAdvertiseItem(String id, AdvertiseInfo itemUpdate){
		
		// On an empty list nothing is appended, so an update against an empty list has no effect.
		if(adlist != null && adlist.size() > 0){

			for(int i = 0; i < adlist.size(); i++){
				AdvertiseInfo itemTemp = adlist.get(i);
				if(itemTemp != null && itemTemp.getAdId() != null){
					if(itemTemp.getAdId().compareToIgnoreCase(id) == 0)
					{
						// The replacement goes to the end of the list, so the updated entry
						// changes position.
						adlist.remove(i);
						adlist.add(itemUpdate);
						return;
					}				
				}
			}
			
			//not exist before, append it.
			adlist.add(itemUpdate);
		}
	}
	
	public void RemoveAdvertiseItem(String id){
		if(adlist != null && adlist.size() > 0){

			for(int i = 0; i < adlist.size(); i++){
				AdvertiseInfo itemTemp = adlist.get(i);
				if(itemTemp != null && itemTemp.getAdId() != null){
					if(itemTemp.getAdId().compareToIgnoreCase(id) == 0)
					{
						adlist.remove(i);
						return;
					}				
				}
			}
		}
	}

	public void AddAdvertiseItem(AdvertiseInfo info){
		// A null info is ignored.
		if(adlist != null && info != null){

			adlist.add(info);

		}
	}
	
}
