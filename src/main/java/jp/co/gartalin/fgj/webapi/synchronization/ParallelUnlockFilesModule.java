/*
 * Clears, through the web API, file locks that were recorded as still pending. create() reads the
 * pending map from UnfinishedFileLockTaskManager.restore(), flattens it into one UnlockRequire per
 * file name, and passes the array to the parallel base class. The base class then builds one
 * UnlockTask per entry through createTasks. Each task sends a single unlock request. When the
 * server returns RESULT_OK or reports the file missing, the task removes that file's entry from
 * the manager. isUnlockNeeded() tells a caller whether create() found anything to unlock.
 */
package jp.co.gartalin.fgj.webapi.synchronization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.util.FgEnvironmentUtils;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.request.FgUnlockFileRequest;
import jp.co.gartalin.fgj.webapi.request.LockFileType;
import jp.co.gartalin.fgj.webapi.response.FgOnlyResultResponse;
import jp.co.gartalin.fgj.webapi.response.FgWebApiResponseStatus;
import jp.co.gartalin.fgj.webapi.util.UnfinishedFileLockTaskManager;

public class ParallelUnlockFilesModule extends AbsParallelActionModule<ParallelUnlockFilesModule.UnlockRequire> {

    /**
     * Keeps the lock type beside the request so that a finished task can unregister the entry
     * under the same key it was restored from.
     */
    public static final class UnlockRequire
        implements
            AbsParallelActionModule.IRequire<FgUnlockFileRequest>
    {

        private FgUnlockFileRequest mRequest;
        private LockFileType mLockFileType;

        public UnlockRequire(FgUnlockFileRequest _request, LockFileType _lockFileType) {
            mRequest = _request;
            mLockFileType = _lockFileType;
        }

        @Override
        public FgUnlockFileRequest getRequireConfiguration() {
            return mRequest;
        }

        public LockFileType getLockFileType() {
            return mLockFileType;
        }

    }



    private static class UnlockTask extends AbsParallelActionModule.AbsTask<UnlockRequire> {

        public UnlockTask(int _taskIndex, UnlockRequire _require) {
            super(_taskIndex, _require);
        }

        @Override
        protected void executeCore() {
            WebApiController controller = new WebApiController();
            try {
                FgOnlyResultResponse oResp = controller.getJsonResponse( mRequire.getRequireConfiguration(), FgOnlyResultResponse.class);
                // getStatusByCode may return null for a code with no matching enum value. That
                // case is mapped to UNEXPECTED_STATUS_CODE so the switch never receives null.
                FgWebApiResponseStatus status = Optional.ofNullable( FgWebApiResponseStatus.getStatusByCode( oResp.getStatus() ) )
                    .orElse( FgWebApiResponseStatus.UNEXPECTED_STATUS_CODE );
                switch ( status ) {
                    case RESULT_OK :
                        // Only RESULT_OK removes the pending entry and resolves the task. Every
                        // other status rejects with an exception carrying that status code and
                        // leaves the entry registered.
                        UnfinishedFileLockTaskManager.unregister(mRequire.getLockFileType(), mRequire.getRequireConfiguration().getFileName());
                        mDeferredObject.resolve( null );
                        break;
                    default :
                        mDeferredObject.reject( new FgWebApiException(status.getStatusCode()) );
                        break;
                }
            } catch ( Exception e ) {
                // A thrown FILE_NOT_EXISTS status means there is no lock left to release, so the
                // entry is dropped. The deferred is still rejected below with the same exception.
                if ( e instanceof FgWebApiException && ((FgWebApiException)e).getStatus() == FgWebApiResponseStatus.FILE_NOT_EXISTS) {
                    UnfinishedFileLockTaskManager.unregister(mRequire.getLockFileType(), mRequire.getRequireConfiguration().getFileName());
                }
                FgLogger.e( () -> "error", e );
                mDeferredObject.reject( e );
            }
        }

    }



    private ParallelUnlockFilesModule(UnlockRequire[] _requires) {
        super( _requires );
    }

    public static ParallelUnlockFilesModule create() {
        HashMap<LockFileType, ArrayList<String>> unlockedFilesInfoMap = UnfinishedFileLockTaskManager.restore();
        int requiresCount = 0;
        // The total is counted first so the array holds exactly one slot per file. For example, a
        // map {A:[x,y], B:[z]} gives 3 requires, filled in map iteration order.
        for ( ArrayList<String> fileList : unlockedFilesInfoMap.values() ) { requiresCount += fileList.size(); }
        UnlockRequire[] requires = new UnlockRequire[requiresCount];
        // An empty map leaves a zero-length array, which makes isUnlockNeeded() return false.
        if ( unlockedFilesInfoMap.size() > 0) {
            int index = 0;
            for ( Map.Entry<LockFileType, ArrayList<String>> entry : unlockedFilesInfoMap.entrySet() ) {
                LockFileType lockFileType = entry.getKey();
                ArrayList<String> lockingFiles = entry.getValue();

                for ( String lockingFile : lockingFiles ) {
                    // The session token is read once per request while the array is built, not
                    // when the task later runs.
                    FgUnlockFileRequest oRequest = new FgUnlockFileRequest(
                            ApiSession.getToken(),
                            lockFileType,
                            lockingFile
                    );
                    requires[index] = new UnlockRequire(oRequest, lockFileType);
                    index++;
                }
            }
        }

        {
            // Log
            if ( FgEnvironmentUtils.isDevelopmentMode() ) {
                // Verbose logging runs only in development mode. It prints each restored map
                // entry, then the flattened list of file names, one per line.
                if ( unlockedFilesInfoMap.size() >= 1) {
                    for ( Map.Entry<LockFileType, ArrayList<String>> entry : unlockedFilesInfoMap.entrySet() ) {
                        FgLogger.v( () -> String.format("type=%s, value=%s", entry.getKey() , entry.getValue()) );
                    }
                    StringBuilder builder = new StringBuilder();
                    builder.append( "unlock needed files --------");
                    Arrays.stream( requires ).forEach( requrie -> builder.append( requrie.getRequireConfiguration().getFileName() ).append("\n"));
                    builder.append( "------------------------------");
                    FgLogger.v( builder::toString );
                } else {
                    FgLogger.v( () -> "unlock process not needed." );
                }
            }
        }

        return new ParallelUnlockFilesModule(requires);
    }

    @Override
    protected AbsTask<UnlockRequire> createTasks(int _taskIndex, UnlockRequire _require) {
        return new UnlockTask(_taskIndex, _require);
    }

    /**
     * Returns true when create() produced at least one require.
     */
    public boolean isUnlockNeeded() {
        if ( mRequires.length > 0 ) {
            return true;
        } else {
            return false;
        }
    }
}
