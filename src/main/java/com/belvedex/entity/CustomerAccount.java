/*
 * Serializable bean for the account data returned by the server; it has getters and setters only,
 * with no checks. Being Serializable lets it be put into an Intent extra or a Bundle.
 */
package com.belvedex.entity;

import java.io.Serializable;

/**
 * 服务器返回的账号信息
 */
public class CustomerAccount implements Serializable {
	/**
	 * Primitive long, so an unset id reads as 0 rather than null.
	 */
	private long userId;
	private String customerCode;
	private String managerCode;
	private String username;
	private String realName;
	/**
	 * gender and birthYear are boxed types and stay null when never set. Unboxing a null into a
	 * boolean or int, for example `boolean g = getGender()`, throws NullPointerException.
	 */
	private Boolean gender;
	private Integer birthYear;
	private String mobile;
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getCustomerCode() {
		return customerCode;
	}
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	public String getManagerCode() {
		return managerCode;
	}
	public void setManagerCode(String managerCode) {
		this.managerCode = managerCode;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public Boolean getGender() {
		return gender;
	}
	public void setGender(Boolean gender) {
		this.gender = gender;
	}
	public Integer getBirthYear() {
		return birthYear;
	}
	public void setBirthYear(Integer birthYear) {
		this.birthYear = birthYear;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
