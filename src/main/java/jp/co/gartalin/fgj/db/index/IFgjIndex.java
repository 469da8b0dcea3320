/*
 * Empty marker interface; implementers need provide no methods.
 */
package jp.co.gartalin.fgj.db.index;

public interface IFgjIndex {
}
