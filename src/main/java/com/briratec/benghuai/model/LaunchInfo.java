/*
 * Wraps the splash advert under data, which stays null when the response has no data object, so
 * callers must check it before reading img, url or id.
 */
package com.briratec.benghuai.model;

import java.io.Serializable;

/**
 * Splash advert (strategy/ad), cached as "launchInfo".
 */
public class LaunchInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private DataBean data;

	public DataBean getData() { return data; }

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String img;
		private String url;

		public String getId() { return id; }
		public String getImg() { return img; }
		public String getUrl() { return url; }
	}
}
