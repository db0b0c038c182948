/*
 * Dialog that takes a custom two-character question. The start button checks the length, then
 * stores the text in Com.orgQues, sets Com.orignalMode and dismisses. MainActivity's dismiss
 * listener starts a game only when that flag is set.
 */
package ceres.findit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import ceres.mylib.DialogUtil;

public class CreateDialog extends Dialog implements View.OnClickListener{
	EditText orgques;
	CheckBox checkSend;
	public CreateDialog(Context context) {
		super(context);
		setTitle("独自問題作成");
		setContentView(R.layout.create);
		findViewById(R.id.startOrg).setOnClickListener(this);
		orgques=(EditText)findViewById(R.id.editQues);
		checkSend=(CheckBox)findViewById(R.id.checkSend);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.startOrg:
			String s=orgques.getText().toString();
			// Length is counted in UTF-16 units, matching MainView's substring(0,1) and
			// substring(1,2) split.
			if(s.length()!=2){
				DialogUtil.simpleDialog("注意","問題は必ず2文字として下さい。", "OK", getContext());
			}else{
				Com.orgQues=s;
				Com.orignalMode=true;
				if(checkSend.isChecked()){
					s.equals(getContext().getResources().getString(R.string.ques));
				}
				dismiss();
			}
			break;
		}
	}
}
