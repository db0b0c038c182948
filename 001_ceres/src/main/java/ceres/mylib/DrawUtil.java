package ceres.mylib;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawUtil {
	public static final int FIT_NEVER = 0;
	public static final int FIT_EXPAND = 1;
	public static final int FIT_SHRINK = 2;
	public static final int FIT_ALWAYS = 3;
	
	/**
	 * 文字列の描画巾を計測する
	 * @param s 文字列
	 * @param paint 描画属性。text size も使用される
	 * @return 文字列描画巾
	 */
	public static float getStringWidth(String s, Paint paint){
		int len = s.length();
		float widths[] = new float[len]; 
    	paint.getTextWidths(s, widths);
    	float w = 0;
    	for(int i=0; i<len; i++) w += widths[i];
    	return w;
	}

	/**
	 * 文字列を描画する。align は paint の設定を書き換えることで処理する。
	 * @param s 描画文字列
	 * @param x1, x2 描画領域。align = LEFT, RIGHT, CENTER で位置x を決定する
	 * @param y 描画 y 座標
	 * @param align 位置揃え。Paint.Align.x で指定
	 * @param fitFlag  描画領域に合わせて横方向に伸ばす・縮める・いつも調整・しない (FIT_*)
	 * @param c 描画キャンバス
	 * @param paint 描画属性
	 */
	public static void drawText(String s, float x1,float x2, float y, Paint.Align align, int fitFlag,
			Canvas c, Paint paint){
		float x = x1;
		paint.setTextAlign(align);
		switch(align){
		case CENTER: x = (x1+x2)/2; break;
		case LEFT: x = x1; break;
		case RIGHT: x = x2; break;
		}
		if(fitFlag != FIT_NEVER){
			float w = getStringWidth(s, paint);
			switch(fitFlag){
			case FIT_EXPAND: if(w < x2-x1) paint.setTextScaleX((x2-x1)/w);break;
			case FIT_SHRINK: if(w > x2-x1) paint.setTextScaleX((x2-x1)/w);break;
			case FIT_ALWAYS: paint.setTextScaleX((x2-x1)/w);break;
			}
		}
		c.drawText(s, x, y, paint);
		if(fitFlag != FIT_NEVER) paint.setTextScaleX(1);
	}

}
