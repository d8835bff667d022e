/*
 * Plain bean for one app entry: display fields, a download url, and package, size and version
 * fields, each with a getter and a setter. It defines no equals, so two instances are equal only
 * when they are the same object.
 */
package com.briratec.benghuai.model;

import java.io.Serializable;

/**
 * The MOMO app entry of the settings screen (strategy/momo), parsed by fastjson.
 */
public class MomoModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String description;
	private String icon;
	private String url;
	private String packages;
	private String size;
	private String versionName;
	/**
	 * Kept as a String, so comparing it with an installed app's int version code means parsing it
	 * first.
	 */
	private String versionCode;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getPackages() { return packages; }
	public void setPackages(String packages) { this.packages = packages; }
	public String getSize() { return size; }
	public void setSize(String size) { this.size = size; }
	public String getVersionName() { return versionName; }
	public void setVersionName(String versionName) { this.versionName = versionName; }
	public String getVersionCode() { return versionCode; }
	public void setVersionCode(String versionCode) { this.versionCode = versionCode; }
}
