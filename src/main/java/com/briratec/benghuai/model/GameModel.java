/*
 * Carries one game offered for download, with its package, size and version fields. Equality and
 * hashing use id alone, so collections treat two instances with the same id as one game, whatever
 * their other fields hold.
 */
package com.briratec.benghuai.model;

import java.io.Serializable;

/**
 * A downloadable game (advert "data" object, or rebuilt from a download record).
 * downloadRoute: 0 push, 1 advert. Two games are equal when their ids are.
 */
public class GameModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String description;
	private String icon;
	private String img;
	private String url;
	private String packages;
	private String size;
	private String versionName;
	/**
	 * versionCode is a String, so comparing it with an installed app's int version code means
	 * parsing it first.
	 */
	private String versionCode;
	private int downloadRoute;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getImg() { return img; }
	public void setImg(String img) { this.img = img; }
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
	public int getDownloadRoute() { return downloadRoute; }
	public void setDownloadRoute(int downloadRoute) { this.downloadRoute = downloadRoute; }

	@Override
	public boolean equals(Object o) {
		// Two null ids count as equal, and a null id never equals a non-null one; for example, ids
		// "7" and "7" give true even when the names differ.
		if (this == o) return true;
		if (!(o instanceof GameModel)) return false;
		String other = ((GameModel) o).id;
		return id == null ? other == null : id.equals(other);
	}

	@Override
	public int hashCode() {
		// Matches equals: the same id always gives the same hash, and a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
