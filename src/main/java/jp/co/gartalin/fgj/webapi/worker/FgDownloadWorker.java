/*
 * Worker that downloads the result of a web API request into the given file; the result type is
 * Void, so onFinished receives null.
 */
package jp.co.gartalin.fgj.webapi.worker;

import java.io.File;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.webapi.request.AbsFgRequestBase;

/**
 * WebAPIのダウンロード処理を実行するワーカー
 * 
 */
public class FgDownloadWorker extends AbsFgWorker<Void> {
    private File mFile;

    public FgDownloadWorker(FgMain main, AbsFgRequestBase request, File file, AsyncWorkerCallBackListener listener) {
        super(main, request, null, listener);

        this.mFile = file;
    }

    @Override
    protected Void doInBackground() throws Exception {
        mApiController.download(mRequest, mFile);
        return null;
    }
}
