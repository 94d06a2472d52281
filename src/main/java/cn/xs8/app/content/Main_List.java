/*
 * Serves only as a holder for four static nested record types. The outer class declares no fields
 * of its own, so an instance of it carries nothing beyond what its parent type adds. Each nested
 * type is a plain set of String fields with accessors and can be created without a Main_List
 * instance.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class Main_List extends BeanParent {
	private static final long serialVersionUID = 1L;


	/**
	 * Three strings for one entry, with no field checked.
	 */
	public static class Rec_comic extends BeanParent {
		private static final long serialVersionUID = 1L;

		private String cover;
		private String title;
		private String id;

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	}

	public static class Announce extends BeanParent {
		private static final long serialVersionUID = 1L;

		private String url;
		private String title;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	/**
	 * Name and data are both kept as text, and rec_data is not decoded here.
	 */
	public static class Rec_area extends BeanParent {
		private static final long serialVersionUID = 1L;

		private String rec_name;
		private String rec_data;

		public String getRec_name() {
			return rec_name;
		}

		public void setRec_name(String rec_name) {
			this.rec_name = rec_name;
		}

		public String getRec_data() {
			return rec_data;
		}

		public void setRec_data(String rec_data) {
			this.rec_data = rec_data;
		}

	}

	/**
	 * Declares no fields, so it adds nothing to its parent type.
	 */
	public static class Tab_area extends BeanParent {
		private static final long serialVersionUID = 1L;


	}
}
