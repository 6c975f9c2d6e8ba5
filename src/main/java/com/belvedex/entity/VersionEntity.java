/*
 * Holds app version details as a Serializable bean: size, tip text, a numeric code, a name and a
 * download value, each with a getter and setter.
 */
package com.belvedex.entity;

import java.io.Serializable;

public class VersionEntity implements Serializable {

	/**
	 * A fixed id keeps earlier serialized instances readable after fields are added, as long as
	 * this value stays the same.
	 */
	private static final long serialVersionUID = 6602954653163430852L;

	private String versionSize;

	public String getVersionSize() {
		return versionSize;
	}

	public void setVersionSize(String versionSize) {
		this.versionSize = versionSize;
	}

	private String tip;

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	/**
	 * Is 0 until set, since an int field cannot be null.
	 */
	private int verisonCode;// 版本号

	public int getVerisonCode() {
		return verisonCode;
	}

	public void setVerisonCode(int verisonCode) {
		this.verisonCode = verisonCode;
	}

	private String versionName;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	private String versionDown;

	public String getVersionDown() {
		return versionDown;
	}

	public void setVersionDown(String versionDown) {
		this.versionDown = versionDown;
	}

}
