/*
 * Turns raw trip figures into display strings and numbers: speed and consumption are rounded to
 * one decimal, "h:m:s" durations are parsed into fractional hours or rendered with localized unit
 * labels, and distances are cut to whole numbers. The Context is read only by
 * buildFormattedDuration, to look up the unit label strings. Null, zero or non-numeric input
 * mostly comes back as a dash placeholder, " - " or "-" depending on the method, instead of a
 * value.
 */
package com.draveno.internal.services;

import android.content.Context;
import android.util.Log;

import com.draveno.R;
import com.draveno.services.UnitsHandlerService;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;

public class UnitsHandlerServiceImpl implements UnitsHandlerService {

	private static final String TAG = "UnitsHandlerServiceImpl";

	private Context context;

	public UnitsHandlerServiceImpl(Context context){
		this.context = context;
	}
	
	@Override
	public String computeAverageSpeed(Double distance, Double duration) {
		if(distance != null && duration != null){
			Double avgSpeed;
			try{
				// A zero duration is answered before dividing. Example: distance 100 and duration
				// 1.5 give 66.666…, which rounds to "66.7" below.
				if(duration.doubleValue() != 0){
					avgSpeed = distance.doubleValue()/duration.doubleValue();
				}else{
					return " - ";
				}
				// The BigDecimal(double) constructor throws NumberFormatException for NaN or
				// infinite values, and the catch below turns that into the dash placeholder.
				BigDecimal simplifiedSpeed = new BigDecimal(avgSpeed.doubleValue());
				simplifiedSpeed = simplifiedSpeed.setScale(1, BigDecimal.ROUND_HALF_UP);

				return simplifiedSpeed.toString();
			}catch(NumberFormatException ex){
				Log.i(TAG, "Distance equals to  - . Return an empty string.");
				return " - ";
			}
		}else{
			return " - ";
		}
	}

	@Override
	public double parseDuration(String durationString) {

		int hours = 0, minutes = 0, seconds = 0;
		try {
			hours = Integer.parseInt(durationString.split(":")[0]);
			minutes = Integer.parseInt(durationString.split(":")[1]);
			seconds = Integer.parseInt(durationString.split(":")[2]);
		} catch (NumberFormatException nfe) {
			return 0;
		}
		// The cast to double comes before the division so the fraction is kept. Example:
		// "01:30:00" gives 3600 + 1800 = 5400, and 5400 / 3600 = 1.5.
		return (double) (hours * 3600 + minutes * 60 + seconds) / 3600;
	}

	@Override
	public String buildFormattedConsumption(Double totalConsumption) {
		if(totalConsumption == null) {
			return " - ";
		}
		
		BigDecimal simplifiedConsumption = new BigDecimal(totalConsumption.doubleValue());
		simplifiedConsumption = simplifiedConsumption.setScale(1, BigDecimal.ROUND_HALF_UP);
		return simplifiedConsumption.toString();
	}
	
	@Override
	public String buildFormattedDuration(String durationString) {
		
		int hours = 0, minutes = 0, seconds = 0;
		try {
			hours = Integer.parseInt(durationString.split(":")[0]);
			minutes = Integer.parseInt(durationString.split(":")[1]);
			seconds = Integer.parseInt(durationString.split(":")[2]);
			
			StringBuilder formattedDuration = new StringBuilder();
			// Only the largest non-zero unit gets a label, and the original substrings are
			// appended, so leading zeros stay. "02:05:10" gives "02 <hour label> 05", with seconds
			// dropped. "00:05:09" gives "05 <min label> 09", and "00:00:07" gives "07 <sec
			// label>".
			if (hours != 0) {
				formattedDuration.append(durationString.split(":")[0]);
				formattedDuration.append(" ");
				formattedDuration.append(context.getResources().getString(R.string.txt_unit_time_h));
				if (minutes > 0) {
					formattedDuration.append(" ");
					formattedDuration.append(durationString.split(":")[1]);
				}
			} else if (minutes != 0) {
				formattedDuration.append(durationString.split(":")[1]);
				formattedDuration.append(" ");
				formattedDuration.append(context.getResources().getString(R.string.txt_unit_time_min));
				formattedDuration.append(" ");
				formattedDuration.append(durationString.split(":")[2]);
			}else{
				formattedDuration.append(durationString.split(":")[2]);
				formattedDuration.append(" ");
				formattedDuration.append(context.getResources().getString(R.string.txt_unit_time_sec));
			}
			
			return formattedDuration.toString();
		} catch (NumberFormatException nfe) {
			return "-";
		}
	}

	@Override
	public String buildFormattedDistance(String totalDistance) {

		if(StringUtils.isBlank(totalDistance)){
			return "-";
		}

		try{
			// intValue truncates toward zero, so "12.9" becomes "12".
			Double distance = Double.parseDouble(totalDistance);
			return buildFormattedDistance(distance.intValue());
		}catch (NumberFormatException ex){
			return "-";
		}

	}

	@Override
	public String buildFormattedDistance(int totalDistance) {
		return Integer.toString(totalDistance);
	}

}
