/*
 * Decodes one page of search results. status is an int, so a response without it reads as 0, which
 * is not the success value 1.
 */
package com.briratec.benghuai.model;

import java.io.Serializable;
import java.util.List;

/**
 * wiki/index/search2 page: status 1 = results in list, otherwise msg explains.
 */
public class SearchListModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int status;
	private String msg;
	private List<ListBean> list;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public List<ListBean> getList() { return list; }

	/** A post: type, post_id, content, title, create_time, view_count, icon. */
	public static class ListBean extends FragmentMainModel3.PostDataBean {
		private static final long serialVersionUID = 1L;
	}
}
