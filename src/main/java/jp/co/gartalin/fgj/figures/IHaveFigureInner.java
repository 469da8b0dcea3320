package jp.co.gartalin.fgj.figures;

/**
 * <p>タイトル: IHaveFigureInner</p>
 * <p>説明: オブジェクトを保持するインターフェース</p>
 */
public interface IHaveFigureInner
{
  /**
   * 内部オブジェクトを返す
   * @return IFigureInner
   */
  public abstract IFigureInner getProperty();


  /**
   * 内部オブジェクトを設定する
   * @param inner IFigureInner
   */
  public abstract void setProperty(IFigureInner inner);


  /**
   * 枠を表示するかどうか
   * @return boolean
   */
  public abstract boolean isFrameVisible();


  /**
   * 枠を表示するかどうかを設定する
   * @param visible boolean
   */
  public abstract void setFrameVisible(boolean visible);

}
