/*
 * Contract for a request that can give itself as a JSON object, as JSON text and as a
 * string-to-string parameter map.
 */
package com.raltator.jobnowchina.model;

import java.util.Map;

public interface JsonParserRequest {
	public abstract Object toJsonObj();
	public abstract String toJson();
	public abstract Map<String, String> getParams();
}
