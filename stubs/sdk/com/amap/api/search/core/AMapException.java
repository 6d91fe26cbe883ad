// Stand-in for the AMap search SDK's AMapException: the checked error of a search.
package com.amap.api.search.core;

public class AMapException extends Exception {
	public String getErrorMessage() {
		return getMessage();
	}
}
