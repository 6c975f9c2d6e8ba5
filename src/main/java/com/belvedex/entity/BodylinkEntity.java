/*
 * Holds seven web-page address strings as one value that can travel in an Intent as a Parcelable
 * extra. The fragments here read it back under the key "link", and each loads one of these
 * addresses into its WebView. Fields are filled through the seven-argument constructor or the
 * setters, and the getters return them unchanged.
 */
package com.belvedex.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BodylinkEntity implements Parcelable{
	  private String testlink;
	  private String sportlink;
	  private String bodyidealink;
	  private String myproductlink;
	  /**
	   * 经络调理
	   */
	  private String meridianslink;
	  private String spiritlink;
	  private String lifeguidelink;
	  public String getSportlink() {
		return sportlink;
	}
	public void setSportlink(String sportlink) {
		this.sportlink = sportlink;
	}
	public String getBodyidealink() {
		return bodyidealink;
	}
	public void setBodyidealink(String bodyidealink) {
		this.bodyidealink = bodyidealink;
	}
	public String getMyproductlink() {
		return myproductlink;
	}
	public void setMyproductlink(String myproductlink) {
		this.myproductlink = myproductlink;
	}
	public String getMeridianslink() {
		return meridianslink;
	}
	public void setMeridianslink(String meridianslink) {
		this.meridianslink = meridianslink;
	}
	public String getSpiritlink() {
		return spiritlink;
	}
	public void setSpiritlink(String spiritlink) {
		this.spiritlink = spiritlink;
	}
	public String getLifeguidelink() {
		return lifeguidelink;
	}
	public void setLifeguidelink(String lifeguidelink) {
		this.lifeguidelink = lifeguidelink;
	}
	public BodylinkEntity() {
		super();
	}
	/**
	 * Arguments are assigned in the order the fields are declared, so swapping two String
	 * arguments at a call site still compiles but mixes up the links.
	 */
	public BodylinkEntity(String testlink, String sportlink,
			String bodyidealink, String myproductlink, String meridianslink,
			String spiritlink, String lifeguidelink) {
		super();
		this.testlink = testlink;
		this.sportlink = sportlink;
		this.bodyidealink = bodyidealink;
		this.myproductlink = myproductlink;
		this.meridianslink = meridianslink;
		this.spiritlink = spiritlink;
		this.lifeguidelink = lifeguidelink;
	}
	public String getTestlink() {
		return testlink;
	}
	public void setTestlink(String testlink) {
		this.testlink = testlink;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
}
