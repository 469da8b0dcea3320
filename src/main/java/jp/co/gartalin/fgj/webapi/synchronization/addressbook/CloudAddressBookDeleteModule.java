/*
 * Deletes cloud address-book records in parallel, with one RecordDeleteTask for each
 * CloudRecordDeleteRequire passed to the constructor. Each task sends its request through
 * WebApiController and resolves its deferred on RESULT_OK. It rejects on any other status or
 * thrown exception.
 */
package jp.co.gartalin.fgj.webapi.synchronization.addressbook;

import java.io.IOException;

import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.response.FgOnlyResultResponse;
import jp.co.gartalin.fgj.webapi.response.FgWebApiResponseStatus;
import jp.co.gartalin.fgj.webapi.synchronization.AbsParallelActionModule;

public class CloudAddressBookDeleteModule extends AbsParallelActionModule<CloudRecordDeleteRequire> {

    public static class RecordDeleteTask extends AbsParallelActionModule.AbsTask<CloudRecordDeleteRequire> {

        public RecordDeleteTask(int _taskIndex, CloudRecordDeleteRequire _require) {
            super(_taskIndex, _require);
        }

        @Override
        protected void executeCore() {
            try {
                FgOnlyResultResponse res = new WebApiController().getJsonResponse( mRequire.getRequireConfiguration(), FgOnlyResultResponse.class );
                // This compares raw integer codes. Any non-OK status, including an unknown code,
                // rejects with a generic IOException, and the actual status code is not kept.
                if ( res.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode() ) {
                    mDeferredObject.resolve( null );
                } else {
                    mDeferredObject.reject( new IOException("CLOUD SERVICES RESPOND EMPTY RESULT "));
                }
            } catch ( Exception e ) {
                // The exception from the request or response handling is logged and then passed to
                // reject unchanged.
                FgLogger.e( () ->  "ERROR", e );
                mDeferredObject.reject(e);
            }
        }
    }



    public CloudAddressBookDeleteModule(CloudRecordDeleteRequire[] _requires) {
        super(_requires);
    }

    @Override
    protected AbsTask<CloudRecordDeleteRequire> createTasks(int _taskIndex, CloudRecordDeleteRequire _require) {
        return new RecordDeleteTask(_taskIndex, _require);
    }
}
