/*
 * Uploads a locally stored image to the media port of the configured server over a raw TCP socket,
 * tagged with the stored user key and a terminal id, and then reports the outcome. run calls
 * uploadPicSecret, which sends one framed message and treats a reply whose first byte is 2 as
 * success, returning 100. On 100, run saves the image path as the terminal's icon, sends handler
 * message 1000 and posts StringMessage "4" on the EventBus. Any other result sends 999.
 * uploadPicNormal builds a similar message with its own length prefix and includes the path.
 */
package com.selravan.kids.network;

import android.graphics.Bitmap;
import android.os.Handler;

import app.util.IoUtils;
import app.util.Logger;

import com.android.volley.socket.DnsCache;
import com.android.volley.socket.ServerConfig;
import com.selravan.kids.component.MyApplication;
import com.android.volley.socket.SocketConnection;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserTerminalCache;

import de.greenrobot.event.EventBus;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;

public class RoundImageRunnable implements Runnable {

    private Bitmap bitmap;
    private Handler mHandler;
    private String newImagePath;
    private String userterminalid;
    private String ip;

    /**
     * The upload reads the image bytes from imagePath, and the handler receives the result code.
     */
    public RoundImageRunnable(Bitmap bitmap, String imagePath, String userTerminalId, Handler handler, String ip) {
        this.bitmap = bitmap;
        this.newImagePath = imagePath;
        this.userterminalid = userTerminalId;
        this.mHandler = handler;
        this.ip = ip;
    }


    /**
     * Returns 100 when the reply status byte is 2, and -1 otherwise, including when any exception
     * is caught. Header layout: bytes 0–3 length, byte 4 type 2, bytes 5–36 user key, 37–52
     * terminal id, path from 53, then the file after the 309-byte header.
     */
    private int uploadPicNormal() {
        AppConfigCache cache = new AppConfigCache();
        String userKey = cache.getUserKey();
        int flag = -1;
        Socket socket = null;
        try {
            socket = new Socket(DnsCache.resolve(ip), new ServerConfig(MyApplication.getInstance().getFilesDir() + "/server_config").getEndpoint().mediaPort);
            socket.setSoTimeout(15000);
            DataOutputStream os = new DataOutputStream(socket.getOutputStream());
            long fileLen = 0L;
            File imageFile = new File(newImagePath);
            byte[] byFileData = null;
            if (imageFile != null) {
                fileLen = imageFile.length();
                byFileData = new byte[(int) fileLen];
                FileInputStream fis = new FileInputStream(newImagePath);
                fis.read(byFileData);
                fis.close();
            }
            byte[] frameLenData = new byte[4];
            byte[] sendBytes = new byte[309];

            // The length counts everything after the 4-byte prefix, which is 305 header bytes plus
            // the file; a 1000-byte file gives 1305.
            int len = (int) (305 + fileLen);
            // Writes len big-endian: i=3 fills index 0 with the top byte and i=0 fills index 3
            // with the lowest, so 1305 (0x519) becomes 00 00 05 19.
            for (int i = 3; i >= 0; i--) {
                int diff = Math.abs(i - 3);
                frameLenData[diff] = (byte) (len >> (8 * i));
            }
            System.arraycopy(frameLenData, 0, sendBytes, 0, 4);
            sendBytes[4] = 2;
            byte[] userKeyData = userKey.getBytes();
            byte[] userTerminalIdData = userterminalid.getBytes();
            // Exactly 32 and 16 bytes are copied, so a shorter key or id makes arraycopy throw,
            // which the catch turns into -1.
            System.arraycopy(userKeyData, 0, sendBytes, 5, 32);
            System.arraycopy(userTerminalIdData, 0, sendBytes, 37, 16);

            byte[] newPath = newImagePath.getBytes();
            System.arraycopy(newPath, 0, sendBytes, 53, newPath.length);
            os.write(sendBytes);
            os.write(byFileData);

            DataInputStream is = new DataInputStream(socket.getInputStream());
            byte[] resultLen = new byte[4];
            byte[] stateByte = new byte[1];
            // The reply starts with 4 length bytes followed by one status byte.
            is.read(resultLen);
            is.read(stateByte);
            is.close();
            os.close();
            socket.close();
            String type = String.valueOf(stateByte[0]);
            if ("2".equals(type)) {
                Logger.getSecondInstance().log("头像上传成功");
                flag = 2 * 50;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * Sends the same payload as uploadPicNormal but without the length prefix and without the
     * path, leaving bytes 49–304 zero, and lets SocketConnection handle the framing.
     */
    private int uploadPicSecret() {
        AppConfigCache cache = new AppConfigCache();
        String userKey = cache.getUserKey();
        int flag = -1;
        Socket socket = null;
        try {
            socket = new Socket(DnsCache.resolve(ip), new ServerConfig(MyApplication.getInstance().getFilesDir() + "/server_config").getEndpoint().mediaPort);
            socket.setSoTimeout(15000);
            File imageFile = new File(newImagePath);
            int fileLen = (int) imageFile.length();
            byte[] byFileData = new byte[fileLen];
            FileInputStream fis = new FileInputStream(imageFile);
            fis.read(byFileData);
            fis.close();
            byte[] userKeyData = userKey.getBytes();
            byte[] userTerminalIdData = userterminalid.getBytes();
            byte[] messageData = new byte[305 + fileLen];
            messageData[0] = 2;
            System.arraycopy(userKeyData, 0, messageData, 1, 32);
            System.arraycopy(userTerminalIdData, 0, messageData, 33, 16);
            // The file starts at offset 305, so the message is 305 + fileLen bytes long.
            System.arraycopy(byFileData, 0, messageData, 305, fileLen);
            SocketConnection.writeFrame(socket, messageData);
            byte[] recvData = SocketConnection.readFrame(socket);
            // Only status 2 counts as success; any other first byte yields -1.
            if (recvData[0] == 2) {
                Logger.getSecondInstance().log("头像上传成功");
                flag = 2 * 50;
            } else {
                flag = -1;
            }
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also closes the socket when an exception skips the close call inside the try.
            IoUtils.closeQuietly(socket);
        }
        return flag;
    }


    @Override
    public void run() {
        // 100 is the success value the upload returns (2 * 50).
        int result = uploadPicSecret();
        if (result == 100) {
            // The path is saved only after a successful upload, so the cached icon always points
            // to an image the server accepted.
            new UserTerminalCache(userterminalid).setIconPath(newImagePath);
            mHandler.sendEmptyMessage(1000);
            EventBus.getDefault().post(new StringMessage("4"));
        } else {
            mHandler.sendEmptyMessage(999);
        }
    }
}
