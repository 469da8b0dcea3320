/*
 * Base for jdeferred done pipes whose step may throw. pipeDone hands a fresh DeferredObject to
 * safetyPipeDone. Any exception thrown there is logged and turned into that deferred's rejected
 * promise, so the failure reaches the fail handlers instead of escaping the pipe.
 */
package jp.co.gartalin.fgj.webapi.util;

import jp.co.gartalin.fgj.util.FgLogger;

import org.jdeferred.DonePipe;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public abstract class SafetyDonePipe<D, D_OUT, P_OUT> implements DonePipe<D, D_OUT, Throwable, P_OUT> {

    public Promise<D_OUT, Throwable, P_OUT> pipeDone(D result) {

        DeferredObject<D_OUT, Throwable, P_OUT> deferredObject = new DeferredObject<>();

        try {
            // safetyPipeDone で例外が発生した場合は reject した Promise を返す
            return safetyPipeDone(deferredObject, result);
        } catch (Exception e) {
            FgLogger.e(() -> "Error on SafetyPipeDone", e);
            return deferredObject.reject(e);
        }
    }

    public abstract Promise<D_OUT, Throwable, P_OUT> safetyPipeDone(DeferredObject<D_OUT, Throwable, P_OUT> deferredObject, D result)
            throws Exception;

}
