package com.cms.plugin.data.newreq;

/**
 * One message of a server answer. Types: "E" error, "W" warning, "I" information, "L" loading.
 */
public class ServiceResponseMessage {

	private String id;
	private String type;
	private String message;

	public ServiceResponseMessage() {
	}

	/**
	 * The id stays null here; only setId gives one.
	 */
	public ServiceResponseMessage(String type, String message) {
		this.type = type;
		this.message = message;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String t) {
		this.type = t;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String m) {
		this.message = m;
	}

	/**
	 * @return the message text
	 */
	@Override
	public String toString() {
		// Returns the text alone, so a message prints as itself; null when no text was set.
		return message;
	}
}
