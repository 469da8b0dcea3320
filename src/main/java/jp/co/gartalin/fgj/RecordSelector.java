/*
 * Builds a record navigation bar from a read-only position counter, a go-to-first button, a
 * skinned horizontal scroll bar and a go-to-last button, and turns user actions on them into
 * database commands. Clicks and scroll adjustments reach a shared RecordSelectorListener, which
 * calls back into recordSelectorActionPerformed or recordSelectorAdjustmentValueChanged. Those
 * methods build a move-first, move-last or change-position command and pass it to every registered
 * observer through notifyDBObservers, collecting the replies. setEnabled decides whether the
 * listener is attached, while setCounterText shows the position and enables the controls only when
 * records exist.
 */
package jp.co.gartalin.fgj;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import jp.co.gartalin.fgj.db.IFgjDBObserver;
import jp.co.gartalin.fgj.db.IFgjDBSubject;
import jp.co.gartalin.fgj.db.command.FgjChangeRecordPos;
import jp.co.gartalin.fgj.db.command.FgjMoveLast;
import jp.co.gartalin.fgj.db.command.FgjMoveTop;
import jp.co.gartalin.fgj.db.command.IFgjDBCommand;
import jp.co.gartalin.fgj.util.ResourceLoader;

/**
 * DBコントロールパネルです。
 *
 */
public class RecordSelector extends JPanel implements IFgjDBSubject {

    private static final String NAME_TOP = "TOP";
    private static final String NAME_LAST = "LAST";
    private static final String NAME_COUNTER = "COUNTER";

    private JButton btnTop;
    private JButton btnLast;
    private JScrollBar scrSelector;
    private JTextField txtRecordCount;
    private int viewMode;

    /**
     * A set, so adding an equal observer twice keeps a single entry.
     */
    private Set dbObservers = Collections.synchronizedSet(new HashSet()); // IFgjDBObserver.イベントを通知するクラス一覧

    /**
     * One listener instance serves all three controls; the field initializer creates it before the
     * constructor body runs, so it exists when initialize calls setEnabled.
     */
    private RecordSelectorListener listener = new RecordSelectorListener(this);

    /**
     * レコードセレクタを構築します。
     *
     */
    public RecordSelector() {
        initialize();
    }

    /**
     * 初期化します。
     *
     */
    private void initialize() {
        // The getters create each control lazily, and under JPanel's default flow layout this add
        // order fixes the left-to-right order: counter, first button, scroll bar, last button.
        add(getTxtRecordCount());
        add(getBtnTop());
        add(getScrDatabase());
        add(getBtnLast());

        // Attaches the listener and enables the controls, including the scroll bar that
        // getScrDatabase creates disabled.
        setEnabled(true);

        // 帳票モード
        setViewMode(100);

    }

    /**
     * Records whether the listener is currently registered, so repeated setEnabled(true) calls do
     * not add it twice and fire each command more than once.
     */
    private boolean enabledListener = false;

    /**
     * 利用可能を設定します。
     * @param isEnabled 利用可能フラグ。trueなら利用可能。
     */
    public synchronized void setEnabled(boolean isEnabled) {
        // Only the four child controls change; super.setEnabled is not called, so the panel's own
        // enabled property stays as it was.
        getBtnTop().setEnabled(isEnabled);
        getScrDatabase().setEnabled(isEnabled);
        getBtnLast().setEnabled(isEnabled);
        getTxtRecordCount().setEnabled(isEnabled);

        if (isEnabled) {

            //無効化前の状態が無効の場合にのみ有効化
            if (!enabledListener) {
                enabledListener = true;

                //リスナーの設定
                getBtnTop().addActionListener(listener);
                getScrDatabase().addAdjustmentListener(listener);
                getBtnLast().addActionListener(listener);
            }
        } else {
        	enabledListener = false;

            // Removal runs on every disable call; removing a listener that is not registered has
            // no effect in Swing.
            getBtnTop().removeActionListener(listener);
            getScrDatabase().removeAdjustmentListener(listener);
            getBtnLast().removeActionListener(listener);

        }
    }

    /**
     * 「先頭レコードへ」ボタンを返します。
     * @return 「先頭レコードへ」ボタン
     */
    public JButton getBtnTop() {
        if (btnTop == null) {
            btnTop = new JButton(ResourceLoader.getIcon("/resources/chooser/address/endreward_1.png"));
            btnTop.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/endreward_2.png"));
            btnTop.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/endreward_3.png"));
            btnTop.setOpaque(false);
            btnTop.setContentAreaFilled(false);
            btnTop.setName(NAME_TOP);
            btnTop.setToolTipText("先頭のレコードへ移動します。");
            btnTop.setContentAreaFilled(false);
            btnTop.setBorder(new EmptyBorder(0, 0, 0, 0));
            // Preferred, minimum and maximum sizes are all pinned to 22 by 22, so layouts that
            // honor them cannot stretch the icon button.
            btnTop.setPreferredSize(new Dimension(22, 22));
            btnTop.setFocusPainted(false);

            btnTop.setMinimumSize(btnTop.getPreferredSize());
            btnTop.setMaximumSize(btnTop.getPreferredSize());

        }
        return btnTop;
    }

    /**
     * 「最終レコードへ」ボタンを返します。
     * @return 「最終レコードへ」ボタン
     */
    public JButton getBtnLast() {
        if (btnLast == null) {
            btnLast = new JButton(ResourceLoader.getIcon("/resources/chooser/address/endforward_1.png"));
            btnLast.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/endforward_2.png"));
            btnLast.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/endforward_3.png"));
            btnLast.setName(NAME_LAST);
            btnLast.setToolTipText("末尾のレコードへ移動します。");
            btnLast.setContentAreaFilled(false);
            btnLast.setBorder(new EmptyBorder(0, 0, 0, 0));
            btnLast.setPreferredSize(new Dimension(22, 22));
            btnLast.setFocusPainted(false);

            btnLast.setMinimumSize(btnLast.getPreferredSize());
            btnLast.setMaximumSize(btnLast.getPreferredSize());

        }
        return btnLast;
    }

    /**
     * データベースのスクロールバーを返します。
     * @return データベースのスクロールバー
     */
    public JScrollBar getScrDatabase() {
        if (scrSelector == null) {
            scrSelector = new JScrollBar();
            scrSelector.setOrientation(JScrollBar.HORIZONTAL);
            scrSelector.setToolTipText("レコードを移動します。");
            scrSelector.setPreferredSize(new Dimension(200, 22));
            scrSelector.setMinimumSize(scrSelector.getPreferredSize());
            scrSelector.setBounds(0, 0, 0, 0);

            //スクロールバーを変更します
            myScrollbarUI = new MyScrollbarUI();
            try {
                myScrollbarUI.setImageThumb(ImageIO.read(ResourceLoader.class.getResource("/resources/chooser/address/PagerScroll.png")));
                myScrollbarUI.setImageTrack(ImageIO.read(ResourceLoader.class.getResource("/resources/chooser/address/PagerScrollBg_1.png")));
            }
            catch (IOException e) {
                // A failed image read is only printed; the arrow icons and setUI still follow, and
                // any image not yet read stays unset.
                e.printStackTrace();
            }
            myScrollbarUI.setLeftArrow((ImageIcon) ResourceLoader.getIcon("/resources/chooser/address/reward_1.png"));
            myScrollbarUI.setRightArrow((ImageIcon) ResourceLoader.getIcon("/resources/chooser/address/forward_1.png"));


            scrSelector.setUI(myScrollbarUI);

            // Starts disabled; it becomes enabled through setEnabled(true) or through
            // setCounterText when records are present.
            scrSelector.setEnabled(false);
        }
        return scrSelector;
    }
    private MyScrollbarUI myScrollbarUI;

    /**
     * 選択レコード位置の現在位置を表すテキストフィールドを返します。
     * @return 選択レコード位置の現在位置を表すテキストフィールド
     */
    public JTextField getTxtRecordCount() {
        if (txtRecordCount == null) {
            // Placeholder text shown until setCounterText is called; the field cannot be edited.
            txtRecordCount = new JTextField("---- / ----");
            txtRecordCount.setPreferredSize(new Dimension(100, 21));
            txtRecordCount.setHorizontalAlignment(JTextField.CENTER);
            txtRecordCount.setMaximumSize(txtRecordCount.getPreferredSize());
            txtRecordCount.setMinimumSize(txtRecordCount.getPreferredSize());
            txtRecordCount.setBorder(null);
            txtRecordCount.setName(NAME_COUNTER);
            txtRecordCount.setEditable(false);
        }
        return txtRecordCount;
    }

    /**
     * 選択レコード位置の現在位置を表すテキストフィールドに値をセットします。
     * @param recordPos レコード位置
     * @param maxCount オブジェクト最大数
     */
    public void setCounterText(int recordPos, int maxCount) {
        StringBuffer counter = new StringBuffer();
        // Position -1 shows the new-record mark; any other position is zero-based and shown
        // one-based, so recordPos 4 with maxCount 10 gives "5 / 10" and -1 with 10 gives "新 / 10".
        if (recordPos == -1) {
            counter.append("新");
        } else {
            counter.append(recordPos + 1);
        }
        counter.append(" / ");
        counter.append(maxCount);
        getTxtRecordCount().setText(counter.toString());

        // With zero or fewer records the navigation controls are disabled. This changes only the
        // controls' enabled state; listener registration stays as setEnabled last left it.
        if (maxCount > 0) {
            getBtnTop().setEnabled(true);
            getBtnLast().setEnabled(true);
            getScrDatabase().setEnabled(true);
        } else {
            getBtnTop().setEnabled(false);
            getBtnLast().setEnabled(false);
            getScrDatabase().setEnabled(false);
        }

    }

    protected void recordSelectorActionPerformed(ActionEvent e) {
        // The event source picks the command: the first button sends a move-to-top command and the
        // last button a move-to-last command.
        if (e.getSource().equals(getBtnTop())) {
            notifyDBObservers(new FgjMoveTop());
        } else if (e.getSource().equals(getBtnLast())) {
            notifyDBObservers(new FgjMoveLast());
        }
    }

    protected void recordSelectorAdjustmentValueChanged(AdjustmentEvent e) {
        if (e.getSource().equals(getScrDatabase())) {
            // The scroll bar's current value becomes the target record position.
            notifyDBObservers(new FgjChangeRecordPos(e.getValue()));
        }
    }

    /**
     * DB observerを追加します。
     * @param observer DB observer
     */
    public int addDBObserver(IFgjDBObserver observer) {
        // Returns the observer count after the call; adding a duplicate leaves the count
        // unchanged.
        dbObservers.add(observer);
        return dbObservers.size();
    }

    /**
     * DB observerを削除します。
     * @param observer DB observer
     */
    public int removeDBObserver(IFgjDBObserver observer) {
        // Returns the remaining count; removing an absent observer changes nothing.
        dbObservers.remove(observer);
        return dbObservers.size();
    }

    /**
     * DB observer達にコマンドを送ります。
     * @param command DBコマンド
     */
    public Object[] notifyDBObservers(IFgjDBCommand command) {
        List resultList = Collections.synchronizedList(new ArrayList());
        // Every observer receives the same command instance. The set is a HashSet, so the order of
        // the calls, and with it the order of results in the returned array, is not defined; with
        // no observers the array is empty.
        Iterator it = dbObservers.iterator();
        while (it.hasNext()) {
            IFgjDBObserver observer = (IFgjDBObserver) it.next();
            resultList.add(observer.doCommandOnDB(command));
        }
        return resultList.toArray();
    }

    /**
     * 表示モードを設定します。
     * @param reportView 表示モード
     */
    public void setViewMode(int reportView) {
        viewMode = reportView;
    }

    /**
     * 表示モードを取得します。
     * @return 表示モード
     */
    public int getViewMode() {
        return viewMode;
    }

    /**
     * Null until getScrDatabase has built the scroll bar; once construction finishes it is set,
     * since initialize calls that getter.
     */
    public MyScrollbarUI getMyScrollbarUI() {
        return this.myScrollbarUI;
    }

}
