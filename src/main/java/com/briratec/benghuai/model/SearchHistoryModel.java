/*
 * Holds one saved search keyword; lists of these are stored, so the class must stay Serializable.
 */
package com.briratec.benghuai.model;

import java.io.Serializable;

/**
 * A saved search keyword (cached list "searchfile").
 */
public class SearchHistoryModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
