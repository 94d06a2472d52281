package com.jaltelio.QDReader.framework.epubengine;

public final class R {

	private R() {
	}

	public static final class string {

		private string() {
		}

		public static final int app_name = 2131689623;
	}
	
	public static final class drawable {

		private drawable() {
		}

		public static final int img_border = 2131231510;
	}
}
