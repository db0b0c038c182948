/*
 * Shows text in a dialog whose body scrolls above an OK button that dismisses it. The constructor
 * builds a vertical layout holding the scroll view and the button, with the text view inside a
 * second layout in the scroll view. The displayHtml overloads show the dialog, apply the shared
 * static style and render HTML with clickable links. The overloads taking ids first set the title
 * from a resource or load the body from a raw resource.
 */
package ceres.mylib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;

public class ScrollDialog extends Dialog implements View.OnClickListener {

	public TextView text;
	public Button okBtn;
	public LinearLayout layout;
	public LinearLayout layout2;
	ScrollView scroll;

	/**
	 * Shared by every instance: displayHtml applies all three, and setTextSize overwrites
	 * textSize, so a size set on one dialog carries over to dialogs shown later.
	 */
	public static float textSize = 8;
	public static int textColor = Color.BLACK;
	public static int bgColor = Color.CYAN;

	public ScrollDialog(Context context, String title, String main) {
		super(context);
		setTitle(title);
		scroll = new ScrollView(context);
		layout = new LinearLayout(context);
		layout2 = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout2.setOrientation(LinearLayout.VERTICAL);
		text = new TextView(context);
		setContentView(layout2);
		// Sizes are in points; displayHtml replaces this 10 with textSize, which is 8 by default.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PT, 10);
		okBtn = new Button(context);
		okBtn.setText("OK");
		okBtn.setTextSize(TypedValue.COMPLEX_UNIT_PT, 10);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The weight lets the layout size the scroll view to the space the OK button leaves, so
		// long text scrolls inside it.
		ll.weight=1;
		layout2.addView(scroll, ll);
		layout2.setGravity(Gravity.CENTER_HORIZONTAL);
		layout2.addView(okBtn, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layout2.setWeightSum(1);

		scroll.addView(layout);
		layout.addView(text);

		okBtn.setOnClickListener(this);
		text.setText(main);
		ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		text.setLayoutParams(ll);
	}

	@Override
	public void onClick(View v) {
		if (v == okBtn) {
			dismiss();
		}

	}

	public void setBackgroundColor(int c) {
		layout.setBackgroundColor(c);
		layout2.setBackgroundColor(c);
	}

	public void setTextSize(float size) {
		textSize = size;
		okBtn.setTextSize(TypedValue.COMPLEX_UNIT_PT, size);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PT, size);
	}

	/**
	 * Shows the dialog before styling it; Html.fromHtml turns the markup into styled text and
	 * LinkMovementMethod makes its links respond to taps.
	 */
	public void displayHtml(String html) {
		super.show();
		setTextSize(textSize);
		text.setTextColor(textColor);
		setBackgroundColor(bgColor);

		text.setMovementMethod(LinkMovementMethod.getInstance());
		text.setText(Html.fromHtml(html));
	}

	/**
	 * An IOException from reading the raw resource propagates before the dialog is shown.
	 */
	public void displayHtml(int id, Context ctx) throws IOException {
		String html = ResUtil.getStringFromRaw(id, ctx);
		displayHtml(html);
	}

	public void displayHtml(int titleId, int rawId, Context ctx) throws IOException {
		setTitle(titleId);
		displayHtml(rawId, ctx);
	}

	public void displayHtml(int titleId, String data) {
		setTitle(titleId);
		displayHtml(data);
	}

	public void displayHtml(String title, String data) {
		setTitle(title);
		displayHtml(data);
	}
}
