/*
 * A Swing panel for choosing address books: a left selector list of folders and a right wrapping
 * list of the address-book files in the selected folder, with buttons to open, close, create, save
 * and delete them. One shared AddressBookChooserActionListener routes list, mouse, button and
 * viewport events back into valueChanged, actionPerformed, the mouse methods and stateChanged.
 * Book operations are broadcast to registered IFgjDBObserver instances as command objects such as
 * FgjOpenDB or FgjCloseDB, and the returned results decide whether the next step runs. When the
 * selected folder is the cloud address path, selecting and opening first go through ApiFgAuth
 * authentication and then asynchronous cloud sync classes, whose callbacks refresh the list and
 * restore the cursor. openedLstImageName and addrBookName record the open book and drive Mac menu
 * enablement and menu-observer notification.
 */
package jp.co.gartalin.fgj.choosers;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.FutureTask;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.IMenuObserver;
import jp.co.gartalin.fgj.choosers.parts.ListViewer;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelectorBuilder;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelectorProperties;
import jp.co.gartalin.fgj.choosers.parts.SelectorListEditPopup;
import jp.co.gartalin.fgj.choosers.parts.address.AddressListEditPopup;
import jp.co.gartalin.fgj.choosers.parts.address.FgjOpenPopup;
import jp.co.gartalin.fgj.choosers.parts.address.FgjSavePopup;
import jp.co.gartalin.fgj.common.ApiFgAuth;
import jp.co.gartalin.fgj.common.ApiFgAuth.AfterAuthenticatedActionListener;
import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.common.ApiSession.CloudServiceAvailableState;
import jp.co.gartalin.fgj.db.IFgjDBObserver;
import jp.co.gartalin.fgj.db.IFgjDBSubject;
import jp.co.gartalin.fgj.db.command.FgjChangeChooser;
import jp.co.gartalin.fgj.db.command.FgjCloseDB;
import jp.co.gartalin.fgj.db.command.FgjEnableRecordSelector;
import jp.co.gartalin.fgj.db.command.FgjIsOpendDB;
import jp.co.gartalin.fgj.db.command.FgjNewDB;
import jp.co.gartalin.fgj.db.command.FgjOpenDB;
import jp.co.gartalin.fgj.db.command.FgjRenameDB;
import jp.co.gartalin.fgj.db.command.FgjSaveDB;
import jp.co.gartalin.fgj.db.command.IFgjDBCommand;
import jp.co.gartalin.fgj.db.command.result.IFgjDBCommandResult;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.util.AddressBookNameUtils;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.util.FileToolkit;
import jp.co.gartalin.fgj.util.ResourceEditor;
import jp.co.gartalin.fgj.util.ResourceLoader;
import jp.co.gartalin.fgj.webapi.convert.LocalRecordQueue;
import jp.co.gartalin.fgj.webapi.convert.RecordEditUtil;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.response.FgWebApiResponseStatus;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookGroupListDelete;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookGroupListDisplayer;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookOpener;
import jp.co.gartalin.fgj.webapi.synchronization.layout.ServerSyncEnableChecker;
import jp.co.gartalin.fgj.webapi.worker.AsyncWorkerCallBackListener;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * Chooser panel that is both the view and the DB subject: it holds the observers that receive book
 * commands, and its public methods are also called from the popups it creates.
 */
public class AddressBookChooser extends AbstractChooser
  implements IChooser, IFgjDBSubject {

/**
 * Lazily created by getInstance; the static main builds its own instance and leaves this field
 * untouched.
 */
private static AddressBookChooser instance = null;

/**
 * Created in buildUI and registered on every list, button and the viewport by setListenerEnabled,
 * so detaching it silences all handlers at once.
 */
private AddressBookChooserActionListener listener;

/**
 * File list for the selected folder; index 0 is a special leading entry that a double-click turns
 * into createDB and that the delete button and edit_item4 ignore.
 */
private ListViewer lstImage;
/**
 * scroll wraps lstImage and drives cell resizing through its viewport; scroll2 wraps the folder
 * selector with horizontal scrolling disabled.
 */
private JScrollPane scroll, scroll2;
private ListViewerSelectorBuilder selectorBuilder;
private JList<ListViewerSelectorProperties> lstSelector;
/**
 * Viewport of scroll; its change events reach stateChanged, which calls resizeList.
 */
private JViewport viewport;
private JButton btnOpen, btnClose, btnNew, btnDelete, btnSave;
/**
 * Holds the most recently built context or edit popup; each getter replaces it with a new
 * instance.
 */
private JPopupMenu popup;
private JLabel title, subTitle;

/**
 * Relative name of the saved selector list; LIST_BUILDER_NAME is the per-user copy, and the Org
 * variant is the fallback read when the user copy cannot be loaded.
 */
public static final String LIST_BUILDER_RELATIVE_NAME =
    "Users/SelectorBuilderADDRESS";
public static final String LIST_BUILDER_NAME =
    FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT") + LIST_BUILDER_RELATIVE_NAME;
public static final String LIST_BUILDER_NAME_ORG =
    FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT") + LIST_BUILDER_RELATIVE_NAME + "Org";
/**
 * Key under which the selector entries are read by createList and written by saveList.
 */
public static final String LIST_BUILD_KEY = "ADDRESS";

/**
 * Preferred and minimum pixel sizes of the selector pane (scroll2) and the file pane (scroll).
 */
private static final int LIST_SELECTOR_WIDTH = 170;
private static final int LIST_SELECTOR_HEIGHT = 500;
private static final int LIST_IMAGE_WIDTH = 300;
private static final int LIST_IMAGE_HEIGHT = 500;

/**
 * Synchronized set, so the same observer cannot be registered twice; HashSet iteration order is
 * unspecified, so the order of results from notifyDBObservers does not follow registration order.
 */
private final Set<IFgjDBObserver> dbObservers = Collections.synchronizedSet(new HashSet<IFgjDBObserver>());

/**
 * Each observer receives addrBookStateChanged whenever setAddressBookName runs, whether the name
 * was set or cleared.
 */
protected ArrayList<IMenuObserver> menuObservers = new ArrayList<IMenuObserver>();

/**
 * Base name (text before the extension, as returned by FileToolkit.getExtension) of the open book,
 * or null when none is open; openDB compares it with the selection to decide whether a close is
 * needed first.
 */
private String openedLstImageName = null;
/**
 * Display name of the open book, set only when setAddressBookName is called with doOpen true and a
 * file is selected; otherwise null.
 */
private String addrBookName;
/**
 * True only while the last mouse press landed inside a cell's bounds; mouseReleased and
 * mouseClicked consult it so presses on empty list area do not change selection or open books.
 */
private boolean isLstSelect = false;

/**
 * buildUI must run before initializeParams, which reads lstSelector, lstImage and listener that
 * buildUI creates.
 */
protected AddressBookChooser(FgMain main, FgCanvas canvas) {
    super("住所録を選ぶ", main, canvas, null);
    buildUI();
    initializeParams();
    setEnabled(true);
}

/**
 * Arguments are used only on the first call; later calls return the existing instance regardless
 * of what they pass.
 */
public static AddressBookChooser getInstance(FgMain main, FgCanvas canvas) {

    if (instance == null) {
        instance = new AddressBookChooser(main, canvas);
    }

    return instance;

}

/**
 * Listeners are detached around setParams so programmatic selection changes do not trigger the
 * selection and cloud handlers.
 */
public void setFigure(IFigure figure) {

    super.setFigure(figure);

    setListenerEnabled(false);

    setParams(figure);

    setListenerEnabled(true);

}

/**
 * Builds all components and lays them out with one GridBagLayout; the listener is created here but
 * attached later through setListenerEnabled.
 */
protected void buildUI() {

    listener = new AddressBookChooserActionListener(this);

    setPreferredSize(new Dimension(480,500));
    setMinimumSize(new Dimension(480,500));

    // Tries the per-user selector file first and then the Org copy; if both return null, an error
    // dialog is shown and the process exits with status 0.
    lstSelector =
        ListViewerSelectorBuilder.createList(new ResourceEditor(LIST_BUILDER_NAME), LIST_BUILD_KEY);
    if (lstSelector == null) {
        lstSelector =
                ListViewerSelectorBuilder.createList(new ResourceEditor(LIST_BUILDER_NAME_ORG), LIST_BUILD_KEY);
        if (lstSelector == null) {
            FgOptionPane.showErrorDialog(main, "システムに必要なファイルが見つかりませんでした。:" + LIST_BUILDER_NAME, "筆ぐるめ");

            System.exit(0);
        }
    }


    lstSelector.setBackground(Color.WHITE);
    scroll2 = new JScrollPane();
    scroll2.setPreferredSize(new Dimension(LIST_SELECTOR_WIDTH,LIST_SELECTOR_HEIGHT));
    scroll2.setMinimumSize(scroll2.getPreferredSize());
    scroll2.getViewport().add(lstSelector);
    scroll2.setHorizontalScrollBarPolicy(
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scroll2.setBorder(new EmptyBorder(0,0,0,0));

    // HORIZONTAL_WRAP with a visible row count of 0 lets JList wrap cells to the width of the
    // viewport, filling rows left to right.
    lstImage = new ListViewer(null, 0.4, false);
    lstImage.setLayoutOrientation(JList.HORIZONTAL_WRAP);
    lstImage.setVisibleRowCount(0);
    lstImage.setBackground(Color.WHITE);
    lstImage.setTooltipVisible(false);// ツールチップ表示／非表示設定
    lstImage.setLabelVisible(true, 11);// ラベル表示／非表示設定／フォントサイズ設定

    scroll = new JScrollPane();
    scroll.setPreferredSize(new Dimension(LIST_IMAGE_WIDTH,LIST_IMAGE_HEIGHT));
    scroll.setMinimumSize(scroll.getPreferredSize());
    scroll.getViewport().add(lstImage);
    // One horizontal scroll step moves exactly one cell.
    scroll.getHorizontalScrollBar().setUnitIncrement(lstImage.getCellSize());
    scroll.setBorder(new EmptyBorder(3,6,15,20));
    viewport = scroll.getViewport();

    // tolbarCmd holds the left-aligned open, close, new and save buttons; tolbarCmd2 holds the
    // right-aligned delete button; both use zero gaps.
    JPanel tolbarCmd = new JPanel();
    FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT, 0, 0);
    tolbarCmd.setLayout(flowLayout);
    JPanel tolbarCmd2 = new JPanel();
    FlowLayout flowLayout2 = new FlowLayout(FlowLayout.RIGHT, 0, 0);
    tolbarCmd2.setLayout(flowLayout2);

    btnOpen = new JButton(ResourceLoader.getIcon("/resources/chooser/Open2_1.png"));
    btnOpen.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/Open2_2.png"));
    btnOpen.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/Open2_3.png"));
    btnOpen.setToolTipText("選択中の住所録を開きます。");
    btnOpen.setPreferredSize(new Dimension(75, 27));
    btnOpen.setMinimumSize(btnOpen.getPreferredSize());
    btnOpen.setMaximumSize(btnOpen.getPreferredSize());
    btnOpen.setBorderPainted(true);
    btnOpen.setBorder(new EmptyBorder(0,0,0,0));

    btnClose = new JButton(ResourceLoader.getIcon("/resources/chooser/Close_1.png"));
    btnClose.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/Close_2.png"));
    btnClose.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/Close_3.png"));
    btnClose.setToolTipText("編集中の住所録を閉じます。");
    btnClose.setPreferredSize(new Dimension(75, 27));
    btnClose.setMinimumSize(btnClose.getPreferredSize());
    btnClose.setMaximumSize(btnClose.getPreferredSize());
    btnClose.setBorderPainted(true);
    btnClose.setBorder(new EmptyBorder(0,0,0,0));

    btnNew = new JButton(ResourceLoader.getIcon("/resources/chooser/New2_1.png"));
    btnNew.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/New2_2.png"));
    btnNew.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/New2_3.png"));
    btnNew.setToolTipText("住所録を新しく作成します。");
    btnNew.setPreferredSize(new Dimension(75, 27));
    btnNew.setMinimumSize(btnNew.getPreferredSize());
    btnNew.setMaximumSize(btnNew.getPreferredSize());
    btnNew.setBorderPainted(true);
    btnNew.setBorder(new EmptyBorder(0,0,0,0));

    btnSave = new JButton(ResourceLoader.getIcon("/resources/chooser/Save_1.png"));
    btnSave.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/Save_2.png"));
    btnSave.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/Save_3.png"));
    btnSave.setToolTipText("現在開いている住所録を保存します。");
    btnSave.setPreferredSize(new Dimension(75, 27));
    btnSave.setMinimumSize(btnSave.getPreferredSize());
    btnSave.setMaximumSize(btnSave.getPreferredSize());
    btnSave.setBorderPainted(true);
    btnSave.setBorder(new EmptyBorder(0,0,0,0));

    // Unlike the other four buttons, btnDelete keeps its default border object.
    btnDelete = new JButton(ResourceLoader.getIcon("/resources/chooser/Delete_1.png"));
    btnDelete.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/Delete_2.png"));
    btnDelete.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/Delete_3.png"));
    btnDelete.setToolTipText("選択中の住所録を削除します。");
    btnDelete.setPreferredSize(new Dimension(75, 27));
    btnDelete.setMinimumSize(btnDelete.getPreferredSize());
    btnDelete.setMaximumSize(btnDelete.getPreferredSize());
    btnDelete.setBorderPainted(true);

    // These calls override the earlier border settings: btnOpen gets a one-pixel empty border and
    // no button paints its border.
    btnOpen.setBorder(new EmptyBorder(1, 1, 1, 1));
    btnOpen.setBorderPainted(false);
    btnClose.setBorderPainted(false);
    btnNew.setBorderPainted(false);
    btnSave.setBorderPainted(false);
    btnDelete.setBorderPainted(false);

    tolbarCmd.add(btnOpen);
    tolbarCmd.add(btnClose);
    tolbarCmd.add(btnNew);
    tolbarCmd.add(btnSave);

    tolbarCmd2.add(btnDelete);

    // A single GridBagLayout serves this panel, pnlCardView and pnlTbCommandBar; setConstraints
    // copies the constraints for each component, which is why the one constraints object can be
    // reused and changed field by field.
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();

    setLayout(gridbag);

    // Row 0: the title spans both columns and stretches horizontally, with a one-pixel gray rule
    // underneath.
    title = createJLabelTitle("住所録を選ぶ");
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 2;
    constraints.gridheight = 1;
    constraints.weightx = 1.0d;
    constraints.weighty = 0.0d;
    constraints.insets = new Insets(0,5,0,5);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(title,constraints);
    this.add(title);
    title.setBorder(new MatteBorder(0,0,1,0,Color.gray));

    // The label is also stored in subLabelTitle, inherited from AbstractChooser, so the base class
    // can update the subtitle text.
    subTitle = new JLabel();
    subLabelTitle = subTitle;
    subLabelTitle.setFont(
        new Font(null, Font.BOLD, 12));
    constraints.gridx = 0;
    constraints.gridy = GridBagConstraints.RELATIVE;
    constraints.gridwidth = 2;
    constraints.gridheight = 1;
    constraints.weightx = 0.0d;
    constraints.weighty = 0.0d;
    constraints.insets = new Insets(0,5,10,0);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(subTitle,constraints);
    this.add(subTitle);

    // The selector pane sits in column 0 and spans two rows, so it runs alongside both the command
    // bar and the file list in column 1.
    constraints.gridx = 0;
    constraints.gridy = GridBagConstraints.RELATIVE;
    constraints.gridwidth = 1;
    constraints.gridheight = 2;
    constraints.weightx = 0.0d;
    constraints.weighty = 0.0d;
    constraints.insets = new Insets(2,5,2,1);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.VERTICAL;
    gridbag.setConstraints(scroll2,constraints);
    this.add(scroll2);

    JPanel pnlCardView = new JPanel();
    pnlCardView.setLayout(gridbag);

    JPanel pnlTbCommandBar = new JPanel();
    pnlTbCommandBar.setLayout(gridbag);

    // Both toolbars share row 0 of pnlTbCommandBar with equal horizontal weight; tolbarCmd is
    // anchored east and tolbarCmd2 west.
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(1,4,0,0);
    constraints.anchor = GridBagConstraints.EAST;
    constraints.fill = GridBagConstraints.BOTH;
    tolbarCmd.setOpaque(false);
    gridbag.setConstraints(tolbarCmd, constraints);
    pnlTbCommandBar.add(tolbarCmd);

    constraints.gridx = GridBagConstraints.RELATIVE;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(1, 0, 0, 4);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.BOTH;
    tolbarCmd2.setOpaque(false);
    gridbag.setConstraints(tolbarCmd2, constraints);
    pnlTbCommandBar.add(tolbarCmd2);

    // The background image occupies the same cell as the two toolbars. Swing paints earlier-added
    // children on top, so the non-opaque toolbars are drawn over it.
    JLabel commandBarBgImg = new JLabel(ResourceLoader.getIcon("/resources/chooser/address/ButtonBg.png"));
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 2;
    constraints.gridheight = 1;
    constraints.weightx = 1.0d;
    constraints.weighty = 0.0d;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0,0,0,0);
    gridbag.setConstraints(commandBarBgImg, constraints);
    pnlTbCommandBar.add(commandBarBgImg);

    // pnlTbCommandBar is the only child of pnlCardView, so its grid position only fixes where it
    // sits inside that panel.
    constraints.gridx = 0;
    constraints.gridy = 3;
    constraints.gridwidth = 2;
    constraints.gridheight = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(2,4,2,4);
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(pnlTbCommandBar, constraints);

    pnlCardView.add(pnlTbCommandBar);

    // Column 1, row 2 of the main panel holds the command bar; the file list goes directly below
    // it in row 3, and its weighty of 1 gives it all extra vertical space.
    constraints.gridx = 1;
    constraints.gridy = 2;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 1.0d;
    constraints.weighty = 0.0d;
    constraints.insets = new Insets(2,5,2,1);
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(pnlCardView,constraints);
    this.add(pnlCardView);

    constraints.gridx = 1;
    constraints.gridy = GridBagConstraints.RELATIVE;
    constraints.gridheight = 1;
    constraints.weightx = 1.0d;
    constraints.weighty = 1.0d;
    constraints.insets = new Insets(2,1,2,1);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(scroll,constraints);
    this.add(scroll);

}

/**
 * Getters used to anchor popups beneath the buttons and to trigger clicks programmatically, as
 * doDeleteCloudAddressBook does with btnClose.
 */
public JButton getBtnClose() {
    return btnClose;
}

public JButton getBtnDelete() {
    return btnDelete;
}

public JButton getBtnNew() {
    return btnNew;
}

public JButton getBtnOpen() {
    return btnOpen;
}

public JButton getBtnSave() {
    return btnSave;
}

/**
 * Chooses the starting folder and file with listeners detached, so no selection handler, cloud
 * check or observer call runs during construction.
 */
protected void initializeParams() {

    setListenerEnabled(false);

    String path = "";

    // If the selector list is empty, path stays empty, the cloud check fails, and index 0 is
    // requested.
    if (lstSelector.getModel() != null
            && lstSelector.getModel().getSize() > 0) {

        path = ((ListViewerSelectorProperties)lstSelector.getModel()
                                                    .getElementAt(0))
                                                    .getListProperty(
                                                            "PATH");

    }

    // When the first entry is the cloud folder, the second entry is selected instead. JList
    // ignores indices at or beyond the model size, so a one-entry list leaves nothing selected.
    if (FgSystemConstant.CLOUD_ADDRESS_PATH.equals(path)) {
        lstSelector.setSelectedIndex(1);
    } else {
        lstSelector.setSelectedIndex(0);
    }
    lstImage.setSelectedIndex(0);

    setListenerEnabled(true);

}

/**
 * Figures carry nothing for this chooser, so setFigure changes no state through this method.
 */
public void setParams(IFigure figure) {

}

/**
 * Adds or removes the shared listener everywhere. Swing listener lists allow duplicates, so calls
 * should alternate false and true to keep exactly one registration.
 */
public void setListenerEnabled(boolean isEnabled) {

    if (isEnabled) {
        lstImage.addListSelectionListener(listener);
        lstImage.addMouseListener(listener);
        lstSelector.addListSelectionListener(listener);
        lstSelector.addMouseListener(listener);
        btnOpen.addActionListener(listener);
        btnClose.addActionListener(listener);
        btnNew.addActionListener(listener);
        btnSave.addActionListener(listener);
        btnDelete.addActionListener(listener);
        viewport.addChangeListener(listener);
    } else {
        lstImage.removeListSelectionListener(listener);
        lstImage.removeMouseListener(listener);
        lstSelector.removeListSelectionListener(listener);
        lstSelector.removeMouseListener(listener);
        btnOpen.removeActionListener(listener);
        btnClose.removeActionListener(listener);
        btnNew.removeActionListener(listener);
        btnSave.removeActionListener(listener);
        btnDelete.removeActionListener(listener);
        viewport.removeChangeListener(listener);
    }

}

/**
 * Toggles only the two lists and the five buttons and does not call the superclass version.
 */
@Override
public void setEnabled(boolean isEnable) {

    lstImage.setEnabled(isEnable);
    lstSelector.setEnabled(isEnable);

    btnOpen.setEnabled(isEnable);
    btnClose.setEnabled(isEnable);
    btnNew.setEnabled(isEnable);
    btnSave.setEnabled(isEnable);
    btnDelete.setEnabled(isEnable);

}

/**
 * Returns the PATH property of the selected folder entry, or null when no entry is selected.
 */
public String getSelectedPath() {

    final Object obj = lstSelector.getSelectedValue();
    if (obj != null && obj instanceof ListViewerSelectorProperties) {
        final ListViewerSelectorProperties prop = (ListViewerSelectorProperties)obj;
        return prop.getListProperty("PATH");
    }
    return null;
}

/**
 * Reloads the file list from the selected folder's PATH, selects the leading entry and clears the
 * display name. If a file's base name matches openedLstImageName, that file is reselected and the
 * name set again. A folder must be selected, because prop is dereferenced directly.
 */
public void updateListView() {

    final ListViewerSelectorProperties prop = (ListViewerSelectorProperties)lstSelector.getSelectedValue();
    final String path = prop.getListProperty("PATH");
    lstImage.setList(path, true, "ADDRESS");
    lstImage.setSelectedIndex(0);
    setAddressBookName(false);

    final String[] names = getLstImageNames();
    if (names != null) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(getOpenedLstImageName()) == true) {
                lstImage.setSelectedIndex(i);
                setAddressBookName(true);
                break;
            }
        }
    }

}

/**
 * Handles selection changes from both lists. The cloud branch runs only when changedFlg is true
 * and the newly selected folder is the cloud path; initChooser passes false so that it only
 * refreshes the view.
 */
public void valueChanged(ListSelectionEvent event, boolean changedFlg) {

    // The wait cursor is restored at the end of the method, but the cloud branches return before
    // that point; the sync listener's callbacks restore it in the asynchronous case.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // Intermediate adjusting events skip list refresh and observer notification, but the Mac menu
    // and cursor are still updated.
    if (!event.getValueIsAdjusting()) {

        if (event.getSource().equals(lstSelector)) {
            final Object obj = lstSelector.getSelectedValue();
            if (obj != null) {
                if (obj != null && obj instanceof ListViewerSelectorProperties) {
                    updateListView();
                    if (lstImage.getSelectedValue() != null) {
                        btnDelete.setEnabled(true);
                    }
                    if(changedFlg) {
                        ListViewerSelectorProperties prop = (ListViewerSelectorProperties)obj;
                        String path = prop.getListProperty("PATH");

                        if(FgSystemConstant.CLOUD_ADDRESS_PATH.equals(path)){
                            //【クラウド連携】
                            main.macMenu.setEnableItem("file_item5", false);
                            // The event's first and last indices bound the changed range, and the
                            // one that is not the current selection is the previous folder. Moving
                            // from 0 to 2 gives first 0, last 2; the selection is 2, so the revert
                            // index is 0. Moving from 3 to 1 gives first 1 and selection 1, so the
                            // revert index is 3.
                            int revertIndex = event.getFirstIndex();
                            if(lstSelector.getSelectedIndex() == event.getFirstIndex()) {
                                revertIndex = event.getLastIndex();
                            }
                            CloudAddressBookGroupListDisplayer displayer = new CloudAddressBookGroupListDisplayer();
                            CloudAddressBookSyncListener displayListener = new CloudAddressBookSyncListener(event, revertIndex, displayer.getFutureTask());
                            CloudServiceAvailableState currentState = ApiSession.getCloudServiceAvailableState();
                            // Already authenticated: sync and display at once; displayListener
                            // handles the refresh and the cursor.
                            if(currentState == CloudServiceAvailableState.Available) {
                                FgLogger.v(() -> "認証は既に完了");
                                displayer.syncAndDisplay(main, displayListener);
                                return;
                            } else {
                                FgLogger.v(() -> "認証が必要な場合、先に日時同期チェックを実行");
                                // Before authenticating, the server time endpoint is used as a
                                // connectivity check. A null date or any exception shows the
                                // network dialog and moves the selection back to the previous
                                // folder.
                                try {
                                    Date date = ServerSyncEnableChecker.getServerEnableTime();
                                    if(date == null) {
                                        throw new Exception("日時取得APIのレスポンスがnullです");
                                    }
                                } catch(Exception e) {
                                    FgOptionPane.showErrorDialog(main
                                            ,"この機能を使用するにはネットワークに接続する必要があります。"
                                            ,"筆ぐるめ");
                                    revertToLatestIndex(event, lstSelector);
                                    return;
                                }
                                authenticateViaCloudAddressBookList(
                                        event, revertIndex, null, null, displayer, displayListener);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // A file selection enables delete, and every non-adjusting event reaches the inherited
        // notifyObservers unless the cloud branch returned earlier.
        if (event.getSource().equals(lstImage)) {
            btnDelete.setEnabled(true);
        }
        notifyObservers();
    }
    setMacMenu();
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
}

/**
 * Authenticates, then syncs and displays the cloud folder. Each attempt builds a fresh listener
 * whose promise settles once. Credentials from a failed attempt are passed to the next one so the
 * dialog reopens prefilled.
 */
private void authenticateViaCloudAddressBookList(ListSelectionEvent event, int revertIndex, String mailAddress, String password,
                                            CloudAddressBookGroupListDisplayer displayer, CloudAddressBookSyncListener displayListener) {

    AddressBookChooserAuthListener addressBookChooserAuthListener = new AddressBookChooserAuthListener(main, revertIndex);
    if(StringUtils.isNotEmpty(mailAddress)) {
        addressBookChooserAuthListener.setMail(mailAddress);
    }
    if(StringUtils.isNotEmpty(password)) {
        addressBookChooserAuthListener.setPass(password);
    }
    Promise<Void, Throwable, Void> authenticatingPromise = addressBookChooserAuthListener.promise();
    ApiFgAuth.authenticate(main, addressBookChooserAuthListener);
    FgLogger.v(() -> "認証開始");
    // done runs after onAfterAction resolves the promise; fail receives the throwable passed to
    // reject, or a CancellationException on cancel.
    authenticatingPromise.done(response -> {

            FgLogger.v(() -> "認証処理完了");
            displayer.syncAndDisplay(main, displayListener);

        }).fail( failedReason -> {

            // A null reason is logged with a placeholder throwable, so the log call always has an
            // exception to print.
            FgLogger.e(() -> "認証に失敗しました。", Optional
                    .ofNullable((Throwable)failedReason)
                    .orElse(new Throwable("empty reason throwable")));
            // A wrong ID or password starts another attempt with the same typed values. A cancel
            // restores the previous folder and re-enables file_item5. Any other failure is only
            // logged here.
            if(failedReason instanceof FgWebApiException
                && ((FgWebApiException)failedReason).getStatus() == FgWebApiResponseStatus.WRONG_ID_OR_PASSWORD) {
                authenticateViaCloudAddressBookList(
                        event, revertIndex, addressBookChooserAuthListener.getMail(), addressBookChooserAuthListener.getPass(), displayer, displayListener);
                return;
            } else if(failedReason instanceof CancellationException) {
                AddressBookChooser.revertToLatestIndex(event, lstSelector);
                main.macMenu.setEnableItem("file_item5", true);
            }

        });
}

/**
 * Restores the folder selected before the event, using the same first/last index rule as the
 * revert index in valueChanged. Static, so lambdas and inner classes can call it with the list
 * passed in.
 */
protected static void revertToLatestIndex(ListSelectionEvent e, JList<ListViewerSelectorProperties> lstSelector) {
    int selectedIndex = e.getFirstIndex();
    if(lstSelector.getSelectedIndex() == e.getFirstIndex()) {
        selectedIndex = e.getLastIndex();
    }
    lstSelector.setSelectedIndex(selectedIndex);
}

/**
 * Maps the selected list file to the book data path: the first element from
 * FileToolkit.getExtension with ".fja" appended. Returns null when nothing is selected or the
 * value is not a File.
 */
public String getSelectedItemPath() {

    final Object obj = lstImage.getSelectedValue();
    if (obj != null && obj instanceof File) {
        final File file = (File)obj;
        final String[] ext = FileToolkit.getExtension(file.getPath());
        final StringBuilder path = new StringBuilder(ext[0]);
        path.append(".");
        path.append("fja");
        return path.toString();
    }
    return null;
}

public void openDB() {
    openDB(false);
}

/**
 * Opens the selected book. A different open book is closed first, and the open is abandoned if any
 * close result is Boolean false. From the Open button, FgjOpenPopup offers the choice instead of
 * opening directly.
 */
public void openDB(boolean isActionFromButton) {

    boolean resultFlg = true;
    // No close is needed when nothing is open or the selected book is already the open one; null
    // results and non-Boolean results never block.
    if (getOpenedLstImageName() != null) {
        if (getSelectedLstImageName().equals(getOpenedLstImageName()) == false) {

            FgLogger.v(() -> "DB-Close");
            final Object[] results = notifyDBObservers(new FgjCloseDB());
            for (int n = 0; n < results.length; n++) {
                if (results[n] != null) {
                    final Object result = ((IFgjDBCommandResult)results[n]).getResult();
                    if (result instanceof Boolean) {
                        if (((Boolean)result).booleanValue() == false) {
                            resultFlg = false;
                        }
                    }
                }
            }
        }
    }

    if (resultFlg) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        final String path = getSelectedItemPath();
        if(isActionFromButton) {
            final FgjOpenPopup popup = new FgjOpenPopup(main, this, getSelectedPath(), path);
            popup.show(getBtnOpen(), 0, getBtnOpen().getHeight());
        } else {
            // Cloud books whose user has already declined login open directly, without another
            // authentication prompt.
            if(isCloudAddressBook(path)) { //開きたいファイルがクラウド保存領域内
                CloudServiceAvailableState currentState = ApiSession.getCloudServiceAvailableState();
                if(currentState == CloudServiceAvailableState.NotWantAuthentication) { //認証されていない状態
                    notifyDBObservers(new FgjOpenDB(path, true));
                    setOpenedLstImageName(getSelectedLstImageName(), true);
                    return;
                }
                // Wrong credentials re-run authentication with this same listener. Other failures
                // open the book through the DB mediator with false as the second argument.
                // Cancelling stores NotWantAuthentication so later cloud opens skip the prompt,
                // then opens with true.
                ApiFgAuth.authenticate(main, new AfterAuthenticatedActionListener(main) {
                        @Override
                        public void onFailed(Throwable tr) {
                            super.onFailed(tr);
                            if(tr instanceof FgWebApiException
                                && ((FgWebApiException)tr).getStatus() == FgWebApiResponseStatus.WRONG_ID_OR_PASSWORD) {
                                ApiFgAuth.authenticate(AddressBookChooser.this.main, this);
                                return;
                            }
                            this.mMain.getDbMediator().doCommandOnDB(new FgjOpenDB(path, false));
                        }
                        @Override
                        public void onCanceled() {
                            super.onCanceled();
                            //ログイン未使用の為、次回以降auth画面出さない
                            ApiSession.setCloudServiceAvailableState(CloudServiceAvailableState.NotWantAuthentication);
                            this.mMain.getDbMediator().doCommandOnDB(new FgjOpenDB(path, true));
                            AddressBookChooser.this.setOpenedLstImageName(AddressBookChooser.this.getSelectedLstImageName(), true);
                        }
                        // After authentication the book is synced from the cloud before opening.
                        // Success switches to the address chooser and records the opened name.
                        // Failure shows the cloud error dialog but still opens the book. Cancel
                        // only logs.
                        @Override
                        public void onAfterAction() {
                            //【クラウド連携】
                            CloudAddressBookOpener cloudAddressBookOpener = new CloudAddressBookOpener();
                            cloudAddressBookOpener.syncAndOpen(
                                     AddressBookChooser.this.main
                                    , new File(path)
                                    ,new AsyncWorkerCallBackListener<Void>() {
                                        @Override
                                        public void onFailed(Throwable throwable) {
                                            FgLogger.e(() -> "Error", throwable);
                                            if(throwable instanceof Exception) {
                                                AddressBookChooser.this.main.showCloudServiceErrorDialog((Exception)throwable);
                                            }
                                            notifyDBObservers(new FgjOpenDB(path.toString(), true));
                                            AddressBookChooser.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                        }
                                        @Override
                                        public void onFinished(Void response) {
                                            FgLogger.v(() -> "SUCCESS !!");
                                            notifyDBObservers(new FgjChangeChooser("jp.co.gartalin.fgj.choosers.AddressChooser"));
                                            notifyDBObservers(new FgjOpenDB(path.toString(), true));
                                            setOpenedLstImageName(getSelectedLstImageName(), true);
                                            AddressBookChooser.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                        }
                                        @Override
                                        public void onCanceled() {
                                            FgLogger.v(() -> "Canceled");
                                        }
                                    }
                            );
                        }
                    }
                );
            } else {
                // Local books open immediately, and the selection is recorded as the open book
                // with its display name set.
                notifyDBObservers(new FgjOpenDB(path.toString(), true));
                setOpenedLstImageName(getSelectedLstImageName(), true);
            }
        }
        // In the cloud case this runs as soon as authentication has been started; the sync
        // callbacks reset the cursor again when they finish.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

}

/**
 * True only when the path's parent directory string equals CLOUD_ADDRESS_PATH exactly, so files in
 * deeper subfolders do not count; null or empty paths give false.
 */
public static boolean isCloudAddressBook(String path) {
    if(StringUtils.isNotEmpty(path)
            && FgSystemConstant.CLOUD_ADDRESS_PATH.equals(new File(path).getParent())) {
        return true;
    }
    return false;
}

public String inputAddressBookName() {
    return inputAddressBookName(null);
}

/**
 * Repeats the name prompt until the user cancels or closes it, or gives a name for which
 * createAddressBookPath returns a path. Empty input and rejected names show the dialog again, so
 * the only null result comes from cancelling or closing.
 */
public String inputAddressBookName(String oldName) {
    final JOptionPane pane = new JOptionPane();
    pane.setMessage("住所録名を入力して下さい");
    pane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
    pane.setWantsInput(true);
    if (oldName != null) {
        pane.setInitialSelectionValue(oldName);
    } else {
        pane.setInitialSelectionValue("新しい住所録");
    }
    final JDialog dialog = pane.createDialog(main, "筆ぐるめ");
    while (true) {
        dialog.setVisible(true);
        // getValue is null when the dialog is closed and otherwise the Integer of the pressed
        // option; anything but OK ends the loop.
        if (pane.getValue() == null ||
                ((Integer)pane.getValue()).intValue() != JOptionPane.OK_OPTION) {
            break;
        }
        if (pane.getInputValue() != null && ((String)pane.getInputValue()).length() > 0) {
            // The typed name is resolved inside the selected folder, so the new book is created in
            // the folder shown in the selector.
            final File file = new File(getSelectedPath(), pane.getInputValue().toString());
            String name = AddressBookChooser.createAddressBookPath(file.getAbsolutePath(), main, true);
            if (name != null) {
                return name;
            }
        }
    }
    return null;
}

/**
 * Builds candidate paths path.0000.fja, path.0001.fja and so on up to path.9998.fja. Only the
 * first candidate that no existing file in the parent directory matches is tried. It is created
 * and deleted to prove the name can be written, and its absolute path is returned. If it cannot be
 * created, a message may be shown and null is returned without trying further numbers.
 */
public static String createAddressBookPath(String path, final FgMain main, boolean isShowDialog) {
    for (int n = 0; n < 9999; n++) {
        final StringBuilder addressBookPath = new StringBuilder(path);
        addressBookPath.append(".");
        // Four-digit zero padding: n = 7 gives "0007", so "Friends" becomes "Friends.0007.fja"
        // before AddressBookNameUtils adjusts it.
        final DecimalFormat formatter = new DecimalFormat("0000");
        addressBookPath.append(formatter.format(n));
        addressBookPath.append(".");
        addressBookPath.append("fja");
        File tmpFile = AddressBookNameUtils.createNewFile(new File(addressBookPath.toString()));
        boolean exists = false;
        // Existence is judged by AddressBookNameUtils.exists against every file name in the
        // folder, not by a plain File.exists check on the candidate.
        for(File file : tmpFile.getParentFile().listFiles()) {
            if(AddressBookNameUtils.exists(tmpFile.getName(), file.getName())) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            boolean isValid = true;
            try {
                FgLogger.v(()->new StringBuilder("create trying. file#path=").append(tmpFile.getAbsolutePath()).toString());
                File temp = tmpFile;
                // A false result means the file already exists or could not be created; both mark
                // the name invalid, as an IOException does.
                if (!temp.createNewFile()) {
                    FgLogger.w(()->new StringBuilder("failed to create addressBook file").append(temp.getAbsolutePath()).toString());
                    isValid = false;
                }
            } catch (IOException e) {
                FgLogger.e(()->"error on create addressBook file.", e);
                isValid = false;
            }
            if (isValid) {
                FileUtils.deleteQuietly(tmpFile);
                return tmpFile.getAbsolutePath();
            } else {
                if (isShowDialog && main != null) {
                    JOptionPane.showMessageDialog(main, "無効なファイル名です\n使用できない文字が含まれています");
                }
            }
            return null;
        }
    }
    return null;
}


/**
 * Dispatches button clicks. Delete is ignored while the leading entry (index 0) is selected, and
 * the Mac menu is refreshed after every action.
 */
public void actionPerformed(ActionEvent e) {
    if (e.getSource().equals(btnOpen)) {
        openDB(true);
    } else if (e.getSource().equals(btnClose)) {
        closeDB();
    } else if (e.getSource().equals(btnNew)) {
        createDB();
    } else if (e.getSource().equals(btnSave)) {
        saveDB();
    } else if (e.getSource().equals(btnDelete)) {
        if(lstImage.getSelectedIndex() != 0) {
            deleteDB();
        }
    }
    setMacMenu();
}

/**
 * Deletes a cloud book after authentication: the server copy is removed first, then the local icon
 * file, then the .fja file and its LocalRecordQueue, which is keyed by the share name. The list is
 * refreshed whether the local deletes succeed or not.
 */
private void doDeleteCloudAddressBook(File addressBookIconFile) {
    ApiFgAuth.authenticate(main, new AfterAuthenticatedActionListener(main) {

        @Override
        public void onAfterAction() {
            //【クラウド連携】
            CloudAddressBookGroupListDelete cloudAddressBookDelete = new CloudAddressBookGroupListDelete();
            // The .fja path is derived from the list file the same way as in getSelectedItemPath.
            final String[] selectedPath = FileToolkit.getExtension(addressBookIconFile.getPath());
            final StringBuilder addressPath = new StringBuilder(selectedPath[0]);
            addressPath.append(".");
            addressPath.append("fja");
            File addressFile = new File(addressPath.toString());
            cloudAddressBookDelete.syncAndDelete(
                     AddressBookChooser.this.main
                    ,addressFile
                    ,new AsyncWorkerCallBackListener<Void>() {
                        @Override
                        public void onFailed(Throwable throwable) {
                            FgLogger.e(() -> "Error", throwable);
                            FgOptionPane.showErrorDialog(AddressBookChooser.this.main, "ファイルの削除に失敗しました。", "筆ぐるめ");
                        }
                        @Override
                        public void onFinished(Void response) {
                            FgLogger.v(() -> "クラウド住所録ファイルの削除が成功しました。");
                            if(!addressBookIconFile.delete()) {
                                FgOptionPane.showErrorDialog(AddressBookChooser.this.main, "ファイルの削除に失敗しました。", "筆ぐるめ");
                            } else {
                                final String[] selectedPath = FileToolkit.getExtension(addressBookIconFile.getPath());
                                final StringBuilder addressPath = new StringBuilder(selectedPath[0]);
                                addressPath.append(".");
                                addressPath.append("fja");
                                File addressFile = new File(addressPath.toString());
                                if (addressFile.exists()) {
                                    String recordQueueFileName = AddressBookNameUtils.getShareName(addressFile);
                                    LocalRecordQueue.getInstance(recordQueueFileName).delete();
                                    addressFile.delete();
                                }

                            }
                            AddressBookChooser.this.updateListView();
                        }
                        @Override
                        public void onCanceled() {
                            FgLogger.v(() -> "Canceled");
                        }
                    }
            );
        }
    });
    // doClick runs synchronously through actionPerformed into closeDB, right after authenticate
    // has been called and independently of the server deletion's outcome.
    btnClose.doClick();
}

/**
 * Viewport changes resize the cells before observers are notified; other sources only notify.
 */
public void stateChanged(ChangeEvent e) {
    if (e.getSource().equals(viewport)) {
        resizeList();
    }
    notifyObservers();
}

/**
 * Sizes cells to divide the viewport evenly. With a cell size of 100 and a viewport of 250 by 320,
 * numImageX is 2 and numImageY is 3, so r is 100/3+1 = 34. Since 250 < 3500, the width becomes
 * 250/2 = 125, and since 100 >= 3, the height becomes (int)(320/3.0) = 106. Vertical scrolling
 * then steps 106 pixels.
 */
private void resizeList() {

  int vw, vh, r, c, numImageX, numImageY, pX, pY;
  vw = scroll.getViewport().getWidth();
  vh = scroll.getViewport().getHeight();
  // When the viewport is narrower or shorter than one cell, the count is forced to 1 so the later
  // divisions never divide by zero.
  numImageX = vw / lstImage.getCellSize() == 0 ?
          1 : vw/lstImage.getCellSize();
  numImageY = vh / lstImage.getCellSize() == 0 ?
          1 : vh/lstImage.getCellSize();
  c = lstImage.getCellSize();
  r = c / numImageY + 1;
  pX = lstImage.getCellSize();
  pY = lstImage.getCellSize();
  if (vw < (r+1) * lstImage.getCellSize()) {
      pX = vw / numImageX;
  }
  if (c >= numImageY) {
      pY = (int)(vh / (double)numImageY);
  }
  lstImage.setFixedCellWidth(pX);
  lstImage.setFixedCellHeight(pY);
  scroll.getVerticalScrollBar().setUnitIncrement(pY);

}

/**
 * A new popup is built on every call, so it always reflects the list's current state.
 */
protected JPopupMenu getLstSelectorPopupMenu() {
    popup = new SelectorListEditPopup(this, lstSelector);
    return popup;
}

public JPopupMenu getLstImagePopupMenu() {
    popup = new AddressListEditPopup(this, lstImage);
    return popup;
}

/**
 * Right-click or Ctrl+left-click opens a context menu; a double-click with the left button on a
 * file opens it, or creates a book when the leading entry is selected.
 */
public void mouseClicked(MouseEvent e) {
    if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0
            || ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0
             && ((e.getModifiers() & InputEvent.CTRL_MASK) != 0))) {
        if (e.getSource().equals(lstSelector)) {
            final int index = lstSelector.locationToIndex(e.getPoint());
            // The clicked row is read from the model, not from the selection, because the menu may
            // be shown before the selection moves.
            String path = ((ListViewerSelectorProperties) lstSelector.getModel().getElementAt(index))
                    .getListProperty("PATH");
            // 未ログイン時、選択中のクラウド住所録ではメニューを出さない
            if(StringUtils.isNotEmpty(ApiSession.getToken())
                    || !FgSystemConstant.CLOUD_ADDRESS_PATH.equals(path)
                    || !isLstSelect){
                if (isLstSelect) {
                    isLstSelect = false;
                    lstSelector.setSelectedIndex(index);
                }
                getLstSelectorPopupMenu().show(e.getComponent(), e.getX(), e.getY());
            }

            //---- コンテキストメニュー処理 END ----
        } else if (e.getSource().equals(lstImage)) {
            final int index = lstImage.locationToIndex(e.getPoint());
            // mouseReleased leaves isLstSelect set for the file list, so the flag from the press
            // still applies here; it is cleared once used.
            if (isLstSelect) {
                isLstSelect = false;
                lstImage.setSelectedIndex(index);
            }
            getLstImagePopupMenu().show(e.getComponent(), e.getX(), e.getY());
        }
    }
    if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
        if (e.getClickCount() == 2) {
            // The press must have hit a cell, so double-clicks on empty space neither create nor
            // open.
            if (isLstSelect) {
                if (e.getSource().equals(lstImage)) {
                    isLstSelect = false;
                    if (lstImage.getSelectedIndex() == 0) {
                        createDB();
                    } else {
                        FgLogger.v(() -> "DB-Open");
                        openDB();
                    }
                }
            }
        }
    }
    setMacMenu();
}

/**
 * Writes the current selector entries to the per-user file, never to the Org fallback, so edits
 * made through the selector popup persist.
 */
public void saveEnvironment() {

    final ResourceEditor editor = new ResourceEditor(AddressBookChooser.LIST_BUILDER_NAME);
    ListViewerSelectorBuilder.saveList(lstSelector, editor, AddressBookChooser.LIST_BUILD_KEY);

}

/**
 * Clears the file selection and replays a non-adjusting selection event for the current folder
 * with changedFlg false. This refreshes the list without the cloud branch, then tells observers to
 * disable the record selector.
 */
public void initChooser() {

    lstImage.clearSelection();
    valueChanged(new ListSelectionEvent(lstSelector, lstSelector.getSelectedIndex(), lstSelector.getSelectedIndex(), false), false);
    notifyDBObservers(new FgjEnableRecordSelector(false));

}

public void disposeChooser() {
}

/**
 * With doOpen false the display name is always cleared. With true it is derived from the selected
 * file's name, or cleared if none is selected. Menu observers are notified in every case.
 */
private void setAddressBookName(boolean doOpen) {

    final Object obj = lstImage.getSelectedValue();
    if (obj != null && obj instanceof File && doOpen) {
        final File addressBookFile = (File)obj;
        addrBookName = AddressBookNameUtils.getAddressBookName(addressBookFile.getName());
    } else {
        addrBookName = null;
    }
    notifyMenuObservers();
}

public String getAddressBookName() {
    return addrBookName;
}

/**
 * Returns the selected file's base name, or null when nothing is selected; the cast assumes the
 * model holds only File elements.
 */
public String getSelectedLstImageName() {

    String name = null;
    final int index = lstImage.getSelectedIndex();
    if (index != -1) {
        name = FileToolkit.getExtension(((File)lstImage.
                getModel().getElementAt(index)).getName())[0];
    }
    return name;

}

/**
 * Returns null rather than an empty array for an empty list, which updateListView checks before
 * looping.
 */
public String[] getLstImageNames() {

    String[] names = null;
    final int length = lstImage.getModel().getSize();
    if (length > 0) {
        names = new String[length];
        for (int i = 0; i < names.length; i++) {
            names[i] = FileToolkit.getExtension(((File)lstImage.
                getModel().getElementAt(i)).getName())[0];
        }
    }

    return names;

}

/**
 * Sets the open book and then recomputes the display name from the current selection; callers
 * select the book first so the name matches.
 */
public void setOpenedLstImageName(String name, boolean doOpen) {

    setOpenedLstImageName(name);
    setAddressBookName(doOpen);

}

public void setOpenedLstImageName(String name) {

    openedLstImageName = name;

}

public String getOpenedLstImageName() {

    return openedLstImageName;

}

/**
 * Standalone preview that builds an instance directly, bypassing getInstance, with no main window
 * or canvas.
 */
public static void main(String[] args) {
    final AddressBookChooser chooser = new AddressBookChooser(null, null);
    final JFrame frame = new JFrame();
    frame.setSize(400,500);
    frame.getContentPane().add(chooser);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setVisible(true);
}

/**
 * Updates Mac menu items only while the main menu's selected chooser is this class. With a book
 * open, items 1 to 4 and help are on, and 5 to 7 and edit_item4 are off. With none open, items 3
 * and 4 are off; 5 is on except in the cloud folder; and edit_item4 needs a selected file past the
 * leading entry.
 */
public void setMacMenu(){
    AbstractChooser chooser =(AbstractChooser) main.getMenu().getSelected();
    if(chooser != null){
        String className = chooser.getClass().getName();
        // The chooser is identified by its fully qualified class name.
        if(className == "jp.co.gartalin.fgj.choosers.AddressBookChooser"){
            main.macMenu.setAllItemEnabled(false);
            main.macMenu.setEnableItem("menuFile", true);
            main.macMenu.setEnableItem("menuEdit", true);
            main.macMenu.setEnableItem("menuHelp", true);
            main.macMenu.setEnableItem("menuPlacement", true);
            main.macMenu.setEnableItem("menuDisplay", true);
            if(getOpenedLstImageName() != null){
                main.macMenu.setEnableItem("file_item1", true);
                main.macMenu.setEnableItem("file_item2", true);
                main.macMenu.setEnableItem("file_item3", true);
                main.macMenu.setEnableItem("file_item4", true);
                main.macMenu.setEnableItem("file_item5", false);
                main.macMenu.setEnableItem("file_item6", false);
                main.macMenu.setEnableItem("file_item7", false);
                main.macMenu.setEnableItem("edit_item4", false);
                main.macMenu.setEnableItem("help_item", true);
            } else {
                main.macMenu.setEnableItem("file_item1", true);
                main.macMenu.setEnableItem("file_item2", true);
                main.macMenu.setEnableItem("file_item3", false);
                main.macMenu.setEnableItem("file_item4", false);

                Object obj = lstSelector.getSelectedValue();
                if(obj != null){
                    final String path = ((ListViewerSelectorProperties)obj).getListProperty("PATH");
                    if(FgSystemConstant.CLOUD_ADDRESS_PATH.equals(path)){
                        main.macMenu.setEnableItem("file_item5", false);
                    } else {
                        main.macMenu.setEnableItem("file_item5", true);
                    }
                }
                main.macMenu.setEnableItem("file_item6", true);
                main.macMenu.setEnableItem("file_item7", true);
                if(lstImage.getSelectedIndex() > 0){
                    main.macMenu.setEnableItem("edit_item4", true);
                } else {
                    main.macMenu.setEnableItem("edit_item4", false);
                }
                main.macMenu.setEnableItem("help_item", true);
            }
        }
    }
}


/**
 * Returns the observer count after the call; adding an already registered observer leaves the
 * count unchanged.
 */
public int addDBObserver(IFgjDBObserver observer) {
    dbObservers.add(observer);
    return dbObservers.size();
}

public int removeDBObserver(IFgjDBObserver observer) {
    dbObservers.remove(observer);
    return dbObservers.size();
}

/**
 * Runs the command on every observer and returns the results in the set's iteration order. Null
 * results are kept, so callers must check entries before casting them to IFgjDBCommandResult.
 */
public Object[] notifyDBObservers(IFgjDBCommand command) {
    final List<IFgjDBCommandResult> resultList = Collections.synchronizedList(new ArrayList<IFgjDBCommandResult>());
    final Iterator<IFgjDBObserver> it = dbObservers.iterator();
    while (it.hasNext()) {
        final IFgjDBObserver observer = it.next();
        resultList.add(observer.doCommandOnDB(command));
    }
    return resultList.toArray();
}

/**
 * A plain list, so the same observer can be attached twice and would then be notified twice, in
 * attach order.
 */
public void attachMenuObserver(IMenuObserver observer) {
    menuObservers.add(observer);
}

public void detachMenuObserver(IMenuObserver observer) {
    menuObservers.remove(observer);
}

public void notifyMenuObservers() {
    for (int i = 0; i < menuObservers.size(); i++) {
        final IMenuObserver observer = menuObservers.get(i);
        observer.addrBookStateChanged();
    }
}

/**
 * Inserts a folder entry at index, which must be valid for the model. The cast requires the
 * selector to use a DefaultListModel. Inserting at 0 also selects the new entry, which fires
 * selection listeners if they are attached.
 */
public void createSelectorList(String label, String icon, String path,
                                                String custom, int index) {

    final DefaultListModel<ListViewerSelectorProperties> defModel = (DefaultListModel<ListViewerSelectorProperties>)lstSelector.getModel();
    final ListViewerSelectorProperties property = new ListViewerSelectorProperties();

    property.setListProperty("LABEL", label);
    property.setListProperty("ICON", icon);
    property.setListProperty("PATH", path);
    property.setListProperty("CUSTOM", custom);

    defModel.add(index,property);

    if (index == 0) {
        lstSelector.setSelectedIndex(0);
    }

}

/**
 * Collects the PATH or LABEL value of every selector entry in model order; any other property name
 * yields an empty list.
 */
public ArrayList<String> getListSelectorValue(String property) {

    final ListModel<ListViewerSelectorProperties> model = lstSelector.getModel();
    final ArrayList<String> arrValue = new ArrayList<String>();

    for(int i = 0;i < model.getSize();i++){
        final ListViewerSelectorProperties prop = model.getElementAt(i);
        if("PATH".equals(property)){
            arrValue.add(prop.getListProperty("PATH"));
        }else if("LABEL".equals(property)){
            arrValue.add(prop.getListProperty("LABEL"));
        }
    }

    return arrValue;

}

/**
 * locationToIndex returns the nearest cell even for points below the last one, so the cell bounds
 * check is what separates hits on a cell from presses on empty space.
 */
public void mousePressed(MouseEvent e) {
    isLstSelect = false;
    if (e.getSource().equals(lstImage)) {
        final Point p = e.getPoint();
        final int index = lstImage.locationToIndex(p);
        final Rectangle rect = lstImage.getCellBounds(index, index);
        if (rect != null) {
            isLstSelect = rect.contains(p);
        }
    }
    if (e.getSource().equals(lstSelector)) {
        final Point p = e.getPoint();
        final int index = lstSelector.locationToIndex(p);
        final Rectangle rect = lstSelector.getCellBounds(index, index);
        isLstSelect = rect.contains(p);
    }
}

/**
 * Selection follows the release point, not the press point. For the file list the selected file
 * also becomes the drag object, and the flag stays set for mouseClicked.
 */
public void mouseReleased(MouseEvent e) {
    if(isLstSelect) {
        if (e.getSource().equals(lstImage)) {
            final Point p = e.getPoint();
            final int index = lstImage.locationToIndex(p);
            lstImage.setSelectedIndex(index);
            lstImage.setDragObject(lstImage.getSelectedValue());
        }
        if (e.getSource().equals(lstSelector)) {
            int index = lstSelector.locationToIndex(e.getPoint());
            String path = ((ListViewerSelectorProperties) lstSelector.getModel().getElementAt(index))
                    .getListProperty("PATH");
            // 未ログイン時、クラウド住所録は左ボタンでのみ選択する
            if(StringUtils.isNotEmpty(ApiSession.getToken())
                    || (FgSystemConstant.CLOUD_ADDRESS_PATH.equals(path)
                        && ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0))
                    || !FgSystemConstant.CLOUD_ADDRESS_PATH.equals(path)){
                isLstSelect = false;
                lstSelector.setSelectedIndex(index);
            }
            // The file list scrolls back to its top after a release on the folder list.
            scroll.getViewport().setViewPosition(new Point(0, 0));
        }
    }
}

public FgMain getFgMain() {
    return this.main;
}

/**
 * Creates a book. The cloud folder's count limit is checked first, and the open book is closed,
 * with creation vetoed by any Boolean false result. FgjNewDB then creates the named file, and the
 * opened name is recorded only if no observer returns Boolean false.
 */
public void createDB() {

    FgLogger.v(() -> "DB-New");
    if(this.IsCloudAddressLimitCount()){
        return;
    }
    boolean resultFlg = true;
    if (getOpenedLstImageName() != null) {

        FgLogger.v(() -> "DB-Close");
        final Object[] results = notifyDBObservers(new FgjCloseDB());
        for (int n = 0; n < results.length; n++) {
            if (results[n] != null) {
                final Object result = ((IFgjDBCommandResult)results[n]).getResult();
                if (result instanceof Boolean) {
                    if (((Boolean)result).booleanValue() == false) {
                        resultFlg = false;
                    }
                }
            }
        }
    }

    if (resultFlg) {
        // A null path means the prompt was cancelled; the display name is then cleared and nothing
        // is created.
        final String path = inputAddressBookName();

        if (path != null && path.length() > 0) {
            final Object[] results = notifyDBObservers(new FgjNewDB(path));
            boolean isValid = true;
            for (int n = 0; n < results.length; n++) {
                final Object result = ((IFgjDBCommandResult)results[n]).getResult();
                if (result instanceof Boolean) {
                    if (((Boolean)result).booleanValue() == false) {
                        isValid = false;
                    }
                }
            }
            if (isValid) {
                // doOpen false leaves addrBookName null even though the new book is recorded as
                // open.
                setOpenedLstImageName(
                        FileToolkit.getExtension(new File(path).getName())[0], false);
            }
            return;
        }
        setAddressBookName(false);
    }

}

/**
 * Clears the opened name and refreshes the list only when the first result is null; any non-null
 * first result leaves the chooser's state unchanged.
 */
public void closeDB() {

    FgLogger.v(() -> "DB-Close");
    final IFgjDBCommand command = new FgjCloseDB();

    final Object[] results = notifyDBObservers(command);
    if (results[0] != null) {
        return;
    }

    setOpenedLstImageName(null);
    updateListView();

}

public void deleteDB() {
    deleteDB(true);
}

/**
 * Deletes the selected book's list file and its .fja file. showDialog false skips the
 * confirmation, as rename does after moving the data.
 */
public void deleteDB(boolean showDialog) {

    FgLogger.v(()->"DB-Delete");
    int ret;
    if (showDialog) {
        ret = FgOptionPane.showConfirmDialog(main, "選択中の住所録データを破棄します。よろしいですか？", "筆ぐるめ",
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
    } else {
        ret = JOptionPane.YES_OPTION;
    }
    if (ret == JOptionPane.YES_OPTION) {
        final Object obj = lstImage.getSelectedValue();
        if (obj != null && obj instanceof File) {
            final File file = (File)obj;
            if (FileToolkit.getExtension(file.getName())[0]
                            .equals(getOpenedLstImageName()) || isCloudAddressBook(file.getAbsolutePath())) {
                // Deleting the open book or a cloud book saves the open book first. A cloud book
                // whose user has not declined login is removed through the server instead, and
                // this method returns at once; otherwise the open book is closed.
                notifyDBObservers(new FgjSaveDB());
                if(isCloudAddressBook(file.getAbsolutePath())
                        && ApiSession.getCloudServiceAvailableState() != CloudServiceAvailableState.NotWantAuthentication) {
                    doDeleteCloudAddressBook(file);
                    return;
                } else{
                    closeDB();
                }
            }
            // The file object was captured before any closeDB refresh, so it is still the book the
            // user selected even if the list selection has changed.
            if(!file.delete()) {
                FgOptionPane.showErrorDialog(main, "ファイルの削除に失敗しました。", "筆ぐるめ");
            }
            updateListView();

            // The .fja sibling is deleted only after the list refresh and only if present; a
            // failed delete here is not reported.
            final String[] selectedPath = FileToolkit.getExtension(((File) obj).getPath());
            final StringBuilder addressPath = new StringBuilder(selectedPath[0]);
            addressPath.append(".");
            addressPath.append("fja");
            File addressFile = new File(addressPath.toString());
            if (addressFile.exists()) {
                addressFile.delete();
            }
        }
    }

}

/**
 * Saving is done by FgjSavePopup, shown under the Save button with the selected folder and the
 * selected book's .fja path.
 */
public void saveDB() {

    FgLogger.v(() -> "DB-Save");
    final FgjSavePopup popup = new FgjSavePopup(this, getSelectedPath(), getSelectedItemPath());
    popup.show(getBtnSave(), 0, getBtnSave().getHeight());
}

/**
 * Renames the selected book. The new path is prompted with the current display name prefilled and
 * created in the selected folder, FgjRenameDB moves the data, and when the first result is Boolean
 * true the old files are deleted without confirmation.
 */
public void rename() {

    final Object obj = lstImage.getSelectedValue();
    String addressBookName = null;
    if (obj != null && obj instanceof File) {
        final File addressBookFile = (File)obj;
        addressBookName = AddressBookNameUtils.getAddressBookName(addressBookFile.getName());

    }
    final String newPath = inputAddressBookName(addressBookName);
    final String oldPath = getSelectedItemPath();
    if (newPath != null) {
        final Object[] results = notifyDBObservers(new FgjRenameDB(oldPath, newPath));
        if (((Boolean) ((IFgjDBCommandResult) results[0]).getResult()).booleanValue()) {
            deleteDB(false);
        }
    }

}

/**
 * Reports the first observer's answer; at least one observer must be registered and return a
 * Boolean result.
 */
public boolean isOpened() {

    final Object[] results = notifyDBObservers(new FgjIsOpendDB());
    return ((Boolean) ((IFgjDBCommandResult) results[0]).getResult()).booleanValue();

}

public ListViewer getLstImage() {
  return lstImage;
}

/**
 * 新規クラウド住所録作成時の住所録個数制限判定関数
 * @return False : 再作成可 / True : 再作成不可
 */
public boolean IsCloudAddressLimitCount() {
    ListViewerSelectorProperties selectorProperties = lstSelector
            .getModel()
            .getElementAt(lstSelector.getSelectedIndex());
    final String currentSelectorAddressGroupPath = selectorProperties.getListProperty("PATH");

    // Both sides go through Paths so separator differences between the constant and the selector's
    // PATH do not matter.
    if(Paths.get(FgSystemConstant.CLOUD_ADDRESS_PATH).toString().equals(Paths.get(currentSelectorAddressGroupPath).toString())) {
        // A missing cloud directory makes listFiles return null, which becomes an empty array and
        // a count of 0.
        File[] filesInCloudDir = Optional.ofNullable(
                new File(FgSystemConstant.CLOUD_ADDRESS_PATH).listFiles()
              ).orElse(new File[]{});
        long fjaFilesCount = Arrays.stream(filesInCloudDir)
                .filter(cloudAddressBookFile ->
                    AddressBookNameUtils.IS_FJA_FILE_PATTERN.matcher(cloudAddressBookFile.getName()).matches()
                ).count();
        if(fjaFilesCount >= RecordEditUtil.MAX_SAVE_ADDRESSBOOK_SIZE) {
            FgOptionPane.showErrorDialog(main,
                                         "クラウド住所録に保存可能な上限数を超えています。",
                                         "筆ぐるめ");
            return true;
        }
    }
    return false;
}

/**
 * Turns authentication callbacks into a jdeferred promise that settles once: cancel rejects with a
 * CancellationException, failure rejects with the throwable, and onAfterAction resolves only while
 * still pending, because a deferred cannot be settled twice.
 */
private class AddressBookChooserAuthListener extends AfterAuthenticatedActionListener {

    private DeferredObject<Void, Throwable, Void> mDeferredObject = new DeferredObject<>();
    private int mRevertIndex;

    public Promise<Void, Throwable, Void> promise(){
        return mDeferredObject.promise();
    }

    protected AddressBookChooserAuthListener(FgMain main, int revertIndex) {
        super(main);
        this.mRevertIndex = revertIndex;
    }

    @Override
    public void onCanceled() {
        super.onCanceled();
        FgLogger.i(() -> String.format("[%s] doAuthenticate canceled."
                , AddressBookChooser.class.getSimpleName()));
        mDeferredObject.reject(new CancellationException());
    }

    @Override
    public void onFailed(Throwable tr) {
        super.onFailed(tr);
        FgLogger.w(() -> String.format("[%s] failed Authentication."
                , AddressBookChooser.class.getSimpleName()));
        mDeferredObject.reject(tr);
    }

    @Override
    public void onAfterAction() {
        FgLogger.i(() -> String.format("[%s] on after doAuthenticate Action."
                , AddressBookChooser.class.getSimpleName()));
        if(mDeferredObject.isPending()) {
            mDeferredObject.resolve(null);
        }
    }
}

/**
 * Receives the cloud folder sync result for valueChanged. Every outcome restores the cursor and
 * refreshes the file list; success also finishes the work valueChanged skipped by returning early.
 */
private class CloudAddressBookSyncListener implements AsyncWorkerCallBackListener<Void>{

    private final ListSelectionEvent mEvent;
    private int mRevertIndex;
    private FutureTask<Void> mFutureTask;

    public CloudAddressBookSyncListener(ListSelectionEvent event, int revertIndex, FutureTask<Void> futureTask) {
        this.mEvent = event;
        this.mRevertIndex = revertIndex;
        this.mFutureTask = futureTask;
    }

    @Override
    public void onFailed(Throwable throwable) {
        FgLogger.i(() -> "クラウド住所録グループ同期に失敗しました");

        AddressBookChooser.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        AddressBookChooser.this.updateListView();
        if(throwable instanceof Exception) {
            AddressBookChooser.this.main.showCloudServiceErrorDialog((Exception)throwable);
        }
    }

    @Override
    public void onFinished(Void response) {
        FgLogger.i(() -> "クラウド住所録グループ同期成功");
        // Mirrors the tail of valueChanged: a file-list event enables delete, and observers are
        // notified.
        if (mEvent.getSource().equals(AddressBookChooser.this.lstImage)) {
            AddressBookChooser.this.btnDelete.setEnabled(true);
        }
        AddressBookChooser.this.notifyObservers();
        AddressBookChooser.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        AddressBookChooser.this.updateListView();
    }

    @Override
    public void onCanceled() {
        FgLogger.i(() -> "クラウド住所録グループ同期がキャンセルされました");
        //表示処理自体のキャンセル
        this.mFutureTask.cancel(true);

        AddressBookChooser.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        AddressBookChooser.this.updateListView();
    }

}
}
