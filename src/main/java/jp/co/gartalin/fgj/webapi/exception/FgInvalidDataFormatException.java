/*
 * Checked exception for data that fails formatting, carrying only a message.
 */
package jp.co.gartalin.fgj.webapi.exception;

/**
 * データ整形の Exception.
 */
public class FgInvalidDataFormatException extends Exception{

    public FgInvalidDataFormatException(String errorMessage){
        super(errorMessage);
    }
}
