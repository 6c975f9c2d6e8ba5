/*
 * Carries the data for one product: an int image id plus ten text fields for its name, price,
 * weight and descriptive texts. Values come in through the eleven-argument constructor or the
 * setters. Serializable lets a whole instance be passed as one object, for example through an
 * ObjectOutputStream or as an Intent extra.
 */
package com.belvedex.entity;

import java.io.Serializable;

/**
 * No no-argument constructor is declared, so every instance must be built with all eleven values
 * at once. Java deserialization still works because the nearest non-serializable superclass,
 * Object, has one.
 */
public class Products  implements Serializable{

	/**
	 * Fields have package access, so classes in com.belvedex.entity can read and write them
	 * without going through the getters.
	 */
	int imageid;
	String name;
	/**
	 * Price and weight are kept as text, so no number parsing or range check happens here.
	 */
	String price;
	String weight;
	String continuou;//主要原料
	String continuous;//产品介绍
	String healthcare;//保健功效:sup
	String suitablecrowds;//适宜人群:sup
	String Unsuitablecrowds;//不适宜人群:sup
	String eatit;//什么时候吃最好:sup
	String mattersneedattention;//注意事项:sup
	public String getMattersneedattention() {
		return mattersneedattention;
	}
	public void setMattersneedattention(String mattersneedattention) {
		this.mattersneedattention = mattersneedattention;
	}
	public int getImageid() {
		return imageid;
	}
	public void setImageid(int imageid) {
		this.imageid = imageid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getContinuou() {
		return continuou;
	}
	public void setContinuou(String continuou) {
		this.continuou = continuou;
	}
	public String getContinuous() {
		return continuous;
	}
	public void setContinuous(String continuous) {
		this.continuous = continuous;
	}
	public String getHealthcare() {
		return healthcare;
	}
	public void setHealthcare(String healthcare) {
		this.healthcare = healthcare;
	}
	public String getSuitablecrowds() {
		return suitablecrowds;
	}
	public void setSuitablecrowds(String suitablecrowds) {
		this.suitablecrowds = suitablecrowds;
	}
	public String getUnsuitablecrowds() {
		return Unsuitablecrowds;
	}
	/**
	 * The field name starts with a capital U and the parameter does not, so the plain assignment
	 * reaches the field without this.
	 */
	public void setUnsuitablecrowds(String unsuitablecrowds) {
		Unsuitablecrowds = unsuitablecrowds;
	}
	public String getEatit() {
		return eatit;
	}
	public void setEatit(String eatit) {
		this.eatit = eatit;
	}
	
	
	public Products(int imageid, String name, String price, String weight,
			String continuou, String continuous, String healthcare,
			String suitablecrowds, String unsuitablecrowds, String eatit,
			String mattersneedattention) {
		super();
		this.imageid = imageid;
		this.name = name;
		this.price = price;
		this.weight = weight;
		this.continuou = continuou;
		this.continuous = continuous;
		this.healthcare = healthcare;
		this.suitablecrowds = suitablecrowds;
		Unsuitablecrowds = unsuitablecrowds;
		this.eatit = eatit;
		this.mattersneedattention = mattersneedattention;
	}
	
	
	
}
