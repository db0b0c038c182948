/*
 * Holds the game's shared static state and loads it in two steps. init runs first, after
 * InitCom.init0, and either seeds or restores the stored data version and name flag. init2 runs
 * later and loads the start image, the help texts and the question list from the base directory.
 * It then sizes the per-stage record and not-sent arrays from the question count. MainActivity,
 * MainView and CreateDialog read and write these fields directly.
 */
package ceres.findit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import ceres.mylib.DataUtil;
import ceres.mylib.FileUtil;
import ceres.mylib.InitCom;

public class Com {
	/**
	 * Question lines per stage; stage n (0-based) uses lines n*10 to n*10+9 of allQuestions.
	 */
	static final int stagelen=10;
	static String allLetters;
	static String[] strings;
	static String orgQues;
	static boolean orignalMode=false;
	static String[] allQuestions;
	static Bitmap startimage;
	static int scoreTime;
	static final int MESSAGE_DISPTIME=1;
	static final int MESSAGE_SETSPINNER=2;
	static final int MESSAGE_DISPRECORD=3;
	static final int MESSAGE_DISPRANK=4;
	static int stageNo=0;
	static int stageNoRank=0;
	/**
	 * Best time per stage in milliseconds, saved under the 1-based keys record1, record2 and so
	 * on.
	 */
	static int[] record;
	static boolean[] notSend;
	static SendDialog sendDialog;
	static int stages;
	static String help;
	static String help2;
	static int dataVersion;
	static boolean nameNotSend;
	
	static void init(Activity activity){
		if(InitCom.debug) Log.d("Init","Com.init start.");
		InitCom.init0(activity);
		if(InitCom.debug) Log.d("Init","UserID="+InitCom.userid);
		// On first access the version starts at 0, so MainActivity.run downloads the data when the
		// server's version is above 0.
		if(InitCom.firstAccess){
			dataVersion=0;
			DataUtil.saveData("dataver",dataVersion,activity);
			nameNotSend=true;
			DataUtil.saveData("namenotsend", nameNotSend, activity);
		}else{
			dataVersion=DataUtil.loadInt("dataver", activity);
			nameNotSend=DataUtil.loadBoolean("namenotsend", activity);
		}
	}
	
	static void init2(Activity activity){		
		if(InitCom.debug) Log.d("Init","Com.init2 start.");
		startimage=BitmapFactory.decodeFile(InitCom.baseDir+"/start.png");
		// Falls back to the bundled start image when the file is missing or cannot be decoded.
		if(startimage==null){
			startimage=BitmapFactory.decodeResource(activity.getResources(), R.raw.start);
		}
		String s;
		try{
			s=FileUtil.getString(InitCom.baseDir+"/all.txt");
			help=FileUtil.getString(InitCom.baseDir+"/help.txt");
			help2=FileUtil.getString(InitCom.baseDir+"/help2.txt");
			// Uploads the three texts once, only when InitCom.dataVersion is 1, and saves uptext
			// so that later starts skip the upload.
			if(!DataUtil.loadBoolean("uptext", activity) && InitCom.dataVersion==1){
				InitCom.upText("help.txt", help, activity);
				InitCom.upText("help2.txt", help2, activity);
				InitCom.upText("all.txt", s, activity);
				DataUtil.saveData("uptext", true, activity);
			}
		}catch(Exception e){
			// A read failure leaves "" whose split gives one empty line, so stages becomes 0 and
			// both arrays are empty.
			s="";
		}
		allQuestions=s.split("\n");
		stages=allQuestions.length/stagelen;
		record=new int[stages];
		notSend=new boolean[stages];
		for(int i=0;i<stages;i++){
			String s2="record"+(i+1);
			record[i]=DataUtil.loadInt(s2, activity);
			s2="notsend"+(i+1);
			notSend[i]=DataUtil.loadBoolean(s2, activity);
		}
	}
}
