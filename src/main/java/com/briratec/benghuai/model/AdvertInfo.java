/*
 * Serializable bean for one position advert: title, subtitle, icon, target url and display time,
 * all held as strings with plain accessors.
 */
package com.briratec.benghuai.model;

import java.io.Serializable;

/**
 * Position advert (strategy/positionAd), parsed by fastjson and cached as "ADVERT_URL".
 * remaintTime: seconds the panel stays, as digits.
 */
public class AdvertInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps cached instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String title;
	private String subtitle;
	private String icon;
	private String url;
	/**
	 * Held as a string, so any numeric use must parse it first.
	 */
	private String remaintTime;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSubtitle() { return subtitle; }
	public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getRemaintTime() { return remaintTime; }
	public void setRemaintTime(String remaintTime) { this.remaintTime = remaintTime; }
}
