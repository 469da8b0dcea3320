/*
 * Wraps another exception, copying its message and keeping it for getActualException; a null
 * argument throws NullPointerException at construction.
 */
package jp.co.gartalin.fgj.webapi.exception;

public class IgnoreException extends Exception{

	private Exception mActualException;

    public IgnoreException(Exception actualException){
        super(actualException.getMessage());
		mActualException = actualException;
    }

	public Exception getActualException(){
		return mActualException;
	}
}
