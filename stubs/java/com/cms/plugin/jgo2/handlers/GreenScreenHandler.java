/*
 * Stand-in for the green-screen (terminal emulator) plug-in of another product: the screen handler.
 * Only what the client calls, and what that needs.
 */
package com.cms.plugin.jgo2.handlers;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import com.cms.common.data.CmsDataModel;
import com.cms.plugin.data.newreq.RequestResponseDispatcher;
import com.cms.plugin.handlers.NewCmsClientHandler;
import com.cms.plugin.jgo2.ScreenManager;
import com.cms.plugin.jgo2.model.GenericScreenData;
import com.cms.xml.saxstreamer.CharactersElement;
import com.cms.xml.saxstreamer.Saxer;
import com.cms.xml.saxstreamer.StartElement;

/**
 * Reads a CMS_ServerMsgScreen ({@code <ID/>} then one {@code <Line>} per screen line), fulfils the
 * request with a GenericScreenData and shows the screen in the green-screen views.
 */
public class GreenScreenHandler extends NewCmsClientHandler {

	public Object evaluate(Saxer saxer) {
		saxer.pop(); // CMS_ServerMsgScreen
		final Long id = getID(saxer);
		List<String> lines = new ArrayList<String>();
		while (saxer.peek() instanceof StartElement) {
			saxer.pop(); // Line
			String line = "";
			if (saxer.peek() instanceof CharactersElement) {
				line = new String(((CharactersElement) saxer.pop()).getData());
			}
			saxer.pop(); // end Line
			lines.add(line);
		}
		saxer.pop(); // end CMS_ServerMsgScreen

		CmsDataModel model = findModelForData();
		final GenericScreenData screen = model instanceof GenericScreenData ? (GenericScreenData) model
				: new GenericScreenData();
		screen.setLines(lines);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				RequestResponseDispatcher.requestFulfilled(id, screen);
				screen.dataReady();
			}
		});
		ScreenManager.screenReceived(screen);
		return null;
	}
}
