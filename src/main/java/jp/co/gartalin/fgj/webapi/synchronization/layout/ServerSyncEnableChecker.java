/*
 * Asks the cloud server for its current time and checks that it is close enough to the local clock
 * for syncing. It records the result as the cloud/server difference state in ApiSession and
 * refreshes the service availability state. The server time is returned only when the two clocks
 * agree within the tolerance.
 */
package jp.co.gartalin.fgj.webapi.synchronization.layout;

import java.io.IOException;
import java.util.Date;

import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.constants.FgWebApiHttpStatusCode;
import jp.co.gartalin.fgj.webapi.exception.CloudServiceTimeLargeDifferenceException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiUnableToObtainResultException;
import jp.co.gartalin.fgj.webapi.helper.WebApiRequestModules;
import jp.co.gartalin.fgj.webapi.request.FgGetTimeRequest;
import jp.co.gartalin.fgj.webapi.response.FgGetTimeResponse;

public class ServerSyncEnableChecker {

	public static Date getServerEnableTime() throws FgWebApiUnableToObtainResultException, IOException, FgWebApiException, CloudServiceTimeLargeDifferenceException {
		// A null response returns null here without touching the ApiSession state.
		FgGetTimeResponse response = new WebApiController().getJsonResponse(new FgGetTimeRequest(), FgGetTimeResponse.class);

		if (response == null) {
			return null;
		}

		Date date = WebApiRequestModules.parseFormattedDatetime(response.getDay(), response.getDetailtime());

		if (date == null) {
			// A reply whose day and time fields cannot be parsed is treated as service
			// unavailable.
			throw new FgWebApiUnableToObtainResultException(FgWebApiHttpStatusCode.ServiceUnavailable);
		}

		long currentTimeMillis = System.currentTimeMillis();

		// The gap is absolute, so a server running ahead or behind is judged the same; server
		// 10,000 ms and local 9,000 ms give 1,000.
		long difference = Math.abs(date.getTime() - currentTimeMillis);

		FgLogger.i(() -> {
			return String.format("SeverTime\t=%s(%s)\n"
					+ "LocalTime\t=%s(%s)\n"
					+ "Difference\t=%s, (limitation:%s)",
					date.getTime(), date.toString(),
					currentTimeMillis, new Date(currentTimeMillis),
					difference, FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE);
		});

		// The bound is strict: a difference exactly equal to the tolerance counts as too large.
		if (difference < FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE) {
			// 日付差異なし
			ApiSession.setCloudServerDifferenceState(false);
			ApiSession.updateCloudServiceAvailableState();
			return date;
		}

		// 日付差異あり
		ApiSession.setCloudServerDifferenceState(true);
		ApiSession.updateCloudServiceAvailableState();
		// The exception carries the server time in milliseconds.
		throw new CloudServiceTimeLargeDifferenceException(date.getTime());
	}

}
