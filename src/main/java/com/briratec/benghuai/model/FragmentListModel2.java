/*
 * Read-only bean for a paged list response: a message string and a data object wrapping the list
 * of posts, with getters only.
 */
package com.briratec.benghuai.model;

import java.io.Serializable;
import java.util.List;

/**
 * news/list_201 page: msg is "OK" or "no data".
 */
public class FragmentListModel2 implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the response message, which callers compare against to tell a page with data from an
	 * empty one.
	 */
	private String msg;
	private DataBean data;

	public String getMsg() { return msg; }
	public DataBean getData() { return data; }

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<DataListBean> dataList;

		public List<DataListBean> getDataList() { return dataList; }

		/** A post: type, post_id, content, title, create_time, view_count, icon. */
		public static class DataListBean extends FragmentMainModel3.PostDataBean {
			private static final long serialVersionUID = 1L;
		}
	}
}
