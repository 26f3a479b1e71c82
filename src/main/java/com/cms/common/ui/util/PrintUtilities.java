/*
 * Prints one component on a single page. printComponent makes a PrinterJob, hands it a new
 * PrintUtilities that wraps the component, and starts the job; a PrinterException is logged as a
 * warning and is not rethrown. The job then calls print, which places the component at the page's
 * printable origin and shrinks it to fit.
 */
package com.cms.common.ui.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.RepaintManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Prints a component, scaled to fit the page.
 */
public class PrintUtilities implements Printable {

	private static final Logger logger = LogManager.getLogger(PrintUtilities.class);

	private final Component component;

	private PrintUtilities(Component component) {
		this.component = component;
	}

	/**
	 * Prints the component on the default printer (callers pass mode 0). When no printer can be
	 * reached the failure is logged.
	 */
	public static void printComponent(Component c, int mode) {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName("CMS Screen");
		job.setPrintable(new PrintUtilities(c));
		try {
			job.print();
		} catch (PrinterException e) {
			logger.warn("The screen was not printed: " + e.getMessage(), e);
		}
	}

	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		// Only page index 0 exists; with a null component no page exists at all, so nothing is
		// printed.
		if (pageIndex > 0 || component == null) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		// Math.max(1, ...) keeps a zero-sized component from dividing by zero. For example, a
		// 1000x500 component on a 500x700 printable area gives min(0.5, 1.4) = 0.5, while a
		// 200x100 component gives min(2.5, 7.0) = 2.5, capped at 1.0, so it is never enlarged.
		double width = Math.max(1, component.getWidth());
		double height = Math.max(1, component.getHeight());
		double scale = Math.min(1.0, Math.min(pageFormat.getImageableWidth() / width,
				pageFormat.getImageableHeight() / height));
		g2.scale(scale, scale);
		RepaintManager manager = RepaintManager.currentManager(component);
		boolean buffered = manager.isDoubleBufferingEnabled();
		// With double buffering off, printAll draws straight into the printer graphics. The
		// finally block restores the earlier setting even if printing throws.
		manager.setDoubleBufferingEnabled(false);
		try {
			component.printAll(g2);
		} finally {
			manager.setDoubleBufferingEnabled(buffered);
		}
		return PAGE_EXISTS;
	}
}
