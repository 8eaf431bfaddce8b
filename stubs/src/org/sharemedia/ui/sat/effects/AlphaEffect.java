/*
 * Stand-in for ShareMedia SAT's alpha effect, which no registry serves: sets a shell's alpha from
 * one value to another over a duration along an easing, then runs its stop runnable.
 */
package org.sharemedia.ui.sat.effects;

import org.eclipse.swt.widgets.Shell;
import org.sharemedia.ui.sat.easing.ExpoOut;

public class AlphaEffect {

	private final Shell shell;
	private final int from;
	private final int to;
	private final long duration;
	private final ExpoOut easing;
	private final Runnable onStop;
	private final Runnable onCancel;

	public AlphaEffect(Shell shell, int from, int to, long duration, ExpoOut easing, Runnable onStop, Runnable onCancel) {
		this.shell = shell;
		this.from = from;
		this.to = to;
		this.duration = duration;
		this.easing = easing;
		this.onStop = onStop;
		this.onCancel = onCancel;
	}

	/**
	 * Sets the alpha for the elapsed time.
	 * @param elapsed - milliseconds since the effect started
	 * @return whether the effect goes on
	 */
	public boolean step(long elapsed) {
		if (shell.isDisposed()) {
			run(onCancel);
			return false;
		}
		double t = duration <= 0 ? 1.0 : Math.min(1.0, (double) elapsed / duration);
		shell.setAlpha((int) Math.round(from + (to - from) * easing.ease(t)));
		if (t < 1.0) {
			return true;
		}
		run(onStop);
		return false;
	}

	private static void run(Runnable runnable) {
		if (runnable != null) {
			runnable.run();
		}
	}
}
