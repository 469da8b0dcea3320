/*
 * Runs cloud-service authentication as a chain of asynchronous steps, each of which calls
 * authenticate again when it succeeds. authenticate returns early when a token exists and the
 * session state is Available. Otherwise it may first ask whether to use cloud features, then
 * switches on the state held in ApiSession to run one step: availability check, version check,
 * password fetch, login dialog or server-time comparison. Each step's worker callback updates
 * ApiSession and recomputes its state before calling authenticate, so ApiSession decides which
 * step comes next. Failures and cancellations go to the AfterAuthenticatedActionListener, which
 * carries the mail and password through the chain.
 */
package jp.co.gartalin.fgj.common;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Optional;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.util.ApiConstant;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.util.ResourceEditor;
import jp.co.gartalin.fgj.webapi.component.AuthenticationDialogComponent;
import jp.co.gartalin.fgj.webapi.component.FgComponentUtils;
import jp.co.gartalin.fgj.webapi.constants.FgWebApiHttpStatusCode;
import jp.co.gartalin.fgj.webapi.exception.CloudServiceTimeLargeDifferenceException;
import jp.co.gartalin.fgj.webapi.exception.CloudServiceUnavailableException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiUnableToObtainResultException;
import jp.co.gartalin.fgj.webapi.helper.WebApiRequestModules;
import jp.co.gartalin.fgj.webapi.request.FgAuthRequest;
import jp.co.gartalin.fgj.webapi.request.FgAuthRequestFactory;
import jp.co.gartalin.fgj.webapi.request.FgCheckAvailableRequest;
import jp.co.gartalin.fgj.webapi.request.FgCheckVersionRequest;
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
import jp.co.gartalin.fgj.webapi.synchronization.layout.CloudLayoutUtils;
import jp.co.gartalin.fgj.webapi.util.FgCloudServiceAccountManager;
import jp.co.gartalin.fgj.webapi.worker.AbsWebApiWorkerCallback;
import jp.co.gartalin.fgj.webapi.worker.AsyncWorkerCallBackListener;
import jp.co.gartalin.fgj.webapi.worker.FgGetJsonResponseWorker;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * ApiFgAuth has only static methods and no fields of its own; the state shared between steps lives
 * in ApiSession and in the listener that is passed along.
 */
public class ApiFgAuth {
	/**
	 * 各種アクションが行えるかの認証を行う
	 * @param main FgMain view
	 * @param actionAfterAuthenticated 各種アクション完了時に実行するリスナー
	 */
	public static void authenticate(
			final FgMain main, final AfterAuthenticatedActionListener actionAfterAuthenticated) {
		// Shortcut for a finished session. A null state counts as CloudServiceUnavailable in this
		// comparison only, so the Optional keeps the == check from seeing null.
		if (
			StringUtils.isNotEmpty(ApiSession.getToken()) &&
			Optional
				.ofNullable(ApiSession.getCloudServiceAvailableState())
				.orElse(ApiSession.CloudServiceAvailableState.CloudServiceUnavailable) ==
			ApiSession.CloudServiceAvailableState.Available
		) {
			// Stores the carried mail and password, then runs onAfterAction, the same as
			// onFinished but without the log line.
			actionAfterAuthenticated.onAlreadyAuthenticated();
			return;
		}

		//<editor-fold desc="クラウド確認ダイアログの表示による分岐処理">
		final ResourceEditor editor = new ResourceEditor(FgMain.ENVIRONMENT_FILE);
		// The environment file is read on each call, so a choice saved by
		// showConfirmUseCloudFeaturesDialog applies to the next call.
		editor.load();
		String isShowCloudConfirmDlgStr = editor.getProperty("IS_SHOW_CLOUD_CONFIRM_DLG");
		boolean isShowCloudConfirmDlg;
		// A missing or empty setting means show the dialog. Otherwise BooleanUtils.toBoolean
		// decides, so "true" or "yes" shows it and "false" hides it.
		if (StringUtils.isEmpty(isShowCloudConfirmDlgStr) || BooleanUtils.toBoolean(isShowCloudConfirmDlgStr)) {
			isShowCloudConfirmDlg = true;
		} else {
			isShowCloudConfirmDlg = false;
		}

		//-- クラウドを使用しているか確認するかつ、未実行の場合のみ表示
		if (!actionAfterAuthenticated.isConfirmDialogShown() && isShowCloudConfirmDlg) {
			boolean confirmDialogResult = showConfirmUseCloudFeaturesDialog(main);
			// true means the user declined cloud use (first option or closed window), so the whole
			// flow ends as canceled.
			if (confirmDialogResult) {
				actionAfterAuthenticated.onCanceled();
				return;
			} else {
				actionAfterAuthenticated.setIsConfirmDialogShown(true);
			}
		}
		//</editor-fold>

		switch (ApiSession.getCloudServiceAvailableState()) {
		//<editor-fold desc="クラウドサービス利用可能確認">
			case CloudServiceUnavailable :
				// Asks the server which functions are enabled for the current token.
				doCheckCloudServiceAvailability(main, actionAfterAuthenticated);
				return;
		//</editor-fold>

			case InvalidOrNotSupported :
				// Sends the client version to the server and checks whether the server API version
				// is new enough.
				checkCloudServiceSupported(main, actionAfterAuthenticated);
				return;

		//<editor-fold desc="パスワード取得">
			case RequirePassword :
				// Fetches the user-file password tied to the current token.
				doObtainPassword(main, actionAfterAuthenticated);
				return;
		//</editor-fold>

		//<editor-fold desc="ログイン要求">
			case RequireAuthentication :
			case NotWantAuthentication :
				// Fills in credentials from the stored account only when the listener has no mail.
				// showUserInfoInputDialog then reloads them from the same account manager.
				if (StringUtils.isEmpty(actionAfterAuthenticated.getMail())) {
					FgCloudServiceAccountManager accountManager = FgCloudServiceAccountManager.getInstance();
					actionAfterAuthenticated.setMail(accountManager.getCloudServiceMailAddress());
					actionAfterAuthenticated.setPass(accountManager.getCloudServicePassword());
				}
				showUserInfoInputDialog(main, actionAfterAuthenticated);
				return;
		//</editor-fold>

		//<editor-fold desc="サーバーとの時間チェック">
			case RequireTimeAdjustment :
				// Compares the server clock with the local clock.
				doCompareCloudServerTime(main, actionAfterAuthenticated);
				return;
		//</editor-fold> 

			case Available :
			default :
				// Available, and any state not listed above, end the chain with onFinished(null),
				// which stores the credentials and runs onAfterAction.
				actionAfterAuthenticated.onFinished(null);
				return;
		}
	}

	/**
	 * Checks availability for all functions with a cancelable spinner. Only the CLOUD result
	 * decides whether the flow goes on.
	 */
	private static void doCheckCloudServiceAvailability(
			final FgMain main, final AfterAuthenticatedActionListener actionAfterAuthenticated) {

		FgCheckAvailableRequest checkAvailableRequest =
				new FgCheckAvailableRequest(
						ApiSession.getToken(), FgCheckAvailableRequest.Function.ALL);
		//利用可能ステータス確認用WebAPIワーカー
		FgGetJsonResponseWorker<FgCheckAvailableResponse> worker
				= new FgGetJsonResponseWorker.Builder<FgCheckAvailableResponse>()
					.setShowProgressSpinnerDialog(main,
							DisplayStringProperties.getDispString("cloud_service.msg.connecting"))
					.setCancelable(true)
					.setRequest(checkAvailableRequest, FgCheckAvailableResponse.class)
					.build(new AsyncWorkerCallBackListener<FgCheckAvailableResponse>() {
						/**
						 * APIによる通信が正常に終了した際の処理
						 * @param response 通信結果(レスポンス)
						 */
						@Override
						public void onFinished(FgCheckAvailableResponse response) {
							// The response is stored and the state recomputed even when the
							// response is null, so the session shows the failed check before the
							// failure is reported.
							ApiSession.setAvailableStatus(response);
							ApiSession.updateCloudServiceAvailableState();
							if (response == null) {
								actionAfterAuthenticated.onFailed(new CloudServiceUnavailableException(null,
										DisplayStringProperties.getDispString("cloud_service.error.unavailable.msg.not_exists_info")));
								return;
							}
							// Only the CLOUD entry is checked here. If it is missing there is no
							// info to go on; if it is present but disabled, the flow fails as not
							// enabled.
							FgResultCheckAvailable cloudAvailableStatus
									= ApiSession.getAvailableStatus(FgCheckAvailableRequest.Function.CLOUD);
							if (cloudAvailableStatus == null) {
								actionAfterAuthenticated.onFailed(new CloudServiceUnavailableException(null,
										DisplayStringProperties.getDispString("cloud_service.error.unavailable.msg.not_exists_info")));
								return;
							}
							if (!cloudAvailableStatus.isEnabled()) {
								actionAfterAuthenticated.onFailed(new CloudServiceUnavailableException(cloudAvailableStatus,
										DisplayStringProperties.getDispString("cloud_service.error.unavailable.msg.not_enabled")));
								return;
							}
							// Cloud is enabled, so authenticate runs again and dispatches on the
							// recomputed state.
							authenticate(main, actionAfterAuthenticated);
						}

						/**
						 * APIによる通信で失敗した際の処理
						 * @param th ThreadのThrowable
						 */
						@Override
						public void onFailed(Throwable th) {
							actionAfterAuthenticated.onFailed(th);
						}

						/**
						 * APIによる通信がキャンセルされた際の処理
						 */
						@Override
						public void onCanceled() {
							actionAfterAuthenticated.onCanceled();
						}
					});
		worker.start();
	}

	/**
	 * Fetches the server time and fails the flow when the local clock is off by at least the
	 * tolerance.
	 */
	private static void doCompareCloudServerTime(
			final FgMain main, final AfterAuthenticatedActionListener actionAfterAuthenticated) {

		FgGetJsonResponseWorker<FgGetTimeResponse> worker
				= new FgGetJsonResponseWorker.Builder<FgGetTimeResponse>()
					.setShowProgressSpinnerDialog(main,
							DisplayStringProperties.getDispString("cloud_service.msg.connecting"))
					.setCancelable(true)
					.setRequest(new FgGetTimeRequest(), FgGetTimeResponse.class)
					.build(new AsyncWorkerCallBackListener<FgGetTimeResponse>() {
						/**
						 * APIによる通信が正常に終了した際の処理
						 * @param response 通信結果(レスポンス)
						 */
						@Override
						public void onFinished(FgGetTimeResponse response) {
							// The server sends date and time as two strings. A null parse result
							// is reported as ServiceUnavailable, not as a time mismatch.
							Date date = WebApiRequestModules.parseFormattedDatetime(
									response.getDay(), response.getDetailtime());
							if (date == null) {
								actionAfterAuthenticated.onFailed(new FgWebApiUnableToObtainResultException(
										FgWebApiHttpStatusCode.ServiceUnavailable));
								return;
							}

							long currentTime = System.currentTimeMillis();
							// The absolute value catches a local clock that is either ahead or
							// behind. Both times are epoch milliseconds, e.g. server at 1,000,000
							// and local at 1,003,500 gives a difference of 3,500.
							long difference = Math.abs(date.getTime() - currentTime);
							FgLogger.i(() -> String.format("SeverTime\t=%s(%s)\nLocalTime\t=%s(%s)\nDifference\t=%s, (limitation:%s)",
									date.getTime(), date.toString(),
									currentTime, new Date(currentTime),
									difference, FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE));
							// A difference equal to the tolerance already fails. The flag is
							// stored and the state recomputed before the failure is reported, and
							// the server time goes with the exception.
							if (difference >= FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE) {
								ApiSession.setCloudServerDifferenceState(true);
								ApiSession.updateCloudServiceAvailableState();
								actionAfterAuthenticated.onFailed(new CloudServiceTimeLargeDifferenceException(date.getTime()));
								return;
							}
							// Clears the flag and recomputes the state before authenticate runs
							// again.
							ApiSession.setCloudServerDifferenceState(false);
							ApiSession.updateCloudServiceAvailableState();
							authenticate(main, actionAfterAuthenticated);
						}

						/**
						 * APIによる通信で失敗した際の処理
						 * @param th ThreadのThrowable
						 */
						@Override
						public void onFailed(Throwable th) {
							actionAfterAuthenticated.onFailed(th);
						}

						@Override
						public void onCanceled() {
							actionAfterAuthenticated.onCanceled();
						}
					});
		worker.start();
	}

	/**
	 * クラウドサービスに対応しているクライアントのバージョンかを確認する
	 */
	private static void checkCloudServiceSupported(
			final FgMain main, final AfterAuthenticatedActionListener actionAfterAuthenticated) {

		// Client product and minor versions come from the system info properties and are sent for
		// the server's check.
		SystemInfoProperties pro = SystemInfoProperties.getInstance();
		String productionVersion = pro.getValue("api.fg.auth.productversion");
		String minorVersion = pro.getValue("api.fg.auth.minorversion");
		//バージョン確認用ワーカー
		new FgGetJsonResponseWorker.Builder<FgCheckVersionResponse>()
				.setShowProgressSpinnerDialog(main,
						DisplayStringProperties.getDispString("cloud_service.msg.connecting"))
				.setCancelable(false)
				.setRequest(new FgCheckVersionRequest(
						productionVersion, minorVersion), FgCheckVersionResponse.class)
				.build(new AsyncWorkerCallBackListener<FgCheckVersionResponse>() {
					/**
					 * APIによる通信が正常に終了した際の処理
					 * @param response 通信結果(レスポンス)
					 */
					@Override
					public void onFinished(FgCheckVersionResponse response) {
						// An unparsable or missing apiVersion falls back to 0. For example "1.5",
						// "" or null is below 2.0 and counts as unsupported, while "2.0" passes.
						float apiVersion = NumberUtils.toFloat(response.getApiVersion(), 0);
						if (2.0F > apiVersion) {
							//APIの仕様が古い場合は未対応として表示
							ApiSession.setToken(null);
							ApiSession.setCloudServiceAvailableState(ApiSession.CloudServiceAvailableState.InvalidOrNotSupported);
							ApiSession.updateCloudServiceAvailableState();
							// This calls the callback's own onFailed, which passes the
							// not-supported status code on to the listener.
							onFailed(new FgWebApiException(
									FgWebApiResponseStatus.NOT_SUPPORTED_FUNCTION_BY_THIS_VERSION.getStatusCode()));
							return;
						}
						// Marks the API version as supported before recomputing the state and
						// calling authenticate again.
						ApiSession.setIsApiSupportedVersion(true);
						ApiSession.updateCloudServiceAvailableState();
						authenticate(main, actionAfterAuthenticated);
					}

					/**
					 * APIによる通信で失敗した際の処理
					 * @param th ThreadのThrowable
					 */
					@Override
					public void onFailed(Throwable th) {
						actionAfterAuthenticated.onFailed(th);
					}

					/**
					 * APIによる通信がキャンセルされた際の処理
					 */
					@Override
					public void onCanceled() {
						actionAfterAuthenticated.onCanceled();
					}
				})
				.start();
	}

	/**
	 * パスワード(秘密鍵)を取得する
	 * @param main FgMain view
	 */
	private static void doObtainPassword(
			final FgMain main, final AfterAuthenticatedActionListener actionAfterAuthenticated) {

		// The request asks for the USERFILE password, keyed by the session token.
		FgGetZipPasswordFromTokenRequest obtainPasswordRequest
				= new FgGetZipPasswordFromTokenRequest(
						ApiSession.getToken(), FgGetZipPasswordFromTokenRequest.FileType.USERFILE);
		// Unlike the availability, time and login requests, this worker cannot be canceled.
		new FgGetJsonResponseWorker.Builder<FgGetZipPasswordFromTokenResponse>()
				.setShowProgressSpinnerDialog(main,
						DisplayStringProperties.getDispString("cloud_service.msg.connecting"))
				.setCancelable(false)
				.setRequest(obtainPasswordRequest, FgGetZipPasswordFromTokenResponse.class)
				.build(new AsyncWorkerCallBackListener<FgGetZipPasswordFromTokenResponse>() {
					/**
					 * APIによる通信が正常に終了した際の処理
					 * @param response 通信結果(レスポンス)
					 */
					@Override
					public void onFinished(FgGetZipPasswordFromTokenResponse response) {
						// Stores the returned password and recomputes the state, so the next
						// authenticate call chooses its step from the updated session.
						ApiSession.setPassword(response.getPassword());
						ApiSession.updateCloudServiceAvailableState();
						authenticate(main, actionAfterAuthenticated);
					}

					/**
					 * APIによる通信で失敗した際の処理
					 * @param th ThreadのThrowable
					 */
					@Override
					public void onFailed(Throwable th) {
						actionAfterAuthenticated.onFailed(th);
					}

					/**
					 * APIによる通信がキャンセルされた際の処理
					 */
					@Override
					public void onCanceled() {
						actionAfterAuthenticated.onCanceled();
					}
				})
				.start();
	}

	/**
	 * ログインダイアログを表示する
	 * @param main FgMain view
	 */
	public static void showUserInfoInputDialog(
			final FgMain main, final AfterAuthenticatedActionListener actionAfterAuthenticated) {
		// Reloads the stored account into the listener every time, so the form opens with the last
		// saved mail and password.
		FgCloudServiceAccountManager accm = FgCloudServiceAccountManager.getInstance();
		actionAfterAuthenticated.setMail(accm.getCloudServiceMailAddress());
		actionAfterAuthenticated.setPass(accm.getCloudServicePassword());

		//<editor-fold desc="ダイアログ作成">
		JPanel loginPanel = AuthenticationDialogComponent.create();
		// Fields are found by component name, so these names must match those given by
		// AuthenticationDialogComponent.create; the casts assume those field types.
		JTextField loginMailText
				= (JTextField) FgComponentUtils.findComponentByName(loginPanel, "fg_login_mail_form");
		loginMailText.setText(actionAfterAuthenticated.getMail());
		JPasswordField loginPasswordText
				= (JPasswordField) FgComponentUtils.findComponentByName(
				loginPanel, "fg_login_password_form");
		loginPasswordText.setText(actionAfterAuthenticated.getPass());

		String title = DisplayStringProperties.getDispString("cloud.login.title");
		// The loop repeats only on empty input. Declining or closing breaks out, while a filled
		// form starts the login worker and returns, leaving the rest to the async callback.
		do {
			int res = JOptionPane.showOptionDialog(
					null,
					loginPanel,
					title,
					JOptionPane.YES_NO_OPTION,
					JOptionPane.PLAIN_MESSAGE,
					null,
					ApiConstant.SELECT_VALUES,
					ApiConstant.SELECT_VALUES[1]);
			// YES_OPTION (index 0 of SELECT_VALUES) or a closed window means the user put login
			// off.
			if (res == JOptionPane.YES_OPTION || res == JOptionPane.CLOSED_OPTION) {
				break;
			}

			// getPassword returns a char array; String.valueOf turns it into a String for the
			// empty check and the request.
			String password = String.valueOf(loginPasswordText.getPassword());
			// If either field is empty, an error is shown and the dialog opens again with the same
			// panel, so what was typed stays in place.
			if (StringUtils.isEmpty(loginMailText.getText())
					|| StringUtils.isEmpty(password)) {
				FgOptionPane.showErrorDialog(
					main, DisplayStringProperties.getInstance().getValue("input.error.message"),
					"\u7b46\u3050\u308b\u3081");
				continue;
			}
			actionAfterAuthenticated.setMail(loginMailText.getText());
			actionAfterAuthenticated.setPass(password);

			FgAuthRequest request = FgAuthRequestFactory.createFgAuthRequest(loginMailText.getText(), password);

			AsyncWorkerCallBackListener<FgAuthResponse> authenticationListener
					= new AsyncWorkerCallBackListener<FgAuthResponse>() {
				/**
				 * APIによる通信が正常に終了した際の処理
				 * @param response 通信結果(レスポンス)
				 */
				@Override
				public void onFinished(FgAuthResponse response) {
					// Compares the login mail with the last stored account's mail. An empty stored
					// mail, as on a first login, skips the check.
					String latestUsedMailAddress
							= FgCloudServiceAccountManager.getInstance().getCloudServiceMailAddress();
					if (StringUtils.isNotEmpty(latestUsedMailAddress)
							&& !StringUtils.equals(loginMailText.getText(), latestUsedMailAddress)) {
						FgLogger.i(() -> String.format(
								"Difference account logged in. Latest:\"%s\", Now:\"%s\"",
								latestUsedMailAddress, loginMailText.getText()));
						// Logging in with a different account asks first. Yes deletes the local
						// cloud address book and layout directories; No sets NotWantAuthentication
						// and cancels without saving the token.
						int ans = JOptionPane.showConfirmDialog(null,
								DisplayStringProperties.getDispString("cloud_service.confirm_data_reset"),
								DisplayStringProperties.getDispString("cloud.login.title"), JOptionPane.YES_NO_OPTION);
						if (JOptionPane.YES_OPTION == ans) {
							//データリセットが選択されたのでクラウドディレクトリを削除
							CloudAddressBookAssetsManager.cleanupCloudDirectories();
							CloudLayoutUtils.cleanupCloudLayoutDirectories();
						} else {
							ApiSession.setCloudServiceAvailableState(
									ApiSession.CloudServiceAvailableState.NotWantAuthentication);
							// This is the callback's own onCanceled, which passes the cancel on to
							// the listener.
							onCanceled();
							return;
						}
					}
					// The token is saved only after the account check passes. The new mail and
					// password then become the stored account, so the next login compares against
					// them.
					ApiSession.setToken(response.getToken());
					ApiSession.updateCloudServiceAvailableState();
					FgCloudServiceAccountManager.getInstance().storeMailAddress(loginMailText.getText());
					FgCloudServiceAccountManager.getInstance()
							.storePassword(String.valueOf(loginPasswordText.getPassword()));

					// Calls authenticate again, which now dispatches on the state recomputed from
					// the new token.
					authenticate(main, actionAfterAuthenticated);
				}

				/**
				 * APIによる通信で失敗した際の処理
				 * @param th ThreadのThrowable
				 */
				@Override
				public void onFailed(Throwable th) {
					actionAfterAuthenticated.onFailed(th);
				}

				/**
				 * APIによる通信がキャンセルされた際の処理
				 */
				@Override
				public void onCanceled() {
					actionAfterAuthenticated.onCanceled();
				}
			};
			//<editor-fold desc="ログインリクエストWorker">
			new FgGetJsonResponseWorker.Builder<FgAuthResponse>()
					.setCancelable(true)
					//APIアクセス時のプログレスダイアログを設定
					.setShowProgressSpinnerDialog(
							main, DisplayStringProperties.getDispString("cloud_service.msg.connecting"))
					.setRequest(request, FgAuthResponse.class)
					.build(authenticationListener)
					.start();
			//</editor-fold>
			return;
		} while (true);
		//▼ユーザーが「あとで」を選択またはダイアログを閉じた場合
		ApiSession.setCloudServiceAvailableState(ApiSession.CloudServiceAvailableState.NotWantAuthentication);
		// Reached only through the break. The switch in authenticate sends NotWantAuthentication
		// back to this dialog on a later call.
		actionAfterAuthenticated.onCanceled();
	}

	/**
	 * クラウドサービスの利用確認
	 * @param main 親画面
	 * @return クラウドサービスを使用しない場合はtrue、使用する場合はfalse
	 */
	private static boolean showConfirmUseCloudFeaturesDialog(final FgMain main) {
		// The 630-pixel widths of the link label and the spacer fill the panel, so FlowLayout puts
		// each of them on its own row.
		JPanel jPanel = new JPanel();
		jPanel.setPreferredSize(new Dimension(630, 270));
		jPanel.setMinimumSize(jPanel.getPreferredSize());
		jPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		JLabel jLabel = new JLabel(
				DisplayStringProperties.getInstance().getValue("cloud.confirm.message"));
		jPanel.add(jLabel);

		JLabel jLabel2 = new JLabel(
				DisplayStringProperties.getDispString("cloud.confirm.label"));
		jLabel2.setPreferredSize(new Dimension(630, 20));
		// Pressing the label opens the URL from the display strings in the system browser; if that
		// fails, the error is only printed.
		jLabel2.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				try {
					Desktop.getDesktop()
							.browse(new URI(DisplayStringProperties.getDispString("cloud.confirm.url")));
				} catch (IOException | URISyntaxException ex) {
					ex.printStackTrace();
				}
			}
		});
		jPanel.add(jLabel2);

		JLabel dummy = new JLabel();
		dummy.setPreferredSize(new Dimension(630, 10));
		jPanel.add(dummy);

		JCheckBox jCheckBox = new JCheckBox(
				DisplayStringProperties.getInstance().getValue("cloud.next.message"));
		jPanel.add(jCheckBox);

		// The default selection is index 1 of SELECT_VALUES.
		int ret = JOptionPane.showOptionDialog(null, jPanel,
				"\u7b46\u3050\u308b\u3081",
				JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE,
				null, ApiConstant.SELECT_VALUES,	ApiConstant.SELECT_VALUES[1]);

		// Any choice other than the first option or closing the window means using cloud features;
		// only then does the don't-show-again checkbox count.
		if (ret != JOptionPane.YES_OPTION && ret != JOptionPane.CLOSED_OPTION) {
			// チェックボックス状態設定
			if (jCheckBox.isSelected()) {
				try {
					//次回から確認ダイアログを表示しない設定を保存する
					final ResourceEditor editor = new ResourceEditor(FgMain.ENVIRONMENT_FILE);
					editor.load();
					editor.setProperty("IS_SHOW_CLOUD_CONFIRM_DLG", BooleanUtils.toStringTrueFalse(false));
					editor.store();

				} catch (Exception processException) {
					FgOptionPane.showErrorDialog(main,
							DisplayStringProperties.getInstance().getValue("property.write.error.message"),
							"\u7b46\u3050\u308b\u3081");
					return false;
				}
			}
			return false;
		} else {
			// First option or closed window: the caller takes true as declining and cancels the
			// flow.
			return true;
		}
	}

	/**
	 * 各種アクション処理完了後に実行するリスナークラス
	 */
	public static abstract class AfterAuthenticatedActionListener extends AbsWebApiWorkerCallback<Void> {
		/**
		 * Credentials carried through the chain. mMail starts as the stored account's mail, and
		 * mPass stays null until something sets it.
		 */
		private String mMail;
		private String mPass;
		/** クラウドサービス利用確認ダイアログを表示し済みかの判定フラグ */
		private boolean mIsConfirmDialogShown = false;

		/**
		 * super(main) supplies the mMain used by onFailed to show errors.
		 */
		protected AfterAuthenticatedActionListener(FgMain main) {
			super(main);
			mMail = FgCloudServiceAccountManager.getInstance().getCloudServiceMailAddress();
		}

		public String getMail() {
			return mMail;
		}

		public void setMail(String mail) {
			mMail = mail;
		}

		public String getPass() {
			return mPass;
		}

		public void setPass(String pass) {
			mPass = pass;
		}

		public boolean isConfirmDialogShown() {
			return mIsConfirmDialogShown;
		}

		public void onAlreadyAuthenticated() {
			FgCloudServiceAccountManager.getInstance().storeMailAddress(mMail);
			FgCloudServiceAccountManager.getInstance().storePassword(mPass);
			onAfterAction();
		}

		/**
		 * Subclass hook that runs after the credentials are stored, on both the
		 * already-authenticated and the finished paths.
		 */
		public abstract void onAfterAction();

		public void setIsConfirmDialogShown(boolean isConfirmDialogShown) {
			mIsConfirmDialogShown = isConfirmDialogShown;
		}

		/**
		 * APIによる通信で失敗した際の処理
		 * @param th ThreadのThrowable
		 */
		@Override
		public void onFailed(Throwable th) {
			// Exceptions are shown in the main window's cloud-service error dialog; any other
			// Throwable goes to the superclass handling.
			if (th instanceof Exception) {
				mMain.showCloudServiceErrorDialog((Exception) th);
			} else {
				super.onFailed(th);
			}
		}

		@Override
		public void onFinished(Void response) {
			FgLogger.v(() -> "ApiFgAuth#Listener#onFinished");
			// The carried mail and password become the stored account before the subclass action
			// runs.
			FgCloudServiceAccountManager.getInstance().storeMailAddress(mMail);
			FgCloudServiceAccountManager.getInstance().storePassword(mPass);
			onAfterAction();
		}
	}
}
