/*
 * Serializable bean for one list row: title, time, view count, icon and detail_url, each a string
 * with a plain getter and setter.
 */
package com.briratec.benghuai.model;

import java.io.Serializable;

/**
 * Row of wiki/index/posts. time and view_count are shown with setText, so they are Strings.
 */
public class FragmentListModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String time;
	/**
	 * Held as a string so it can go straight to setText; an int passed to setText would be read as
	 * a resource id.
	 */
	private String view_count;
	private String icon;
	private String detail_url;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getView_count() { return view_count; }
	public void setView_count(String view_count) { this.view_count = view_count; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getDetail_url() { return detail_url; }
	public void setDetail_url(String detail_url) { this.detail_url = detail_url; }
}
