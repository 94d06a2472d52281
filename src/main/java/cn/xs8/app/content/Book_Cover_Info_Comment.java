package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class Book_Cover_Info_Comment extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String list;
	private int num;

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
