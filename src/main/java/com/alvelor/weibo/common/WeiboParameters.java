package com.alvelor.weibo.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, kept in the order they are added.
 */
public class WeiboParameters {
	private LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		// Adding a key again replaces its value but keeps the key's first position.
		mParams.put(key, value);
	}

	/**
	 * The parameters as "k=v&k=v", URL encoded, for a form body or a query.
	 */
	String encode() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : mParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// This is form encoding, so a space becomes '+': q="a b" gives q=a+b. A null value
			// throws NullPointerException.
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
