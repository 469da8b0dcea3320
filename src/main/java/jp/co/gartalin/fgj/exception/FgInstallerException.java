/*
 * An IOException subtype with optional message and cause, so handlers written for IOException also
 * catch it.
 */
package jp.co.gartalin.fgj.exception;

import java.io.IOException;

public class FgInstallerException extends IOException 
{
    public FgInstallerException() {
    }
    
    public FgInstallerException(String message) {
        super(message);
    }
    
    public FgInstallerException(String message, Throwable cause) {
        super(message, cause);
    }
}
