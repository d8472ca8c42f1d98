/*
 * Shows a three-day weather screen together with a list of numbers taken from a second data set.
 * onStartInquiry builds the weather and NumInfo URLs and returns the data of the InquiryData left
 * in ozData. When that object reports weather data, onFinishInquiry posts initDialog to the UI
 * thread. initDialog sets the panel backgrounds, then fills today's panel (numbers, advice texts
 * and a temperature built from digit images) and the next two days' panels. Icon codes come from
 * the number before the first "." in each image name and are mapped to drawables by getTodayIcon
 * or getOtherDayIcon.
 */
package com.cn.dormeza.android.activity.weather;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.data.InquiryData;
import com.cn.dormeza.android.data.NumInfoData;
import com.cn.dormeza.android.data.WeatherData;
import com.cn.dormeza.android.menu.OptionMenu;
import com.cn.dormeza.android.tools.AlarmCreater;

import java.util.ArrayList;

/**
 * 
 * 天气页面
 *
 */
public class weatherActivity extends BaseActivity {

	private InquiryData ozData = null;

	/**
	 * The array is indexed by digit value, so entry n must be the image for n; getImg relies on
	 * this order.
	 */
	private int i_img[] = {R.drawable.weather_number_0,
			R.drawable.weather_number_1,R.drawable.weather_number_2,
			R.drawable.weather_number_3,R.drawable.weather_number_4,
			R.drawable.weather_number_5,R.drawable.weather_number_6,
			R.drawable.weather_number_7,R.drawable.weather_number_8,
			R.drawable.weather_number_9};
	
	/**
	 * Accepts 0 to 9 only; any other index lies outside the array and throws.
	 */
	public int getImg(int ipos){
		return i_img[ipos];
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
      //设定Menu标记-无列表
        MENU_INDEX = OptionMenu.MENU_NO;

        
        setContentView(R.layout.layout_weather);
        
        //异步通信取得天气
        startInquiry();
        
    }
    
    /**
     * 获取天气和Numinfo异步交易数据
     */
    @Override
    protected String[][] onStartInquiry() throws Exception {
		
    	//组成URL
		String url = AppInfo.getWeatherURL(this);

		//Handle交易调用数据
		ozData = new InquiryData(url, null, InquiryData.XML_WEATHER);
		
		CommonLib.println("weather address== "+url);
		
		// ozData is replaced here, so the returned rows and the weather and NumInfo data read in
		// onFinishInquiry all come from this second InquiryData. The object built for the weather
		// URL is no longer referenced.
		url = AppInfo.getNumInfoURL(this);//组成URL
		
		//Handle交易调用数据
		ozData = new InquiryData(url, null, InquiryData.XML_NUMINFO);
		
		CommonLib.println("weather numinfo== "+url);

		// onFinishInquiry does not use szData; it reads ozData directly.
		return ozData.getData();
		
	}
    
    /**
     * 获取数据完成后初始化界面
     */
    @Override
    protected void onFinishInquiry(String[][] szData) throws Exception{
    	//判断是否数据为空
    	if (ozData != null && ozData.getWeatherData() != null){
    		//初始化界面
    		runOnUiThread(new Runnable () {
    			public void run(){
    				// numInfo may be null. In that case showFirstDay shows the weather_numinfo_no
    				// text.
    				initDialog(ozData.getWeatherData(),ozData.getNumInfo());
    			}
    		});
    	}
    }
    
    /**
     * 初始化界面(数据初始化,背景设定)
     */
    private void initDialog(WeatherData weatherData,NumInfoData numInfo){
    	//背景设定
    	initBGImage();

    	//显示天气信息
    	showFirstDay(weatherData,numInfo);
    	// The next two days take no NumInfo and use the smaller _s icon set.
    	showSecondDay(weatherData);
    	showThirdDay(weatherData);
    }
    
    /**
     * 背景设定
     */
    private void initBGImage(){
    	//第一天
    	LinearLayout layoutFirstBG = (LinearLayout)findViewById(R.id.first_bg);
    	layoutFirstBG.setBackgroundResource(R.drawable.weather_bg_today);
    	//2,3天
    	LinearLayout layoutSecondBG = (LinearLayout)findViewById(R.id.second_bg);
    	layoutSecondBG.setBackgroundResource(R.drawable.weather_bg_index);
    	LinearLayout layoutThridBG = (LinearLayout)findViewById(R.id.third_bg);
    	layoutThridBG.setBackgroundResource(R.drawable.weather_bg_next);
    	//分割线
    	ImageView wimg_1 = (ImageView)findViewById(R.id.wimg_1);
    	wimg_1.setBackgroundResource(R.drawable.weather_bg_index_line);
    	ImageView wimg_2 = (ImageView)findViewById(R.id.wimg_2);
    	wimg_2.setBackgroundResource(R.drawable.weather_bg_index_line);
    	ImageView wimg_3 = (ImageView)findViewById(R.id.wimg_3);
    	wimg_3.setBackgroundResource(R.drawable.weather_bg_index_line);
    }
    
    private void showSecondDay(WeatherData weatherData)
    {
    	//第二天天气界面显示
    	//天气内容
    	TextView oDateSecond = (TextView)findViewById(R.id.TextView_date_second);
    	// The offset passed with the base date matches the panel: 1 here, 2 in showThirdDay and 0
    	// for today's weekday in showFirstDay.
    	oDateSecond.setText(CommonLib.getDateOfYear(weatherData.getWeather_date(), 1,this));
    	//星期显示
    	TextView oWeekSecond = (TextView)findViewById(R.id.TextView_week_second);
    	oWeekSecond.setText(CommonLib.ymdToWeek(weatherData.getWeather_date(), 1,this));
    	//字符天气
    	TextView oSecondWeather = (TextView)findViewById(R.id.TextView_second_weather);
    	oSecondWeather.setText(weatherData.getSecond_weather());
    	//温度
    	TextView oSecondTemperature = (TextView)findViewById(R.id.TextView_second_temperature);
    	oSecondTemperature.setText(weatherData.getSecond_temperature());
    	//获取图片显示
    	ImageView imgSccondWeather = (ImageView)findViewById(R.id.ImageView_second_weather);
    	String reqWeatherIcons = weatherData.getSecond_weather_img();
    	// The icon name must be a plain integer followed by a ".", so "3.png" gives "3" and code
    	// 3. Without a "." indexOf returns -1 and substring throws, and a non-numeric prefix makes
    	// parseInt throw.
    	String secondIcon = reqWeatherIcons.substring(0, reqWeatherIcons.indexOf("."));
    	imgSccondWeather.setImageResource(getOtherDayIcon(Integer.parseInt(secondIcon)));
    }
    
    private void showThirdDay(WeatherData weatherData)
    {
    	//第三天天气界面显示
    	//天气内容
    	TextView oDateThird = (TextView)findViewById(R.id.TextView_date_third);
    	oDateThird.setText(CommonLib.getDateOfYear(weatherData.getWeather_date(), 2,this));
    	//星期显示
    	TextView oWeekThird = (TextView)findViewById(R.id.TextView_week_third);
    	oWeekThird.setText(CommonLib.ymdToWeek(weatherData.getWeather_date(), 2,this));
    	//字符天气
    	TextView oWSecondWeather = (TextView)findViewById(R.id.TextView_third_weather);
    	oWSecondWeather.setText(weatherData.getThird_weather());
    	//温度
    	TextView oSecondTemperature = (TextView)findViewById(R.id.TextView_third_temperature);
    	oSecondTemperature.setText(weatherData.getThird_temperature());
    	//获取图片显示
    	ImageView imgThirdWeather = (ImageView)findViewById(R.id.ImageView_third_weather);
    	String reqWeatherIcons = weatherData.getThird_weather_img();
    	String thirdIcon = reqWeatherIcons.substring(0, reqWeatherIcons.indexOf("."));
        // The same parse rule as the second day applies here, with the same exceptions for a
        // missing "." or a non-numeric prefix.
        imgThirdWeather.setImageResource(getOtherDayIcon(Integer.parseInt(thirdIcon)));
    }

    private void showFirstDay(WeatherData weatherData,NumInfoData numInfo)
    {
    	//Title设定并加粗
    	TextView oLabel = (TextView)findViewById(R.id.weather_traffic_case_label);
    	oLabel.setText(R.string.weather_traffic_case_label);
    	// Each of the four captions is made bold through its Paint rather than through a typeface.
    	oLabel.getPaint().setFakeBoldText(true);
    	
    	TextView oLabel1 = (TextView)findViewById(R.id.weather_dress_label);
    	oLabel1.setText(R.string.weather_dress_label);
    	oLabel1.getPaint().setFakeBoldText(true);
    	
    	TextView oLabel2 = (TextView)findViewById(R.id.weather_exercise_label);
    	oLabel2.setText(R.string.weather_exercise_label);
    	oLabel2.getPaint().setFakeBoldText(true);
    	
    	TextView oLabel3 = (TextView)findViewById(R.id.weather_car_wash_label);
    	oLabel3.setText(R.string.weather_car_wash_label);
    	oLabel3.getPaint().setFakeBoldText(true);
    	
    	//提示城市名
    	AlarmCreater.showToastMessage(this, weatherData.getCity_name());
    	//天气内容
    	TextView oWeatherCity = (TextView)findViewById(R.id.TextView_WeatherCity);
    	oWeatherCity.setText(weatherData.getCity_name());
    	TextView oWeatherDate = (TextView)findViewById(R.id.TextView_date);
    	oWeatherDate.setText(weatherData.getWeather_date());
    	
    	TextView oWeatherWeek = (TextView)findViewById(R.id.TextView_week);
    	// Today's weekday is derived with offset 0 from the same date string that the date field
    	// shows unchanged.
    	oWeatherWeek.setText(CommonLib.ymdToWeek(weatherData.getWeather_date(), 0,this));
    	
    	//字符天气
    	TextView oFirstWeather = (TextView)findViewById(R.id.TextView_first_weather);
    	oFirstWeather.setText(weatherData.getFirst_weather());
    	
    	//获得图片显示
    	ImageView imgFirstWeather = (ImageView)findViewById(R.id.ImageView_first_weather);
    	String reqWeatherIcons = weatherData.getFirst_weather_img();
    	String todayIcon = reqWeatherIcons.substring(0, reqWeatherIcons.indexOf("."));

        // Uses the same parse rule as the other days but maps the code through getTodayIcon's
        // larger images.
        imgFirstWeather.setImageResource(getTodayIcon(Integer.parseInt(todayIcon)));
        
    	//当前温度
    	LinearLayout layout = (LinearLayout)findViewById(R.id.TextView_first_temperature);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    	// Each character becomes one image, so "-3/5" gives minus, 3, slash and 5. Images are
    	// inserted at index i, so they come before any children the layout already had.
    	String str = weatherData.getFirst_temperature();

    	for (int i = 0; i < str.length(); i ++)
    	{
        	ImageView img = new ImageView(this);
        	
            //获得每个字符显示图片
        	char c = str.charAt(i);
        	//设置每个图片Padding
    	    img.setPadding(0, 0, 0, 0);
    	    img.setImageResource(getWeatherIcon(c));
    	    
            //把图片放到Layout中
            layout.addView(img, i, params);
    	}
    	//组合号码信息并显示
    	TextView oNumInfo = (TextView)findViewById(R.id.TextView_NumInfo);
    	String num = "";
    	// Numbers are joined with commas and no trailing comma, so ["110","120"] gives "110,120".
    	if (numInfo != null)
    	{
    		
    		ArrayList<String> numList = numInfo.getNum();
    		
    		for (int i = 0; i < numList.size(); i ++)
    		{
    			if (i == numList.size() - 1)
    			{
    				num += numList.get(i);
    			}else
    			{
    			num += numList.get(i) + ",";
    			}
    		}
    	}
    	// A null numInfo or an empty list leaves num empty, so the weather_numinfo_no text follows
    	// the prefix instead.
    	if (!"".equals(num))
    	{
    		oNumInfo.setText(getResources().getString(R.string.weather_numinfo_value) + num);
    	}else
    	{
        	oNumInfo.setText(getResources().getString(R.string.weather_numinfo_value) + 
        			getResources().getString(R.string.weather_numinfo_no));
    	}
    	//交通规则
    	TextView oTrafficCase = (TextView)findViewById(R.id.TextView_traffic_case);
    	// The four advice texts are taken from WeatherData as they are, each under one of the bold
    	// captions set at the top.
    	oTrafficCase.setText(weatherData.getTraffic_case());
    	//穿衣指数
    	TextView oDress = (TextView)findViewById(R.id.TextView_dress);
    	oDress.setText(weatherData.getDress());
    	//运动指数
    	TextView oExercise = (TextView)findViewById(R.id.TextView_exercise);
    	oExercise.setText(weatherData.getExercise());
    	//洗车指数
    	TextView oCarWash = (TextView)findViewById(R.id.TextView_car_wash);
    	oCarWash.setText(weatherData.getCar_wash());
    }
    
    
    /**
     * onResume事件Override
     */
    @Override
    public void onResume()
    {
        //设定Menu标记-无
        MENU_INDEX = OptionMenu.MENU_NO;
        
    	// The menu flag is reset on every resume, not only in onCreate, and before super.onResume
    	// runs.
    	super.onResume();
    }
    
    /**
     * 根据不同的字符获取温度显示格式
     * 
     * @param c
     * @return 温度显示格式
     */
    private int getWeatherIcon(char c)
    {
    	int num = 0;
    	
    	if (c >= '0' && c <= '9')
    	{
    		// Subtracting 48 turns an ASCII digit into its value: '7' is 55 and gives 7, which
    		// getImg maps to weather_number_7.
    		int ipos = c - 48;
    		
    		num = getImg(ipos);
    	}else if (c == '-')
    	{
    		num = R.drawable.weather_number_negative;
    	}else if (c == '/')
    	{
    		num = R.drawable.weather_number_symbol;
    	}else 
    	{
    		// Any other character, such as a degree sign or a letter, falls back to the celsius
    		// image.
    		num = R.drawable.weather_number_celsius;
    	}
    	
    	return num;
    }
    
    /**
     * 根据第一天天气类型简称获取天气类型显示格式
     * 
     * @param num
     * @return 天气类型显示格式
     */
    private int getTodayIcon(int num)
    {
    	//当天天气	
    	int icon = R.drawable.weather_sunny;
    	
    	// Codes missing from the switch, such as 19, 20, anything above 28 or any negative, keep
    	// the sunny default.
    	switch (num)
    	{
		case 0:		//晴天
			icon = R.drawable.weather_sunny;
			break;
		case 1:		//多云
			icon = R.drawable.weather_mostlycloudy;
			break;
		case 2:		//阴天
			icon = R.drawable.weather_cloudy;
			break;
		case 3:		//有可能有阵雨
			icon = R.drawable.weather_chancerain;
			break;
		case 4:		//有可能打雷
		// Several codes share one image by falling through. getOtherDayIcon keeps the same
		// grouping with its _s images, so today's panel and the later panels agree.
		case 5:		//有可能有雷雨
			icon = R.drawable.weather_chancestorm;
			break;
		case 6:		//有可能下雨加雪
			icon = R.drawable.weather_icyrain;
			break;
		case 7:		//有零星小雨
        case 8:		//小雨加雪
		case 9:		//冻雨下雨和雨夹雪
		case 21:	//冰雨
		case 22:	//小雨
			icon = R.drawable.weather_lightrain;
			break;
		case 10:	//中雨
		case 11:	//大雨
		case 12:	//暴雨
		case 23:	//中雨加雪
		case 24:	//大雨加雪
		case 25:	//暴雨加雪
			icon = R.drawable.weather_rain;
			break;
		case 13:	//有可能下雪
		case 14:	//小雪
		case 26:	//有可能下雨加雪
			icon = R.drawable.weather_chancesnow;
			break;
		case 15:	//中雪
		case 16:	//大雪
		case 17:	//暴雪
		case 27:	//雷阵雪
        case 28:    //雷阵雨
			icon = R.drawable.weather_snow;
			break;
		case 18:	//雾
			icon = R.drawable.weather_fog;
			break;
		default:
			break;
		}
    	return icon;
    }
    
    /**
     * 根据后两天的天气类型简称获取天气类型显示格式
     * 
     * @param num
     * @return 天气类型显示格式
     */
    private int getOtherDayIcon(int num)
    {
		//后天和大后天天气
		int icon = R.drawable.weather_sunny_s;
    	// Matches getTodayIcon case for case but returns the smaller _s images; unlisted codes
    	// give weather_sunny_s.
    	switch (num) 
		{
		case 0:
			icon = R.drawable.weather_sunny_s;//晴天
			break;
		case 1:
			icon = R.drawable.weather_mostlycloudy_s;//多云
			break;
		case 2:
			icon = R.drawable.weather_cloudy_s;//阴天
			break;
		case 3:
			icon = R.drawable.weather_chancerain_s;//有可能有阵雨
			break;
		case 4:
		case 5:
			icon = R.drawable.weather_chancestorm_s;//有可能打雷、有可能有雷雨
			break;
		case 6:
			icon = R.drawable.weather_icyrain_s;//有可能下雨加雪
			break;
		case 7:
		case 8:
		case 9:
		case 21:
		case 22:
			icon = R.drawable.weather_lightrain_s;//有零星小雨、小雨加雪、冻雨下雨和雨夹雪
			break;
		case 10:
		case 11:
		case 12:
		case 23:
		case 24:
		case 25:
			icon = R.drawable.weather_rain_s;//中雨、大雨、暴雨、中雨加雪、大雨加雪、暴雨加雪
			break;
		case 13:
		case 14:
		case 26:
			icon = R.drawable.weather_chancesnow_s;//有可能下雪、小雪、有可能下雨加雪
			break;
		case 15:
		case 16:
		case 17:
		case 27:
        case 28:
			icon = R.drawable.weather_snow_s;// 中雪、大雪、 暴雪、雷阵雪、雷阵雨
			break;
		case 18:
			icon = R.drawable.weather_fog_s;// 雾
			break;
		default:
			break;
		}
		
    	return icon;
    }
}
