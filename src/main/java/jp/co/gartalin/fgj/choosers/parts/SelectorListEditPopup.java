/*
 * Context menu for a group list that adds, deletes, edits and reorders
 * ListViewerSelectorProperties entries in the list's DefaultListModel, then tells the owning
 * chooser to refresh. init builds the items and enables them from the selection at the moment the
 * popup is created. mousePressed tells the items apart by event source. Each add, delete or move
 * runs initLstView to switch off the parent chooser's list listener, edits the model, then runs
 * updateLstView so the parent saves its state and reselects a row. setProperty copies four keys of
 * the shared prop field into a fresh entry for both adding and editing.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.choosers.BackgroundChooser;
import jp.co.gartalin.fgj.choosers.ImageChooser;
import jp.co.gartalin.fgj.choosers.LayoutChooser;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.FgSystemConstant;

import org.apache.commons.io.FileUtils;

/**
 * リスト右クリック時のポップアップ
 * 
 */
public class SelectorListEditPopup extends JPopupMenu {

    /** 親 */
    private Component parent;
    
    /** リスト編集メニュー:作成 */
    private JMenuItem menuAdd;
    /** リスト編集メニュー:削除 */
    private JMenuItem menuDel;
    /** リスト編集メニュー:設定変更 */
    private JMenuItem menuEdit;
    /** リスト編集メニュー:移動 */
    private JMenu menuMove;
    /** リスト編集メニュー:最初に移動 */
    private JMenuItem menuMoveTop;
    /** リスト編集メニュー:上に移動 */
    private JMenuItem menuMoveUp;
    /** リスト編集メニュー:下に移動 */
    private JMenuItem menuMoveDown;
    /** リスト編集メニュー:最後に移動 */
    private JMenuItem menuMoveBottom;
    /** リスト */
    private JList<ListViewerSelectorProperties> list = null;
    /** リストモデル */
    private DefaultListModel model = null;
    /** INIファイルのプロパティ */
    private ListViewerSelectorProperties prop = null;

    /** プロパティから取得した値 */
    private String propValue = null;

    /** リストの選択 */
    private boolean isLstSelect = false;

    /**
     * リスト右クリック時のポップアップ
     * 
     * @param parent 親
     * @param list リスト
     */
    public SelectorListEditPopup(Component parent, JList<ListViewerSelectorProperties> list) {
        this.parent = parent;
        this.list = list;
        // The list must be backed by a DefaultListModel, or this cast throws ClassCastException.
        // Every edit below goes through this model.
        this.model = (DefaultListModel) this.list.getModel();
        init();
    }

    /**
     * 初期化
     */
    protected void init() {
        // リスト編集メニュー
        menuAdd = new JMenuItem("新規ｸﾞﾙｰﾌﾟ作成");
        menuDel = new JMenuItem("ｸﾞﾙｰﾌﾟ削除");
        menuEdit = new JMenuItem("ｸﾞﾙｰﾌﾟ設定変更");
        menuMove = new JMenu("移動");
        menuMoveTop = new JMenuItem("最初に移動");
        menuMoveUp = new JMenuItem("上に移動");
        menuMoveDown = new JMenuItem("下に移動");
        menuMoveBottom = new JMenuItem("最後に移動");
        // リスナー登録
        menuAdd.addMouseListener(new ListEditMouseListener(this));
        menuDel.addMouseListener(new ListEditMouseListener(this));
        menuEdit.addMouseListener(new ListEditMouseListener(this));
        menuMoveTop.addMouseListener(new ListEditMouseListener(this));
        menuMoveUp.addMouseListener(new ListEditMouseListener(this));
        menuMoveDown.addMouseListener(new ListEditMouseListener(this));
        menuMoveBottom.addMouseListener(new ListEditMouseListener(this));
        // リスト編集メニュー設定
        menuAdd.setFont(menuAdd.getFont().deriveFont(Font.PLAIN));
        menuDel.setFont(menuDel.getFont().deriveFont(Font.PLAIN));
        menuEdit.setFont(menuEdit.getFont().deriveFont(Font.PLAIN));
        menuMove.setFont(menuMove.getFont().deriveFont(Font.PLAIN));
        menuMoveTop.setFont(menuMoveTop.getFont().deriveFont(Font.PLAIN));
        menuMoveUp.setFont(menuMoveUp.getFont().deriveFont(Font.PLAIN));
        menuMoveDown.setFont(menuMoveDown.getFont().deriveFont(Font.PLAIN));
        menuMoveBottom.setFont(menuMoveBottom.getFont().deriveFont(Font.PLAIN));
        // リスト編集メニューディセーブル設定
        menuDel.setEnabled(false);
        // Together with the delete item above, edit and all four move items start disabled. Only
        // Add is always usable, and the block after the menu is assembled turns the rest on from
        // the selection.
        menuEdit.setEnabled(false);
        menuMoveTop.setEnabled(false);
        menuMoveUp.setEnabled(false);
        menuMoveDown.setEnabled(false);
        menuMoveBottom.setEnabled(false);
        // リスト編集メニューの追加
        add(menuAdd);
        addSeparator();
        add(menuDel);
        addSeparator();
        add(menuEdit);
        addSeparator();
        menuMove.add(menuMoveTop);
        menuMove.add(menuMoveUp);
        menuMove.add(menuMoveDown);
        menuMove.add(menuMoveBottom);
        add(menuMove);

        // Read once at construction. With no selection, every item except Add stays disabled.
        ListViewerSelectorProperties properties = list.getSelectedValue();
        if (properties != null) {
            // Delete and edit are enabled only when CUSTOM is exactly "true". A missing CUSTOM
            // leaves both disabled from the defaults above.
            propValue = properties.getListProperty("CUSTOM");
            if (propValue != null) {
                if (propValue.equals("true")) {
                    menuDel.setEnabled(true);
                    menuEdit.setEnabled(true);
                } else {
                    menuDel.setEnabled(false);
                    menuEdit.setEnabled(false);
                }
            }
            // Any row except the first can move up or to the top.
            if (list.getSelectedIndex() != 0) {
                menuMoveTop.setEnabled(true);
                menuMoveUp.setEnabled(true);
            }
            // Down and bottom are enabled unless the selected row equals getLastVisibleIndex, the
            // last row currently shown in the list's viewport.
            if (list.getSelectedIndex() != list.getLastVisibleIndex()) {
                menuMoveDown.setEnabled(true);
                menuMoveBottom.setEnabled(true);
            }
        }
    }

    /**
     * リスト項目を作成します。
     * 
     * @param property 新しく作成するINIファイルのプロパティ
     */
    public void CreateSelectorListItem(ListViewerSelectorProperties property) {
        // The given entry goes into prop so setProperty can copy it. The copy is put at the top
        // without switching off or refreshing the parent, unlike the Add menu path.
        prop = property;
        ListViewerSelectorProperties newProperty = setProperty();
        model.add(0, newProperty);
    }

    /** 
     * マウスの押下を処理します。
     * 
     * @param e イベントの情報。
     */
    public void mousePressed(MouseEvent e) {
        // Only a single press that includes the left button acts; other buttons and double clicks
        // are ignored.
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 && e.getClickCount() == 1) {
            if (e.getSource().equals(menuAdd)) {
                // prop keeps the dialog result, which is null on cancel, and setProperty reads it
                // below.
                prop = SelectorListCreateDialog.showCreateDialog(parent, list);
                if (prop != null) {
                    // 設定:背景
                    if (parent instanceof BackgroundChooser) {
                        // For background choosers a bundled image file is copied into the new
                        // group's PATH folder. A copy failure is only logged, and the group is
                        // still added.
                        try {
                            FileUtils.copyFileToDirectory(new File("resources/000000000002.png"), new File(prop.getListProperty("PATH")));
                        } catch (IOException e1) {
                            FgLogger.e(() -> "error", e1);
                        }
                    }
                    // ﾘｽﾄ初期化
                    initLstView();
                    // リスト項目作成
                    ListViewerSelectorProperties property = setProperty();
                    // New groups always go to index 0. The list then scrolls to the top and the
                    // parent is told to select row 0 with the new path.
                    model.add(0, property);
                    // 一番上にスクロール
                    list.scrollRectToVisible(list.getCellBounds(0, 0));
                    updateLstView(0, property.getListProperty("PATH"));
                }
            } else if (e.getSource().equals(menuDel)) {
                // Acts only when init enabled the item for the selection at popup time.
                if (menuDel.isEnabled()) {
                    ListViewerSelectorProperties properties = list.getSelectedValue();
                    // CUSTOMを持っているリストのみ削除可
                    if (properties.getListProperty("CUSTOM") != null) {
                        String message = "選択中のｸﾞﾙｰﾌﾟを削除します。よろしいですか？";
                        int ret = FgOptionPane.showConfirmDialog(this, message, "筆ぐるめ", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                        if (ret == JOptionPane.YES_OPTION) {

                            // ﾘｽﾄ初期化
                            initLstView();
                            // 現在選択されている行を取得
                            int index = list.getSelectedIndex();
                            // 選択行を削除
                            model.remove(index);

                            // 削除後の選択行を決定(選択先がクラウドの場合は一行前を選択)
                            int afterIndex = 0;
                            // Picks the row to select after removal, and updateLstView gets null
                            // as its path. Deleting row 0 keeps 0. Otherwise min(index, size - 1)
                            // takes the row that moved into the gap, or the new last row if the
                            // last one went: with 5 rows, deleting index 4 leaves 4 rows and gives
                            // 3. If that row's PATH equals the cloud address path, the row above
                            // it is chosen instead.
                            if (index - 1 >= 0) {
                                afterIndex = Math.min(index, model.size() - 1);
                                String path = (list.getModel().getElementAt(afterIndex)).getListProperty("PATH");
                                if (FgSystemConstant.CLOUD_ADDRESS_PATH.equals(path)) {
                                    if (afterIndex - 1 >= 0) {
                                        // 一行前を選択
                                        afterIndex--;
                                    }
                                }
                            }
                            // 何かに関連する場合はそれも更新
                            updateLstView(afterIndex, null);
                        }
                    }
                }
            } else if (e.getSource().equals(menuEdit)) {
                if (menuEdit.isEnabled()) {
                    ListViewerSelectorProperties properties = list.getSelectedValue();
                    // CUSTOMを持っているリストのみ編集可
                    if (properties.getListProperty("CUSTOM") != null) {
                        // The edited entry replaces the selected row in place, so its position
                        // does not change. The matching chooser then reruns initChooser instead of
                        // going through updateLstView.
                        prop = SelectorListCreateDialog.showEditDialog(parent, list);
                        if (prop != null) {
                            ListViewerSelectorProperties property = setProperty();
                            model.setElementAt(property, list.getSelectedIndex());
                            if (parent instanceof AddressBookChooser) {
                                ((AddressBookChooser) parent).initChooser();
                            } else if (parent instanceof LayoutChooser) {
                                ((LayoutChooser) parent).initChooser();
                            } else if (parent instanceof BackgroundChooser) {
                                ((BackgroundChooser) parent).initChooser();
                            } else if (parent instanceof ImageChooser) {
                                ((ImageChooser) parent).initChooser();
                            }
                        }
                    }
                }
            } else if (e.getSource().equals(menuMoveTop)) {
                // The parent's listener is turned off before the model is changed. Edit skips this
                // step.
                if (menuMoveTop.isEnabled()) {
                    // ﾘｽﾄ初期化
                    initLstView();
                    // 選択項目の取得
                    int index = list.getSelectedIndex();
                    // The entry is held before removal and reinserted at 0, so every row that was
                    // above it shifts down by one.
                    Object obj = (model.getElementAt(index));
                    // 選択項目を削除
                    model.remove(index);
                    // 取得行を先頭に追加
                    model.insertElementAt(obj, 0);
                    // 先頭を選択
                    ListViewerSelectorProperties properties = (ListViewerSelectorProperties) obj;
                    updateLstView(0, properties.getListProperty("PATH"));
                }
            } else if (e.getSource().equals(menuMoveUp)) {
                if (menuMoveUp.isEnabled()) {
                    // ﾘｽﾄ初期化
                    initLstView();
                    // 選択項目の取得
                    int index = list.getSelectedIndex();
                    Object obj = (model.getElementAt(index));
                    // 選択項目を削除
                    model.remove(index);
                    // 取得行の一行前に追加
                    int selectedIndex = ((index - 1) < 0) ? 0 : (index - 1);
                    // Because the row is removed first, index - 1 in the shorter list is one place
                    // above its old spot: row 3 goes to 2. The clamp to 0 matters only for row 0,
                    // and init never enables this item for row 0.
                    model.insertElementAt(obj, selectedIndex);
                    // 移動した行を選択
                    ListViewerSelectorProperties properties = (ListViewerSelectorProperties) obj;
                    updateLstView(selectedIndex, properties.getListProperty("PATH"));
                }
            } else if (e.getSource().equals(menuMoveDown)) {
                if (menuMoveDown.isEnabled()) {
                    // ﾘｽﾄ初期化
                    initLstView();
                    // 選択項目の取得
                    int index = list.getSelectedIndex();
                    Object obj = (model.getElementAt(index));
                    // 選択項目を削除
                    model.remove(index);
                    // 取得行の一行後ろに追加
                    int selectedIndex = (index + 1 > model.size()) ? model.size() : (index + 1);
                    // After removal the model has one fewer row, so index + 1 is one place below
                    // the old spot. The clamp keeps it within size: with 5 rows and index 4, size
                    // is 4 and the entry goes back to 4.
                    model.insertElementAt(obj, selectedIndex);
                    // 移動した行を選択
                    ListViewerSelectorProperties properties = (ListViewerSelectorProperties) obj;
                    updateLstView(selectedIndex, properties.getListProperty("PATH"));
                }
            } else if (e.getSource().equals(menuMoveBottom)) {
                if (menuMoveBottom.isEnabled()) {
                    // ﾘｽﾄ初期化
                    initLstView();
                    // 選択項目の取得
                    int index = list.getSelectedIndex();
                    Object obj = (model.getElementAt(index));
                    // 選択項目を削除
                    model.remove(index);
                    // 取得行を最後尾に追加
                    model.insertElementAt(obj, model.size());
                    // 最後尾を選択
                    int selectedIndex = model.size() - 1;
                    // Inserting at size after removal appends the entry, so the new last index is
                    // selected: 4 for a 5-row list.
                    ListViewerSelectorProperties properties = (ListViewerSelectorProperties) obj;
                    updateLstView(selectedIndex, properties.getListProperty("PATH"));
                }
            }
        }
    }

    /**
     * アップデートしたリストビューを初期化します。
     */
    private void initLstView() {
        // 菜単:レイアウトの場合
        if (parent instanceof LayoutChooser) {
            // Switches off the list listener of layout, background and image choosers before the
            // model is edited. Address book choosers and parents of other types are left alone,
            // and nothing in this class switches the listener back on.
            LayoutChooser layoutChooser = (LayoutChooser) parent;
            layoutChooser.setListenerEnabled(false);
        }
        // 菜単:背景レイアウトの場合
        else if (parent instanceof BackgroundChooser) {
            BackgroundChooser backgroundChooser = (BackgroundChooser) parent;
            backgroundChooser.setListenerEnabled(false);
        }
        // 菜単:余白の場合
        else if (parent instanceof ImageChooser) {
            ImageChooser imageChooser = (ImageChooser) parent;
            imageChooser.setListenerEnabled(false);
        }
    }

    /**
     * アップデートされたリストビューを更新します。
     * 
     * @param index 参照するリストのインデックス
     * @param path リストのパス
     */
    private void updateLstView(int index, String path) {
        // 菜単:レイアウトの場合
        if (parent instanceof LayoutChooser) {
            // Layout, background and image choosers each get the same three calls in order: save
            // the environment, select index with path, then refresh the list view.
            LayoutChooser layoutChooser = (LayoutChooser) parent;
            layoutChooser.saveEnvironment();
            layoutChooser.updateLstView(index, path);
            layoutChooser.updateListView();
        }
        // 菜単:背景レイアウトの場合
        else if (parent instanceof BackgroundChooser) {
            BackgroundChooser backgroundChooser = (BackgroundChooser) parent;
            backgroundChooser.saveEnvironment();
            backgroundChooser.updateLstView(index, path);
            backgroundChooser.updateListView();
        }
        // 菜単:余白の場合
        else if (parent instanceof ImageChooser) {
            ImageChooser imageChooser = (ImageChooser) parent;
            imageChooser.saveEnvironment();
            imageChooser.updateLstView(index, path);
            imageChooser.updateListView();
        }
        // 住所録の場合（リスナーは外していないので、選択で住所録一覧も更新される）
        else if (parent instanceof AddressBookChooser) {
            ((AddressBookChooser) parent).saveEnvironment();
            // path is unused on this branch, and parents of any other type get no refresh at all.
            list.setSelectedIndex(index);
        }
    }

    /**
     * INIファイルのプロパティを設定します。
     * 
     * @return INIファイルのプロパティ
     */
    protected ListViewerSelectorProperties setProperty() {
        // Builds a new entry holding only LABEL, ICON, PATH and CUSTOM taken from prop, so prop
        // must be set first. Any other keys in prop are not carried over.
        ListViewerSelectorProperties property = new ListViewerSelectorProperties();
        // ﾗﾍﾞﾙの設定
        property.setListProperty("LABEL", prop.getListProperty("LABEL"));
        // ｱｲｺﾝの設定
        property.setListProperty("ICON", prop.getListProperty("ICON"));
        // ﾊﾟｽの設定
        property.setListProperty("PATH", prop.getListProperty("PATH"));
        // CUSTOMの設定
        property.setListProperty("CUSTOM", prop.getListProperty("CUSTOM"));
        return property;
    }

}
