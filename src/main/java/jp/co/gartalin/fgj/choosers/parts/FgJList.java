package jp.co.gartalin.fgj.choosers.parts;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * 
 * 〖FGJ独自のJList実装クラス〗
 * 
 *
 * @param <E>
 */
@SuppressWarnings("serial")
public class FgJList<E> extends JList<E> {

	/**
	 * 
	 * コンストラクタ
	 * 
	 */
	public FgJList() {
		// setSelectionInterval is overridden to do nothing on this list. The other selection
		// methods are not overridden.
		super();
	}

	/**
	 * 
	 * コンストラクタ
	 * 
	 * @param dataModel
	 * 
	 */
	public FgJList(ListModel dataModel) {
		super(dataModel);
	}

	/** {@inheritDoc}
	 * @see javax.swing.JList#setSelectionInterval(int, int)
	 */
	@Override
	public void setSelectionInterval(int anchor, int lead) {
		// 何もしない
	}

}
