/*
 * Runs both screens, the game page and the ranking page, on one activity by swapping content
 * layouts. onCreate installs the UI handler that MainView posts to and calls Com.init. It then
 * starts a background thread that syncs the data files with the server while a progress dialog
 * shows. When run dismisses that dialog, onDismiss finishes setup (InitCom.init2, Com.init2, ads)
 * and opens the game page. The page field tells onBackPressed and onItemSelected which screen's
 * views are live.
 */
package ceres.findit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ceres.mylib.DataUtil;
import ceres.mylib.DialogUtil;
import ceres.mylib.FileUtil;
import ceres.mylib.InitCom;
import ceres.mylib.Myad2;
import ceres.mylib.ScrollDialog;

public class MainActivity extends Activity implements Runnable,View.OnClickListener,
	DialogInterface.OnDismissListener,AdapterView.OnItemSelectedListener {
	ProgressDialog progressDialog;
	MainView mainView;
	ScrollDialog helpDialog;
	TextView text;
	TextView scoreText;
	Spinner spinner;
	ScrollRankingView scrollView;
	String bkupdir;
	Myad2 myad;
	CreateDialog createDialog;
	/**
	 * Selects the work run does and what onDismiss does once the progress dialog closes; onDismiss
	 * resets it to 0 so that a later dismiss does not repeat setup.
	 */
	int runcode;
	int page;
	static final int RUN_INIT=1;
	static final int PAGE_MAIN=1;
	static final int PAGE_RANKING=2;
	static Handler handler;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup);
        // Stored in MainView's static field because MainView posts from its timer thread and its
        // dismiss listener; messages are told apart by arg1, not by what.
        MainView.handler=new Handler(){
        	@Override
        	public void handleMessage(Message msg){
        		switch(msg.arg1){
        		case Com.MESSAGE_DISPTIME:
        			text.setText((String)msg.obj);
        			break;
        		case Com.MESSAGE_SETSPINNER:
        			spinner.setSelection(Com.stageNo);
        			break;
        		case Com.MESSAGE_DISPRECORD:
        			text.setText("");
        			break;
        		case Com.MESSAGE_DISPRANK:
        			scrollView.status=ScrollRankingView.STAT_RELOAD;
        			dispRanking();
        			break;
        		}
        	}
        };
        progressDialog=new ProgressDialog(this);
        progressDialog.setOnDismissListener(this);
        helpDialog=new ScrollDialog(this, "HELP", "");
        helpDialog.setTextSize(8);
        helpDialog.text.setTextColor(Color.BLACK);
        helpDialog.setBackgroundColor(Color.CYAN);
        createDialog=new CreateDialog(this);
        createDialog.setOnDismissListener(this);
        // Must run before the thread starts, because run compares the server version with the
        // Com.dataVersion that is set here.
        Com.init(this);
        runcode=RUN_INIT;
    	Thread th=new Thread(this);
    	th.start();
        progressDialog.setMessage("Checking server");
        // run dismisses this dialog from the background thread when it is done, and that dismiss
        // triggers onDismiss.
        progressDialog.show();
	}
	/**
	 * Rebuilds the game page from its layout, so mainView, text and spinner are replaced each time
	 * the user returns from the ranking page.
	 */
	void startMain(){
		InitCom.marginV=0.02f;
		setContentView(R.layout.main);
		// Version 0 means no question data was ever loaded; MainView also refuses to start a game
		// in that case.
		if(Com.dataVersion==0){
			DialogUtil.simpleDialog(R.string.caution, R.string.nodata, "OK", this);
		}
		mainView=(MainView)findViewById(R.id.mainView1);
		// Makes the game view a square one screen width on each side, so MainView's eight rows of
		// width/8 cells fit.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        		InitCom.screenWidthPx,InitCom.screenWidthPx);
		mainView.setLayoutParams(params);
		mainView.inGame=false;
		findViewById(R.id.helpBtn).setOnClickListener(this);
		findViewById(R.id.rankingBtn).setOnClickListener(this);
		findViewById(R.id.starBtn).setOnClickListener(this);
		myad.setLinear((ViewGroup)findViewById(R.id.mainLayout), Color.WHITE, 2.0f);
		text=(TextView)findViewById(R.id.textView1);
		spinner=(Spinner)findViewById(R.id.spinner);
		setSpinner(spinner,Com.stageNo);
		text.setText("");
		page=PAGE_MAIN;
	}
	void dispRecord(){
		int score=Com.record[Com.stageNoRank];
		if(score>0){
			// Records are in milliseconds; 12345 shows as 12.345 seconds, and 0 or less shows as
			// none.
			scoreText.setText(
					String.format("あなたの記録：%.3f秒",score/1000f));
		}else{
			scoreText.setText("あなたの記録：なし");
		}
	}
	void setSpinner(Spinner sp,int stageno){
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		for(int i=0;i<Com.stages;i++){
			adapter.add("Stage "+(i+1));
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
		sp.setSelection(stageno);
		sp.setOnItemSelectedListener(this);
	}
	/**
	 * Reuses the spinner field for this page's spinner so onItemSelected reads the one on screen,
	 * then shows the stored record and the ranking for Com.stageNoRank.
	 */
	void startRanking(){
		InitCom.marginV=0f;
		setContentView(R.layout.ranking);
		findViewById(R.id.help2Btn).setOnClickListener(this);
		findViewById(R.id.mainBtn).setOnClickListener(this);
		findViewById(R.id.send2Btn).setOnClickListener(this);
		findViewById(R.id.updateBtn).setOnClickListener(this);
		scoreText=(TextView)findViewById(R.id.yourscore);
		spinner=(Spinner)findViewById(R.id.spinner2);
		setSpinner(spinner,Com.stageNoRank);
		scrollView=(ScrollRankingView)findViewById(R.id.scrollview);
		ImageView head=(ImageView)findViewById(R.id.rankighead);
		head.setImageBitmap(scrollView.headerBitmap);
		myad.setLinear((ViewGroup)findViewById(R.id.rankingLayout), Color.WHITE, 2.0f);
		dispRecord();
		dispRanking();
		page=PAGE_RANKING;
	}
	void dispRanking(){
		// The stage index here is 0-based, so stage 1's ranking uses app=findit0, while the stored
		// record keys are 1-based.
		scrollView.downloadURL=InitCom.baseUrl+"getranking.cgi?app=findit"+Com.stageNoRank+
				"&r=1&userid="+InitCom.userid;
		scrollView.rankingFile=String.format("%s/ranking%d.txt", InitCom.baseDir,Com.stageNoRank);
		scrollView.rankingList=null;
		scrollView.startProc();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.starBtn:
			// Both buttons are ignored during a round, so the game view and its timer stay on
			// screen.
			if(!mainView.inGame) createDialog.show();
			break;
		case R.id.rankingBtn:
			if(!mainView.inGame) startRanking();
			break;
		case R.id.helpBtn:
			helpDialog.setTitle("HELP");
			helpDialog.text.setText(Com.help);
			helpDialog.show();
			break;
		case R.id.send2Btn:
			// Any mode other than MODE_NORMAL makes MainView's dismiss listener reload the ranking
			// instead of advancing the stage.
			Com.sendDialog.mode=SendDialog.MODE_SENDALL;
			Com.sendDialog.show();
			break;
		case R.id.mainBtn:
			startMain();
			break;
		case R.id.updateBtn:
			scrollView.status=ScrollRankingView.STAT_RELOAD;
			dispRanking();
			break;
		case R.id.help2Btn:
			helpDialog.setTitle("HELP");
			helpDialog.text.setText(Com.help2);
			helpDialog.show();
			break;
		}
	}
	/**
	 * Clears the WebView cache and hands off to Myad2.imobileShow; this method does not call
	 * finish itself.
	 */
	void stopApp(){
		if(InitCom.debug) Log.d("StopApp", "Start");
		WebView webView=new WebView(this);
		webView.clearCache(true);
		Myad2.imobileShow(this);
	}
	@Override
	public void onBackPressed(){
		switch(page){
		case PAGE_MAIN:
			// Back during a round ends it without a score: clearing inGame stops MainView's timer
			// loop, and the redraw shows the start image.
			if(mainView.inGame){
				mainView.inGame=false;
				mainView.invalidate();
			}else{
				stopApp();
			}
			break;
		case PAGE_RANKING:
			startMain();
			break;
		}
	}
	@Override
	public void run() {
		switch(runcode){
    	case RUN_INIT:
    		InitCom.InitNet(this);
   			// Files are fetched only when the server's version is newer. The local version is
   			// raised and saved only if all.txt loads, so a failed question download is retried on
   			// the next start.
   			if(InitCom.dataVersion>Com.dataVersion){
   				if(InitCom.debug) Log.d("Init", "Loading data...");
   				InitCom.loadText("help.txt");
   				InitCom.loadText("help2.txt");
   				InitCom.loadImage("start.png");
   				if(InitCom.loadText("all.txt")){
   					Com.dataVersion=InitCom.dataVersion;
   					DataUtil.saveData("dataver", InitCom.dataVersion, this);
   					if(InitCom.debug) Log.d("Init", "Loading data OK");
   				}
   			}else{
   				if(InitCom.debug) Log.d("Init", "Not need to Load data");
   			}
    		try{
    			// Uses its own uptext2 flag, separate from Com.init2's uptext; an exception leaves
    			// the flag unset, so the upload is retried on the next start.
    			if(!DataUtil.loadBoolean("uptext2", this) && InitCom.dataVersion==1){
    				String s=FileUtil.getString(InitCom.baseDir+"/all.txt");
    				String help=FileUtil.getString(InitCom.baseDir+"/help.txt");
    				String help2=FileUtil.getString(InitCom.baseDir+"/help2.txt");
    				InitCom.upText("help.txt", help, this);
    				InitCom.upText("help2.txt", help2, this);
    				InitCom.upText("all.txt", s, this);
    				DataUtil.saveData("uptext2", true, this);
    			}
			}catch(Exception e){}
    		break;
		}
		progressDialog.dismiss();
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		if(InitCom.debug) Log.d("onDismiss", "Activity runcode="+runcode);
		// The create dialog and the progress dialog share this listener; orignalMode is true only
		// after a valid question, so closing the create dialog otherwise starts nothing.
		if(dialog==createDialog){
			if(Com.orignalMode) mainView.startGame();
		}else{
			switch(runcode){
	    	case RUN_INIT:
	       		// InitCom.init2 runs before Com.init2, and myad is built before startMain, because
	       		// startMain calls myad.setLinear.
	       		InitCom.init2(this);
	       		if(InitCom.debug) Log.d("Init", "InitCom.init2 end.");
	    		Com.init2(this);
	    		if(InitCom.debug) Log.d("Init", "Com.init2 end.");
	    		myad=new Myad2(this, "");
	    		Myad2.imobileInit(this);
	    		startMain();
	    		break;
	    	}
	    	runcode=0;
		}
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// On the game page only the stage number changes; MainView reads it when the next game
		// starts.
		if(page==PAGE_MAIN){
			Com.stageNo=spinner.getSelectedItemPosition();
		}
		// The spinner also reports the stage that startRanking set. That stage is already loading,
		// and a second load of it would race the first for the dialog and the file.
		if(page==PAGE_RANKING && Com.stageNoRank!=spinner.getSelectedItemPosition()){
			Com.stageNoRank=spinner.getSelectedItemPosition();
			dispRecord();
			dispRanking();
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
}
