/*
 * Static helpers that pass straight through to fastjson's JSON class, to parse text or JSON trees
 * into typed objects and to write objects back to text.
 */
package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class Jser {
	public static <T> T parseJson(JSON js, Class<T> clazz) {
		return JSON.toJavaObject(js, clazz);
	}
	
	
	public static <T> T parseJson(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	@Deprecated
	public static Object parseJson(String json) {
		return JSON.parseObject(json);
	}

	public static <T> List<T> parseJsonArray(String json, Class<T> clazz) {
		return JSON.parseArray(json, clazz);
	}

	public static String toJson(Object obj) {
		return JSON.toJSONString(obj);
	}

	/**
	 * Serializes the runtime object, so a subclass prints its own properties as JSON.
	 */
	@Override
	public String toString() {
		return toJson(this);
	}
}
