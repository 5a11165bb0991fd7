/*
 * A SimpleDateFormat whose parse tries three dd-MM-yyyy patterns in turn: with time and zone, then
 * with time only, which is the inherited pattern, then date only. If all three fail, the
 * ParseException from the date-only attempt propagates. Formatting uses the inherited date-time
 * pattern.
 */
package com.branero.connections.implementation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SmardDateFormat extends SimpleDateFormat {
	private static final String simpleFormat="dd-MM-yyyy";
	private static final String datetimeFormat="dd-MM-yyyy HH:mm:ss";
	private static final String utcDatetimeFormat="dd-MM-yyyy HH:mm:ss z";
	
	public SmardDateFormat(){
		super(datetimeFormat);
	}
	
	SimpleDateFormat extra=new SimpleDateFormat(simpleFormat);
	SimpleDateFormat extraUtc=new SimpleDateFormat(utcDatetimeFormat);
	
	@Override
	public Date parse(String string) throws ParseException {
		Date date=null;
		try{
			extraUtc.setTimeZone(TimeZone.getDefault());
			date=extraUtc.parse(string);
		}catch(ParseException pe){
			try{
				date=super.parse(string);
			}catch(ParseException p){
				date=extra.parse(string);
			}
		}
		return date;
		
	}
}
