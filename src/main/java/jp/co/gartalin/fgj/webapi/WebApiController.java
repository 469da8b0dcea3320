/*
 * Sends a request over HTTPS and turns the response into a JSON object, a string, an XML object,
 * bytes or a file. Each public method hands a callback to executeConnection, which opens the
 * connection, applies headers, writes a POST body when needed and maps error status codes to
 * exceptions. Only then does it call the callback with the response stream, or with null for the
 * OkButEmptyResult code. Callbacks wrap read errors in UncheckedIOException, and executeConnection
 * turns them back into the IOException. The connection is disconnected in finally, so a callback
 * must finish with the stream before it returns.
 */
package jp.co.gartalin.fgj.webapi;

import com.google.gson.Gson;
import com.sun.istack.internal.NotNull;
import com.sun.istack.internal.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.ws.http.HTTPException;

import jp.co.gartalin.fgj.util.FgEnvironmentUtils;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.constants.FgWebApiHttpStatusCode;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiUnableToObtainResultException;
import jp.co.gartalin.fgj.webapi.request.AbsFgRequestBase;
import jp.co.gartalin.fgj.webapi.request.AbsGetFgRequestBase;
import jp.co.gartalin.fgj.webapi.response.FgResponseJsonBase;
import jp.co.gartalin.fgj.webapi.response.IFgResponseXmlBase;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;




public class WebApiController {
	private static final String HEADER_KEY_CONTENT_TYPE = "Content-Type";

	private static final String CONTENT_TYPE_BINARY = "application/octet-stream";

	private static final String CONTENT_TYPE_PLAIN = "text/plain";

	private static final String HEADER_KEY_STATUS = "Status";

	private static final String HEADER_KEY_MESSAGE = "Message";

	/**
	 * Marks that no API status was found; it is also the fallback when the Status header is
	 * missing or not numeric.
	 */
	private static final int HEADER_STATUS_CODE_VALUE_UNSOLVED = -1;

	/**
	 * A null stream signals the empty-result status, and the stream is usable only during the
	 * call.
	 */
	private interface IHttpResponseAction<R> {

		public R doAction(InputStream responseStream);
	}

	public <J extends FgResponseJsonBase> J getJsonResponse(@NotNull AbsFgRequestBase request, @NotNull Class<J> responseClass)
			throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {
		// A null stream parses "{}", so the caller gets an instance with default fields instead of
		// null. A 1xx or 3xx status still yields null from executeConnection.
		return this.executeConnection(request, responseStream -> {
			final Gson gson = new Gson();
			if (responseStream == null) {
				return gson.fromJson("{}", responseClass);
			}

			// In development mode the body is read into a string so it can be logged before
			// parsing; a read failure here returns null instead of throwing.
			if (FgEnvironmentUtils.isDevelopmentMode()) {
				try {
					final String responseStr = IOUtils.toString(responseStream, "UTF-8");
					FgLogger.i(String.format("[response] \"%s\"", responseStr));
					return gson.fromJson(responseStr, responseClass);
				} catch (IOException e) {
					FgLogger.e(() -> "error", e);
					return null;
				}
			}

			return gson.fromJson(new InputStreamReader(responseStream, StandardCharsets.UTF_8), responseClass);
		});
	}

	public String getResponseString(@NotNull AbsFgRequestBase request) throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {
		// Lines are joined without separators, so a body "a\nb" comes back as "ab"; an
		// empty-result response gives "".
		return this.executeConnection(request, responseStream -> {
			if (responseStream == null) {
				return "";
			}

			try (final BufferedReader br = new BufferedReader(new InputStreamReader(responseStream, StandardCharsets.UTF_8))) {
				final StringBuilder sb = new StringBuilder();
				String buf = null;
				while ((buf = br.readLine()) != null) {
					sb.append(buf);
				}
				return sb.toString();
			}catch (IOException e) {
				FgLogger.e(() -> e.getMessage(), e);
				// doAction declares no checked exceptions, so the IOException travels wrapped, and
				// executeConnection rethrows the cause.
				throw new UncheckedIOException(e);
			}
		});
	}

	public <X extends IFgResponseXmlBase> X getXmlResponse(@NotNull AbsGetFgRequestBase request, @NotNull Class<X> responseClass)
			throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {
		return this.executeConnection(request, responseStream -> {
			if (responseStream == null) {
				return null;
			}

			try {
				// responseClass needs an accessible no-argument constructor. If instantiation
				// fails, the error is logged and null is returned.
				final X xmlResponse = responseClass.newInstance();
				xmlResponse.createInstance(responseStream);
				return xmlResponse;
			} catch (InstantiationException | IllegalAccessException e) {
				FgLogger.e(() -> "Error on parsing Xml response.", e);
				return null;
			}
		});
	}

	/**
	 * Returns null on an empty result, on a read error (logged, not rethrown) or on a 1xx or 3xx
	 * status.
	 */
	@Nullable
	public byte[] getResponseByteArray(AbsFgRequestBase requestBase) throws FgWebApiUnableToObtainResultException, IOException, FgWebApiException {
		return this.executeConnection(requestBase, new IHttpResponseAction<byte[]>() {

			@Override
			public byte[] doAction(InputStream responseStream) {
				if (responseStream == null) {
					return null;
				}

				try {
					return IOUtils.toByteArray(responseStream);
				} catch (IOException e) {
					FgLogger.e("error", e);
					return null;
				}
			}
		});
	}

	/**
	 * Nothing is written unless both file and body exist. Write errors are rethrown, and a
	 * partially written file can remain.
	 */
	public void download(AbsFgRequestBase request, @NotNull File file) throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {
		this.executeConnection(request, new IHttpResponseAction<Void>() {
			@Override
			public Void doAction(InputStream responseStream) {
				if (file != null && responseStream != null) {
					// A createNewFile failure is only logged; the FileOutputStream below then
					// fails and that error is rethrown.
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							FgLogger.e(() -> String.format("%s: path=%s", e.getMessage(), file.getAbsolutePath()), e);
						}
					}

					FileOutputStream fos = null;
					try {
						// Opening without append truncates an existing file before the copy.
						fos = new FileOutputStream(file);
						int read = -1;
						// Copies in 2048-byte chunks until read returns -1 at end of stream.
						final byte[] buffer = new byte[2048];
						while ((read = responseStream.read(buffer)) != -1) {
							fos.write(buffer, 0, read);
						}
						fos.flush();
					} catch (IOException e) {
						FgLogger.e(() -> e.getMessage(), e);
						throw new UncheckedIOException(e);
					} finally {
						// Close errors are logged but not rethrown, so a failed close doesn't hide
						// a successful copy.
						try {
							if (fos != null) {
								fos.close();
								fos = null;
							}
						} catch (IOException e) {
							FgLogger.e(() -> e.getMessage(), e);
						}
					}
				}
				return null;
			}
		});
	}

	/**
	 * Content-Length is set first, so an entry with that key in the request's header map replaces
	 * it.
	 */
	private void applyHeaderInfo(@NotNull AbsFgRequestBase request, HttpsURLConnection con) {
		con.setRequestProperty("Content-Length", request.getContentLength());

		request.getHeaderInfo().forEach(con::setRequestProperty);
	}

	private <T> T executeConnection(AbsFgRequestBase request, IHttpResponseAction<T> action) throws FgWebApiException, FgWebApiUnableToObtainResultException,
			IOException {
		HttpsURLConnection con = null;
		try {

			final String requestUrl = request.createRequestUrl();

			final URL url = new URL(requestUrl);

			FgLogger.i(() -> String.format("[executeConnection] URL<%s> = %s", url.getProtocol(), requestUrl));

			con = (HttpsURLConnection) url.openConnection();

			// The connect timeout is 60000 ms and the read timeout 120000 ms; each is cast from
			// long to int.
			con.setConnectTimeout((int) TimeUnit.MINUTES.toMillis(1L));
			con.setReadTimeout((int) TimeUnit.MINUTES.toMillis(2L));
			// Redirects are not followed, so a 3xx reaches the non-2xx branch below and yields
			// null.
			con.setInstanceFollowRedirects(false);
			con.setUseCaches(false);

			this.applyHeaderInfo(request, con);

			// Headers were applied above because request properties must be set before
			// writeSendData writes the body.
			if (request.isPostRequest()) {
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				request.writeSendData(con);
			} else {
				con.setRequestMethod("GET");
			}

			// This call sends the request and blocks until the status line arrives.
			final int responseCode = con.getResponseCode();
			FgLogger.i("[WebApiController] responseCode=" + responseCode);

			// 5xx is checked before the 4xx handling, so 503 throws
			// FgWebApiUnableToObtainResultException(503). 400 gets its own BadRequest exception,
			// leaving 401–499 for the block below.
			if ((responseCode / 100) == 5) {

				throw new FgWebApiUnableToObtainResultException(responseCode);
			}

			if (responseCode == 400) {
				throw new FgWebApiUnableToObtainResultException(FgWebApiHttpStatusCode.BadRequest);
			}

			if ((responseCode / 100) == 4) {

				if (FgEnvironmentUtils.isDevelopmentMode()) {
					FgLogger.v(() -> "dump headers ==================================================");
					con.getHeaderFields().forEach((key, value) -> {
						FgLogger.v(() -> String.format("key=%s, value=%s", key, value));
					});
					FgLogger.v(() -> "dump headers ==================================================");
				}

				// The API status code comes from the headers, or from the JSON body when the headers don't carry it
				int webApiStatusCode = HEADER_STATUS_CODE_VALUE_UNSOLVED;
				if (con.getHeaderFields() != null) {
					final String contentType = con.getHeaderField(HEADER_KEY_CONTENT_TYPE);
					// The Status header is read only when Content-Type contains octet-stream or
					// text/plain. For Status "abc", toInt gives -1, and the JSON body is tried
					// next.
					if (StringUtils.contains(contentType, CONTENT_TYPE_BINARY) || StringUtils.contains(contentType, CONTENT_TYPE_PLAIN)) {
						webApiStatusCode = NumberUtils.toInt(con.getHeaderField(HEADER_KEY_STATUS), HEADER_STATUS_CODE_VALUE_UNSOLVED);
						FgLogger.i(String.format("[WebApiController][contentType=%s] statusCode=%s, errorMessage=%s", contentType, webApiStatusCode,
								con.getHeaderField(HEADER_KEY_MESSAGE)));
					}
				}

				if (webApiStatusCode == HEADER_STATUS_CODE_VALUE_UNSOLVED) {

					InputStream responseStream = null;
					// getInputStream usually throws on a 4xx status, so the error stream is used
					// as a fallback.
					try {
						responseStream = con.getInputStream();
					} catch (IOException e) {
					}
					if (responseStream == null) {
						responseStream = con.getErrorStream();
					}

					// 404 throws here even if a body exists, as does any 4xx with no body.
					if ((responseCode == 404) || (responseStream == null)) {
						throw new FgWebApiUnableToObtainResultException(responseCode);
					}

					final Gson gson = new Gson();
					final FgResponseJsonBase errorResponse = gson.fromJson(new InputStreamReader(responseStream, StandardCharsets.UTF_8), FgResponseJsonBase.class);
					FgLogger.i(() -> String.format("[WebApiController][contentType=Json] statusCode=%s, errorMessage=%s", errorResponse.getStatus(),
							errorResponse.getMessage()));
					// The status field of the JSON error body becomes the code carried by
					// FgWebApiException.
					webApiStatusCode = errorResponse.getStatus();
				}
				throw new FgWebApiException(webApiStatusCode);
			} else if (responseCode == FgWebApiHttpStatusCode.OkButEmptyResult.getValue()) {
				return action.doAction(null);
			} else if ((responseCode / 100) != 2) {
				return null;
			}

			return action.doAction(con.getInputStream());
		} catch (UncheckedIOException e) {
			// Turns a callback's wrapped error back into the checked IOException that callers
			// declare.
			throw e.getCause();
		} catch (HTTPException | IOException e) {
			// Other I/O and HTTP exceptions are logged and rethrown unchanged.
			FgLogger.e(() -> "WebApiControllerで吸収できない例外が発生しました。", e);
			throw e;
		} finally {
			// Runs on every path, including thrown exceptions, so each call releases its
			// connection.
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
