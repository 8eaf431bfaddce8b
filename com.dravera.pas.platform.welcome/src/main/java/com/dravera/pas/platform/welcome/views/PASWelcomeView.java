/*
 * Welcome view that fills its parent with a white-to-black vertical gradient, an image flow of the
 * categories from CategoryBuilder, and a "Get Started" PGroup of clickable icon and text labels.
 * createPartControl builds everything once; a resize listener regenerates the gradient, and the
 * view keeps the newest image in oldImage until dispose. Each quick-start label stores a command
 * tag as its widget data, and mouseUp dispatches on that tag: most commands first switch to the
 * PAS perspective through showPAS and then run a new-project action or a link-to-project handler,
 * while the portal command opens a web page.
 */
package com.dravera.pas.platform.welcome.views;

import com.dravera.imageflow.Category;
import com.dravera.imageflow.SWTImageFlow;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.gui.internal.actions.NewProjectAction;
import com.dravera.pas.platform.gui.internal.custom.handlers.LinkToProjectHandler;
import com.dravera.pas.platform.welcome.logic.CategoryBuilder;

import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.nebula.widgets.pgroup.PGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The PAS Welcome View showing useful information on a gradient background.
 * All labels are hard coded (non translatable)
 * 
 */
public class PASWelcomeView extends ViewPart implements MouseListener {

	/**
	 * Command tags stored in each quick-start label's data and compared with equals in mouseUp.
	 */
	private static final String CMD_START_PAS = "StartPAS";
	private static final String CMD_NEW_PROJECT = "NewProject";
	private static final String CMD_OPEN_SAMPLE = "OpenSample";
	private static final String CMD_CHEATSHEET = "CheatSheet";
	private static final String CMD_OPEN_RECENT = "OpenRecent";
	private static final String CMD_WORKBENCH = "Workbench";

	/**
	 * PAS_PERSPECTIVE is the perspective showPAS opens; VIEW_ID is the id PerspectiveFactory adds
	 * to its layout.
	 */
	public static String PAS_PERSPECTIVE = "com.dravera.pas.platform.gui.perspectives.component";
	public static String VIEW_ID = "com.dravera.pas.welcome.views.PASWelcomeView";
	
	private SWTImageFlow imageFlow;
	/**
	 * Gradient image currently set as the parent's background; replaced on each resize and
	 * released in dispose.
	 */
	private Image oldImage;
	
	@Override
	public void createPartControl(final Composite parent) {
		// INHERIT_DEFAULT lets child widgets with a default background show the parent's gradient
		// image through.
		parent.setBackgroundMode(SWT.INHERIT_DEFAULT);		
		// Creating the builder reads the video list from disk each time the view's controls are
		// built.
		CategoryBuilder builder = new CategoryBuilder();
		ArrayList<Category> categories = builder.getCategories();
		
		// redraw the gradient background image whenever the view is resized
		parent.addListener (SWT.Resize, new Listener () {
			
			@Override
		    public void handleEvent (Event e) {
		        Rectangle rect = parent.getClientArea ();
		        // The image is one pixel wide because SWT tiles background images, so one column
		        // repeated across the width paints the whole gradient; the height is clamped to 1
		        // because an Image of height 0 is rejected, for example when the client area has
		        // no height.
		        Image newImage = new Image (parent.getDisplay (), 1, Math.max (1, rect.height));
		        
		        GC gc = new GC (newImage);
		        gc.setForeground (parent.getDisplay ().getSystemColor (SWT.COLOR_WHITE));
		        gc.setBackground (parent.getDisplay ().getSystemColor (SWT.COLOR_BLACK));
		        // Vertical gradient from the foreground colour, white, at the top to the
		        // background colour, black, at the bottom.
		        gc.fillGradientRectangle (0, 0, 1, rect.height, true);
		        gc.dispose ();
		        parent.setBackgroundImage (newImage);
		        
		        // The previous image is disposed only after the new one is installed, so the
		        // parent never refers to a disposed image.
		        if (oldImage != null)  
		        	oldImage.dispose ();
		        
		        // Only the latest background image is kept; dispose() releases it when the view
		        // closes.
		        oldImage = newImage;
			}
		});
		
		// One column with no spacing: the image flow sits directly above the quick-start group.
		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		parent.setLayout(layout);
		
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		parent.setLayoutData(data);
		
		imageFlow = new SWTImageFlow(categories, parent, SWT.NONE);
		
		// The image flow grabs all spare space on both axes, leaving the group only its preferred
		// height at the bottom.
		imageFlow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		createQuickStartGroup(parent);
	}
	
	/**
	 * The client composite has two columns, so each icon label sits left of its text label; both
	 * labels in a row carry the same tag, so clicking either one does the same thing.
	 */
	private void createQuickStartGroup(Composite parent) {

		Display display = parent.getShell().getDisplay();
		
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = false;
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessVerticalSpace = false;
		gridData.verticalAlignment = SWT.END;
		
		PGroup welcomeGroup = new PGroup(parent, SWT.SMOOTH);
		welcomeGroup.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
		welcomeGroup.setText("Get Started");
		
		welcomeGroup.setLayout(new GridLayout());
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		welcomeGroup.setLayoutData(gd);		
		// Labels go into this child composite rather than directly into the group, which has its
		// own single-column layout.
		Composite welcomeGroupClient = new Composite(welcomeGroup, SWT.NONE);
		welcomeGroupClient.setLayout(new GridLayout(2,false));

		Label startImgL = new Label(welcomeGroupClient, SWT.NONE);
		// Each icon is disposed with the label that shows it.
		Image startImg = AbstractUIPlugin.imageDescriptorFromPlugin("com.dravera.pas.platform.welcome", "icons/start.png").createImage();
		startImgL.setImage(startImg);
		startImgL.addDisposeListener(e -> startImg.dispose());
		startImgL.setData(CMD_START_PAS);
		startImgL.addMouseListener(this);
		
		Label start = new Label(welcomeGroupClient, SWT.NONE);
		start.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
		start.setText("Start PAS4000");
		start.setData(CMD_START_PAS);
		start.addMouseListener(this);
		
		Label newImgL = new Label(welcomeGroupClient, SWT.NONE);
		Image newImg = AbstractUIPlugin.imageDescriptorFromPlugin("com.dravera.pas.platform.welcome", "icons/new.gif").createImage();
		newImgL.setImage(newImg);
		newImgL.addDisposeListener(e -> newImg.dispose());
		newImgL.setData(CMD_NEW_PROJECT);
		newImgL.addMouseListener(this);
		

		
		Label newPrj = new Label(welcomeGroupClient, SWT.NONE);
		newPrj.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
		newPrj.setText("Create New Project");
		newPrj.addMouseListener(this);
		newPrj.setData(CMD_NEW_PROJECT);
		
		Label openImgL = new Label(welcomeGroupClient, SWT.NONE);
		Image openImg = AbstractUIPlugin.imageDescriptorFromPlugin("com.dravera.pas.platform.welcome", "icons/open.gif").createImage();
		openImgL.setImage(openImg);
		openImgL.addDisposeListener(e -> openImg.dispose());
		openImgL.setData(CMD_OPEN_RECENT);
		openImgL.addMouseListener(this);
		
		Label recent = new Label(welcomeGroupClient, SWT.NONE);
		recent.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
		recent.setData(CMD_OPEN_RECENT);
		recent.addMouseListener(this);
		recent.setText("Open Recent Project");
		
		Label tipsImgL = new Label(welcomeGroupClient, SWT.NONE);
		Image tipsImg = AbstractUIPlugin.imageDescriptorFromPlugin("com.dravera.pas.platform.welcome", "icons/help.png").createImage();
		tipsImgL.setImage(tipsImg);
		tipsImgL.addDisposeListener(e -> tipsImg.dispose());
		// The help icon and its text open the portal page instead of running a workbench action.
		tipsImgL.setData(CMD_WORKBENCH);
		tipsImgL.addMouseListener(this);
		
		Label tips = new Label(welcomeGroupClient, SWT.NONE);
		tips.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
		tips.setText("Visit PSS4000 Information Portal");
		tips.setData(CMD_WORKBENCH);
		tips.addMouseListener(this);
		
	}
	

	
	@Override
	public void setFocus() {
	}

	@Override
	public void dispose() {
		// Releases the last gradient image; earlier ones were disposed in the resize listener, and
		// the icons are freed when their labels are disposed.
		if (oldImage != null) {
			oldImage.dispose();
		}
		super.dispose();
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
	}

	/**
	 * Acts on button release. The tags are tested in separate if statements rather than an else
	 * chain, but each label holds one tag, so at most one branch runs; sources that are not labels
	 * are ignored.
	 */
	@Override
	public void mouseUp(MouseEvent e) {
		if(e.getSource() instanceof Label) {
			Label source = (Label)e.getSource();
			String data = (String)source.getData();
			if(data.equals(CMD_CHEATSHEET)) {
			}
			if(data.equals(CMD_NEW_PROJECT)) {
				showPAS();
				// The perspective is switched first, and then the action runs against the active
				// window.
				NewProjectAction newProjectAction = new NewProjectAction(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
				newProjectAction.run();
			}
			if(data.equals(CMD_OPEN_RECENT)) {
				showPAS();
				LinkToProjectHandler linkProject = new LinkToProjectHandler();
				try {
					// The handler runs with a null ExecutionEvent, and failures are only logged.
					linkProject.execute(null);
				} catch (ExecutionException e1) {
					ExceptionLogger.logException(e1);
				}
				
			}
			if(data.equals(CMD_OPEN_SAMPLE)) {
				showPAS();
				LinkToProjectHandler linkProject = new LinkToProjectHandler();
				try {
					linkProject.execute(null);
				} catch (ExecutionException e1) {
					ExceptionLogger.logException(e1);
				}
			}
			if(data.equals(CMD_START_PAS)) {
				showPAS();
			}
			if(data.equals(CMD_WORKBENCH)) {
				// Program.launch opens the address with the system's default program for it.
				Program.launch("http://info-portal.example/pss4000/");
			}
		}
	}
	
	/**
	 * Static and public so it can be called without a view instance; a WorkbenchException from
	 * switching perspective is logged and not rethrown.
	 */
	public static void showPAS() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		try {
			workbench.showPerspective(PAS_PERSPECTIVE, window);
		} catch (WorkbenchException e1) {
			ExceptionLogger.logException(e1);
		}
	}

}
