/*
 * Thin Gson wrappers: one turns a map into compact JSON and leaves out null values, the other
 * re-parses JSON text and prints it indented.
 */
package com.pririvex.wetime.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.util.HashMap;

public class JsonUtils {

	/**
	 * HashMap转为JSON字符串
	 */
	public String fromHashMap(HashMap<String, Object> map) {
		return new Gson().toJson(map);
	}

	/**
	 * 格式化JSON字符串（缩进）
	 */
	public String format(String json) {
		return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
	}
}
