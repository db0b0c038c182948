package ceres.mylib;

import android.os.Environment;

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

	/**
	 * ディレクトリの中を削除する
	 * 再帰呼び出しされる。
	 * @param filename 操作するファイル
	 * @param delDir 自分自身も削除する
	 */
	public static void deleteAll(String filename, boolean delDir){
		File file = new File(filename);
		if(!file.canRead()) android.util.Log.w("Cannot Read:", filename);
		else{
			File[] list = file.listFiles();
			if(list != null){
				for(int i=0; i<list.length; i++){
					if(list[i].canRead()){
						if(list[i].isDirectory()){
							deleteAll(filename+"/"+list[i].getName(), delDir);
							if(delDir) list[i].delete();
						}
						else{
							list[i].delete();
						}
					}
					else{
						android.util.Log.w("Cannot Read:", list[i].getAbsolutePath());
					}
				}
				if(delDir){
					file.delete();
				}
			}
		}
	}
	
	/**
	 * テキストファイルを string に読み込む。
	 * UTF-8 文字エンコーディングを仮定。
	 * @param filename ファイル名
	 * @return テキスト文字列
	 * @throws Exception
	 */
	public static String getString(String filename) throws Exception {
		String s = new String();
		char[] ch = new char[1024];
		InputStream st = new FileInputStream(filename);
		InputStreamReader in;
		int x;
		in = new InputStreamReader(st, "UTF-8");
		try {
			do {
				x=0;
				int i;
				int maxi = -1;
				for (i = 0; i < 1024; i++) {
					x = in.read();
					if (x < 0) break;
					ch[i] = (char) x;
					maxi = i;
				}
				s += String.copyValueOf(ch, 0, maxi+1);
			} while (x >= 0);
		} finally {
			in.close();
			st.close();
		}
		return s;
	}
	
	/**
	 * OutputStream に int を書き出す
	 * Big endian
	 * @param out 書き出し先ストリーム
	 * @param x int 型整数値
	 * @throws IOException
	 */
	public static void writeInt(OutputStream out, int x) throws IOException {
		out.write((x >> 24) & 0xff);
		out.write((x >> 16) & 0xff);
		out.write((x >> 8) & 0xff);
		out.write(x & 0xff);
	}

	/**
	 * OutputStream に int を書き出す
	 * Big endian
	 * @param out 書き出し先ストリーム
	 * @param x int 型整数値
	 * @throws IOException
	 */
	public static void writeInt(BufferedOutputStream out, int x) throws IOException {
		out.write((x >> 24) & 0xff);
		out.write((x >> 16) & 0xff);
		out.write((x >> 8) & 0xff);
		out.write(x & 0xff);
	}

	/**
	 * バイナリファイルから int を読む
	 * Big endian<br>
	 * @param in 読み込み元ストリーム
	 * @return 読み込まれた int 値
	 * @throws IOException
	 */
	public static int readInt(FileInputStream in) throws IOException {
		int x;
		x = in.read();
		x = (x << 8) + in.read();
		x = (x << 8) + in.read();
		x = (x << 8) + in.read();
		return x;
	}
	/**
	 * バイナリファイルから int を読む
	 * Big endian<br>
	 * @param in 読み込み元ストリーム
	 * @return 読み込まれた int 値
	 * @throws IOException
	 */
	public static int readInt(BufferedInputStream in) throws IOException {
		int x;
		x = in.read();
		x = (x << 8) + in.read();
		x = (x << 8) + in.read();
		x = (x << 8) + in.read();
		return x;
	}

	/**
	 * ファイルをコピー
	 * @param src コピー元file
	 * @param dest コピー先file
	 * @throws IOException
	 */
	public static void copyFile(String src, String dest) throws IOException {
		try (InputStream in = new FileInputStream(src);
				OutputStream out = new FileOutputStream(dest)) {
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}
	}

	/**
	 * ディレクトリ内のファイルをコピーする。
	 * 再帰呼び出しされる。target ディレクトリは自動的に作り出される
	 * @param src コピー元親ディレクトリ
	 * @param target コピー先親ディレクトリ
	 */
	public static void copyTree(String src, String target) {
		File sf = new File(src);
		if (sf.isDirectory()) {
			File tfile = new File(target);
			if (!tfile.exists())
				tfile.mkdirs();
			String[] files = sf.list();
			for (int i = 0; i < files.length; i++) {
				if (new File(src + "/" + files[i]).isDirectory()) {
					new File(target + "/" + files[i]).mkdir();
					copyTree(src + "/" + files[i], target + "/"
							+ files[i]);

				} else {
					try {
						copyFile(src + "/" + files[i], target + "/"
								+ files[i]);
					} catch (IOException e) {
						android.util.Log.w("fileCopy", 
						src + "/" + files[i] + "=>" + 
						target + "/" + files[i] + ":" + 
						e.toString());
					}
				}

			}
		}
	}

	/**
	 * Ext SD カードのバックアップ用ディレクトリに親ディレクトリをコピーする
	 */
	public static void backupFiles() {
		String targetDir = Environment.getExternalStorageDirectory().getPath() + 
				"/external_sd/" + InitCom.packageName;
		File targetDirFile = new File(targetDir);
		targetDirFile.mkdirs();
		String sourceDir = new File(InitCom.baseDir).getParent();
		copyTree(sourceDir, targetDir);
	}
	
	public static long getFileAgeMs(String filename){
		Calendar cal = Calendar.getInstance();
		File f = new File(filename);
		return cal.getTimeInMillis() - f.lastModified();
	}

}
