/*
 * Holds two Strings, m_coin and m_signed, with plain accessors; neither value is parsed or checked
 * here.
 */
package cn.xs8.app.content;


public class UserPunchList extends BeanParent {

	private String m_coin;

	private String m_signed;

	public String getM_coin() {
		return m_coin;
	}

	public void setM_coin(String m_coin) {
		this.m_coin = m_coin;
	}

	public String getM_signed() {
		return m_signed;
	}

	public void setM_signed(String m_signed) {
		this.m_signed = m_signed;
	}

}
