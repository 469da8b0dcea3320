/*
 * Runs the startup cloud-service sequence as one jdeferred chain: a server-clock check, a login
 * dialog, an API version check, a service availability check, fetching the user-file zip password,
 * unlocking files, replaying pending local address book and order sheet edits, downloading
 * content, and passing updated template paths to the menu choosers. Each stage either resolves,
 * which passes control to the next stage, or rejects, which skips every later stage and goes to
 * the fail callback. The stages share state through ApiSession static setters such as the token,
 * password and availability flags. perform builds the chain and blocks on it, and the outcome is
 * copied into mDeferredObject, whose promise is handed out by promise().
 */
package jp.co.gartalin.fgj.webapi.synchronization;

import com.sun.istack.internal.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.BackgroundChooser;
import jp.co.gartalin.fgj.choosers.ImageChooser;
import jp.co.gartalin.fgj.choosers.LayoutChooser;
import jp.co.gartalin.fgj.common.ApiFgGetFile;
import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.common.SystemInfoProperties;
import jp.co.gartalin.fgj.db.FgjNativeDB;
import jp.co.gartalin.fgj.util.AddressBookNameUtils;
import jp.co.gartalin.fgj.util.ApiConstant;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.component.AuthenticationDialogComponent;
import jp.co.gartalin.fgj.webapi.component.FgComponentUtils;
import jp.co.gartalin.fgj.webapi.constants.FgWebApiHttpStatusCode;
import jp.co.gartalin.fgj.webapi.exception.CloudServiceTimeLargeDifferenceException;
import jp.co.gartalin.fgj.webapi.exception.CloudServiceUnavailableException;
import jp.co.gartalin.fgj.webapi.exception.ExceptionFilteringUtil;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiUnableToObtainResultException;
import jp.co.gartalin.fgj.webapi.exception.IWebApiException;
import jp.co.gartalin.fgj.webapi.exception.IgnoreException;
import jp.co.gartalin.fgj.webapi.helper.WebApiRequestModules;
import jp.co.gartalin.fgj.webapi.request.FgAuthRequest;
import jp.co.gartalin.fgj.webapi.request.FgAuthRequestFactory;
import jp.co.gartalin.fgj.webapi.request.FgCheckAvailableRequest;
import jp.co.gartalin.fgj.webapi.request.FgCheckVersionRequest;
import jp.co.gartalin.fgj.webapi.request.FgGetContentInfoRequest;
import jp.co.gartalin.fgj.webapi.request.FgGetTimeRequest;
import jp.co.gartalin.fgj.webapi.request.FgGetZipPasswordFromTokenRequest;
import jp.co.gartalin.fgj.webapi.response.FgAuthResponse;
import jp.co.gartalin.fgj.webapi.response.FgCheckAvailableResponse;
import jp.co.gartalin.fgj.webapi.response.FgCheckVersionResponse;
import jp.co.gartalin.fgj.webapi.response.FgGetTimeResponse;
import jp.co.gartalin.fgj.webapi.response.FgGetZipPasswordFromTokenResponse;
import jp.co.gartalin.fgj.webapi.response.FgResultCheckAvailable;
import jp.co.gartalin.fgj.webapi.response.FgWebApiResponseStatus;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookAssetsManager;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.SaveTask;
import jp.co.gartalin.fgj.webapi.synchronization.layout.CloudLayoutSaver;
import jp.co.gartalin.fgj.webapi.synchronization.layout.CloudLayoutUtils;
import jp.co.gartalin.fgj.webapi.util.FgCloudServiceAccountManager;
import jp.co.gartalin.fgj.webapi.util.SafetyDonePipe;
import jp.co.gartalin.fgj.webapi.worker.AbsFgPlainWorker;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;

/**
 * 起動時にクラウドサービス関連の処理を順番に実行する。
 */
public class CloudServiceDataSynchronizer implements IFgAppBootTask<Void, Throwable, Void> {

  /**
   * Outer deferred that callers observe; it is settled only by the done or fail callbacks at the
   * end of the chain built in perform.
   */
  private DeferredObject<Void, Throwable, Void> mDeferredObject = new DeferredObject<>();
  /**
   * Returns a new controller on each call; the version and availability stages use it, while the
   * other stages construct WebApiController directly.
   */
  private WebApiController obtainWebApiController() {
    return new WebApiController();
  }

  /**
   * Main application object, used to reach the menu choosers and passed to address book and layout
   * saving.
   */
  private FgMain mMain;
  public CloudServiceDataSynchronizer(FgMain fgMain) {
    mMain = fgMain;
  }

  @Override
  public Promise<Void, Throwable, Void> promise() {
    // Callers can attach callbacks to this promise before or after perform runs, because it
    // belongs to the field rather than to the chain.
    return mDeferredObject.promise();
  }

  @Override
  public void perform() {

    // The manager runs the Callable through its executor, and each piped stage then runs when the
    // promise before it resolves.
    DefaultDeferredManager dm = new DefaultDeferredManager();
    Promise<Void, Throwable, Void> promise = dm
        .when(new Callable<Void>() {
          @Override
          public Void call() throws Exception {
            // A no-op start that only gives the first pipe a null input.
            return null;
          }
        })
        .then(new SafetyDonePipe<Void, FgGetTimeResponse, Void>() {

          @Override
          public Promise<FgGetTimeResponse, Throwable, Void> safetyPipeDone(DeferredObject<FgGetTimeResponse, Throwable, Void> retObj, Void response) throws Exception {
            // Network failures are wrapped in IgnoreException and other errors are rethrown, so
            // neither case resolves this stage.
            try {
              WebApiController webApiController = new WebApiController();
              return retObj.resolve(webApiController.getJsonResponse(new FgGetTimeRequest(), FgGetTimeResponse.class));
            } catch (Exception e) {
              if (ExceptionFilteringUtil.isNetworkProblem(e)) {
                throw new IgnoreException(e);
              } else {
                throw e;
              }
            }
          }
        })
        .then(new SafetyDonePipe<FgGetTimeResponse, Void, Void>() {
          @Override
          public Promise<Void, Throwable, Void> safetyPipeDone(DeferredObject<Void, Throwable, Void> retObj, FgGetTimeResponse response) throws Exception {

            // The server's day and time strings are combined into one Date; an unparseable result
            // rejects with a ServiceUnavailable status.
            final Date date = WebApiRequestModules.parseFormattedDatetime(response.getDay(), response.getDetailtime());
            if (date == null) {
              return retObj.reject(new FgWebApiUnableToObtainResultException(FgWebApiHttpStatusCode.ServiceUnavailable));
            }
            long currentTimeMillis = System.currentTimeMillis();
            // The absolute value treats a fast clock and a slow clock alike; for example, a server
            // time of 1000000 ms and a local time of 1030000 ms gives a difference of 30000 ms,
            // which is then compared with the tolerance.
            long difference = Math.abs(date.getTime() - currentTimeMillis);

            // DEBUG
            FgLogger.i(() -> String.format("SeverTime\t=%s(%s)\nLocalTime\t=%s(%s)\nDifference\t=%s, (limitation:%s)",
                date.getTime(), date.toString(),
                currentTimeMillis, new Date(currentTimeMillis),
                difference,
                FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE
            ));

            // The comparison uses >=, so a difference exactly equal to the tolerance already
            // counts as too large. The flag is written in both branches, so a result from an
            // earlier run is overwritten.
            if (difference >= FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE) {
              ApiSession.setCloudServerDifferenceState(true);
              ApiSession.updateCloudServiceAvailableState();
              return retObj.reject(new CloudServiceTimeLargeDifferenceException(date.getTime()));
            } else {
              ApiSession.setCloudServerDifferenceState(false);
              ApiSession.updateCloudServiceAvailableState();
              return retObj.resolve(null);
            }
          }
        })

        .then(new SafetyDonePipe<Void, Void, Void>() {
          @Override
          public Promise<Void, Throwable, Void> safetyPipeDone(DeferredObject<Void, Throwable, Void> retObj, Void response) throws Exception {
            // ログイン認証
            FgCloudServiceAccountManager accountManager = FgCloudServiceAccountManager.getInstance();
            // The dialog is pre-filled with the stored mail address and password. Any result other
            // than YES_OPTION rejects with CancellationException, and the fail callback turns that
            // into a resolve, so declining login ends the boot chain without an error.
            int loginResult = showAuthenticationDialog(null, accountManager.getCloudServiceMailAddress(), accountManager.getCloudServicePassword());
            if (loginResult == JOptionPane.YES_OPTION) {
              return retObj.resolve(null);
            } else {
              return retObj.reject(new CancellationException());
            }
          }
        })

        .then(new SafetyDonePipe<Void, FgCheckVersionResponse, Void>() {
          @Override
          public Promise<FgCheckVersionResponse, Throwable, Void> safetyPipeDone(DeferredObject<FgCheckVersionResponse, Throwable, Void> retObj, Void response) throws Exception {
            // The product and minor version sent to the server come from the system info
            // properties.
            String productionVersion = SystemInfoProperties.getInstance().getValue("api.fg.auth.productversion");
            String minorVersion = SystemInfoProperties.getInstance().getValue("api.fg.auth.minorversion");
            FgCheckVersionRequest checkVersionRequest = new FgCheckVersionRequest(productionVersion, minorVersion);
            WebApiController controller = obtainWebApiController();
            try {
              FgCheckVersionResponse checkVersionResponse = controller.getJsonResponse(checkVersionRequest, FgCheckVersionResponse.class);
              return retObj.resolve(checkVersionResponse);
            } catch (Exception e) {
              FgLogger.e(() -> "Error", e);
              // Rejecting here skips every later stage; the fail callback logs the error and
              // rejects the outer promise.
              return retObj.reject(e);
            }
          }
        })

        .then(new SafetyDonePipe<FgCheckVersionResponse, Void, Void>() {
          @Override
          public Promise<Void, Throwable, Void> safetyPipeDone(DeferredObject<Void, Throwable, Void> retObj, FgCheckVersionResponse response) throws Exception {
            // A missing or non-numeric apiVersion becomes 0 and is treated as unsupported. For
            // example, "1.5" gives 1.5 and rejects, while "2.0" or "2.1" passes.
            float apiVersion = NumberUtils.toFloat(response.getApiVersion(), 0);
            if (2.0F <= apiVersion) {
              ApiSession.setIsApiSupportedVersion(true);
              ApiSession.updateCloudServiceAvailableState();
              return retObj.resolve(null);
            } else {
              // On an unsupported version, the token obtained at login is cleared and the service
              // state is forced to InvalidOrNotSupported before the rejection.
              ApiSession.setToken(null);
              ApiSession.setCloudServiceAvailableState(ApiSession.CloudServiceAvailableState.InvalidOrNotSupported);
              ApiSession.updateCloudServiceAvailableState();
              return retObj.reject(new FgWebApiException(FgWebApiResponseStatus.NOT_SUPPORTED_FUNCTION_BY_THIS_VERSION.getStatusCode()));
            }
          }
        })

        .then(new SafetyDonePipe<Void, FgCheckAvailableResponse, Void>() {
          @Override
          public Promise<FgCheckAvailableResponse, Throwable, Void> safetyPipeDone(DeferredObject<FgCheckAvailableResponse, Throwable, Void> retObj, Void response) throws Exception {
            // Relies on the token stored by the login stage, and asks for the status of all
            // functions at once.
            FgCheckAvailableRequest checkAvailableRequest = new FgCheckAvailableRequest(ApiSession.getToken(), FgCheckAvailableRequest.Function.ALL);
            WebApiController webApiController = obtainWebApiController();

            try {
              FgCheckAvailableResponse checkAvailableResponse = webApiController.getJsonResponse(checkAvailableRequest, FgCheckAvailableResponse.class);
              return retObj.resolve(checkAvailableResponse);
            } catch (Exception e) {
              FgLogger.e(() -> "Error", e);
              // A failed request resolves with null instead of rejecting, so the next stage
              // records the null status and then rejects with "Result empty.".
              return retObj.resolve(null);
            }

          }
        })

        .then(new SafetyDonePipe<FgCheckAvailableResponse, Void, Void>() {
          @Override
          public Promise<Void, Throwable, Void> safetyPipeDone(DeferredObject<Void, Throwable, Void> retObj, FgCheckAvailableResponse response) throws Exception {
            // The status is stored before the null check, so a null response is recorded as well.
            ApiSession.setAvailableStatus(response);
            ApiSession.updateCloudServiceAvailableState();

            if (response == null) {
              return retObj.reject(new CloudServiceUnavailableException("Result empty."));
            } else {
              // Although every function was queried, only the CLOUD entry decides whether the
              // chain continues: if it is absent or disabled, the stage rejects.
              FgResultCheckAvailable cloudAvailableStatus = ApiSession.getAvailableStatus(FgCheckAvailableRequest.Function.CLOUD);
              if (cloudAvailableStatus == null) {
                return retObj.reject(new CloudServiceUnavailableException("クラウドサービスの利用可否情報が存在しません。"));
              } else if (!cloudAvailableStatus.isEnabled()) {
                return retObj.reject(new CloudServiceUnavailableException(cloudAvailableStatus, "クラウドサービスが有効になっていません。"));
              } else {
                // OK!
                return retObj.resolve(null);
              }
            }
          }
        })

        .then(new SafetyDonePipe<Void, Void, Void>() {
          @Override
          public Promise<Void, Throwable, Void> safetyPipeDone(DeferredObject<Void, Throwable, Void> retObj, Void response) throws Exception {

            // パスワード引き渡し処理
            {
              // Uses the session token to fetch the USERFILE zip password and stores it in
              // ApiSession for later file handling; this stage has no catch of its own.
              FgGetZipPasswordFromTokenRequest passwordFromTokenRequest = new FgGetZipPasswordFromTokenRequest(ApiSession.getToken(), FgGetZipPasswordFromTokenRequest.FileType.USERFILE);
              FgGetZipPasswordFromTokenResponse passResponse = new WebApiController().getJsonResponse(passwordFromTokenRequest, FgGetZipPasswordFromTokenResponse.class);
              ApiSession.setPassword(passResponse.getPassword());
              ApiSession.updateCloudServiceAvailableState();
            }

            return retObj.resolve(null);
          }
        })

        // ロック中のファイルをアンロックする
        .then(new SafetyDonePipe<Void, Void, Void>() {
          @Override
          public Promise<Void, Throwable, Void> safetyPipeDone(DeferredObject<Void, Throwable, Void> retObj, Void response) throws Exception {
            // The unlock runs only when the module reports that it is needed; in both cases the
            // stage resolves.
            ParallelUnlockFilesModule parallelUnlockFilesModule = ParallelUnlockFilesModule.create();
            if (parallelUnlockFilesModule.isUnlockNeeded()) {
              parallelUnlockFilesModule.execute();
            }
            return retObj.resolve(null);
          }
        })

        // ローカル編集の反映
        .then(new SafetyDonePipe<Void, Void, Void>() {
          @Override
          public Promise<Void, Throwable, Void> safetyPipeDone(DeferredObject<Void, Throwable, Void> retObj, Void response) throws Exception {

            // Address books with pending local edits are found by file name. For example,
            // "abc_Local_OperationOrder_Address.xml" yields the share name "abc", and every .fja
            // file in the cloud address directory whose share name equals "abc" is saved again
            // through SaveTask.
            File cloudDir = new File(FgSystemConstant.CLOUD_ADDRESS_PATH);
            File unfixedFiles = new File(FgPathResolver.GetFgmPath("FGM_USER_TRANSACTION_PREFERENCES"));
            // 一覧後、未確定ファイルから対応するローカルの確定済みファイルを読み込んで上書き保存。

            if (!unfixedFiles.exists()) {
              // If the transaction preferences directory does not exist, there is nothing to
              // replay and the stage resolves at once.
              return retObj.resolve(null);
            }

            for (File unfixfile : unfixedFiles.listFiles()) {
              if (unfixfile.getName().endsWith("_Local_OperationOrder_Address.xml")) {
                String fgma = unfixfile.getName().split("_Local_OperationOrder_Address.xml")[0];
                for (File file : cloudDir.listFiles()) {
                  if (file.getName().endsWith(".fja")) {
                    String sharedName = AddressBookNameUtils.getShareName(file);
                    if (sharedName.equals(fgma)) {
                      SaveTask saveTask = new SaveTask(file, new FgjNativeDB() , mMain);
                      saveTask.doAddressBookSave();
                    }
                  }
                }
              }

            }

            return retObj.resolve(null);
          }
        })

        // 順序未確定の注文書を確定して登録する
        .then(new SafetyDonePipe<Void, Void, Void>() {
          @Override
          public Promise<Void, Throwable, Void> safetyPipeDone(DeferredObject<Void, Throwable, Void> retObj, Void response) throws Exception {
            // The stage acts only when the unfixed order sheet file exists. The saver's background
            // task is called directly on this thread, so the save finishes before the next stage
            // starts.
            File unfixedOrderSheetFile = CloudLayoutUtils.getPathLayoutOrderSheet();

            if (!unfixedOrderSheetFile.exists()) {
              return retObj.resolve(null);
            }
            CloudLayoutSaver saver = new CloudLayoutSaver(mMain, false);
            saver.setNotSolveLimitOver();

            AbsFgPlainWorker.IDoInBackground<Void> saveTask = saver.getBackgroundTask();
            saveTask.doInBackground();

            return retObj.resolve(null);
          }
        })

        // コンテンツ情報を取得してファイルをダウンロードする
        .then(new SafetyDonePipe<Void, Void, Void>() {
          @Override
          public Promise<Void, Throwable, Void> safetyPipeDone(DeferredObject<Void, Throwable, Void> retObj, Void response) throws Exception {
            // downloadFiles signals success with null; a non-null Throwable becomes this stage's
            // rejection.
            Throwable rejectedObject = ObtainContentGroupInfoTaskCreator.downloadFiles();

            if (rejectedObject == null) {
              return retObj.resolve(null);
            } else {
              return retObj.reject(rejectedObject);
            }
          }
        })

        .then(new SafetyDonePipe<Void, Void, Void>() {
          @Override
          public Promise<Void, Throwable, Void> safetyPipeDone(DeferredObject<Void, Throwable, Void> retObj, Void response) throws Exception {



            try {
              // Fetches the updated template lists for layouts, illustrations and backgrounds,
              // then hands each list to its chooser.
              List<String> updateDirLayout = ApiFgGetFile.updateTemplate(FgGetContentInfoRequest.FileType.SLAYOUT);
              List<String> updateDirIllust = ApiFgGetFile.updateTemplate(FgGetContentInfoRequest.FileType.SILLUST);
              List<String> updateDirBackground = ApiFgGetFile.updateTemplate(FgGetContentInfoRequest.FileType.SBACKGROUND);

              // Choosers are looked up by their fully qualified class name. If a key is missing,
              // get returns null, and the resulting exception is caught below and rejects the
              // stage.
              LayoutChooser layoutChooser    = (LayoutChooser)    mMain.getMenu().getChoosers().get("jp.co.gartalin.fgj.choosers.LayoutChooser");
              layoutChooser.setUpdatePath(updateDirLayout);
              ImageChooser imageChooser      = (ImageChooser)     mMain.getMenu().getChoosers().get("jp.co.gartalin.fgj.choosers.ImageChooser");
              imageChooser.setUpdatePath(updateDirIllust);
              BackgroundChooser backgroundChooser  = (BackgroundChooser) mMain.getMenu().getChoosers().get("jp.co.gartalin.fgj.choosers.BackgroundChooser");

              backgroundChooser.setUpdatePath(updateDirBackground);


            } catch (Exception e) {
              return retObj.reject(e);
            }

            return retObj.resolve(null);
          }
        })
        .done(new DoneCallback<Void>() {
          @Override
          public void onDone(Void result) {
            // Reached only when every stage has resolved.
            FgLogger.i("Boot tasks Finished :) ");
            mDeferredObject.resolve(null);
          }
        })
        .fail(new FailCallback<Throwable>() {
          @Override
          public void onFail(Throwable tr) {
            // A CancellationException, as raised when login is declined, resolves the outer
            // promise; any other throwable is logged and rejects it.
            if (tr instanceof CancellationException) {
              mDeferredObject.resolve(null);
            } else {
              FgLogger.e(() -> "Error on Boot Tasks", tr);
              mDeferredObject.reject(tr);
            }
          }
        })
        ;

    try {
      // waitSafely blocks until the chain leaves the pending state. On interruption the error is
      // only logged, and perform returns while the chain may still be running.
      promise.waitSafely();
    } catch (InterruptedException e) {
      FgLogger.e(() -> "error", e);
    }
  }

  /**
   *
   * 認証ダイアログ用
   */
  private int showAuthenticationDialog(@Nullable JPanel argAuthenticationDialogComponent, @Nullable String argMailAddress, @Nullable String argPassword) {
    // Shows the login dialog until the user cancels or authentication succeeds, and returns
    // YES_OPTION on success and CLOSED_OPTION otherwise. A null panel argument means a new panel
    // is created; a retry passes the existing panel back in.
    JPanel authDlgComponent = (argAuthenticationDialogComponent == null)
        ? AuthenticationDialogComponent.create()
        : argAuthenticationDialogComponent;


    // The fields are found by component name, and the casts assume that components with these
    // names and types exist in the panel.
    JTextField loginMailText = (JTextField)FgComponentUtils.findComponentByName(authDlgComponent, "fg_login_mail_form");
    loginMailText.setText(argMailAddress);

    JPasswordField loginPasswordText = (JPasswordField)FgComponentUtils.findComponentByName(authDlgComponent, "fg_login_password_form");
    loginPasswordText.setText(argPassword);

    String title = DisplayStringProperties.getInstance().getValue("cloud.login.title");
    String password = null;

    while (true) {
      // showOptionDialog returns the index of the chosen entry of SELECT_VALUES, with the entry at
      // index 1 as the default.
      int res = JOptionPane.showOptionDialog(null, authDlgComponent, title, JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null,
          ApiConstant.SELECT_VALUES, ApiConstant.SELECT_VALUES[1]);

      // OK_OPTION equals 0, so choosing the first entry of SELECT_VALUES, or closing the window
      // (CLOSED_OPTION), cancels the login; any other choice attempts it.
      if (res == JOptionPane.OK_OPTION || res == JOptionPane.CLOSED_OPTION) {
        break;
      }

      password = String.valueOf(loginPasswordText.getPassword());

      // An empty mail address or password shows an error and shows the same dialog again, keeping
      // the values already typed.
      if (StringUtils.isEmpty(loginMailText.getText()) || StringUtils.isEmpty(password)) {
        FgOptionPane.showErrorDialog(null, DisplayStringProperties.getDispString("input.error.message"), "筆ぐるめ");
        continue;
      }

      // A new controller is created for each authentication attempt.
      FgAuthRequest request = FgAuthRequestFactory.createFgAuthRequest(loginMailText.getText(), password);
      WebApiController webApiController = new WebApiController();
      try {
        // メールアドレスが変わったときにリセットするような制御を入れる

        String latestUsedMailAddress = FgCloudServiceAccountManager.getInstance().getCloudServiceMailAddress();

        // The previous mail address is read before authenticating and compared only after the
        // request succeeds.
        FgAuthResponse authResponse = webApiController.getJsonResponse(request, FgAuthResponse.class);

        // When a different account logs in and a previous address was stored, the user must
        // confirm a data reset. Declining returns CLOSED_OPTION without storing the new token,
        // even though authentication succeeded.
        if (StringUtils.isNotEmpty(latestUsedMailAddress) && !StringUtils.equals(loginMailText.getText(), latestUsedMailAddress)) {

          // DEBUG
          FgLogger.i(() -> String.format("Difference account logged in. Latest:\"%s\", Now:\"%s\"", latestUsedMailAddress, loginMailText.getText()));

          int ans = JOptionPane.showConfirmDialog(null, DisplayStringProperties.getDispString("cloud_service.confirm_data_reset"), DisplayStringProperties.getDispString("cloud.login.title"), JOptionPane.YES_NO_OPTION);
          if (ans != JOptionPane.YES_OPTION) {

            // キャンセル時は認証せずに終了する。
            ApiSession.setCloudServiceAvailableState(ApiSession.CloudServiceAvailableState.NotWantAuthentication);
            return JOptionPane.CLOSED_OPTION;
          }

          // reset data
          CloudAddressBookAssetsManager.cleanupCloudDirectories();
          // The cloud address book and layout directories are cleaned up before the new token and
          // mail address are stored.
          CloudLayoutUtils.cleanupCloudLayoutDirectories();
        }

        // Only the token and the mail address are kept; the password is not stored here.
        ApiSession.setToken(authResponse.getToken());
        ApiSession.updateCloudServiceAvailableState();
        FgCloudServiceAccountManager.getInstance().storeMailAddress(loginMailText.getText());
        return JOptionPane.YES_OPTION;
      } catch (Exception ex) {
        FgLogger.e(() -> "error", ex);
        // The error message depends on the exception type: a web API exception shows its own
        // message, an IOException shows the network or common message depending on the cause, and
        // anything else shows the common message.
        if (ex instanceof IWebApiException) {
          IWebApiException webApiException = (IWebApiException) ex;
          FgLogger.e(webApiException.getErrorMessage(), ex);
          FgOptionPane.showErrorDialog(null, webApiException.getErrorMessage(), "筆ぐるめ");
        } else if (ex instanceof IOException) {
          FgLogger.w(() -> "network exception occurred ? ", ex);
          String errorMsgKey = ExceptionFilteringUtil.isNetworkProblem((IOException) ex) ? "webapi.unable_obtain_response.network"
              : "webapi.unable_obtain_response.common";
          FgOptionPane.showErrorDialog(null, DisplayStringProperties.getInstance().getValue(errorMsgKey), "筆ぐるめ");
        } else {
          FgLogger.e(() -> "Unexpected Exception occurred on during authenticate", ex);
          FgOptionPane.showErrorDialog(null, DisplayStringProperties.getInstance().getValue("webapi.unable_obtain_response.common"), "筆ぐるめ");
        }

        // A failed attempt calls this method again with the same panel and the typed values, so
        // the form keeps its contents; the recursive call's result is returned, and every failure
        // adds a stack frame.
        return showAuthenticationDialog(authDlgComponent, loginMailText.getText(), String.valueOf(loginPasswordText.getPassword()));
      }
    }

    // Reached only through the cancel or close break above.
    ApiSession.setCloudServiceAvailableState(ApiSession.CloudServiceAvailableState.NotWantAuthentication);
    return JOptionPane.CLOSED_OPTION;
  }



}
