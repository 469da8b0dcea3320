/*
 * Command bar panel whose icon buttons are built lazily. Each getter creates its button on first
 * call, sets the normal, pressed or selected, and disabled icons, a tooltip and a fixed size, then
 * returns that same instance on later calls. The constructor places only the new, save and
 * duplicate buttons, right-aligned with no gaps. The card toggle and remove buttons are created
 * only when a caller asks for them.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import jp.co.gartalin.fgj.gui.parts.FgjButton;
import jp.co.gartalin.fgj.gui.parts.FgjToggleButton;
import jp.co.gartalin.fgj.util.ResourceLoader;

/**
 * 住所録コマンドバー部品。
 *
 */
public class FgjAddressCommandBar extends JPanel {

	/** ラベル(カード) */
	private static final String LABEL_CARD = "カード";
	/** ラベル(一覧) */
	private static final String LABEL_LIST = "一　覧";
	/** ラベル(新住所変換) */
	private static final String LABEL_CHANGE = "新住所変換";
	/** ラベル(新規) */
	private static final String LABEL_ADDNEW = "新規";
	/** ラベル(削除) */
	private static final String LABEL_REMOVE = "削除";
	/** ラベル(複製) */
	private static final String LABEL_DUPLICATE = "複製";

	/** カード表示切替ボタン */
	private FgjToggleButton tgbDispCard;

	/** リスト表示切替ボタン */
	private FgjToggleButton tgbDispList;

	/** データ追加ボタン */
	private FgjButton btnAddNew;

	/** データ保存ボタン */
	private FgjButton btnSave;

	/** 選択中データの削除ボタン */
	private FgjButton btnRemove;

	/** 選択中データの複製ボタン */
	private FgjButton btnDuplicate;

	/**
	 * 住所録コマンドバー部品クラスのコンストラクタ
	 *
	 */
	public FgjAddressCommandBar() {
		super();
		// 初期化処理
		initialize();
	}

	/**
	 * 初期化処理。
	 *
	 */
	private void initialize(){
		// The order of these calls sets the left-to-right order of the buttons. The getters build
		// the buttons here, so later getter calls return these same instances.
		this.add(getBtnAddNew());
		this.add(getBtnSave());
		this.add(getBtnDuplicate());
		// FlowLayout.RIGHT with zero horizontal and vertical gaps packs the buttons against the
		// panel's right edge with no spacing. Setting the layout after the adds still works,
		// because FlowLayout places children in container order and uses no constraints.
		FlowLayout layout = new FlowLayout(FlowLayout.RIGHT, 0, 0);
		this.setLayout(layout);

	    // This overrides the setBorderPainted(true) in each getter, so these three buttons end up
	    // with no painted border.
	    getBtnAddNew().setBorderPainted(false);
	    getBtnSave().setBorderPainted(false);
	    getBtnDuplicate().setBorderPainted(false);
	}

	/**
	 * カード表示切替ボタン部品を取得。
	 *
	 * @return カード表示切替ボタン部品
	 */
	public FgjToggleButton getTgbDispCard() {
		if (tgbDispCard == null) {
			tgbDispCard = new FgjToggleButton(ResourceLoader.getIcon("/resources/chooser/address/viewCard_1.png"));
			tgbDispCard.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/address/viewCard_2.png"));
			tgbDispCard.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/viewCard_3.png"));
			tgbDispCard.setToolTipText("宛名データをカード形式で表示します。");
			// Pinning the minimum and maximum sizes to the preferred 48x27 keeps the layout from
			// resizing the toggle.
			tgbDispCard.setPreferredSize(new Dimension(48, 27));
			tgbDispCard.setMinimumSize(tgbDispCard.getPreferredSize());
			tgbDispCard.setMaximumSize(tgbDispCard.getPreferredSize());
			// The toggle starts in the selected state, so its selected icon shows until it is
			// toggled.
			tgbDispCard.getModel().setSelected(true);
			tgbDispCard.setBorderPainted(true);
			// A one-pixel light-gray matte border is drawn on all four sides of the toggle.
			tgbDispCard.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray));

		}
		return tgbDispCard;
	}

	/**
	 * 新規ボタン部品を取得。
	 *
	 * @return 新規ボタン部品
	 */
	public FgjButton getBtnAddNew() {
		if (btnAddNew == null) {
			btnAddNew = new FgjButton(ResourceLoader.getIcon("/resources/chooser/address/New2_1.png"));
			btnAddNew.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/New2_2.png"));
			btnAddNew.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/New2_3.png"));
			btnAddNew.setToolTipText("宛名データを新しく作成します。");
			// The new, save, remove and duplicate buttons all share this fixed 72x27 size.
			btnAddNew.setPreferredSize(new Dimension(72, 27));
			btnAddNew.setMinimumSize(btnAddNew.getPreferredSize());
			btnAddNew.setMaximumSize(btnAddNew.getPreferredSize());
			btnAddNew.setBorderPainted(true);
			// EmptyBorder(0, 3, 0, 0) adds only a 3-pixel left inset and draws nothing.
			btnAddNew.setBorder(new EmptyBorder(0, 3, 0, 0));
		}
		return btnAddNew;
	}

	/**
	 * 保存ボタン部品を取得。
	 *
	 * @return 保存ボタン部品
	 */
	public FgjButton getBtnSave() {
		if (btnSave == null) {
			btnSave = new FgjButton(ResourceLoader.getIcon("/resources/chooser/address/Save_1.png"));
			btnSave.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/Save_2.png"));
			btnSave.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/Save_3.png"));
			btnSave.setToolTipText("選択中の宛名データを保存します。");
			btnSave.setPreferredSize(new Dimension(72, 27));
			btnSave.setMinimumSize(btnSave.getPreferredSize());
			btnSave.setMaximumSize(btnSave.getPreferredSize());
			btnSave.getModel().setSelected(true);
			btnSave.setBorderPainted(true);
			btnSave.setBorder(new EmptyBorder(0, 3, 0, 0));
		}
		return btnSave;
	}

	/**
	 * 削除ボタン部品を取得。
	 *
	 * @return 削除ボタン部品
	 */
	public FgjButton getBtnRemove() {
		if (btnRemove == null) {
			btnRemove = new FgjButton(ResourceLoader.getIcon("/resources/chooser/address/Delete_1.png"));
			btnRemove.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/Delete_2.png"));
			btnRemove.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/Delete_3.png"));
			btnRemove.setToolTipText("選択中の宛名データを削除します。");
			btnRemove.setPreferredSize(new Dimension(72, 27));
			btnRemove.setMinimumSize(btnRemove.getPreferredSize());
			btnRemove.setMaximumSize(btnRemove.getPreferredSize());
			btnRemove.setBorderPainted(true);
			btnRemove.setBorder(new EmptyBorder(0, 3, 0, 0));

		}
		return btnRemove;
	}

	/**
	 * 複製ボタン部品を取得。
	 *
	 * @return 複製ボタン部品
	 */
	public FgjButton getBtnDuplicate() {
		if (btnDuplicate == null) {
			btnDuplicate = new FgjButton(ResourceLoader.getIcon("/resources/chooser/address/Copy_1.png"));
			btnDuplicate.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/Copy_2.png"));
			btnDuplicate.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/Copy_3.png"));
			btnDuplicate.setToolTipText("選択中の宛名データをコピーします。");
			btnDuplicate.setPreferredSize(new Dimension(72, 27));
			btnDuplicate.setMinimumSize(btnDuplicate.getPreferredSize());
			btnDuplicate.setMaximumSize(btnDuplicate.getPreferredSize());
			btnDuplicate.setBorderPainted(true);
			btnDuplicate.setBorder(new EmptyBorder(0, 3, 0, 0));
		}
		return btnDuplicate;
	}
}
