/*
 * Common type for command results, exposing one untyped result value.
 */
package jp.co.gartalin.fgj.db.command.result;

public interface IFgjDBCommandResult {
	public Object getResult();
}
