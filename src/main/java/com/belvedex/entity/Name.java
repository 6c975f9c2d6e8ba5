package com.belvedex.entity;

/**
 * Mutable holder for one name string, which stays null until setName is called.
 */
public class Name {
	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
