/*
 * Android helpers: opening an SMS composer with two intent fallbacks, checking whether a package
 * is installed, keeping strings in the "baohomnay_str" shared preferences file, and fetching a URL
 * into a table.
 */
package com.studio.cds.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.studio.cds.android.Connector;
import com.studio.cds.android.HttpConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class Util {
	/**
	 * Tries ACTION_VIEW with the SMS mime type first. If startActivity throws, it retries with an
	 * smsto: SENDTO intent. A failure of both is swallowed silently.
	 */
	public static void openSMSComposer(Context mContext, String MobileNumber,
			String Body) {
		try {
			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			smsIntent.setType("vnd.android-dir/mms-sms");
			smsIntent.putExtra("address", MobileNumber);
			smsIntent.putExtra("sms_body", Body);
			mContext.startActivity(smsIntent);
			return;
		} catch (Exception e) {
		}
		try {
			Uri uri = Uri.parse("smsto:" + MobileNumber);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", Body);
			mContext.startActivity(it);
		} catch (Exception e) {
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an absent package, and that exception is the
	 * only thing that turns the result false.
	 */
	public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
		boolean found = true;
		try {
			packageManager.getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			found = false;
		}
		return found;
	}
	
	/**
	 * A null context makes this a no-op. commit writes synchronously before returning.
	 */
	public static void SaveVariable(String key_name,String keyvalue,Context ac){
		if(ac!=null){
			try{
			SharedPreferences prefs = ac.getSharedPreferences(
					"baohomnay_str", 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key_name, keyvalue);
			editor.commit();
			}catch(Exception e){}
		}
	}
	
	/**
	 * A null context returns "" rather than Default. Default is used only when the key is absent.
	 */
	public static String getVariable(String key_name,Context ac,String Default){
		if(ac==null){
			return "";
		}
		String str="";
		try{
			SharedPreferences prefs = ac.getSharedPreferences("baohomnay_str",0);
			str=prefs.getString(key_name, Default);
		}catch(Exception e){}
		return str;
		}
	/**
	 * Options has the form "Name:Value|Name:Value". Only the first colon splits, so "X-A:1:2" sets
	 * header X-A to "1:2". An option with no colon makes substring throw, which is caught, leaving
	 * the table empty.
	 */
	public static Hashtable<String,Object> getContentFromUrl(String Url,String Options){
		Hashtable<String,Object>Result=new Hashtable<String,Object>();
		HttpConnection conn=null;
		try{
			conn=(HttpConnection) Connector.open(Url, Connector.READ);
			if(!Options.equals("")){
				String[]temp=Options.split("\\|");
				for(String option:temp){
					String[]value=option.split(":");
					conn.setRequestProperty(value[0], option.substring(value[0].length()+1));
				}
			}
			// On a non-200 reply or an exception, Result has no "HTML" key, so callers must check
			// for it. The body is decoded with the default charset.
			if(conn.getResponseCode()==200){
				ByteArrayOutputStream bStr= new ByteArrayOutputStream();
				InputStream iStrm=conn.openInputStream();
				int r;
				while((r=iStrm.read())!=-1){
					bStr.write(r);
				}
				byte [] data=bStr.toByteArray();
				Result.put("HTML",new String(data));
				Result.put("HEADERS", conn.getResponseHeader());
				bStr.close();
				iStrm.close();
			}
		}catch(Exception e1){e1.printStackTrace();}
		finally{
			if(conn!=null){
			try {
				conn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		  }
		}
		return Result;
	}
}
