/*
 * HTTP client contract in which every request returns a JsonResponse for GET, POST, PUT or DELETE.
 * Each verb has a plain form and a form with per-call Headers. It also has secure forms taking a
 * SecuritryImplementation, whose interface can add extra headers, sign the URI, transform post
 * content and turn the signed raw response into the JsonResponse. addFixedHeaders registers
 * headers apart from the per-call ones.
 */
package com.branero.connections.commoninterfaces.webservice;

public interface Webservice {

	public abstract JsonResponse doGet(final String url);

	public abstract JsonResponse doGet(final String url, final Headers headers);

	/**
	 * postContent is a plain Object, so how it becomes a request body is left to the
	 * implementation.
	 */
	public abstract JsonResponse doPost(final String url,
			final Object postContent);

	public abstract JsonResponse doPost(final String url,
			final Object postContent, final Headers headers);

	public abstract JsonResponse doPut(final String url,
			final Object putContent);

	public abstract JsonResponse doPut(final String url,
			final Object putContent, final Headers headers);

	public abstract JsonResponse doDelete(final String url);

	public abstract JsonResponse doDelete(final String url,
			final Headers headers);
	
	/**
	 * The security implementation is passed on each call, so different requests can use different
	 * security objects.
	 */
	public abstract JsonResponse doSecureGet(final String url, final SecuritryImplementation securityImplementation);
	
	public abstract JsonResponse doSecureGet(final String url, final Headers headers, final SecuritryImplementation securityImplementation);
	
	public abstract JsonResponse doSecurePost(final String url,
			final Object postContent, final SecuritryImplementation securityImplementation);
	
	public abstract JsonResponse doSecurePost(final String url,
			final Object postContent, final Headers headers, final SecuritryImplementation securityImplementation);
	
	public abstract JsonResponse doSecurePut(final String url,
			final Object putContent, final SecuritryImplementation securityImplementation);
	
	public abstract JsonResponse doSecurePut(final String url,
			final Object putContent, final Headers headers, final SecuritryImplementation securityImplementation);
	
	public abstract JsonResponse doSecureDelete(final String url, final SecuritryImplementation securityImplementation);
	
	public abstract JsonResponse doSecureDelete(final String url,
			final Headers headers, final SecuritryImplementation securityImplementation);
	
	/**
	 * This takes a whole Headers collection instead of single key/value pairs.
	 */
	public abstract void addFixedHeaders(final Headers headers);
	
}
