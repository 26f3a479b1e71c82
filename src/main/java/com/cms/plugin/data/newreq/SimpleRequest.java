package com.cms.plugin.data.newreq;

import org.xml.sax.SAXException;

import com.cms.common.data.CmsDataModelWrapper;
import com.cms.plugin.requests.WriteableRequest;
import com.cms.xml.xmliface.XmlGenerator;

/**
 * A request carrying a bean, written by the XmlGenerator after the ID (and any options).
 */
public class SimpleRequest extends Request {

	private final WriteableRequest writeableRequest;

	public SimpleRequest(RequestResponseDescriptor d, CmsDataModelWrapper w, WriteableRequest wr) {
		super(d, w);
		this.writeableRequest = wr;
	}

	@Override
	protected void appendBody(StringBuilder sb) {
		// The superclass body comes first; the bean's XML must follow it.
		super.appendBody(sb);
		try {
			sb.append(new XmlGenerator().toXml(writeableRequest.getPayload()));
		} catch (SAXException e) {
			// appendBody declares no checked exception, so a bean that cannot be written ends the
			// request unchecked.
			throw new IllegalStateException("Cannot write the payload of " + this, e);
		}
	}
}
