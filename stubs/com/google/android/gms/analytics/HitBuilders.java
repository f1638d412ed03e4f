// Stand-in for Google Analytics' HitBuilders: no registry here serves the SDK. A screen-view hit
// is an empty parameter map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class AppViewBuilder {
		/**
		 * Returns an empty map; the library's builder puts the hit type in it.
		 */
		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}
}
