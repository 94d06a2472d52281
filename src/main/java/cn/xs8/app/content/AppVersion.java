package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class AppVersion extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String link;
	private String version;
	private int force;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getForce() {
		return force;
	}

	public void setForce(int force) {
		this.force = force;
	}
}
