/*
 * Static file helpers: recursive delete and copy of folder trees, reading a whole UTF-8 text file,
 * big-endian 4-byte ints on streams, and file age. copyTree hands each regular file to copyFile
 * and recurses into subfolders. backupFiles copies the parent of InitCom.baseDir into an
 * external-storage folder named after InitCom.packageName, so InitCom.init0 must have set those
 * fields first.
 */
package ceres.mylib;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Calendar;

public class FileUtil {
	
	/** basedirフォルダの中のファイルとサブフォルダすべてを削除する */
	public static void deleteAll(String basedir, boolean rmdir) {
		File dir = new File(basedir);
		// 読み込み出来ないフォルダを処理すると例外が発生するのでここで処理
		if (dir.canRead() == false) {
			Log.w("Cannot Read:", basedir);
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// The walk is depth-first, so a subfolder is emptied before its own delete. With rmdir
		// false only files are removed and the folder structure stays.
		for (int i = 0; i < files.length; i++) {
			if (files[i].canRead()) {
				if (files[i].isDirectory()) {
					deleteAll(basedir + "/" + files[i].getName(), rmdir);
					if (rmdir) {
						files[i].delete();
					}
				} else {
					files[i].delete();
				}
			} else {
				// Unreadable entries are logged and skipped, and the loop goes on with the rest.
				Log.w("Cannot Read:", files[i].getAbsolutePath());
			}
		} // of for
		if (rmdir) {
			dir.delete();
		}
	} // of deleteAll
	
	/** UTF-8テキストファイルの内容を文字列として読み込む */
	public static String getString(String filename) throws Exception{
		int bufsiz = 1024;
		String s = new String();
		char[] ch = new char[bufsiz];
		InputStream st = new FileInputStream(filename);
		InputStreamReader in = new InputStreamReader(st, "UTF-8");
		int x;
		int maxi;
		try {
			do {
				x = 0;
				maxi = -1;
				// Reads up to 1024 characters one at a time into the buffer. The outer loop stops
				// after the chunk in which read returns -1.
				for (int i=0; i<bufsiz; i++) {
					x = in.read();
					if (x < 0) { // end of file
						break;
					} else {
						ch[i] = (char)x;
						maxi = i;
					}
				} // of for
				// maxi is the last filled index, so maxi+1 characters are appended. A chunk that
				// reaches end of file at once appends nothing.
				s = s + String.copyValueOf(ch, 0, maxi+1);
			} while (x >= 0);
		} finally { // 読み込みに失敗しても閉じる
			in.close();
			st.close();
		}
		return s;
	} // of getString
	
	/** ファイルにInt値を書き込む */
	public static void writeInt(OutputStream out, int x) throws IOException {
		// Bytes are written most significant first: 0x01020304 is written as 1, 2, 3, 4.
		out.write((x>>24)&0xff);
		out.write((x>>16)&0xff);
		out.write((x>>8)&0xff);
		out.write(x&0xff);
	}
	
	/** ファイルにInt値を書き込む */
	public static void writeInt(BufferedOutputStream out, int x) throws IOException {
		out.write((x>>24)&0xff);
		out.write((x>>16)&0xff);
		out.write((x>>8)&0xff);
		out.write(x&0xff);
	}
	
	/** ファイルからInt値を読み込む */
	public static int readInt(FileInputStream in) throws IOException {
		int x;
		// Rebuilds the value written by writeInt by shifting in one byte at a time, most
		// significant first.
		x = in.read();
		x = (x << 8) + in.read();
		x = (x << 8) + in.read();
		x = (x << 8) + in.read();
		return x;
	}
	
	/** ファイルからInt値を読み込む */
	public static int readInt(BufferedInputStream in) throws IOException {
		int x;
		x = in.read();
		x = (x << 8) + in.read();
		x = (x << 8) + in.read();
		x = (x << 8) + in.read();
		return x;
	}
	
	public static void copyFile(String filein, String fileout) throws IOException {
		try (InputStream in = new FileInputStream(filein);
				OutputStream out = new FileOutputStream(fileout)) {
			byte[] buf = new byte[4096];
			int len;
			// The loop copies 4096-byte blocks until read reports end of stream. Both streams are
			// closed by try-with-resources, even when a read or write throws.
			while ((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
		}
	}
	
	/** srcディレクトリ中のファイルをtargetディレクトリにコピー 再帰バージョン */
	public static void copyTree(String src, String target) {
		// 対象がディレクトリかどうかを判断する
		File f = new File(src);
		if (f.isDirectory() == false) return;
		// targetフォルダがなければ作る
		f = new File(target);
		if (!f.exists()) {
			f.mkdirs();
		}
		// ファイル一覧を取得
		String[] array = new File(src).list();
		for (int i = 0; i < array.length; i++) {
			// フォルダなら作ってから再帰
			File child = new File(src + "/" + array[i]);
			// A subfolder is created before the recursion, so its files have a place to land.
			if (child.isDirectory()) {
				File nextTarget = new File(target + "/" + array[i]);
				nextTarget.mkdir();
				copyTree(src + "/" + array[i], target + "/" + array[i]);
			} else {
				// ファイルならコピー
				try {
					FileUtil.copyFile(src + "/" + array[i], target + "/" + array[i]);
				} catch (IOException e) {
					Log.w("fileCopy", src + "/" + array[i] + "=>" + target + "/" + array[i] + ":" + e.toString());
				}
			}
		}
	} // of copyTree
	
	/** ファイルを外部ストレージ下のexternal_sd/パッケージ名フォルダにコピー */
	public static void backupFiles() {
		String targetDir = Environment.getExternalStorageDirectory().getPath() + "/external_sd/" + InitCom.packageName;
		File f = new File(targetDir);
		f.mkdirs();
		String baseDir = new File(InitCom.baseDir).getParent();
		copyTree(baseDir, targetDir);
	}
	
	/** ファイルのmsec経過を取得 */
	public static long getFileAgeMs(String fname) {
		Calendar cal = Calendar.getInstance();
		File f = new File(fname);
		// File.lastModified gives 0 for a missing file, so the result is then the current epoch
		// time in milliseconds.
		return cal.getTimeInMillis() - f.lastModified();
	}

}
