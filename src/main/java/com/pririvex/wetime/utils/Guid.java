/*
 * Holds a 128-bit identifier as two longs. parse reads hex digits from a string into 16 bytes, and
 * toStringN prints them back as 32 lowercase hex digits. An empty instance with both halves zero
 * serves as the default value.
 */
package com.pririvex.wetime.utils;

import java.io.Serializable;

public final class Guid implements Serializable {

	private static final long serialVersionUID = 7024922366012372986L;

	public static final Guid empty = new Guid(0, 0);

	private long firstLong;

	private long secondLong;

	public final boolean isEmpty() {
		return firstLong == 0 && secondLong == 0;
	}

	private Guid(long firstLong, long secondLong) {
		super();
		this.firstLong = firstLong;
		this.secondLong = secondLong;
	}
	
	/**
	 * Reorders the first four bytes and then two pairs of bytes. parse applies the same swaps just
	 * before calling this, so the two sets cancel. firstLong then takes the first 16 hex digits
	 * parsed, in their written order.
	 */
	private Guid(byte[] bytes) {
		super();
		swap(bytes, 0, 3);
		swap(bytes, 1, 2);
		swap(bytes, 4, 5);
		swap(bytes, 6, 7);
		firstLong = getLong(bytes, 0);
		secondLong = getLong(bytes, 8);
	}

	public final String toStringN() {
		return String.format("%016x%016x", firstLong, secondLong);
	}
	
	public static final Guid parse(String str) throws IllegalArgumentException {
		char[] chars = str.toCharArray();
		byte[] bytes = new byte[16];
		// b is true when the next hex digit is a byte's high nibble. For example, "1A" sets
		// bytes[i] to 0x10, then ORs in 0x0A and advances i. Any character that is not a hex
		// digit, such as '-' or '{', is skipped.
		boolean b = true;
		int i = 0;
		for(char c : chars){
			if('0' <= c && c <= '9'){
				if(b){
					bytes[i] = (byte)((c - '0') << 4);
				} else {
					bytes[i] |= (byte)(c - '0');
					i++;
				}
				//swap b
				if(b){
					b = false;
				}else{
					b = true;
				}
			} else if('A' <= c && c <= 'F'){
				if(b){
					bytes[i] = (byte)((c - 'A' + 10) << 4);
				} else {
					bytes[i] |= (byte)(c - 'A' + 10);
					i++;
				}
				//swap b
				if(b){
					b = false;
				}else{
					b = true;
				}
			} else if('a' <= c && c <= 'f'){
				if(b){
					bytes[i] = (byte)((c - 'a' + 10) << 4);
				} else {
					bytes[i] |= (byte)(c - 'a' + 10);
					i++;
				}
				//swap b
				if(b){
					b = false;
				}else{
					b = true;
				}
			}
			if(i == 16){
				break;
			}
		}
		// Exactly 16 bytes must be filled. With 31 digits i stops at 15 and the method throws.
		// Digits after the 32nd are ignored because of the break. A null str throws from
		// toCharArray before this point.
		if(i == 16){
			swap(bytes, 0, 3);
			swap(bytes, 1, 2);
			swap(bytes, 4, 5);
			swap(bytes, 6, 7);
			return new Guid(bytes);
		}else{
			throw new IllegalArgumentException("The string is an illegal Guid string");
		}
	}
	
	private static final long getLong(byte[] value, final int startIndex){
		long ret = 0;
		for(int i = 0; i < 8; i++){
			// Big-endian: value[startIndex] lands in the top byte. The & 0xFF stops a negative
			// byte such as 0x80 from sign-extending into the higher bits.
			ret |= (((long)value[startIndex + i]) & 0xFF) << ((7 - i) * 8);
		}
		return ret;
	}

	private static final void swap(byte[] bytes, int index1, int index2) {
		byte temp = bytes[index1];
		bytes[index1] = bytes[index2];
		bytes[index2] = temp;
	}
}
