/*
 * Uploads finish-time records, either the current stage or every stage with a record, chosen by
 * mode, which must be set before show. show fills the message and prefills the stored nickname.
 * The send button saves a changed nickname and starts a worker thread that reports through
 * sendError. The worker ends by dismissing a progress dialog whose listener either opens an error
 * dialog or closes this one.
 */
package ceres.findit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ceres.mylib.DataUtil;
import ceres.mylib.DialogUtil;
import ceres.mylib.InitCom;

public class SendDialog extends Dialog implements Runnable,View.OnClickListener,DialogInterface.OnDismissListener{

	static final int MODE_NORMAL = 0;	//通常送信
	static final int MODE_SENDALL = 1;	//既存データ全送信

	public int mode;					//送信方法のモード
	ProgressDialog progressDialog;
	TextView text;
	EditText nickname;
	/**
	 * Written by the worker thread and read in onDismiss once the progress dialog closes.
	 */
	Boolean sendError=false;
	
	public SendDialog(Context context) {
		super(context);
		setTitle(R.string.sendscore);
		setContentView(R.layout.send);
		text=(TextView)findViewById(R.id.text1);
		nickname=(EditText)findViewById(R.id.editText1);
	}

	@Override
	public void show(){

		//スコアの読み込み
		
		Resources r=getContext().getResources();
		if(mode==MODE_NORMAL){
			String fmt=r.getString(R.string.formatrec1)+r.getString(R.string.formatrec2);
			// scoreTime is in milliseconds, shown as seconds; the stage number is shown one-based.
			text.setText(String.format(fmt, (float)Com.scoreTime/1000,Com.stageNo+1));
		}
		if(mode==MODE_SENDALL)text.setText(R.string.sendall);
		findViewById(R.id.sendBtn).setOnClickListener(this);
		nickname.setText(InitCom.nickname);
		progressDialog=new ProgressDialog(getContext());
		progressDialog.setOnDismissListener(this);		
		super.show();
	}
	

	@Override
	public void onDismiss(DialogInterface dialog){
		if(sendError){
			DialogUtil.simpleDialog(R.string.error,R.string.senderror,"OK",getContext());
		}
		else{
			dismiss();
		}

	}

	
	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.sendBtn: 
				progressDialog.setMessage("Send score...");
				progressDialog.show();
				// A changed nickname is flagged as unsent so the next upload carries it, and it is
				// stored for later sessions.
				if(!nickname.getText().toString().equals(InitCom.nickname)){
					Com.nameNotSend=true;	//ニックネームが変更されたら送信していない情報にする
					InitCom.nickname=nickname.getText().toString();
					DataUtil.saveData("nickname",InitCom.nickname,getContext());
				}
				Thread th=new Thread(this); //スレッド起動
				th.start();
		}
	}
	
	@Override
	public void run(){
		try{
			if(mode==MODE_NORMAL){
				// On success the unsent flags are cleared; the saved key is one-based while the
				// notSend array is zero-based.
				if(InitCom.sendScore("findit"+Com.stageNo,Com.scoreTime,Com.nameNotSend,getContext())){
					Com.nameNotSend=false;
					DataUtil.saveData("namenotsend",false,getContext());
					DataUtil.saveData("notsend"+(Com.stageNo+1),false,getContext());
					Com.notSend[Com.stageNo]=false;
					sendError=false;
				}
				else sendError=true;
			}
			else{
				boolean namesend=false;
				sendError=false;
				// Each stage with a positive record is sent; the name goes once, with score 0, at
				// the first such stage. A failure sets sendError but the loop goes on.
				for(int i=0;i<Com.stages;i++){
					if(Com.record[i]>0){
						if(InitCom.sendScore("findit"+i,Com.record[i],false,getContext())){
							DataUtil.saveData("notsend"+(i+1),false,getContext());
							Com.notSend[i]=false;
						}
						else sendError=true;
					}
					if(Com.record[i]>0 && namesend==false){
						if(InitCom.sendScore("findit"+i,0,true,getContext())){
							DataUtil.saveData("namenotsend",false,getContext());
							namesend=true;
						}
						else sendError=true;
					}
				}
			}
		}
		catch(Exception e){
			// Any exception counts as a failed send, so the error dialog appears.
			sendError=true;
		}
		Log.d("SendScore","end sendError="+sendError);
		progressDialog.dismiss();
	}

}
