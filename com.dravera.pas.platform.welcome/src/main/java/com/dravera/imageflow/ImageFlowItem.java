package com.dravera.imageflow;

import com.codebeach.ui.CrystalCaseFactory;
import com.dravera.pas.platform.core.utils.ExceptionLogger;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

/**
 * An image flow item should display an image within a category. Each image flow
 * Item has a video path attached for further processing.
 */
public class ImageFlowItem
{
    private BufferedImage image = null;

    private Image swtImage = null;

    private String label;

    private boolean reflect = true;

    private String path;

    private String videoPath;

    /**
     * Creates a new {@link ImageFlowItem}
     * @param path - the path to the image
     * @param label - the label for the image that is displayed
     * @param reflected - if the image should be reflected
     */
    public ImageFlowItem(String path, String label, boolean reflected)
    {
        this.path = path;
        this.label = label;
        this.reflect = reflected;
    }

    /**
     * Resolves the path inside the welcome bundle, reads it, then wraps it in a crystal case, and
     * mirrors that only when reflect is set.
     */
    private void loadImage() throws FileNotFoundException, IOException
    {
        Bundle plugin = Platform.getBundle("com.dravera.pas.platform.welcome");
        IPath relativePagePath = new Path(path);
        URL fileInPlugin = FileLocator.find(plugin, relativePagePath, null);
        // toFileURL may unpack the entry to a local file so that it can be opened with File.
        String root = FileLocator.toFileURL(fileInPlugin).getFile();
        File file = new File(root);
        try (FileInputStream fis = new FileInputStream(file))
        {
            image = ImageIO.read(fis);
        }
        CrystalCaseFactory fx = CrystalCaseFactory.getInstance();
        if (reflect)
        {
            // The case is built first and then reflected, so the reflection includes the frame and
            // label.
            image = fx.createReflectedPicture(fx.createCrystalCase(image, label));
        } else
        {
            image = fx.createCrystalCaseSpecial(image, label);
        }
    }

    /**
     * Returns the image for the image item
     * @return image - the AWT image
     */
    public java.awt.Image getImage()
    {
        // Loads lazily on first call; if loading fails the field stays null and the next call
        // tries again.
        if (image == null)
        {
            try
            {
                loadImage();
            } catch (Exception e)
            {
                // Failures are logged and swallowed, so callers must handle a null result.
                ExceptionLogger.logException(e);
                e.printStackTrace();
            }
        }
        return image;
    }

    /**
     * Returns the image for the image item as swt {@link Image}
     * @return image - the SWT image for the image item
     */
    public Image getSWTImage()
    {
        if (swtImage == null)
        {
            try
            {
                // Loads and decorates the AWT image again even when getImage already cached one,
                // then converts the result.
                loadImage();
                // If loadImage throws, this is skipped and swtImage stays null, so a later call
                // retries.
                swtImage = ConvertUtils.convert(image);
            } catch (Exception e)
            {
                ExceptionLogger.logException(e);
                e.printStackTrace();
            }
        }
        return swtImage;
    }

    /**
     * Sets the video path for the image item
     * @param path - the path to the video
     */
    public void setVideo(String path)
    {
        this.videoPath = path;
    }

    /**
     * Returns the video path
     * @return path - the path to the video
     */
    public String getVideo()
    {
        return videoPath;
    }

    /**
     * The label of the image item
     * @return label - the label of the image flow item
     */
    public String getLabel()
    {
        return label;
    }

}
