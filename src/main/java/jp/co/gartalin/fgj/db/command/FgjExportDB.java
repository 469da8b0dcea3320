/*
 * Carries no data; receivers recognise an export request only by its class.
 */
package jp.co.gartalin.fgj.db.command;

/**
 * 住所録をエクスポートする。
 * 
 */
public class FgjExportDB extends AbstractFgjDBCommand
{
    /**
     * 住所録をエクスポートする。
     */
    public FgjExportDB(){
        super();
    }
}
