/*
 * Wraps a single FgDeleteFileRequest to meet the IRequire contract of the parallel module, and
 * returns it as the require configuration without change.
 */
package jp.co.gartalin.fgj.webapi.synchronization.addressbook;

import jp.co.gartalin.fgj.webapi.request.FgDeleteFileRequest;
import jp.co.gartalin.fgj.webapi.synchronization.AbsParallelActionModule;

public class CloudAddressBookDeleteRequire implements AbsParallelActionModule.IRequire<FgDeleteFileRequest> {

    private FgDeleteFileRequest mRequest;

    public CloudAddressBookDeleteRequire(FgDeleteFileRequest _request) {
        mRequest = _request;
    }

    @Override
    public FgDeleteFileRequest getRequireConfiguration() {
        return mRequest;
    }
}
