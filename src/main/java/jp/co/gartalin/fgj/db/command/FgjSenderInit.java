/*
 * A command that carries the path string used to initialise the sender data.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjSenderInit extends AbstractFgjPathCommand
{
    public FgjSenderInit(String path){
        super(path);
    }
}
