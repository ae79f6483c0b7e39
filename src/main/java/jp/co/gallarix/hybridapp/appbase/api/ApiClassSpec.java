/*
 * Pairs an API class with the name under which ApiManager builds it; that class must have a public
 * constructor taking a Context.
 */
package jp.co.gallarix.hybridapp.appbase.api;

/**
 * Names an API class for ApiManager.
 */
public final class ApiClassSpec {
	public final Class apiClass;
	public final String name;

	ApiClassSpec(Class apiClass, String name) {
		this.apiClass = apiClass;
		this.name = name;
	}

	public static final class Builder {
		private final ApiClassSpec spec;

		public Builder(Class apiClass, String name) {
			spec = new ApiClassSpec(apiClass, name);
		}

		/**
		 * Returns the same instance on every call.
		 */
		public ApiClassSpec build() {
			return spec;
		}
	}
}
