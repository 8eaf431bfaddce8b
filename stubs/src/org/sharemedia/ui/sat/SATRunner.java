/*
 * Stand-in for ShareMedia SAT's effect runner, which no registry serves: drives an effect on the
 * display's timer, one frame at a time, without blocking the caller.
 */
package org.sharemedia.ui.sat;

import org.eclipse.swt.widgets.Display;
import org.sharemedia.ui.sat.effects.AlphaEffect;

public class SATRunner {

	private static final int FRAME_MS = 1000 / 30;

	public void runEffect(final AlphaEffect effect) {
		final Display display = Display.getCurrent();
		final long start = System.currentTimeMillis();
		display.timerExec(0, new Runnable() {
			public void run() {
				if (effect.step(System.currentTimeMillis() - start)) {
					display.timerExec(FRAME_MS, this);
				}
			}
		});
	}
}
