/*
 * Holds one binary download request for CloudAddressRecordsUnzipModule, whose task reads it to
 * fetch the zip archive.
 */
package jp.co.gartalin.fgj.webapi.synchronization.addressbook;

import jp.co.gartalin.fgj.webapi.request.FgDownloadBinaryFileRequest;
import jp.co.gartalin.fgj.webapi.synchronization.AbsParallelActionModule;

@Deprecated
public class CloudRecordDownloadAndUnzippingRequire implements AbsParallelActionModule.IRequire<FgDownloadBinaryFileRequest> {
    /**
     * Marked volatile, so the task thread sees the request assigned in the constructor.
     */
    private volatile FgDownloadBinaryFileRequest mRequest;

    public CloudRecordDownloadAndUnzippingRequire(FgDownloadBinaryFileRequest req) {
        mRequest = req;
    }


    @Override
    public FgDownloadBinaryFileRequest getRequireConfiguration() {
        return mRequest;
    }
}
