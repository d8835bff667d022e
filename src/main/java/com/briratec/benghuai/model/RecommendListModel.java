/*
 * Decodes an article response: body, title, time and view count, plus the related posts listed
 * under other. It has getters only, and every nested type is Serializable, so the whole tree can
 * be cached as one object.
 */
package com.briratec.benghuai.model;

import java.io.Serializable;
import java.util.List;

/**
 * news/view201: the article and its related posts (other), cached as "relevant_data" + type + post_id.
 */
public class RecommendListModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArticleBean article;

	public ArticleBean getArticle() { return article; }

	public static class ArticleBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String content;
		private String title;
		private String create_time;
		private int view_count;
		/**
		 * Stays null when the response has no other array, so code listing related posts must
		 * check it first.
		 */
		private List<OtherBean> other;

		public String getContent() { return content; }
		public String getTitle() { return title; }
		public String getCreate_time() { return create_time; }
		public int getView_count() { return view_count; }
		public List<OtherBean> getOther() { return other; }

		/** A related post; id is its post_id. */
		public static class OtherBean implements Serializable {
			private static final long serialVersionUID = 1L;
			private String type;
			/**
			 * Named id, not post_id as in PostDataBean, so code turning a related post into an
			 * article request must read getId.
			 */
			private int id;
			private String content;
			private String title;
			private String create_time;
			private int view_count;
			private String icon;

			public String getType() { return type; }
			public int getId() { return id; }
			public String getContent() { return content; }
			public String getTitle() { return title; }
			public String getCreate_time() { return create_time; }
			public int getView_count() { return view_count; }
			public String getIcon() { return icon; }
		}
	}
}
