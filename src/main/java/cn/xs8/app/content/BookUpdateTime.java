/*
 * Public fields for one update entry; Model binds Base to a string-keyed map of these entries.
 */
package cn.xs8.app.content;

import cn.xs8.app.api.model.Base;

import java.util.Map;

public class BookUpdateTime {

	public String bid;
	public String dateline;

	public String texts;
	public String bookstatus;

	public static class Model extends Base<Map<String, BookUpdateTime>> {
	}
}
