package cn.xs8.app.reader.content;

/**
 * Spare hosts of one service: hostname names the service, host lists its spare hosts
 * ("[a.example, b.example]").
 */
public class BackUpUrl {
	private String hostname;
	private String host;

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}
}
