package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class UserPay_Log extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String data;
	private int page_num;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getPage_num() {
		return page_num;
	}

	public void setPage_num(int page_num) {
		this.page_num = page_num;
	}
}
