/*
 * Supplies user-facing strings by key through a lazily created singleton. The public constants are
 * the lookup keys. getFileName gives the base name "DisplayString" to the inherited
 * AbsPropertiesManager, and lookups go through its getValue. getDispString is the static shortcut
 * and guards against an empty key.
 */
package jp.co.gartalin.fgj.common;

import com.sun.istack.internal.NotNull;

import org.apache.commons.lang3.StringUtils;

public class DisplayStringProperties extends
		AbsPropertiesManager {
	/* 登録済みの設定値キー文字列を記述 */
	public static final String FG_AUTH_INPUT_ERROR_MESSAGE="input.error.message";
	/**
	 * The key string "set.error.message" does not carry the constant's FGJ_IMPORT_DIALOG prefix.
	 * Lookups must use the key exactly as written.
	 */
	public static final String FGJ_IMPORT_DIALOG_SET_ERROR_MESSAGE="set.error.message";
	/**
	 * Two variants of the unable-to-obtain-response message: one keyed for network failures and
	 * one common fallback.
	 */
	public static final String FG_UNABLE_OBTAIN_RESPONSE_MESSAGE_NETWORK = "webapi.unable_obtain_response.network";
	public static final String FG_UNABLE_OBTAIN_RESPONSE_MESSAGE_COMMON = "webapi.unable_obtain_response.common";
	public static final String PROPERTY_WRITE_ERROR_MESSAGE ="property.write.error.message";

	//クラウド連携
	//確認ダイアログ
	public static final String CLOUD_CONFIRM_TITLE="cloud.confirm.title";
	public static final String CLOUD_CONFIRM_MESSAGE="cloud.confirm.message";
	public static final String CLOUD_CONFIRM_LABEL="cloud.confirm.label";
	public static final String CLOUD_CONFIRM_URL="cloud.confirm.url";
	public static final String CLOUD_NEXT_MESSAGE = "cloud.next.message";
	//ログイン
	public static final String CLOUD_LOGIN_MESSAGE="cloud.login.message";
	public static final String CLOUD_LOGIN_MAIL="cloud.login.mail";
	public static final String CLOUD_LOGIN_PASSWORD="cloud.login.password";
	public static final String CLOUD_LOGIN_TITLE="cloud.login.title";

	/**
	 * Keys for log messages about a bad status and a bad response code.
	 */
	public static final String LOG_STATUS_ERROR = "log.status.error";
	public static final String LOG_RESPONSECODE_ERROR = "log.responseCode.error";

	/**
	 * FgInstaller uses this key through getInstance().getValue to build the message of the
	 * FgInstallerException thrown when a copy or layout extraction fails.
	 */
	public static final String INSTALLER_ERROR_COPY = "installer.error.copy";

	//印刷説明文言
	public static final String LIST_PRINT_DESCRIPTION_MESSAGE = "list.print.description.message";
	public static final String LIST_PRINT_MOVE_DESCRIPTION_MESSAGE = "list.print.move.description.message";
	public static final String LIST_PRINT_EDIT_NUM_DESCRIPTION_MESSAGE = "list.print.edit.num.description.message";
	public static final String PRINT_DESCRIPTION_MESSAGE = "print.description.message";

	// 新クラウド連携
    public static final String CLOUD_SERVICE_ERROR_REQUIRE_TIME_ADJUSTMENT = "cloud_service.error.require_time_adjustment";
    /**
     * The new cloud keys share the "cloud_service." prefix. The two "unavailable.msg" keys below
     * are finer-grained details under the unavailable case.
     */
    public static final String CLOUD_SERVICE_ERROR_UNAVAILABLE = "cloud_service.error.unavailable";
    public static final String CLOUD_SERVICE_ERROR_UNAVAILABLE_UNKNOWN_LIMITATION = "cloud_service.error.unavailable_unknown_limitation";
    public static final String CLOUD_SERVICE_ERROR_WEBAPI_ERROR_RESPOND = "cloud_service.error.webapi_error_respond";
    public static final String CLOUD_SERVICE_ERROR_UNSUPPORTED_API_VERSION = "cloud_service.error.unsupported_api_version";
    public static final String CLOUD_SERVICE_ERROR_COMMON = "cloud_service.error.common";
    public static final String CLOUD_SERVICE_ERROR_UNAVAILABLE_MSG_NOT_EXISTS_INFO = "cloud_service.error.unavailable.msg.not_exists_info";
    public static final String CLOUD_SERVICE_ERROR_UNAVAILABLE_MSG_NOT_ENABLED  = "cloud_service.error.unavailable.msg.not_enabled";
    public static final String CLOUD_SERVICE_MSG_CONNECTING = "cloud_service.msg.connecting";
    public static final String CLOUD_SERVICE_MSG_PRESET_UPDATE_CHECK = "cloud_service.msg.preset_update_check";
    public static final String CLOUD_SERVICE_MSG_PRESET_UPDATE = "cloud_service.msg.preset_update";
    public static final String PROGRESS_MESSAGE_PLEASE_WAITING = "progress.message.please_waiting";
	/**
	 * The conflict dialogs come as parallel sets for the address book and the layout: a title, a
	 * message and one button label each for keeping the cloud or the local copy.
	 */
	public static final String CLOUD_ADDRESS_BOOK_CONFLICT_TITLE = "cloud_address_book.conflict.title";
	public static final String CLOUD_ADDRESS_BOOK_CONFLICT_MESSAGE = "cloud_address_book.conflict.message";
	public static final String CLOUD_ADDRESS_BOOK_CONFLICT_BUTTON_CLOUD = "cloud_address_book.conflict.button.cloud";
	public static final String CLOUD_ADDRESS_BOOK_CONFLICT_BUTTON_LOCAL = "cloud_address_book.conflict.button.local";
	public static final String CLOUD_LAYOUT_CONFLICT_TITLE = "cloud_layout.conflict.title";
	public static final String CLOUD_LAYOUT_CONFLICT_MESSAGE = "cloud_layout.conflict.message";
	public static final String CLOUD_LAYOUT_CONFLICT_BUTTON_CLOUD = "cloud_layout.conflict.button.cloud";
	public static final String CLOUD_LAYOUT_CONFLICT_BUTTON_LOCAL = "cloud_layout.conflict.button.local";
	public static final String CLOUD_ADDRESS_BOOK_DELETE_TITLE = "cloud_address_book.delete.title";
	public static final String CLOUD_ADDRESS_BOOK_DELETE_MESSAGE = "cloud_address_book.delete.message";
	/**
	 * Unlike its dotted neighbours, this key is a single underscore-joined name.
	 */
	public static final String CLOUD_CANCEL = "cloud_cancel_message";

	//ZIP⇔住所変換
	public static final String CONV_ZIP_TO_ADDR_PROGRESS = "conv_zip_to_addr_progress";
	public static final String CONV_ZIP_TO_ADDR_NOT_FOUND = "conv_zip_to_addr_not_found";
	public static final String CONV_ZIP_TO_ADDR_FAILED = "conv_zip_to_addr_failed";
	public static final String CONV_ADDR_TO_ZIP_PROGRESS = "conv_addr_to_zip_progress";
	public static final String CONV_ADDR_TO_ZIP_NOT_FOUND = "conv_addr_to_zip_not_found";
	public static final String CONV_ADDR_TO_ZIP_ADDR_FAILED = "conv_addr_to_zip_addr_failed";
	/**
	 * The constant names say ZIP_ADDR, but the key strings contain "zip_and_addr". Match the key,
	 * not the constant name.
	 */
	public static final String CONV_ZIP_ADDR_PROGRESS = "conv_zip_and_addr_progress";
	public static final String CONV_ZIP_ADDR_NOT_FOUND = "conv_zip_and_addr_not_found";
	public static final String CONV_ZIP_ADDR_FAILED = "conv_zip_and_addr_failed";

	/**
	 * Print error keys: one for an empty item list and one general.
	 */
	public static final String APP_PRINT_ERR_EMPTY_ITEMS = "app.print.err.empty_items";
	public static final String APP_PRINT_ERR_COMMON = "app.print.err.common";

	/** クラウドサービスでデータリセットする前にユーザに確認するメッセージ文言キー */
	public static final String CLOUD_SERVICE_CONFIRM_DATA_RESET = "cloud_service.confirm_data_reset";

	/**
	 * プロパティ格納ファイル名
	 */
	private static String FILE_NAME = "DisplayString";
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static DisplayStringProperties sInstance;

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private DisplayStringProperties() {
	}

	public static DisplayStringProperties getInstance() {
		if (sInstance == null) {
			sInstance = new DisplayStringProperties();
		}
		return sInstance;
	}

	@Override
	protected String getFileName() {
		// Returns the base name "DisplayString" for the inherited properties lookup.
		return FILE_NAME;
	}

	public static String getDispString(@NotNull String key) {
		// A null or empty key returns null without creating the instance, even though the
		// parameter is annotated @NotNull. Any other key triggers lazy creation and then getValue.
		return StringUtils.isNotEmpty(key) ? getInstance().getValue(key) : null;
	}
}
