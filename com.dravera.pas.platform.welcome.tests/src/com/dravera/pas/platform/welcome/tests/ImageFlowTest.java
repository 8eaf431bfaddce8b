/*
 * Drives the image flow widget with synthetic SWT events and checks its state in two ways: by
 * reading its private fields (avatarIndex, avatars, categories) through Ui.field, and by copying
 * pixels from the screen. Each test either opens the workbench's Welcome view or builds a flow in
 * its own 800 x 600 shell, which closeShell disposes after the test. Events go through
 * notifyListeners rather than the operating system. The key and wheel helpers therefore call
 * Ui.settle after each event, waiting until the flow has painted and its scroll timer has stopped
 * before the index is read.
 */
package com.dravera.pas.platform.welcome.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

import com.dravera.imageflow.Category;
import com.dravera.imageflow.ICategoryListener;
import com.dravera.imageflow.ImageFlowItem;
import com.dravera.imageflow.MenuComposite;
import com.dravera.imageflow.SWTImageFlow;
import com.dravera.pas.platform.welcome.logic.CategoryBuilder;

public class ImageFlowTest {

	/**
	 * Set only by openShell and stays null in tests that use the Welcome view, so closeShell never
	 * disposes the workbench window.
	 */
	private Shell shell;

	@After
	public void closeShell() {
		if (shell != null) {
			shell.dispose();
		}
	}

	private Shell openShell() {
		// Ui.display() is the workbench display, so this shell shares the event loop that
		// Ui.settle spins.
		shell = new Shell(Ui.display());
		shell.setLayout(new FillLayout(SWT.VERTICAL));
		shell.setSize(800, 600);
		return shell;
	}

	private static int index(SWTImageFlow flow) throws Exception {
		// The cast unboxes, so the private field must hold a non-null Integer.
		return (Integer) Ui.field(flow, "avatarIndex");
	}

	@SuppressWarnings("unchecked")
	private static List<String> shownLabels(SWTImageFlow flow) throws Exception {
		// The labels of the items the flow currently holds show which category is on display.
		return ((List<ImageFlowItem>) Ui.field(flow, "avatars")).stream().map(ImageFlowItem::getLabel)
				.collect(Collectors.toList());
	}

	private static RGB pixel(Image image, int x, int y) {
		ImageData data = image.getImageData();
		// The palette turns the raw pixel value into an RGB, so pixels from different images and
		// from the screen compare equal when the colours match.
		return data.palette.getRGB(data.getPixel(x, y));
	}

	private static RGB shownPixel(Control control, int x, int y) {
		Point size = control.getSize();
		// Copies what the control shows on screen rather than what an image holds, so hover
		// highlighting is checked as painted; both the copy and the GC are disposed, because SWT
		// resources are not freed by garbage collection.
		Image copy = new Image(control.getDisplay(), size.x, size.y);
		GC gc = new GC(control);
		gc.copyArea(copy, 0, 0);
		gc.dispose();
		RGB rgb = pixel(copy, x, y);
		copy.dispose();
		return rgb;
	}

	private static void key(SWTImageFlow flow, int keyCode) {
		// Only KeyUp is sent, and settle then waits for the scroll the key starts.
		Ui.keyUp(flow, keyCode);
		Ui.settle(flow);
	}

	private static void wheel(SWTImageFlow flow, int count) {
		Event event = new Event();
		event.count = count;
		// The wheel event is sent to the shell, not to the flow; the test expects the flow to
		// react to it there.
		flow.getShell().notifyListeners(SWT.MouseWheel, event);
		Ui.settle(flow);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void categoryTilesSwitchAndHover() throws Exception {
		SWTImageFlow flow = (SWTImageFlow) Ui.field(Ui.openWelcome(), "imageFlow");
		List<Category> categories = (List<Category>) Ui.field(flow, "categories");
		Ui.settle(flow);
		Rectangle debug = categories.get(3).getBounds();
		Rectangle code = categories.get(0).getBounds();
		RGB hover = pixel(categories.get(3).getHoverImage(), 2, 2);
		RGB plain = pixel(categories.get(3).getImage(), 2, 2);
		// Guards the later checks: if both images had the same corner pixel, the screen could not
		// tell hover from plain.
		assertNotEquals(hover, plain);
		assertEquals(plain, shownPixel(flow, debug.x + 2, debug.y + 2));

		// waitForIdle lets the repaint run before the screen is copied.
		Ui.mouse(flow, SWT.MouseMove, debug.x + 5, debug.y + 5, 0);
		Ui.waitForIdle();
		assertEquals(hover, shownPixel(flow, debug.x + 2, debug.y + 2));

		Ui.mouse(flow, SWT.MouseUp, debug.x + 5, debug.y + 5, 1);
		// The item list switches at once while the index is still 0; only after settling does it
		// reach 1, so the switch starts a scroll that ends on the second item.
		assertEquals(List.of("Diagnostics", "Online Functionality"), shownLabels(flow));
		assertEquals(0, index(flow));
		Ui.settle(flow);
		assertEquals(1, index(flow));

		// Moving to x = 1 at mid-height keeps the clicked tile's hover image, so the chosen
		// category stays highlighted while tile 0 shows its plain image.
		Ui.mouse(flow, SWT.MouseMove, 1, flow.getSize().y / 2, 0);
		Ui.waitForIdle();
		assertEquals(hover, shownPixel(flow, debug.x + 2, debug.y + 2));
		assertEquals(pixel(categories.get(0).getImage(), 2, 2), shownPixel(flow, code.x + 2, code.y + 2));

		// A category click during a scroll: the old scroll's index is stale in the one-item list.
		Rectangle previews = categories.get(4).getBounds();
		// keyUp does not wait, so the category click below arrives while this scroll is still
		// running.
		Ui.keyUp(flow, SWT.ARROW_RIGHT);
		Ui.mouse(flow, SWT.MouseUp, previews.x + 5, previews.y + 5, 1);
		Ui.settle(flow);
		assertEquals(List.of("Components"), shownLabels(flow));
		assertEquals(0, index(flow));
	}

	@Test
	public void tutorialTilesScroll() throws Exception {
		// Five tiles give indices 0 to 4 to scroll across.
		ArrayList<ImageFlowItem> items = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			items.add(new ImageFlowItem("images/tutorials/editors.png", "Tile " + i, true));
		}
		ArrayList<Category> categories = new CategoryBuilder().getCategories();
		// Reuses category 0's images for the added category, placed first in the list.
		categories.add(0, new Category(categories.get(0).getImage(), categories.get(0).getHoverImage(), "Five", items));
		SWTImageFlow flow = new SWTImageFlow(categories, openShell(), SWT.NONE);
		shell.open();
		Ui.settle(flow);
		// The flow starts on the middle tile: five items, index 2.
		assertEquals(2, index(flow));

		// Each pair is a key and the index expected after it. Right and down step forward, left
		// and up step back, and the page keys move two; the index is clamped to 0..4, so right
		// from 4 stays at 4. Trace: 2, 3, 4, 4, 3, 2, 4, 2, 0.
		int[][] steps = { { SWT.ARROW_RIGHT, 3 }, { SWT.ARROW_DOWN, 4 }, { SWT.ARROW_RIGHT, 4 }, { SWT.ARROW_LEFT, 3 },
				{ SWT.ARROW_UP, 2 }, { SWT.PAGE_DOWN, 4 }, { SWT.PAGE_UP, 2 }, { SWT.PAGE_UP, 0 } };
		for (int[] step : steps) {
			key(flow, step[0]);
			assertEquals(step[1], index(flow));
		}
		// Each wheel event moves one tile, whatever its count: 0 goes to 1 with count 3, then back
		// to 0 with count -3.
		wheel(flow, 3);
		assertEquals(1, index(flow));
		wheel(flow, -3);
		assertEquals(0, index(flow));

		Point size = flow.getSize();
		// A click at 70% of the width lands right of the centre tile and scrolls from 0 to 1.
		Ui.mouse(flow, SWT.MouseUp, size.x * 7 / 10, (size.y - 146) / 2 + 30, 1);
		Ui.settle(flow);
		assertEquals(1, index(flow));

		// The first right press is still scrolling when the second arrives, yet the result is 2,
		// not 3: the test expects only one tile of movement from 1.
		Ui.keyUp(flow, SWT.ARROW_RIGHT);
		key(flow, SWT.ARROW_RIGHT);
		assertEquals(2, index(flow));
	}

	@Test
	public void menubarNotifiesListenersOnDoubleClick() throws Exception {
		// The menu and the flow share one list, so the index a listener gets refers to the same
		// category in both.
		ArrayList<Category> categories = new CategoryBuilder().getCategories();
		MenuComposite menu = new MenuComposite(openShell(), SWT.NONE, categories);
		SWTImageFlow flow = new SWTImageFlow(categories, shell, SWT.NONE);
		List<Integer> notified = new ArrayList<>();
		// Checks that each notification passes the category at its own index, then records the
		// index.
		ICategoryListener recorder = (category, index) -> {
			assertSame(categories.get(index), category);
			notified.add(index);
		};
		// The recorder is added twice, yet one double click records one entry and a single
		// removeListener stops it, so duplicates count once.
		menu.addListener(recorder);
		menu.addListener(recorder);
		menu.addListener(flow);
		shell.open();
		Control[] labels = menu.getChildren();
		// One child comes before the category labels, so label i + 1 belongs to category i:
		// labels[1] is category 0 and labels[4] is category 3.
		assertEquals(1 + categories.size(), labels.length);
		Label code = (Label) labels[1];
		Label debug = (Label) labels[4];
		// Category 0 starts selected, shown by its hover image.
		assertSame(categories.get(0).getHoverImage(), code.getImage());

		Ui.mouse(debug, SWT.MouseEnter, 1, 1, 0);
		assertSame(categories.get(3).getHoverImage(), debug.getImage());
		Ui.mouse(debug, SWT.MouseExit, 1, 1, 0);
		assertSame(categories.get(3).getImage(), debug.getImage());
		// Leaving the selected label keeps its hover image.
		Ui.mouse(code, SWT.MouseExit, 1, 1, 0);
		assertSame(categories.get(0).getHoverImage(), code.getImage());

		// Double-clicking the category that is already selected notifies no one.
		Ui.mouse(code, SWT.MouseDoubleClick, 1, 1, 2);
		assertEquals(List.of(), notified);
		Ui.mouse(debug, SWT.MouseEnter, 1, 1, 0);
		Ui.mouse(debug, SWT.MouseDoubleClick, 1, 1, 2);
		assertEquals(List.of(3), notified);
		// Selecting category 3 returns category 0's label to its plain image, and the flow,
		// registered as a listener, now shows category 3's items.
		assertSame(categories.get(0).getImage(), code.getImage());
		assertEquals(List.of("Diagnostics", "Online Functionality"), shownLabels(flow));

		menu.removeListener(recorder);
		// After removal the recorder hears nothing more, while the flow still switches back to
		// category 0's items.
		Ui.mouse(code, SWT.MouseDoubleClick, 1, 1, 2);
		assertEquals(List.of(3), notified);
		assertEquals(List.of("IEC61131 Editor", "PAS Multi"), shownLabels(flow));
	}
}
