/*
 * Static file helpers. They write an int or a string as a file's whole content, read back only the
 * first line of a file, and turn bytes into uppercase hex text. They also copy a classpath
 * resource to a path, dump a bundled resource as hex text, and total file sizes across a directory
 * tree. Each method opens and closes its own streams, so no state is shared and no call order is
 * needed. The read and write helpers swallow IOExceptions, so a failure becomes a silent no-op or
 * the initial empty result.
 */
package com.braletro.android.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	
	/**
	 * 将int数据写到文件中
	 * 
	 * @param FileName
	 * 			path
	 * 
	 * @param value
	 * 
	 */
	public static void Write2File(String FileName, int value) {
		if (FileName == null) {
			return;
		}
		try {
			// FileWriter without an append flag truncates the file, so it ends up holding only the
			// decimal text; for example, 42 is stored as "42".
			FileWriter fw = new FileWriter(FileName);
			fw.write("" + value);
			fw.close();
		} catch (IOException e) {

		}
	}
	/**
	 * 将String数据写到文件中
	 * 
	 * @param FileName
	 * 			path
	 * 
	 * @param value
	 * 
	 */
	
	public static void Write2File(String FileName, String value) {
		// A null value returns before the file is opened, so the existing file is left untouched
		// instead of being emptied.
		if (FileName == null || value == null) {
			return;
		}
		try {
			FileWriter fw = new FileWriter(FileName);
			fw.write(value);
			fw.close();
		} catch (IOException e) {
			
		}
	}
	/**
	 * 将文件中的数据读取出来
	 * 
	 * @param FileName
	 *            文件的地址
	 * @return String 读取到数据
	 */
	public static String Read4File(String FileName) {
		if (FileName == null) {
			return "";
		}
		String result = "";
		try {
			FileReader fr = new FileReader(FileName);
			BufferedReader bf = new BufferedReader(fr);
			// Only the first line is kept, without its terminator; for an empty file readLine
			// returns null, so null rather than "" is returned.
			result = bf.readLine();
			bf.close();
			fr.close();
		} catch (IOException e) {
			
		}
		return result;
	}
	/**
	 * 将文件中的数据读取出来
	 * 
	 * @param file
	 *           File
	 * @return String 读取到数据
	 */
	
	public static String Read4File(File file) {
		// A nonexistent file returns "" here, before any reader is opened.
		if (file == null || !file.exists()) {
			return "";
		}
		String result = "";
		try {
			FileReader fr = new FileReader(file);
			BufferedReader bf = new BufferedReader(fr);
			result = bf.readLine();
			bf.close();
			fr.close();
		} catch (IOException e) {
			
		}
		return result;	
	
	}
	
	/**
	 * 将字节转换成十六进制字符串
	 * @param b
	 * 			byte
	 * @return String
	 */
	
	public static final String bytesToHexString(byte[] b) {
		  // Each byte becomes exactly two characters; for example, {0x0A, (byte) 0xFF} gives
		  // "0AFF". The initial capacity of b.length is only a hint and grows as needed.
		  StringBuffer sb = new StringBuffer(b.length);
		  String sTmp;
		  for (int i = 0; i < b.length; i++) {
		   // Masking with 0xFF maps negative bytes to 0..255, so -1 gives "ff" and not "ffffffff".
		   sTmp = Integer.toHexString(0xFF & b[i]);
		   // Single-digit values get a leading zero so that every byte keeps a width of two, for
		   // example 0x0A gives "0A".
		   if (sTmp.length() < 2)
		    sb.append(0);
		   sb.append(sTmp.toUpperCase());
		  }
		  return sb.toString();
		 }
	
	public void copyResource(String resource, String path) throws IOException {
		InputStream in, is;
		is = in = this.getClass().getResourceAsStream(resource);

		BufferedInputStream buffIn = new BufferedInputStream(in);

		BufferedOutputStream fOut = new BufferedOutputStream(
				new FileOutputStream(new File(path)));

		byte buffer[] = new byte[5 * 1024];
		int len = 0;

		// read returns -1 only at end of stream and may fill less than the 5 KB buffer, so only
		// the first len bytes of each chunk are written.
		while ((len = buffIn.read(buffer)) != -1) {
			fOut.write(buffer, 0, len);
		}

		fOut.flush();
		buffIn.close();
		fOut.close();
		is.close();
	}
	
	// 将资源文件的字节以 "0xNN," 格式写入文本文件，每16个字节换行
	private boolean HextoTxtfile() throws IOException {
		InputStream in;
		InputStream is;
		is = in = this.getClass().getResourceAsStream("/assets/_fl_update_.bin");
		BufferedInputStream buffIn = new BufferedInputStream(in);
		FileOutputStream fOut = new FileOutputStream(new File("/sdcard/tp.txt"));
		BufferedOutputStream tfile = new BufferedOutputStream(fOut);
		FileWriter fw = new FileWriter(new File("/sdcard/tp.txt"));
		BufferedWriter wf = new BufferedWriter(fw);
		// With a one-byte buffer, each bytesToHexString call formats exactly one byte; for
		// example, 0x3C is written as "0x3C,", and after every 16th byte sum%16 is zero and a
		// newline follows.
		byte buffer[] = new byte[1];
		int sum = 0;
		while (buffIn.read(buffer) != -1) {	
			sum=sum+1;
			wf.write("0x");
			wf.write(bytesToHexString(buffer));
			wf.write(",");
			if (sum % 16 == 0) {
				wf.write("\n");
			}
		}
		wf.flush();
		wf.close();
		buffIn.close();
		return true;
	}
	/**
	 * A missing path counts as 0 and a plain file as its length. A directory is the recursive sum
	 * of the files beneath it; the directory entries themselves add nothing.
	 */
	public static long getFileSize(File file) {
		if (!file.exists())
			return 0;
		if (file.isFile())
			return file.length();
		long sum = 0;
		File[] childs = file.listFiles();
		for (int i = 0; i < childs.length; i++) {
			if (childs[i].isDirectory()) {
				sum += getFileSize(childs[i]);
			} else {
				sum += childs[i].length();
			}
		}
		return sum;
	}
}
