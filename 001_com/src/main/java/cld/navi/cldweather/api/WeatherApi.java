package cld.navi.cldweather.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the weather service: asks for the forecast of a place on a worker thread and reports
 * the days to the listener on the main thread. The service address is the system property
 * "cld.weather.url" (default: this machine). The reply is JSON with the days under "forecast".
 */
public class WeatherApi {
	private static final String TAG = "WeatherApi";
	private static final String DEFAULT_URL = "http://127.0.0.1:8080/weather/forecast";

	public enum Result {
		SUCCESS, NETWORK_ERROR, PARSE_ERROR, NO_DATA
	}

	public interface CldForecastWeatherListener {
		void onGetResult(Result errCode, List<WeatherDetails.ProtWeatherForecastDeatail> list);
	}

	private static WeatherApi sInstance;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static synchronized WeatherApi getInstance() {
		if (sInstance == null) {
			sInstance = new WeatherApi();
		}
		return sInstance;
	}

	/**
	 * Forecast of address for the next days. The list is null unless the result is SUCCESS.
	 */
	public void forecastWeatherThread(final String address, final int days,
			final CldForecastWeatherListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Result result;
				List<WeatherDetails.ProtWeatherForecastDeatail> list = null;
				try {
					String reply = request(address, days);
					list = parse(reply);
					result = list.isEmpty() ? Result.NO_DATA : Result.SUCCESS;
				} catch (IOException e) {
					Log.d(TAG, "forecast request failed: " + e);
					result = Result.NETWORK_ERROR;
				} catch (JSONException e) {
					Log.d(TAG, "forecast reply not understood: " + e);
					result = Result.PARSE_ERROR;
				}
				if (result != Result.SUCCESS) {
					list = null;
				}
				final Result finalResult = result;
				final List<WeatherDetails.ProtWeatherForecastDeatail> finalList = list;
				if (listener != null) {
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onGetResult(finalResult, finalList);
						}
					});
				}
			}
		}, "WeatherApi").start();
	}

	private String request(String address, int days) throws IOException {
		String url = System.getProperty("cld.weather.url", DEFAULT_URL) + "?address="
				+ URLEncoder.encode(address == null ? "" : address, "UTF-8") + "&days=" + days;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(15000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private List<WeatherDetails.ProtWeatherForecastDeatail> parse(String reply) throws JSONException {
		JSONArray days = new JSONObject(reply).getJSONArray("forecast");
		List<WeatherDetails.ProtWeatherForecastDeatail> list = new ArrayList<WeatherDetails.ProtWeatherForecastDeatail>();
		for (int i = 0; i < days.length(); i++) {
			list.add(WeatherDetails.ProtWeatherForecastDeatail.fromJson(days.getJSONObject(i)));
		}
		return list;
	}
}
