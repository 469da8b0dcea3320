package jp.co.gartalin.fgj.figures;

/**
 * <p>タイトル: IFigureInner</p>
 * <p>説明: オブジェクトを保持するインターフェース</p>
 */
public interface IFigureInner
{

  /**
   * 空かどうか
   * @return boolean
   */
  public abstract boolean isEmpty();


  /**
   * クローンを返す
   * @return Object
   */
  public abstract Object clone();

}
