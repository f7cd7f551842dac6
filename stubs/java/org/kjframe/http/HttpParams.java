// The project's working replacement of KJFrame's org.kjframe.http.HttpParams: what one request
// carries, form fields, headers and a JSON body, read back by HttpBusiness.
package org.kjframe.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private String jsonParams;

	public void put(String key, String value) {
		urlParams.put(key, value);
	}

	public void put(String key, int value) {
		urlParams.put(key, String.valueOf(value));
	}

	public void putHeaders(String key, String value) {
		headers.put(key, value);
	}

	public void putJsonParams(String json) {
		jsonParams = json;
	}

	public String getJsonParams() {
		return jsonParams;
	}

	/** 表单字段，按加入的顺序 */
	public Map<String, String> getUrlParams() {
		return urlParams;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}
}
