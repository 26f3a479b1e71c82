package com.cms.common.util;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Loads images that lie in the package of an anchor class.
 */
public class PackageImageLoader {
	private static Logger logger = LogManager.getLogger(PackageImageLoader.class);

	private PackageImageLoader() {
	}

	/**
	 * @param anchor a class of the package that holds the image
	 * @param name the file name, relative to that package
	 * @return the image, or null when it is missing or unreadable
	 */
	public static Image getImage(Class anchor, String name) {
		// Resolved relative to the anchor's package unless the name starts with '/'.
		URL url = anchor.getResource(name);
		if (url == null) {
			logger.warn("Image not found: " + name + " beside " + anchor.getName());
			return null;
		}
		try {
			// ImageIO.read also returns null when no installed reader handles the format.
			return ImageIO.read(url);
		} catch (IOException e) {
			logger.warn("Image not readable: " + url, e);
			return null;
		}
	}
}
