/*
 * Draws a string anchored between two x positions and can stretch or squeeze the glyphs through
 * the paint's horizontal text scale so that the measured width fills x1 to x2. When any fit mode
 * other than FIT_NEVER is used, the scale is put back to 1 after drawing, so the same paint can be
 * reused.
 */
package ceres.mylib;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawUtil {
	
	/**
	 * These are the fit modes for drawText: never scale, stretch only if the text is shorter than
	 * the span, shrink only if it is longer, or always scale.
	 */
	public static final int FIT_NEVER = 0;
	public static final int FIT_EXPAND = 1;
	public static final int FIT_SHRINK = 2;
	public static final int FIT_ALWAYS = 3;
	
	/** 指定した文字列のピクセル数を取得 */
	public static float getStringWidth(String s, Paint paint) {
		// The result is the sum of the widths of the single characters.
		int len = s.length();
		float[] widths = new float[len];
		paint.getTextWidths(s, widths);
		float w = 0f;
		for (int i = 0; i < len; i++) {
			w += widths[i];
		}
		return w;
	}
	
	/** x1～x2間を使って文字列を配置 */
	public static void drawText(String s, float x1, float x2, float y, Paint.Align align, int fitFlag, Canvas canvas, Paint paint) {
		paint.setTextAlign(align);
		// alignに基づき描画基点xを計算
		float x = x1;
		switch (align) {
		case CENTER:
			x = (x1 + x2) / 2f;
			break;
		case LEFT:
			x = x1;
			break;
		case RIGHT:
			x = x2;
			break;
		}
		// 文字列のピクセル数を取得
		if (fitFlag != FIT_NEVER) {
			float w = getStringWidth(s, paint);
			// fitFlagに基づき文字列幅を調整するかどうかを決める
			switch (fitFlag) {
			case FIT_EXPAND: // 文字列の方が短ければ伸ばす
				if (w < x2 - x1) {
					// The scale is the span divided by the measured width. For example, a span of
					// 200 px and a text width of 100 px give a scale of 2.0.
					paint.setTextScaleX((x2 - x1) / w);
				}
				break;
			case FIT_SHRINK: // 文字列の方が長ければ圧縮する
				if (w > x2 - x1) {
					paint.setTextScaleX((x2 - x1) / w);
				}
				break;
			case FIT_ALWAYS: // どんなときもx1～x2間にあてはめる
				paint.setTextScaleX((x2 - x1) / w);
				break;
			}
		}
		// 文字列描画
		canvas.drawText(s, x, y, paint);
		// 横幅指定を元に戻す
		if (fitFlag != FIT_NEVER) {
			paint.setTextScaleX(1f);
		}
	}
	
}
