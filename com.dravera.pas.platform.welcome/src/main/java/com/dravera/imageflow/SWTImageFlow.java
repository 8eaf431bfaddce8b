/*
 * Paints the selected category's items side by side on a canvas, each scaled by a Gaussian of its
 * distance from the center item, under header images, a start button and a row of category images.
 * Each paint rebuilds a depth-sorted DrawableAvatar array from avatarIndex and avatarPosition, and
 * the hit tests and scroll lookups read that array and the category bounds the same paint stored.
 * Wheel, key and mouse input start a Swing Timer whose AutoScroller slides avatarPosition toward a
 * target and then makes it the center. Redraws from that thread are posted to the SWT thread.
 */
package com.dravera.imageflow;

import com.dravera.pas.platform.welcome.views.PASWelcomeView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Timer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.sharemedia.ui.sat.SATRunner;
import org.sharemedia.ui.sat.easing.ExpoOut;
import org.sharemedia.ui.sat.effects.AlphaEffect;

public class SWTImageFlow extends Canvas implements PaintListener, ICategoryListener, 
MouseMoveListener{
	
	/**
	 * Length of one scroll animation in milliseconds, compared against wall-clock time elapsed
	 * since the AutoScroller was created.
	 */
	private static final double ANIM_SCROLL_DELAY = 450.0;
	/**
	 * Width in pixels of an item drawn at scale 1.0.
	 */
	private static final int CD_SIZE = 192;
	
	private int displayWidth = CD_SIZE;
	/**
	 * Height in pixels of an item at scale 1.0; drawn sizes are these two values times the factor
	 * from computeModifier, truncated to int.
	 */
	private int displayHeight = 342;
	private boolean loadingDone = true;
	/**
	 * Timer of the latest scroll; while it runs, scrollAndAnimateBy drops new requests, and it is
	 * stopped on category change and on dispose.
	 */
	private Timer scrollerTimer=null;
	private Timer faderTimer=null;
	private float alphaLevel = 0.0f;
	private float textAlphaLevel = 0.0f;
	private String avatarText;
	// Written by the Swing timer thread and read by the SWT thread.
	private volatile int avatarIndex = -1;
	/**
	 * Shift of the whole row in units of half the canvas width, 0 at rest; AutoScroller moves it
	 * during a scroll.
	 */
	private volatile double avatarPosition = 0.0;
	/**
	 * Gap in position units between neighbouring items, so an item offset n from avatarIndex sits
	 * at avatarPosition + n * 0.4.
	 */
	private double avatarSpacing = 0.4;
	private int avatarAmount = 5;
	/**
	 * Parameters of the scale curve; setSigma derives rho, exp_multiplier and exp_member from
	 * sigma.
	 */
	private double sigma;
	private double rho;
	private double exp_multiplier;
	private double exp_member;
	private boolean damaged = true;
	private List<ImageFlowItem> avatars = null;
	private DrawableAvatar[] drawableAvatars;

	/**
	 * Index found by the last successful getHitCategory, read by callers right after that call.
	 */
	private int hitCategoryIndex;
	private MouseWheelListener wheelListener;
	private AvatarScroller mouseScroller;
    private KeyScroller    keyScroller;
    private ArrayList<Category> categories;
    private int selectedCategory = 0;
    /**
     * Category under the pointer, or -1; it and the selected category are drawn with their hover
     * images.
     */
    private int hoverIndex = -1;
    private Image pilzImage = null;
    private Image pilzview = null;
    private Image startPAS = null;
    /**
     * Set on each paint; the mouse handlers read it, so clicks rely on a paint having happened
     * first.
     */
    private Rectangle startPASBounds = null;
    /**
     * False until the first paint after construction or a category change; that paint starts the
     * intro scroll.
     */
    private boolean painted = false;
	
	public SWTImageFlow(ArrayList<Category> categories, Composite parent, int style) {
		// DOUBLE_BUFFERED is added to the caller's style so the frequent redraws during a scroll
		// are composed off-screen.
		super(parent, SWT.DOUBLE_BUFFERED | style);
		this.categories = categories;
        selectedCategory = 0;
        // At least one category is needed; the first one is shown at start.
        avatars = categories.get(selectedCategory).getItems();
		// Must run before any paint, since it fills exp_multiplier and exp_member used by
		// computeModifier.
		setSigma(0.5);
		// The three images are released by the dispose listener added in arrangeMotionListeners.
		pilzImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.dravera.pas.platform.welcome", "images/pilz_main_trans.gif").createImage();
		pilzview = AbstractUIPlugin.imageDescriptorFromPlugin("com.dravera.pas.platform.welcome", "images/pilzview.png").createImage();
		startPAS = AbstractUIPlugin.imageDescriptorFromPlugin("com.dravera.pas.platform.welcome", 
		"images/start.png").createImage();
		// Starts one left of the middle so the intro scroll of the first paint lands on the
		// middle: 5 items give 1, and the scroll moves to 2.
		setAvatarIndex(avatars.size()/2 -1);
		
		painted = false;
		addPaintListener(this);
		arrangeMotionListeners(parent);
	}
	
	private void arrangeMotionListeners(Composite parent) {
		// Registered on the shell, so wheel turns anywhere in the shell scroll the row, not only
		// over this canvas.
		wheelListener   = new MouseWheelScroller();
		final Shell shell = parent.getShell();
		shell.addMouseWheelListener(wheelListener);
		// The shell outlives the canvas when the view closes, and dispose() is not called when the
		// parent is disposed, so the shell listener, the timer and the images are released here.
		// Children are released before their shell is marked disposed, so the shell is still usable.
		addDisposeListener(e -> {
			shell.removeMouseWheelListener(wheelListener);
			if (scrollerTimer != null) {
				scrollerTimer.stop();
			}
			pilzImage.dispose();
			pilzview.dispose();
			startPAS.dispose();
		});
	    mouseScroller   = new AvatarScroller();
	    addMouseListener(mouseScroller);
	    keyScroller     = new KeyScroller();
	    addKeyListener(keyScroller);
	    addMouseMoveListener(this);
	}
	
	private void removeMotionListeners() {
		removeMouseListener(mouseScroller);
	    removeKeyListener(keyScroller);
	    removeMouseMoveListener(this);
	}

	/**
	 * A running scroll is stopped, since its index belongs to the old list. avatarIndex and the
	 * position are reset so that setAvatarIndex starts fresh, and painted is cleared so the next
	 * paint replays the intro scroll. One or zero items give an index of -1.
	 */
	@Override
	public void categoryChanged(Category category,int index) {
		if (index != selectedCategory){
			if (scrollerTimer != null) {
				scrollerTimer.stop();
			}
			avatarPosition = 0.0;
			selectedCategory = index;
		    painted = false;
		    avatarIndex = -1;
            avatars = categories.get(selectedCategory).getItems();
		    setAvatarIndex(avatars.size()/2 -1);
		    repaint();
		}
	}
	
	public void paintControl(PaintEvent e) {
		e.gc.setInterpolation(SWT.LOW);
		e.gc.setAntialias(SWT.ON);
		drawCategories(e.gc);
		// Must run before scrollAndAnimateBy below, which looks up its target in the
		// drawableAvatars array built here.
		drawAvatarList(e.gc);
		if (!painted){
			painted = true;
			// The intro scroll of one item to the right only starts if that item was drawn in this
			// paint.
			scrollAndAnimateBy(1);
			repaint();
	    }
	}
	
	/**
	 * Draws the header images, the start button and the categories on the canvas.
	 * Also stores the bounds of the start button and of each category.
	 */
	public void drawCategories(GC gc){
	
		int width = getBounds().width;
		int height = getBounds().height;
		
		gc.drawImage(pilzImage, 0 , 0);
		gc.drawImage(pilzview, pilzImage.getBounds().width + 20, 0);
		// The start button is pinned to the bottom-right corner; its bounds are kept for the click
		// tests in AvatarScroller.
		int startPASX = width - startPAS.getBounds().width;
		int startPASY = height - startPAS.getBounds().height;
		gc.drawImage(startPAS, width - startPAS.getBounds().width,
		height - startPAS.getBounds().height);
		startPASBounds = new Rectangle(startPASX , startPASY, startPAS.getBounds().width,
		startPAS.getBounds().height);
		Image img = null;
		int starty = 0;
		// Categories fill the right half: they start at the center and step right by half the
		// width divided by their count, e.g. width 800 and 4 categories give x 400, 500, 600, 700.
		int startx = (width)/2;
		int numCategories = categories.size();
        int xspace = startx/numCategories; 
        int iteration = 0;
        for ( int i=0; i<categories.size() ; i++){
		  img = null;
        if (i!= selectedCategory && i != hoverIndex){
        	img = categories.get(i).getImage();
        }
        else{
        	img = categories.get(i).getHoverImage();
        }
		if (i > 0){
			// With iteration equal to i here, each step down grows by 7 pixels: y runs 0, 17, 41,
			// 72 for the first four categories.
			starty = starty + 10 + 7*iteration;
			startx += xspace;
		}
		gc.drawImage(img,startx,starty);
		Rectangle bounds  = new Rectangle (startx,starty,img.getBounds().width,img.getBounds().height);
		// getHitCategory tests these stored bounds, so hit areas follow the last paint.
		categories.get(i).setBounds(bounds);
		iteration++;
		}
	}
	
	private void drawAvatarList(GC gc) {
	    Rectangle boundingRect = getBounds();
        // Rebuilt on every paint and kept in the field for hit tests and scroll lookups.
        drawableAvatars        = sortAvatarsByDepth(0, 0, boundingRect.width, boundingRect.height);
        drawAvatars(gc, drawableAvatars);
	}
 
	private void drawAvatars(GC gc, DrawableAvatar[] drawableAvatars) {
	    for (DrawableAvatar avatar : drawableAvatars) {
	        // Each full source image is scaled into the item's computed rectangle; the array is
	        // sorted by increasing scale, so the center item is drawn last, on top.
	        Image swtImg = avatars.get(avatar.getIndex()).getSWTImage();
	        gc.drawImage(swtImg, 
	        			 0, 
	        			 0, 
	        			 swtImg.getBounds().width, 
	        			 swtImg.getBounds().height, 
	        			 (int) avatar.getX(), 
	        			 (int) avatar.getY(), 
	        			 avatar.getWidth(), 
	        			 avatar.getHeight());
	    }
	    
	}
	
	/**
	 * Timer callbacks run off the SWT display thread, so the redraw is posted to that thread
	 * instead of being called directly. The canvas may be disposed before the redraw runs.
	 */
	private void repaint() {
		getDisplay().asyncExec(new Runnable() {
	        
	        public void run() {
	            if (!isDisposed()) {
	                redraw();
	            }
	        }
	    });

	    
	}

	/**
	 * Called from the timer thread; the volatile write and the posted redraw make the new position
	 * appear on the SWT thread.
	 */
	private void setPosition(double position) {
	    avatarPosition = position;
	    damaged        = true;
	    repaint();
	}

	/**
	 * With rho first set to 1, computeModifierUnprotected(0) equals sqrt(2π)/sigma, which becomes
	 * rho, so after the second computeEquationParts exp_multiplier is 1 and the scale is
	 * exp(-x²/(4σ²)). With sigma 0.5 that is 1.0 at the center, about 0.85 at x 0.4 and 0.53 at x
	 * 0.8.
	 */
	public void setSigma(double sigma) {
	    this.sigma = sigma;
	    
	    // Compute rho for scale factor 1.0
	    rho = 1.0f;
	    computeEquationParts();
	    rho = computeModifierUnprotected(0.0f);

	    // Recompute static parts of equation
	    computeEquationParts();
	    damaged = true;
	}
	
	/**
	 * Values from 0 to 1 inclusive are accepted; anything else throws before the field changes.
	 * The new spacing shows from the next paint.
	 */
	public void setSpacing(double avatarSpacing) {
	    if (avatarSpacing < 0.0f || avatarSpacing > 1.0f) {
	        throw new IllegalArgumentException("Spacing must be < 1.0 and > 0.0");
	    }
	    this.avatarSpacing = avatarSpacing;
	    damaged = true;
	}

	/**
	 * Tries every item at offset i - avatarIndex from the center and keeps those
	 * promoteAvatarToDrawable accepts.
	 */
	private DrawableAvatar[] sortAvatarsByDepth(int x, int y, int width, int height) {
	    List<DrawableAvatar> drawables = new LinkedList<DrawableAvatar>();
	    for (int i = 0; i < this.avatars.size(); i++) {
	    	promoteAvatarToDrawable(drawables, x, y, width, height, i - avatarIndex);
	    }

	    DrawableAvatar[] drawableAvatars = new DrawableAvatar[drawables.size()];
	    drawableAvatars = drawables.toArray(drawableAvatars);
	    // Arrays.sort on objects is stable, so items with equal scale, such as the two neighbours
	    // of the center, keep ascending index order.
	    Arrays.sort(drawableAvatars);
	    return drawableAvatars;
	}

	private void promoteAvatarToDrawable(List<DrawableAvatar> drawables, int x, int y, int width, int height, int offset) {
	    // The item's own position is the row shift plus offset times spacing; its scale sets its
	    // size and z order and decides whether it is drawn at all.
	    double spacing = offset * avatarSpacing;
	    double avatarPosition = this.avatarPosition + spacing;
	    // Offsets that fall outside the list are dropped, which also copes with an avatarIndex of
	    // -1.
	    if(avatarIndex + offset < 0 || avatarIndex + offset >= avatars.size()) {
	        return;
	    }
	  
	    double result = computeModifier(avatarPosition);

	    // Items whose size truncates to zero are skipped; with sigma 0.5 and spacing 0.4 that
	    // begins at offset 6 (x 2.4, scale about 0.003, width 0).
	    int newWidth = (int) (displayWidth * result);
	    if(newWidth == 0) return;
	    int newHeight = (int) (displayHeight * result);
	    if(newHeight == 0) return;

	    // Centered, then shifted by position times half the width: on an 800-pixel canvas the item
	    // one to the right (width 163) lands at 318.5 + 160 = 478.5.
	    double avatar_x = x + (width - newWidth) / 2.0;
	    // Only half the scaled height is subtracted here, so smaller items start lower: on a
	    // 600-pixel canvas height 342 gives y 214.5 and height 291 gives about 227.
	    double avatar_y = y + (height - newHeight / 2.0) / 2.0;

	    double semiWidth = width / 2.0;
	    avatar_x = avatar_x + avatarPosition * semiWidth;

	    // Items wholly left of the canvas or starting past its right edge are culled, so
	    // scrollAndAnimateBy cannot target them.
	    if ((avatar_x >= width) || (avatar_x < -newWidth)) {
	        return;
	    }
	    // The scale factor doubles as the z order used for sorting.
	    drawables.add(new DrawableAvatar(avatarIndex + offset, avatar_x, avatar_y, newWidth, newHeight, avatarPosition, result));
	}

	private void computeEquationParts() {
	    exp_multiplier = Math.sqrt(2 * Math.PI) / sigma / rho;
	    exp_member = 4 * sigma * sigma;
	}

	private double computeModifier(double x) {
	    double result = computeModifierUnprotected(x);
	    // Caps the scale at 1.0, the full display size.
	    if(result > 1.0f) {
	        result = 1.0f;
	    } else if(result < -1.0f) {
	        result = -1.0f;
	    }
	    return result;
	}

	private double computeModifierUnprotected(double x) {
	    return exp_multiplier * Math.exp(-x * x / exp_member);
	}

	/**
	 * Indices at or past the end are ignored; negative ones, like the -1 from an empty or one-item
	 * list, are kept.
	 */
	private void setAvatarIndex(int index) {
	    if(index < avatars.size()) {
	        avatarIndex = index;
	  	}
	}

	/**
	 * Requests while a timer runs are dropped, not queued. The target is clamped to the list
	 * (index 4 of 5 plus 2 gives 4) and must be among the items drawn in the last paint, else
	 * nothing happens. Clamping onto the current item still runs a 450 ms timer that does not move
	 * anything.
	 */
	private void scrollAndAnimateBy(int increment) {
		if (loadingDone && (scrollerTimer == null || !scrollerTimer.isRunning())) {
			int index = avatarIndex + increment;
			if (index < 0) {
				index = 0;
			}
			else if (index >= avatars.size()) {
				index = avatars.size() - 1;
			}

			DrawableAvatar drawable = null;
			if (this.drawableAvatars != null) {
				for (DrawableAvatar avatar : this.drawableAvatars) {
					if (avatar.index == index) {
						drawable = avatar;
						break;
					}
				}
			}
			if (drawable != null) {
				scrollAndAnimate(drawable);
			}
		}
	}
	
	private void scrollAndAnimate(DrawableAvatar avatar) {
	    if (loadingDone) {
	        // Fires about every 33 ms (1000/30); Swing Timer actions run on the AWT event thread,
	        // not the SWT thread.
	        scrollerTimer = new Timer(1000/30, new AutoScroller(avatar));
	        scrollerTimer.start();
	    }
	}

	/**
	 * Only the upper half of each avatar's height is hit-tested. The array is searched from its
	 * end, so the avatar painted on top wins where two overlap.
	 */
	private DrawableAvatar getHitAvatar(int x, int y) {
	    for (int i = this.drawableAvatars.length - 1; i >= 0; i--) {
	        DrawableAvatar drawableAvatar = this.drawableAvatars[i];
	        java.awt.Rectangle hit = new java.awt.Rectangle(
	                (int) drawableAvatar.getX(), (int) drawableAvatar.getY(), drawableAvatar.getWidth(), drawableAvatar.getHeight() / 2);
	        if (hit.contains(x, y)) {
	            return drawableAvatar;
	        }
	    }
	    return null;
	}
	
	/**
	 * Returns the first category whose stored bounds contain the point and records its index in
	 * hitCategoryIndex as a side effect.
	 */
	private Category getHitCategory(int x, int y) {
		for(int i = 0; i < this.categories.size(); i++) {
			Rectangle hit = this.categories.get(i).getBounds();
			if(hit.contains(x, y)) {
				hitCategoryIndex = i;
				return this.categories.get(i);
			}
		}
		return null;
	}
	
	/**
	 * One item's layout for one paint: list index, pixel rectangle, its position on the curve and
	 * its scale, which also serves as its z order.
	 */
	private class DrawableAvatar implements Comparable {
	    private int     index;
	    private double  x;
	    private double  y;
	    private int     width;
	    private int     height;
	    private double  zOrder;
	    private double  position;

	    private DrawableAvatar(int index, double x, double y, int width, int height, double position, double zOrder) {
	        this.index = index;
	        this.x = x;
	        this.y = y;
	        this.width = width;
	        this.height = height;
	        this.position = position;
	        this.zOrder = zOrder;
	    }

	    /**
	     * Orders by increasing scale, so sorting puts the largest, centered item last.
	     */
	    public int compareTo(Object o) {
	        double zOrder2 = ((DrawableAvatar) o).zOrder;
	        if (zOrder < zOrder2) {
	            return -1;
	        }
	        if (zOrder > zOrder2) {
	            return 1;
	        }
	        return 0;
	    }

	    public double getPosition() {
	        return position;
	    }

	    public double getAlpha() {
	    	return zOrder * alphaLevel;
	    }

	    public int getHeight() {
	        return height;
	    }

	    public int getIndex() {
	        return index;
	    }

	    public int getWidth() {
	        return width;
	    }

	    public double getX() {
	        return x;
	    }

	    public double getY() {
	        return y;
	    }
	    
	}
	
	private class MouseWheelScroller implements MouseWheelListener {
	    public void mouseScrolled(MouseEvent e) {
	        // A positive count scrolls forward one. A count of 0 or below scrolls back one.
	        int increment = e.count;
	        if(increment > 0) {
	            scrollAndAnimateBy(1);
	        } else {
	            scrollAndAnimateBy(-1);
	        }
	    }
	}
	
	private class KeyScroller implements KeyListener {
	  
	    public void keyPressed(KeyEvent e) {
	            
	    }

	    /**
	     * Acts on key release; Page Up and Page Down move by avatarAmount / 2 items, 2 with the
	     * default of 5. Other keys are ignored.
	     */
	    public void keyReleased(KeyEvent e) {
	        switch(e.keyCode) {
	            case SWT.ARROW_LEFT:
	            case SWT.ARROW_UP:
	                scrollAndAnimateBy(-1);
	                break;
	            case SWT.ARROW_RIGHT:
	            case SWT.ARROW_DOWN:
	                scrollAndAnimateBy(1);
	                break;
	            case SWT.PAGE_UP:
	                scrollAndAnimateBy(-avatarAmount / 2);
	                break;
	            case SWT.PAGE_DOWN:
	                scrollAndAnimateBy(avatarAmount / 2);
	                break;
	        }
	    }
	}
	
	private class AvatarScroller implements MouseListener {
	    public void mouseDoubleClick(MouseEvent e) {
	    	// The start button is checked first; otherwise any hit item, centered or not, has its
	    	// video opened.
	    	if (startPASBounds.contains(e.x, e.y)) {
	    		switchToPAS();
	    	}
	    	else {
		        DrawableAvatar avatar = SWTImageFlow.this.getHitAvatar(e.x, e.y);
		        if (avatar != null) {
		            playVideo(avatar);
		        }
	    	}
	    }
	    
	    private void playVideo(DrawableAvatar avatar) {
	    	int index = avatar.getIndex();
	    	String video = avatars.get(index).getVideo();
	    	String label = avatars.get(index).getLabel();
	    	System.err.println("This avatar has " + video);
	    	// Nothing opens for items without a video. The new top-level shell has no parent, so
	    	// center places it on the primary monitor.
	    	if (video != null) {
	    		
	    		final Shell videoShell = new Shell(PlatformUI.getWorkbench().getDisplay());
	    		videoShell.setLayout(new FillLayout());
	    		videoShell.setImage(AbstractUIPlugin.imageDescriptorFromPlugin("com.dravera.pas.platform.welcome", "icons/play.png")
	    				.createImage());
	    		// The icon image is created per shell, so it is released with that shell.
	    		videoShell.addDisposeListener(e -> videoShell.getImage().dispose());
	    		videoShell.setText(label);
				OleFrame frame = new OleFrame(videoShell, SWT.NONE);

				OleClientSite clientSite = new OleClientSite(frame, SWT.NONE, "WMPlayer.OCX");
				// The site is activated in place before its automation interface is queried.
				clientSite.doVerb(OLE.OLEIVERB_INPLACEACTIVATE);

				// set video URL
				OleAutomation player = new OleAutomation(clientSite);				
				// The URL property is looked up by name; when the lookup fails the player opens
				// with no video set.
				int[] playURL = player.getIDsOfNames(new String[]{ "URL" });				
				if (playURL != null) {
					Variant theFile = new Variant(video);					
					player.setProperty(playURL[0], theFile);												
				}
				// Only the automation wrapper is released; the client site stays alive inside the
				// shell.
				player.dispose();
				videoShell.setSize(800, 600);
				center(videoShell);
				videoShell.open();
				SATRunner runner = new SATRunner();
				runner.runEffect(new AlphaEffect(videoShell,0,255,4000L,new ExpoOut(),
						new Runnable(){
							public void run(){
							}}, null));
	    	}
	    }
	    
	    public void center(Shell shell) {
			center(shell, Display.getCurrent().getPrimaryMonitor());
		}
		
		/**
		 * Centers on the parent's bounds, or on the monitor when there is no parent: an 800 by 600
		 * shell on a 1920 by 1080 monitor at 0,0 goes to 560, 240.
		 */
		public void center(Shell shell, Monitor monitor) {
			Composite cParent = shell.getParent();
			Point size = shell.getSize();
			Rectangle parentBounds = null;
			if (cParent == null) {
				parentBounds = monitor.getBounds();
			} else {
				parentBounds = cParent.getBounds();
			}
			int newX = (parentBounds.width - size.x) / 2 + parentBounds.x;
			int newY = (parentBounds.height - size.y) / 2 + parentBounds.y;

			shell.setLocation(newX, newY);
		}

		public void mouseDown(MouseEvent e) {
			
		}

		public void mouseUp(MouseEvent e) {
			// The start button reacts to any button release; scrolling and category switching need
			// a count below 2, a single click.
			if (startPASBounds.contains(e.x, e.y)) {
	    		switchToPAS();
	    	}
			else if (e.count < 2) {
		        DrawableAvatar avatar = SWTImageFlow.this.getHitAvatar(e.x, e.y);
		        
		        // A click on an item other than the center scrolls to it; a click on the center
		        // item or on empty space falls through to the category test.
		        if(avatar != null && avatar.getIndex() != SWTImageFlow.this.avatarIndex) {
		           scrollAndAnimate(avatar);
		        } else {
		            //category hit?
		            Category cat = getHitCategory(e.x,e.y);
		            if (cat != null) {
		                // hitCategoryIndex was set by the getHitCategory call just above.
		                categoryChanged(cat, hitCategoryIndex);
		            }
		            repaint();
		        }
	    	}        
			
		}
	}
	
	private void switchToPAS() {
		PASWelcomeView.showPAS();
	}
	
	private class AutoScroller implements ActionListener {
	    private double position;
	    private int    index;
	    private long   start;

	    /**
	     * Keeps the target index and its position when the scroll starts.
	     */
	    private AutoScroller(DrawableAvatar avatar) {
	        index = avatar.getIndex();
	        position = avatar.getPosition();
	        start    = System.currentTimeMillis();
	    }

	    @Override
	    public void actionPerformed(ActionEvent e) {
	        long elapsed = System.currentTimeMillis() - start;
	        
	        if(elapsed < ANIM_SCROLL_DELAY / 2) {
	            textAlphaLevel = (float) (1.0f - 2.0f * (elapsed / ANIM_SCROLL_DELAY));
	        } else {
	            avatarText = avatars.get(index).getLabel();
	            textAlphaLevel = (float) ((elapsed / ANIM_SCROLL_DELAY - 0.5f) * 2.0f);
	            if(textAlphaLevel > 1.0) {
	                textAlphaLevel = 1.0f;
	            }
	        }
	        if (textAlphaLevel < 0.1f) {
	        	textAlphaLevel = 0.1f;
	        }
	        // The row shift runs linearly from 0 to minus the target's start position over
	        // ANIM_SCROLL_DELAY, which brings the target to the center: a target one to the right
	        // (0.4) is at -0.2 after 225 ms.
	        double newPosition = (elapsed / ANIM_SCROLL_DELAY) * -position;
	        // At the end the target becomes avatarIndex and the shift returns to 0, the same
	        // layout with the target now at offset 0.
	        if (elapsed >= ANIM_SCROLL_DELAY) {
	            ((Timer) e.getSource()).stop();
	            setAvatarIndex(index);
	            setPosition(0.0f);
	        } else {
	            setPosition(newPosition);
	        }   
	    }
	}

	public void mouseMove(MouseEvent e) {
		// Hover is recomputed on every pointer move, and a redraw is posted each time even when
		// nothing changed.
		Category selected = getHitCategory(e.x, e.y);
		if (selected != null){
			hoverIndex = hitCategoryIndex;
		}
		else{
			hoverIndex = -1;
		}
		repaint();
	}
	

	@Override
	public void dispose() {
		System.err.println("****DISPOSE SWT IMAGE FLOW....***");
		// Stops a running scroll so its timer posts no more redraws for this canvas.
		if (scrollerTimer != null) {
			scrollerTimer.stop();
		}
		scrollerTimer = null;
		
		super.dispose();
	}

}
