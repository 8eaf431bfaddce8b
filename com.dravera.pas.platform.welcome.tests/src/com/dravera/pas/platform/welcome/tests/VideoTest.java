/*
 * Checks how tiles get their video paths from videoList.properties in the installation's videos
 * folder, and that a double click on the centre tile opens one window showing that video's path.
 * Tests write or delete that file on disk directly, so they share state through it. The first test
 * hides the view and shows it again so the view starts with no folder present.
 */
package com.dravera.pas.platform.welcome.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.dravera.imageflow.Category;
import com.dravera.imageflow.ImageFlowItem;
import com.dravera.imageflow.SWTImageFlow;
import com.dravera.pas.platform.welcome.logic.CategoryBuilder;
import com.dravera.pas.platform.welcome.views.PASWelcomeView;

public class VideoTest {

	/**
	 * The folder lies under the file part of the installation URL; the tests create it, write into
	 * it and delete it.
	 */
	private static final File FOLDER = new File(Platform.getInstallLocation().getURL().getFile(), "videos");
	private static final File LIST = new File(FOLDER, "videoList.properties");

	private static Map<String, String> videos(List<Category> categories) {
		Map<String, String> videos = new HashMap<>();
		for (Category category : categories) {
			for (ImageFlowItem item : category.getItems()) {
				// Keyed by label, so a repeated label would overwrite an earlier tile's video.
				videos.put(item.getLabel(), item.getVideo());
			}
		}
		return videos;
	}

	private static String video(String name) {
		return FOLDER.getPath() + "/" + name;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void firstStartCreatesAnEmptyList() throws Exception {
		// Hiding the view first makes showView run the view's start-up again; the list is deleted
		// before the folder because File.delete does not remove a non-empty directory.
		Ui.page().hideView(Ui.openWelcome());
		LIST.delete();
		FOLDER.delete();
		PASWelcomeView view = (PASWelcomeView) Ui.page().showView(PASWelcomeView.VIEW_ID);
		assertTrue(LIST.isFile());
		assertEquals(0, LIST.length());
		SWTImageFlow flow = (SWTImageFlow) Ui.field(view, "imageFlow");
		Map<String, String> videos = videos((List<Category>) Ui.field(flow, "categories"));
		// Nine tiles across all categories, and with an empty list none of them has a video.
		assertEquals(9, videos.size());
		videos.values().forEach(video -> assertEquals(null, video));
	}

	@Test
	public void listGivesTilesTheirVideos() throws Exception {
		FOLDER.mkdirs();
		// An empty value, as in DIAGNOSTICS_VID=, gives null just like a key left out
		// (Deployment), and one key can serve two tiles: the multi entry sets two labels.
		Files.write(LIST.toPath(), List.of("MULTI_VID=multi.wmv", "1131_VID=iec.wmv", "DEVICE_VID=device.wmv",
				"NETWORK_VID=network.wmv", "DIAGNOSTICS_VID=", "ONLINE_VID=online.wmv", "MAPPING_VID=mapping.wmv"));
		Map<String, String> expected = new HashMap<>();
		expected.put("PAS Multi", video("multi.wmv"));
		expected.put("Components", video("multi.wmv"));
		expected.put("IEC61131 Editor", video("iec.wmv"));
		expected.put("Device Configurator", video("device.wmv"));
		expected.put("Network Configurator", video("network.wmv"));
		expected.put("Diagnostics", null);
		expected.put("Online Functionality", video("online.wmv"));
		expected.put("Deployment", null);
		expected.put("I/O Mapping", video("mapping.wmv"));
		assertEquals(expected, videos(new CategoryBuilder().getCategories()));
	}

	@Test
	public void doubleClickPlaysTheTileVideo() throws Exception {
		FOLDER.mkdirs();
		Files.write(LIST.toPath(), List.of("MULTI_VID=multi.wmv"));
		Shell shell = new Shell(Ui.display());
		try {
			shell.setLayout(new FillLayout());
			shell.setSize(800, 600);
			SWTImageFlow flow = new SWTImageFlow(new CategoryBuilder().getCategories(), shell, SWT.NONE);
			shell.open();
			Ui.settle(flow);
			Point size = flow.getSize();
			List<Shell> before = new ArrayList<>(Arrays.asList(Ui.display().getShells()));

			// The first double click, left of centre, must open no window; the second, at
			// mid-width, hits the centre tile and opens exactly one.
			Ui.mouse(flow, SWT.MouseDoubleClick, size.x * 3 / 10, (size.y - 146) / 2 + 30, 2);
			Ui.waitForIdle();
			assertEquals(before, Arrays.asList(Ui.display().getShells()));

			Ui.mouse(flow, SWT.MouseDoubleClick, size.x / 2, (size.y - 171) / 2 + 30, 2);
			Ui.waitForIdle();
			List<Shell> opened = new ArrayList<>(Arrays.asList(Ui.display().getShells()));
			opened.removeAll(before);
			assertEquals(1, opened.size());
			assertEquals("PAS Multi", opened.get(0).getText());
			assertEquals(video("multi.wmv"), Ui.find(opened.get(0), Label.class).get(0).getText());
			// The path is built from the install location, so it must be absolute.
			assertTrue(new File(video("multi.wmv")).isAbsolute());
			opened.get(0).dispose();
		} finally {
			shell.dispose();
		}
	}
}
