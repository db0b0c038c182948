/*
 * Draws an 8×8 grid of one character with a single different character at a random cell, and times
 * how fast the player taps each different cell. startGame copies the current stage's ten lines and
 * starts the clock. It also starts a timer thread that posts the elapsed time through the static
 * handler every 100 ms. Each correct tap calls next. finish saves a faster time and shows the send
 * dialog, whose dismiss either advances the stage or asks the activity to reload the ranking.
 */
package ceres.findit;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import ceres.mylib.DataUtil;
import ceres.mylib.DialogUtil;
import ceres.mylib.InitCom;

public class MainView extends ImageView implements Runnable, DialogInterface.OnDismissListener {
	int num=8;	// マス目
	public int posx,posy;
	public int textSize;
	int idx=0;
	public String s1="",s2="";
	public String[] strings=new String[Com.stagelen];
	long startTime;
	long finishTime;
	boolean inGame=false;
    Matrix matrix;
	static Handler handler;
	public MainView(Context context, AttributeSet attrs) {
		super(context,attrs);
		matrix=new Matrix();
		Com.sendDialog=new SendDialog(getContext());
		Com.sendDialog.setOnDismissListener(this);
    	// Com.startimage must already be loaded, so this view can only be inflated after
    	// Com.init2.
    	float scale=(float)InitCom.screenWidthPx/Com.startimage.getWidth();
    	matrix.setScale(scale,scale);
	}
	protected void onDraw(Canvas c){
		Paint paint=new Paint();
		c.drawColor(Color.WHITE);
		// For a 720-pixel view each cell is 90 pixels, and the text baseline sits 78 pixels below
		// the cell's top.
		textSize=getWidth()/num;
		int shifty=(int)(textSize*0.87f);
		paint.setTextSize(textSize);
		if(inGame){
			int x,y;
			paint.setColor(Color.BLACK);
			paint.setFakeBoldText(true);
			// The first character fills the grid and the second marks the one cell to find.
			if(Com.orignalMode){
				s1=Com.orgQues.substring(0, 1);
				s2=Com.orgQues.substring(1, 2);
			}else{
				s1=strings[idx].substring(0, 1);
				s2=strings[idx].substring(1, 2);
			}
			for(int j=0;j<num;j++){
				for(int i=0;i<num;i++){
					x=i*textSize;
					y=textSize*j+shifty;
					if(i==posx && j==posy) c.drawText(s2, x, y, paint);
					else c.drawText(s1, x, y, paint);
				}
			}
		}else{
	   		c.drawBitmap(Com.startimage, matrix, paint);
		}
	}
	public boolean onTouchEvent(MotionEvent e){
		int x,y;
		switch(e.getAction()){
		case MotionEvent.ACTION_DOWN:
			if(inGame){
				// Uses the same cell size as onDraw; with 90-pixel cells a tap at (200, 100) falls
				// in cell (2, 1).
				x=(int)e.getX()/textSize;
				y=(int)e.getY()/textSize;
				if(x==posx && y==posy) next();
				else DialogUtil.simpleDialog(R.string.zannen,R.string.miss,"OK", getContext());
			}else if(Com.dataVersion>0){
				startGame();
			}
			break;
		}
		return true;
	}
	void next(){
		// Picks the target in 1 to 6 on each axis, so it never lands in the edge rows or columns.
		posx=(int)(Math.random()*(num-2)+1);
		posy=(int)(Math.random()*(num-2)+1);
		idx++;
		if(Com.orignalMode){
			// The first tap (idx 1) ends a custom round; the flag is cleared after finish so that
			// finish still sees it and saves no record.
			if(idx>=1){
				finish();
				Com.orignalMode=false;
			}
		}
		// A stage ends on its tenth correct tap, when idx reaches strings.length.
		if(idx>=strings.length) finish();
		invalidate();
	}
	void finish(){
		inGame=false;
		finishTime=System.nanoTime();
		// Nanoseconds become milliseconds; the int holds up to about 24 days.
		Com.scoreTime=(int)((finishTime-startTime)/1000000);
		// A time is saved only when it is below the stored record; a negative stored record always
		// counts as beaten.
		if(Com.orignalMode || (Com.record[Com.stageNo]>=0 && Com.scoreTime>=Com.record[Com.stageNo])){
			DialogUtil.simpleDialog(
					getResources().getString(R.string.finish),
					String.format(getResources().getString(R.string.formatrecord),Com.scoreTime/1000f),
					"OK", getContext());
		}else{
			// Saves the record in memory and in storage. MODE_NORMAL tells onDismiss to advance to the
			// next stage.
			Com.notSend[Com.stageNo]=true;
			Com.record[Com.stageNo]=Com.scoreTime;
			DataUtil.saveData("notsend"+(Com.stageNo+1), true, getContext());
			DataUtil.saveData("record"+(Com.stageNo+1),Com.scoreTime,getContext());
			Com.sendDialog.mode=SendDialog.MODE_NORMAL;
			Com.sendDialog.show();
		}
	}
	void startGame(){
		inGame=true;
    	Thread th=new Thread(this);
    	th.setName("timer");
		// Starts at -1 because next increments idx before the first question is drawn.
		idx=-1;
		// Original mode draws Com.orgQues, so it needs no stage lines (there may be none).
		if(!Com.orignalMode) for(int i=0;i<Com.stagelen;i++){
			strings[i]=Com.allQuestions[Com.stageNo*Com.stagelen+i];
		}
		startTime=System.nanoTime();
		next();
		// Started last, because its loop checks inGame and measures from startTime.
		th.start();
	}
	@Override
	public void run(){
		// The loop exits within 100 ms of inGame being cleared, then posts MESSAGE_DISPRECORD to
		// clear the time text.
		while(inGame){
			long tm2=System.nanoTime();
			int tm=(int)((tm2-startTime)/1000000);
			Message msg=new Message();
			msg.arg1=Com.MESSAGE_DISPTIME;
			msg.obj=String.format("Time=%.1f", tm/1000f);
			handler.sendMessage(msg);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Message msg=new Message();
		msg.arg1=Com.MESSAGE_DISPRECORD;
		handler.sendMessage(msg);
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		if(InitCom.debug) Log.d("onDismiss", "mainView mode="+Com.sendDialog.mode);
		// After a new record (MODE_NORMAL), the selection moves to the next stage unless this is
		// already the last one.
		if(Com.sendDialog.mode==SendDialog.MODE_NORMAL){
			if(Com.stageNo<Com.stages-1){
				Com.stageNo++;
				Message msg=new Message();
				msg.arg1=Com.MESSAGE_SETSPINNER;
				handler.sendMessage(msg);	
			}
		}else{
			Message msg=new Message();
			msg.arg1=Com.MESSAGE_DISPRANK;
			handler.sendMessage(msg);	
		}
	}
}
