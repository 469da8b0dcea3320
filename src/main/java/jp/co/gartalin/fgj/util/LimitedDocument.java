package jp.co.gartalin.fgj.util;

import jp.co.gartalin.fgj.gui.parts.FgjLimitedDocument;

/**
 * 入力可能な文字数を制限するドキュメント（グループ名・レイアウト名の入力欄用）。
 * 制限の動作は FgjLimitedDocument と同じ。
 */
public class LimitedDocument extends FgjLimitedDocument {

    /**
     * @param max 最大文字数
     */
    public LimitedDocument(int max) {
        super(max);
    }
}
