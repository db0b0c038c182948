/*
 * One row of the ranking list: five TextViews (rank, score, spacer, name, date) in a horizontal
 * LinearLayout with fixed pixel widths. The String constructor splits a tab-separated line into
 * these fields. It colours the row red when the fifth field is "1" and black otherwise.
 */
package ceres.findit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import ceres.mylib.InitCom;

public class RankingLine extends LinearLayout {
	public TextView no,score,name,date,space;
	/**
	 * Shared by every row and applied in init, so changed values affect only rows built
	 * afterwards; the name column gets whatever width the others leave.
	 */
	static int dateW,nameW,scoreW,noW,spaceW;
	/**
	 * Static, so it always holds the fields of the last line split by any row; the constructor
	 * reads it right after its own setData call.
	 */
	static String[] words;
	public RankingLine(Context context, String src){
		super(context);
		init(context);
		setData(src);
		// A line with only four fields is shown in the default colour, and the line is logged.
		if(words.length>=5){
			if(words[4].equals("1")) setTextColor(Color.RED);
			else setTextColor(Color.BLACK);
		}else{
			Log.w("Ranking", "src:"+src);
		}
	}
	public RankingLine(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	public RankingLine(Context context) {
		super(context);
		init(context);
	}
	void init(Context context){
		no=new TextView(context);
		score=new TextView(context);
		name=new TextView(context);
		date=new TextView(context);
		space=new TextView(context);
		this.addView(no);
		no.setGravity(Gravity.RIGHT);
		this.addView(score);
		score.setGravity(Gravity.RIGHT);
		this.addView(space);
		this.addView(name);
		name.setGravity(Gravity.LEFT);
		this.addView(date);
		date.setGravity(Gravity.LEFT);
		setWidth();
	}
	public void setData(String src){
		words=src.split("\t");	// 番号,スコア時間,名前,日付,自分フラグ
		// Lines with fewer than four fields leave the row's texts empty.
		if(words.length>=4){
			no.setText(words[0]);
			score.setText(words[1]);
			name.setText(words[2]);
			date.setText(words[3]);
		}else{
			Log.w("Ranking", "src:"+src);
		}
	}
	public void setData(String s1,String s2,String s3,String s4){
		no.setText(s1);
		score.setText(s2);
		name.setText(s3);
		date.setText(s4);
	}
	public void setTextColor(int col){
		no.setTextColor(col);
		score.setTextColor(col);
		name.setTextColor(col);
		date.setTextColor(col);
	}
	public void setTextSizePT(float f){
		no.setTextSize(TypedValue.COMPLEX_UNIT_PT, f);
		score.setTextSize(TypedValue.COMPLEX_UNIT_PT, f);
		name.setTextSize(TypedValue.COMPLEX_UNIT_PT, f);
		date.setTextSize(TypedValue.COMPLEX_UNIT_PT, f);
	}
	public void setCenter(){
		no.setGravity(Gravity.CENTER_HORIZONTAL);
		score.setGravity(Gravity.CENTER_HORIZONTAL);
		name.setGravity(Gravity.CENTER_HORIZONTAL);
		date.setGravity(Gravity.CENTER_HORIZONTAL);
	}
	public void setWidth(){
		// On a 720-pixel screen with no 60, score 150, date 200 and space 10, the name column gets
		// 300.
		nameW=InitCom.screenWidthPx-noW-scoreW-dateW-spaceW;
		no.setWidth(noW);
		score.setWidth(scoreW);
		date.setWidth(dateW);
		name.setWidth(nameW);
		space.setWidth(spaceW);
	}
}
