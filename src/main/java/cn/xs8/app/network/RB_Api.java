package cn.xs8.app.network;

/**
 * The red-book backend's calls: as HX_Api's, plus the static lists under the client host's htm
 * folder (run_other).
 */
public class RB_Api extends Xapi {

	static final String HTM = "http://androidclient.api.bookapp.example/htm/";

	@Override
	public RB_Api cache(boolean cache) {
		super.cache(cache);
		return this;
	}

	/** Fetches one of the static lists, e.g. "pltopslist.htm". */
	public String run_other(String file) {
		return request(HTM + file, false);
	}
}
