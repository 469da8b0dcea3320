/*
 * Holds one command result of any type behind getResult; the typed constructors only choose how
 * the value is stored, boxing int and boolean into Integer and Boolean.
 */
package jp.co.gartalin.fgj.db.command.result;

import jp.co.gartalin.fgj.db.record.IFgjRecord;

public class FgjDBCommandResult implements IFgjDBCommandResult {
	/**
	 * The hidden no-argument constructor makes callers supply a value.
	 */
	@SuppressWarnings("unused")
	private FgjDBCommandResult( ) { }
	
	public FgjDBCommandResult(int result) {
		this.result = new Integer(result);
	}
	
	public FgjDBCommandResult(boolean result) {
		this.result = new Boolean(result);
	}
	
	public FgjDBCommandResult(String result) {
		this.result = result;
	}
	
	public FgjDBCommandResult(IFgjRecord result) {
		this.result = result;
	}
	
	public FgjDBCommandResult(Object result) {
		this.result = result;
	}

	
	private Object result = null;
	
	@Override
	public Object getResult() {
		return this.result;
	}

}
