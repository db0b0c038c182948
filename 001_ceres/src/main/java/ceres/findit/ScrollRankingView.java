/*
 * Shows a scrollable ranking table. A worker thread reuses the cached ranking file while it is
 * younger than rankingLife and downloads it otherwise. It then splits the file into lines and sets
 * status, while a progress dialog is shown. Dismissing that dialog triggers setLayout, which sizes
 * the inner RankingView to one linePitch per line, and then a repaint. RankingView.onDraw reads
 * the shared status and rankingList and draws only the rows inside the current scroll window, so
 * each scroll change must redraw it. Column bounds are fractions of the screen width, converted to
 * pixels once in the constructor.
 */
package ceres.findit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import ceres.mylib.FileUtil;
import ceres.mylib.InitCom;
import ceres.mylib.WebUtil;

import java.io.File;
import java.util.Locale;

public class ScrollRankingView extends ScrollView  implements Runnable,DialogInterface.OnDismissListener{
	
	LinearLayout layout;
	
	RankingView rankingView;
	ScrollRankingView scrollView;
	
	ProgressDialog progressDialog;
	
	public Bitmap headerBitmap;

	//ランキングを取得するスレッドのステ―タス
	static final int STAT_NOT_READY=0;
	static final int STAT_ERROR_READ=1;
	static final int STAT_ERROR_NET=2;
	static final int STAT_NODATA=3;//取得はOKだがデータが無い
	static final int STAT_RELOAD=4;//リロード中
	static final int STAT_READY=9;
	/**
	 * Written by the loader thread and read in onDraw. STAT_NOT_READY draws nothing, the read, net
	 * and no-data states draw one message line, and STAT_READY draws rows; STAT_RELOAD matters
	 * only in checkRankingList, where it forces a download.
	 */
	int status=STAT_NOT_READY;

	/**
	 * Both must be set before startProc: run uses rankingFile as the cache path and downloadURL as
	 * the source.
	 */
	String rankingFile="",downloadURL="";
	
	//文字表示関連
	
	static final int FIT_NEVER=0;
	static final int FIT_EXPAND=1;
	static final int FIT_SHRINK=2;
	static final int FIT_ALWAYS=3;
	
	static float textSizeR=0.05f;
	/**
	 * Column bounds as fractions of screen width; at 720 px the name column runs from 244.8 to 504
	 * px.
	 */
	static float noStart=0,noEnd=0.12f,
					scoreStart=0.14f,scoreEnd=0.32f,
					nameStart=0.34f,nameEnd=0.7f,
					dateStart=0.72f,dateEnd=0.98f;
	static String[] headerStrs={"順位","記録(秒)","名前","年/月/日"};
	static float linePitchR=1.2f;
	/**
	 * On a 720 px wide screen textSize is 720*0.05 = 36 px and linePitch is 36*1.2 = 43.2 px; both
	 * are fixed at creation, so InitCom.screenWidthPx must already hold the width.
	 */
	float	textSize=InitCom.screenWidthPx*textSizeR,
					 	linePitch=textSize*linePitchR;
	
	static String scoreFmt="%.3f";
	/**
	 * Raw scores are divided by this before formatting, so a stored 12345 shows as 12.345 under
	 * scoreFmt.
	 */
	static float scoreFactor=1000f;
	/**
	 * One hour in milliseconds; an older cached file is downloaded again.
	 */
	static int rankingLife=60*60*1000;

	static int headerBG=0xffffff80;
	static int headerColor=0xff000000;
	
	float noStartPx,noEndPx,scoreStartPx,
					scoreEndPx,nameStartPx,
					nameEndPx,dateStartPx,
					dateEndPx;
	
	/**
	 * 文字列の横幅を取得する
	 */
	public static float getStringWidth(String str,Paint paint){
	 	// Sums the per-character advance widths to get the full drawn width under the paint's
	 	// current size.
	 	int len=str.length();
	 	float widths[]=new float[len],w=0;
	 	paint.getTextWidths(str,widths);
	 	for(int i=0;i<len;i++)w+=widths[i];
	 	return w;
	}
	
	/**
	 * 文字を指定範囲に書く。アライメントは左右中心のいずれか。
	 * @param text 文字
	 * @param left 左端
	 * @param right 右端
	 * @param y 下端
	 * @param align 配置
	 * @param fit 伸縮フラグ
	 * @param c キャンバス
	 * @param p ペイント
	 */
	public static void drawText(String text,float left,float right,float y,Paint.Align align,int fit,Canvas c,Paint p){
		float x=left;
		p.setTextAlign(align);
		switch(align){
			case CENTER:x=(left+right)/2;break;
			case LEFT:x=left;break;
			case RIGHT:x=right;break;
		}
		// Scales the paint horizontally by slot width over text width: a 125 px string in a 100 px
		// slot gets scale 0.8 under FIT_SHRINK, FIT_EXPAND only stretches narrower text,
		// FIT_ALWAYS does both.
		if(fit!=FIT_NEVER){
			float w=getStringWidth(text,p);
			switch(fit){
				case FIT_EXPAND:if(w<(right-left))p.setTextScaleX((right-left)/w);break;
				case FIT_SHRINK:if(w>(right-left))p.setTextScaleX((right-left)/w);break;
				case FIT_ALWAYS:p.setTextScaleX((right-left)/w);break;
			}
		}
		c.drawText(text, x, y, p);
		// Resets the scale so the shared Paint does not carry the stretch into later draws.
		if(fit!=FIT_NEVER)p.setTextScaleX(1.0f);
	}


	public ScrollRankingView(Context context,AttributeSet attrs) {
		super(context,attrs);
		
		//ピクセル系パラメータの初期化
		noStartPx=noStart*InitCom.screenWidthPx;
		noEndPx=noEnd*InitCom.screenWidthPx;
		scoreStartPx=scoreStart*InitCom.screenWidthPx;
		scoreEndPx=scoreEnd*InitCom.screenWidthPx;
		nameStartPx=nameStart*InitCom.screenWidthPx;
		nameEndPx=nameEnd*InitCom.screenWidthPx;
		dateStartPx=dateStart*InitCom.screenWidthPx;
		dateEndPx=dateEnd*InitCom.screenWidthPx;
		
		// A ScrollView holds a single direct child, so the ranking view sits inside this vertical
		// layout.
		layout=new LinearLayout(context,attrs);
		layout.setOrientation(LinearLayout.VERTICAL);
		rankingView=new RankingView(context);
		LinearLayout.LayoutParams params=
			new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT );
		layout.setLayoutParams(params);
		rankingView.setLayoutParams(params);
		addView(layout);
		layout.addView(rankingView);
		
		progressDialog=new ProgressDialog(context);
		progressDialog.setOnDismissListener(this);
		// Needs the pixel column bounds set above, since the header labels are placed with them.
		rankingView.createHeaderBitmap();
		scrollView=this;
	}

	//スクロール位置が変化したとき呼び出される関数
	@Override
	public void onScrollChanged(int left,int top,int oldleft,int oldtop){
		// RankingView paints only visible rows, so a new scroll offset needs a fresh draw.
		rankingView.invalidate();
	}
	
	//ランキング表示内容に合わせてレイアウトを設定する
	void setLayout(){
		// At least one line, so a missing or empty list still leaves room for the status message
		// drawn at y = textSize.
		int lines=1;
		if(rankingList!=null){
			lines=rankingList.length;
			if(lines<=0)lines=1;
		}
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
				InitCom.screenWidthPx,(int)(linePitch*lines));
		rankingView.setLayoutParams(params);
	}
	
	//ランキング取得スレッドの起動
	public void startProc(){
		// Loads only when no list is held yet; an earlier list is shown at once without touching
		// file or network.
		if(rankingList==null){
			Thread rd=new Thread(this);
			rd.start();
			progressDialog.setMessage("Loading..");
			progressDialog.show();
		}
		else{
			status=STAT_READY;
			setLayout();
			rankingView.invalidate();
		}
	}
	//ランキングデータ
	String[] rankingList;
	
	//ダウンロードの要否を判定する
	boolean checkRankingList(){
		// True means the cache is usable: it exists, no reload is pending, and it changed within
		// rankingLife; any false makes run download first.
		File file=new File(rankingFile);
		if(!file.exists())return false;
		if(status==STAT_RELOAD)return false;
		if(System.currentTimeMillis()-file.lastModified()>rankingLife)return false;
		return true;
	}
	//スレッド処理ダウンロード本体
	public void run(){
		if(!checkRankingList()){
			try{
				WebUtil.download(downloadURL ,rankingFile);
			}catch(Exception e){
				Log.w("ranking","Error in downloading:"+e.toString());
				// On download failure the read is skipped and the error state is shown after
				// dismissal.
				status=STAT_ERROR_NET;
				progressDialog.dismiss();
				return;
			}
		}
		try{
			// Each line is one ranking row of tab-separated fields, parsed later in onDraw.
			rankingList=FileUtil.getString(rankingFile).split("\n");
			if(rankingList.length==0)status=STAT_NODATA;
			else status=STAT_READY;
		}catch(Exception e){
			Log.w("ranking","Error in reading or decording");
			status=STAT_ERROR_READ;
		}
		// Dismissal runs onDismiss, which applies the new row count and repaints.
		progressDialog.dismiss();
	}
	//プログレスダイアログの終了処理
	public void onDismiss(DialogInterface dialog) {
		setLayout();
		rankingView.invalidate();
	}
	
	//ランキング描画用VIEW
	public class RankingView extends ImageView{
		Paint paint;
	
		/**
		 * コンストラクタ。
		 * @param c コンテキスト
		 */
		public RankingView(Context c){
			super(c);
			paint=new Paint();
		}

		@Override
		//描画
		public void onDraw(Canvas c){

			if(status!=STAT_NOT_READY){
				paint.setColor(Color.BLACK);
				paint.setTextSize(textSize);
				if(status!=STAT_READY){
					switch(status){
					case STAT_ERROR_READ:
						c.drawText("File read error",nameStartPx,textSize,paint);
						break;
					case STAT_ERROR_NET:
						c.drawText("Download error",nameStartPx,textSize,paint);
						break;
					case STAT_NODATA:
						c.drawText("No ranking data",nameStartPx,textSize,paint);
						break;
					}
				}
				else{
					if(layout!=null){
						// Visible rows only: with linePitch 30, scrollY 95 and height 300, rows 3
						// to 13 are drawn, capped at the list length.
						int beginLine=(int)(scrollView.getScrollY()/linePitch);
						int endLine=(int)(scrollView.getHeight()/linePitch)+beginLine+1;
						if(endLine>rankingList.length)endLine=rankingList.length;
						for(int i=beginLine;i<endLine;i++){
							// Fields are rank, raw score, name, date and an optional flag; a fifth
							// field of "1" draws the row in red.
							String[] sl=rankingList[i].split("\t");
							float y=i*linePitch+textSize;
							if(sl.length>=4){
								paint.setColor(Color.BLACK);
								if(sl.length>=5){
									if(sl[4].equals("1"))paint.setColor(Color.RED);
									else paint.setColor(Color.BLACK);
								}

								paint.setTextAlign(Paint.Align.RIGHT);
								drawText(sl[0], noStartPx, noEndPx, y, Paint.Align.RIGHT, FIT_SHRINK, c, paint);
								float score=Float.parseFloat(sl[1])/scoreFactor;
								String str=String.format(Locale.getDefault(), scoreFmt, score);
								drawText(str, scoreStartPx, scoreEndPx, y, Paint.Align.RIGHT, FIT_SHRINK, c, paint);
								drawText(sl[2], nameStartPx, nameEndPx, y, Paint.Align.LEFT, FIT_SHRINK, c, paint);
								// Characters 2 to 9 of the date field, with dashes turned to
								// slashes, so yyyy-mm-dd text becomes yy/mm/dd.
								str=sl[3].substring(2,10).replaceAll("-","/");
								drawText(str, dateStartPx, dateEndPx, y, Paint.Align.CENTER, FIT_SHRINK, c, paint);
							}
							else{
								// Rows with fewer than four fields get a placeholder instead of
								// columns.
								c.drawText("-- No Data --",nameStartPx,y,paint);
							}
						}
					}
				}
			}
		}
		
		void createHeaderBitmap(){
			Canvas can=new Canvas();
			// One row high and screen wide, filled with headerBG, with each label centred in its
			// column.
			headerBitmap=Bitmap.createBitmap(InitCom.screenWidthPx,(int)linePitch,Bitmap.Config.ARGB_8888);
			paint.setTextSize(textSize);
			can.setBitmap(headerBitmap);
			headerBitmap.eraseColor(headerBG);
			paint.setColor(headerColor);
			drawText(headerStrs[0],noStartPx,noEndPx,textSize,Paint.Align.CENTER,FIT_SHRINK,can,paint);
			drawText(headerStrs[1],scoreStartPx,scoreEndPx,textSize,Paint.Align.CENTER,FIT_SHRINK,can,paint);
			drawText(headerStrs[2],nameStartPx,nameEndPx,textSize,Paint.Align.CENTER,FIT_SHRINK,can,paint);
			drawText(headerStrs[3],dateStartPx,dateEndPx,textSize,Paint.Align.CENTER,FIT_SHRINK,can,paint);
		}

	}


	
}
