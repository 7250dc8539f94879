/*
 * Serializable record for one advertisement entry, as kept in AdvertiseList and merged by
 * AdvertiseManager. Its fields are public and also reachable through accessors whose names do not
 * always match the field names. adId is the key that AdvertiseList matches case-insensitively.
 */
package com.lenovo.game.advertise;

import java.io.Serializable;

public class AdvertiseInfo implements Serializable{
	
	public String adId;
    public String imageUrl;
    public String webUrl;
    /**
     * The start and end times are stored as given; this class does not check their order or unit.
     */
    public long starttime;
    public long endtime;
    public String adwordtype;
    public String appAdwordId;
    public String VCoinCode;
    public String VCoinEventid;
    public String vbActivityId;
    public String version;
    public String buttonName;
    public String data;
    public String html;
    public String activeCode;
    public String titleName;
    public int loginAdType;
    public boolean isNerverShow=false;
    public boolean isShowButton;


	/**
	 * AdvertiseManager compares this value case-insensitively between the stored and the fetched
	 * entry to choose between a version check and a direct replacement.
	 */
	public String getAdWordType() {
		return adwordtype;
	}

	public void setAdWordType(String awtype) {
		this.adwordtype = awtype;
	}

	public void setButtonName(String name){
		this.buttonName=name;
	}
	public String getButtonName(){
		return buttonName;
	}
	
	public void setVersion(String version){
		this.version=version;
	}
	/**
	 * AdvertiseManager parses this with Integer.valueOf, so a stored value must be a decimal
	 * integer or null.
	 */
	public String getVersion(){
		return version;
	}

	public void setAdId(String id){
		this.adId=id;
	}
	public String getAdId(){
		return adId;
	}
	public void setImageUrl(String imageUrl){
		this.imageUrl=imageUrl;
	}
	public String getImageUrl(){
		return imageUrl;
	}
	public void setWebUrl(String webUrl){
		this.webUrl=webUrl;
	}
	public String getWebUrl(){
		return webUrl;
	}
	public void setStartTime(long startTime){
		this.starttime=startTime;
	}
	public long getStartTime(){
		return starttime;
	}
	public void setEndTime(long endTime){
		this.endtime=endTime;
	}
	public long getEndTime(){
		return endtime;
	}
	
	public String getData(){
		return data;
	}
	public void setData(String appdata){
		this.data=appdata;
	}
	
	// Parses the given data but always returns null
	public String[] getPhotoDownloadPathFromData(String appdata){
		// The argument is parsed, not the data field, and nothing from the parser is passed back
		// to the caller.
		HttpJsonAdvertiseParser.parseAdvertiseAppInfo(appdata);
		return null;	
	}
	/**
	 * For ad id "2", AdvertiseManager replaces the stored entry whenever this value differs from
	 * the fetched one.
	 */
	public void setLoginAdType(int type){
		this.loginAdType=type;
	}
	public int getLoginAdType(){
	    return loginAdType;
    }

	public String getActiveCode() {
		return activeCode;
	}

	public void setActiveCode(String activeCode) {
		this.activeCode = activeCode;
	}

	public void setVCoinEventid(String vCoinEventid) {
		this.VCoinEventid = vCoinEventid;
	}

	public String getVCoinEventid() {
		return VCoinEventid;
	}

	public void setVCoinCode(String VCoinCode) {
		this.VCoinCode = VCoinCode;
	}

	public String getVCoinCode() {
		return VCoinCode;
	}

	public void setAppAdwordId(String appAdwordId) {
		this.appAdwordId = appAdwordId;
	}

	public String getAppAdwordId() {
		return appAdwordId;
	}

	public void setVbActivityId(String vbActivityId) {
		this.vbActivityId = vbActivityId;
	}

	public String getVbActivityId() {
		return vbActivityId;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getHtml() {
		return html;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getTitleName() {
		return titleName;
	}

	/**
	 * Sets isShowButton, not buttonName. It compares "1" case-insensitively: "1" gives true and
	 * "0" gives false. A null argument throws NullPointerException.
	 */
	public void setShowButton(String buttonName){
		isShowButton = buttonName.equalsIgnoreCase("1") ;
	}
	public boolean getShowButton(){
		return isShowButton;
	}

}
