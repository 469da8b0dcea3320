/*
 * Deletes address records on the cloud service in parallel, with one task for each
 * CloudRecordDeleteRequire handed to the base module. createTasks pairs each require with its
 * index to make a RecordDeleteTask. Each task sends the require's delete request through
 * WebApiController and parses a result-only JSON response. It resolves its deferred only when the
 * status equals RESULT_OK, and rejects on any other status or thrown exception.
 */
package jp.co.gartalin.fgj.webapi.synchronization.addressbook;

import java.io.IOException;

import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.response.FgOnlyResultResponse;
import jp.co.gartalin.fgj.webapi.response.FgWebApiResponseStatus;
import jp.co.gartalin.fgj.webapi.synchronization.AbsParallelActionModule;

public class CloudAddressRecordsDeleteModule extends AbsParallelActionModule<CloudRecordDeleteRequire> {


    public CloudAddressRecordsDeleteModule(CloudRecordDeleteRequire[] requires) {
        super(requires);
    }

    @Override
    protected AbsParallelActionModule.AbsTask<CloudRecordDeleteRequire>
    createTasks(int index, CloudRecordDeleteRequire require) {

        return new RecordDeleteTask(index, require);
    }

    public static class RecordDeleteTask extends AbsParallelActionModule.AbsTask<CloudRecordDeleteRequire> {
        public RecordDeleteTask(int taskIndex, CloudRecordDeleteRequire require) {
            super(taskIndex, require);
        }

        @Override
        protected void executeCore() {

            try {
                WebApiController apiController = new WebApiController();
                FgOnlyResultResponse deleteResult = apiController
                        .getJsonResponse(
                                mRequire.getRequireConfiguration(),
                                FgOnlyResultResponse.class);
                // A null response makes getStatus throw, and the catch below turns that into a
                // rejection.
                int statusCode = deleteResult.getStatus();

                if (statusCode == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
                    mDeferredObject.resolve(null);
                } else {
                    // Any non-OK status is reported only as an IOException, so the actual status
                    // value is not passed on to whoever waits on the promise.
                    mDeferredObject.reject(new IOException("CLOUD SERVICES RESPOND EMPTY RESULT "));
                }
            } catch (Exception e) {
                FgLogger.e(() -> "ERROR", e);
                mDeferredObject.reject(e);
            }
        }
    }
}
