/*
 * Builds and runs the application's main window. main() refuses to start when another instance
 * holds the lock file or when the default locale is not Japanese/Japan, then calls initialize().
 * initialize() prepares the user data folders and settings files, creates the layers, canvas,
 * menu, controllers and mediators in a dependency order, lays them out, and starts run() on a new
 * thread. run() shows a license dialog on first use and a splash screen, waits for either a fixed
 * delay or a cloud synchronization, then runApp() finishes startup and shows the frame. Menu-bar
 * items reach actionPerformed, which forwards each one to a chooser or to a named action from the
 * action controller.
 */
package jp.co.gartalin.fgj;

import com.apple.eawt.QuitResponse;
import com.sun.xml.internal.ws.api.Component;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.concurrent.CancellationException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.choosers.AddressChooser;
import jp.co.gartalin.fgj.choosers.BackgroundChooser;
import jp.co.gartalin.fgj.choosers.FontChooser;
import jp.co.gartalin.fgj.choosers.IChooser;
import jp.co.gartalin.fgj.choosers.ImageChooser;
import jp.co.gartalin.fgj.choosers.LayoutChooser;
import jp.co.gartalin.fgj.choosers.ListPrintChooser;
import jp.co.gartalin.fgj.choosers.PaperChooser;
import jp.co.gartalin.fgj.choosers.PrintChooser;
import jp.co.gartalin.fgj.choosers.SenderChooser;
import jp.co.gartalin.fgj.choosers.TextChooser;
import jp.co.gartalin.fgj.choosers.command.ExitApplication;
import jp.co.gartalin.fgj.choosers.parts.SampleTextDialog;
import jp.co.gartalin.fgj.choosers.parts.address.FgjSavePopup;
import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.common.SystemInfoProperties;
import jp.co.gartalin.fgj.db.FgjDBMediator;
import jp.co.gartalin.fgj.figures.FigureImage;
import jp.co.gartalin.fgj.util.CheckProduct;
import jp.co.gartalin.fgj.util.FgColor;
import jp.co.gartalin.fgj.util.FgDistributeWhiteBackgroundUtil;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.util.FileSearch;
import jp.co.gartalin.fgj.util.ImportFile;
import jp.co.gartalin.fgj.util.PlatformUtils;
import jp.co.gartalin.fgj.util.ResourceEditor;
import jp.co.gartalin.fgj.util.ResourceLoader;
import jp.co.gartalin.fgj.util.Scale;
import jp.co.gartalin.fgj.util.ThumbnailLayout;
import jp.co.gartalin.fgj.webapi.exception.CloudServiceTimeLargeDifferenceException;
import jp.co.gartalin.fgj.webapi.exception.CloudServiceUnavailableException;
import jp.co.gartalin.fgj.webapi.exception.ExceptionFilteringUtil;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.exception.IgnoreException;
import jp.co.gartalin.fgj.webapi.helper.WebApiRequestModules;
import jp.co.gartalin.fgj.webapi.request.FgCheckAvailableRequest;
import jp.co.gartalin.fgj.webapi.response.FgResultCheckAvailable;
import jp.co.gartalin.fgj.webapi.synchronization.CloudServiceDataSynchronizer;
import jp.co.gartalin.fgj.webapi.synchronization.IFgAppBootTask;
import jp.co.gartalin.fgj.webapi.util.FgCloudServiceAccountManager;

import org.apache.commons.lang3.StringUtils;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.multiple.OneReject;

/**
 * Main frame of the editor, and the Runnable whose run() carries out the startup sequence after
 * initialize() returns. Most collaborators are created lazily by the get* methods below, and they
 * share the same canvas, menu and tool bar references, so those must exist before the objects that
 * capture them.
 */
public class FgMain extends JFrame implements Runnable {
	/** Figure Layer List.	 */
	private FgLayer[] layer = new FgLayer[3];

	/** Figure Canvas  */
	private FgCanvas canvas = null;

	/** Menu Bar */
	private FgMenu menu = null;

	/** Top Tool Bar */
	private MainToolBar toolbar = null;

	/** Menu Builder   */
	private MenuBuilder menuBuilder = null;

	/** Record Selector 	 */
	private RecordSelector recordSelector = null;

	/** MouseListener   */
	private MouseController mouseController = null;

	/** ActionListener  */
	private ActionController actionController = null;

	/** DropListener  */
	private DropController dropController = null;

	/** Chooser Mediator. */
	private FigureMediator figureMediator = null;

	/** Canvas Mediator. */
	private CanvasMediator canvasMediator = null;

	/** Menu Mediator. */
	private MenuMediator menuMediator = null;

	/** Panel */
	private Component parent;

	/** Mac用メニューバー */
	public FgMacMenu macMenu;

	/** Environment File Relative Name */
	public static final String ENVIRONMENT_RELATIVE_NAME =	("Users" + File.separator + "Fgj");

	/** Environment File Name */
	public static final String ENVIRONMENT_FILE = (FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT") + ENVIRONMENT_RELATIVE_NAME);

	/** Environment File  */
	private ResourceEditor environments = null;

	/** Utility Key List Builder Key   */
	public static final String LIST_BUILD_KEY_ADDRESS = "ADDRESS";
	public static final String LIST_BUILD_KEY_LAYOUT = "LAYOUT";
	public static final String LIST_BUILD_KEY_BACK = "BACK";
	public static final String LIST_BUILD_KEY_IMAGE = "IMAGE";

	/** Constructor    */
	public FgMain() {
		// Only the frame title is set here; every component is built later by initialize(), so a
		// freshly constructed frame stays empty until main calls it.
		super("筆ぐるめ");
	}

	/** Mutex File Name  */
	private static final String MUTEX_NAME = "fgj.lock";

	/** Mutex File Reference  */
	private File mutexFile = null;

	/** Mutex File Lock Reference  */
	public FileLock lock = null;

	/** Whole View Mode Constant   */
	public static final int WHOLE_VIEW = 100;

	/** Scale View Mode Constant   */
	public static final int SCALE_VIEW = 101;

	/** View Mode     */
	private int	viewMode = WHOLE_VIEW;

	/** Scroll Bar Size */
	private static final int SCROLLBAR_SIZE = 15;

	/** The ToolBar of Canvas  */
	private JToolBar canvasToolbar;

	/** The ScrollPane   */
	private JScrollPane scrlCanvas;

	/** The Canvas Panel */
	private JPanel pnlCanvas;

	/** Template Sub Name  */
	private JLabel lblTemplateSubName;

	/** Template Name  */
	private JLabel lblTemplateName;

	/** Index Bar Image */
	private JLabel indexBarBgLineImg;

	/** Split Pane */
	private JSplitPane splitPane;

	/** Layout    */
	private GridBagLayout gridbag = new GridBagLayout();

	/** Alternate Layout  */
	private ThumbnailLayout thumbnailLayout;

	/** Form Listener */
	private FrameListener listener = new FrameListener(this);

	/** Database Mediator  */
	private FgjDBMediator dbMediator = null;

	/**
	 * Set by setProperty when the address selector settings file was missing and had to be copied
	 * from the installation folder; InitUserGroup then creates the default address book group.
	 */
	private boolean bInitAdd = false;

	/**
	 * Same as bInitAdd, but for the layout selector file; it leads InitUserGroup to create the
	 * default layout group.
	 */
	private boolean bInitLay = false;

	/**
	 * Same as bInitAdd, but for the background selector file; it leads InitUserGroup to create the
	 * default background group.
	 */
	private boolean bInitBgr = false;

	/**
	 * Same as bInitAdd, but for the photo/illustration selector file; it leads InitUserGroup to
	 * create the default illustration group.
	 */
	private boolean bInitIll = false;

	/**
	 * True when setProperty had to copy a fresh environment file. In that case setPosition centres
	 * the window using the stored size and ignores the stored location.
	 */
	private boolean flg = false;


	/**
	 * Fail callback for the combined boot promise in doLoggedInUserSplashTask. It runs when the
	 * splash wait or the cloud synchronization rejects. Every rejection is logged, but only an
	 * Exception rejection leads to the cloud error dialog; any other reject value is only logged.
	 */
	private FailCallback<OneReject> mBootTaskRejectedCallback = oneReject -> {
		// A null OneReject carries nothing to report, so it is ignored.
		if(oneReject == null)
			return;
		FgLogger.w(() -> new StringBuilder("One Rejected = ").append(oneReject.getReject()).toString());
		if (oneReject.getReject() instanceof Exception) {
			Exception exception = (Exception) oneReject.getReject();
			showCloudServiceErrorDialog(exception);
		}
	};

	/**
	 * Must run once, after main's checks. The call order below follows the dependencies: the
	 * canvas needs the layers, the menu and action controller capture the canvas, the tool bar
	 * needs the action controller's action map, and layoutComponents needs the canvas tool bar
	 * that getToolBar creates.
	 */
	protected void initialize() {
		initializeMacOSX();

		 // Non UI - Controls Color Change
         UIDefaults uiDefaults = UIManager.getLookAndFeelDefaults();
         // Walks every look-and-feel default and sets each String key ending in "background" to
         // white. Controls that are not styled elsewhere then get a white background; non-String
         // keys are skipped.
         Iterator<Object> ite = uiDefaults.keySet().iterator();
         while (ite.hasNext()) {
             Object obj = ite.next();
             if (obj instanceof String) {
                 String value = (String)obj;
                 if (value != null && value.endsWith("background")) {
                     UIManager.put(value, Color.WHITE);
                 }
             }
         }


		// Creates the user data folders and copies any missing settings files before anything
		// reads them. It also sets flg and the bInit* flags that setPosition and InitUserGroup
		// read later.
		setProperty();
		// The wait cursor stays up while the window is assembled; setDefaultCursor near the end of
		// this method restores it.
		setWaitCursor();

		// The initial 960x720 is narrower than the 1000x720 minimum set next. setPosition later
		// replaces these bounds with the saved size or a centred size.
		setSize(960, 720);
		setMinimumSize(new Dimension(1000,720));

		// Set System Icon(Dock等のアプリアイコン設定)

		setIconImage( ((ImageIcon) ResourceLoader.getIcon("/resources/FgIcon48.png")).getImage() );

		// Mac用メニューバークラス作成
		macMenu = new FgMacMenu();

		// Set Menu Bar
	setJMenuBar(macMenu.getMenuBar());


		// Set Color
		setBackground(Color.white);


		// --------------
		// Set Windows Action
		// --------------
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// --------------
		// Set Look And Fill
		// --------------
		setLookAndFeel();

		// --------------
		// Add Listener
		// --------------
		addComponentListener(listener);
		// The default close operation is DO_NOTHING_ON_CLOSE, so closing the window only runs the
		// ExitApplication action through this listener.
		addWindowListener(new ClosedListener(this));

		// --------------
		// Get Objects
		// --------------
		getLayer();
		// The canvas takes the three layers that getLayer just filled, so this must follow
		// getLayer.
		getCanvas(layer);
		// The menu captures the current canvas, so it must be created after getCanvas.
		getMenu();
		// The action controller must exist before getToolBar, which reads its action map to build
		// the menu builder.
		getActionController();
		// Also creates canvasToolbar as a side effect; layoutComponents depends on it.
		getToolBar();
		// Attaches the canvas as a drop target through the lazily created drop controller.
		addDropController(getDropController());

		// --------------
		// Layout Components
		// --------------
		layoutComponents();
		// The mediators are created eagerly here so that they capture the canvas, menu and tool
		// bar that now exist.
		getMediator();
		getCanvasMediator();
		getMenuMediator();
		// Looks up the address book, address, paper, sender, font, print and list-print choosers
		// from the menu, so the menu must already hold them.
		getDbMediator();

		// --------------
		// Load Environments
		// --------------
		loadEnvironment();

		// --------------
		// Change Sizes and Positions
		// --------------
		setPosition();

		// --------------
		// Initialize UndoRedo Lists
		// --------------
		discardAllEdits();
		// Loads the property singletons; on failure the application shows an error and exits.
		loadProperty();
		// Runs the front/rear layer action chosen by the settings, which needs the action
		// controller to exist already.
		setVisiblePane();

		// --------------
		// Initialize Cursor
		// --------------
		setDefaultCursor();

		// ----------------------------
		// メニューバーのリスナー登録
		// ----------------------------
		setListener();

		// --------------
		// 起動処理スレッドを開始
		// --------------
		Thread th = new Thread(this);
		// The remaining startup (license, splash, cloud sync, runApp) continues on this thread, so
		// initialize() returns while startup is still running.
		th.start();
	}

	/**
	 * Registers About, Quit and Preferences handlers with the macOS application object through
	 * reflection and dynamic proxies. On any other platform it returns at once. Any reflective
	 * failure is logged and startup goes on without the handlers.
	 */
	private void initializeMacOSX() {
		if (!PlatformUtils.isMacOSX()) {
			return;
		}
		try {
			Class<?> application = Class.forName("com.apple.eawt.Application");
			Class<?> aboutHandler = Class.forName("com.apple.eawt.AboutHandler");
			Class<?> quitHandler = Class.forName("com.apple.eawt.QuitHandler");
			Class<?> preferencesHandler = Class.forName("com.apple.eawt.PreferencesHandler");

			Method getApplication = application.getMethod("getApplication");
			// Calls the static getApplication method to obtain the platform application object.
			Object app = getApplication.invoke(null, null);
			// One handler serves all three proxies and dispatches by the name of the invoked
			// interface method; any other method returns null.
			InvocationHandler handler = new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
					if ("handleAbout".equals(method.getName())) {
						handleAbout();
					}
					else if ("handleQuitRequestWith".equals(method.getName())) {
						// In the quit handler interface, handleQuitRequestWith receives the quit
						// event first and the QuitResponse second, so the response is taken from
						// index 1.
						QuitResponse qr = (QuitResponse)args[1];
						handleQuitRequestWith(qr);
					}
					else if ("handlePreferences".equals(method.getName())) {
						handlePreferences();
					}
					return null;
				}

				public void handleAbout() {
					FgAbout.showAbout(null);
				}

				public void handleQuitRequestWith(QuitResponse qr) {
                    final String actionKey = "ExitApplication";
                    // The QuitResponse is passed to the ExitApplication action's two-argument
                    // actionPerformed, so that action receives the response object for this quit
                    // request.
                    ExitApplication action = (ExitApplication)getActionController().getAction(actionKey);
                    action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey), qr);
				}

				public void handlePreferences() {
					FgSettings.showAbout(null);
				}
			};


			// Each proxy is created with the class loader of its own handler interface and
			// implements only that interface.
			Class<?> aboutType = aboutHandler;
            Class<?> quitType = quitHandler;
            Class<?> prefsType = preferencesHandler;

            ClassLoader aboutLoader = aboutType.getClassLoader();
            ClassLoader quitLoader = quitType.getClassLoader();
            ClassLoader prefsLoader = prefsType.getClassLoader();

            Class<?>[] aboutInterfaces = new Class<?>[] {aboutType};
            Class<?>[] quitInterfaces = new Class<?>[] {quitType};
            Class<?>[] prefsInterfaces = new Class<?>[] {prefsType};

            Object aboutProxy = Proxy.newProxyInstance(aboutLoader, aboutInterfaces, handler);
            Object quitProxy = Proxy.newProxyInstance(quitLoader, quitInterfaces, handler);
            Object prefsProxy = Proxy.newProxyInstance(prefsLoader, prefsInterfaces, handler);

            Class<?> appClass = app.getClass();
            // The setter methods are looked up by those same interface types, so the proxies
            // created above match their parameter types.
            Method setAboutHandler = appClass.getMethod("setAboutHandler", aboutInterfaces);
            Method setQuitHandler = appClass.getMethod("setQuitHandler", quitInterfaces);
            Method setPreferencesHandler = appClass.getMethod("setPreferencesHandler", prefsInterfaces);
            // The handlers are installed on an instance created from the application object's
            // class, not on the object that getApplication returned.
            Object appInstance = appClass.newInstance();

            setAboutHandler.invoke(appInstance, aboutProxy);
            setQuitHandler.invoke(appInstance, quitProxy);
            setPreferencesHandler.invoke(appInstance, prefsProxy);
		} catch (ClassNotFoundException | NoSuchMethodException | SecurityException // getMethod
			| IllegalAccessException | IllegalArgumentException | InvocationTargetException //invoke
			| InstantiationException // newInstance
			e) {
			// Reflection failures are logged only; the window continues to build.
			FgLogger.e("ERROR", e);
		} catch (Exception e) {
			FgLogger.e("ERROR", e);
		}

	}
	/**
	 * 設定からデフォルト状態の前面/裏面パネルを表示する。
	 */
	protected void setVisiblePane() {
		// A DefaultPane of "last" (any case) restores the LastPane value that saveEnvironment
		// writes, and "rear" selects the rear layer. Any other value, an empty value or a missing
		// value selects the front layer. Example: DefaultPane "Last" with LastPane "REAR" runs
		// ChangeLayerRear.
		String defaultPane = FgGlobalSetting.getEnvironment("DefaultPane");

		String actionKey = null;

		if (defaultPane != null && defaultPane.length() > 0) {
			if (defaultPane.toUpperCase().equals("last".toUpperCase())) {
				String lastPane = FgGlobalSetting.getEnvironment("LastPane");
				if ("rear".equalsIgnoreCase(lastPane)) {
					actionKey = "ChangeLayerRear";
				} else {
					actionKey = "ChangeLayerFront";
				}
			} else if (defaultPane.toUpperCase().equals("rear".toUpperCase())) {
				actionKey = "ChangeLayerRear";
			} else {
				actionKey = "ChangeLayerFront";
			}
		} else {
			actionKey = "ChangeLayerFront";
		}

		// The chosen layer-change action is run directly, as if it had been triggered from the
		// user interface.
		Action action = getActionController().getAction(actionKey);
		action.actionPerformed(
				new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));
	}

	/**
	 * Layout Components
	 */
	protected void layoutComponents() {
		// Builds the right-hand preview area: a title row with the template sub-name and name, the
		// scaled canvas inside a non-scrolling scroll pane, and the record selector strip. All of
		// them sit on a background image panel, which goes into a split pane with the menu on the
		// left.
		MyPanel pnlCanvasOwner = new MyPanel("/resources/chooser/PreviewBg.png");
		canvasToolbar.setOrientation(SwingConstants.VERTICAL);

		GridBagConstraints constraints = new GridBagConstraints();

		// --------------
		// Set Layout
		// --------------
		pnlCanvasOwner.setLayout(gridbag);
		pnlCanvasOwner.setMinimumSize(new Dimension(400, 600));
		pnlCanvasOwner.setPreferredSize(new Dimension(400, 600));

		// --------------
		// Set Layout
		// --------------
		JPanel pnlTemplate = new JPanel();
		// The frame-wide gridbag instance also lays out the title row. GridBagLayout stores
		// constraints per component, so one instance can serve both panels, and rescaleCanvas
		// later edits pnlCanvas's entry in it.
		pnlTemplate.setLayout(gridbag);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		// A negative bottom inset lets the sub-name label extend 15 pixels past the bottom of its
		// cell.
		constraints.insets = new Insets(0, 4, -15, 2);
		constraints.anchor = GridBagConstraints.SOUTH;
		constraints.fill = GridBagConstraints.BOTH;

		lblTemplateSubName = new JLabel();
		lblTemplateSubName.setForeground(Color.WHITE);
		// Multiplying by 1.0 keeps the inherited font size; only the sub-name label is derived
		// this way.
		lblTemplateSubName.setFont(lblTemplateSubName.getFont().deriveFont(
				lblTemplateSubName.getFont().getSize2D() * 1.0f));

		lblTemplateSubName.setMinimumSize(new Dimension(91, 45));
		gridbag.setConstraints(lblTemplateSubName, constraints);
		pnlTemplate.add(lblTemplateSubName);

		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 0, -10, 2);
		constraints.anchor = GridBagConstraints.SOUTH;
		constraints.fill = GridBagConstraints.BOTH;

		lblTemplateName = new JLabel();
		lblTemplateName.setForeground(Color.WHITE);

		// The template name is 1.4 times the default font size; for example, a 13pt font becomes
		// 18.2pt.
		lblTemplateName.setFont(lblTemplateName.getFont().deriveFont(
				lblTemplateName.getFont().getSize2D() * 1.4f));
		lblTemplateName.setMinimumSize(lblTemplateName.getPreferredSize());
		gridbag.setConstraints(lblTemplateName, constraints);
		pnlTemplate.add(lblTemplateName);

		// Draws a one-pixel white line under the title row.
		pnlTemplate.setBorder(new MatteBorder(0, 0, 1, 0, Color.WHITE));
		pnlTemplate.setOpaque(false);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 30, 0, 30);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		pnlTemplate.setPreferredSize(new Dimension(400, 36));
		pnlTemplate.setMinimumSize(new Dimension(400, 36));
		pnlTemplate.setMaximumSize(new Dimension(400, 36));

		gridbag.setConstraints(pnlTemplate, constraints);
		pnlCanvasOwner.add(pnlTemplate);

		// --------------
		// Set Scroll Pane
		// --------------
		constraints.gridx = 0;
		// These are the canvas panel's initial constraints. In whole view, rescaleCanvas rewrites
		// them with gridy RELATIVE (-1) and the same weights and insets.
		constraints.gridy = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(20, 20, 20, 20);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;

		// The viewport starts at the paper size with both scroll bars hidden; rescaleCanvas
		// resizes the viewport and changes the policies for each view mode.
		scrlCanvas = new JScrollPane(canvas);
		scrlCanvas.getViewport().setPreferredSize(canvas.getPaperSize());
		scrlCanvas.getViewport().setMinimumSize(canvas.getPaperSize());
		scrlCanvas.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrlCanvas.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		scrlCanvas.setBorder(null);
		scrlCanvas.setViewportBorder(null);

		pnlCanvas = new JPanel();
		// ThumbnailLayout gets the starting view mode and the frame. setThumbnailLayoutViewMode
		// and rescaleCanvas keep its mode in step with viewMode.
		thumbnailLayout = new ThumbnailLayout(viewMode, this);
		pnlCanvas.setLayout(thumbnailLayout);
		pnlCanvas.add(scrlCanvas);
		pnlCanvas.setOpaque(false);
		// The holder panel copies the viewport's sizes so that it starts at the paper size.
		pnlCanvas.setPreferredSize(scrlCanvas.getViewport().getPreferredSize());
		pnlCanvas.setMinimumSize(scrlCanvas.getViewport().getMinimumSize());

		gridbag.setConstraints(pnlCanvas, constraints);
		pnlCanvasOwner.add(pnlCanvas);

		// --------------
		// Set Record Selector
		// --------------
		MyPanel pnlRecordSelector = new MyPanel("/resources/chooser/address/PagerBg.png");
		pnlRecordSelector.setOpaque(true);
		pnlRecordSelector.setPreferredSize(new Dimension(560, 40));
		pnlRecordSelector.setMinimumSize(pnlRecordSelector.getPreferredSize());

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.NONE;

		// Lazily creates the record selector; it is transparent so that the pager background image
		// shows through.
		recordSelector = getRecordSelector();
		recordSelector.setBackground(FgColor.transparent);
		recordSelector.setOpaque(false);
		gridbag.setConstraints(recordSelector, constraints);

			pnlRecordSelector.add(recordSelector);

		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 2, 20, 2);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.NONE;

		gridbag.setConstraints(pnlRecordSelector, constraints);
		pnlCanvasOwner.add(pnlRecordSelector);

		// The menu goes on the left and the canvas area on the right; expandSplit moves the
		// divider between them.
		splitPane = new JSplitPane();
		splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setLeftComponent(menu);
		splitPane.setRightComponent(pnlCanvasOwner);
		splitPane.setDividerSize(4);
		splitPane.setBorder(BorderFactory.createEmptyBorder());

		// --------------
		// Set Panels and ScrollPanes( same as z Axis Behaviour )
		// --------------
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(splitPane, BorderLayout.CENTER);
		getContentPane().add(toolbar, BorderLayout.NORTH);
		getContentPane().add(canvasToolbar, BorderLayout.SOUTH);
	}

	/**
	 * Get Database Mediator  
	 * @return  database Mediator
	 */
	public FgjDBMediator getDbMediator() {
		// Built once, on first call. It creates the menu and tool bar if they are missing, then
		// takes the choosers from the menu's table, which is keyed by fully qualified class-name
		// strings. A key that is not present yields null for that chooser.
		if (dbMediator == null) {
			if (menu == null)
				getMenu();
			if (toolbar == null)
				getToolBar();
			Hashtable choosers = menu.getChoosers();
			AddressBookChooser addressbook = (AddressBookChooser) choosers
					.get("jp.co.gartalin.fgj.choosers.AddressBookChooser");
			AddressChooser address = (AddressChooser) choosers
					.get("jp.co.gartalin.fgj.choosers.AddressChooser");
			PaperChooser paper = (PaperChooser) choosers
					.get("jp.co.gartalin.fgj.choosers.PaperChooser");
			SenderChooser sender = (SenderChooser) choosers
					.get("jp.co.gartalin.fgj.choosers.SenderChooser");
			FontChooser font = (FontChooser) choosers
					.get("jp.co.gartalin.fgj.choosers.FontChooser");

			PrintChooser print = (PrintChooser) choosers
					.get("jp.co.gartalin.fgj.choosers.PrintChooser");

			ListPrintChooser listPrint = (ListPrintChooser) choosers
				.get("jp.co.gartalin.fgj.ListPrintChooser");

			dbMediator = new FgjDBMediator(this, addressbook, address, paper,
					sender, font, print,listPrint);
			addressbook = null;
			address = null;
			print = null;
		}
		return dbMediator;
	}

	/**
	 * Create Figure Layers
	 */
	public void getLayer() {
		// Fills all three layer slots with new layers. Layer 1 receives a blank image figure at
		// (-100, -100), which places it off the visible paper.
		for (int i = 0; i < layer.length; i++) {
			layer[i] = new FgLayer();
		}
		ImageIcon backicon = (ImageIcon) ResourceLoader.getIcon("/resources/canvas/blank24.gif");
		layer[1].addFigure(new FigureImage(-100, -100, 0, backicon
				.getImage(), true,false,false,false));
		// Clears layer 1's edit history so that the placeholder figure added just before it is not
		// kept as an edit.
		layer[1].discardAllEdits();
	}

	/**
	 * Set Figure Layer Object to Canvas
	 * @param layer. Figure Layer Reference
	 */
	public void getCanvas(FgLayer[] layer) {
		// Each call creates a new canvas and replaces the field, so objects that captured the
		// previous canvas keep the old one; it is called once in initialize.
		canvas = new FgCanvas();
		canvas.setFigureLayer(layer);
		canvas.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
				Color.lightGray));
	}

	/**
	 * Get Menu,Command Selection Bar
	 * @return menu
	 */
	public FgMenu getMenu() {
		// Lazily created. The first call must come after getCanvas, because the menu keeps the
		// canvas reference it receives here.
		if (menu == null) {
			menu = new FgMenu(this, canvas);
			menu.setPreferredSize(new Dimension(620, 600));
			menu.setMinimumSize(new Dimension(600, 600));
			menu.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		}
		return menu;
	}

	/**
	 * Get Event Controller
	 * @return action controller
	 */
	public ActionController getActionController() {
		if (actionController == null) {
			// Lazily created with the current canvas and menu, so its first call belongs after
			// both exist.
			actionController = new ActionController(this, canvas, menu);
		}
		return actionController;
	}

	/**
	 * Get Top Tool Bar
	 * @return toolbar
	 */
	public MainToolBar getToolBar() {
		// The first call builds the menu builder from the "Users/MenuBuilder" resource and the
		// action controller's action map. actionController must already be set. A missing resource
		// shows an error dialog and ends the process.
		if (toolbar == null) {
			try {
				menuBuilder = new MenuBuilder(new ResourceLoader("Users/MenuBuilder"),
						actionController.getActionMap());
			} catch (MissingResourceException e) { //load時の例外処理
				e.printStackTrace();
				FgOptionPane.showErrorDialog(this,
                        "必要なシステムファイルが見つかりませんでした。", "筆ぐるめ");
				System.exit(0);
			}

			// The canvas tool bar is created here as a side effect, so layoutComponents must run
			// after the first getToolBar call.
			canvasToolbar = menuBuilder.createToolBar("canvas_toolbar");

			// Top Tool Bar
			toolbar = new MainToolBar(canvas, menu, actionController);
		}

		return toolbar;
	}

	/**
	 * Get Mouse Controller
	 * @return mouse controller
	 */
	public MouseController getMouseController() {
		if (mouseController == null) {
			// Lazily created with the canvas, menu, tool bar and menu builder. Calling it before
			// getToolBar would pass a null tool bar and builder.
			mouseController = new MouseController(this, canvas, menu, toolbar,
					menuBuilder, true);
		}
		return mouseController;
	}

	/**
	 * Get Drop Controller
	 * @return drop controller
	 */
	public DropController getDropController() {
		if (dropController == null) {
			dropController = new DropController(canvas);
		}
		return dropController;
	}

	/**
	 * Add Mouse Controller to Canvas
	 * @param mc  mouse controller
	 */
	public void addMouseController(MouseController mc) {
        // The controller is added only when the canvas has no mouse listeners at all. Repeated
        // calls therefore do not stack duplicates, and mc is not added if any other listener is
        // already attached. The cursor is reset in either case.
        if(canvas.getMouseListeners().length<=0){
            canvas.addMouseListener(mc);
            canvas.addMouseMotionListener(mc);
        }

		canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Remove Mouse Controller of Canvas
	 * @param mc  mouse controller
	 */
	public void removeMouseController(MouseController mc) {
		// Removes the controller as both mouse and motion listener, matching what
		// addMouseController registers.
		canvas.removeMouseListener(mc);
		canvas.removeMouseMotionListener(mc);
	}

	/**
	 * Add Drop Controller to Canvas
	 * @param dc  Drop Controller
	 */
	public void addDropController(DropController dc) {
		// Forwards to the canvas's own drop-target registration.
		canvas.addDropTargetListener(dc);
	}

	/**
	 * Remove Drop Controller of Canvas
	 * @param dc  Drop Controller
	 */
	public void removeDropController(DropController dc) {
		canvas.removeDropTargetListener(dc);
	}

	/**
	 * Get Chooser Mediator
	 * @return figure mediator
	 */
	public FigureMediator getMediator() {
		if (figureMediator == null) {
			figureMediator = new FigureMediator(this, canvas, menu);
		}
		return figureMediator;
	}

	/**
	 * Get Canvas Mediator
	 * @return canvas mediator
	 */
	public CanvasMediator getCanvasMediator() {
		if (canvasMediator == null) {
			canvasMediator = new CanvasMediator(this, canvas, menu,
					toolbar);
		}
		return canvasMediator;
	}

	/**
	 * Get Menu Mediator
	 * @return menu mediator
	 */
	public MenuMediator getMenuMediator() {
		if (menuMediator == null) {
			menuMediator = new MenuMediator(this, canvas, menu);
		}
		return menuMediator;
	}

	/**
	 * Get Record Selector
	 * @return record selector
	 */
	public RecordSelector getRecordSelector() {
		// Created on first request; layoutComponents is the first caller.
		if (recordSelector == null) {
			recordSelector = new RecordSelector();
		}
		return recordSelector;
	}

	/**
	 * Change Cursor to Wait Cursor
	 */
	public void setWaitCursor(){
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/**
	 * Change Cursor to Default Cursor
	 */
	public void setDefaultCursor(){
		setCursor(Cursor.getDefaultCursor());
	}
	/**
	 * Set Canvas Template Name
	 * @param subTitle  sub title of template
	 * @param string  title of template
	 */
	public void setCanvasTitle(String subTitle, String string) {
		// Both labels belong to the title row built in layoutComponents, so this must not be
		// called before that.
		lblTemplateSubName.setText(subTitle);
		lblTemplateName.setText(string);
	}

	/**
	 * Get Canvas Template Name
	 * @return template name 
	 */
	public String getCanvasTitle() {
		// Returns only the main template name, not the sub-name.
		return lblTemplateName.getText();
	}

	/**
	 * Set View Mode to Canvas 
	 * @param viewMode view mode
	 */
	public void setCanvasViewMode(int viewMode) {
		// Accepts only WHOLE_VIEW (100) or SCALE_VIEW (101). It stores the mode and rescales at
		// once. Any other value throws before the field changes, unlike setViewMode, which stores
		// without checking or rescaling.
		switch (viewMode) {
		case WHOLE_VIEW:
			this.viewMode = WHOLE_VIEW;
			rescaleCanvas();
			break;
		case SCALE_VIEW:
			this.viewMode = SCALE_VIEW;
			rescaleCanvas();
			break;
		default:
			throw new IllegalArgumentException("Invalid View Mode.");
		}
	}

	/**
	 * Set view mode
	 * @param viewMode  view mode
	 */
	public void setViewMode(final int viewMode) {
		// Only stores the mode; neither the layout nor the canvas scale is updated until something
		// calls rescaleCanvas.
		this.viewMode = viewMode;
	}

	/**
	 * Get view mode
	 * @return  view mode
	 */
	public int getViewMode() {
		return viewMode;
	}

	/**
	 * Set View Mode to Thumbnail Layout 
	 * @param viewMode  view mode
	 */
	public synchronized void setThumbnailLayoutViewMode(final int viewMode) {
		// Synchronized on the frame, like rescaleCanvas, so a mode change cannot interleave with a
		// rescale. It updates the layout's mode without rescaling.
		this.viewMode = viewMode;
		thumbnailLayout.setViewMode(viewMode);
	}

	/**
	 * Rescale Canvas
	 */
	public synchronized void rescaleCanvas() {
		// Fits or scales the canvas for the current view mode. It then sets the viewport size and
		// scroll policy, and the scroll position is reset to the top-left each time.
		Rectangle2D.Double size = new Rectangle2D.Double();
		// The reference size is the paper plus the scroll pane's border area (pane size minus
		// viewport size). Example: paper 400x600 in a 402x602 pane with a 400x600 viewport gives
		// width 402 and height 602.
		double width = canvas.getPaperSize().width + scrlCanvas.getWidth()
				- scrlCanvas.getViewport().getWidth();
		double height = canvas.getPaperSize().height + scrlCanvas.getHeight()
				- scrlCanvas.getViewport().getHeight();
		double dx = 1.0;
		double dy = 1.0;
		// Keeps the layout's mode in step before any sizes are computed.
		thumbnailLayout.setViewMode(viewMode);
		if (viewMode == WHOLE_VIEW) {
			lblTemplateName.setVisible(true);
			// Whole view rewrites the canvas panel's grid constraints so that it fills the centre
			// of the preview area again.
			GridBagConstraints constraints = gridbag.getConstraints(pnlCanvas);
			constraints.gridx = 0;
			constraints.gridy = -1;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			constraints.insets = new Insets(20, 20, 20, 20);
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.fill = GridBagConstraints.BOTH;
			gridbag.setConstraints(pnlCanvas, constraints);
			repaint();

			double w = pnlCanvas.getWidth();
			double h = pnlCanvas.getHeight();
			// Before the panel has been laid out, its width or height is 0. The fit is then
			// skipped and the scale stays 1.0.
			if(pnlCanvas.getWidth() != 0 && pnlCanvas.getHeight()!= 0){
				// Fits the reference size inside the panel while keeping its aspect ratio. Example
				// (portrait): panel 500x800 with reference 402x602 gives 500*602/402 ≈ 748.8,
				// which is less than 800, so the size is 500x748.8 and the scale is ≈1.244 on both
				// axes.
				if (w < h) { // 縦長か横長か判別
					if (w * height / width < h) {
						size.setRect(0, 0, w, w * height / width);
					} else {
						size.setRect(0, 0, h * width / height, h);
					}
				} else {
					// Example (landscape): panel 900x700 with reference 402x602 gives 700*402/602
					// ≈ 467.4, which is less than 900, so the height-limited size is 467.4x700 and
					// the scale is ≈1.163.
					if (h * width / height < w) {
						size.setRect(0, 0, h * width / height, h);
					} else {
						size.setRect(0, 0, w, w * height / width);
					}
				}
				try {
					dx = size.getWidth() / width;
					dy = size.getHeight() / height;

				} catch (ArithmeticException e) {
				}
			}
			// Applies the fit scale, then sizes the viewport to the canvas's preferred size
			// multiplied by the same factors.
			setCanvasScale(new Scale(dx, dy));
			Dimension dimension = new Dimension((int) Math
					.round(canvas.getPreferredSize().width * dx), (int) Math
					.round(canvas.getPreferredSize().height * dy));
			scrlCanvas.getViewport().setPreferredSize(dimension);
			scrlCanvas.getViewport().setMinimumSize(
					scrlCanvas.getViewport().getPreferredSize());

			scrlCanvas.getVerticalScrollBar().setValue(0);
			scrlCanvas.getHorizontalScrollBar().setValue(0);

			scrlCanvas
					.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrlCanvas.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

		} else if (viewMode == SCALE_VIEW) {
			// Scale view takes its zoom choice from the list-print chooser's scale hint.
			ListPrintChooser rc = (ListPrintChooser) menu.getChoosers().get("jp.co.gartalin.fgj.ListPrintChooser");

			ListPrintChooser.ScaleHint scaleHint = rc.getScaleHint();

			Scale scale = createScale(scaleHint);
			setCanvasScale(scale);

			// dx and dy are still 1.0 in this branch, so the viewport takes the canvas's preferred
			// size exactly as reported after setCanvasScale.
			Dimension dimension = new Dimension((int) Math
					.round(canvas.getPreferredSize().width * dx), (int) Math
					.round(canvas.getPreferredSize().height * dy));

			//スクロールバー分足す
			if(ListPrintChooser.ScaleHint.TYPE100.equals(scaleHint)
				|| ListPrintChooser.ScaleHint.TYPE150.equals(scaleHint)){
				// The 100% and 150% hints get 15 extra pixels of width.
				dimension.width+=15;
			}

			scrlCanvas.getViewport().setPreferredSize(dimension);
			scrlCanvas.getViewport().setMinimumSize(
					scrlCanvas.getViewport().getPreferredSize());

			scrlCanvas.getVerticalScrollBar().setValue(0);
			scrlCanvas.getHorizontalScrollBar().setValue(0);

			// Only the overview hint hides both scroll bars; every other hint shows them as
			// needed.
			if(ListPrintChooser.ScaleHint.OVERVIEW == scaleHint){
				scrlCanvas
					.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				scrlCanvas.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			}else{
				scrlCanvas
					.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				scrlCanvas.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			}
		}
		repaint();
	}

	/** スケールヒントからスケールクラスを生成
	 * @param scaleHint スケールヒント
	 * @return スケール
	 */
	private Scale createScale(final ListPrintChooser.ScaleHint scaleHint) {
		// Maps a scale hint to a uniform scale. The fixed hints use 0.5 to 4.0. HEIGHT and WIDTH
		// fit one side of the canvas panel less a 15-pixel margin, and OVERVIEW fits the whole
		// paper. A hint outside these cases leaves 1.0, and a null hint throws at the switch.
		final double MARGIN_VALUE = 15;

		Scale scale = new Scale(1.0, 1.0);

		// Unlike rescaleCanvas, these reference sizes are the bare paper size, without the scroll
		// pane's border area.
		double height = canvas.getPaperSize().height;
		double width = canvas.getPaperSize().width;

		switch (scaleHint) {
		case TYPE50:
			scale.setScale(0.50, 0.50);
			break;
		case TYPE75:
			scale.setScale(0.75, 0.75);
			break;
		case TYPE100:
			scale.setScale(1.0, 1.0);
			break;
		case TYPE150:
			scale.setScale(1.5, 1.5);
			break;
		case TYPE200:
			scale.setScale(2, 2);
			break;
		case TYPE300:
			scale.setScale(3, 3);
			break;
		case TYPE400:
			scale.setScale(4, 4);
			break;
		case HEIGHT:
			{
			// Example: panel height 615 and paper height 600 give (615 - 15) / 600 = 1.0. A panel
			// not yet laid out (height 0) gives a negative scale.
			double s = (pnlCanvas.getHeight()-MARGIN_VALUE)/ height;
			scale.setScale(s, s);
			}
			break;
		case WIDTH:
			{
			// The same calculation as HEIGHT, applied to the width: (panel width - 15) / paper
			// width.
			double s = (pnlCanvas.getWidth()-MARGIN_VALUE) / width;
			scale.setScale(s, s);
			}
			break;
		case OVERVIEW:
			{
				double dx = 1.0;
				double dy = 1.0;
				double w = pnlCanvas.getWidth();
				double h = pnlCanvas.getHeight();

				Rectangle2D.Double size = new Rectangle2D.Double();
				// The same aspect-preserving fit as whole view, but against the bare paper size. A
				// zero-size panel leaves 1.0 on both axes.
				if(pnlCanvas.getWidth() != 0 && pnlCanvas.getHeight()!= 0){
					if (w < h) { // 縦長か横長か判別
						if (w * height / width < h) {
							size.setRect(0, 0, w, w * height / width);
						} else {
							size.setRect(0, 0, h * width / height, h);
						}
					} else {
						if (h * width / height < w) {
							size.setRect(0, 0, h * width / height, h);
						} else {
							size.setRect(0, 0, w, w * height / width);
						}
					}
					try {
						dx = size.getWidth() / width;
						dy = size.getHeight() / height;
					} catch (ArithmeticException e) {
					}
				}
				// Copies the computed factors into the returned scale object through the Scale
				// overload of setScale.
				scale.setScale(new Scale(dx, dy));
			}
			break;
		}
		return scale;
	}

	/**
	 * Set Scale to Canvas
	 * @param scale  canvas scale
	 */
	public void setCanvasScale(Scale scale) {
		// Applies the scale to the canvas and repaints the frame; the viewport size is left to the
		// caller.
		canvas.setScale(scale);
		repaint();
	}

	/**
	 * Get Difference of Days
	 * @param sdf date format
	 * @param cal calendar
	 * @param startTime   calculation start time ( format "yyyy/MM/dd" )
	 * @return 経過日数
	 * @throws ParseException
	 */
	public static int differenceDay(SimpleDateFormat sdf, Calendar cal, String startTime) throws ParseException{
        // Both dates go through the same format. Formatting and reparsing the current time drops
        // its time of day, so the result counts whole calendar days. The millisecond difference is
        // divided by 86,400,000 with integer truncation: a start three days ago gives 3, and a
        // start in the future gives a negative number.
        Date dateStartTime=sdf.parse(startTime);         // 各日付を Date オブジェクト
        Date currentTime =sdf.parse(sdf.format(cal.getTime()));
        long startDay  = dateStartTime.getTime();
        long currentDay = currentTime.getTime();
        // 差分日数を計算
        final long dateTime = 1000L * 60L * 60L * 24L;  // 1日（単位：ミリ秒）
        long diffDays = (currentDay - startDay) / dateTime;      // 差分日数（単位：日）
        return (int)diffDays;
	}

	/**
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	public void componentShown(ComponentEvent e) {
	}

	/**
	 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */
	public void componentHidden(ComponentEvent e) {
	}

	/**
	 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */
	public void componentMoved(ComponentEvent e) {
	}

	/**
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	public void componentResized(ComponentEvent e) {
		// Every resize of the frame refits the canvas through rescaleCanvas.
		rescaleCanvas();
	}


	/**
	 * 起動プロセス
	 *
	 */
	public void runApp() {
		// Final startup stage. It runs on a background thread, either the one that ran run() or a
		// thread started by doNormalSplashTask. It ends by showing the frame in whole view.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

		// The first launch stores today's date as StartTime and saves it; later launches keep that
		// first value, which the trial count is measured from.
		if (environments.getProperty("StartTime") == null) {
			environments.setProperty("StartTime", sdf.format(cal.getTime()));
			environments.store();
		}
		String StartTime = environments.getProperty("StartTime");

		if( CheckProduct.getInstance().isTrial() ){
			try {
				//　現在時刻-開始時刻の差分からカウントする方式
				int limitDay = CheckProduct.getTrialDays() - differenceDay(sdf, cal,StartTime);
				// Remaining days = trial days minus days elapsed since StartTime. With a 30-day
				// trial, 31 days elapsed gives -1, which shows the expiry message and exits; 30
				// days elapsed gives 0, which still starts and reports 0 days left.
				if (limitDay < 0) {
					JOptionPane.showConfirmDialog(null, "体験期間の"+CheckProduct.getTrialDays()+"日を過ぎました。\nこれ以上ご使用になる場合は、製品版をご購入下さい。", "筆ぐるめ",
							JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
					System.exit(0);
				} else {
					JOptionPane.showConfirmDialog(null, "この「筆ぐるめ」は体験版です。\n\nあと" + limitDay + "日間ご使用頂けます。\n\n"
							+"体験期間終了後は、ご使用出来なくなりますのでご注意下さい。\n"
							+ "その他、下記の制限があります。\n\n　♦印刷は出来ません。\n　♦コンテンツは、年賀状の一部コンテンツのみです。\n"
							+ "　♦アップデート機能はありません。\n　♦クラウド機能は使用出来ません。\n"
							+ "　♦使い方を含めサポートの対象外となります。"
							, "筆ぐるめ", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
				}
			} catch (ParseException e) {
				// An unparsable StartTime is only printed, and startup continues without a trial
				// notice.
				e.printStackTrace();
			}
		}

		// Mac Classic用のデータ移行を実行する場合
		String olddatacollect = environments.getProperty("RunOldDataCollect");
		// Boolean.valueOf is true only for "true" in any case, so a missing or other value skips
		// the legacy data import.
		if( Boolean.valueOf(olddatacollect) ){
			runOldDataImport();
		}

		// Must follow setProperty's flags and needs the choosers inside the menu.
		InitUserGroup();


		// カタログファイルのマージ
		String src = FgPathResolver.GetFgmPath("FGM_ROOT")+"Catalog";
		String dest = FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT")+"Catalog";
		File fileSrc = new File(src);
		File fileDest = new File(dest);

		try {
			// 元フォルダがある場合のみ実行
			if(fileSrc.exists()){
				copyDirectory(fileSrc,fileDest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sets the startup flags on the layout, image and background choosers.
		initWorkerStart();

		// Clears layer 0's edit history, which changes made during startup may have filled.
		layer[0].discardAllEdits();


		setVisible(true);
		// rescaleCanvas keeps a 1.0 scale while the canvas panel still has zero size, so the
		// whole-view fit is requested only after the frame is shown.
		setCanvasViewMode(FgMain.WHOLE_VIEW);
	}
	/**
	 * 各チューザーのワーカー開始状態を設定する
	 */
	private void initWorkerStart(){
		// Marks the layout chooser's material update as already finished and sets the worker-start
		// flag on the image and background choosers. Each chooser is found by its class-name key
		// in the menu's table.
		LayoutChooser layoutChooser = (LayoutChooser) menu.getChoosers().get("jp.co.gartalin.fgj.choosers.LayoutChooser");
		layoutChooser.setMaterialUpdateTaskAlreadyFinished(true);

		ImageChooser imageChooser = (ImageChooser) menu.getChoosers().get("jp.co.gartalin.fgj.choosers.ImageChooser");
		imageChooser.setWorkerStart(true);

		BackgroundChooser backgroundChooser = (BackgroundChooser) menu.getChoosers().get("jp.co.gartalin.fgj.choosers.BackgroundChooser");
		backgroundChooser.setWorkerStart(true);
	}

	/**
	 * Discard Edits
	 */
	public void discardAllEdits() {
		// Clears the edit history of all three layers.
		for (int i = 0; i < layer.length; i++) {
			layer[i].discardAllEdits();
		}
	}

	/**
	 * Load Property of Form
	 */
	private void loadProperty() {

		try{
			// Forces both property singletons to load now, so a broken property file stops the
			// application before the window is used.
			SystemInfoProperties.getInstance();
			DisplayStringProperties.getInstance();
		} catch(Exception e){
			FgOptionPane.showErrorDialog(this, "プロパティファイルの読み込みに失敗しました。", "筆ぐるめ");
			// Exits with status 0 after the error dialog.
			System.exit(0);
		}
	}

	private boolean hasInformationOfLoggedIn() {
		// True when account information is stored; run() then takes the cloud synchronization
		// path.
		return FgCloudServiceAccountManager.isAccountInfoStored();
	}

	/**
	 * 起動処理
	 *
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
        // Reloads the environment file from disk so that the flags below reflect its current
        // contents.
        loadEnvironment();

		String contract = environments.getProperty("ShowContract");

		// ShowContract "true" shows the license text from fgj_license.html in the working
		// directory.
		if (Boolean.valueOf(contract)) {

			//--------------v
			//使用許諾表示
			//--------------v
			final StringBuilder licensePath = new StringBuilder(System.getProperty("user.dir"));
			licensePath.append(File.separator);
			licensePath.append("fgj_license.html");

			final FgMain parent = this;

			// Accepting the license stores ShowContract=false, so the dialog does not appear on
			// later launches.
			if(FgTextSplash.show(parent,
							licensePath.toString(),
		        			"筆ぐるめ － 使用許諾契約書")) {

			    if (environments != null) {
		            environments.setProperty("ShowContract", "false");
		            environments.store();
		        }

			} else {
				File dirConfig = new File(FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT") + "Config");
		    	File dirCatalog = new File(FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT") + "Catalog");

		    	// On refusal, settings are removed only if neither the Config nor the Catalog
		    	// folder exists under the property root. Then the process exits.
		    	if(!dirConfig.exists() && !dirCatalog.exists()) {
		    		parent.deleteProperty();
		    	}

		    	System.exit(0);
		    }
		}

		FgSplash splash = new FgSplash("/resources/splash.png");

		// The splash phase holds the frame's monitor, so other threads calling rescaleCanvas,
		// setThumbnailLayoutViewMode or expandSplit wait until it ends. On the logged-in path,
		// runApp re-enters those methods on this same thread, which Java monitors allow.
		synchronized(this){
			//スプラッシュ画面を表示
			splash.setVisible(true);
			splash.toFront();

			if(hasInformationOfLoggedIn()){
				doLoggedInUserSplashTask(splash);
			}else{
				doNormalSplashTask(splash);
			}
		}

	}

	private void doLoggedInUserSplashTask(FgSplash splash){

		// Runs the fixed splash delay and the cloud data synchronization in parallel. The combined
		// promise settles when both resolve or when either rejects.
		SplashWaitTask splashWaitTask = new SplashWaitTask(splash);
		CloudServiceDataSynchronizer cloudServiceDataSynchronizer = new CloudServiceDataSynchronizer(this);

		DefaultDeferredManager manager = new DefaultDeferredManager();
		Promise splashPromise = splashWaitTask.promise();
		Promise synchronizerPromise = cloudServiceDataSynchronizer.promise();
		// The fail callback is attached to the combined promise, so a rejection from either task
		// is logged and may show the cloud error dialog.
		Promise managerPromise = manager.when(splashPromise, synchronizerPromise).fail(mBootTaskRejectedCallback);

		IFgAppBootTask[] tasks = new IFgAppBootTask[]{splashWaitTask, cloudServiceDataSynchronizer};
		// Each task's perform() runs on its own new thread, while this thread waits below.
		Arrays.stream(tasks).forEach(task -> new Thread(task::perform).start());


		try {
			// Blocks until the combined promise is no longer pending. A rejection also ends the
			// wait, so the selector refresh and runApp still follow.
			managerPromise.waitSafely();

			LayoutChooser layoutChooser = (LayoutChooser) menu.getChoosers().get("jp.co.gartalin.fgj.choosers.LayoutChooser");
			// Each selector list is refreshed after synchronization, so any synchronized items can
			// appear in the layout, image and background lists.
			layoutChooser.updateLstSelector();

			ImageChooser imageChooser = (ImageChooser) menu.getChoosers().get("jp.co.gartalin.fgj.choosers.ImageChooser");
			imageChooser.updateLstSelector();

			BackgroundChooser backgroundChooser = (BackgroundChooser) menu.getChoosers().get("jp.co.gartalin.fgj.choosers.BackgroundChooser");
			backgroundChooser.updateLstSelector();

		} catch (InterruptedException e) {
			// An interrupted wait is only logged; startup still continues.
			FgLogger.e(() ->"error", e);
		}
		splash.setVisible(false);

		// Runs on this thread, still inside run()'s synchronized block.
		runApp();
	}

	/**
	 * Turns a cloud service failure into a user message and updates the session state.
	 * IgnoreException returns right after logging, with no state change and no dialog. Every other
	 * case refreshes the available state and shows an error dialog.
	 */
	public void showCloudServiceErrorDialog(Exception exception){
		String errorMsg;
		if(exception instanceof IgnoreException){
			FgLogger.w(() -> "caught <<IgnoreException>>", ((IgnoreException)exception).getActualException());
			return;
		}


		if(exception instanceof CloudServiceTimeLargeDifferenceException){
			// Clears the server time-difference state and puts the server's time into the message
			// template.
			ApiSession.setCloudServerDifferenceState(false);
			long serverTime = ((CloudServiceTimeLargeDifferenceException)exception).getServerTime();
			final String requireTimeAdjustmentStrTemplate = DisplayStringProperties.getInstance().getValue("cloud_service.error.require_time_adjustment");
			errorMsg = String.format(requireTimeAdjustmentStrTemplate, WebApiRequestModules.formatToYYYYMMDDHHMMSSWithSeparator(serverTime));
		}else if(exception instanceof CloudServiceUnavailableException){
			// Records the unavailable status for the cloud function. The message uses the
			// limitation date, or a fallback text when the status or its date is missing or empty.
			ApiSession.setAvailableStatus(FgCheckAvailableRequest.Function.CLOUD, ((CloudServiceUnavailableException)exception).getStatus());
			FgResultCheckAvailable status = ((CloudServiceUnavailableException)exception).getStatus();

			final String unavailableMsgTemplate = DisplayStringProperties.getInstance().getValue("cloud_service.error.unavailable");
			errorMsg = String.format(unavailableMsgTemplate,
					((CloudServiceUnavailableException)exception).getDisplayErrorMessage(),
					(status == null || StringUtils.isEmpty(status.getLimitationDate())) ? DisplayStringProperties.getInstance().getValue("cloud_service.error.unavailable_unknown_limitation") : status.getLimitationDate());

		}else if(exception instanceof FgWebApiException){
			errorMsg = ((FgWebApiException)exception).getErrorMessage();
			// Expired-token and auth-retry statuses discard the token and require authentication
			// again. Platform, version, edition and product-information statuses mark the service
			// as invalid or not supported. Other statuses only supply the message.
			switch (((FgWebApiException) exception).getStatus()) {
			case EXPIRED_TOKEN:
				// fall through
			case AUTH_RETRY:
				ApiSession.setToken(null);
				ApiSession.setCloudServiceAvailableState(ApiSession.CloudServiceAvailableState.RequireAuthentication);
				break;
			case INVALID_PLATFORM:
				// fall through
			case NOT_SUPPORTED_FUNCTION_BY_THIS_VERSION:
				// fall through
			case INVALID_APPLICATION_VERSION:
				// fall through
			case NOT_SUPPORTED_FUNCTION_BY_THIS_EDITION:
				// fall through
			case INVALID_PRODUCT_INFORMATION:
				ApiSession.setCloudServiceAvailableState(ApiSession.CloudServiceAvailableState.InvalidOrNotSupported);
				break;
			default:
				break;
			}
		}else if(exception instanceof IOException && ExceptionFilteringUtil.isNetworkProblem((IOException) exception)){
			errorMsg = DisplayStringProperties.getInstance().getValue("webapi.unable_obtain_response.network");
		}else if(exception instanceof CancellationException){
			FgLogger.e(() -> "cloud service cancellation.", exception);
			errorMsg = DisplayStringProperties.getInstance().getValue("cloud_cancel_message");
		}else{
			FgLogger.e(() -> "cloud service initialization error. reason otherwise.", exception);
			errorMsg = DisplayStringProperties.getInstance().getValue("cloud_service.error.common");
		}
		// Runs for every case except IgnoreException, so the state set above is re-evaluated
		// before the dialog opens.
		ApiSession.updateCloudServiceAvailableState();
		FgOptionPane.showErrorDialog(null, errorMsg, "筆ぐるめ");
	}

	private void doNormalSplashTask(FgSplash splash){
		//3500ミリ秒スレッドをスリープさせる
		try {
			// Fixed 3500 ms splash. An interruption or any other exception is ignored, and the
			// finally block still hides the splash and continues.
			Thread.sleep(3500);
		}catch (Exception e1) {
		} finally {
			//スプラッシュ画面を閉じる
			splash.setVisible(false);

			//メイン画面の表示
			final FgMain parent = this;

		    // runApp runs on a new thread. Its synchronized calls wait until run() leaves its
		    // synchronized block, which happens right after this method returns.
		    new Thread() {
		    	public void run() {
		    		parent.runApp();
		    	}
		    }.start();
		}
	}

	/**
	 * Set Form Position and Size
	 */
	public void setPosition() {
		try {
            // Restores the saved size and location. When flg marks a freshly copied environment
            // file, the saved size is centred on the screen instead. A missing or non-numeric key
            // makes parseInt throw, and the window is then centred at its current size.
            int size_x = Integer.parseInt(environments.getProperty("size.x"));
            int size_y = Integer.parseInt(environments.getProperty("size.y"));
            int location_x;
            int location_y;
            if(flg){
            	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

            	 // Example: a 1920x1080 screen with a saved size of 1000x720 gives location (460,
            	 // 180).
            	 location_x = (int) ((screenSize.getWidth() - Integer.parseInt(environments.getProperty("size.x"))) / 2.0);
                 location_y = (int) ((screenSize.getHeight() - Integer.parseInt(environments.getProperty("size.y"))) / 2.0);

            } else {
            location_x = Integer.parseInt(environments.getProperty("location.x"));
            location_y = Integer.parseInt(environments.getProperty("location.y"));
            }
            setBounds(location_x, location_y, size_x, size_y);
        } catch (Exception e) {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            int x = (int) ((screenSize.getWidth() - getSize().width) / 2.0);
            int y = (int) ((screenSize.getHeight() - getSize().height) / 2.0);
            setBounds(x, y, getSize().width, getSize().height);

        }
	}

	/**
	 * Set Enabled of Record Selector
	 * @param setenable selecting state
	 */
	public void setRecordSelectorEnabled(boolean setenable){
		// Has no effect until layoutComponents has created the record selector.
		if(recordSelector != null){
			recordSelector.setEnabled(setenable);
		}
	}

	/**
	 * Whether Mutex is Active
	 * @return Mutex state
	 */
	public boolean isMutexActive() {
        {
            try {
                // Single-instance check through an exclusive lock on a file in the system temp
                // directory. tryLock returns null when another process holds the lock, which is
                // reported as active. An IOException is also reported as active, so startup stops.
                String tmpDir = System.getProperty("java.io.tmpdir", "./");
                mutexFile = new File(tmpDir, MUTEX_NAME);
                mutexFile.createNewFile();
                FileOutputStream mutex = new FileOutputStream(mutexFile, false);
                // The stream and its channel are left open on purpose: closing the channel would
                // release the lock. The lock is kept in the public field for the life of the
                // process.
                this.lock = mutex.getChannel().tryLock();
                if (lock == null) {
                    return true;
                }
            } catch (IOException e) {
                return true;
            }
        }
        // Reached only when this process owns the lock; the file is removed when the JVM exits.
        mutexFile.deleteOnExit();
        return false;
	}


	/**
	 * Save Environment
	 */
	public void saveEnvironment() {
		// The menu saves its own settings first. The environment file is then reloaded fresh, so
		// keys stored by other code survive, before the window bounds and the current pane are
		// written.
		menu.saveEnvironment();
		environments = new ResourceEditor(ENVIRONMENT_FILE);
		environments.load();
		environments.setProperty("size.x", String.valueOf(getWidth()));
		environments.setProperty("size.y", String.valueOf(getHeight()));
		environments.setProperty("location.x", String.valueOf(this.getX()));
		environments.setProperty("location.y", String.valueOf(this.getY()));
		// Layer index 0 is saved as "front" and any other index as "rear"; setVisiblePane reads
		// this back when DefaultPane is "last".
		if( canvas.getSelectedLayerIndex() == 0){
			environments.setProperty("LastPane", "front");
		}
		else{
			environments.setProperty("LastPane", "rear");
		}
		environments.store();
	}
	/**
	 * Load Environment
	 */
	public void loadEnvironment() {
		// Replaces the environment editor with a fresh load each time, discarding unsaved
		// in-memory changes.
		environments = new ResourceEditor(ENVIRONMENT_FILE);
		environments.load();
	}

	/**
	 * Update UI
	 * Change Look And Fill
	 */
	public void setLookAndFeel() {
		try {
			// The "Mac OS X" look and feel wins whenever it is installed, whatever its position.
			// "Metal" is taken only while nothing has been chosen yet. Example: with Metal listed
			// first and Mac OS X second, Metal is picked and then replaced by Mac OS X.
			UIManager.LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();
			UIManager.LookAndFeelInfo info = null;
			for (int i = 0; i < infos.length; i++) {
				if ("Mac OS X".equals(infos[i].getName()) || 
						(info == null && "Metal".equals(infos[i].getName()))) {
					info = infos[i];
				}
			}

			if (info != null) {
				UIManager.setLookAndFeel(info.getClassName());
			}
		} catch (Exception e) {
		}
				// Failures are swallowed, and the component tree is refreshed either way.
				SwingUtilities.updateComponentTreeUI(this);
	}

	/**
	 * Expand or Contract Split Pane
	 * @param doExpand  boolean
	 */
	public synchronized void expandSplit(boolean doExpand){
		// Locks the frame and then the canvas. 1.0 moves the divider to the far right so that the
		// menu takes the whole width; otherwise the two sides share it evenly.
		synchronized(canvas){
			if(doExpand){
				splitPane.setDividerLocation(1f);
			}else{
				splitPane.setDividerLocation(0.5f);
			}
		}
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		// Both "/" and "-" prefixes are accepted for these switches.
		String[] DEBUG_MODES = { "/DEBUG", "-DEBUG" };
		String[] VERSION_INFO = { "/VERSION", "-VERSION" };

		for (int n = 0; n < args.length; n++) {
			Arrays.asList(DEBUG_MODES).contains(args[n]);

			// A version switch prints the package description and exits before any window is
			// created.
			if (Arrays.asList(VERSION_INFO).contains(args[n])) {
				final String pkgName = "jp.co.gartalin.fgj";
				Package pkg = Package.getPackage(pkgName);
				System.out.println(pkg.toString());
				System.exit(0);
			}
		}

		// The frame is created before the checks only so it can serve as the parent of their error
		// dialogs.
		FgMain main = new FgMain();
		// Another running instance (or a lock-file failure) ends the process after a message.
		if( main.isMutexActive() ){
			FgOptionPane.showErrorDialog(main, "筆ぐるめは既に起動しています", "筆ぐるめ");
			System.exit(0);
		}
		// 日本語・日本以外のロケールでは起動しない
		if (!Locale.getDefault().getLanguage().equals(Locale.JAPANESE.toString())
				|| !Locale.getDefault().getCountry().equals(Locale.JAPAN.getCountry().toString())
				) {
			// Reached when the default language is not Japanese or the country is not Japan; both
			// must match for the application to start.
			FgOptionPane.showErrorDialog(main, "筆ぐるめをご利用いただくには、システム環境設定の「言語と地域」の設定を\n「日本語」および「日本」にする必要があります。\n優先する言語は「日本語」を最優先に設定し、地域を「日本」に設定してください。", "筆ぐるめ");
			System.exit(0);
		}

		// Runs the whole UI construction on the main thread.
		main.initialize();
	}

	/**
	 * 「筆ぐるめ Classic for Mac」用のデータ移行処理
	 */
	private void runOldDataImport() {
		// Answer 0 (Yes) imports, and 1 (No) shows how to run the import later. Closing the dialog
		// does neither. In every case RunOldDataCollect is then saved as false, so the question is
		// asked only once.
		int ret = JOptionPane.showConfirmDialog(null, "「筆ぐるめ Classic for Mac」シリーズで作成したデータの検索と取り込みを開始しますか？\n\nこれまでに作成した住所録ファイルとレイアウトファイルを検索して取り込みます。\n以前に「筆ぐるめ Classic for Mac」シリーズをお使いだったお客様はこの処理を実行してください。\nなお、この処理には時間がかかることがあります。"
				, "筆ぐるめ", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if(ret == 0){		// Yesの場合
			boolean bAddrImport = true;
			boolean bLaytImport = true;

			ArrayList<String> arrName = new ArrayList<>();
			ArrayList<String> arrPath = new ArrayList<>();

			String addrExt = ".fja";
			String laytExt = ".fjl";

			String pathAddr = FgPathResolver.GetFgmPath("FGM_USERDATA_ADDRESS") + "UAddrOld";
			File dirAddr = new File(pathAddr);
			// mkdir creates only the last folder level, so its parent folder must already exist.
			if(!dirAddr.exists()) {dirAddr.mkdir();}

			boolean existAddrGrp = false;
			arrName = ((AddressBookChooser)menu.getChoosers().get("jp.co.gartalin.fgj.choosers.AddressBookChooser")).getListSelectorValue("LABEL");
			arrPath = ((AddressBookChooser)menu.getChoosers().get("jp.co.gartalin.fgj.choosers.AddressBookChooser")).getListSelectorValue("PATH");
			// ユーザーが過去に同取込を行ったことがあるかチェック
			for (int i = 0; i < arrPath.size(); i++) {
				if (arrPath.get(i).equals(pathAddr) && arrName.get(i).equals("旧ﾊﾞｰｼﾞｮﾝﾃﾞｰﾀ")) {
					existAddrGrp = true;
				}
			}
			if (!existAddrGrp) {
				String imgPath = Paths.get(FgPathResolver.Material.getSelectorDir().getAbsolutePath(), "FGW00025.png" ).toString();
				((AddressBookChooser)menu.getChoosers().get("jp.co.gartalin.fgj.choosers.AddressBookChooser")).
					createSelectorList("旧ﾊﾞｰｼﾞｮﾝﾃﾞｰﾀ", imgPath, pathAddr, "true", 0);
			}
			arrName.clear();
			arrPath.clear();

			String pathLayt = FgPathResolver.GetFgmPath("FGM_USERDATA_LAYOUT") + "ULayoutOld";
			File dirLayt = new File(pathLayt);
			if(!dirLayt.exists()) {dirLayt.mkdir();}

			boolean existLayGrp = false;
			arrName = ((LayoutChooser)menu.getChoosers().get("jp.co.gartalin.fgj.choosers.LayoutChooser")).getListSelectorValue("LABEL");
			arrPath = ((LayoutChooser)menu.getChoosers().get("jp.co.gartalin.fgj.choosers.LayoutChooser")).getListSelectorValue("PATH");
			// The same existence check and group creation, for the layout selector and the layout
			// import folder.
			for (int i = 0; i < arrPath.size(); i++) {
				if (arrPath.get(i).equals(pathLayt) && arrName.get(i).equals("旧ﾊﾞｰｼﾞｮﾝﾃﾞｰﾀ")) {
					existLayGrp = true;
				}
			}
			if(!existLayGrp) {
				String imgPath = Paths.get(FgPathResolver.Material.getSelectorDir().getAbsolutePath(), "FGW00025.png" ).toString();
				((LayoutChooser)menu.getChoosers().get("jp.co.gartalin.fgj.choosers.LayoutChooser")).
					createSelectorList("旧ﾊﾞｰｼﾞｮﾝﾃﾞｰﾀ", imgPath, pathLayt, "true", true, 0);
			}

			FileSearch fs = new FileSearch();
			// The search starts at the filesystem root, so it can cover the whole disk and take a
			// long time.
			String searchPath = "/";
			ImportFile impFile = new ImportFile();

			//.fja のリストを作成
			File[] addFiles = fs.searchFile(searchPath, "*" + addrExt);

			for(int addIndex = 0; addIndex < addFiles.length; addIndex++){
				// sender.fja とユーザーデータフォルダ配下のファイルは除外
				if(!addFiles[addIndex].getName().matches("sender.fja")
						&& addFiles[addIndex].getAbsolutePath().indexOf(FgPathResolver.GetFgmPath("FGM_USERDATA_ROOT")) != 0){
					impFile.ImportAddressFile(addFiles[addIndex], pathAddr);
				}
			}

			//.fjl のリストを作成
			File[] LytFiles = fs.searchFile(searchPath, "*" + laytExt);

			for(int laytIndex = 0; laytIndex < LytFiles.length; laytIndex++){
				// *.c.fjl とユーザーデータフォルダ配下のファイルは除外
				if(!LytFiles[laytIndex].getName().matches(".*\\.c\\.fjl")
						&& LytFiles[laytIndex].getAbsolutePath().indexOf(FgPathResolver.GetFgmPath("FGM_USERDATA_ROOT")) != 0){
					impFile.ImportLayoutFile(LytFiles[laytIndex], pathLayt);
				}
			}
			JOptionPane.showMessageDialog(null, "データの検索と取り込みが終了しました。\n収集したデータは住所録画面とレイアウト画面の「旧ﾊﾞｰｼﾞｮﾝﾃﾞｰﾀ」グループに保存しました。"
					, "筆ぐるめ", JOptionPane.INFORMATION_MESSAGE);
		}else if(ret == 1){	// Noの場合
			JOptionPane.showMessageDialog(null, "筆ぐるめを起動します。\n\n後でデータの検索と取り込みをする場合は「メニューバー - 筆ぐるめ - 環境設定」から「設定2 - その他 」の\n「起動時にこれまで作成したデータの検索と取り込みを実行」にチェックを入れて\n筆ぐるめを再起動してください。"
					, "筆ぐるめ", JOptionPane.INFORMATION_MESSAGE);
		}

		if (environments != null) {
		    environments.setProperty("RunOldDataCollect", "false");
		    environments.store();
		}
	}
	/**
	 * Set Form Property
	 */
	private void setProperty() {
		try {
			// Creates each user data folder with single-level mkdir, which is why every parent is
			// created before its children.
			File dirUsr = new File(FgPathResolver.GetFgmPath("FGM_USERDATA_ROOT"));
        	if(!dirUsr.exists()) {dirUsr.mkdir();}
        	File dirUsr2 = new File(FgPathResolver.GetFgmPath("FGM_USERDATA_ADDRESS"));
        	if(!dirUsr2.exists()) {dirUsr2.mkdir();}

        	File dirUsr2sub = new File(FgSystemConstant.ADDRESS_PATH);
        	if(!dirUsr2sub.exists()) {dirUsr2sub.mkdir();}

        	File dirUsr2subs = new File(FgSystemConstant.CLOUD_ADDRESS_PATH);
        	if(!dirUsr2subs.exists()) {dirUsr2subs.mkdir();}

        	File dirUsr3 = new File(FgPathResolver.GetFgmPath("FGM_USERDATA_LAYOUT"));
        	if(!dirUsr3.exists()) {dirUsr3.mkdir();}
        	File dirUsr3sub = new File(FgSystemConstant.MY_LAYOUT_PATH);
        	if(!dirUsr3sub.exists()) {dirUsr3sub.mkdir();}

        	File dirUsr3subs = new File(FgSystemConstant.CLOUD_LAYOUT_PATH);
        	if(!dirUsr3subs.exists()) {dirUsr3subs.mkdir();}

        	File dirUsr4 = new File(FgPathResolver.GetFgmPath("FGM_USERDATA_BACKGROUND"));
        	if(!dirUsr4.exists()) {dirUsr4.mkdir();}
        	File dirUsr4sub = new File(FgSystemConstant.MY_BACKGROUND_PATH);
		        	// The white background set is copied only when the "my background" folder is
		        	// newly created, so it is not added again on later starts.
		        	if(!dirUsr4sub.exists()) {
		        		dirUsr4sub.mkdir();
		        		FgDistributeWhiteBackgroundUtil.distributeBackground(dirUsr4sub.getAbsolutePath());
		        	}

        	File dirUsr5 = new File(FgPathResolver.GetFgmPath("FGM_USERDATA_ILLUST"));
        	if(!dirUsr5.exists()) {dirUsr5.mkdir();}
        	File dirUsr5sub = new File(FgSystemConstant.MY_ILLUST_PATH);
        	if(!dirUsr5sub.exists()) {dirUsr5sub.mkdir();}

			File dir = new File(FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT"));
        	if(!dir.exists()) {dir.mkdir();}
        	File dirSub = new File(FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT") + "Users");
        	if(!dirSub.exists()) {dirSub.mkdir();}

			// The environment file is copied from the installation folder only when the user copy
			// is missing, and flg records whether that copy happened.
			File inEnv = new File(FgPathResolver.GetFgmPath("FGM_ROOT")+ENVIRONMENT_RELATIVE_NAME+"_ja_JP.xml");
        	File outEnv = new File(ENVIRONMENT_FILE+"_ja_JP.xml");
        	if(!outEnv.exists()) {
        		copyFile(inEnv, outEnv);
        		flg =true;
        	} else {
        		flg =false;
        	}

        	File inAddr = new File(FgPathResolver.GetFgmPath("FGM_ROOT")+"Users/SelectorBuilderADDRESS"+"_ja_JP.xml");
        	File outAddr = new File(FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT")+"Users/SelectorBuilderADDRESS"+"_ja_JP.xml");
        	// Each selector settings file is copied only if absent, and the matching bInit* flag
        	// tells InitUserGroup to create its default group.
        	if(!outAddr.exists()) {
        		copyFile(inAddr, outAddr);
        		bInitAdd = true;
        	}
        	File inLyt = new File(FgPathResolver.GetFgmPath("FGM_ROOT")+"Users/SelectorBuilderLAYOUT"+"_ja_JP.xml");
        	File outLyt = new File(FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT")+"Users/SelectorBuilderLAYOUT"+"_ja_JP.xml");
        	if(!outLyt.exists()) {
        		copyFile(inLyt, outLyt);
        		bInitLay = true;
        	}
        	File inBg = new File(FgPathResolver.GetFgmPath("FGM_ROOT")+"Users/SelectorBuilderBACK"+"_ja_JP.xml");
        	File outBg = new File(FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT")+"Users/SelectorBuilderBACK"+"_ja_JP.xml");

        	if(!outBg.exists()) {
        		copyFile(inBg, outBg);
        		bInitBgr = true;
        	}
        	File inImg = new File(FgPathResolver.GetFgmPath("FGM_ROOT")+"Users/SelectorBuilderIMAGE"+"_ja_JP.xml");
        	File outImg = new File(FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT")+"Users/SelectorBuilderIMAGE"+"_ja_JP.xml");
        	if(!outImg.exists()) {
        		copyFile(inImg, outImg);
        		bInitIll = true;
        	}
		} catch (IOException e) {
			// An I/O failure shows an error dialog but does not stop initialization.
			FgOptionPane.showErrorDialog(this,
	                "システムファイルが生成できませんでした。", "筆ぐるめ");
		}

	}

	/**
	 * Delete Form Property
	 */
	private void deleteProperty() {

		// Removes the settings files that setProperty copies, plus the font info file. The Users
		// folder and the property root are deleted last; File.delete removes a directory only when
		// it is empty, so they remain if anything else is inside.
		File outAddr = new File(FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT")+"Users/SelectorBuilderADDRESS"+"_ja_JP.xml");
	    if(outAddr.exists()) {outAddr.delete();}
	    File outLyt = new File(FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT")+"Users/SelectorBuilderLAYOUT"+"_ja_JP.xml");
	    if(outLyt.exists()) {outLyt.delete();}
	    File outBg = new File(FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT")+"Users/SelectorBuilderBACK"+"_ja_JP.xml");
	    if(outBg.exists()) {outBg.delete();}
	    File outImg = new File(FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT")+"Users/SelectorBuilderIMAGE"+"_ja_JP.xml");
	    if(outImg.exists()) {outImg.delete();}
	    File outEnv = new File(ENVIRONMENT_FILE+"_ja_JP.xml");
	    if(outEnv.exists()) {outEnv.delete();}
	    File outFont = new File(FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT")+"Users/FontInfo"+"_ja_JP.xml");
	    if(outFont.exists()) {outFont.delete();}

	    File dirSub = new File(FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT") + "Users");
		if(dirSub.exists()) {dirSub.delete();}
	    File dir = new File(FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT"));
    	if(dir.exists()) {dir.delete();}

	}

	/**
	 * カタログファイルの更新
	 * @param src
	 * @param dest
	 * @throws Exception
	 */
	private void copyDirectory(File src, File dest) throws Exception{
		// Recursively mirrors src into dest. Each missing destination folder is created one level
		// at a time as the walk descends. Files are overwritten, and destination files that have
		// no source counterpart are kept.
		if(src.isDirectory()){
			if(!dest.exists()){
				dest.mkdir();
			}
			String[] srcs = src.list();

			for(String strSrcFile:srcs){
				File srcFile = new File(src,strSrcFile);
				File destFile = new File(dest,strSrcFile);
				copyDirectory(srcFile, destFile);
			}
		}else{
			Path srcPath = src.toPath();
			Path destPath = dest.toPath();
			//元ファイルが存在する場合、上書きする
			Files.copy(srcPath, destPath, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * 住所録・レイアウト・背景・写真イラストのユーザーグループを生成する
	 */
	private void InitUserGroup(){
		// The default address book group is created only on the first run, when setProperty had to
		// copy its selector file.
		if( bInitAdd ){
			((AddressBookChooser)menu.getChoosers().get("jp.co.gartalin.fgj.choosers.AddressBookChooser")).
			createSelectorList("住所録", FgSystemConstant.DEFAULT_ICON, FgSystemConstant.ADDRESS_PATH,"false", 0);
		}

		// Outside the trial edition, the cloud address group is added at every start if no entry
		// with that label exists.
		if(!CheckProduct.getInstance().isTrial()){
			ArrayList<String> addressBookListLabels = ((AddressBookChooser) menu.getChoosers().get("jp.co.gartalin.fgj.choosers.AddressBookChooser")).getListSelectorValue("LABEL");

			if(!addressBookListLabels.contains("クラウド住所録")){  // クラウド住所録があるか
				((AddressBookChooser) menu.getChoosers().get("jp.co.gartalin.fgj.choosers.AddressBookChooser")).createSelectorList("クラウド住所録", FgSystemConstant.CLOUD_ADDRESS_ICON, FgSystemConstant.CLOUD_ADDRESS_PATH,"false", 1);
			}
		}
		// First-run default layout group, then the same label check for the cloud layout group
		// outside the trial edition.
		if( bInitLay ){
			((LayoutChooser)menu.getChoosers().get("jp.co.gartalin.fgj.choosers.LayoutChooser")).
					createSelectorList("マイ レイアウト", FgSystemConstant.DEFAULT_ICON, FgSystemConstant.MY_LAYOUT_PATH, "false", false, 0);
		}

		if(!CheckProduct.getInstance().isTrial()){
			ArrayList<String> layoutListLabels = ((LayoutChooser) menu.getChoosers().get("jp.co.gartalin.fgj.choosers.LayoutChooser")).getListSelectorValue("LABEL");

			if(!layoutListLabels.contains("クラウドレイアウト")){
				((LayoutChooser) menu.getChoosers().get("jp.co.gartalin.fgj.choosers.LayoutChooser")).createSelectorList("クラウドレイアウト", FgSystemConstant.DEFAULT_ICON, FgSystemConstant.CLOUD_LAYOUT_PATH,"false", false, 1);
			}
		}
		// The background and illustration groups are created only on first run; they have no cloud
		// counterpart here.
		if( bInitBgr ){
			((BackgroundChooser)menu.getChoosers().get("jp.co.gartalin.fgj.choosers.BackgroundChooser")).
					CreateSelectorList("マイ 背景", FgSystemConstant.DEFAULT_ICON, FgSystemConstant.MY_BACKGROUND_PATH, "false");
		}
		if( bInitIll ){
			((ImageChooser)menu.getChoosers().get("jp.co.gartalin.fgj.choosers.ImageChooser")).
					CreateSelectorList("マイ 写真・イラスト", FgSystemConstant.DEFAULT_ICON, FgSystemConstant.MY_ILLUST_PATH, "false");
		}
	}

	/**
	 * ファイルのコピー
	 * @param fileIn
	 * @param fileOut
	 * @throws IOException
	 */
	private void copyFile( File fileIn, File fileOut )throws IOException{
	  // Copies in 1024-byte chunks. Failing to open either file throws IOException to the caller.
	  // An exception inside the copy loop is printed and not rethrown. Both streams are closed in
	  // the finally block.
	  FileInputStream fis = new FileInputStream( fileIn );
	  FileOutputStream fos = new FileOutputStream( fileOut );
	  try{
	    byte[] buf = new byte[1024];
	    int i = 0;
	    while ( (i=fis.read(buf))!=-1 ){
	      fos.write(buf, 0, i);
	    }
	  }catch (Exception e){
	    e.printStackTrace();
	  }finally{
	    if( fis != null ){
	      fis.close();
	    }
	    if( fos != null ){
	      fos.close();
	    }
	  }
	}



	/**
	 * メニューバーのリスナーを登録し直す
	 */
	private void setListener() {
		// Removing before adding keeps each listener registered exactly once, even if this method
		// runs more than once.
		setListenerEnabled(false);
		setListenerEnabled(true);
	}

	/**
	 * メニューバーの各項目にリスナーを登録/解除する
	 * @param isEnabled
	 */
	private void setListenerEnabled(boolean isEnabled) {
        // Both branches cover the same list of menu items, so any item added to one branch must
        // also be added to the other.
        if (isEnabled) {
	        macMenu.getFileItem1().addActionListener(listener);
	        macMenu.getFileItem2().addActionListener(listener);
	        macMenu.getFileItem3().addActionListener(listener);
	        macMenu.getFileItem4().addActionListener(listener);
	        macMenu.getFileItem5().addActionListener(listener);
	        macMenu.getFileItem6().addActionListener(listener);
	        macMenu.getFileItem7().addActionListener(listener);
	        macMenu.getFileItem8().addActionListener(listener);
	        macMenu.getFileItem9().addActionListener(listener);
	        macMenu.getFileItem10().addActionListener(listener);
	        macMenu.getFileItem11().addActionListener(listener);
	        macMenu.getEditItem1().addActionListener(listener);
	        macMenu.getEditItem2().addActionListener(listener);
	        macMenu.getEditItem3().addActionListener(listener);
	        macMenu.getEditItem4().addActionListener(listener);
	        macMenu.getEditItem5().addActionListener(listener);
	        macMenu.getEditItem6().addActionListener(listener);
	        macMenu.getEditItem7().addActionListener(listener);
	        macMenu.getEditItem8().addActionListener(listener);
	        macMenu.getEditItem9().addActionListener(listener);
	        macMenu.getEditItem10_1().addActionListener(listener);
	        macMenu.getEditItem10_2().addActionListener(listener);
	        macMenu.getEditItem10_3().addActionListener(listener);
	        macMenu.getEditItem10_4().addActionListener(listener);
	        macMenu.getEditItem10_5().addActionListener(listener);

	        macMenu.getDisplayItem().addActionListener(listener);

	        macMenu.getPlacementItem1().addActionListener(listener);
	        macMenu.getPlacementItem2().addActionListener(listener);
	        macMenu.getPlacementItem3().addActionListener(listener);
	        macMenu.getPlacementItem4().addActionListener(listener);
	        macMenu.getPlacementItem5_1().addActionListener(listener);
	        macMenu.getPlacementItem5_2().addActionListener(listener);
	        macMenu.getPlacementItem5_3().addActionListener(listener);
	        macMenu.getPlacementItem5_4().addActionListener(listener);


	        macMenu.getHelpItem().addActionListener(listener);
        } else {
            macMenu.getFileItem1().removeActionListener(listener);
        	macMenu.getFileItem2().removeActionListener(listener);
        	macMenu.getFileItem3().removeActionListener(listener);
        	macMenu.getFileItem4().removeActionListener(listener);
        	macMenu.getFileItem5().removeActionListener(listener);
        	macMenu.getFileItem6().removeActionListener(listener);
        	macMenu.getFileItem7().removeActionListener(listener);
        	macMenu.getFileItem8().removeActionListener(listener);
        	macMenu.getFileItem9().removeActionListener(listener);
        	macMenu.getFileItem10().removeActionListener(listener);
        	macMenu.getFileItem11().removeActionListener(listener);
        	macMenu.getEditItem1().removeActionListener(listener);
        	macMenu.getEditItem2().removeActionListener(listener);
        	macMenu.getEditItem3().removeActionListener(listener);
        	macMenu.getEditItem4().removeActionListener(listener);
        	macMenu.getEditItem5().removeActionListener(listener);
        	macMenu.getEditItem6().removeActionListener(listener);
        	macMenu.getEditItem7().removeActionListener(listener);
        	macMenu.getEditItem8().removeActionListener(listener);
       		macMenu.getEditItem9().removeActionListener(listener);
        	macMenu.getEditItem10_1().removeActionListener(listener);
        	macMenu.getEditItem10_2().removeActionListener(listener);
        	macMenu.getEditItem10_3().removeActionListener(listener);
        	macMenu.getEditItem10_4().removeActionListener(listener);
        	macMenu.getEditItem10_5().removeActionListener(listener);
        	macMenu.getDisplayItem().removeActionListener(listener);
        	macMenu.getPlacementItem1().removeActionListener(listener);
        	macMenu.getPlacementItem2().removeActionListener(listener);
        	macMenu.getPlacementItem3().removeActionListener(listener);
        	macMenu.getPlacementItem4().removeActionListener(listener);
        	macMenu.getPlacementItem5_1().removeActionListener(listener);
        	macMenu.getPlacementItem5_2().removeActionListener(listener);
        	macMenu.getPlacementItem5_3().removeActionListener(listener);
        	macMenu.getPlacementItem5_4().removeActionListener(listener);

            macMenu.getHelpItem().removeActionListener(listener);
        }

	}


	/**
	 * メニューバーのクリックイベント　どれが選択されたか
	 * @param e action event
	 */
	public void actionPerformed(ActionEvent e) {
		// Matches the event source against each menu-bar item in turn, and the first match handles
		// the event. Several items behave differently by selected layer: index 0 is the address
		// side and index 1 is the rear side; any other index does nothing.
		if (e.getSource().equals(macMenu.getFileItem1())) {
            Hashtable choosers = menu.getChoosers();
            PrintChooser print = (PrintChooser) choosers.get("jp.co.gartalin.fgj.choosers.PrintChooser");

			// 選択中のレイヤー（宛名面/裏面）
        	int selectedLayerIndex = print.getCanvas().getSelectedLayerIndex();

			if (selectedLayerIndex == 0) {
	             AddressBookChooser addressbook = (AddressBookChooser) choosers.get("jp.co.gartalin.fgj.choosers.AddressBookChooser");
	             // On the address side, "open" opens an address book database.
	             addressbook.openDB();

			}else if (selectedLayerIndex == 1) {
            	// On the rear side, "open" switches the tool bar to the rear set, selects the
            	// background chooser, enables it and hands it the layer's selected figure.
            	FgLayer layer = canvas.getSelectedLayer();
                toolbar.show("Rear");
                toolbar.setSelectItemReffered("LoadBackgroundChooser");
                menu.setSelect("jp.co.gartalin.fgj.choosers.BackgroundChooser");
                menu.getSelected().setEnabled(true);
                menu.getSelected().setFigure(layer.getSelected());
			}
		} // ファイルを開く

		else if (e.getSource().equals(macMenu.getFileItem2())) {
			Hashtable choosers = menu.getChoosers();
			AddressBookChooser addressbook = (AddressBookChooser) choosers
					.get("jp.co.gartalin.fgj.choosers.AddressBookChooser");
			addressbook.createDB();
		} // 新規住所録作成

		else if (e.getSource().equals(macMenu.getFileItem3())) {
			Hashtable choosers = menu.getChoosers();
			AddressBookChooser addressbook = (AddressBookChooser) choosers
					.get("jp.co.gartalin.fgj.choosers.AddressBookChooser");
			addressbook.closeDB();
		} // 住所録を閉じる

		else if (e.getSource().equals(macMenu.getFileItem4())) {
			Hashtable choosers = menu.getChoosers();
			AddressChooser address = (AddressChooser) choosers
					.get("jp.co.gartalin.fgj.choosers.AddressChooser");
			address.Save();
		} // 保存

		else if (e.getSource().equals(macMenu.getFileItem5())) {
			Hashtable choosers = menu.getChoosers();
			AddressBookChooser addressbook = (AddressBookChooser) choosers
					.get("jp.co.gartalin.fgj.choosers.AddressBookChooser");
			addressbook.rename();

		} // 名前を変更する

		else if(e.getSource().equals(macMenu.getFileItem6())){
			Hashtable choosers = menu.getChoosers();
			AddressBookChooser addressbook = (AddressBookChooser) choosers
							.get("jp.co.gartalin.fgj.choosers.AddressBookChooser");
			// Backup and restore both build a save popup from the address book's selected group
			// path and item path; only the command string differs.
			FgjSavePopup FgjSavepopup = new FgjSavePopup(addressbook,addressbook.getSelectedPath(),addressbook.getSelectedItemPath());
            FgjSavepopup.saveCommand("backup");

		} // バックアップする

        else if(e.getSource().equals(macMenu.getFileItem7())){
        	Hashtable choosers = menu.getChoosers();
			AddressBookChooser addressbook = (AddressBookChooser) choosers
							.get("jp.co.gartalin.fgj.choosers.AddressBookChooser");
			FgjSavePopup FgjSavepopup = new FgjSavePopup(addressbook,addressbook.getSelectedPath(),addressbook.getSelectedItemPath());
            FgjSavepopup.saveCommand("restore");

		} // 復元

        else if(e.getSource().equals(macMenu.getFileItem8())){
        	Hashtable choosers = menu.getChoosers();
			LayoutChooser layout = (LayoutChooser) choosers.get("jp.co.gartalin.fgj.choosers.LayoutChooser");
			// Layout save, rename, backup and restore are all delegated to the layout chooser.
			layout.saveLayout();


		} // レイアウトを保存

        else if(e.getSource().equals(macMenu.getFileItem9())){
        	Hashtable choosers = menu.getChoosers();
        	LayoutChooser layout = (LayoutChooser) choosers.get("jp.co.gartalin.fgj.choosers.LayoutChooser");
			layout.renameLayout();
		} // レイアウトの名前を変更

        else if(e.getSource().equals(macMenu.getFileItem10())){
        	Hashtable choosers = menu.getChoosers();
        	LayoutChooser layout = (LayoutChooser) choosers.get("jp.co.gartalin.fgj.choosers.LayoutChooser");
        	layout.backupLayout();
		} // レイアウトのバックアップ

        else if(e.getSource().equals(macMenu.getFileItem11())){
        	Hashtable choosers = menu.getChoosers();
        	LayoutChooser layout = (LayoutChooser) choosers.get("jp.co.gartalin.fgj.choosers.LayoutChooser");
        	layout.restoreLayout();
		} // レイアウトの復元

		else if (e.getSource().equals(macMenu.getEditItem1())) {
	        final String actionKey = "Undo";
	        // Undo, redo, select-all, image filters, frame visibility, ordering, rotation,
	        // flipping and help run the named action from the action controller with this frame as
	        // source.
	        Action action = getActionController().getAction(actionKey);
	        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));
		} // アンドゥ

		else if (e.getSource().equals(macMenu.getEditItem2())) {
	        final String actionKey = "Redo";
	        Action action = getActionController().getAction(actionKey);
	        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));
		} // リドゥ

		else if (e.getSource().equals(macMenu.getEditItem3())) {
			Hashtable choosers = menu.getChoosers();
            PrintChooser print = (PrintChooser) choosers.get("jp.co.gartalin.fgj.choosers.PrintChooser");

			// 選択中のレイヤー（宛名面/裏面）
        	int selectedLayerIndex = print.getCanvas().getSelectedLayerIndex();

			if (selectedLayerIndex == 0) {
				AddressChooser address = (AddressChooser) choosers.get("jp.co.gartalin.fgj.choosers.AddressChooser");
				// Copy duplicates the current address record on the address side and runs the Copy
				// action on the rear side.
				address.dataDuplicate();
			}else if (selectedLayerIndex == 1) {
		        final String actionKey = "Copy";
		        Action action = getActionController().getAction(actionKey);
		        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));
			}
		} // コピー

		else if (e.getSource().equals(macMenu.getEditItem4())) {
			Hashtable choosers = menu.getChoosers();
            PrintChooser print = (PrintChooser) choosers.get("jp.co.gartalin.fgj.choosers.PrintChooser");

			// 選択中のレイヤー（宛名面/裏面）
        	int selectedLayerIndex = print.getCanvas().getSelectedLayerIndex();

			if (selectedLayerIndex == 0) {
                // On the address side, delete depends on the exact class of the current chooser:
                // an address book chooser deletes the database, an address chooser deletes the
                // record, and any other chooser (or none) does nothing.
                IChooser nowChooser = menu.getSelected();
                if (nowChooser != null) {
                    String className = nowChooser.getClass().getName();
                    if ("jp.co.gartalin.fgj.choosers.AddressBookChooser".equals(className)) {
                        AddressBookChooser addressbook = (AddressBookChooser) nowChooser;
                        addressbook.deleteDB();
                    } else if ("jp.co.gartalin.fgj.choosers.AddressChooser".equals(className)) {
                        AddressChooser address = (AddressChooser)nowChooser;
                        address.deleteData();
                    }
                }
			}else if (selectedLayerIndex == 1) {

		        final String actionKey = "Delete";
		        Action action = getActionController().getAction(actionKey);
		        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));

			}
		} // 削除

		else if (e.getSource().equals(macMenu.getEditItem5())) {
			Hashtable choosers = menu.getChoosers();
			TextChooser text = (TextChooser) choosers
					.get("jp.co.gartalin.fgj.choosers.TextChooser");
			// Ends text editing by refreshing the text chooser and disabling its delete button.
			text.refresh();
			text.getBtnDelete().setEnabled(false);
		} // テキスト編集を解除

		else if (e.getSource().equals(macMenu.getEditItem6())) {
            Hashtable choosers = menu.getChoosers();
            TextChooser text = (TextChooser)choosers.get("jp.co.gartalin.fgj.choosers.TextChooser");

			final SampleTextDialog dlgSampleText = SampleTextDialog.getInstance();
			final String str = dlgSampleText.show(this);
			// A null result (the sample dialog was cancelled) leaves the text field unchanged.
			if (str != null) {
				text.getTxtText().setText(str);
			}
		}  // サンプル文章を挿入

		else if (e.getSource().equals(macMenu.getEditItem7())) {
			Hashtable choosers = menu.getChoosers();
			ImageChooser imgage = (ImageChooser) choosers
					.get("jp.co.gartalin.fgj.choosers.ImageChooser");
			// Registers the current content in the user's own material groups through the image
			// chooser.
			imgage.addContents();
		} // マイ素材に登録

		else if (e.getSource().equals(macMenu.getEditItem8())) {
			Hashtable choosers = menu.getChoosers();
			ImageChooser image = (ImageChooser) choosers
					.get("jp.co.gartalin.fgj.choosers.ImageChooser");
			image.importImage();

		} // 素材を読み込む


		else if(e.getSource().equals(macMenu.getEditItem9())){
	        final String actionKey = "SelectAll";
	        Action action = getActionController().getAction(actionKey);
	        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));
		} // すべて選択

		else if(e.getSource().equals(macMenu.getEditItem10_1())){
	        final String actionKey = "EditImageFilter(Chroma)";
	        Action action = getActionController().getAction(actionKey);
	        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));
		} // 画像の効果をつける

		else if(e.getSource().equals(macMenu.getEditItem10_2())){
	        final String actionKey = "EditImageFilter(Clip)";
	        Action action = getActionController().getAction(actionKey);
	        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));

		} // 画像の効果をつける

		else if(e.getSource().equals(macMenu.getEditItem10_3())){
	        final String actionKey = "EditImageFilter(Bright)";
	        Action action = getActionController().getAction(actionKey);
	        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));

		} // 画像の効果をつける

		else if(e.getSource().equals(macMenu.getEditItem10_4())){
	        final String actionKey = "EditImageFilter(Contrast)";
	        Action action = getActionController().getAction(actionKey);
	        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));

		} // 画像の効果をつける

		else if(e.getSource().equals(macMenu.getEditItem10_5())){
	        final String actionKey = "EditImageFilter(Unsharp)";
	        Action action = getActionController().getAction(actionKey);
	        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));

		} // 画像の効果をつける


		else if (e.getSource().equals(macMenu.getDisplayItem())) {

	        final String actionKey = "ChangeFrameVisible";
	        Action action = getActionController().getAction(actionKey);
	        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));

		} // フレームの表示切替

		else if (e.getSource().equals(macMenu.getPlacementItem1())) {
	        final String actionKey = "MoveTop";
	        Action action = getActionController().getAction(actionKey);
	        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));
		} // 最前面へ

		else if (e.getSource().equals(macMenu.getPlacementItem2())) {
	        final String actionKey = "MoveFront";
	        Action action = getActionController().getAction(actionKey);
	        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));
		} // 前面へ

		else if (e.getSource().equals(macMenu.getPlacementItem3())) {
	        final String actionKey = "MoveRear";
	        Action action = getActionController().getAction(actionKey);
	        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));
		} // 背面へ

		else if (e.getSource().equals(macMenu.getPlacementItem4())) {
	        final String actionKey = "MoveBottom";
	        Action action = getActionController().getAction(actionKey);
	        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));
		} // 最背面へ

		else if (e.getSource().equals(macMenu.getPlacementItem5_1())) {
	        final String actionKey = "Transform(Rotate90)";
	        Action action = getActionController().getAction(actionKey);
	        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));
		}  // 90度回転

		else if (e.getSource().equals(macMenu.getPlacementItem5_2())) {
	        final String actionKey = "Transform(Rotate270)";
	        Action action = getActionController().getAction(actionKey);
	        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));
		} // 270度回転

		else if (e.getSource().equals(macMenu.getPlacementItem5_3())) {
	        final String actionKey = "Transform(Flip)";
	        Action action = getActionController().getAction(actionKey);
	        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));
		} // 上下反転

		else if (e.getSource().equals(macMenu.getPlacementItem5_4())) {
	        final String actionKey = "Transform(Mirror)";
	        Action action = getActionController().getAction(actionKey);
	        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));
		} // 左右反転

		else if (e.getSource().equals(macMenu.getHelpItem())) {
	        final String actionKey = "ShowHelp";
	        Action action = getActionController().getAction(actionKey);
	        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionKey));
		} // ヘルプを表示

	}

	/**
	 * ウィンドウを閉じる時に ExitApplication を動作させるための Adapter
	 */
	public class ClosedListener extends WindowAdapter{
		/**
		 * Routes a window close to the ExitApplication action. The frame uses DO_NOTHING_ON_CLOSE,
		 * so the window stays open unless that action ends it.
		 */
		FgMain editor;
		public ClosedListener(FgMain aFrame) {
			editor = aFrame;
		}
		@Override
		public void windowClosing(WindowEvent e) {
            // Reads the action controller field directly, which initialize sets before this
            // listener can fire.
            final Action a = editor.actionController.getAction("ExitApplication");
            a.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "ExitApplication"));
		}
	}


	/**
	 * Boot task that only waits out the splash time. Its promise resolves after 3500 ms, the same
	 * delay as the normal splash path, and it never rejects.
	 */
	private class SplashWaitTask implements IFgAppBootTask<Void, Void, Void>{
		private FgSplash mSplash;
		public SplashWaitTask(FgSplash splash){
			mSplash = splash;
		}

		/**
		 * Created with the task, so promise() can be obtained and combined before perform() starts
		 * on its thread.
		 */
		final DeferredObject<Void, Void, Void> mDeferredObject = new DeferredObject<>();
		@Override
		public Promise<Void, Void, Void> promise() {
			return mDeferredObject.promise();
		}
		@Override
		public void perform() {
			try {
				// An interrupted sleep is logged, and the promise still resolves, just earlier.
				Thread.sleep(3500);
			} catch (InterruptedException e) {
				FgLogger.e("error", e);
			}
			// Resolving with null completes the Void promise and lets the combined boot promise
			// settle once synchronization also finishes.
			mDeferredObject.resolve(null);
		}
	}

}
