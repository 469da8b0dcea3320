/*
 * Downloads zip archives in parallel and keeps the uncompressed bytes of each archive's first
 * entry, indexed by task. The constructor sizes mContentInZipArray to the number of requires. Each
 * InstallingTask downloads its bytes through WebApiController and reads the first zip entry to its
 * end. It hands the content to the shared listener, which stores it at the task's index, and only
 * then resolves. A failed task leaves its slot null, and getContentInZipArray returns the live
 * array, so it should be read once the tasks have finished.
 */
package jp.co.gartalin.fgj.webapi.synchronization.addressbook;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.request.FgDownloadBinaryFileRequest;
import jp.co.gartalin.fgj.webapi.synchronization.AbsParallelActionModule;

@Deprecated
public class CloudAddressRecordsUnzipModule extends AbsParallelActionModule<CloudRecordDownloadAndUnzippingRequire> {

    /**
     * One slot per require, in require order; each task writes only its own index, so tasks never
     * share a slot.
     */
    private byte[][] mContentInZipArray;

    /**
     * Shared by every task; the index passed in is the task's index from createTasks.
     */
    private InstallingTask.IOnFinishedListener mIOnFinishedListener = (index, content) -> {

        mContentInZipArray[index] = content;
    };



    public CloudAddressRecordsUnzipModule(CloudRecordDownloadAndUnzippingRequire[] requires) {
        super(requires);
        mContentInZipArray = new byte[requires.length][];
    }

    public byte[][] getContentInZipArray() {
        return mContentInZipArray;
    }

    @Override
    protected AbsParallelActionModule.AbsTask<CloudRecordDownloadAndUnzippingRequire> createTasks(int index, CloudRecordDownloadAndUnzippingRequire require) {
        return new InstallingTask(index, require, mIOnFinishedListener);
    }


    public static class InstallingTask extends AbsParallelActionModule.AbsTask<CloudRecordDownloadAndUnzippingRequire> {
        private static final int BUFFER_SIZE = 4096;
        private final IOnFinishedListener mListener;

        public InstallingTask(
                int index,
                CloudRecordDownloadAndUnzippingRequire require,
                IOnFinishedListener listener) {
            super(index, require);
            mListener = listener;
        }

        /**
         * Kept separate from executeCore so that a subclass can supply the archive bytes another
         * way.
         */
        protected byte[] obtainResponseBytes() throws Exception {
            FgDownloadBinaryFileRequest require = mRequire.getRequireConfiguration();
            WebApiController apiController = new WebApiController();
            return apiController.getResponseByteArray(require);
        }

        @Override
        protected void executeCore() {

            try {
                byte[] responseBytes = obtainResponseBytes();
                // A null download is turned into an exception so that the outer catch logs it and
                // rejects the task.
                if (responseBytes == null) {
                    throw new IOException("failed on to byteArrayInputStream");
                }

                try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(responseBytes)) {
                    ZipInputStream zipInputStream = new ZipInputStream(byteArrayInputStream);

                    // Only the first entry is read; any later entries in the archive are ignored.
                    ZipEntry nextEntry = zipInputStream.getNextEntry();

                    if (nextEntry != null) {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                        // Each read returns at most 4096 bytes and returns -1 at the end of the
                        // current entry; for example, a 10,000-byte entry takes at least three
                        // reads before the -1 ends the loop.
                        while (true) {
                            int size = zipInputStream.read(buffer);

                            if (size < 0) {
                                break;
                            }
                            byteArrayOutputStream.write(buffer, 0, size);
                        }
                        zipInputStream.closeEntry();

                        // The content is stored before resolve, so anything waiting on the promise
                        // sees the slot already filled.
                        mListener.onFinished(mTaskIndex, byteArrayOutputStream.toByteArray());

                        mDeferredObject.resolve(null);
                    } else {
                        // An archive with no entries is rejected through the inner catch.
                        throw new IOException("no entry in zip");
                    }

                } catch (Exception e) {
                    // Errors while reading or unzipping end here and go to the standard error
                    // stream. Download errors and null bytes go to the outer catch and the app
                    // logger.
                    e.printStackTrace();
                    mDeferredObject.reject(e);
                }
            } catch (Exception e) {
                FgLogger.e(() -> "error", e);
                mDeferredObject.reject(e);
            }
        }

        /**
         * Called once per successful task with its index and the full content of the entry.
         */
        public interface IOnFinishedListener {
            void onFinished(int index, byte[] content);
        }
    }
}
