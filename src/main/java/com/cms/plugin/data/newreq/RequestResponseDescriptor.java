/*
 * A plain bean that holds the settings of one kind of request and is filled through its setters.
 * The no-argument constructor leaves the strings null, the ints 0 and the flags false. The
 * dispatcher reads the service type to choose the socket and the default handler to evaluate
 * answers.
 */
package com.cms.plugin.data.newreq;

/**
 * Describes a request and its answer: names, the handler class and data model class (by name),
 * the service type (0 = login socket, 1..5 = service sockets), priority and flags.
 */
public class RequestResponseDescriptor {

	private String requestName;
	private String responseName;
	private String defaultHandler;
	private String cmsDataModelClassName;
	/**
	 * If setServiceType is never called this stays 0, which per the class comment is the login
	 * socket.
	 */
	private int serviceType;
	private int priority;
	private boolean cacheable;
	private boolean singleton;
	private boolean cmsPredefined;

	public RequestResponseDescriptor() {
	}

	public String getRequestName() {
		return requestName;
	}

	public void setRequestName(String s) {
		this.requestName = s;
	}

	public void setResponseName(String s) {
		this.responseName = s;
	}

	public String getDefaultHandler() {
		return defaultHandler;
	}

	public void setDefaultHandler(String s) {
		// The dispatcher loads the named class with Class.forName, builds a new instance through
		// its no-argument constructor for each answer, and casts it to XHandler.
		this.defaultHandler = s;
	}

	public String getCmsDataModelClassName() {
		return cmsDataModelClassName;
	}

	public void setCmsDataModelClassName(String s) {
		this.cmsDataModelClassName = s;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int t) {
		this.serviceType = t;
	}

	public void setPriority(int p) {
		this.priority = p;
	}

	public void setCacheable(boolean b) {
		this.cacheable = b;
	}

	public boolean isSingleton() {
		return singleton;
	}

	public void setSingleton(boolean b) {
		this.singleton = b;
	}

	public void setCmsPredefined(boolean b) {
		this.cmsPredefined = b;
	}
}
