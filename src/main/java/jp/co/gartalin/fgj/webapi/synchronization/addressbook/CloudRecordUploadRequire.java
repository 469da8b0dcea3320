/*
 * Holds one binary upload request for CloudAddressRecordsUploadModule, whose task sends it
 * unchanged to the cloud service.
 */
package jp.co.gartalin.fgj.webapi.synchronization.addressbook;

import jp.co.gartalin.fgj.webapi.request.FgUploadBinaryFileRequest;
import jp.co.gartalin.fgj.webapi.synchronization.AbsParallelActionModule;

public final class CloudRecordUploadRequire implements AbsParallelActionModule.IRequire<FgUploadBinaryFileRequest> {

    /**
     * Assigned once in the constructor and returned unchanged to the task.
     */
    private FgUploadBinaryFileRequest mRequest;

    public CloudRecordUploadRequire(FgUploadBinaryFileRequest req) {
        mRequest = req;
    }
    @Override
    public FgUploadBinaryFileRequest getRequireConfiguration() {
        return mRequest;
    }
}
