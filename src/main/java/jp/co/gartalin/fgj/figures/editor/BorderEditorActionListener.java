package jp.co.gartalin.fgj.figures.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>タイトル: BorderEditorActionListener</p>
 * <p>説明: ボーダー編集のアクションイベント</p>
 */
class BorderEditorActionListener implements ActionListener
{
  private BorderEditor adaptee;


  /**
   * コンストラクタ
   * @param adaptee BorderEditor
   */
  public BorderEditorActionListener(BorderEditor adaptee)
  {
    this.adaptee = adaptee;
  }


  /**
   * アクション実行
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e)
  {
    // Forwards every event to the editor; only events from the pattern combo change anything
    // there.
    adaptee.actionPerformed(e);
  }

}
