/*
 * Sends game commands to a highscore server as form-encoded POST bodies and identifies the device
 * by stbId. setSTID has to run before any command, or every request carries an empty id. It reuses
 * an id stored in the record store, or else falls back through the telephony device id, then
 * ANDROID_ID, then the current time. Each command method builds the fields n (command number), id,
 * c (payload) and g (game code) and hands them to doPost. doPost returns the response body, or an
 * empty string on any failure.
 */
package com.studio.cds.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.studio.cds.Pages.Static;
import com.studio.cds.Pages.sub.Crypto.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CMD {
	/**
	 * doPost only ever sets this to true, on a non-200 reply or an exception, so callers must
	 * clear it themselves before they can detect a new failure.
	 */
	public static boolean isError = false;
	public static String stbId = "";
	public static String maGame="5731";
	public static String server = "http://scores.example/Highscore.aspx";
	public static String UserAgent="mytv;5731";
	public static String RECORD_ID_MOBILE= "anhdaucosay_stbid";
	public static String RECORD_NICK_MOBILE= "anhdaucosay_nick";

	public static void setSTID(Context app){
		String [] tmp_ID= recordSet.loadRMS(RECORD_ID_MOBILE,1);
			try{
				// loadRMS returns null when the record is missing or loading fails, so null here
				// means no id has been saved yet.
				if(tmp_ID != null){
					stbId=tmp_ID[0];
				}else{
					TelephonyManager phoneMgr =( TelephonyManager ) app.getSystemService(Context.TELEPHONY_SERVICE);
					stbId=phoneMgr.getDeviceId();
					// No telephony or ANDROID_ID may give null rather than throw: fall back the same way.
					if(stbId==null)
						throw new Exception("no device id");
				}
			}catch(Exception e){
				// Reached when getDeviceId throws (for example, no permission) or yields null.
				try{
					stbId= Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
					if(stbId==null)
						throw new Exception("no ANDROID_ID");
				}catch(Exception e2){
					// Last resort: the millisecond timestamp becomes the id, and the save below
					// keeps it fixed for later runs.
					stbId=System.currentTimeMillis() +"";
				}
			}
		// Saved on every call, so whichever id was found first is reloaded from then on.
		String[]tmp_stbId={stbId};
		recordSet.saveRMS(RECORD_ID_MOBILE,tmp_stbId);
	}

	/**
	 * Returns the raw reply unparsed, unlike the save methods, which split on ':'.
	 */
	public static String getListHighScoreAll(){
		String cmd = "n=3"
				+"&id="+stbId
				+"&c=Check"
				+"&g="+maGame;
		return doPost(cmd);
	}
	public static String[] saveName(String nick){
		String cmd = "n=8"
				+"&id="+stbId
				+"&c="+URLEncoder.encode(nick)
				+"&g="+maGame;
		
		String r = doPost(cmd);
		return Static.split(r,":");
	}
	/**
	 * The nick is encoded before the comma and score are appended, so a comma inside the nick
	 * becomes %2C and stays separable. A score of 120 is sent as "120.0" because it is a double.
	 */
	public static String[] saveScore(String nick,double score){
		String cmd = "n=10"
				+"&id="+stbId
				+"&c="+URLEncoder.encode(nick)+","+score
				+"&g="+maGame;
			
		String r = doPost(cmd);
		return Static.split(r,":");
		
	}
	/**
	 * The Base64 text is URL-encoded as well because it may hold '+', '/' or '=', which have
	 * meaning in a form body.
	 */
	public static String[] saveData(String data){
		String cmd = "n=4"
				+"&id="+stbId
				+"&c="+URLEncoder.encode(Base64.encode(data.getBytes()))
				+"&g="+maGame;
		String r = doPost(cmd);
		return Static.split(r,":");
	}
	public static String getName(){
		String cmd = "n=9"
				+"&id="+stbId
				+"&c="+"get"
				+"&g="+maGame;
		return doPost(cmd);
	}
	public static String getDataBase(){
		String cmd = "n=5"
				+"&id="+stbId
				+"&c="+"get"
				+"&g="+maGame;
		String r = doPost(cmd);
		byte[] dataAfterUnmapping = Base64.decode(r);
		return new String(dataAfterUnmapping);
	}
	/**
	 * A leading '?' is stripped, so a query-style string can be posted as the body unchanged.
	 */
	public static String doPost(String url_string_request) {
		InputStream is = null;
		if(url_string_request.startsWith("?"))
			url_string_request=url_string_request.substring(1,url_string_request.length());
		final String url_string_request_orig=url_string_request;
		HttpURLConnection conn=null;
		String url=server;
		String result="";
		try
		{
			URL _url=new URL(url);
			conn = (HttpURLConnection)_url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The fixed length must equal the bytes written. Both getBytes and PrintWriter use the
			// platform default charset, so the two agree.
			conn.setFixedLengthStreamingMode(url_string_request.getBytes().length);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			PrintWriter out = new PrintWriter(conn.getOutputStream());
			out.print(url_string_request);
			out.close();
		   	// On any status other than 200, only logging happens and result stays "".
		   	int response = conn.getResponseCode(); 
			if( response != 200){
				isError=true;
				printHeadErr(true);
				System.out.println("Response: "+response);
				System.out.println("url=*"+url+"*");
				System.out.println("request=*"+url_string_request_orig+"*");
				printHeadErr(false);
			}else{
				int len;
				byte [] result_byte=null;
				len = conn.getContentLength();
				is=conn.getInputStream();
				if (is == null) {
					throw new IOException("Cannot open HTTP InputStream, aborting"
							+"\nurl=*"+url+"*"
							+"\nrequest=*"+url_string_request_orig+"*");
				}
				// When Content-Length is known, the loop reads until len bytes arrive or the
				// stream ends. On an early end, the unfilled tail stays zero bytes.
				if (len != -1) {
					result_byte = new byte[len];
					// a single read may return only part of the body
					int off = 0;
					while (off < len) {
						int n = is.read(result_byte, off, len - off);
						if (n == -1)
							break;
						off += n;
					}
				} else {
					// With no Content-Length, the body is read one byte at a time until end of
					// stream.
					ByteArrayOutputStream bo = new ByteArrayOutputStream();
					int c;
					while ((c = is.read()) != -1)
						bo.write(c);
					result_byte = bo.toByteArray();
					bo.close();
				}
				result=new String(result_byte, "UTF-8");
			}
		}catch(Exception e){
			isError=true;
			printHeadErr(true);
			e.printStackTrace();
			System.out.println("url=*"+url+"*");
			System.out.println("request=*"+url_string_request_orig+"*");
			printHeadErr(false);
		}
		finally{
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		System.out.println("Nhan cmd: "+result);
		return result;
	}
	public static void printHeadErr(boolean isOpenErr){
		if(isOpenErr){
			System.out.println("-----start error------");
		}else{
			System.out.println("-----end error------");
		}
	}
}
