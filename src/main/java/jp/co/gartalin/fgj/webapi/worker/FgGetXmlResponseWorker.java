/*
 * Fetches an XML response on a background worker: the window, GET request, response class and
 * callback are handed to the base class, and doInBackground passes them to getXmlResponse.
 */
package jp.co.gartalin.fgj.webapi.worker;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.webapi.request.AbsGetFgRequestBase;
import jp.co.gartalin.fgj.webapi.response.IFgResponseXmlBase;

/**
 * XML形式のレスポンスを取得するWorker
 * @param <R> レスポンスクラス
 */
public class FgGetXmlResponseWorker<R extends IFgResponseXmlBase> extends AbsFgWorker<R> {

    public FgGetXmlResponseWorker(FgMain main, AbsGetFgRequestBase request, Class<R> responce, AsyncWorkerCallBackListener<R> asyncWorkerCallBackListener) {
        super(main, request, responce, asyncWorkerCallBackListener);
    }

    @Override
    protected R doInBackground() throws Exception {
        // The cast holds because the constructor accepts only AbsGetFgRequestBase.
        return (R) mApiController.getXmlResponse((AbsGetFgRequestBase) mRequest, mResponse);
    }
}
