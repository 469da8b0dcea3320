package jp.co.gartalin.fgj.db.command;

/**
 * 抽象コマンド
 * 
 */
public abstract class AbstractFgjDBCommand implements IFgjDBCommand
{
	/** {@inheritDoc} 
	 * コマンドの{@link Class}オブジェクトを得る。
	 * DBに通知する際に使用する。
	 */
	public Class getCommandClass()
	{
		// Returns the runtime subclass, for example FgjSaveDB.class, so subclasses need not
		// override this.
		return getClass();
	}
}
