/*
 * Fetches a request's data over HTTP or from a file cache and turns it into the request's response
 * object. getData runs first: on a cache miss it builds an OkHttp request with a User-Agent and
 * the request's own headers, executes it, and records the status code. It then tracks transferred
 * bytes, unwraps gzip, writes the body to the cache when caching applies, and stores the server
 * time from the Date header. parseData then reads the stream as a JSON object, a JSON array or a
 * raw stream, chosen by the request's reader class. It hands that value to the request's
 * parseResponse and returns the request's getResponse. The HTTP client, date format and JSON
 * readers are static and shared by every call.
 */
package ag.sportradar.sdk;

import ag.sportradar.sdk.internal.cache.SRStorageCache;
import ag.sportradar.sdk.internal.common.SRConfigManager;
import ag.sportradar.sdk.internal.net.SRAbstractNetworkRequest;
import ag.sportradar.sdk.internal.net.SRDataUsageTracker;
import ag.sportradar.sdk.responses.SRResponse;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.datatype.jsonorg.JsonOrgModule;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscriber;
import rx.exceptions.Exceptions;

public class SRNetworkCall<T extends SRResponse> extends SRCall<T> {

	private static final Logger logger = LoggerFactory.getLogger(SRNetworkCall.class);

	private static final OkHttpClient CLIENT = new OkHttpClient();
	/**
	 * SimpleDateFormat is not thread-safe, so every use goes through parseDate, which locks on
	 * this instance.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
	/**
	 * Stays -1 when the data comes from the cache, because no HTTP call is made then.
	 */
	private int httpResponseCode = -1;

	private static final ObjectReader OBJECT_READER;
	private static final ObjectReader ARRAY_READER;

	static {
		// JsonOrgModule lets Jackson build org.json JSONObject and JSONArray values, and the two
		// readers are built once and reused by all calls.
		ObjectMapper mapper = new ObjectMapper();
		mapper.registerModule(new JsonOrgModule());
		OBJECT_READER = mapper.readerFor(JSONObject.class);
		ARRAY_READER = mapper.readerFor(JSONArray.class);
	}

	public <R> SRNetworkCall(final SRAbstractNetworkRequest<T, R> request) {
		super(request);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	protected <R> T parseData(final InputStream inputStream) {

		T response = null;
		SRAbstractNetworkRequest jsonRequest = (SRAbstractNetworkRequest) request;

		try {
			Class<R> readerClass = jsonRequest.getReaderClass();
			// Any other reader class throws, and Exceptions.propagate rethrows it unchecked, so
			// that case ends in an exception rather than a null return.
			if (readerClass.equals(JSONObject.class)) {
				R jsonObject = OBJECT_READER.readValue(inputStream);
				jsonRequest.parseResponse(jsonObject);
				response = (T) jsonRequest.getResponse();
			} else if (readerClass.equals(JSONArray.class)) {
				R jsonArray = ARRAY_READER.readValue(inputStream);
				jsonRequest.parseResponse(jsonArray);
				response = (T) jsonRequest.getResponse();
			} else if (readerClass.equals(InputStream.class)) {
				jsonRequest.parseResponse(inputStream);
				response = (T) jsonRequest.getResponse();
			} else {
				throw new RuntimeException("Unhandled reader class.");
			}
		} catch (Exception e) {
			Exceptions.propagate(e);
		}

		return response;
	}

	@Override
	protected InputStream getData(final Subscriber<? super InputStream> subscriber) {
		InputStream inputStream = null;
		SRAbstractNetworkRequest networkRequest = (SRAbstractNetworkRequest) request;

		// A cache hit skips the network entirely, so neither data usage nor server time is updated
		// for it.
		if ((inputStream = getResponseFromCache()) == null) {

			try {

				Request.Builder requestBuilder = new Request.Builder()
						.method(networkRequest.getRequestMethod(),
								networkRequest.getRequestBody())
						.url(networkRequest.getRequestUrl());

				// append standard and specific headers
				requestBuilder.addHeader("User-Agent", String.format("SRSDK/%s (%s)",
						BuildConfig.VERSION, System.getProperty("java.vm.name")));

				Map<String, String> headers = networkRequest.getRequestHeaders();

				// append specific headers
				if (headers != null) {
					for (Map.Entry<String, String> header : headers
							.entrySet()) {

						requestBuilder.addHeader(header.getKey(),
								header.getValue());
					}
				}

				Response response = CLIENT.newCall(requestBuilder.build()).execute();
				httpResponseCode = response.code();

				if (!response.isSuccessful()) {
					// Exceptions.propagate throws, so a non-2xx response stops here before its
					// body is read.
					Exceptions.propagate(new Exception("Error while fetching the request. HTTP code " + response.code()));
				}

				// contentLength is -1 when the length is unknown, so only a known positive size is
				// tracked.
				long dataTransferred = response.body().contentLength();
				if (dataTransferred > 0) {
					SRDataUsageTracker.getInstance()
							.trackDataUsage(networkRequest.getDataTrafficIdent(), dataTransferred);
				}

				// The empty default keeps a missing Content-Encoding header from causing a null
				// comparison.
				if (response.header("Content-Encoding", "").equalsIgnoreCase("gzip")) {
					inputStream = new GZIPInputStream(response.body().byteStream());
				} else {
					inputStream = response.body().byteStream();
				}

				// The body is buffered in memory so the same bytes can go to the cache and then to
				// the parser. For example, a 20 KB body is read in chunks of 8, 8 and 4 KB.
				if (networkRequest.getCacheTTLSeconds() > -1 &&
						networkRequest.getCacheIdent() != null) {

					byte[] buffer = new byte[8 * 1024];
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					int bytesRead;
					while ((bytesRead = inputStream.read(buffer)) != -1) {
						output.write(buffer, 0, bytesRead);
					}
					byte[] data = output.toByteArray();
					inputStream = new ByteArrayInputStream(data);

					// once we store the data to cache, we reset the stream
					storeResponseToCache(inputStream);
					// With no mark set, reset returns the buffer to position 0 after the cache
					// write has consumed it.
					inputStream.reset();
				}

				// save server time
				if (SRConfigManager.getInstance() != null) {
					String responseDate = response.header("Date");
					try {
						Date serverTime = parseDate(responseDate);
						// The time is stored in whole seconds, so 1,500 ms becomes 1. A missing or
						// malformed Date header ends up in the catch below and is only logged.
						SRConfigManager.getInstance().setServerTime(serverTime.getTime() / 1000);
					} catch (Exception ex) {
						logger.error("Server time parsing exception: {}", ex.getMessage());
					}
				}

			} catch (IOException e) {
				Exceptions.propagate(e);
			}
		}

		return inputStream;
	}

	/**
	 * Uses the same TTL and identifier condition as the write path, with the key
	 * "<cacheIdent>.json".
	 */
	private InputStream getResponseFromCache() {
		InputStream cachedResult = null;
		if (((SRAbstractNetworkRequest) request).getCacheTTLSeconds() > -1 &&
				((SRAbstractNetworkRequest) request).getCacheIdent() != null) {
			SRStorageCache cache = SRStorageCache.getInstance();
			cachedResult =
					cache.getFileStream(
							String.format("%s.json",
									((SRAbstractNetworkRequest) request).getCacheIdent()));
		}

		return cachedResult;
	}

	private void storeResponseToCache(final InputStream response) {

		try {
			SRStorageCache cache = SRStorageCache.getInstance();
			cache.storeToFile(String.format("%s.json",
							((SRAbstractNetworkRequest) request).getCacheIdent()),
					((SRAbstractNetworkRequest) request).getCacheTTLSeconds(),
					response);
		} catch (Exception e) {
			// A failed cache write is only logged, and the buffered response is still returned.
			logger.warn("Error storing response to cache.");
		}
	}

	private Date parseDate(String stringDate) throws ParseException {
		synchronized (DATE_FORMAT) {
			return DATE_FORMAT.parse(stringDate);
		}
	}

	/**
	 * Get HTTP response code after the request is executed.
	 *
	 * @return HTTP status code or -1 if request was not yet executed.
	 */
	@SuppressWarnings("unused")
	public int getHttpResponseCode() {
		return httpResponseCode;
	}
}
