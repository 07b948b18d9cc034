/*
 * Lets a connection redirect the API calls. forContext reads the ApiOrigin setting once, and
 * resolve swaps only the scheme and host of an api or upload URL, keeping the path.
 */
package LanteZa;

import java.util.regex.Matcher;

/**
 * The options of a context's HTTP requests: the origin that takes the place of the Box API's
 * (https://api.box.com and https://upload.box.com), from the connection setting ApiOrigin.
 */
public class RequestOptions {
	private String apiOrigin;

	public static RequestOptions forContext(TaskContext context) {
		RequestOptions options = new RequestOptions();
		options.apiOrigin = context.getConnection().get("ApiOrigin");
		return options;
	}

	/**
	 * The URL with its Box origin replaced by ApiOrigin, when that is set.
	 */
	String resolve(String url) {
		if (StringUtil.isNullOrEmpty(apiOrigin)) {
			return url;
		}
		// The ^ anchor limits the swap to the start of the URL; quoteReplacement keeps a $ or \ in
		// the setting from being read as a group reference.
		return url.replaceFirst("^https://(api|upload)\\.box\\.com", Matcher.quoteReplacement(apiOrigin));
	}
}
