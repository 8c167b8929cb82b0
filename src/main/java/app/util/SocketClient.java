/*
 * Sends one JSON request per TCP connection as a length-prefixed frame and hands the reply text to
 * a listener; it also provides network and local address helpers. request wraps the blocking
 * sendSocketRequest in an Observable that runs on the RxJava io scheduler. The fixed pool of eight
 * threads behind execute and the public scheduler is separate from that scheduler. A null result
 * from any I/O failure reaches the listener as failed.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selravan.kids.network.onNetWorkListener;
import com.selravan.kids.network.socket.request.BasicParams;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Enumeration;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SocketClient {
	private static Executor executor = Executors.newFixedThreadPool(8);
	public static Scheduler scheduler = Schedulers.from(executor);

	/**
	 * Frames go both ways as a 4-byte big-endian length followed by that many bytes, so a 10-byte
	 * body is sent as four bytes 0, 0, 0, 10 and then the body. Request bytes and reply text use
	 * the platform default charset.
	 */
	private static String sendSocketRequest(BasicParams paramsJson, String host, String port) {
		String result = null;
		byte[] request = null;
		Logger.getFirstInstance().log(GsonHolder.getGson().toJson(paramsJson));
		request = GsonHolder.getGson().toJson(paramsJson).getBytes();
		Socket s = null;
		try {
			// port arrives as a string and is parsed here; a non-numeric value throws
			// NumberFormatException, which is not an IOException and is not caught below.
			s = new Socket(host, Integer.parseInt(port));
			// Each read on the socket waits at most 10 seconds; a timeout surfaces as an
			// IOException and the method returns null.
			s.setSoTimeout(10 * 1000);
			BufferedSink b1 = Okio.buffer(Okio.sink(s.getOutputStream()));
			b1.writeInt(request.length);
			b1.write(request);
			b1.flush();
			
			BufferedSource b2 = Okio.buffer(Okio.source(s.getInputStream()));
			// readInt blocks until four bytes arrive, and a negative length is rejected before any
			// buffer is allocated.
			int length = b2.readInt();
			if (length < 0) {
				s.close();
				throw new IOException("invalid response length: " + length);
			}
			// readByteArray waits for exactly length bytes and throws EOFException if the stream
			// ends first.
			byte[] array = b2.readByteArray(length);
			s.close();
			if (array != null) {
				result = new String(array);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing again in finally covers the exception paths. s is still null if the
			// connection failed, which closeQuietly accepts.
			IoUtils.closeQuietly(s);
		}
		return result;
	}

	public static void request(final BasicParams paramsJson, final String host, final String port,
			final onNetWorkListener listener) {
		// A null params object is filtered out, so neither success nor failed is called for it.
		Observable.just(paramsJson).filter(new Func1<BasicParams, Boolean>() {
			@Override
			public Boolean call(BasicParams data) {
				return data != null;
			}
		}).map(new Func1<BasicParams, String>() {
			@Override
			public String call(BasicParams data) {
				return SocketClient.sendSocketRequest(data, host, port);
			}
		}).subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {

			@Override
			public void call(String result) {
				// The listener runs on the io scheduler thread, not the main thread, so UI updates
				// made from it need their own hand-off.
				if (result != null) {
					Logger.getFirstInstance().log(result);
					listener.success(result);
				} else {
					listener.failed();
				}
			}
		});

	}

	/**
	 * Runs the command on the shared fixed pool of eight threads; extra commands wait in the queue
	 * until a thread is free.
	 */
	public static void execute(Runnable command) {
		executor.execute(command);
	}
	
	/**
	 * 检测当前网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, and that case counts
		// as disconnected.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isConnected();
		}
		return false;
	}
	
	public static String getLocalIp(Context context){
		try {
		// Returns the first non-loopback IPv4 address found across all interfaces in enumeration
		// order, so with several active interfaces the caller cannot choose which one is returned.
		for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
			NetworkInterface intf = en.nextElement();
			for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
				InetAddress inetAddress = enumIpAddr.nextElement();
				if (!inetAddress.isLoopbackAddress()&& inetAddress instanceof Inet4Address) {
					return inetAddress.getHostAddress().toString();
				}
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Reached when no such address exists or the enumeration throws; the caller then gets this
		// fixed fallback string rather than null.
		return "203.0.113.10";
	}
}
