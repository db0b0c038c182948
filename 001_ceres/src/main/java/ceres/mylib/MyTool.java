/*
 * Shuffles arrays in place and reads or creates a numeric user id kept as text in a file on
 * external storage. Each shuffle walks its range once, swapping index i with a random index from i
 * to the end. getUserid follows the same file-then-preferences path as InitCom.getUserid, but it
 * has no superuser override and never saves the id back to preferences.
 */
package ceres.mylib;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyTool {
	public static void shuffleArray(int[] src){
		int x;
		int r;
		for(int i=0;i<src.length;i++){
			// Math.random() is below 1, so r lies in [i, length-1]. For example, with length 5 and
			// i=2, r is 2, 3 or 4.
			r = i+(int)(Math.random()*(src.length-i)); 
			if(r != i){
				x = src[i];
				src[i] = src[r];
				src[r] = x;
			}
		}
	}

	/**
	 * Only the first len elements are shuffled, and len must not exceed src.length.
	 */
	public static void shuffleArray(int[] src,int len){
		int x, r;
		for(int i=0;i<len;i++){
			r = i+(int)(Math.random()*(len-i)); 
			if(r != i){
				x = src[i];
				src[i] = src[r];
				src[r] = x;
			}
		}
	}

	public static void shuffleArray(byte[] src,int len){
		byte x;
		int r;
		for(int i=0;i<len;i++){
			r = i+(int)(Math.random()*(len-i)); 
			if(r != i){
				x = src[i];
				src[i] = src[r];
				src[r] = x;
			}
		}
	}

	public static void shuffleArray(Object[] src){
		Object x;
		int r;
		for(int i=0;i<src.length;i++){
			r = i+(int)(Math.random()*(src.length-i)); 
			if(r != i){
				x = src[i];
				src[i] = src[r];
				src[r] = x;
			}
		}
	}
	

	public static long getUserid(Context c){
		long x;  // 戻り値
		String basedir = Environment.getExternalStorageDirectory().toString();
		String filename = basedir + "/games.example/userid";
		File file = new File(filename);
		if(file.exists()){
			try {
				int ch;
				FileInputStream in = new FileInputStream(filename);
				String s = "";
				while(	(ch = in.read()) >= 0 ) s += (char)ch;
				in.close();
				x = Long.parseLong(s);
				android.util.Log.d("Userid","read:" + x );
			} catch (Exception e) { // 読み込み失敗時
				file.delete();
				android.util.Log.w("Userid","read error" + e.toString() );
				x = -1;
			}
		}
		else {  // ファイルが存在しないとき
			x  = DataUtil.loadLong("userid", c);
			// Only a negative stored value triggers a new random id; a stored 0 is kept and
			// written to the file as is.
			if(x < 0){ // 乱数からユーザIDを生成
			  x = (long)(Math.random()*1000000000);
			  x *= 1000000000;
			  x += (long)(Math.random()*1000000000);
			}
			File dir = new File(basedir + "/games.example");
			dir.mkdir();
			try {
				byte[] buf = String.valueOf(x).getBytes();
				FileOutputStream out = new FileOutputStream(filename);
				out.write(buf, 0, buf.length);
				out.close();
				android.util.Log.d("Userid","newid:" + x);
			} catch (IOException e) {
				android.util.Log.w("Userid","write error" + e.toString() );
			}
		}
		return x;
	}

}
