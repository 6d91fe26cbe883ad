/*
 * Builds JSON text by hand in a StringBuilder. Every value and every closing bracket is written
 * with a trailing comma. The end methods and toString remove the comma left before them. For
 * example, writeStartObject, write("a", 1) and writeEndObject give {"a":1}, and toString returns
 * {"a":1}.
 */
package com.pririvex.wetime.utils;

public class JsonWriter {
	private StringBuilder _sb = null;

	public JsonWriter() {
		this._sb = new StringBuilder();
	}

	public JsonWriter(int len) {
		this._sb = new StringBuilder(len);
	}

	public JsonWriter(StringBuilder sb) {
		this._sb = sb;
	}

	/**
	 * The builder must not be empty, or charAt(-1) throws. Only one trailing comma is dropped.
	 */
	public String toString() {
		if (this._sb.charAt(this._sb.length() - 1) == ',') {
			return this._sb.substring(0, this._sb.length() - 1);
		} else {
			return this._sb.toString();
		}
	}

	public void writeStartObject() {
		this._sb.append('{');
	}

	public void writeEndObject() {
		// Removes the comma left by the last member, so {"a":1, becomes {"a":1}. The comma
		// appended after the bracket lets this object sit inside an enclosing one.
		int len = this._sb.length();
		if (this._sb.charAt(len - 1) == ',') {
			this._sb.setLength(len - 1);
		}
		this._sb.append("},");
	}

	public void writeStartArray() {
		this._sb.append('[');
	}

	public void writeEndArray() {
		int len = this._sb.length();
		if (this._sb.charAt(len - 1) == ',') {
			this._sb.setLength(len - 1);
		}
		this._sb.append("],");
	}

	/**
	 * Neither writeName nor writeValue escapes its text. Only the three-argument write with
	 * isStrToEnc true escapes.
	 */
	public void writeName(String name) {
		this._sb.append('"');
		this._sb.append(name);
		this._sb.append("\":");
	}

	public void writeValue(String value) {
		this._sb.append('"');
		this._sb.append(value);
		this._sb.append("\",");
	}

	public void write(String name, String value) {
		this.write(name, value, true);
	}

	public void write(String name, String value, boolean isStrToEnc) {
		this.writeName(name);
		this._sb.append('"');
		if (!isStrToEnc) {
			this._sb.append(value);
			this._sb.append("\",");
			return;
		}

		// escape quotes, backslashes, control and non-ASCII characters
		int l = -1;
		int len = value.length();
		for (int index = 0; index < len; index++) {
			char c = value.charAt(index);
			if (c < 32 || c >= 128 || c == '"' || c == '\\') {
				if (l != -1) {
					this._sb.append(value, l, index);
					l = -1;
				}
				switch (c) {
				case '\t':
					this._sb.append("\\t");
					break;
				case '\r':
					this._sb.append("\\r");
					break;
				case '\n':
					this._sb.append("\\n");
					break;
				case '"':
				case '\\':
					this._sb.append('\\').append(c);
					break;
				default:
					this._sb.append("\\u").append(String.format("%04X", (int) c));
					break;
				}
			} else {
				if (l == -1)
					l = index;
			}
		}
		if (l != -1)
			this._sb.append(value, l, value.length());
		this._sb.append("\",");
	}

	public void write(String name, int value) {
		this.writeName(name);
		this._sb.append(value);
		this._sb.append(",");
	}

	public void write(String name, long value) {
		this.writeName(name);
		this._sb.append(value);
		this._sb.append(",");
	}

	public void write(String name, float value) {
		this.writeName(name);
		this._sb.append(value);
		this._sb.append(",");
	}

	public void write(String name, double value) {
		this.writeName(name);
		this._sb.append(value);
		this._sb.append(",");
	}

	/**
	 * Embeds another writer through its toString, which already drops that writer's trailing
	 * comma.
	 */
	public void write(String name, JsonWriter value) {
		this.writeName(name);
		this._sb.append(value);
		this._sb.append(",");
	}
}
