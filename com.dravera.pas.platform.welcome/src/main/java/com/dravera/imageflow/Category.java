package com.dravera.imageflow;

import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Category is a bean representing a single category for the ImageFlow component
 */
public class Category
{

    private Image image;

    /**
     * Stays null until setBounds is called; no constructor sets it.
     */
    private Rectangle bounds;

    private Image hoverImage;

    private String label;

    /**
     * The list is stored as passed, not copied, so later changes by the caller show up here.
     */
    private List<ImageFlowItem> items;

    /**
     * Creates a new category
     * @param image - the image that represents the category
     * @param hoverImage - the image that shows if the category is hovered from
     *            the mouse
     * @param label - the label for the category
     * @param items - the list of {@link ImageFlowItem} that are in this category
     */
    public Category(Image image, Image hoverImage, String label,
            List<ImageFlowItem> items)
    {
        // Images are kept as given; this class never creates or disposes them.
        this.image = image;
        this.label = label;
        this.items = items;
        this.hoverImage = hoverImage;
    }

    /**
     * Sets the bounds
     * @param bounds - bounds
     */
    public void setBounds(Rectangle bounds)
    {
        this.bounds = bounds;
    }

    /**
     * Bounds
     * @return bounds - rectangle
     */
    public Rectangle getBounds()
    {
        return bounds;
    }

    /**
     * Image - that is dipsplayed in the menubar
     * @return image - the image of the category
     */
    public Image getImage()
    {
        return image;
    }

    /**
     * Image - when the mouse is hover the menubar item
     * @return image - the image for the hovered mousbar item
     */
    public Image getHoverImage()
    {
        return hoverImage;
    }

    /**
     * Label - the label of the category
     * @return label - the label
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * Items that are within this category
     * @return items - items within the category
     */
    public List<ImageFlowItem> getItems()
    {
        return items;
    }

}
