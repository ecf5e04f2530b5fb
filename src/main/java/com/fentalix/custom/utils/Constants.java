/*
 * Shared constants for the app: broadcast action names, request codes, integer codes for exercise,
 * goal and sex choices, key strings for stored user and preference values, daily step targets, and
 * badminton training plans packed into delimited strings. Everything here is static; isUp and
 * resumeTime are the only mutable state and can be read or written from anywhere in the app.
 */
package com.fentalix.custom.utils;

public class Constants {

	/**
	 * Action strings, kept distinct from each other so a sender and its receiver match on exactly
	 * one of them.
	 */
	public static final String UIACTION = "com.fentalix.custom.ui";
	public static final String SCROLLACTION = "com.fentalix.custom.scroll";
	

	// 活动状态
	public static final int WALK = 0;
	public static final int RUN = 1;
	public static final int BUS = 2;

	/**
	 * Key for an extra that holds a frequency number. The request codes below are separate
	 * integers so each returned result can be routed by its code.
	 */
	public static final String EXTRA_FREQUENCY_NUMBER_KEY = "frequency_number";
	public static final int REQUEST_EXERCISE_FREQUENCY = 1001;
	public static final int REQUEST_ADDRESS = 1002;
	public static final int REQUEST_STATISTIC_FROM_DATE = 1003;
	public static final int REQUEST_STATISTIC_TO_DATE = 1004;
	public static final int REQUEST_STATISTIC_MONTH_DATE = 1005;

	/**
	 * Exercise-habit codes share the 2000 range with the type and goal codes below; the values
	 * never overlap, so one int can be stored without ambiguity.
	 */
	public static final int EXERCISE_OFTEN_WALK = 2001;
	public static final int EXERCISE_OFTEN_RUN = 2002;
	public static final int EXERCISE_OFTEN_BADMINTON = 2003;

	/**
	 * The aerobic code is numerically higher than the anaerobic one, so compare with the constants
	 * and do not rely on their order.
	 */
	public static final int EXERCISE_TYPE_AEROBIC = 2005; // 有氧型
	public static final int EXERCISE_TYPE_ANAEROBIC = 2004; // 无氧型

	/**
	 * Goal levels pair by name with the EXERCISE_GOAL_STEP_* targets further down: ordinary 4000,
	 * active 10000, crazy 30000.
	 */
	public static final int GOAL_TYPE_ORDINARY = 2006;
	public static final int GOAL_TYPE_ACTIVE = 2007;
	public static final int GOAL_TYPE_CRAZY = 2008;

	public static final int SEX_MAN = 3001;
	public static final int SEX_WOMAN = 3002;

	/**
	 * Mutable global flag with no synchronization; any class may set or read it.
	 */
	public static boolean isUp;

	public static int resumeTime;

	// UserInfo key
	public static String USER_INFO_WEIGHT = "USER_INFO_WEIGHT";
	/**
	 * Key strings for stored user profile values. They are not final, so any code could reassign
	 * them at runtime.
	 */
	public static String USER_INFO_HEIGHT = "USER_INFO_HEIGHT";
	public static String USER_INFO_USERID = "USER_INFO_USERID";
	public static String USER_INFO_BIRTHDAY = "USER_INFO_BIRTHDAY";
	public static String USER_INFO_GENDER = "USER_INFO_GENDER";
	public static String USER_INFO_PROVINCE = "USER_INFO_PROVINCE";
	public static String USER_INFO_CITY = "USER_INFO_CITY";
	public static String USER_NICKNAME = "USER_NICKNAME";
	public static String USER_SIGNTURE = "USER_SIGNTURE";
	public static String USER_SEX = "USER_SEX";
	public static String USER_HEAD_PORTRAIT_URI = "USER_HEAD_PORTRAIT_URI";

	/**
	 * Preference keys; each string is different, so no two settings share a stored slot.
	 */
	public static String EXERCISE_FREQUENCY = "PREFERENCE_ACTIVITY_EXERCISE_FREQUENCY";
	public static String EXERCISE_OFTEN = "PREFERENCE_ACTIVITY_EXERCISE_OFTEN";
	public static String EXERCISE_TYPE = "PREFERENCE_ACTIVITY_EXERCISE_TYPE";
	public static String GOAL_TYPE = "GOAL_ACTIVITY_GOAL_TYPE";
	public static String GOAL_STEP = "GOAL_ACTIVITY_GOAL_STEP";
	public static String PERSONAL_DATA_BIRTHDAY = "PERSONAL_DATA_BIRTHDAY";
	public static String PERSONAL_DATA_HEIGHT = "PERSONAL_DATA_HEIGHT";
	public static String PERSONAL_DATA_WEIGHT = "PERSONAL_DATA_WEIGHT";

	/**
	 * Daily step targets matched to the GOAL_TYPE_* levels.
	 */
	public static final int EXERCISE_GOAL_STEP_ACTIVE = 10000;
	public static final int EXERCISE_GOAL_STEP_ORDINARY = 4000;
	public static final int EXERCISE_GOAL_STEP_CRAZY = 30000;

	/**
	 * Advanced plan, one entry per day. Entries end with ';' (including the last) and hold four
	 * comma-separated fields: day label, skill to practise, repetition count, video link. A reader
	 * should split on ';' and then on ','.
	 */
	public static final String TRAIN_ADVANCE = "第一天,高远球技巧&移动练习,练习100次,"
			+ "http://videos.example/高远球_后场高远球发力姿势.mp4;"
			+ "第二天,杀球技巧&移动练习,练习100次,http://videos.example/杀球_跳起杀球.mp4;"
			+ "第三天,挑球技巧&移动练习,练习100次,http://videos.example/挑球_正手挑球手部动作.mp4;"
			+"第四天,劈吊球技巧&移动练习,练习100次,http://videos.example/吊球_吊球指导.mp4;"
			+"第五天,网前球技巧&移动练习,练习100次,http://videos.example/网前球_网前搓球.mp4;"
			+"第六天,平抽球技巧&移动练习,练习100次,http://videos.example/平抽球_国家队张楠防守平抽.mp4;"
			+"第七天,高远球击球点练习,练习100次,http://videos.example/高远球_后场高远球最佳击球点.mp4;"
			+"第八天,反手接杀球技巧&移动练习,练习100次,http://videos.example/杀球_反手接杀球.mp4;";
	
	/**
	 * Intermediate plan in the same ';'-then-',' layout; it has ten day entries.
	 */
	public static final String TRAIN_MIDDLE = "第一天,双打发球技巧,练习100次,"
			+ "http://videos.example/发球_双打发球.mp4;"
			+"第二天,双打接发球,练习100次,http://videos.example/发球_接发球.mp4;"
			+"第三天,双打站位,练习100次,http://videos.example/握拍_站位.mp4;"
			+"第四天,高远球入门&定点练习,练习100次,http://videos.example/高远球_后场高远球手臂问题.mp4;"
			+"第五天,杀球入门&定点练习,练习100次,http://videos.example/杀球_杀球知识.mp4;"
			+"第六天,接杀球入门 ,练习60次,http://videos.example/杀球_接杀球技巧.mp4;"
			+"第七天,挑球入门&定点练习,练习100次,http://videos.example/挑球_正拍挑球.mp4;"
			+"第八天,劈吊球入门&定点练习,练习100次,http://videos.example/吊球_后场吊球.mp4;"
			+"第九天,网前球入门&定点练习,练习100次,http://videos.example/网前球_网前正手推球.mp4;"
			+"第十天,平抽球入门&定点练习,练习100次,http://videos.example/平抽球_国家队于洋中场平抽.mp4;";

	/**
	 * Beginner plan in the same layout, seven entries; the repetition counts vary widely per day,
	 * from 2 to 200.
	 */
	public static final String TRAIN_PRIMARY = "第一天,了解握拍,练习2次,"
			+"http://videos.example/握拍_握拍方式.mp4;"
			+"第二天,握拍&手腕练习&颠球,练习200次,http://videos.example/握拍_握拍练习.mp4;"
			+"第三天,正手发球,练习2次,http://videos.example/发球_正手发球.mp4;"
			+"第四天,接发球,练习2次,http://videos.example/发球_国家队林丹接发球.mp4;"
			+ "第五天,步法回位&发力,练习100次,http://videos.example/步法_反手步法.mp4;"
			+ "第六天,全场步法 ,练习30次,http://videos.example/步法_全场步法.mp4;"
			+ "第七天,高远球步法,练习50次,http://videos.example/高远球_后场高远球简介.mp4;";

	/**
	 * Watch-along plan in the same layout, but its third field is a viewing instruction rather
	 * than a repetition count, so code must not expect a number there.
	 */
	public static final String TRAIN_STAR = "第一天,正手发球,观赏模拟,"
			+"http://videos.example/发球_国家队汪鑫正手发球.mp4;"
			+ "第二天,反手发球,观赏模拟,"
			+ "http://videos.example/发球_国家队林丹反手发球.mp4;"
			+ "第三天,进攻步法,观赏模拟,"
			+ "http://videos.example/步法_国家队王适娴进攻步伐.mp4;"
			+ "第四天,防守步法,观赏模拟,"
			+ "http://videos.example/步法_国家队王适娴防守步伐.mp4;"
			+ "第五天,全场步法,观赏模拟,"
			+ "http://videos.example/步法_国家队陈金全场步伐.mp4;"
			+ "第六天,高远球,观赏模拟,"
			+ "http://videos.example/高远球_国家队王晓理头顶球.mp4;"
			+ "第七天,杀球,观赏模拟,"
			+ "http://videos.example/杀球_国家队傅海峰重杀.mp4;"
			+ "第八天,平抽球,观赏模拟,"
			+ "http://videos.example/平抽球_国家队张楠进攻平抽.mp4;"
			+ "第九天,网前球,观赏模拟,"
			+ "http://videos.example/网前球_国家队潘攀网前球.mp4;"
			+ "第十天,反身反手回球,观赏,"
			+ "http://videos.example/精彩绝伦_林丹终极无敌回球保证没看过.mp4;";
	
	
	/**
	 * Seven custom-plan titles ordered Monday to Sunday; index 0 is Monday, unlike
	 * Calendar.DAY_OF_WEEK, where 1 is Sunday.
	 */
	public static final String TRAIN_CUSTOM_TITLE [] = {"星期一计划","星期二计划","星期三计划","星期四计划",
		"星期五计划","星期六计划","星期日计划"};
	
	/**
	 * Keys for the venue and coach search screens, in pairs so each screen stores its type,
	 * region, province and city choices separately.
	 */
	public static final String SEEKING_VENUES = "seeking_venues";
	public static final String SEEKING_COACH = "seeking_coach";
	public static final String SEEKING_TYPE = "seeking_type";
	
	public static final String SEEKING_VENUES_REGION = "seeking_venues_region";
	public static final String SEEKING_COACH_REGION = "seeking_coach_region";
	
	public static final String SEEKING_VENUES_PROVINCE_ITEM = "seeking_venues_province_item";
	public static final String SEEKING_COACH_PROVINCE_ITEM = "seeking_coach_province_item";
	
	public static final String SEEKING_VENUES_PROVINCE = "seeking_venues_province";
	public static final String SEEKING_COACH_PROVINCE = "seeking_coach_province";
	
	public static final String SEEKING_VENUES_CITY_ITEM = "seeking_venues_city_item";
	public static final String SEEKING_COACH_CITY_ITEM = "seeking_coach_city_item";
	
	public static final String SEEKING_VENUES_CITY = "seeking_venues_city";
	public static final String SEEKING_COACH_CITY = "seeking_coach_city";
	

}
