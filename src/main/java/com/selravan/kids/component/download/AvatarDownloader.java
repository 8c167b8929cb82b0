/*
 * Downloads a user's avatar over a raw socket. It resolves the host, reads the media port from the
 * server_config file, sends one 49-byte request frame built from the token and nonce, and reads
 * one reply frame. It then writes the bytes after the reply's 257-byte header to filePath. run()
 * returns 200 when the file is written, -1 when the reply is shorter than the header, and -2 in
 * every other case, exceptions included.
 */
package com.selravan.kids.component.download;

import app.util.IoUtils;
import app.util.Logger;

import com.android.volley.socket.DnsCache;
import com.android.volley.socket.ServerConfig;
import com.selravan.kids.component.MyApplication;
import com.android.volley.socket.SocketConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

/**
 * 下载用户的头像
 */
public class AvatarDownloader implements Job{

	private String filePath;
	private String serverHost;

	private String token;
	private String nonce;
	
	public AvatarDownloader(String token,String nonce,String filePath,String host){
		this.token = token;
		this.nonce = nonce;
		this.filePath = filePath;
		this.serverHost = host;
	}
	
	private int downloadAvatar(){
		Socket socket = null;
		try {
			byte[] avatar;
			socket = new Socket(DnsCache.resolve(this.serverHost), new ServerConfig(MyApplication.getInstance().getFilesDir() + "/server_config").getEndpoint().mediaPort);
			socket.setSoTimeout(15000);
			byte[] byte1 = token.getBytes();
			byte[] byte2 = nonce.getBytes();
			// Layout: byte 0 is 0x01, bytes 1–32 are the first 32 token bytes and bytes 33–48 the
			// first 16 nonce bytes. A shorter token or nonce makes arraycopy throw, which gives
			// -2.
			byte bytes[] = new byte[49];
			bytes[0] = 0x01;
			System.arraycopy(byte1, 0, bytes, 1, 32);
			System.arraycopy(byte2, 0, bytes, 33, 16);

			SocketConnection.writeFrame(socket, bytes);
			avatar = SocketConnection.readFrame(socket);

			socket.close();

			if (avatar[0] == 0x01) {
				// Example: a 1257-byte reply writes 1000 bytes starting at offset 257. A reply of
				// exactly 257 bytes writes an empty file and still returns 200.
				int size = avatar.length - 257;
				if (size >= 0) {
					FileOutputStream stream = new FileOutputStream(new File(filePath));
					stream.write(avatar, 257, size);
					stream.close();
					int code = 200;
					Logger.getSecondInstance().log("头像下载成功");
					return code;
				} else {
					int code = -1;
					Logger.getSecondInstance().log("该用户没有上传过图片");
					return code;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This closes the socket on exception paths. On success it was already closed above.
			IoUtils.closeQuietly(socket);
		}

		Logger.getSecondInstance().log("头像下载失败");
		return -2;
	}

	@Override
	public int run(){
		return downloadAvatar();
	}
}
