/*
 * Converts a forecast reply into per-day value objects: from(ProtWeatherForecast) walks the seven
 * day slots in order and hands the first item of each to ProtWeatherForecastDeatail.from, which
 * copies the text fields and parses the two temperatures through degrees. Fields are only written
 * inside that factory and are read afterwards through getters.
 */
package cld.navi.cldweather.api;

import com.belbetra.ols.sap.parse.CldKPubParse.ProtWeatherForecast;
import com.belbetra.ols.sap.parse.CldKPubParse.ProtWeatherForecast.ProtWeatherForecastItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Weather data as the weather service returns it. Field names follow the service's JSON keys.
 */
public class WeatherDetails {

	/**
	 * The days of a forecast reply for one district, in order (the reply holds each day's items
	 * under forcast_1 to forcast_7).
	 */
	static List<ProtWeatherForecastDeatail> from(ProtWeatherForecast forecast) {
		List<ProtWeatherForecastDeatail> list = new ArrayList<ProtWeatherForecastDeatail>();
		// A reply with no result list gives an empty list rather than failing.
		ProtWeatherForecast.ProtWeatherForecastCollect days = forecast.resultlist;
		if (days != null) {
			// Slots are visited from forcast_1 to forcast_7, so the list keeps day order, holds at
			// most seven entries whatever day count was requested, and skips an empty slot without
			// leaving a gap: with slots 1, 2 and 4 filled, the list has three entries.
			for (ProtWeatherForecastItem[] day : new ProtWeatherForecastItem[][] { days.forcast_1, days.forcast_2,
					days.forcast_3, days.forcast_4, days.forcast_5, days.forcast_6, days.forcast_7 }) {
				if (day != null && day.length > 0) {
					// Only the first item of a day is used; any further items in that slot are
					// ignored.
					list.add(ProtWeatherForecastDeatail.from(day[0]));
				}
			}
		}
		return list;
	}

	/**
	 * Forecast of one day: date (yyyy-MM-dd), the day's weather code, and weather text, temperature
	 * (℃), wind direction and force, each for day and night; the reply gives no night wind, which
	 * stays null.
	 */
	public static class ProtWeatherForecastDeatail {
		private String forcast_date;
		private String day_weather_code;
		private String day_weather_phenomena;
		private String night_weather_phenomena;
		private int day_temperature;
		private int night_temperature;
		private String day_wind_direction;
		private String night_wind_direction;
		private String day_wind_force;
		private String night_wind_force;

		/**
		 * Text fields are copied as they are, so a null in the item stays null in the detail.
		 */
		static ProtWeatherForecastDeatail from(ProtWeatherForecastItem item) {
			ProtWeatherForecastDeatail detail = new ProtWeatherForecastDeatail();
			detail.forcast_date = item.forcast_date;
			detail.day_weather_code = item.day_weather_code;
			detail.day_weather_phenomena = item.day_weather_phenomena;
			detail.night_weather_phenomena = item.night_weather_phenomena;
			detail.day_temperature = degrees(item.day_temperature);
			detail.night_temperature = degrees(item.night_temperature);
			detail.day_wind_direction = item.day_wind_direction;
			detail.day_wind_force = item.day_wind_force;
			return detail;
		}

		/** A temperature the reply leaves out or doesn't give as a number is 0. */
		private static int degrees(String value) {
			try {
				// Integer.parseInt throws NumberFormatException for null as well, so a missing
				// value lands in the same catch: "-3" gives -3, while "23℃" or null gives 0, which
				// reads the same as a real zero.
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public String getForcast_date() {
			return forcast_date;
		}

		public String getDay_weather_code() {
			return day_weather_code;
		}

		public String getDay_weather_phenomena() {
			return day_weather_phenomena;
		}

		public String getNight_weather_phenomena() {
			return night_weather_phenomena;
		}

		public int getDay_temperature() {
			return day_temperature;
		}

		public int getNight_temperature() {
			return night_temperature;
		}

		public String getDay_wind_direction() {
			return day_wind_direction;
		}

		public String getNight_wind_direction() {
			return night_wind_direction;
		}

		public String getDay_wind_force() {
			return day_wind_force;
		}

		public String getNight_wind_force() {
			return night_wind_force;
		}

		@Override
		public String toString() {
			return forcast_date + " " + day_weather_phenomena + "/" + night_weather_phenomena + " "
					+ day_temperature + "/" + night_temperature;
		}
	}
}
