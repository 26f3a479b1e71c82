package com.cms.common.ui;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Looks up icons on the class path, by path or by a logical name. Icons are cached.
 */
public class ImageManager {

	private static final Logger logger = LogManager.getLogger(ImageManager.class);

	private static final String IMAGE_DIR = "/com/cms/common/ui/images/";

	private static final Map<String, String> NAMED_IMAGES = new HashMap<String, String>();

	static {
		NAMED_IMAGES.put("CONNECTION", IMAGE_DIR + "connection.png");
		NAMED_IMAGES.put("CONNECTION_PROGRESS", IMAGE_DIR + "connection_progress.png");
		NAMED_IMAGES.put("CONNECTION_OK", IMAGE_DIR + "connection_ok.png");
		NAMED_IMAGES.put("CONNECTION_WARNING", IMAGE_DIR + "connection_warning.png");
		NAMED_IMAGES.put("CONNECTION_ERROR", IMAGE_DIR + "connection_error.png");
	}

	/**
	 * Keyed by path. A missing image is cached as an empty icon, so each path is looked up and
	 * warned about only once.
	 */
	private static final Map<String, Icon> cache = new HashMap<String, Icon>();

	private ImageManager() {
	}

	/**
	 * @param path an absolute class-path path such as "/m5images/transparent.gif"
	 * @return the icon, or an empty icon when there is no image at that path
	 */
	public static synchronized Icon getIcon(String path) {
		Icon icon = cache.get(path);
		if (icon == null) {
			// A null path is not looked up. It is cached under the null key like any other path.
			URL url = path == null ? null : ImageManager.class.getResource(path);
			if (url == null) {
				logger.warn("No image found at " + path);
				icon = new ImageIcon();
			} else {
				icon = new ImageIcon(url);
			}
			cache.put(path, icon);
		}
		return icon;
	}

	/**
	 * @param name a logical image name, e.g. "CONNECTION_OK"
	 * @return the icon, or an empty icon for an unknown name
	 */
	public static Icon getImageByName(String name) {
		String path = NAMED_IMAGES.get(name);
		// Unknown names are not cached, so each call logs again and returns a new empty icon.
		if (path == null) {
			logger.warn("No image named " + name);
			return new ImageIcon();
		}
		return getIcon(path);
	}
}
