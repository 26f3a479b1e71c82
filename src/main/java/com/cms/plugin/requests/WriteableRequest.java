package com.cms.plugin.requests;

/**
 * Wraps a request bean that is sent written as XML by the XmlGenerator.
 */
public class WriteableRequest {

	private final Object payload;

	public WriteableRequest(Object payload) {
		// Kept as given; SimpleRequest writes it when the body is built.
		this.payload = payload;
	}

	public Object getPayload() {
		return payload;
	}
}
