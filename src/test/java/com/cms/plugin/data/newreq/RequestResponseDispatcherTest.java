/*
 * Tests the request dispatcher against a fake connection registered as the KEY_CONNECTION_MANAGER
 * resource. Dispatched requests become XML with a generated ID and are sent with their service
 * type. Answers, framed into InputRecords, are routed back by ID to the handler named in the
 * request's descriptor, or take the service-response, error or custom-dispatcher paths. Recorder
 * captures which listener callback each request receives. Because the dispatcher is used only
 * through static methods, a new fake connection is registered before every test.
 */
package com.cms.plugin.data.newreq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.cms.common.ClientResourceManager;
import com.cms.common.connection.IRequestDispatcher;
import com.cms.common.data.CmsDataModel;
import com.cms.common.data.CmsDataModelWrapper;
import com.cms.common.data.CmsTreeDataModel;
import com.cms.common.data.CodeValue;
import com.cms.common.data.GetXml;
import com.cms.common.record.InputRecord;
import com.cms.common.record.OutputRecord;
import com.cms.common.ser.obj.CRMPreferencesRequest;
import com.cms.plugin.data.SimpleElement;
import com.cms.plugin.handlers.NewCmsClientHandler;
import com.cms.plugin.requests.WriteableRequest;
import com.cms.xml.saxstreamer.CharactersElement;
import com.cms.xml.saxstreamer.Saxer;

class RequestResponseDispatcherTest {

	/** Records what is sent; fails when told to. */
	static class FakeConnection implements IRequestDispatcher {
		/**
		 * Each sent XML string and its socket type, in sending order; the tests read them by
		 * index.
		 */
		final List<String> sent = new ArrayList<String>();
		final List<Integer> types = new ArrayList<Integer>();
		/**
		 * When set, sendRequest throws as a closed socket would, before anything is recorded.
		 */
		boolean fail;

		public void sendRequest(GetXml request, int socketType) throws IOException {
			if (fail) {
				throw new IOException("socket closed");
			}
			sent.add(request.getXml());
			types.add(socketType);
		}
	}

	/** Records the listener calls. */
	static class Recorder implements NewResponseListener {
		/**
		 * Message lists are stored in their string form; the tests expect several messages joined
		 * by newlines.
		 */
		final List<String> calls = new ArrayList<String>();

		public void requestFailed(ServiceResponseMessageList m) {
			calls.add("failed:" + m);
		}

		public void requestFailed(ServiceResponseMessageList m, Object data) {
			calls.add("failed2:" + m);
		}

		public void requestSucceeded() {
			calls.add("succeeded");
		}

		public void requestSucceeded(ServiceResponseMessageList m) {
			calls.add("succeeded:" + m);
		}
	}

	/** Reads {@code <Answer><ID/><Code>c</Code></Answer>} into a tree model. */
	public static class TreeHandler extends NewCmsClientHandler {
		/**
		 * Each pop consumes one parser event. The first drops the Answer start, getID reads the ID
		 * element, the second drops the Code start, and the third yields the code text.
		 * requestFulfilled with that ID hands the filled model back to the matching request.
		 */
		public Object evaluate(Saxer saxer) {
			saxer.pop();
			Long id = getID(saxer);
			// The descriptor in the test that uses this handler names CmsTreeDataModel, so the
			// cast holds there.
			CmsTreeDataModel model = (CmsTreeDataModel) findModelForData();
			saxer.pop();
			model.addEntry(new CodeValue(new String(((CharactersElement) saxer.pop()).getData()), "x"));
			RequestResponseDispatcher.requestFulfilled(id, model);
			return null;
		}
	}

	public static class FailingHandler extends NewCmsClientHandler {
		public Object evaluate(Saxer saxer) {
			saxer.pop();
			// Carrying the request's ID lets the dispatcher fail that request with the message
			// "bad data", which failuresReachTheListeners checks.
			throw new ConfigurationHandlerException(getID(saxer), "bad data");
		}
	}

	private FakeConnection connection;

	@BeforeEach
	void install() {
		connection = new FakeConnection();
		// A fresh fake for each test, so sends and the fail flag from earlier tests do not carry
		// over.
		ClientResourceManager.setResource("KEY_CONNECTION_MANAGER", connection);
	}

	/**
	 * handler may be null, and type is the socket type that reaches sendRequest.
	 */
	private static RequestResponseDescriptor descriptor(String name, String handler, int type) {
		RequestResponseDescriptor d = new RequestResponseDescriptor();
		d.setRequestName(name);
		d.setDefaultHandler(handler);
		d.setServiceType(type);
		return d;
	}

	/**
	 * Wraps the object in plg:response, frames it and feeds it back byte by byte into a complete
	 * InputRecord. A well-formed frame cannot fail, so any exception is rethrown unchecked.
	 */
	private static void answer(String object) {
		byte[] bytes = new OutputRecord().append("<plg:response>" + object + "</plg:response>").getBytes();
		InputRecord record = new InputRecord();
		try {
			for (byte b : bytes) {
				record.append(b);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		RequestResponseDispatcher.routeResponse(record);
	}

	/**
	 * The listener is added before dispatch so that a send failure, reported during
	 * dispatchRequest itself, is recorded.
	 */
	private static Recorder dispatch(Request r) {
		Recorder recorder = new Recorder();
		r.addNewResponseListener(recorder);
		RequestResponseDispatcher.dispatchRequest(r);
		return recorder;
	}

	@Test
	void requestXmlCarriesIdOptionsAndPayload() {
		Request login = new Request(descriptor("CMS_ClientLogon", null, 0));
		// Option values are XML-escaped (<, &, " and ' become entities), and a null value gives an
		// empty element.
		login.addOption(new SimpleElement("UserName", "a<b"));
		login.addOption(new SimpleElement("Password", "x&\"y'"));
		login.addOption(new SimpleElement("Plant", null));
		RequestResponseDispatcher.dispatchRequest(login);
		// The ID is the first child, followed by the options in the order they were added.
		assertEquals("<CMS_ClientLogon><ID>" + login.getId() + "</ID><UserName>a&lt;b</UserName>"
				+ "<Password>x&amp;&quot;y&apos;</Password><Plant></Plant></CMS_ClientLogon>", connection.sent.get(0));
		assertEquals(0, connection.types.get(0));

		CRMPreferencesRequest crm = new CRMPreferencesRequest();
		crm.setCrmMode(false);
		// The serialized object is nested in an element named after its class's full name, which
		// is also the request name.
		Request simple = new SimpleRequest(descriptor(CRMPreferencesRequest.class.getName(), null, 4), null,
				new WriteableRequest(crm));
		RequestResponseDispatcher.dispatchRequest(simple);
		// Each new request gets a larger ID than the one before.
		assertTrue(simple.getId() > login.getId());
		String name = CRMPreferencesRequest.class.getName();
		assertEquals("<" + name + "><ID>" + simple.getId() + "</ID><CRMPreferencesRequest><crmMode>false</crmMode>"
				+ "</CRMPreferencesRequest></" + name + ">", connection.sent.get(1));
		assertEquals(4, connection.types.get(1));
	}

	@Test
	void pendingRequestIsFulfilledThroughItsHandler() throws Exception {
		RequestResponseDescriptor d = descriptor("Get", TreeHandler.class.getName(), 1);
		// The handler gets a model of this class to fill.
		d.setCmsDataModelClassName(CmsTreeDataModel.class.getName());
		final List<CmsDataModel> models = new ArrayList<CmsDataModel>();
		final List<Boolean> onEdt = new ArrayList<Boolean>();
		// Records each model it receives and whether each callback ran on the event dispatch
		// thread.
		CmsDataModelWrapper wrapper = new CmsDataModelWrapper() {
			public void setDataModel(CmsDataModel m) {
				models.add(m);
				onEdt.add(SwingUtilities.isEventDispatchThread());
			}

			public void dataModelUpdated() {
				onEdt.add(SwingUtilities.isEventDispatchThread());
			}
		};
		Request r = new Request(d, wrapper);
		Recorder recorder = dispatch(r);

		answer("<Answer><ID>" + r.getId() + "</ID><Code>PROD</Code></Answer>");
		// The wrapper is updated through the event queue. An empty invokeAndWait returns only
		// after the earlier queued updates have run, so the checks below see them.
		SwingUtilities.invokeAndWait(() -> { });

		assertEquals(List.of("succeeded"), recorder.calls);
		assertEquals(1, models.size());
		assertEquals("PROD", ((CmsTreeDataModel) models.get(0)).getEntries().get(0).getCode());
		// setDataModel and dataModelUpdated each ran once, both on the event dispatch thread.
		assertEquals(List.of(true, true), onEdt);
	}

	@Test
	void failuresReachTheListeners() {
		Request failing = new Request(descriptor("Get", FailingHandler.class.getName(), 1));
		Recorder handlerFails = dispatch(failing);
		answer("<Answer><ID>" + failing.getId() + "</ID></Answer>");
		// The handler's exception reaches the listener as requestFailed with the exception's
		// message.
		assertEquals(List.of("failed:bad data"), handlerFails.calls);

		// With the connection failing, the IOException's message reaches the listener during
		// dispatchRequest, with no answer needed.
		connection.fail = true;
		Request unsent = new Request(descriptor("Get", FailingHandler.class.getName(), 1));
		Recorder sendFails = dispatch(unsent);
		assertEquals(List.of("failed:socket closed"), sendFails.calls);
	}

	@Test
	void serviceResponsesEndThePendingRequest() {
		String unexpected = UnexpectedServiceResponseHandler.class.getName();
		Request refused = new Request(descriptor("CMS_ClientLogon", "x.Unused", 0));
		Recorder refusedCalls = dispatch(refused);
		answer("<CMS_ServiceResponse><ID>" + refused.getId() + "</ID><Status>FAILURE</Status><Messages>"
				+ "<Message><Type>E</Type><Text>Password is expired</Text></Message>"
				+ "<Message><Type>W</Type><Text>second</Text></Message></Messages></CMS_ServiceResponse>");
		// A FAILURE status calls requestFailed with the text of every message, whatever its Type,
		// joined by a newline.
		assertEquals(List.of("failed:Password is expired\nsecond"), refusedCalls.calls);

		Request warned = new Request(descriptor("SendMessageToUser", unexpected, 5));
		Recorder warnedCalls = dispatch(warned);
		answer("<CMS_ServiceResponse><ID>" + warned.getId() + "</ID><Status>SUCCESS</Status><Messages>"
				+ "<Message><Type>I</Type><Text>sent</Text></Message></Messages></CMS_ServiceResponse>");
		// SUCCESS with messages calls requestSucceeded with the list.
		assertEquals(List.of("succeeded:sent"), warnedCalls.calls);

		Request plain = new Request(descriptor("Service_ChangePassword", unexpected, 0));
		Recorder plainCalls = dispatch(plain);
		answer("<CMS_ServiceResponse><ID>" + plain.getId() + "</ID><Status>SUCCESS</Status><Messages/></CMS_ServiceResponse>");
		// SUCCESS with an empty Messages element calls the no-argument requestSucceeded.
		assertEquals(List.of("succeeded"), plainCalls.calls);

		// nobody waits for this one: only logged
		answer("<CMS_ServiceResponse><ID>" + plain.getId() + "</ID><Status>SUCCESS</Status></CMS_ServiceResponse>");
		// The repeated ID finds no pending request, so the listener is not called a second time.
		assertEquals(List.of("succeeded"), plainCalls.calls);
	}

	@Test
	void errorFailsThePlaceholderAndDropsTheRequest() {
		Request placeHolder = new Request(descriptor("ErrorHandler", null, 1));
		Recorder placeHolderCalls = new Recorder();
		placeHolder.addNewResponseListener(placeHolderCalls);
		// The placeholder is registered for errors without being sent, as the empty send list
		// confirms.
		RequestResponseDispatcher.dispatchErrorPlaceHolderRequest(placeHolder);
		assertTrue(connection.sent.isEmpty());

		Request unknown = new Request(descriptor("Nonsense", FailingHandler.class.getName(), 1));
		Recorder unknownCalls = dispatch(unknown);
		// The ERROR answer carries the unknown request's ID, yet its message goes to the
		// placeholder's listener. The request with that ID gets no callback at all.
		answer("<ERROR><ID>" + unknown.getId() + "</ID><Message>Unknown request Nonsense</Message></ERROR>");

		assertEquals(List.of("failed:Unknown request Nonsense"), placeHolderCalls.calls);
		assertTrue(unknownCalls.calls.isEmpty());
	}

	@Test
	void customDispatcherClaimsItsTag() {
		final List<String> seen = new ArrayList<String>();
		// The custom dispatcher claims any response whose top-level tag it reports as contained.
		RequestResponseDispatcher.registerCustomDispatcher(new CustomDispatcherImpl() {
			public boolean containsTag(String tag) {
				return "Pushed".equals(tag);
			}

			public void handleResponse(InputRecord record, String tag) {
				// The first event from buildSaxer is the Pushed start element, whose string form
				// is <Pushed>, so the plg:response wrapper has already been consumed.
				Saxer saxer = RequestResponseDispatcher.buildSaxer(record);
				seen.add(tag + ":" + saxer.peek());
			}
		});
		answer("<Pushed><ID>0</ID><FromUser>a</FromUser></Pushed>");
		assertEquals(List.of("Pushed:<Pushed>"), seen);
		// A response handled by a custom dispatcher leaves no current request set.
		assertNull(RequestResponseDispatcher.getCurrentRequest());
	}
}
