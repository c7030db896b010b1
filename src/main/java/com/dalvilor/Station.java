/*
 * Holds one train-station record as mutable fields: train number, station name, arrival, departure
 * and stop times, day, a set of string flags and notes, and one boolean flag. The all-fields
 * constructor assigns every one of the twenty fields, and each can then be read or replaced
 * through its own getter and setter. No value is checked, parsed or converted anywhere in the
 * class.
 */
package com.dalvilor;

public class Station {

	/**
	 * Times are kept as raw strings, so no format or ordering between arrival, departure and stop
	 * time is enforced here.
	 */
	private String stopTime;
	private String stationName;
	private String arriveTime;
	private String starTime;
	private String isGzt;
	private String isnjsd;
	private String isSsz;
	private String isJchg;
	private String isLjz;
	private String kchzy;
	private String dzqzy;
	private String trainNumber;
	/**
	 * The only non-string field; its accessors are isQfz and setQfz rather than a get/set pair.
	 */
	private boolean isQfz;
	private String day;
	private String kmfx;
	private String tzfxd;
	private String qjfxd;
	private String ssjd;
    private String ztzy;
    private String beizhu;

    /**
     * Getters return the stored reference directly and setters overwrite it, with no validation or
     * null checks.
     */
    public String getStopTime() {
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getKmfx() {
		return kmfx;
	}

	public void setKmfx(String kmfx) {
		this.kmfx = kmfx;
	}

	public String getTzfxd() {
        return tzfxd;
    }

    public void setTzfxd(String tzfxd) {
        this.tzfxd = tzfxd;
    }

    public String getQjfxd() {
        return qjfxd;
    }

    public void setQjfxd(String qjfxd) {
        this.qjfxd = qjfxd;
    }

    public String getSsjd() {
        return ssjd;
    }

    public void setSsjd(String ssjd) {
        this.ssjd = ssjd;
    }

    public boolean isQfz() {
		return isQfz;
	}

	public void setQfz(boolean isQfz) {
		this.isQfz = isQfz;
	}

	/**
	 * Parameter order differs from field order: trainNumber comes second, and kmfx, dzqzy, ztzy,
	 * kchzy are passed in that order. Callers must therefore match arguments by position, and with
	 * eighteen String parameters a swapped pair still compiles.
	 */
	public Station(boolean isQfz, String trainNumber, String stationName,
                   String arriveTime, String starTime,String stopTime, String day, String isGzt, String isnjsd,
                   String isSsz, String isJchg, String isLjz, String kmfx, String dzqzy, String ztzy,
                   String kchzy, String tzfxd, String qjfxd, String ssjd, String beizhu) {
		super();
		this.isQfz = isQfz;
		this.stationName = stationName;
		this.arriveTime = arriveTime;
		this.starTime = starTime;
		this.stopTime = stopTime;
		this.day = day;
		this.isGzt = isGzt;
		this.isnjsd = isnjsd;
		this.isSsz = isSsz;
		this.isJchg = isJchg;
		this.isLjz = isLjz;
		this.kmfx = kmfx;
        this.ztzy = ztzy;
		this.kchzy = kchzy;
		this.dzqzy = dzqzy;
		this.trainNumber = trainNumber;
        this.tzfxd = tzfxd;
        this.qjfxd = qjfxd;
        this.ssjd = ssjd;
        this.beizhu = beizhu;
	}

	public String getIsSsz() {
		return isSsz;
	}

	public void setIsSsz(String isSsz) {
		this.isSsz = isSsz;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getIsGzt() {
		return isGzt;
	}

	public void setIsGzt(String isGzt) {
		this.isGzt = isGzt;
	}

	public String getStarTime() {
		return starTime;
	}

	public void setStarTime(String starTime) {
		this.starTime = starTime;
	}

	public String getIsJchg() {
		return isJchg;
	}

	public void setIsJchg(String isJchg) {
		this.isJchg = isJchg;
	}

	public String getIsnjsd() {
		return isnjsd;
	}

	public void setIsnjsd(String isnjsd) {
		this.isnjsd = isnjsd;
	}

	public String getIsLjz() {
		return isLjz;
	}

	public void setIsLjz(String isLjz) {
		this.isLjz = isLjz;
	}

    public String getZtzy() {
        return ztzy;
    }

    public void setZtzy(String ztzy) {
        this.ztzy = ztzy;
    }

	public String getKchzy() {
		return kchzy;
	}

	public void setKchzy(String kchzy) {
		this.kchzy = kchzy;
	}

	public String getDzqzy() {
		return dzqzy;
	}

	public void setDzqzy(String dzqzy) {
		this.dzqzy = dzqzy;
	}

	public String getTrainNumber() {
		return trainNumber;
	}

	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}

	/**
	 * Free-text note; like the other strings it is null when the constructor received null.
	 */
	public String getBeizhu() {
		return beizhu;
	}

	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}
}
