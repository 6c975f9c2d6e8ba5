/*
 * Wraps one server reply as a status string, a description and a CustomerAccount payload. The
 * empty constructor suits filling through setters, and the three-argument one suits direct use.
 */
package com.belvedex.entity;

import java.io.Serializable;

public class Result implements Serializable{
	   private String status;
	   private String description;
	   private CustomerAccount data;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public CustomerAccount getData() {
		return data;
	}
	public void setData(CustomerAccount data) {
		this.data = data;
	}
	
	public Result(){
		
		
	}
	public Result(String status, String description, CustomerAccount data) {
		super();
		this.status = status;
		this.description = description;
		this.data = data;
	}
	@Override
	public String toString() {
		// Fields are joined as they are, so a null one prints as "null"; the account part uses
		// CustomerAccount's own toString.
		return "Result [status=" + status + ", description=" + description
				+ ", data=" + data + "]";
	}
	
	
}
