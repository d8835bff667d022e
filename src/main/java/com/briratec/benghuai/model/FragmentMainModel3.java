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
	public void setBanner(List<BannerBean> banner) { this.banner = banner; }
	public List<GfdataBean> getGfdata() { return gfdata; }
	public void setGfdata(List<GfdataBean> gfdata) { this.gfdata = gfdata; }
	public List<GldataBean> getGldata() { return gldata; }
	public void setGldata(List<GldataBean> gldata) { this.gldata = gldata; }
	public List<XsdataBean> getXsdata() { return xsdata; }
	public void setXsdata(List<XsdataBean> xsdata) { this.xsdata = xsdata; }
	public List<PicdataBean> getPicdata() { return picdata; }
	public void setPicdata(List<PicdataBean> picdata) { this.picdata = picdata; }

	/**
	 * A post as WebViewActivity2 receives it; post_id and view_count are read back with getIntExtra.
	 * icon is absent under banner and picture items.
	 */
	public static class PostDataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String type;
		private int post_id;
		private String content;
		private String title;
		private String create_time;
		private int view_count;
		private String icon;

		public String getType() { return type; }
		public void setType(String type) { this.type = type; }
		public int getPost_id() { return post_id; }
		public void setPost_id(int post_id) { this.post_id = post_id; }
		public String getContent() { return content; }
		public void setContent(String content) { this.content = content; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public String getCreate_time() { return create_time; }
		public void setCreate_time(String create_time) { this.create_time = create_time; }
		public int getView_count() { return view_count; }
		public void setView_count(int view_count) { this.view_count = view_count; }
		public String getIcon() { return icon; }
		public void setIcon(String icon) { this.icon = icon; }
	}

	public static class GfdataBean extends PostDataBean {
		private static final long serialVersionUID = 1L;
	}

	public static class GldataBean extends PostDataBean {
		private static final long serialVersionUID = 1L;
	}

	public static class XsdataBean extends PostDataBean {
		private static final long serialVersionUID = 1L;
	}

	public static class BannerBean implements AdvertBase, Serializable {
		private static final long serialVersionUID = 1L;
		private String titles;
		private String adImg;
		private String img;
		private PostDataBean postData;

		@Override
		public String getTitles() { return titles; }
		public void setTitles(String titles) { this.titles = titles; }
		@Override
		public String getAdImg() { return adImg; }
		public void setAdImg(String adImg) { this.adImg = adImg; }
		@Override
		public String getImg() { return img; }
		public void setImg(String img) { this.img = img; }
		public PostDataBean getPostData() { return postData; }
		public void setPostData(PostDataBean postData) { this.postData = postData; }
	}

	/** Picture item: type and post_id on the item, the other post fields under postData. */
	public static class PicdataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String type;
		private int post_id;
		private String image;
		private PostDataBean postData;

		public String getType() { return type; }
		public void setType(String type) { this.type = type; }
		public int getPost_id() { return post_id; }
		public void setPost_id(int post_id) { this.post_id = post_id; }
		public String getImage() { return image; }
		public void setImage(String image) { this.image = image; }
		public PostDataBean getPostData() { return postData; }
		public void setPostData(PostDataBean postData) { this.postData = postData; }
	}
}
