/*
 * Stand-in for Nebula's PGroup, which no registry serves: a composite that draws its text as a
 * title bar in its foreground colour and lays its children out below that bar.
 */
package org.eclipse.nebula.widgets.pgroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class PGroup extends Canvas {

	private static final int MARGIN = 4;

	private String text = "";

	public PGroup(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		// Draws title and line only; Nebula's PGroup also draws a toggle to collapse it.
		addPaintListener(e -> {
			int bar = titleHeight();
			e.gc.setForeground(getForeground());
			e.gc.drawText(text, MARGIN, MARGIN, true);
			e.gc.drawLine(MARGIN, bar - 1, getSize().x - MARGIN, bar - 1);
		});
	}

	public void setText(String text) {
		this.text = text;
		redraw();
	}

	private Point textExtent() {
		GC gc = new GC(this);
		try {
			return gc.textExtent(text.isEmpty() ? " " : text);
		} finally {
			gc.dispose();
		}
	}

	private int titleHeight() {
		return textExtent().y + 2 * MARGIN;
	}

	/** The children's area lies below the title bar. */
	@Override
	public Rectangle getClientArea() {
		Rectangle area = super.getClientArea();
		int bar = titleHeight();
		return new Rectangle(area.x, area.y + bar, area.width, Math.max(0, area.height - bar));
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		Point title = textExtent();
		int bar = title.y + 2 * MARGIN;
		Point size = super.computeSize(wHint, hHint == SWT.DEFAULT ? hHint : Math.max(0, hHint - bar), changed);
		return new Point(Math.max(size.x, title.x + 2 * MARGIN), size.y + bar);
	}
}
