/*
 * Turns a spoken place name into a district through CldDistrict, asks CldKPubAPI for that
 * district's forecast, and maps the reply onto a Result and a list of days built by
 * WeatherDetails.from. One shared instance posts each request onto the main looper, so the
 * district lookup and the start of the request run on the main thread.
 */
package cld.navi.cldweather.api;

import android.os.Handler;
import android.os.Looper;

import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.ols.api.CldKPubAPI;
import com.belbetra.ols.sap.parse.CldKPubParse;

import hmi.packages.HPPOISearchAPI.HPPSDistrictInfo;

import java.util.List;

/**
 * The voice robot's weather: the forecast of a spoken place from the app's weather service
 * (CldKPubAPI.getWeatherForecast, whose host is the stored config's), for the district that the
 * app's district lookup gives for the place. The days reach the listener on the main thread.
 */
public class WeatherApi {

	public enum Result {
		SUCCESS, NETWORK_ERROR, NO_DATA
	}

	public interface CldForecastWeatherListener {
		void onGetResult(Result errCode, List<WeatherDetails.ProtWeatherForecastDeatail> list);
	}

	private static WeatherApi sInstance;
	/**
	 * Bound to the main looper rather than the caller's, so every posted task runs on the main
	 * thread whichever thread calls forecastWeatherThread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Built lazily once; synchronized so two first callers on different threads still share one
	 * instance.
	 */
	public static synchronized WeatherApi getInstance() {
		if (sInstance == null) {
			sInstance = new WeatherApi();
		}
		return sInstance;
	}

	/**
	 * Forecast of address for the next days. The list is null unless the result is SUCCESS; a
	 * place the district lookup does not know gives NO_DATA. The answer always comes after this
	 * call has returned.
	 */
	public void forecastWeatherThread(final String address, final int days,
			final CldForecastWeatherListener listener) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				HPPSDistrictInfo district = CldDistrict.getDistrictInfo(address);
				if (district == null) {
					listener.onGetResult(Result.NO_DATA, null);
					return;
				}
				// The district's numeric ID travels as its decimal text, e.g. ID 1101 becomes
				// "1101"; days is passed on unchanged.
				CldKPubAPI.getInstance().getWeatherForecast(String.valueOf(district.getID()), days,
						new CldKPubAPI.ICldWeatherForecastListener() {
							@Override
							public void onGetResult(int errCode, CldKPubParse.ProtWeatherForecast forecast) {
								// Any non-zero code, not only a network failure, is reported as
								// NETWORK_ERROR.
								if (errCode != 0) {
									listener.onGetResult(Result.NETWORK_ERROR, null);
									return;
								}
								List<WeatherDetails.ProtWeatherForecastDeatail> list = WeatherDetails.from(forecast);
								// A reply without any filled day becomes NO_DATA with a null list,
								// so SUCCESS always carries at least one day.
								listener.onGetResult(list.isEmpty() ? Result.NO_DATA : Result.SUCCESS,
										list.isEmpty() ? null : list);
							}
						});
			}
		});
	}
}
