package com.ellalor.game.blackjack.common;

public interface Const {

	// width and height of button and title images
	int WIDTH_BUTTON = 424;
	int HEIGHT_BUTTON = 125;
	int WIDTH_IMG_TITLE = 755;
	int HEIGHT_IMG_TITLE = 435;
	/* width and height of sufs card surround */
	int WIDTH_SUF = 148;
	int HEIGHT_SUF = 148;

	/* width and height ad mod image */
	float SCREEN_WIDTH = 320;
	float SCREEN_HEIGHT = 480;
	float SCREEN_HEIGHT_AD_480 = 430;
	float SCREEN_HEIGHT_AD_800 = 645;
	float SCREEN_HEIGHT_AD_854 = 765;
	float SCREEN_HEIGHT_AD_1024 = 917;
	float SCREEN_HEIGHT_AD_1280 = 1146;
	
	/* values used when playing the game */
	int MAX_VALUE_CARD = 21;
	int MAX_VALUE_DEALER_STOP = 17; // the score that dealer must stop
	int MAX_NUM_CARD = 5; //maximal number of cards
	int MIN_VALUE_CARD = 13;
	int ID_CPU = 0;
	int ID_PLAYER_1 = 1;

	/* ID of dialog when finish game or exit game*/
	int ID_EXIT_GAME = 1;
	int ID_GAME_OVER  = 2;

	/* background size */
	float BG_WIDTH = 800;
	float BG_HEIGHT = 1280;

	/* padding when delt card */
	float DELTA_TWO_CARD = 10;
	
	/* define value of coin */
	int COIN_1 = 1;
	int COIN_5 = 5;
	int COIN_25 = 25;
	int COIN_100 = 100;
	int COIN_500 = 500;
	int COIN_1000 = 1000;
	
	int DEFAULT_VALUE_COIN = 1000;
	
	/* setting/configuration */ 
	boolean PLAY_TRUE = true;
	boolean PLAY_FALSE = false;
	String SETTING_SOUND = "setting_sound";
	String BG_ON = "bg_on";
	String TRUE = "true";
	String DATA_COIN = "data_coin";
	String ID = "_id";
	String USER_NAME = "_user_name";
	String HIGH_SCORE = "_hight_score";
	String PRIVATE_KEY = "0000";
	String COIN_PLAYER = "coin_player";
	String COIN_CPU = "coin_cpu";
	String COIN_BET_PLAYER = "coin_bet_player";
	String ROW_PLAYER = "/row_player";
	String DEVICE = "_device";
	String DEVICE_ANDROID = "android";
	String NUMBER = "_number=";
	String START = "_start=";
	String LOCALE = "_locale";
	String ALL_PLAYER = "_all_player=";
	String LAST_VISIT = "_last_visit=true";
	String SHOW_DIALOG = "show_dialog";
	String PUBLIC_KEY_NAME = "_key_1";
	String HIGH_SCORE_NAME = "_key_2";
	String AND = "&";
	String URL_SERVER = "http://score-server.example/game/black-jack";
	String SERVER_DATE = "/day_server";
	String TOP_ONE_SCORE = "/top_one_score?";
	String TOP_HIGH_SCORE = "/top_high_score?";
	String UPDATE_POSITION = "/update_position";
	String RECEIVE_SCORE = "/receive_score";
}
