package com.cms.plugin.data.newreq;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

import com.cms.common.ClientResourceManager;
import com.cms.common.connection.IRequestDispatcher;
import com.cms.common.data.CmsDataModel;
import com.cms.common.data.CmsDataModelWrapper;
import com.cms.common.record.InputRecord;
import com.cms.xml.saxstreamer.CharactersElement;
import com.cms.xml.saxstreamer.EndElement;
import com.cms.xml.saxstreamer.Saxer;
import com.cms.xml.saxstreamer.StartElement;
import com.cms.xml.xhandler.XHandler;

/**
 * Sends requests and routes the server's answers.
 * <p>
 * Each dispatched request gets the next ID and stays pending until it is fulfilled or fails.
 * An answer ({@code <plg:response>OBJECT</plg:response>}) goes to the first registered
 * {@link CustomDispatcherImpl} that claims OBJECT's tag; a {@code CMS_ServiceResponse} or
 * {@code ERROR} is handled here; any other answer is evaluated by a new instance of the default
 * handler of the pending request with OBJECT's ID.
 */
public class RequestResponseDispatcher {

	private static final Logger logger = LogManager.getLogger(RequestResponseDispatcher.class);

	/** Resource key of the {@link IRequestDispatcher} requests go through. */
	public static final String KEY_CONNECTION_MANAGER = "KEY_CONNECTION_MANAGER";

	/** Tag of the wrapper around every answer. */
	public static final String RESPONSE_TAG = "plg:response";

	public static final String SERVICE_RESPONSE_TAG = "CMS_ServiceResponse";

	public static final String ERROR_TAG = "ERROR";

	/**
	 * Incremented before use, so the first ID is 1.
	 */
	private static final AtomicLong NEXT_ID = new AtomicLong();

	/**
	 * Concurrent map, because senders add entries while the routing thread removes them. An entry
	 * stays until the request is fulfilled or fails, or its service response or ERROR arrives.
	 */
	private static final Map<Long, Request> PENDING = new ConcurrentHashMap<Long, Request>();

	private static final List<CustomDispatcherImpl> CUSTOM_DISPATCHERS = new CopyOnWriteArrayList<CustomDispatcherImpl>();

	/**
	 * Set only while a default handler is running, so the handler can find its request; cleared in
	 * a finally block.
	 */
	private static final ThreadLocal<Request> CURRENT_REQUEST = new ThreadLocal<Request>();

	/**
	 * Volatile, because it is set on one thread and read when an ERROR arrives; only the last
	 * request set is kept.
	 */
	private static volatile Request errorPlaceHolder;

	private RequestResponseDispatcher() {
	}

	/**
	 * Gives the request the next ID, keeps it pending and sends it on the socket of its
	 * descriptor's service type. A send failure fails the request with the exception's message.
	 */
	public static void dispatchRequest(Request r) {
		// The ID is set and the request registered before sending, so an answer that arrives at
		// once finds it pending.
		Long id = Long.valueOf(NEXT_ID.incrementAndGet());
		r.setId(id);
		PENDING.put(id, r);
		// Looked up on every send, so a replaced connection manager takes effect at once.
		IRequestDispatcher dispatcher = (IRequestDispatcher) ClientResourceManager.getResource(KEY_CONNECTION_MANAGER);
		try {
			dispatcher.sendRequest(r, r.getDescriptor().getServiceType());
		} catch (IOException e) {
			logger.error("Could not send " + r, e);
			// Removed before the listeners hear of the failure, so a late answer with this ID is
			// treated as unknown.
			PENDING.remove(id);
			r.fireRequestFailed(ServiceResponseMessageList.single("E", e.getMessage()));
		}
	}

	/**
	 * Keeps the request whose listeners hear about ERROR answers; it is not sent.
	 */
	public static void dispatchErrorPlaceHolderRequest(Request r) {
		errorPlaceHolder = r;
	}

	public static void registerCustomDispatcher(CustomDispatcherImpl d) {
		CUSTOM_DISPATCHERS.add(d);
	}

	/**
	 * @return the request whose answer the calling thread is evaluating, or null
	 */
	public static Request getCurrentRequest() {
		return CURRENT_REQUEST.get();
	}

	/**
	 * Parses the record's text and positions the saxer after the {@code <plg:response>} start tag.
	 *
	 * @throws IllegalArgumentException if the record is not well-formed or not wrapped
	 */
	public static Saxer buildSaxer(InputRecord r) {
		Saxer saxer;
		try {
			// The whole record is parsed up front, and each call returns a fresh saxer; that is
			// why handlers get a new one rather than the router's.
			saxer = new Saxer(r.toString());
		} catch (SAXException e) {
			throw new IllegalArgumentException("Response is not well-formed XML: " + e.getMessage(), e);
		}
		Object wrapper = saxer.pop();
		// The first event must be the wrapper's start tag; e.g. a bare <ERROR> answer is rejected.
		if (!(wrapper instanceof StartElement) || !RESPONSE_TAG.equals(((StartElement) wrapper).getTag())) {
			throw new IllegalArgumentException("Response does not start with <" + RESPONSE_TAG + ">: " + wrapper);
		}
		return saxer;
	}

	/**
	 * Routes one answer of the server (see the class comment).
	 */
	public static void routeResponse(InputRecord record) {
		Saxer saxer;
		try {
			saxer = buildSaxer(record);
		} catch (IllegalArgumentException e) {
			logger.error("Dropping a bad response: " + record, e);
			return;
		}
		// Peek, not pop: custom dispatchers take the record itself, and the object's start tag is
		// popped only later.
		Object first = saxer.peek();
		// An end tag or text right after the wrapper means the answer holds no object.
		if (!(first instanceof StartElement)) {
			logger.error("Dropping an empty response: " + record);
			return;
		}
		String tag = ((StartElement) first).getTag();

		// Custom dispatchers come first, in registration order. Only the first one that claims the
		// tag runs, and its exception is logged, not passed on.
		for (CustomDispatcherImpl custom : CUSTOM_DISPATCHERS) {
			if (custom.containsTag(tag)) {
				try {
					custom.handleResponse(record, tag);
				} catch (RuntimeException e) {
					logger.error("Custom dispatcher failed on " + tag, e);
				}
				return;
			}
		}

		// Leaves the saxer where readID sees <ID> if that is the object's first child.
		saxer.pop(); // OBJECT start
		// Null when there is no ID or it has no text; text that is not a number throws
		// NumberFormatException out of routeResponse.
		Long id = readID(saxer);
		if (SERVICE_RESPONSE_TAG.equals(tag)) {
			handleServiceResponse(record, id, saxer);
		} else if (ERROR_TAG.equals(tag)) {
			handleError(id, saxer);
		} else {
			handleWithDefaultHandler(record, tag, id);
		}
	}

	private static void handleServiceResponse(InputRecord record, Long id, Saxer saxer) {
		// Removed here, so the request ends whatever its status. With no pending request, the
		// answer goes to UnexpectedServiceResponseHandler on a fresh saxer.
		Request request = id == null ? null : PENDING.remove(id);
		if (request == null) {
			new UnexpectedServiceResponseHandler().evaluate(buildSaxer(record));
			return;
		}
		String status = null;
		ServiceResponseMessageList messages = new ServiceResponseMessageList();
		// Runs over the object's children up to its end tag; each branch consumes one child in
		// full, end tag included.
		while (saxer.peek() instanceof StartElement) {
			String tag = ((StartElement) saxer.pop()).getTag();
			if ("Status".equals(tag)) {
				status = readText(saxer);
			} else if ("Messages".equals(tag)) {
				while (saxer.peek() instanceof StartElement) {
					saxer.pop(); // Message
					ServiceResponseMessage message = new ServiceResponseMessage();
					while (saxer.peek() instanceof StartElement) {
						String field = ((StartElement) saxer.pop()).getTag();
						// readText also consumes the field's end tag; fields other than Type and
						// Text are read and dropped.
						String value = readText(saxer);
						if ("Type".equals(field)) {
							message.setType(value);
						} else if ("Text".equals(field)) {
							message.setMessage(value);
						}
					}
					saxer.pop(); // </Message>
					messages.addMessage(message);
				}
				saxer.pop(); // </Messages>
			} else {
				skipRest(saxer);
			}
		}
		// Any status other than FAILURE, including none, counts as success; whether there are
		// messages decides which success call is made.
		if ("FAILURE".equals(status)) {
			request.fireRequestFailed(messages);
		} else if (messages.getMessageCount() > 0) {
			request.fireRequestSucceeded(messages);
		} else {
			request.fireRequestSucceeded();
		}
	}

	private static void handleError(Long id, Saxer saxer) {
		// The request leaves the pending map but its own listeners are not told; the failure goes
		// to the error placeholder instead.
		if (id != null) {
			PENDING.remove(id);
		}
		String text = null;
		while (saxer.peek() instanceof StartElement) {
			String tag = ((StartElement) saxer.pop()).getTag();
			if ("Message".equals(tag)) {
				text = readText(saxer);
			} else {
				skipRest(saxer);
			}
		}
		// Text is null when the ERROR has no Message child.
		logger.error("Server error for request " + id + ": " + text);
		Request placeHolder = errorPlaceHolder;
		if (placeHolder == null) {
			logger.error("No error placeholder request to report the error to");
			return;
		}
		// Reported with type E; the text may be null.
		placeHolder.fireRequestFailed(ServiceResponseMessageList.single("E", text));
	}

	private static void handleWithDefaultHandler(InputRecord record, String tag, Long id) {
		// Get, not remove: the request stays pending after the handler runs, until
		// requestFulfilled or the failure below removes it.
		Request request = id == null ? null : PENDING.get(id);
		if (request == null) {
			logger.warn("No pending request " + id + " for response " + tag + ": " + record);
			return;
		}
		String handlerName = request.getDescriptor().getDefaultHandler();
		// Set before the handler is built, so both its constructor and evaluate can call
		// getCurrentRequest().
		CURRENT_REQUEST.set(request);
		try {
			// A new handler is made for each answer. A missing class, a missing constructor or a
			// class that is not an XHandler ends up in the catch.
			XHandler handler = (XHandler) Class.forName(handlerName).getDeclaredConstructor().newInstance();
			// The handler gets its own saxer, positioned just before the object's start tag.
			handler.evaluate(buildSaxer(record));
		} catch (Exception e) {
			logger.error("Handler " + handlerName + " failed on " + tag + " for " + request, e);
			// Fails the request only if it is still pending, so a request the handler already
			// fulfilled is not failed as well.
			if (PENDING.remove(id) != null) {
				// Falls back to toString when the exception has no message, e.g. a bare
				// NullPointerException.
				String text = e.getMessage() != null ? e.getMessage() : e.toString();
				request.fireRequestFailed(ServiceResponseMessageList.single("E", text));
			}
		} finally {
			// Cleared even on failure, so the thread does not carry this request into the next
			// answer.
			CURRENT_REQUEST.remove();
		}
	}

	/**
	 * Ends a pending request successfully.
	 */
	public static void requestFulfilled(Long id) {
		requestFulfilled(id, null);
	}

	/**
	 * Ends a pending request successfully: its data model wrapper gets the model (on the event
	 * thread), then its listeners hear requestSucceeded().
	 */
	public static void requestFulfilled(Long id, final CmsDataModel model) {
		// Removing first makes a second call with the same ID a logged no-op.
		Request request = PENDING.remove(id);
		if (request == null) {
			logger.warn("requestFulfilled for unknown request " + id);
			return;
		}
		final CmsDataModelWrapper wrapper = request.getDataModelWrapper();
		// With no wrapper or no model, only the listeners are told.
		if (wrapper != null && model != null) {
			Runnable update = new Runnable() {
				public void run() {
					wrapper.setDataModel(model);
					wrapper.dataModelUpdated();
				}
			};
			// On the event thread, the model is set before the listeners hear of success.
			// Otherwise the update is queued, and the listeners may run first.
			if (SwingUtilities.isEventDispatchThread()) {
				update.run();
			} else {
				SwingUtilities.invokeLater(update);
			}
		}
		request.fireRequestSucceeded();
	}

	/**
	 * Reads {@code <ID>n</ID>} when it comes next.
	 */
	private static Long readID(Saxer saxer) {
		Object next = saxer.peek();
		if (!(next instanceof StartElement) || !"ID".equals(((StartElement) next).getTag())) {
			return null;
		}
		saxer.pop();
		String text = readText(saxer);
		// Trimmed, so " 42 " gives 42.
		return text == null ? null : Long.valueOf(text.trim());
	}

	/**
	 * Reads the text of the element just opened and its end tag.
	 */
	private static String readText(Saxer saxer) {
		String text = null;
		if (saxer.peek() instanceof CharactersElement) {
			// Only the first characters event is taken; skipRest drops any further ones.
			text = new String(((CharactersElement) saxer.pop()).getData());
		}
		skipRest(saxer);
		return text;
	}

	/**
	 * Skips everything up to and including the end tag of the element just opened.
	 */
	private static void skipRest(Saxer saxer) {
		// Depth counts children opened since the current element; the end tag met at depth 0
		// closes that element. E.g. after <A>, the events <B> x </B> </A> pass </B> at depth 1 and
		// stop at </A>. The loop also stops when pop returns null at the end of the input.
		int depth = 0;
		Object event;
		while ((event = saxer.pop()) != null) {
			if (event instanceof StartElement) {
				depth++;
			} else if (event instanceof EndElement) {
				if (depth == 0) {
					return;
				}
				depth--;
			}
		}
	}
}
