package com.selravan.kids.mvp.voice;

import android.media.AmrInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将语音文件(wav每个采样点由16个bit表示,pcm是AD转换的值)转换为amr格式编码
 */
public class PcmToAmrConverter {
	/**
	 * Returns the .amr path beside the input (a/x.pcm becomes a/x.amr), or null if any read or
	 * write fails.
	 */
	public static String convertPcmToAmr(String audioPath) {
		String savedFilePath = null;
		try {
			savedFilePath = audioPath.replace(".pcm", ".amr"); //保存文件路径
			InputStream inputStream = new FileInputStream(audioPath); //获取InputStream
			InputStream amrInputStream = new AmrInputStream(inputStream);
			File file = new File(savedFilePath);
			file.createNewFile();
			OutputStream outputStream = new FileOutputStream(file);
			byte[] override = new byte[1024]; //分批次
			int k = 0;
			//写入AMR文件头
			outputStream.write('#');
			outputStream.write('!');
			outputStream.write('A');
			outputStream.write('M');
			outputStream.write('R');
			outputStream.write('\n');
			// Reads until read returns -1 (end of stream), writing each chunk after the six-byte
			// header. A 0 only means the encoder has no frame ready yet (its first answer is the
			// output format), so it does not end the loop.
			while ((k = amrInputStream.read(override)) != -1) {
				outputStream.write(override, 0, k); //将读取的字节写到OutputStream
			}
			outputStream.close();
			amrInputStream.close();
			return savedFilePath;
		} catch (IOException e) {
			e.printStackTrace();
			savedFilePath = null;
		}
		return savedFilePath;
	}
}
