/*
 * Uploads address-record files to the cloud service in parallel, with one RecordUploadTask per
 * CloudRecordUploadRequire. Each task sends the require's upload request through WebApiController
 * and expects a result-only JSON response. It resolves only when a response is present and its
 * status is RESULT_OK. A missing response or any other status rejects with an IOException, and a
 * thrown exception is logged and rejects the task.
 */
package jp.co.gartalin.fgj.webapi.synchronization.addressbook;

import java.io.IOException;

import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.request.FgUploadBinaryFileRequest;
import jp.co.gartalin.fgj.webapi.response.FgOnlyResultResponse;
import jp.co.gartalin.fgj.webapi.response.FgWebApiResponseStatus;
import jp.co.gartalin.fgj.webapi.synchronization.AbsParallelActionModule;

public class CloudAddressRecordsUploadModule extends AbsParallelActionModule<CloudRecordUploadRequire> {


    public CloudAddressRecordsUploadModule(CloudRecordUploadRequire[] requires) {
        super(requires);
    }

    public static class RecordUploadTask extends AbsParallelActionModule.AbsTask<CloudRecordUploadRequire> {

        public RecordUploadTask(
                int taskIndex, CloudRecordUploadRequire require) {
            super(taskIndex, require);
        }


        @Override
        protected void executeCore() {
            FgUploadBinaryFileRequest req = mRequire.getRequireConfiguration();


            try {
                WebApiController apiController = new WebApiController();
                FgOnlyResultResponse uploadResult =
                        apiController
                                .getJsonResponse(
                                        req,
                                        FgOnlyResultResponse.class
                                );

                // The null check comes before getStatus, so an absent response takes the
                // IOException path rather than throwing.
                if (uploadResult != null
                        && uploadResult.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
                    mDeferredObject.resolve(null);
                    // Returning here keeps the rejection below from running on a deferred that has
                    // just been resolved.
                    return;
                }

                mDeferredObject.reject(new IOException("CLOUD SERVICES RESPOND EMPTY RESULT "));
            } catch (Exception e) {
                FgLogger.e(() -> "error", e);
                mDeferredObject.reject(e);
            }
        }
    }


    /**
     * Called by the base module with each require and its position, which becomes the task's
     * index.
     */
    @Override
    protected AbsParallelActionModule.AbsTask<CloudRecordUploadRequire>
    createTasks(int index, CloudRecordUploadRequire require) {
        return new RecordUploadTask(index, require);
    }


}
