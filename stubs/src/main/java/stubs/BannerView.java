// Stand-in for an ad service's banner view: a plain view that measures at a banner's size, as a
// real banner does, so that WRAP_CONTENT leaves the rest of its parent to the app's own views.
package stubs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BannerView extends View {
	/** The banner's size in dp; 320x50 is the common banner. */
	protected int widthDp = 320, heightDp = 50;

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (widthDp * density), widthMeasureSpec),
				resolveSize((int) (heightDp * density), heightMeasureSpec));
	}
}
