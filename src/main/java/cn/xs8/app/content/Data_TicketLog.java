/*
 * Holds four String values for one entry, each with a plain accessor pair that neither validates
 * nor converts.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class Data_TicketLog extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String title;
	/**
	 * Both tickets and number are text, so comparing or adding them needs parsing by the caller;
	 * here they are only stored.
	 */
	private String tickets;
	private String number;
	private String dateline;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTickets() {
		return tickets;
	}

	public void setTickets(String tickets) {
		this.tickets = tickets;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
