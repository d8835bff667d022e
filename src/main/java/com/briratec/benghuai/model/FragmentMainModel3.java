/*
 * Decodes the index response into five lists: banner adverts, three post lists and picture items.
 * The three post lists share one field set through PostDataBean. Banner and picture items keep
 * their own top-level fields and nest the post under postData. Every type exposes getters only and
 * is Serializable, so the whole tree can be stored as one object.
 */
package com.briratec.benghuai.model;

import com.briratec.benghuai.interfaces.AdvertBase;

import java.io.Serializable;
import java.util.List;

/**
 * wiki/index/zsIndex: banner carousel, official (gf), guide (gl), beginner (xs) and picture lists.
 */
public class FragmentMainModel3 implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<BannerBean> banner;
	private List<GfdataBean> gfdata;
	private List<GldataBean> gldata;
	private List<XsdataBean> xsdata;
	private List<PicdataBean> picdata;

	public List<BannerBean> getBanner() { return banner; }
	public List<GfdataBean> getGfdata() { return gfdata; }
	public List<GldataBean> getGldata() { return gldata; }
	public List<XsdataBean> getXsdata() { return xsdata; }
	public List<PicdataBean> getPicdata() { return picdata; }

	/**
	 * A post as WebViewActivity2 receives it; post_id and view_count are read back with getIntExtra.
	 * icon is absent under banner and picture items.
	 */
	public static class PostDataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String type;
		/**
		 * post_id and view_count are int, so a value missing from the JSON reads as 0 rather than
		 * null.
		 */
		private int post_id;
		private String content;
		private String title;
		private String create_time;
		private int view_count;
		private String icon;

		public String getType() { return type; }
		public int getPost_id() { return post_id; }
		public String getContent() { return content; }
		public String getTitle() { return title; }
		public String getCreate_time() { return create_time; }
		public int getView_count() { return view_count; }
		public String getIcon() { return icon; }
	}

	/**
	 * GfdataBean, GldataBean and XsdataBean add no fields; the separate types only keep the three
	 * lists' element types apart.
	 */
	public static class GfdataBean extends PostDataBean {
		private static final long serialVersionUID = 1L;
	}

	public static class GldataBean extends PostDataBean {
		private static final long serialVersionUID = 1L;
	}

	public static class XsdataBean extends PostDataBean {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Implements AdvertBase so the carousel can read titles, adImg and img the same way it reads
	 * other adverts.
	 */
	public static class BannerBean implements AdvertBase, Serializable {
		private static final long serialVersionUID = 1L;
		private String titles;
		private String adImg;
		private String img;
		private PostDataBean postData;

		@Override
		public String getTitles() { return titles; }
		@Override
		public String getAdImg() { return adImg; }
		@Override
		public String getImg() { return img; }
		public PostDataBean getPostData() { return postData; }
	}

	/** Picture item: type and post_id on the item, the other post fields under postData. */
	public static class PicdataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String type;
		private int post_id;
		private String image;
		private PostDataBean postData;

		public String getType() { return type; }
		public int getPost_id() { return post_id; }
		public String getImage() { return image; }
		public PostDataBean getPostData() { return postData; }
	}
}
