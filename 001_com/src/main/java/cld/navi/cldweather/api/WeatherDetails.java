package cld.navi.cldweather.api;

import org.json.JSONObject;

/**
 * Weather data as the weather service returns it. Field names follow the service's JSON keys.
 */
public class WeatherDetails {

	/**
	 * Forecast of one day: date (yyyy-MM-dd), weather code and text, temperature (℃), wind direction
	 * and force, each for day and night.
	 */
	public static class ProtWeatherForecastDeatail {
		private String forcast_date;
		private String day_weather_code;
		private String night_weather_code;
		private String day_weather_phenomena;
		private String night_weather_phenomena;
		private int day_temperature;
		private int night_temperature;
		private String day_wind_direction;
		private String night_wind_direction;
		private String day_wind_force;
		private String night_wind_force;

		static ProtWeatherForecastDeatail fromJson(JSONObject json) {
			ProtWeatherForecastDeatail detail = new ProtWeatherForecastDeatail();
			detail.forcast_date = json.optString("forcast_date");
			detail.day_weather_code = json.optString("day_weather_code");
			detail.night_weather_code = json.optString("night_weather_code");
			detail.day_weather_phenomena = json.optString("day_weather_phenomena");
			detail.night_weather_phenomena = json.optString("night_weather_phenomena");
			detail.day_temperature = json.optInt("day_temperature");
			detail.night_temperature = json.optInt("night_temperature");
			detail.day_wind_direction = json.optString("day_wind_direction");
			detail.night_wind_direction = json.optString("night_wind_direction");
			detail.day_wind_force = json.optString("day_wind_force");
			detail.night_wind_force = json.optString("night_wind_force");
			return detail;
		}

		public String getForcast_date() {
			return forcast_date;
		}

		public String getDay_weather_code() {
			return day_weather_code;
		}

		public String getNight_weather_code() {
			return night_weather_code;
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
