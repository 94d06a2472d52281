package cn.xs8.app.utils.pay;

/**
 * Checks the sign of an Alipay reply. The Alipay public key ships with no build here, so no sign
 * can be checked and every reply counts as failing the check.
 */
public class ResultChecker {

	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private final String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	public int checkSign() {
		return content == null ? RESULT_INVALID_PARAM : RESULT_CHECK_SIGN_FAILED;
	}
}
