/*
 * Serializable banner bean implementing AdvertBase. titles, adImg and img feed the carousel, while
 * title and detail_url sit outside the interface.
 */
package com.briratec.benghuai.model;

import com.briratec.benghuai.interfaces.AdvertBase;

import java.io.Serializable;

/**
 * Banner item of wiki/index/posts (extra.bannerShowList); a click opens detail_url.
 */
public class AdvertViewModel implements AdvertBase, Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String title;
	private String detail_url;
	/**
	 * titles is a separate field from title, and only titles is exposed through AdvertBase.
	 */
	private String titles;
	private String adImg;
	private String img;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDetail_url() { return detail_url; }
	public void setDetail_url(String detail_url) { this.detail_url = detail_url; }
	@Override
	public String getTitles() { return titles; }
	public void setTitles(String titles) { this.titles = titles; }
	@Override
	public String getAdImg() { return adImg; }
	public void setAdImg(String adImg) { this.adImg = adImg; }
	@Override
	public String getImg() { return img; }
	public void setImg(String img) { this.img = img; }
}
