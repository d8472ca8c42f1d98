/*
 * Holds one weather report as string fields, each starting as an empty string, filled from an
 * array of key-bearing text items. The constructor scans each item once, picks the first key
 * constant in a fixed order whose text the item contains, and stores what StrLib.getValueWithKey
 * returns for that item and key through the matching setter. Getters and setters then read and
 * overwrite single fields with no checks or conversion. The key constants are instance fields,
 * assigned before the constructor body runs even though they are declared after it.
 */
package com.cn.dormeza.android.data;

import com.cn.dormeza.android.base.StrLib;

public class WeatherData {
	/**
	 * Every field starts as "" so getters return an empty string for keys missing from the input.
	 */
	private String id = "";
	private String weather_date = "";

	private String city_name = "";
	private String first_temperature = "";
	private String second_temperature = "";
	private String third_temperature = "";

	private String first_weather = "";
	private String second_weather = "";
	private String third_weather = "";

	private String first_weather_img = "";
	private String second_weather_img = "";
	private String third_weather_img = "";

	private String emperature = "";
	private String direction = "";
	private String humidity = "";
	private String pressure = "";
	private String quality = "";
	private String ultraviol = "";

	private String dress = "";
	private String cold = "";
	private String exercise = "";
	private String car_wash = "";
	private String air_cure = "";
	private String journey = "";
	private String traffic_case = "";
	private String comfort = "";

	private String first_direction = "";
	private String second_direction = "";
	private String third_direction = "";

	/**
	 * A null array leaves every field empty. Items matching no key are skipped, and when several
	 * items match the same key the later one wins, since each match just calls the setter again.
	 */
	public WeatherData(String[] m_szData) {
		if (m_szData == null)
			return;
		int len = m_szData.length;
			// Keys contained in longer keys ("direction", "id" in "humidity") are checked last
			for (int i = 0; i < len; i++) {
				// contains searches the whole item, value text included, so an item whose value
				// holds the name of an earlier key is claimed by that earlier key.
				if (m_szData[i].contains(WEATHER_DATA)) {
					setWeather_date(StrLib.getValueWithKey(m_szData[i], WEATHER_DATA));
				} else if (m_szData[i].contains(CITY_NAME)) {
					setCity_name(StrLib.getValueWithKey(m_szData[i], CITY_NAME));
				} else if (m_szData[i].contains(FIRST_TEMPERATURE)) {
					setFirst_temperature(StrLib.getValueWithKey(m_szData[i], FIRST_TEMPERATURE));
				} else if (m_szData[i].contains(SECOND_TEMPERATURE)) {
					setSecond_temperature(StrLib.getValueWithKey(m_szData[i], SECOND_TEMPERATURE));
				} else if (m_szData[i].contains(THIRD_TEMPERATURE)) {
					setThird_temperature(StrLib.getValueWithKey(m_szData[i], THIRD_TEMPERATURE));
				} else if (m_szData[i].contains(FIRST_WEATHER_IMG)) {
					setFirst_weather_img(StrLib.getValueWithKey(m_szData[i], FIRST_WEATHER_IMG));
				} else if (m_szData[i].contains(SECOND_WEATHER_IMG)) {
					setSecond_weather_img(StrLib.getValueWithKey(m_szData[i], SECOND_WEATHER_IMG));
				} else if (m_szData[i].contains(THIRD_WEATHER_IMG)) {
					setThird_weather_img(StrLib.getValueWithKey(m_szData[i], THIRD_WEATHER_IMG));
				} else if (m_szData[i].contains(FIRST_WEATHER)) {
					setFirst_weather(StrLib.getValueWithKey(m_szData[i], FIRST_WEATHER));
				} else if (m_szData[i].contains(SECOND_WEATHER)) {
					setSecond_weather(StrLib.getValueWithKey(m_szData[i], SECOND_WEATHER));
				} else if (m_szData[i].contains(THIRD_WEATHER)) { 
					setThird_weather(StrLib.getValueWithKey(m_szData[i], THIRD_WEATHER));
				} else if (m_szData[i].contains(EMPERATURE)) {
					setEmperature(StrLib.getValueWithKey(m_szData[i], EMPERATURE));
				} else if (m_szData[i].contains(HUMIDITY)) {
					setHumidity(StrLib.getValueWithKey(m_szData[i], HUMIDITY));
				} else if (m_szData[i].contains(PRESSURE)) {
					setPressure(StrLib.getValueWithKey(m_szData[i], PRESSURE));
				} else if (m_szData[i].contains(QUALITY)) {
					setQuality(StrLib.getValueWithKey(m_szData[i], QUALITY));
				} else if (m_szData[i].contains(ULTRAVIOL)) {
					setUltraviol(StrLib.getValueWithKey(m_szData[i], ULTRAVIOL));
				} else if (m_szData[i].contains(DRESS)) {
					setDress(StrLib.getValueWithKey(m_szData[i], DRESS));
				} else if (m_szData[i].contains(COLD)) {
					setCold(StrLib.getValueWithKey(m_szData[i], COLD));
				} else if (m_szData[i].contains(EXERCISE)) {
					setExercise(StrLib.getValueWithKey(m_szData[i], EXERCISE));
				} else if (m_szData[i].contains(CAR_WASH)) {
					setCar_wash(StrLib.getValueWithKey(m_szData[i], CAR_WASH));
				} else if (m_szData[i].contains(AIR_CURE)) {
					setAir_cure(StrLib.getValueWithKey(m_szData[i], AIR_CURE));
				} else if (m_szData[i].contains(JOURNEY)) {
					setJourney(StrLib.getValueWithKey(m_szData[i], JOURNEY));
				} else if (m_szData[i].contains(TRAFFICE_CASE)) {
					setTraffic_case(StrLib.getValueWithKey(m_szData[i], TRAFFICE_CASE));
				} else if (m_szData[i].contains(COMFORT)) {
					setComfort(StrLib.getValueWithKey(m_szData[i], COMFORT));
				} else if (m_szData[i].contains(FIRST_DIRECTION)) {
					setFirst_direction(StrLib.getValueWithKey(m_szData[i], FIRST_DIRECTION));
				} else if (m_szData[i].contains(SECOND_DIRECTION)) {
					setSecond_direction(StrLib.getValueWithKey(m_szData[i], SECOND_DIRECTION));
				} else if (m_szData[i].contains(THIRD_DIRECTION)) {
					setThird_direction(StrLib.getValueWithKey(m_szData[i], THIRD_DIRECTION));
				} else if (m_szData[i].contains(DIRECTION)) {
					setDirection(StrLib.getValueWithKey(m_szData[i], DIRECTION));
				} else if (m_szData[i].contains(ID)) {
					setId(StrLib.getValueWithKey(m_szData[i], ID));
				}
			}
	}

	public String getWeather_date() {
		return weather_date;
	}

	/**
	 * Setters store the given reference as is, so passing null makes the getter return null
	 * instead of "".
	 */
	public void setWeather_date(String weather_date) {
		this.weather_date = weather_date;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getFirst_temperature() {
		return first_temperature;
	}

	public void setFirst_temperature(String first_temperature) {
		this.first_temperature = first_temperature;
	}

	public String getSecond_temperature() {
		return second_temperature;
	}

	public void setSecond_temperature(String second_temperature) {
		this.second_temperature = second_temperature;
	}

	public String getThird_temperature() {
		return third_temperature;
	}

	public void setThird_temperature(String third_temperature) {
		this.third_temperature = third_temperature;
	}

	public String getFirst_weather() {
		return first_weather;
	}

	public void setFirst_weather(String first_weather) {
		this.first_weather = first_weather;
	}

	public String getSecond_weather() {
		return second_weather;
	}

	public void setSecond_weather(String second_weather) {
		this.second_weather = second_weather;
	}

	public String getThird_weather() {
		return third_weather;
	}

	public void setThird_weather(String third_weather) {
		this.third_weather = third_weather;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFirst_weather_img() {
		return first_weather_img;
	}

	public void setFirst_weather_img(String first_weather_img) {
		this.first_weather_img = first_weather_img;
	}

	public String getSecond_weather_img() {
		return second_weather_img;
	}

	public void setSecond_weather_img(String second_weather_img) {
		this.second_weather_img = second_weather_img;
	}

	public String getThird_weather_img() {
		return third_weather_img;
	}

	public void setThird_weather_img(String third_weather_img) {
		this.third_weather_img = third_weather_img;
	}

	public String getEmperature() {
		return emperature;
	}

	public void setEmperature(String emperature) {
		this.emperature = emperature;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getPressure() {
		return pressure;
	}

	public void setPressure(String pressure) {
		this.pressure = pressure;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getUltraviol() {
		return ultraviol;
	}

	public void setUltraviol(String ultraviol) {
		this.ultraviol = ultraviol;
	}

	public String getDress() {
		return dress;
	}

	public void setDress(String dress) {
		this.dress = dress;
	}

	public String getCold() {
		return cold;
	}

	public void setCold(String cold) {
		this.cold = cold;
	}

	public String getExercise() {
		return exercise;
	}

	public void setExercise(String exercise) {
		this.exercise = exercise;
	}

	public String getCar_wash() {
		return car_wash;
	}

	public void setCar_wash(String car_wash) {
		this.car_wash = car_wash;
	}

	public String getAir_cure() {
		return air_cure;
	}

	public void setAir_cure(String air_cure) {
		this.air_cure = air_cure;
	}

	public String getJourney() {
		return journey;
	}

	public void setJourney(String journey) {
		this.journey = journey;
	}

	public String getTraffic_case() {
		return traffic_case;
	}

	public void setTraffic_case(String traffic_case) {
		this.traffic_case = traffic_case;
	}

	public String getComfort() {
		return comfort;
	}

	public void setComfort(String comfort) {
		this.comfort = comfort;
	}

	public String getFirst_direction() {
		return first_direction;
	}

	public void setFirst_direction(String first_direction) {
		this.first_direction = first_direction;
	}

	public String getSecond_direction() {
		return second_direction;
	}

	public void setSecond_direction(String second_direction) {
		this.second_direction = second_direction;
	}

	public String getThird_direction() {
		return third_direction;
	}

	public void setThird_direction(String third_direction) {
		this.third_direction = third_direction;
	}

	/**
	 * Matching against these names is case-sensitive: an item keyed "Humidity" misses HUMIDITY but
	 * still contains "id", so it sets id.
	 */
	private String ID = "id";
	/**
	 * WEATHER_DATA holds "weather_date"; it is tested first, and no other key contains its text.
	 */
	private String WEATHER_DATA = "weather_date";
	
	private String CITY_NAME = "city_name";
	private String FIRST_TEMPERATURE = "first_temperature";
	private String SECOND_TEMPERATURE = "second_temperature";
	private String THIRD_TEMPERATURE = "third_temperature";

	private String FIRST_WEATHER = "first_weather";
	private String SECOND_WEATHER = "second_weather";
	private String THIRD_WEATHER = "third_weather";

	/**
	 * Each _img key extends the weather key of the same rank, which fixes their relative order in
	 * the constructor.
	 */
	private String FIRST_WEATHER_IMG = "first_weather_img";
	private String SECOND_WEATHER_IMG = "second_weather_img";
	private String THIRD_WEATHER_IMG = "third_weather_img";

	private String EMPERATURE = "emperature";
	private String DIRECTION = "direction";
	private String HUMIDITY = "humidity";
	private String PRESSURE = "pressure";
	private String QUALITY = "quality";
	private String ULTRAVIOL = "ultraviol";

	private String DRESS = "dress";
	private String COLD = "cold";
	private String EXERCISE = "exercise";
	private String CAR_WASH = "car_wash";
	private String AIR_CURE = "air_cure";
	private String JOURNEY = "journey";
	private String TRAFFICE_CASE = "traffic_case";
	private String COMFORT = "comfort";

	/**
	 * Tested in the constructor just before DIRECTION, whose text each of these contains.
	 */
	private String FIRST_DIRECTION = "first_direction";
	private String SECOND_DIRECTION = "second_direction";
	private String THIRD_DIRECTION = "third_direction";
}
