/*
 * Queries a cloud postal dictionary in both directions: zip code to address, and address to zip
 * code. The constructor stores the window, the Require and the callback, and turns on cancel and
 * spinner. start builds and shows the spinner, then executes. doInBackground starts one thread per
 * non-empty query and sizes a CountDownLatch to that count. It waits up to 30 seconds, then
 * returns the responses that came back or throws the first recorded failure. Both threads report
 * through a listener that locks mLockObject, appends a response or records an error, and counts
 * the latch down.
 */
package jp.co.gartalin.fgj.webapi.worker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.gui.parts.FgProgressSpinnerDialog;
import jp.co.gartalin.fgj.util.AddressAndZipItem;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiUnableToObtainResultException;
import jp.co.gartalin.fgj.webapi.request.FgDictionaryRequest;
import jp.co.gartalin.fgj.webapi.response.FgDictionaryResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * クラウド経由で郵便番号辞書に対して郵便番号->住所の変換及び住所->郵便番号の変換を行う
 */
public class ZipCodeAndAddressMutualConvertViaCloudTask extends AbsFgPlainWorker<ArrayList<FgDictionaryResponse>, Void> {
    /**
     * コンストラクタ
     * @param main
     * @param require {@link Require}
     */
    public ZipCodeAndAddressMutualConvertViaCloudTask(FgMain main, Require require, AsyncWorkerCallBackListener<ArrayList<FgDictionaryResponse>> listener) {
        // The spinner dialog is not built here; start does that with the message it is given.
        this.mMain = main;
        this.mRequire = require;
        this.mWorkerCallBackListener = listener;

        setCancelable(true);
        setShowProgressSpinner(true);
    }

    /**
     * Does nothing when the spinner is off. Otherwise the dialog uses the cancel flag and
     * cancel-button listener set by the constructor.
     */
    private void setupProgressSpinnerDialog(String progressMessage) {
        if(!mIsShowProgressSpinner) return;

        mFgProgressSpinnerDialog = new FgProgressSpinnerDialog(mMain, mIsCancelable, mCancelBtnActionListener);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // A null message falls back to the fixed waiting text.
                mFgProgressSpinnerDialog.updateProgressMessage(Optional.ofNullable(progressMessage).orElse("少々お待ち下さい…"));
            }
        });
    }

    /**
     * The dialog is created before showSpinnerDialog so there is something to show, and only then
     * does execute launch the background work.
     */
    public void start(String progressMessage) {
        setupProgressSpinnerDialog(progressMessage);

        showSpinnerDialog();
        execute();
    }

    /**
     * {@link ZipCodeAndAddressMutualConvertViaCloudTask }の引数として必要な情報
     */
    public static final class Require {
        private final AddressAndZipItem mQueryTextObject;

        public Require(AddressAndZipItem queryText) {
            this.mQueryTextObject = queryText;
            AddressAndZipItem addressAndZipItem = Optional.ofNullable(mQueryTextObject).orElse(new AddressAndZipItem(""));
        }

        public String getQueryStringAddress() {
            try {
                // The address is URL-encoded as UTF-8, so "a b" becomes "a+b". If encoding fails,
                // the error is logged and "", which counts as no query, is returned.
                return URLEncoder.encode(mQueryTextObject.getAddress(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                FgLogger.e(() -> "error", e);
                return "";
            }
        }

        public String getQueryStringZipCode() {
            // The zip code is returned without hyphens and is not encoded.
            return mQueryTextObject.getZipCodeNotHyphen();
        }

    }


    private Require mRequire;

    /**
     * Shared by both request threads and written only under mLockObject, since ArrayList is not
     * synchronized.
     */
    private ArrayList<FgDictionaryResponse> mResponseList = new ArrayList<>();

    private FgDictionaryRequest mConvertAddressToZipRequest;
    private FgDictionaryRequest mConvertZipToAddressRequest;

    private interface IConvertListener {
        void onFailed(Exception e);
        void onFinished(FgDictionaryResponse response);
    }

    private Exception mOccurredException;

    /**
     * 変換リストへアクセスするために利用するロックオブジェクト
     */
    private final Object mLockObject = new Object();
    /**
     * Created in doInBackground with one count per request started; each listener call counts it
     * down once.
     */
    private CountDownLatch mCountDownLatch;

    private final IConvertListener mConvertResultListener = new IConvertListener() {
        @Override
        public void onFailed(Exception ex) {
            synchronized (mLockObject) {
                ex.printStackTrace();
                // Only the first failure is kept; a later one is just printed.
                if (mOccurredException == null) mOccurredException = ex;
                mCountDownLatch.countDown();
            }
        }

        @Override
        public void onFinished(FgDictionaryResponse response) {
            synchronized (mLockObject) {
               mResponseList.add(response);
                mCountDownLatch.countDown();
                FgLogger.v(() -> "Response received.");
            }
        }
    };


    /**
     * Each runnable builds its own WebApiController. On success or any of the caught exceptions it
     * calls exactly one listener method.
     */
    private Runnable mConvertAddressToZipCodeRunnable = new Runnable() {
        @Override
        public void run() {
            WebApiController webApiController = new WebApiController();
            try {
                FgDictionaryResponse jsonObject = webApiController.getJsonResponse(mConvertAddressToZipRequest, FgDictionaryResponse.class);
                mConvertResultListener.onFinished(jsonObject);

            } catch (FgWebApiException | FgWebApiUnableToObtainResultException e) {
                //異常時の処理
                mConvertResultListener.onFailed(e);
            } catch (IOException e) {
                FgLogger.e(()->"Error", e);
                mConvertResultListener.onFailed(e);
            }
        }
    };

    private Runnable mConvertZipCodeToAddressRunnable = new Runnable() {
        @Override
        public void run() {
            WebApiController webApiController = new WebApiController();

            try {
                FgDictionaryResponse jsonObject = webApiController.getJsonResponse(mConvertZipToAddressRequest, FgDictionaryResponse.class);
                mConvertResultListener.onFinished(jsonObject);
            } catch (FgWebApiException | FgWebApiUnableToObtainResultException e) {
                //異常時の処理
                mConvertResultListener.onFailed(e);
            } catch (IOException e) {
                FgLogger.e(()->"Error", e);
                mConvertResultListener.onFailed(e);
            }
        }
    };



    @Override
    protected ArrayList<FgDictionaryResponse> doInBackground() throws Exception {
        if (isCancelled()) return null;

        int requestCount = 0;
        // A zip query counts as empty after hyphen removal, and an address query after encoding.
        // For example, zip "1000001" with an empty address gives a count of 1, a latch of 1 and
        // one thread.
        if(StringUtils.isNotEmpty(mRequire.getQueryStringZipCode())){ requestCount++; }
        if(StringUtils.isNotEmpty(mRequire.getQueryStringAddress())){ requestCount++; }
        if(requestCount == 0) {
            FgLogger.w(()->"(toNewAddress) no input queries. task canceled.");
            return null;
        }
        // The latch must exist before any thread starts, because the callbacks count it down.
        mCountDownLatch = new CountDownLatch(requestCount);

        if(StringUtils.isNotEmpty(mRequire.getQueryStringZipCode())) {
            // The request field is assigned before its thread starts, because the runnable reads
            // that field.
            mConvertZipToAddressRequest = new FgDictionaryRequest(
                    ApiSession.getToken(), FgDictionaryRequest.Function.ZipToAddress, mRequire.getQueryStringZipCode());
            Thread convertOfficeZipCodeThread = new Thread(mConvertZipCodeToAddressRunnable);
            convertOfficeZipCodeThread.start();
        }

        if(StringUtils.isNotEmpty(mRequire.getQueryStringAddress())) {
            mConvertAddressToZipRequest = new FgDictionaryRequest(
                    ApiSession.getToken(), FgDictionaryRequest.Function.AddressToZip, mRequire.getQueryStringAddress());
            Thread convertFamilyZipCodeThread = new Thread(mConvertAddressToZipCodeRunnable);
            convertFamilyZipCodeThread.start();
        }

        // The await result is not checked, so after 30 seconds the code goes on with whatever
        // responses have arrived.
        mCountDownLatch.await(30, TimeUnit.SECONDS);

        // Any single success is enough: if the zip lookup succeeds and the address lookup fails, a
        // list of one is returned. Only an empty list leads to throwing the recorded exception.
        if (mResponseList.isEmpty()) {
            throw mOccurredException;
        } else {
            return mResponseList;
        }
    }
}
