/*
 * Holds one cloud delete request for CloudAddressRecordsDeleteModule, whose task sends it
 * unchanged as the request configuration.
 */
package jp.co.gartalin.fgj.webapi.synchronization.addressbook;

import jp.co.gartalin.fgj.webapi.request.FgDeleteFileRequest;
import jp.co.gartalin.fgj.webapi.synchronization.AbsParallelActionModule;

public class CloudRecordDeleteRequire
        implements AbsParallelActionModule.IRequire<FgDeleteFileRequest> {
    /**
     * Set only in the constructor and never replaced.
     */
    private FgDeleteFileRequest mRequest;

    public CloudRecordDeleteRequire(FgDeleteFileRequest req) {
        mRequest = req;
    }

    @Override
    public FgDeleteFileRequest getRequireConfiguration() {
        return mRequest;
    }
}
