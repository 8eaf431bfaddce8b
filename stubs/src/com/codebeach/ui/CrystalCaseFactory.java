/*
 * Stand-in for CodeBeach's CrystalCaseFactory, which no registry serves: frames pictures as jewel
 * cases with a label and mirrors them, drawn with Java2D.
 */
package com.codebeach.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class CrystalCaseFactory {

	private static final int CASE_SIZE = 192;
	private static final int SPINE = 14;
	private static final int LABEL_HEIGHT = 28;

	private static CrystalCaseFactory instance;

	public static synchronized CrystalCaseFactory getInstance() {
		if (instance == null) {
			instance = new CrystalCaseFactory();
		}
		return instance;
	}

	/** The picture as the cover of a square jewel case, with a spine, a gloss and its label. */
	public BufferedImage createCrystalCase(BufferedImage picture, String label) {
		BufferedImage result = new BufferedImage(CASE_SIZE, CASE_SIZE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = graphics(result);
		g.drawImage(picture, SPINE, 0, CASE_SIZE - SPINE, CASE_SIZE, null);
		g.setPaint(new GradientPaint(0, 0, new Color(40, 40, 40), SPINE, 0, new Color(120, 120, 120)));
		g.fillRect(0, 0, SPINE, CASE_SIZE);
		g.setPaint(new GradientPaint(0, 0, new Color(255, 255, 255, 110), 0, CASE_SIZE / 2, new Color(255, 255, 255, 0)));
		g.fillRect(SPINE, 0, CASE_SIZE - SPINE, CASE_SIZE / 2);
		drawLabel(g, label, SPINE, CASE_SIZE - LABEL_HEIGHT, CASE_SIZE - SPINE, LABEL_HEIGHT);
		g.setColor(new Color(210, 210, 210));
		g.drawRect(0, 0, CASE_SIZE - 1, CASE_SIZE - 1);
		g.dispose();
		return result;
	}

	/** The flat variant: the picture at its own size, framed, with its label and no spine. */
	public BufferedImage createCrystalCaseSpecial(BufferedImage picture, String label) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = graphics(result);
		g.drawImage(picture, 0, 0, null);
		drawLabel(g, label, 0, 0, width, height);
		g.setColor(new Color(210, 210, 210));
		g.drawRect(0, 0, width - 1, height - 1);
		g.dispose();
		return result;
	}

	/**
	 * The picture with its mirror image below it, fading to transparent. The reflection is 25/32 of
	 * the height, so a 192 x 192 case becomes 192 x 342.
	 */
	public BufferedImage createReflectedPicture(BufferedImage picture) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		int reflection = height * 25 / 32;
		BufferedImage mirror = new BufferedImage(width, reflection, BufferedImage.TYPE_INT_ARGB);
		Graphics2D m = graphics(mirror);
		m.drawImage(picture, 0, 0, width, reflection, 0, height, width, height - reflection, null);
		m.setComposite(AlphaComposite.DstIn);
		m.setPaint(new GradientPaint(0, 0, new Color(0, 0, 0, 120), 0, reflection, new Color(0, 0, 0, 0)));
		m.fillRect(0, 0, width, reflection);
		m.dispose();

		BufferedImage result = new BufferedImage(width, height + reflection, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = graphics(result);
		g.drawImage(picture, 0, 0, null);
		g.drawImage(mirror, 0, height, null);
		g.dispose();
		return result;
	}

	private static Graphics2D graphics(BufferedImage image) {
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		return g;
	}

	/** Writes the label centred in the box, white on a dark translucent strip. */
	private static void drawLabel(Graphics2D g, String label, int x, int y, int width, int height) {
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 13));
		FontMetrics metrics = g.getFontMetrics();
		int stripHeight = Math.min(height, metrics.getHeight() + 6);
		int stripY = y + (height - stripHeight) / 2;
		g.setColor(new Color(0, 0, 0, 140));
		g.fillRect(x, stripY, width, stripHeight);
		g.setColor(Color.WHITE);
		g.drawString(label, x + (width - metrics.stringWidth(label)) / 2, stripY + (stripHeight + metrics.getAscent() - metrics.getDescent()) / 2);
	}
}
