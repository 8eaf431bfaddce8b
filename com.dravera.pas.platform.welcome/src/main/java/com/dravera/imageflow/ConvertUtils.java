package com.dravera.imageflow;

import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

/**
 * Converts AWT images into SWT images.
 */
public class ConvertUtils
{
    /**
     * Creates an SWT image on the current display with the pixels and the alpha channel of the
     * given AWT image.
     * @param image - the AWT image
     * @return the new SWT image; the caller disposes it
     */
    public static Image convert(BufferedImage image)
    {
        int width = image.getWidth();
        int height = image.getHeight();
        // A 24-bit direct palette with red in the high byte, so setPixel takes plain 0xRRGGBB
        // values.
        ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));
        byte[] alpha = new byte[width * height];
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int argb = image.getRGB(x, y);
                data.setPixel(x, y, argb & 0xFFFFFF);
                // Alpha is row-major, one byte per pixel. For example, 0x80FF0000 gives pixel
                // 0xFF0000 and alpha 0x80 (128).
                alpha[y * width + x] = (byte) (argb >>> 24);
            }
        }
        data.alphaData = alpha;
        // Display.getCurrent is null off the UI thread, so this must run on it.
        return new Image(Display.getCurrent(), data);
    }
}
