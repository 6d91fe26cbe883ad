/*
 * Replaces the library ResponderHandler's constructor so that the shadow stores the response
 * handler in a strong field and then runs the real constructor. The shadow lives as long as its
 * ResponderHandler, so the handler cannot be collected while a queued answer waits for the looper.
 */
package com.pririvex.wetime;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * android-async-http 1.4.4 hands each answer to the main looper through a ResponderHandler that holds the
 * app's response handler by a WeakReference only. On a device the looper takes the message at once; under
 * Robolectric it waits until a test idles the looper, and a GC in between drops the answer (neither
 * onSuccess nor onFailure runs, e.g. the start-up never leaves the loading screen). This shadow (named in
 * robolectric.properties) keeps the response handler reachable for as long as the ResponderHandler is.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class ShadowResponderHandler {
	@RealObject
	private Object real;
	/**
	 * This strong reference exists only to keep the handler reachable, and the shadow never reads
	 * it.
	 */
	private AsyncHttpResponseHandler responder;

	@Implementation
	protected void __constructor__(AsyncHttpResponseHandler service) {
		responder = service;
		// The real constructor still runs with the same argument, so the library's own weak
		// reference and its message handling stay as they are.
		Shadow.invokeConstructor(real.getClass(), real, ClassParameter.from(AsyncHttpResponseHandler.class, service));
	}
}
