/*
 * Holds a REST reply describing an area, hall, step, floor and case, an app entry, a signature,
 * url, extra info and two rates. The defaults are -1 for cResCode, 0 for the other numbers, "0"
 * for the names and null for signature, url and extra info. Only setRoundedRate changes its value
 * before storing it. Everything else is stored as given.
 */
package jp.co.galvavik.m777.request.dto;

import jp.co.galvavik.m777.util.M777Log;

public class RestDto {

    /**
     * Starts at -1 and has only a setter here, so it is readable only through toString.
     */
    private int cResCode = -1;

    private int areaId = 0;

    private String areaName = "0";

    private int hallId = 0;

    private String hallName = "0";

    private int step = 0;

    private int floor = 0;

    private int caseId = 0;

    private int count = 0;

    private String signature = null;

    private int appId = 0;

    private String appName = "0";

    private String packageName = "0";

    private String url = null;

    private String extraInfo = null;

    /**
     * Stays 0 until setRoundedRate runs. It is separate from rate, which is stored unrounded.
     */
    private float roundedRate = 0;

    private float rate = 0;

    public String getAppName() {
        return appName;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAreaId() {
        return areaId;
    }

    /**
     * Rounds to two decimals by scaling by 100, rounding to an int and dividing back. For example,
     * 1.236 gives 123.6, then 124, then 1.24. For -1.235, the value -123.5 rounds up to -123,
     * giving -1.23. Both values are logged.
     */
    public void setRoundedRate(float rate) {
        M777Log.logDebug("before float:" + rate);
        rate = Math.round(rate * 100) / (float) 100;
        M777Log.logDebug("after float:" + rate);
        this.roundedRate = rate;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setCaseId(int caseId) {
        this.caseId = caseId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getCaseId() {
        return caseId;
    }

    public void setHallId(int hallId) {
        this.hallId = hallId;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public float getRate() {
        return rate;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public float getRoundedRate() {
        return roundedRate;
    }

    public void setCResCode(int cResCode) {
        this.cResCode = cResCode;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getFloor() {
        return floor;
    }

    public int getHallId() {
        return hallId;
    }

    public String getHallName() {
        return hallName;
    }

    public int getCount() {
        return count;
    }

    public String getSignature() {
        return signature;
    }

    public int getStep() {
        return step;
    }
	/**
	 * Leaves out count, signature, url, extra info and both rates.
	 */
	@Override
	public String toString() {
		return "RestDto [cResCode=" + cResCode + ", areaId=" + areaId
				+ ", areaName=" + areaName + ", hallId=" + hallId
				+ ", hallName=" + hallName + ", step=" + step
				+ ", floor=" + floor + ", caseId=" + caseId
				+ ", appId=" + appId + ", appName=" + appName
				+ ", packageName=" + packageName + "]";
	}
    
    
}
