/*
 * Holds one grid cell's label, target url and icon as decoded from JSON; it has getters only.
 */
package com.briratec.benghuai.model;

import java.io.Serializable;

/**
 * Cell of the wiki grid (wiki/index/zsWiki array); a click opens url.
 */
public class IllustratedModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String url;
	private String icon;

	public String getName() { return name; }
	public String getUrl() { return url; }
	public String getIcon() { return icon; }
}
