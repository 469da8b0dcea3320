/*
 * Shows image files as a wrapping JList of thumbnail cells. setList either scans a directory for
 * gif, png, jpg and jpeg files or takes a ready list, then clears the model and refills it; with
 * the ADDRESS key a fixed new-address-book entry goes first. The inner renderer builds a
 * ListViewerCell per row, reading each image once through ListViewerCell.readImage and caching it
 * by the value's string form until clearCellChache is called. Label, tooltip and drag settings are
 * stored by setters and read by the renderer or drag handler on each call; the list itself serves
 * as the Transferable for drags.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.awt.Component;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import jp.co.gartalin.fgj.util.AddressBookNameUtils;
import jp.co.gartalin.fgj.util.FgColor;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.FileToolkit;
import jp.co.gartalin.fgj.util.StringToolkit;

import org.apache.commons.lang3.StringUtils;

/**
 * イメージリスト表示用JListです。
 * 表示するイメージのファイル拡張子は gif/png/jpg/jpeg が対象です。
 *
 */
@SuppressWarnings("serial")
public class ListViewer extends FgJList implements Transferable, DragGestureListener {

    /** 読み込むイメージファイルの拡張子 */
    private final static String [] ext = {"gif", "png", "jpg", "jpeg"};

    /** 表示するイメージのノーマルサイズです。 */
    public static final int CELL_NORMAL = 135;

    /** 表示するイメージの小サイズです。 */
    public static final int CELL_SMALL = 75;

    /** 表示するイメージの大サイズです。 */
    public static final int CELL_BIG = 180;

    /** 表示するイメージのサイズです。 */
    protected int cellSize = CELL_NORMAL;

    /** 表示対象のDefaultListModel */
    protected DefaultListModel dmodel;

    /** イメージリスト下部にイメージ情報を表示するか */
    private boolean isLabelVisible = false;

    /** イメージリスト下部にイメージ情報の表示種別 */
    private int labelType = LABEL_NAME;

    /** イメージリスト --> 各セルにツールチップを表示するか */
    private boolean isTooltipVisible = false;

    /** ドラッグ機能を有効にするのか */
    private boolean dragEnable = false;

    /** ドラック対象のオブジェクト */
    private Object dragObject = null;

    /** 対応するデータのObjectFlavors */
    private static final DataFlavor DATA_FLAVOR = new DataFlavor(File.class, "application/x-java-serialized-object");

    /**
     * Label modes for setLabelVisible: file-name text only, or the name plus a second line with
     * the last-modified time.
     */
    public final static int LABEL_NAME                = 10;
    public final static int LABEL_NAME_AND_LASTMODIFIED = 11;

    /**
     * The new-address-book entry is a file at working directory + ADDRESS_NEW_FILE_PATH +
     * ADDRESS_NEW_FILE_NAME; the renderer recognizes it by this name at index 0.
     */
    private final String CURRENT_PATH = System.getProperty("user.dir");
    private final String ADDRESS_NEW_FILE_PATH = "/resources/chooser/address/";
    private final String ADDRESS_NEW_FILE_NAME = "addressbookNew.gif";

    public ListViewer(String path) {
        // Defaults: images shrink to 70% of the cell and dragging is off.
        this(path, 0.7, false);
    }

    public ListViewer(String path, boolean isDragEnable){
        this(path, 0.7, isDragEnable);
    }

    public ListViewer(String path, double imageShrinkRate, boolean isDragEnable){
        super();
        // The model must exist before setList runs, since setList clears and fills it.
        dmodel = new DefaultListModel<>();

        setModel(dmodel);

        // A null path leaves the list empty; setList can fill it later.
        if (path != null) {
            setList(path);
        }
        setLayoutOrientation(JList.VERTICAL_WRAP);
        // The renderer holds the image cache, so replacing the renderer drops every cached
        // thumbnail.
        setCellRenderer(new CellRenderer(imageShrinkRate));
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setVisibleRowCount(4);

        setBackground(FgColor.gainsboro);

        setDragEnable(isDragEnable);

        // マウスモーション系のリスナーをすべて外す
        for (int i=0; i<getMouseMotionListeners().length; ++i) {
            // Detaches mouse motion listeners already registered on the list, such as the UI
            // delegate's handler for selection during drags.
            removeMouseMotionListener(getMouseMotionListeners()[i]);
        }
    }

    /**
     * 表示対象のイメージファイルを検索して、表示対象を登録します。
     *
     * @param path 検索するディレクトリパス
     */
    public void setList(String path) {
        setList(path, false);
    }


    /**
     * 表示対象のイメージファイルを検索して、表示対象を登録します。<br>
     * 第二引数は使用されません。<br>
     *
     * @param path 検索するディレクトリパス
     * @param doForceRender 未使用
     */
    public synchronized void setList(String path, boolean doForceRender) {
        String key = null;
        setList(path,false,key);
    }

    public void setList(String path, boolean doForceRender,String key) {

        ArrayList images = new ArrayList();
        // A missing or unreadable directory is treated as empty: the catch blocks leave the empty
        // list created above.
        try {
            images = FileToolkit.getSortedFileList(path, ext);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

        // Old entries are removed even when the scan failed, so a bad path empties the view.
        dmodel.removeAllElements();

        File addNewBookTxt = null;

        // 住所録の場合は先頭に新規作成用のセルを追加する
        if(key!=null && "ADDRESS".equals(key)){

            // Only the exact key "ADDRESS" adds this entry; the file need not exist, and a missing
            // file is rendered as a blank cell.
            String filePath = CURRENT_PATH + ADDRESS_NEW_FILE_PATH + ADDRESS_NEW_FILE_NAME;

            addNewBookTxt = new File(filePath);

            dmodel.addElement(addNewBookTxt);
        }

        if (images != null && images.size() > 0) {
            for (int i=0;i<images.size();i++) {

                // Entries are stored as FileToolkit returns them; the renderer expects File
                // objects and gives anything else a blank cell.
                dmodel.addElement(images.get(i));

                if (doForceRender) {
                    ((CellRenderer)getCellRenderer()).clearCellCache();
                    ((CellRenderer)getCellRenderer()).renderingListCell(this, images.get(i));
                }
            }
        }
        images = null;
        System.gc();
    }

    /**
     * 新しい表示リスト登録します。<br>
     *
     * @param image 表示リスト
     */
    public void setList(ArrayList image) {
        setList(image, false);
    }

    /**
     * 新しい表示リスト登録します。<br>
     * 第二引数に true が指定されると同期処理で登録処理を実行します。<br>
     *
     * @param images 表示リスト
     * @param doForceRender 同期処理で実行するかどうか
     */
    public void setList(ArrayList images, boolean doForceRender) {
        // Same refill as the path variant, minus the directory scan and the address-book entry;
        // callers supply the elements directly.
        dmodel.removeAllElements();

        if (images != null && images.size() > 0) {
            for (int i=0;i<images.size();i++) {

                dmodel.addElement(images.get(i));

                if (doForceRender) {
                    ((CellRenderer)getCellRenderer()).clearCellCache();
                    ((CellRenderer)getCellRenderer()).renderingListCell(this, images.get(i));
                }
            }
        }

        images = null;
        System.gc();
    }

    /**
     * 表示サイズを取得します。
     *
     * @return 表示サイズ
     */
    public int getCellSize() {
        return cellSize;
    }
    
    /**
     * 表示サイズを設定します。<br>
     *
     * @param cellSize サイズ
     */
    public void setCellSize(int cellSize) {
        // In this class only the blank cells built by the renderer use this size; image cells use
        // the list's fixed cell size or CELL_NORMAL.
        this.cellSize = cellSize;
    }


    /**
     * Cellにイメージの情報（ファイル名）を表示するかどうかを設定します。<br>
     * 表示する場合は  labelType にラベルの表示種別を指定します。<br>
     *
     * @param isLabelVisible 表示するかどうか
     * @param labelType ラベルの表示種別
     */
    public void setLabelVisible(boolean isLabelVisible, int labelType) {
        this.isLabelVisible = isLabelVisible;
        // labelType is read only while isLabelVisible is true; values other than the two LABEL_
        // constants give no text.
        this.labelType = labelType;
    }

    /**
     * Cellにイメージの情報（ファイル名）を表示するかどうかを取得します。<br>
     *
     * @return  true/false
     */
    public boolean isLabelVisible() {
        return isLabelVisible;
    }

    /**
     * Cellにイメージの情報（ファイル名）をツールチップ表示するかどうかを設定します。<br>
     *
     * @param isTooltipVisible  true/false
     */
    public void setTooltipVisible(boolean isTooltipVisible) {
        this.isTooltipVisible = isTooltipVisible;
    }

    /**
     * Cellにイメージの情報（ファイル名）をツールチップ表示するかどうかを取得します。<br>
     *
     * @return  true/false
     */
    public boolean isTooltipVisible() {
        return isTooltipVisible;
    }

    /**
     * ドラックされているアイテムを取得します。
     */
    public Object getTransferData(DataFlavor flavor) {
        // Returns the drag object whatever flavor is requested.
        return getDragObject();
    }

    /**
     * ドラックされているアイテムのFlavorを取得します。
     */
    public DataFlavor[] getTransferDataFlavors() {
        DataFlavor [] f = new DataFlavor[1];
        f[0] = DATA_FLAVOR;
        return f;
    }

    /**
     * ドラックされているアイテムの決定です
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        if (flavor.getHumanPresentableName().equals("Object")) {
            return true;
        }
        return false;
    }
    
    /**
     * ドラック＆ドロップの可否を取得します
     *
     * @return false or true
     */
    public boolean getDragEnable() {
        return dragEnable;
    }

    /**
     * ドラック＆ドロップの可否を設定します
     *
     * @param dragEnable 可否
     */
    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    /**
     * ドラック＆ドロップ用データを取得します
     *
     * @return Object Dragしたときのデータ
     */
    public Object getDragObject() {
        return dragObject;
    }

    /**
     * ドラック＆ドロップ用データを登録します
     *
     * @param dragObject Dragしたときのデータ
     */
    public void setDragObject(Object dragObject) {
        this.dragObject = dragObject;
    }

   /**
     * ドラック＆ドロップイベントです
     *
     * @param e DragGester Event
     */
    public void dragGestureRecognized(DragGestureEvent e) {
        // A drag starts only when enabled and a drag object was set beforehand with setDragObject;
        // the list itself is handed over as the Transferable, so getTransferData supplies that
        // object.
        if (getDragEnable() && getDragObject() != null) {
            e.startDrag(DragSource.DefaultCopyDrop, this);
        }
    }

    /**
     * 指定したラベルの名称を取得します。<br>
     * イメージファイル名の先頭5文字と末尾6文字を除いた文字列を返します。
     *
     * @param index 取得したいイメージの位置
     * @return ラベル上の文字列
     */
    public String getLabel(int index) {

        // An index equal to the size passes this check; getElementAt then throws and the catch
        // below returns null.
        if (index < 0 || index > dmodel.getSize()) {
            throw new IndexOutOfBoundsException("Invalid index.");
        }

        try {
            Object obj = dmodel.getElementAt(index);

            if (obj == null || (obj instanceof File) == false) {
                return null;
            }

            String label = ((File)obj).getName();
            // Drops the first five and last six characters, e.g. tmpl_flower01.png (17 characters)
            // gives substring(5, 11) = flower; names shorter than eleven characters throw and
            // yield null.
            return  label.substring(5 , label.length()-6);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * キャッシュをクリアします。
     * 
     */
    public void clearCellChache() {
        ((CellRenderer)getCellRenderer()).clearCellCache();
    }   

    /**
     * イメージのCellRendererです。
     * 
     */
    class CellRenderer implements ListCellRenderer {

        /** キャッシュテーブル */
        private HashMap hash = new HashMap();

        /** アスペクト比を維持したままの縮小率 */
        private double shrinkRate = 0.7;


        /**
         * コンストラクタです。
         * 
         */
        CellRenderer(double shrinkRate) {
            // Fraction of the cell's shorter side that the image's longer side occupies; passed
            // into every image cell this renderer builds.
            this.shrinkRate = shrinkRate;
        }

        /**
         * キャッシュをクリアします。
         * 
         */
        public void clearCellCache() {
            // Forces every image to be read from disk again on its next render.
            hash.clear();
        }

        public void renderingListCell(final JList list, Object value) {
            // The cache key is the value's toString, which for a File is its path;
            // getListCellRendererComponent uses the same key, so preloaded images are found there.
            final String key = value.toString();

            try {
                // Reads only on a miss; an image that cannot be read is not cached and is tried
                // again on the next render.
                if( hash.get(key) == null) {
                    final Image image = ListViewerCell.readImage((File)value);
                    if (image != null) {
                        hash.put(key, image);
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                value = null;
            }
        }

        public Object getValue(String key) {
            return hash.get(key);
        }

        /**
         * Files whose absolute path contains this directory take their first label from
         * AddressBookNameUtils instead of from splitting the name.
         */
        private final String ADDRESS_BOOK_DIR_PATH =  FgPathResolver
        .GetFgmPath("FGM_USERDATA_ADDRESS");

        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {

            ListViewerCell cont = null;

            final String key = value.toString();
            String label1 = null;
            String label2 = null;


            try {
                if (isLabelVisible) {

                    // With labels on, a non-File value throws here and the catch makes the
                    // renderer return a blank cell.
                    File sourceFile = (File)value;

                    switch (labelType) {
                    case LABEL_NAME:

                        label1 = getLabel1(sourceFile);
                        break;

                    case LABEL_NAME_AND_LASTMODIFIED:

                        // The new-book entry is only recognized at index 0; its second label is a
                        // space rather than null so the cell still uses the two-line layout.
                        if(index==0 && ((File)value).getName().equals(ADDRESS_NEW_FILE_NAME)){
                            label1 = "住所録を新規作成";
                            label2 = " ";

                        }else {

                            label1 = getLabel1(sourceFile);

                            Date date = new Date(((File)value).lastModified());
                            // DateFormat.getInstance formats in the default locale's short date
                            // and time style.
                            label2 = DateFormat.getInstance().format(date);
                        }
                        break;
                    }
                }

                if (hash.get(key) != null) {  // 縮小済イメージがある場合

                    Image img = (Image)hash.get(key);

                    // JList reports -1 for fixed cell sizes that were never set, in which case
                    // cells fall back to a CELL_NORMAL square.
                    if (list.getFixedCellWidth() >= 0 && list.getFixedCellHeight() >= 0) {
                        cont = new ListViewerCell(img, shrinkRate, label1, label2, list.getFixedCellWidth(), list.getFixedCellHeight());
                    } else {
                        cont = new ListViewerCell(img, shrinkRate, label1, label2, CELL_NORMAL, CELL_NORMAL);
                    }

                    if (isTooltipVisible) {
                        cont.setToolTipText(ListViewerCell.getCellInfo((File)value));
                    }

                } else {    // 縮小済イメージがない場合

                    // On a cache miss the full file is read here and stored below, so later
                    // repaints of this row skip the file read.
                    Image image = null;
                    if (value instanceof File) {
                        image = ListViewerCell.readImage((File)value);
                    }

                    if (value != null && (value instanceof File)) {

                        // A path that no longer exists gets a blank cell at cellSize with no
                        // labels.
                        if (!((File)value).exists()) {
                            cont = new ListViewerCell(null, null, cellSize, cellSize);
                        } else {

                        	if (list.getFixedCellWidth() >= 0 && list.getFixedCellHeight() >= 0) {
                                cont = new ListViewerCell(image, shrinkRate, label1, label2, list.getFixedCellWidth(),
                                        list.getFixedCellHeight());
                            } else {
                                cont = new ListViewerCell(image, shrinkRate, label1, label2, CELL_NORMAL, CELL_NORMAL);
                            }

                            if (isTooltipVisible) {
                                cont.setToolTipText(ListViewerCell.getCellInfo((File) value));
                            }
                        }

                    } else {
                        // Null or non-File values also get a blank cell.
                        cont = new ListViewerCell(null, null, cellSize, cellSize);
                    }

                    if (image != null) {
                        hash.put(key, image);
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
                // Any failure yields a blank cell.
                cont = new ListViewerCell(null, null, cellSize, cellSize);

            } finally {
                value = null;
            }

            // ボーダ
            cont.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 3, 6, 3, FgColor.WHITE),
                    BorderFactory.createLineBorder(FgColor.lightgray2)));


            // Selected cells get a two-pixel reddish line inside the same white outer margin and a
            // gray background, which ListViewerCell paints from its own stored color.
            if (isSelected) {
                cont.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(0, 3, 6, 3, FgColor.WHITE),
                        BorderFactory.createLineBorder(new FgColor(225, 108, 100), 2)));
                cont.setBackground(FgColor.bggray);
            } else {
                cont.setBackground(FgColor.white);
            }

            return cont;
        }

        /**
         * <p>
         * {@link #getListCellRendererComponent}の1行目用ラベル名を取得する
         * </p>
         *
         * @param sourceFile 対象ファイル
         * @return 1行目用ラベル名
         */
        private String getLabel1(File sourceFile) {
            String label1 = null;
            if (StringUtils.contains(sourceFile.getAbsolutePath(), ADDRESS_BOOK_DIR_PATH)) {
                //住所コンポーネント用住所ファイル
                label1 = AddressBookNameUtils.getAddressBookName(sourceFile.getName());

            } else {
                String [] str = StringToolkit.tokenize(sourceFile.getName(), ".");
                // More than three dot-separated pieces take the second, e.g. pieces x, name, y,
                // png give name; up to three pieces take the first, so flower.png gives flower.
                if (str.length > 3) {
                    label1 = str[1];
                } else if (str.length >= 0 && str.length <= 3) {
                    label1 = str[0];
                } else {
                    label1 = "";
                }
            }
            return label1;
	    }
    }

    /**
     * テストメインメソッドです。
     * 
     */
    public static void main(String[] args) {
        // Demo window: loads Templates/image relative to the working directory, with dragging
        // enabled.
        ListViewer panel = new ListViewer("Templates/image", 0.7, true);
        JScrollPane scroll = new JScrollPane(panel);
        scroll.setSize(320, 320);

        JFrame frame = new JFrame();
        frame.setSize(320, 320);
        frame.getContentPane().add(scroll);

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }
}
