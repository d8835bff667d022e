/*
 * Holds a push message's custom fields; type is an int that reads as 0 when absent, which matches
 * none of the listed types.
 */
package com.briratec.benghuai.model;

import java.io.Serializable;

/**
 * Custom push payload: type 1 and 3 open value (a URL) in the browser, type 2 opens the article
 * whose post_id is value, of type post_type.
 */
public class UmengModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private String value;
	private String post_type;

	public int getType() { return type; }
	public String getValue() { return value; }
	public String getPost_type() { return post_type; }
}
