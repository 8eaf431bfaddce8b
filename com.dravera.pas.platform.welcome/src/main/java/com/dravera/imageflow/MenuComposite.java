package com.dravera.imageflow;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The MenuComposite displays the menubar on top of the image flow
 */

public class MenuComposite extends Canvas implements MouseListener,
        MouseMoveListener, MouseTrackListener {

    private ArrayList<Category> categories;

    private Image pilzImage;

    private int activeCategory;

    private ArrayList<ICategoryListener> listeners;

    private Label activeLabel;

    /**
     * Creates a new MenuComposite
     *
     * @param pParent - the parent container
     * @param pStyle - the style of the composite
     * @param pCategories - the categories the menubar should display, each
     *            category has an image, hover image and a text label
     */
    public MenuComposite(final Composite pParent, final int pStyle,
            final ArrayList<Category> pCategories) {
        super(pParent, pStyle);
        this.categories = pCategories;
        this.setLayout(new FillLayout());
        listeners = new ArrayList<ICategoryListener>();
        // The logo image is created here, from a path inside the welcome bundle.
        pilzImage = AbstractUIPlugin.imageDescriptorFromPlugin(
                "com.dravera.pas.platform.welcome",
                "images/pilz_main_trans.gif").createImage();
        addDisposeListener(e -> pilzImage.dispose());
        // Builds all labels once; categories added to the list later get no label.
        createCategoryLabels();
    }

    /**
     * Adds an {@link ICategoryListener} to the MenuComposite to be notified
     * when another category was selected
     * @param pListener - the listener
     */
    public void addListener(final ICategoryListener pListener) {
        // Duplicates are ignored, so a listener is notified once per change.
        if (!this.listeners.contains(pListener)) {
            this.listeners.add(pListener);
        }
    }

    /**
     * Removes the given {@link ICategoryListener} from the list of listeners
     * that will be notified when a category change occurs
     * @param pListener - the listener to be removed
     */
    public void removeListener(final ICategoryListener pListener) {
        if (listeners.contains(pListener)) {
            listeners.remove(pListener);
        }
    }

    private void createCategoryLabels() {
        // The logo label comes first, so category labels follow it in the fill layout.
        Label pilz = new Label(this, SWT.NONE);
        pilz.setImage(pilzImage);

        // The first category starts active and shows its hover image as the selected marker.
        activeCategory = 0;
        for (int i = 0; i < categories.size(); i++) {
            Label l = new Label(this, SWT.NONE);
            if (i == activeCategory) {
                l.setImage(categories.get(i).getHoverImage());
                activeLabel = l;
            } else {
                l.setImage(categories.get(i).getImage());
            }
            // The label keeps its category index; selectItem and the hover handlers read it back
            // to look up the category.
            l.setData(new Integer(i));
            l.addMouseListener(this);
            l.addMouseTrackListener(this);
        }
    }

    /**
     * Selects the clicked item
     * @param pEvent - the mouse event of the clicked menubar label
     */
    public void selectItem(final MouseEvent pEvent) {
        if (pEvent.getSource() instanceof Label) {
            Label l = (Label) pEvent.widget;
            // Clicks on the already active label are ignored, so listeners fire only on a real
            // change.
            int index = (Integer) l.getData();
            if (index != activeCategory) {
                activeLabel.setImage(this.categories.get(activeCategory).getImage());
                this.activeLabel = l;
                activeCategory = index;
                // inform the listeners
                for (int j = 0; j < listeners.size(); j++) {
                    // Listeners are called after activeCategory has been updated, so they see the
                    // new state.
                    listeners.get(j).categoryChanged(
                            categories.get(activeCategory), activeCategory);
                }
                return;
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void mouseDoubleClick(final MouseEvent pE) {
        // Selection happens only on double click; single clicks do nothing.
        selectItem(pE);
    }

    /** {@inheritDoc} */
    @Override
    public void mouseDown(final MouseEvent pE) {
        // DO NOTHING

    }

    /** {@inheritDoc} */
    @Override
    public void mouseUp(final MouseEvent pE) {
        // DO NOTHING
    }

    /** {@inheritDoc} */
    @Override
    public void mouseMove(final MouseEvent pE) {
        // DO NOTHING
    }

    /** {@inheritDoc} */
    @Override
    public void mouseEnter(final MouseEvent pE) {
        // set the hover image to the currently hovered label
        if (pE.getSource() instanceof Label) {
            Label l = (Label) pE.getSource();
            Integer index = (Integer) l.getData();
            // Integer against int unboxes, so this compares values, not references. The active
            // label is left alone so its hover image stays as the selected marker.
            if (index != activeCategory)
            {
                l.setImage(this.categories.get(index).getHoverImage());
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void mouseExit(final MouseEvent pE) {
        // reset the image to the previous image if the mouse leaves the menubar
        // item
        if (pE.getSource() instanceof Label) {
            Label l = (Label) pE.getSource();
            Integer index = (Integer) l.getData();
            // Skipping the active label keeps its hover image after the mouse leaves.
            if (index != activeCategory)
            {
                l.setImage(this.categories.get(index).getImage());
            }
        }

    }

    /** {@inheritDoc} */
    @Override
    public void mouseHover(final MouseEvent pE) {
        // DO NOTHING
    }

}
