/*
 * Holds one page of a post list decoded from JSON: the page's posts in data and, under extra, the
 * adverts for the banner. It has only getters and setters and keeps no state beyond its fields.
 */
package com.briratec.benghuai.model;

import java.io.Serializable;
import java.util.List;

/**
 * wiki/index/posts page, parsed by fastjson. data is null past the last page.
 */
public class FragmentMainModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<FragmentListModel> data;
	/**
	 * Wrapper for page-level extras; only the banner advert list is read from it, and it stays
	 * null when the response has no extra object.
	 */
	private ExtraBean extra;

	public List<FragmentListModel> getData() { return data; }
	public void setData(List<FragmentListModel> data) { this.data = data; }
	public ExtraBean getExtra() { return extra; }
	public void setExtra(ExtraBean extra) { this.extra = extra; }

	public static class ExtraBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<AdvertViewModel> bannerShowList;

		public List<AdvertViewModel> getBannerShowList() { return bannerShowList; }
		public void setBannerShowList(List<AdvertViewModel> bannerShowList) { this.bannerShowList = bannerShowList; }
	}
}
