/*
 * Holds process-wide static state for the cloud service connection: the auth token, the archive
 * password, per-function availability results, a server time-difference flag and an API-version
 * flag. Callers feed these inputs through the setters and then call
 * updateCloudServiceAvailableState, which derives one CloudServiceAvailableState from them.
 * getCloudServiceAvailableState returns whichever value was stored last, whether it was derived or
 * set directly. Because every field is static, all callers in the JVM share one session.
 */
package jp.co.gartalin.fgj.common;

import com.sun.istack.internal.NotNull;
import com.sun.istack.internal.Nullable;

import java.util.HashMap;

import jp.co.gartalin.fgj.webapi.request.FgCheckAvailableRequest.Function;
import jp.co.gartalin.fgj.webapi.response.FgCheckAvailableResponse;
import jp.co.gartalin.fgj.webapi.response.FgResultCheckAvailable;

import org.apache.commons.lang3.StringUtils;

public class ApiSession {

    private static String sToken;

    public enum CloudServiceAvailableState {
        RequireTimeAdjustment, RequireAuthentication, RequirePassword, CloudServiceUnavailable, InvalidOrNotSupported, Available, NotWantAuthentication,
    }

    /**
     * Holds at most one entry per Function, and a later put replaces the earlier one. The
     * two-argument setter can store null, so getAvailableStatus returns null both for an absent
     * function and for an explicitly null entry.
     */
    private static HashMap<Function, FgResultCheckAvailable> sCloudServiceAvailableMap = new HashMap<>();

    /**
     * Stays RequireAuthentication until updateCloudServiceAvailableState or
     * setCloudServiceAvailableState runs.
     */
    private static CloudServiceAvailableState sCloudServiceAvailableState = CloudServiceAvailableState.RequireAuthentication;

    private static boolean sIsDifferenceExceeded;

    /** サポートするAPIの最小バージョン */
    public final static int SUPPORTED_API_MIN_VERSION = 2;

    /**
     * Starts false, so until setIsApiSupportedVersion(true) is called, an update yields
     * InvalidOrNotSupported unless the time check fails first.
     */
    private static boolean sIsApiSupportedVersion = false;

    private static String sArchivePassword;

    public static String getToken() {
        return sToken;
    }

    public static void setToken(final String token) {
        sToken = token;
    }

    public static void setAvailableStatus(@NotNull Function function, @Nullable FgResultCheckAvailable availableStatus) {
        sCloudServiceAvailableMap.put(function, availableStatus);
    }

    public static void setAvailableStatus(@Nullable FgCheckAvailableResponse availableStatus) {
        // A null response clears every entry. A non-null response only merges its entries, so
        // functions it omits keep their earlier results.
        if (availableStatus == null) {
            sCloudServiceAvailableMap.clear();
            return;
        }

        // If the response lists the same function twice, the later entry overwrites the earlier
        // one.
        availableStatus.getResult().forEach(status -> {
            sCloudServiceAvailableMap.put(status.getFunction(), status);
        });
    }

    @Nullable
    public static FgResultCheckAvailable getAvailableStatus(Function function) {
        return sCloudServiceAvailableMap.get(function);
    }

    public static void setCloudServerDifferenceState(final boolean isDifferenceExceeded) {
        sIsDifferenceExceeded = isDifferenceExceeded;
    }

    /**
     * クラウドサービス接続状態を更新する
     */
    public static void updateCloudServiceAvailableState() {
        // サーバーとのデバイス内の時間差チェック
        if (sIsDifferenceExceeded) {
            // 時間差によりアクセスすることはできない
            sCloudServiceAvailableState =
                    CloudServiceAvailableState.RequireTimeAdjustment;
            // The checks run in a fixed order and the first one that fails decides the state. For
            // example, a time difference together with a missing token gives
            // RequireTimeAdjustment, not RequireAuthentication.
            return;
        }

        // サーバーがサポートするAPIバージョンのチェック
        if (!sIsApiSupportedVersion) {
            // バージョンチェックの前提が満たせないため、接続不可
            sCloudServiceAvailableState =
                    CloudServiceAvailableState.InvalidOrNotSupported;
            return;
        }

        // 認証
        if (StringUtils.isEmpty(getToken())) {
            // StringUtils.isEmpty treats null and "" alike, so a cleared token also counts as
            // unauthenticated. This check comes before the password check.
            sCloudServiceAvailableState =
                    CloudServiceAvailableState.RequireAuthentication;
            return;
        }
        // Reached only with a non-empty token. A null or empty archive password gives
        // RequirePassword.
        if (StringUtils.isEmpty(sArchivePassword)) {
            sCloudServiceAvailableState =
                    CloudServiceAvailableState.RequirePassword;
            return;
        }

        // サービス有効
        final FgResultCheckAvailable cloudServiceAvailableStatus = getAvailableStatus(Function.CLOUD);
        // A missing CLOUD entry, for example after the map was cleared, falls through to
        // CloudServiceUnavailable, just as a disabled entry does.
        if (cloudServiceAvailableStatus != null && cloudServiceAvailableStatus.isEnabled()) {
            sCloudServiceAvailableState =
                    CloudServiceAvailableState.Available;
            return;
        }
        sCloudServiceAvailableState =
                CloudServiceAvailableState.CloudServiceUnavailable;
    }

    @NotNull
    public static CloudServiceAvailableState getCloudServiceAvailableState() {
        return sCloudServiceAvailableState;
    }

    /**
     * Overrides the derived state directly. The next update call recomputes the state and replaces
     * this value.
     */
    public static void setCloudServiceAvailableState(
            CloudServiceAvailableState cloudServiceAvailableState) {
        sCloudServiceAvailableState = cloudServiceAvailableState;
    }

    public static String getPassword() {
        return sArchivePassword;
    }

    public static void setPassword(String archivePassword) {
        sArchivePassword = archivePassword;
    }

    public static void setIsApiSupportedVersion(boolean isApiSupportedVersion) {
        sIsApiSupportedVersion = isApiSupportedVersion;
    }
}
