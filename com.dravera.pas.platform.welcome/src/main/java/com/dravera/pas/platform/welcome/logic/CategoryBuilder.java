/*
 * Reads optional tutorial video names from a properties file in the installation's videos folder
 * and builds five fixed categories of image items for the welcome view. The constructor resolves
 * the folder, creates it and an empty videoList.properties when absent, and loads the keys; an I/O
 * failure is logged and sets noVids. getCategories is called after construction and builds each
 * category from a preview image, a new hover image and an item list made by one create*Items
 * method. Each of those methods attaches a video path to an item only when its key holds a
 * non-empty value.
 */
package com.dravera.pas.platform.welcome.logic;

import com.dravera.imageflow.Category;
import com.dravera.imageflow.ImageFlowItem;
import com.dravera.pas.platform.core.utils.ExceptionLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Builds the {@link Category} list shown on the Welcome view.
 *
 */
public class CategoryBuilder {
	
	/**
	 * Keys looked up in videoList.properties, each mapping to a video file name inside the videos
	 * folder; MULTI_VID is read by both the Code and Previews categories.
	 */
	private static final String MULTI_VID = "MULTI_VID";
	private static final String IEC1131_VID = "1131_VID";
	private static final String DEVICE_VID = "DEVICE_VID";
	private static final String DIAGNOSTICS_VID = "DIAGNOSTICS_VID";
	private static final String MAPPING_VID = "MAPPING_VID";
	private static final String NETWORK_VID = "NETWORK_VID";
	private static final String ONLINE_VID = "ONLINE_VID";
	private static final String DEPLOY_VID = "DEPLOY_VID";

	/**
	 * Loaded once in the constructor; empty when the list file was just created.
	 */
	private Properties videoProperties;
	/**
	 * Absolute path of the videos folder with no trailing slash; item builders join a video name
	 * to it with a slash.
	 */
	private String videoFolder;
	/**
	 * Set when creating or reading the list file fails; the Code, Configure, Connect and Debug
	 * builders then attach no videos.
	 */
	private boolean noVids = false;
	
	/**
	 * Loads the video list from the 'videos' folder of the installation,
	 * creating the folder and an empty list file if missing.
	 */
	public CategoryBuilder() {
		// The folder name is appended directly to the URL text, so an install location of
		// file:/home/u/pas/ becomes file:/home/u/pas/videos.
		videoFolder = Platform.getInstallLocation().getURL().toString() + "videos";
		if(videoFolder.startsWith("file:/")) {
			// Drops the "file:" scheme, turning "file:/home/u/pas/videos" into the absolute
			// "/home/u/pas/videos" so File can use it as a plain path.
			videoFolder = videoFolder.substring(videoFolder.indexOf("/"));
		}
		videoProperties = new Properties();
		
		try {
			File folder = new File(videoFolder);
			// mkdirs also creates missing parent folders; its result is not checked, and if it
			// fails, createNewFile below throws an IOException that the handlers catch.
			if(!folder.exists()) {
				folder.mkdirs();
			}
			File f = new File(videoFolder + "/videoList.properties");
			if(!f.exists()) {
				// An empty file loads as an empty Properties, so a fresh install shows every item
				// without a video.
				f.createNewFile();
			}
			// try-with-resources closes the reader even when load throws; the file is read as
			// key=value lines.
			try (FileReader reader = new FileReader(f)) {
				videoProperties.load(reader);
			}
		} catch (FileNotFoundException e) {
			// FileNotFoundException is a subclass of IOException and is caught first; both
			// handlers log, print the trace and set noVids, leaving videoProperties non-null.
			ExceptionLogger.logException(e);
			e.printStackTrace();
			noVids = true;
		} catch (IOException e) {
			ExceptionLogger.logException(e);
			e.printStackTrace();
			noVids = true;
		}
	}
	
	/**
	 * Create default categories. The images a.t.m. are hardcoded.
	 * @return category list.
	 */
	public ArrayList<Category> getCategories() {
		//dummy items for categories (items not being shown. Only for category preview)
		ImageFlowItem cat1 = new ImageFlowItem("images/categories/code.png", "Code",			false);
		ImageFlowItem cat2 = new ImageFlowItem("images/categories/configure.png", "Configure",false);
		ImageFlowItem cat3 = new ImageFlowItem("images/categories/connect.png", "Connect",	false);
		ImageFlowItem cat4 = new ImageFlowItem("images/categories/debug.png", "Debug",		false);
		ImageFlowItem cat5 = new ImageFlowItem("images/categories/previews.png", "Previews",	false);

		//create "highlight" images for categories on mouse hover
		Image codeHover = AbstractUIPlugin.imageDescriptorFromPlugin("com.dravera.pas.platform.welcome", "images/categories/code_hover.png").createImage();
		Image confHover = AbstractUIPlugin.imageDescriptorFromPlugin("com.dravera.pas.platform.welcome", "images/categories/configure_hover.png").createImage();
		Image connHover = AbstractUIPlugin.imageDescriptorFromPlugin("com.dravera.pas.platform.welcome", "images/categories/connect_hover.png").createImage();
		Image debugHover = AbstractUIPlugin.imageDescriptorFromPlugin("com.dravera.pas.platform.welcome", "images/categories/debug_hover.png").createImage();
		Image preHover = AbstractUIPlugin.imageDescriptorFromPlugin("com.dravera.pas.platform.welcome", "images/categories/previews_hover.png").createImage();

		//create categories
		Category code = new Category(cat1.getSWTImage(), codeHover , "Code", createCodeItems());
		// Each Category pairs a dummy item's SWT image with its hover image, a caption and its
		// item list; every call builds new items and new hover images.
		Category configure = new Category(cat2.getSWTImage(), confHover , "Configure", createConfigureItems());
		Category connect = new Category(cat3.getSWTImage(), connHover , "Connect", createConnectItems());
		Category debug = new Category(cat4.getSWTImage(), debugHover , "Debug", createDebugItems());
		Category previews = new Category(cat5.getSWTImage(), preHover , "Previews", createPreviewItems());

		// Categories are added in a fixed order: Code, Configure, Connect, Debug, Previews.
		ArrayList<Category> categories = new ArrayList<Category>(); 
		
		categories.add(code);
		categories.add(configure);
		categories.add(connect);
		categories.add(debug);
		categories.add(previews);
		
		return categories;
	}

	/**
	 * Builds the Debug category: Diagnostics first, then Online Functionality.
	 */
	private ArrayList<ImageFlowItem> createDebugItems() {
		ArrayList<ImageFlowItem> debugItems = new ArrayList<ImageFlowItem>();
		ImageFlowItem diagnostics = new ImageFlowItem("images/tutorials/diagnostics.png", "Diagnostics", true);
		ImageFlowItem online = new ImageFlowItem("images/tutorials/online.png", "Online Functionality", true);

		
		if(!noVids) {
			// A missing key returns null and an empty value has length 0; both leave the item
			// without a video. Example: DIAGNOSTICS_VID=diag.mp4 with folder /opt/pas/videos gives
			// /opt/pas/videos/diag.mp4.
			if (videoProperties != null && videoProperties.getProperty(DIAGNOSTICS_VID) != null &&
					videoProperties.getProperty(DIAGNOSTICS_VID).length() > 0) {
				// The video value is a file name relative to the videos folder, joined with a
				// slash.
				diagnostics.setVideo(videoFolder + "/" + videoProperties.getProperty(DIAGNOSTICS_VID));
			}
			if (videoProperties != null && videoProperties.getProperty(ONLINE_VID) != null &&
					videoProperties.getProperty(ONLINE_VID).length() > 0) {
				online.setVideo(videoFolder + "/" + videoProperties.getProperty(ONLINE_VID));
			}
		}
		
		debugItems.add(diagnostics);
		debugItems.add(online);

		return debugItems;
	}
	
	/**
	 * Builds the Code category; the editor item is listed before the multi item even though the
	 * multi video is looked up first.
	 */
	private ArrayList<ImageFlowItem> createCodeItems() {
		ArrayList<ImageFlowItem> codeItems = new ArrayList<ImageFlowItem>();
		ImageFlowItem iec1131 = new ImageFlowItem("images/tutorials/editors.png", "IEC61131 Editor", true);
		ImageFlowItem multi = new ImageFlowItem("images/tutorials/pasmulti_play.png", "PAS Multi", true);

		if(!noVids) {
			if (videoProperties != null && videoProperties.getProperty(MULTI_VID) != null &&
					videoProperties.getProperty(MULTI_VID).length() > 0) {
				multi.setVideo(videoFolder + "/" + videoProperties.getProperty(MULTI_VID));
			}
			
			if (videoProperties != null && videoProperties.getProperty(IEC1131_VID) != null &&
					videoProperties.getProperty(IEC1131_VID).length() > 0) {
				iec1131.setVideo(videoFolder + "/" + videoProperties.getProperty(IEC1131_VID));
			}
		}
		
		codeItems.add(iec1131);
		codeItems.add(multi);

		return codeItems;
	}

	/**
	 * Builds the Configure category: device item first, then network item, each with its own video
	 * key.
	 */
	private ArrayList<ImageFlowItem> createConfigureItems() {
		ArrayList<ImageFlowItem> configureItems = new ArrayList<ImageFlowItem>();
		ImageFlowItem device = new ImageFlowItem("images/tutorials/device.png", "Device Configurator", true);
		ImageFlowItem network = new ImageFlowItem("images/tutorials/network.png", "Network Configurator", true);
		
		if(!noVids) {
			if (videoProperties != null && videoProperties.getProperty(DEVICE_VID) != null &&
					videoProperties.getProperty(DEVICE_VID).length() > 0) {
				device.setVideo(videoFolder + "/" + videoProperties.getProperty(DEVICE_VID));
			}
			if (videoProperties != null && videoProperties.getProperty(NETWORK_VID) != null &&
					videoProperties.getProperty(NETWORK_VID).length() > 0) {
				network.setVideo(videoFolder + "/" + videoProperties.getProperty(NETWORK_VID));
			}
		}

		configureItems.add(device);
		configureItems.add(network);

		return configureItems;
	}

	private ArrayList<ImageFlowItem> createConnectItems() {
		ArrayList<ImageFlowItem> connectItems = new ArrayList<ImageFlowItem>();
		// Deployment reuses the network tutorial image and reads DEPLOY_VID for its video.
		ImageFlowItem deployment = new ImageFlowItem("images/tutorials/network.png", "Deployment", true);
		ImageFlowItem mapping = new ImageFlowItem("images/tutorials/mapping.png", "I/O Mapping", true);
		if(!noVids) {
			if (videoProperties != null && videoProperties.getProperty(DEPLOY_VID) != null &&
					videoProperties.getProperty(DEPLOY_VID).length() > 0) {
				deployment.setVideo(videoFolder + "/" + videoProperties.getProperty(DEPLOY_VID));
			}
			if (videoProperties != null && videoProperties.getProperty(MAPPING_VID) != null &&
					videoProperties.getProperty(MAPPING_VID).length() > 0) {
				mapping.setVideo(videoFolder + "/" + videoProperties.getProperty(MAPPING_VID));
			}
		}

		connectItems.add(deployment);
		connectItems.add(mapping);

		return connectItems;
	}

	/**
	 * Previews holds one item, Components, which uses the multi tutorial image and the same
	 * MULTI_VID video as the Code category.
	 */
	private ArrayList<ImageFlowItem> createPreviewItems() {
		ArrayList<ImageFlowItem> previewItems = new ArrayList<ImageFlowItem>();
		ImageFlowItem multi = new ImageFlowItem("images/tutorials/pasmulti_play.png", "Components", true);
		if (videoProperties != null && videoProperties.getProperty(MULTI_VID) != null &&
				videoProperties.getProperty(MULTI_VID).length() > 0) {
			multi.setVideo(videoFolder + "/" + videoProperties.getProperty(MULTI_VID));
		}
		previewItems.add(multi);
		return previewItems;
	}
}
