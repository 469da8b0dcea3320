/*
 * Carries no data; getCommandClass returns this class, which is its only content.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjGetCurrentRecord extends AbstractFgjDBCommand
{
        /**
         * 現在のレコードを得る。
         */
        public FgjGetCurrentRecord(){
            super();
        }
}
