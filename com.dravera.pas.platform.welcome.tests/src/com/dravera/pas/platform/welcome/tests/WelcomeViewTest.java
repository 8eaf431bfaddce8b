/*
 * Runs inside the workbench and checks the Welcome view: its widgets, the log entry written for a
 * missing image, and what each entry in the side group does (switch perspective, run the New
 * Project wizard, import an existing project, or hand a link to the system browser). Tests that
 * drive a dialog register Ui.whenShellOpens before the click, so a timer inside the dialog's event
 * loop fills it in and closes it. The tests share the workbench page, so helpers reopen the
 * Welcome perspective through Ui.openWelcome before they search it.
 */
package com.dravera.pas.platform.welcome.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Timer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.nebula.widgets.pgroup.PGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

import com.dravera.imageflow.ImageFlowItem;
import com.dravera.imageflow.SWTImageFlow;
import com.dravera.pas.platform.welcome.PerspectiveFactory;
import com.dravera.pas.platform.welcome.views.PASWelcomeView;

public class WelcomeViewTest {

	private static Composite viewControl(PASWelcomeView view) throws Exception {
		// The flow's parent is used as the view's top composite, and every widget search starts
		// from it.
		return ((SWTImageFlow) Ui.field(view, "imageFlow")).getParent();
	}

	@Test
	public void perspectiveShowsImageFlowAndGetStarted() throws Exception {
		PASWelcomeView view = Ui.openWelcome();
		assertNotNull(view);
		Composite control = viewControl(view);
		assertEquals(1, Ui.find(control, SWTImageFlow.class).size());
		List<PGroup> groups = Ui.find(control, PGroup.class);
		assertEquals(1, groups.size());
		// Labels with empty text are dropped, so only the entries with text are compared, in
		// order.
		List<String> entries = Ui.find(groups.get(0), Label.class).stream().map(Label::getText)
				.filter(text -> !text.isEmpty()).collect(Collectors.toList());
		assertEquals(List.of("Start PAS4000", "Create New Project", "Open Recent Project",
				"Visit PSS4000 Information Portal"), entries);

		// Closing the view mid-scroll leaves the window open; its wheel must not reach the flow.
		SWTImageFlow flow = (SWTImageFlow) Ui.field(view, "imageFlow");
		Ui.settle(flow);
		// A scroll is left running and the pointer placed over the flow before the view is hidden.
		Ui.keyUp(flow, SWT.ARROW_RIGHT);
		Ui.mouse(flow, SWT.MouseMove, 1, 1, 0);
		Shell shell = flow.getShell();
		List<IStatus> logged = new ArrayList<>();
		ILogListener listener = (status, plugin) -> logged.add(status);
		// Collects log entries to show whether events after disposal cause errors; the listener is
		// removed in finally so later tests are not affected.
		Platform.addLogListener(listener);
		Ui.page().hideView(view);
		try {
			// The shell outlives the view; the test expects the flow disposed, its scroll timer
			// stopped and nothing logged.
			shell.notifyListeners(SWT.MouseWheel, new Event());
			Ui.waitForIdle();
			assertTrue(flow.isDisposed());
			assertFalse(((Timer) Ui.field(flow, "scrollerTimer")).isRunning());
			assertEquals(List.of(), logged);
		} finally {
			Platform.removeLogListener(listener);
			// Shows the view again so later tests find it.
			Ui.page().showView(PASWelcomeView.VIEW_ID);
		}
	}

	@Test
	public void missingImageLeavesNullAndWritesTheLog() {
		List<IStatus> logged = new ArrayList<>();
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		try {
			// A missing file gives a null image and exactly one error entry from this plug-in that
			// carries the exception.
			assertNull(new ImageFlowItem("images/tutorials/missing.png", "Missing", true).getSWTImage());
		} finally {
			Platform.removeLogListener(listener);
		}
		assertEquals(1, logged.size());
		assertEquals(IStatus.ERROR, logged.get(0).getSeverity());
		assertEquals("com.dravera.pas.platform.welcome", logged.get(0).getPlugin());
		assertNotNull(logged.get(0).getException());
	}

	private static void clickEntry(String text) throws Exception {
		// Opens the Welcome perspective first, because an earlier test may have switched away from
		// it.
		Label entry = Ui.find(viewControl(Ui.openWelcome()), Label.class).stream()
				.filter(label -> label.getText().equals(text)).findFirst().get();
		// Entries react to MouseUp, so a single up event stands for a click.
		Ui.mouse(entry, SWT.MouseUp, 1, 1, 1);
		Ui.waitForIdle();
	}

	private static String perspective() {
		return Ui.page().getPerspective().getId();
	}

	private static void press(Shell shell, String label) {
		Button button = Ui.find(shell, Button.class).stream().filter(b -> label.equals(b.getText())).findFirst().get();
		// Sends Selection straight to the button rather than simulating a press.
		button.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void startEntryAndStartButtonShowPasPerspective() throws Exception {
		clickEntry("Start PAS4000");
		assertEquals(PASWelcomeView.PAS_PERSPECTIVE, perspective());

		SWTImageFlow flow = (SWTImageFlow) Ui.field(Ui.openWelcome(), "imageFlow");
		assertEquals(PerspectiveFactory.PERSPECTIVE_ID, perspective());
		Ui.settle(flow);
		Point size = flow.getSize();
		// A click near the flow's bottom-right corner is expected to switch to the main
		// perspective like the start entry.
		Ui.mouse(flow, SWT.MouseUp, size.x - 5, size.y - 5, 1);
		Ui.waitForIdle();
		assertEquals(PASWelcomeView.PAS_PERSPECTIVE, perspective());
	}

	@Test
	public void createNewProjectRunsTheNewProjectWizard() throws Exception {
		// Registered before the click, since the wizard dialog runs while the click is handled and
		// only the timer can reach it.
		Ui.whenShellOpens("New Project", shell -> {
			Tree tree = Ui.find(shell, Tree.class).get(0);
			TreeItem general = Arrays.stream(tree.getItems()).filter(i -> i.getText().equals("General")).findFirst().get();
			Event expand = new Event();
			expand.item = general;
			tree.notifyListeners(SWT.Expand, expand);
			TreeItem project = Arrays.stream(general.getItems()).filter(i -> i.getText().equals("Project")).findFirst().get();
			tree.setSelection(project);
			// Selection is sent by hand because setSelection alone fires no Selection event.
			Event select = new Event();
			select.item = project;
			tree.notifyListeners(SWT.Selection, select);
			press(shell, IDialogConstants.NEXT_LABEL);
			// The first visible text field on the next page takes the project name.
			Ui.find(shell, Text.class).stream().filter(Text::isVisible).findFirst().get().setText("CreatedProject");
			press(shell, IDialogConstants.FINISH_LABEL);
		});
		clickEntry("Create New Project");
		assertEquals(PASWelcomeView.PAS_PERSPECTIVE, perspective());
		assertTrue(ResourcesPlugin.getWorkspace().getRoot().getProject("CreatedProject").exists());
	}

	@Test
	public void openRecentProjectLinksAnExistingProject() throws Exception {
		File folder = Files.createTempDirectory("recent").resolve("LinkedProject").toFile();
		folder.mkdirs();
		// A minimal .project naming LinkedProject makes the folder importable as that project.
		Files.writeString(new File(folder, ".project").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<projectDescription><name>LinkedProject</name><comment></comment><projects></projects>"
				+ "<buildSpec></buildSpec><natures></natures></projectDescription>");
		Ui.whenShellOpens("Import", shell -> {
			Combo directory = Ui.find(shell, Combo.class).get(0);
			directory.setText(folder.getPath());
			Event enter = new Event();
			// A Traverse event with TRAVERSE_RETURN acts as pressing Enter after typing the path.
			enter.detail = SWT.TRAVERSE_RETURN;
			enter.doit = true;
			directory.notifyListeners(SWT.Traverse, enter);
			press(shell, IDialogConstants.FINISH_LABEL);
		});
		clickEntry("Open Recent Project");
		assertEquals(PASWelcomeView.PAS_PERSPECTIVE, perspective());
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("LinkedProject");
		assertTrue(project.exists());
		// Canonical paths are compared because the temp folder can be reached under another
		// spelling, such as through a symbolic link.
		assertEquals(folder.getCanonicalFile(), project.getLocation().toFile().getCanonicalFile());
	}

	@Test
	public void portalEntryAsksTheSystemBrowser() throws Exception {
		// The browser is expected to write each URL it opens to the file named by
		// STUB_BROWSER_LOG; deleting the file first makes exists() signal this click alone.
		File opened = new File(System.getenv("STUB_BROWSER_LOG"));
		opened.delete();
		clickEntry("Visit PSS4000 Information Portal");
		assertTrue(Ui.waitFor(opened::exists));
		// A short extra spin lets the write finish before the lines are read.
		Ui.spin(200);
		assertEquals(List.of("http://info-portal.example/pss4000/"), Files.readAllLines(opened.toPath()));
		// Opening the portal leaves the Welcome perspective active.
		assertEquals(PerspectiveFactory.PERSPECTIVE_ID, perspective());
	}
}
