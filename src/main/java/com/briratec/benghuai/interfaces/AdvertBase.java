/*
 * Contract for carousel items: a title text plus two image URLs.
 */
package com.briratec.benghuai.interfaces;

/**
 * An item of the AdvertView carousel. getAdImg() is shown when it is not null, getImg() otherwise.
 */
public interface AdvertBase {
	String getTitles();

	String getAdImg();

	String getImg();
}
