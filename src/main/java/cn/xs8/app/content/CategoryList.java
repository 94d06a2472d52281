package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class CategoryList extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String cname;
	private String intro;
	private String img;
	private int cid;
	private String cate_list;

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getCate_list() {
		return cate_list;
	}

	public void setCate_list(String cate_list) {
		this.cate_list = cate_list;
	}
}
