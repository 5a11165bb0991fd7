/*
 * Static helpers that read an input stream into a string and pull typed values out of a
 * JSONObject, falling back to a value the caller supplies. Each helper catches its own checked
 * exceptions, prints the stack trace and returns the fallback, an empty string or the text read so
 * far instead of throwing, so callers must check the returned value rather than catch anything.
 */
package com.branero.connections.implementation.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetUtils {
	
	/**
	 * Reads line by line, so line terminators are dropped: "a\nb" comes back as "ab". Decoding
	 * uses the platform default charset.
	 */
	public static String getStringFromInputStream2(InputStream inputStream) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
	 
		String line;
		try {
	 
			br = new BufferedReader(new InputStreamReader(inputStream));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
	 
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	 
		return sb.toString();
	}
	
	/**
	 * Copies the bytes in 1024-byte chunks and decodes them as UTF-8 all at once, so a multi-byte
	 * character split across two chunks still decodes. An IOException yields "", and closing the
	 * stream is left to the caller.
	 */
	public static String getStringFromInputStream(InputStream is) {
		String body;
		try{
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
		    byte[] buffer = new byte[1024];
		    int len;
		
		    while ((len = is.read(buffer)) > 0) {
		        baos.write(buffer, 0, len);
		    }
		    
		    body=new String(baos.toByteArray(),"UTF-8");
		}catch(IOException e){
			e.printStackTrace();
			body="";
		}
	    return body;
	}
	
	/**
	 * The runtime type of fail picks the getter: 0L reads a long and "" reads a string. A missing
	 * key, a value of the wrong type, or a fail of any other type, null included, returns fail
	 * unchanged.
	 */
	public static Object tryToGetProperty(JSONObject jso,String property,Object fail){
		Object val=fail;
    	if(jso.has(property)){
			try {
				if(val instanceof Integer){
					val=new Integer(jso.getInt(property));
				}else if(val instanceof Long){
					val=new Long(jso.getLong(property));
				}else if(val instanceof String){
					val=jso.getString(property);
				}else if(val instanceof Boolean){
					val=new Boolean(jso.getBoolean(property));
				}else if(val instanceof JSONObject){
					val=jso.getJSONObject(property);
				}else if(val instanceof JSONArray){
					val=jso.getJSONArray(property);
				}else if(val instanceof Double){
					val=new Double(jso.getDouble(property));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	return val;
	}
	
	public static Date tryToGetDate(JSONObject jso,String property,String pattern,Date fail){
		Date val=fail;
    	if(jso.has(property)){
			try {
	        	String d = jso.getString(property);
			    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
				val= sdf.parse(d);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
    	return val;
	}
	
	public static Date tryToGetUTCDate(JSONObject jso,String property,Date fail){
		Date val=fail;
    	if(jso.has(property)){
			try {
	        	long d = jso.getLong(property);
	        	// The property holds seconds since the epoch, and Date expects milliseconds, so 1
	        	// becomes 1000 ms.
	        	val=new Date(d*1000);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	return val;
	}

}
