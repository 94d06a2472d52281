/*
 * Adds a short intro String to everything that Book already holds.
 */
package cn.xs8.app.content;

public class RecommendBean extends Book{
	
	private String intro_short;

	public String getIntro_short() {
		return intro_short;
	}

	public void setIntro_short(String intro_short) {
		this.intro_short = intro_short;
	}

}
