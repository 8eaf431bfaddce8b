package com.dravera.pas.platform.welcome.tests;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.Timer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import com.dravera.imageflow.SWTImageFlow;
import com.dravera.pas.platform.welcome.PerspectiveFactory;
import com.dravera.pas.platform.welcome.views.PASWelcomeView;

/** Helpers for driving the workbench from the UI thread. */
final class Ui {

	static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	/** Spins the event loop until the condition holds or ten seconds pass. */
	static boolean waitFor(BooleanSupplier condition) {
		// Returns the condition's last value, so a timeout yields false rather than an exception.
		// Callers that ignore the result simply go on.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display().readAndDispatch()) {
				display().sleep();
			}
		}
		return condition.getAsBoolean();
	}

	static void spin(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	static void waitForIdle() {
		// Spins for at least 50 ms, then drains every queued event until none is left.
		spin(50);
		while (display().readAndDispatch()) {
		}
	}

	/** Waits until the flow has painted and no scroll animation runs. */
	static void settle(SWTImageFlow flow) {
		// A null scroller counts as not running, so a flow that never scrolled settles as soon as
		// it is painted.
		waitFor(() -> {
			try {
				Timer scroller = (Timer) field(flow, "scrollerTimer");
				return (Boolean) field(flow, "painted") && (scroller == null || !scroller.isRunning());
			} catch (ReflectiveOperationException e) {
				// BooleanSupplier cannot throw a checked exception, so reflection failures are
				// wrapped.
				throw new IllegalStateException(e);
			}
		});
		waitForIdle();
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Opens the Welcome perspective as the workbench does and returns its view. */
	static PASWelcomeView openWelcome() throws Exception {
		PlatformUI.getWorkbench().showPerspective(PerspectiveFactory.PERSPECTIVE_ID,
				PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		PASWelcomeView view = (PASWelcomeView) page().findView(PASWelcomeView.VIEW_ID);
		waitForIdle();
		return view;
	}

	/**
	 * Searches depth first with the root itself first, so get(0) is the outermost match.
	 */
	static <T> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	static void mouse(Control control, int type, int x, int y, int count) {
		Event event = new Event();
		event.x = x;
		event.y = y;
		// The button is always 1; count is the click count, 2 for a double click.
		event.button = 1;
		event.count = count;
		control.notifyListeners(type, event);
	}

	/** Releases a key on the control without waiting for the scroll it starts. */
	static void keyUp(Control control, int keyCode) {
		Event event = new Event();
		event.keyCode = keyCode;
		control.notifyListeners(SWT.KeyUp, event);
	}

	/** Runs the action on the first new shell with this title once it opens, from the event loop. */
	static void whenShellOpens(String title, Consumer<Shell> action) {
		// Polls every 200 ms until a visible shell with this title appears, and keeps polling if
		// none does. It must be scheduled before the step that opens the shell, because a modal
		// shell runs its own event loop.
		display().timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display().getShells()) {
					if (shell.isVisible() && title.equals(shell.getText())) {
						try {
							action.accept(shell);
						} finally {
							// The shell is closed even when the action throws, so a failed step
							// does not leave the dialog open.
							if (!shell.isDisposed()) {
								shell.close();
							}
						}
						return;
					}
				}
				display().timerExec(200, this);
			}
		});
	}

	static Object field(Object owner, String name) throws ReflectiveOperationException {
		// Looks only at fields declared by the runtime class, not at inherited ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
