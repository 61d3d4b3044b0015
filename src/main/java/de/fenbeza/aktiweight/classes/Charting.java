/*
 * Builds weight line charts on a LineChartView from rows read through DBHandler, and shows a
 * tooltip when a point is tapped. Each setData method reads the stored rows and fills parallel
 * per-slot arrays (labels, weights, target weight). It widens a min/max range to fit the weights
 * and the target, then resets the chart, adds a dashed target line and a dotted weight line, and
 * sets the axis range. The weight array and the chart are kept in fields so the listeners can read
 * them later, when an entry is tapped. mLineMonthTooltip is the one shared tooltip view: non-null
 * means a tooltip is shown, and each setData call removes it first so no tooltip outlives a
 * redraw.
 */
package de.fenbeza.aktiweight.classes;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.chart.Tools;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.LineSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.ChartView;
import com.db.chart.view.LineChartView;

import de.fenbeza.aktiweight.R;
import de.fenbeza.aktiweight.util.DBHandler;
import de.fenbeza.aktiweight.util.Functions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Charting {
	
	// chart modes of setDataFlexible
	private static final int MODE_DAYS = 1;
	/**
	 * setDataFlexible picks MODE_DAYS when the first stored row is less than 60 days back, and
	 * MODE_MONTHS otherwise.
	 */
	private static final int MODE_MONTHS = 2;
	
	/**
	 * Both are set once in the constructor; mActivity supplies the DBHandler context, the layout
	 * inflater and the locale, while mContext is handed to Functions for unit and normal-weight
	 * lookups.
	 */
	private Context mContext = null;
	private Activity mActivity = null;

	/** LineChart **/
 	private float[] mLineValues;
 	/**
 	 * Holds the 12 monthly weights drawn by setDataYear, which the year listener reads by entry
 	 * index; mLineValues holds the slots of the two flexible charts.
 	 */
 	private float[] mLineValuesYear;
	private TextView mLineTooltip;
	/**
	 * The tooltip now attached to the chart, or null when none is shown; the listeners toggle
	 * between show and dismiss on this null check.
	 */
	private TextView mLineMonthTooltip;
	
	/**
	 * The view last passed to a setData method; the listeners and the tooltip code draw on it.
	 */
	private LineChartView chart;
 	
	/**
	 * The enter curve slows toward its end for the tooltip's grow-in; the exit curve speeds up for
	 * the shrink-out.
	 */
	private final TimeInterpolator enterInterpolator = new DecelerateInterpolator(1.5f);
    private final TimeInterpolator exitInterpolator = new AccelerateInterpolator();
    
    public Charting(Activity act, Context context) {
    	mContext = context;
    	mActivity = act;
    }
    
    /**
     * Draws the current calendar year as 12 monthly slots, January at index 0. Target weight and
     * height come from the first row of getAllRows(1), and the chart's weights come from the
     * year's rows. Months with no row and no carried weight stay 0.
     */
    public void setDataYear(LineChartView chartView) {
		chart = chartView;
		
		// Drops any tooltip from an earlier draw so the listeners start from the null,
		// nothing-shown state.
		chart.removeView(mLineMonthTooltip);
		mLineMonthTooltip = null;
		
		Calendar cal = Calendar.getInstance();
		int cyear = cal.get(Calendar.YEAR);
		
		DBHandler db = new DBHandler(mActivity, null, null, 1);
		
		
		ArrayList<BMI> myRows = db.getRowsForCharting_Year(cyear);
		ArrayList<BMI> myRowBMI = db.getAllRows(1);
		BMI bmiData = null;
		if (myRowBMI != null && myRowBMI.size() > 0 ) {
			bmiData = myRowBMI.get(0);
		}
		
	    double desiredWeight = bmiData.DesiredWeight;
	    double maxNormalWeight = Functions.getMaxNormalWeight(mContext, bmiData.Height, bmiData.Height_ft, bmiData.Height_inch);
	    double minNormalWeight = Functions.getMinNormalWeight(mContext, bmiData.Height, bmiData.Height_ft, bmiData.Height_inch);
	    
	    // The normal-weight bounds are converted only when the user's unit is not kilograms;
	    // stored weights and the target weight are used as they are.
	    if (!Functions.useUnitKilograms(mContext)) {
			maxNormalWeight = Functions.kilogramsToPound(mContext, maxNormalWeight);
			minNormalWeight = Functions.kilogramsToPound(mContext, minNormalWeight);
	    }
    		
		
	    // Parallel arrays with one slot per month: index 0 is January, index 11 is December.
	    String[] labels = new String[12];
	    float[] values = new float[12];
	    float[] maxNormalWeights = new float[12];
	    float[] minNormalWeights = new float[12];
	    float[] desiredWeights = new float[12];
	    
	    
		// Max starts at 0 and min at 9999 so the first weight seen replaces both; if both survive
		// the row loop, no weight was found and the fallback below takes bmiData's weight.
		double max_weight = 0;
		double min_weight = 9999;
		int last_day = -1;
		
		
		ArrayList<BMI> myRows_prev =  new ArrayList<BMI>();
		if (bmiData != null) {
			Calendar start = Calendar.getInstance();
			cal.setTime(bmiData.Created);
		    int start_year = start.get(Calendar.YEAR);
		    myRows_prev = db.getRowsForCharting_Year_Prev(start_year);
		}
		
		BMI bmiData_prev = null;
		if (myRows_prev != null && myRows_prev.size() > 0 ) {
			bmiData_prev = myRows_prev.get(0);
		}
		
		if (myRows != null && myRows.size() > 0 ) {
				
			// If the year's first row (the last one: the rows come newest first) is later than
			// January, January takes the weight of the latest earlier-year row, so the line does
			// not start at 0.
			if (myRows.get(myRows.size() - 1).Month > 1) {
				// es gibt einträge in den alten monaten
				
				if (bmiData_prev != null) {
					// es gibt einen datensatz im alten jahr - nehme dessen gewicht
					values[0] = (float)bmiData_prev.Weight;
					max_weight = (float)bmiData_prev.Weight;
					min_weight = (float)bmiData_prev.Weight;
				}
			}
			
		}
		
		// Each row writes to its month's slot, so when a month has several rows, the one last in
		// the list wins.
		for (BMI Bmi : myRows) {
			
			int month = Bmi.Month; // 1 to 12
			values[month - 1] = (float)Bmi.Weight;
			
			if (last_day == -1)
				last_day = Bmi.Day;
			
			// The (int) casts truncate: weights 72.6 and 80.4 give min 72 and max 80, so the axis
			// below runs from 71 to 81.
			if ( Bmi.Weight < min_weight) {
				min_weight = (int)Bmi.Weight;
			}
			
			if ( Bmi.Weight > max_weight) {
				max_weight = (int)Bmi.Weight;
			}
			
			last_day = Bmi.Day;
		}
		
		if (max_weight == 0 && min_weight == 9999) {
			max_weight = bmiData.Weight;
			min_weight = bmiData.Weight;
		}
		
		

		// Kept for lineEntryListenerYear, which looks up the tapped month's weight here.
		mLineValuesYear = values;
		
		String[] de_months = { "Jan",  "Feb",  "Mrz",  "Apr",  "Mai",  "Jun",  "Jul", "Aug",  "Sep",  "Okt",  "Nov",  "Dez" };
    	String[] en_months = { "Jan",  "Feb",  "Mar",  "Apr",  "May",  "Jun",  "Jul", "Aug",  "Sep",  "Oct",  "Nov",  "Dec" };
    	
    	// Any language code containing "de" picks the German abbreviations; every other language
    	// gets the English ones.
    	Locale l = mActivity.getApplicationContext().getResources().getConfiguration().locale;
	 	
	 	String sprache = l.getLanguage();
	 	if (sprache.indexOf("de") > -1) {
		    labels = de_months;
	 	} else {
	 		labels = en_months;
	 	}

		// Only the target weight widens the range here. It is tested against max first, so with
		// min 72, max 80 and a target of 68, min becomes 68 and the axis starts at 67.
		for (int i = 0; i <= labels.length - 1; i++) {
			
			maxNormalWeights[i] = (float)maxNormalWeight;
			minNormalWeights[i] = (float)minNormalWeight;
			desiredWeights[i] = (float)desiredWeight;
			
			if (desiredWeight > max_weight) {
				max_weight = desiredWeight;
			} else if (desiredWeight < min_weight) {
				min_weight = desiredWeight;
			}
		}
		
		// One unit of headroom on each side, e.g. a range of 68 to 80 gives an axis of 67 to 81.
		double axisMax = max_weight + 1;
		double axisMin = min_weight - 1;
		
		final Paint gridPaint = new Paint();
		gridPaint.setColor(Color.parseColor("#eeeeee"));
		gridPaint.setStrokeWidth(Tools.fromDpToPx(1));
		
		// reset clears the previous data sets. The target set is added first and the weight set
		// second; the tooltip looks only at the entry index, so a tap on either set reads the same
		// weight array.
		chart.reset();
		LineSet lineSet = new LineSet();
		// Dashed, smoothed line at the target weight, one equal point per slot.
		lineSet.addPointsBasedOnLocation(labels, desiredWeights);
		
		lineSet.setLineColor(Color.parseColor("#cad23b"))
				.setLineThickness(Tools.fromDpToPx(2))
				.setSmooth(true)
				.setLineDashed(true);

		chart.addData(lineSet);
		
		LineSet lineSet2 = new LineSet();
		lineSet2.addPointsBasedOnLocation(labels, values);
		
		lineSet2.setDots(true)
				.setDotsColor(Color.parseColor("#FFFFFF"))
				.setDotsRadius(Tools.fromDpToPx(4))
				.setDotsStrokeThickness(Tools.fromDpToPx(2))
				.setDotsStrokeColor(Color.parseColor("#9dcc1c"))
				.setLineColor(Color.parseColor("#9dcc1c"))
				.setLineThickness(Tools.fromDpToPx(3));

		chart.addData(lineSet2);
		
		// The year variants of the listeners read mLineValuesYear rather than mLineValues.
		chart.setOnEntryClickListener(lineEntryListenerYear);
		chart.setOnClickListener(lineClickListenerYear);
		
		// Keeps the number of axis steps near 15: a 67 to 81 axis is 14 wide, and ceil(14 / 15) is
		// 1; a 40-wide axis gives ceil(2.67) = 3.
		int spacing = (int)Math.ceil(((int)axisMax - (int)axisMin) / 15d);
		
		// No axis lines, a full light grid, and y labels formatted as whole numbers through the
		// "###" pattern.
		chart.setBorderSpacing(Tools.fromDpToPx(4))
			.setGrid(ChartView.GridType.FULL, gridPaint)
			.setXAxis(false)
			.setXLabels(AxisController.LabelPosition.OUTSIDE)
			.setYAxis(false)
			.setYLabels(AxisController.LabelPosition.OUTSIDE)
			.setAxisBorderValues((int)axisMin, (int)axisMax, spacing)
			.setLabelColor(Color.parseColor("#666666"))
			.setFontSize(20)
			.setLabelsFormat(new DecimalFormat("###"))
			.show();        
		
    }
	
	/**
	 * Draws one slot per day over the last daysInPast days up to today, daysInPast + 1 slots in
	 * all, with index 0 the oldest day. A day with a matching row shows that weight. Today, if it
	 * has no row, repeats the latest weight seen, so the line reaches the present. A negative
	 * daysInPast is treated as 0, which leaves a single slot for today.
	 */
	public void setDataFlexibleMonth(LineChartView chartView, int daysInPast) {
		chart = chartView;
		
		chart.removeView(mLineMonthTooltip);
		mLineMonthTooltip = null;
		
		Calendar cal = Calendar.getInstance();
		int cyear = cal.get(Calendar.YEAR);	
		// Calendar.MONTH counts from 0, so 1 is added to match the 1 to 12 month numbers stored in
		// the rows.
		int cmonth = cal.get(Calendar.MONTH) + 1;
		int cday = cal.get(Calendar.DAY_OF_MONTH);
		
		
		DBHandler db = new DBHandler(mActivity, null, null, 1);
		
		ArrayList<BMI> myRows = db.getRowsForCharting_MonthFlexible(null, daysInPast);
		

		ArrayList<BMI> myRowBMI = db.getAllRows(1);
		BMI bmiData = null;
		if (myRowBMI != null && myRowBMI.size() > 0 ) {
			bmiData = myRowBMI.get(0);
		}
		
	    double desiredWeight = bmiData.DesiredWeight;
	    double maxNormalWeight = Functions.getMaxNormalWeight(mContext, bmiData.Height, bmiData.Height_ft, bmiData.Height_inch);
	    double minNormalWeight = Functions.getMinNormalWeight(mContext, bmiData.Height, bmiData.Height_ft, bmiData.Height_inch);
	    
	    if (!Functions.useUnitKilograms(mContext)) {
			maxNormalWeight = Functions.kilogramsToPound(mContext, maxNormalWeight);
			minNormalWeight = Functions.kilogramsToPound(mContext, minNormalWeight);
	    }
    		
		
	    if (daysInPast < 0) {
			daysInPast = 0;
		}
	    
	    String[] labels = new String[daysInPast + 1];
	    String[] subLabels = new String[daysInPast + 1];
	    float[] values = new float[daysInPast + 1];
	    float[] maxNormalWeights = new float[daysInPast + 1];
	    float[] minNormalWeights = new float[daysInPast + 1];
	    float[] desiredWeights = new float[daysInPast + 1];
	    // Marks the slots backed by an actual row; carried weights are flagged false and passed to
	    // the line set together with the values.
	    boolean[] isReal = new boolean[daysInPast +1];
	    
		double max_weight = 0;
		double min_weight = 9999;
		int last_day = -1;
		// A last_weight of 0 means no weight has been seen yet, so today gets no carried value.
		float last_weight = 0;
		
		
		Date currentDate_orig = new Date();
		Calendar currentDate = Calendar.getInstance();
		currentDate.setTime( currentDate_orig );
		// Moves back daysInPast days: with daysInPast 6 on the 10th of a month, the first slot is
		// the 4th, and the loop then steps forward one day per slot.
		currentDate.add(Calendar.DATE, - daysInPast);
		
		int start_day = currentDate.get(Calendar.DAY_OF_MONTH);
		int start_month = currentDate.get(Calendar.MONTH) + 1;
		int start_year = currentDate.get(Calendar.YEAR);
		
		
		
		String[] de_months = { "Jan",  "Feb",  "Mrz",  "Apr",  "Mai",  "Jun",  "Jul", "Aug",  "Sep",  "Okt",  "Nov",  "Dez" };
		String[] en_months = { "Jan",  "Feb",  "Mar",  "Apr",  "May",  "Jun",  "Jul", "Aug",  "Sep",  "Oct",  "Nov",  "Dec" };
	    	
	    String[] used_months = de_months;

	    Locale l = mActivity.getApplicationContext().getResources().getConfiguration().locale;
	 	String sprache = l.getLanguage();
	 	if (sprache.indexOf("de") > -1) {
		    used_months = de_months;
	 	} else {
	 		used_months = en_months;
	 	}

	 	
	 	ArrayList<BMI> myRows_prev = new ArrayList<BMI>();
		if (bmiData != null) {
			cal.setTime(bmiData.Created);
			// Fetches the latest row before the start date, which seeds slot 0 below.
			myRows_prev = db.getRowsForCharting_Month_Prev(start_year, start_month, start_day);
		}
		

		BMI bmiData_prev = null;
		if (myRows_prev != null && myRows_prev.size() > 0 ) {
			bmiData_prev = myRows_prev.get(0);
		}

		
		// Only when the range has rows: slot 0 starts from the latest earlier weight, flagged not
		// real. That weight also seeds last_weight and the min/max range. The day loop leaves slot
		// 0 as is unless a row falls on that day.
		if (myRows != null && myRows.size() > 0 ) {
				
			if (bmiData_prev != null) {
				// es gibt einen datensatz im alten monat - nehme dessen gewicht					
				values[0] = (float)bmiData_prev.Weight;
				isReal[0] = false;
				
				last_weight = (float)bmiData_prev.Weight;
				max_weight = (float)bmiData_prev.Weight;
				min_weight = (float)bmiData_prev.Weight;
			}
			
		}
		
		// Each row becomes a Dot so the day loop can look it up by day, month and year.
		List<Dot> dots = new ArrayList<Dot>();
		for (BMI Bmi : myRows) {
			dots.add( new Dot(Bmi.Day, Bmi.Month, Bmi.Year, (float)Bmi.Weight) );
			
			if (last_day == -1)
				last_day = Bmi.Day;
			
			if ( Bmi.Weight < min_weight) {
				min_weight = (int)Bmi.Weight;
			}
			
			if ( Bmi.Weight > max_weight) {
				max_weight = (int)Bmi.Weight;
			}
			
			last_day = Bmi.Day;
		}
		
		if (max_weight == 0 && min_weight == 9999) {
			max_weight = bmiData.Weight;
			min_weight = bmiData.Weight;
		}
		
		
		mLineValues = values;
		
		
		for (int i = 0; i <= daysInPast; i++) {
			
			int day = currentDate.get(Calendar.DAY_OF_MONTH);
		    int month = currentDate.get(Calendar.MONTH) + 1;
		    int year = currentDate.get(Calendar.YEAR);
		    int day_of_week = currentDate.get(Calendar.DAY_OF_WEEK);

		    
		    // getDotEntry returns a Dot with Value 0 when no row matches, so a stored weight of 0
		    // is treated like a missing day.
		    Dot dotRet = getDotEntry(dots, day, month, year);
			
			if (dotRet.Value > 0) {
				values[i] = dotRet.Value;
				last_weight = dotRet.Value;
				isReal[i] = true;
			} else {
				
				// Only today takes the carried weight; earlier days without a row keep whatever
				// the slot already holds.
				if (last_weight > 0) {
	
					if (	day == cday
						&&	month == cmonth
						&&	year == cyear) {
						values[i] = last_weight;
						isReal[i] = false;
					}
				}
			}

		    // Only the first day of each week, as the calendar's locale defines it, gets a label
		    // such as "4 Mar"; every other slot is left blank.
		    if (day_of_week == currentDate.getFirstDayOfWeek()) {
		    	labels[i] = String.valueOf(day) + " " + used_months[month - 1];
		    } else {
		    	labels[i] = "";
		    }

			
			maxNormalWeights[i] = (float)maxNormalWeight;
			minNormalWeights[i] = (float)minNormalWeight;
			subLabels[i] = "";
			desiredWeights[i] = (float)desiredWeight;
			
			if (desiredWeight > max_weight) {
				max_weight = desiredWeight;
			} else if (desiredWeight < min_weight) {
				min_weight = desiredWeight;
			}
			
			// Advances one day per slot; Calendar rolls the month and year over by itself.
			currentDate.add(Calendar.DATE, 1);
		}
		
		double axisMax = max_weight + 1;
		double axisMin = min_weight - 1;
		
		final Paint gridPaint = new Paint();
		gridPaint.setColor(Color.parseColor("#eeeeee"));
		gridPaint.setStrokeWidth(Tools.fromDpToPx(1));
		
		chart.reset();
		LineSet lineSet = new LineSet();
		lineSet.addPointsBasedOnLocation(labels, desiredWeights);
		
		lineSet.setLineColor(Color.parseColor("#cad23b"))
				.setLineThickness(Tools.fromDpToPx(2))
				.setSmooth(true)
				.setLineDashed(true);

		chart.addData(lineSet);
		
		LineSet lineSet2 = new LineSet();
		lineSet2.addPointsBasedOnLocation(labels, values, isReal);
		
		lineSet2.setDots(true)
				.setDotsColor(Color.parseColor("#FFFFFF"))
				.setDotsRadius(Tools.fromDpToPx(4))
				.setDotsStrokeThickness(Tools.fromDpToPx(2))
				.setDotsStrokeColor(Color.parseColor("#9dcc1c"))
				.setLineColor(Color.parseColor("#9dcc1c"))
				.setLineThickness(Tools.fromDpToPx(3));

		chart.addData(lineSet2);
		
		chart.setOnEntryClickListener(lineEntryListener);
		chart.setOnClickListener(lineClickListener);
		
		int spacing = (int)Math.ceil(((int)axisMax - (int)axisMin) / 15d);
		
		chart.setBorderSpacing(Tools.fromDpToPx(4))
			.setGrid(ChartView.GridType.FULL, gridPaint)
			.setXAxis(false)
			.setXLabels(AxisController.LabelPosition.OUTSIDE)
			.setYAxis(false)
			.setYLabels(AxisController.LabelPosition.OUTSIDE)
			.setAxisBorderValues((int)axisMin, (int)axisMax, spacing)
			.setLabelColor(Color.parseColor("#666666"))
			.setFontSize(20)
			.setLabelsFormat(new DecimalFormat("###"))
			.show();        
		
    }
	
	/**
	 * Draws everything from the first stored row up to today. The span in days is the first row's
	 * age plus 2. Under 60 it plots one slot per day; otherwise the span is converted to months,
	 * rounded up, and it plots one slot per month. Unlike setDataFlexibleMonth, the earlier weight
	 * before the range only widens the y range and fills no slot.
	 */
	public void setDataFlexible(LineChartView chartView) {
		
		chart = chartView;
		
		chart.removeView(mLineMonthTooltip);
		mLineMonthTooltip = null;
		
		Calendar cal = Calendar.getInstance();
		int cyear = cal.get(Calendar.YEAR);	
		int cmonth = cal.get(Calendar.MONTH) + 1;
		int cday = cal.get(Calendar.DAY_OF_MONTH);
		
		
		DBHandler db = new DBHandler(mActivity, null, null, 1);
		
		int daysInPast = 0;
		ArrayList<BMI> myRowsFirstDate = db.getFirstRow();
		BMI bmiDataFirstDate = null;
		if (myRowsFirstDate != null && myRowsFirstDate.size() > 0 ) {
			bmiDataFirstDate = myRowsFirstDate.get(0);
			
			long diff = Functions.getDateDiff(bmiDataFirstDate.getCreated(), cal.getTime(), TimeUnit.DAYS);
			// The 2 is added to the measured age, so a difference of 5 days gives daysInPast 7 and
			// 8 day slots.
			daysInPast = (int) diff + 2;
		}
		

		int mode = MODE_MONTHS;
		ArrayList<BMI> myRows;
		
		if (daysInPast < 60) {
			mode = MODE_DAYS;
			myRows = db.getRowsForCharting_MonthFlexible(null, daysInPast);
		} else {

			mode = MODE_MONTHS;
			// From here on daysInPast counts months: 100 days gives ceil(3.33) = 4, so 5 monthly
			// slots from four months back to this month.
			daysInPast = (int) Math.ceil((daysInPast / 30d));
			myRows = db.getRowsForCharting_YearFlexible(cyear, cmonth, cday);
		}
		
		

		ArrayList<BMI> myRowBMI = db.getAllRows(1);
		BMI bmiData = null;
		if (myRowBMI != null && myRowBMI.size() > 0 ) {
			bmiData = myRowBMI.get(0);
		}
		
	    double desiredWeight = bmiData.DesiredWeight;
	    double maxNormalWeight = Functions.getMaxNormalWeight(mContext, bmiData.Height, bmiData.Height_ft, bmiData.Height_inch);
	    double minNormalWeight = Functions.getMinNormalWeight(mContext, bmiData.Height, bmiData.Height_ft, bmiData.Height_inch);
	    
	    if (!Functions.useUnitKilograms(mContext)) {
			maxNormalWeight = Functions.kilogramsToPound(mContext, maxNormalWeight);
			minNormalWeight = Functions.kilogramsToPound(mContext, minNormalWeight);
	    }
    		
		
	    if (daysInPast < 0) {
			daysInPast = 0;
		}
	    
	    String[] labels = new String[daysInPast + 1];
	    String[] subLabels = new String[daysInPast + 1];
	    float[] values = new float[daysInPast + 1];
	    float[] maxNormalWeights = new float[daysInPast + 1];
	    float[] minNormalWeights = new float[daysInPast + 1];
	    float[] desiredWeights = new float[daysInPast + 1];
	    boolean[] isReal = new boolean[daysInPast +1];
	    
		double max_weight = 0;
		double min_weight = 9999;
		int last_day = -1;
		float last_weight = 0;
		
		
		Date currentDate_orig = new Date();
		Calendar currentDate = Calendar.getInstance();
		currentDate.setTime( currentDate_orig );
		
		if (mode == MODE_DAYS) {
			currentDate.add(Calendar.DATE, - daysInPast);
		} else {
			// The start is moved back by whole months in month mode, matching the one-month step
			// of that loop.
			currentDate.add(Calendar.MONTH, - daysInPast);
		}
		
		int start_day = currentDate.get(Calendar.DAY_OF_MONTH);
		int start_month = currentDate.get(Calendar.MONTH) + 1;
		int start_year = currentDate.get(Calendar.YEAR);
		
		
		
		String[] de_months = { "Jan",  "Feb",  "Mrz",  "Apr",  "Mai",  "Jun",  "Jul", "Aug",  "Sep",  "Okt",  "Nov",  "Dez" };
		String[] en_months = { "Jan",  "Feb",  "Mar",  "Apr",  "May",  "Jun",  "Jul", "Aug",  "Sep",  "Oct",  "Nov",  "Dec" };
	    	
	    String[] used_months = de_months;

	    Locale l = mActivity.getApplicationContext().getResources().getConfiguration().locale;
	 	String sprache = l.getLanguage();
	 	if (sprache.indexOf("de") > -1) {
		    used_months = de_months;
	 	} else {
	 		used_months = en_months;
	 	}

	 	
	 	ArrayList<BMI> myRows_prev = new ArrayList<BMI>();
		if (bmiDataFirstDate != null) {
			cal.setTime(bmiDataFirstDate.Created);
			// The start date of the range keys the lookup of the latest earlier row.
			myRows_prev = db.getRowsForCharting_Month_Prev(start_year, start_month, start_day);
		}
		

		BMI bmiData_prev = null;
		if (myRows_prev != null && myRows_prev.size() > 0 ) {
			bmiData_prev = myRows_prev.get(0);
		}

		
		if (myRows != null && myRows.size() > 0 ) {
				
			// Only seeds the y range with the earlier weight; no slot takes it, so the line starts
			// at the first row inside the range.
			if (bmiData_prev != null) {
				// es gibt einen datensatz im alten monat - nehme dessen gewicht				
				
				max_weight = (float)bmiData_prev.Weight;
				min_weight = (float)bmiData_prev.Weight;
			}
			
		}
		
		List<Dot> dots = new ArrayList<Dot>();
		for (BMI Bmi : myRows) {
			dots.add( new Dot(Bmi.Day, Bmi.Month, Bmi.Year, (float)Bmi.Weight) );
			
			if (last_day == -1)
				last_day = Bmi.Day;
			
			if ( Bmi.Weight < min_weight) {
				min_weight = (int)Bmi.Weight;
			}
			
			if ( Bmi.Weight > max_weight) {
				max_weight = (int)Bmi.Weight;
			}
			
			last_day = Bmi.Day;
		}
		
		// If no weight raised the range, it falls back to the first stored row's weight.
		if (max_weight == 0 && min_weight == 9999) {
			max_weight = bmiDataFirstDate.Weight;
			min_weight = bmiDataFirstDate.Weight;
		}
		
		
		mLineValues = values;
		
		if (mode == MODE_DAYS) {

			for (int i = 0; i <= daysInPast; i++) {
				
				int day = currentDate.get(Calendar.DAY_OF_MONTH);
			    int month = currentDate.get(Calendar.MONTH) + 1;
			    int year = currentDate.get(Calendar.YEAR);
			    int day_of_week = currentDate.get(Calendar.DAY_OF_WEEK);
	
			    
			    Dot dotRet = getDotEntry(dots, day, month, year);
				
				if (dotRet.Value > 0) {
					values[i] = dotRet.Value;
					last_weight = dotRet.Value;
					isReal[i] = true;
				} else {
					
					if (last_weight > 0) {
		
						if (	day == cday
							&&	month == cmonth
							&&	year == cyear) {
							values[i] = last_weight;
							isReal[i] = false;
						}
					}
				}
	
				// Label density follows the span. Under 10 days every slot is labelled, and from
				// 11 to 29 days every fifth slot from index 0 is labelled. Longer spans, and
				// exactly 10, use the weekly rule in the last branch.
				if (daysInPast < 10) {
					labels[i] = String.valueOf(day) + " " + used_months[month - 1];
				} else if (daysInPast > 10 && daysInPast < 30) {
					
					int steps = 5;
					if ((i % steps) == 0) {
						labels[i] = String.valueOf(day) + " " + used_months[month - 1];
					} else {
						labels[i] = "";
					}
					
				} else {
	
					if (day_of_week == currentDate.getFirstDayOfWeek()) {
						labels[i] = String.valueOf(day) + " " + used_months[month - 1];
					} else {
						labels[i] = "";
					}
					
				}
				
				maxNormalWeights[i] = (float)maxNormalWeight;
				minNormalWeights[i] = (float)minNormalWeight;
				subLabels[i] = "";
				desiredWeights[i] = (float)desiredWeight;
				
				if (desiredWeight > max_weight) {
					max_weight = desiredWeight;
				} else if (desiredWeight < min_weight) {
					min_weight = desiredWeight;
				}
				
				currentDate.add(Calendar.DATE, 1);
			}
		
		} else {

			// Labels every step-th month, so about five to six labels are shown: 12 months give
			// step 2 and labels at slots 0, 2 and so on up to 12. Spans under 5 months give step
			// 0, which is raised to 1 so the modulo below never divides by zero.
			int step = daysInPast / 5;
			if (step == 0) {
				step = 1;
			}
			
			for (int i = 0; i <= daysInPast; i++) {
				
				int day = currentDate.get(Calendar.DAY_OF_MONTH);
			    int month = currentDate.get(Calendar.MONTH) + 1;
			    int year = currentDate.get(Calendar.YEAR);
			    int day_of_week = currentDate.get(Calendar.DAY_OF_WEEK);
	
			    
			    // nimm immer den tag 0
			    Dot dotRet = getDotEntry(dots, 0, month, year);
				
				// Only rows whose Day is 0 match a month slot. There is no carry-forward in this
				// mode, so months without such a row keep 0.
				if (dotRet.Value > 0) {
					values[i] = dotRet.Value;
					last_weight = dotRet.Value;
					isReal[i] = true;
				} 

				

				if ((i % step) == 0) {
					// substring(2, 4) takes the last two digits of a four-digit year; only months
					// of earlier years show them, as an apostrophe suffix after the month name.
					String strYear = String.valueOf(year).substring(2, 4);

					if (cyear > year) {
						strYear = " '" + strYear;
					} else {
						strYear = "";
					}
					
					labels[i] = used_months[month - 1] + strYear;
				} else {
					labels[i] = "";
				}
				
				maxNormalWeights[i] = (float)maxNormalWeight;
				minNormalWeights[i] = (float)minNormalWeight;
				subLabels[i] = "";
				desiredWeights[i] = (float)desiredWeight;
				
				if (desiredWeight > max_weight) {
					max_weight = desiredWeight;
				} else if (desiredWeight < min_weight) {
					min_weight = desiredWeight;
				}
				
				// Advances one month per slot, in step with the month offset applied at the start.
				currentDate.add(Calendar.MONTH, 1);
			}
			
		}
		
		
		double axisMax = max_weight + 1;
		double axisMin = min_weight - 1;
		
		final Paint gridPaint = new Paint();
		gridPaint.setColor(Color.parseColor("#eeeeee"));
		gridPaint.setStrokeWidth(Tools.fromDpToPx(1));
		
		chart.reset();
		LineSet lineSet = new LineSet();
		lineSet.addPointsBasedOnLocation(labels, desiredWeights);
		
		lineSet.setLineColor(Color.parseColor("#cad23b"))
				.setLineThickness(Tools.fromDpToPx(2))
				.setSmooth(true)
				.setLineDashed(true);

		chart.addData(lineSet);
		
		LineSet lineSet2 = new LineSet();
		// The real/carried flags travel with the weights, as in setDataFlexibleMonth.
		lineSet2.addPointsBasedOnLocation(labels, values, isReal);
		
		lineSet2.setDots(true)
				.setDotsColor(Color.parseColor("#FFFFFF"))
				.setDotsRadius(Tools.fromDpToPx(4))
				.setDotsStrokeThickness(Tools.fromDpToPx(2))
				.setDotsStrokeColor(Color.parseColor("#9dcc1c"))
				.setLineColor(Color.parseColor("#9dcc1c"))
				.setLineThickness(Tools.fromDpToPx(3));

		chart.addData(lineSet2);
		
		chart.setOnEntryClickListener(lineEntryListener);
		chart.setOnClickListener(lineClickListener);
		
		int spacing = (int)Math.ceil(((int)axisMax - (int)axisMin) / 15d);
		
		chart.setBorderSpacing(Tools.fromDpToPx(4))
			.setGrid(ChartView.GridType.FULL, gridPaint)
			.setXAxis(false)
			.setXLabels(AxisController.LabelPosition.OUTSIDE)
			.setYAxis(false)
			.setYLabels(AxisController.LabelPosition.OUTSIDE)
			.setAxisBorderValues((int)axisMin, (int)axisMax, spacing)
			.setLabelColor(Color.parseColor("#666666"))
			.setFontSize(20)
			.setLabelsFormat(new DecimalFormat("###"))
			.show();        
		
    }
	
	/**
	 * Scans linearly and returns the first Dot whose day, month and year all match, so among
	 * duplicate dates the earlier list entry wins. A miss returns a zero Dot rather than null, and
	 * callers test Value > 0.
	 */
	public Dot getDotEntry(List<Dot> dots, int day, int month, int year) {
		
		for (int i = 0; i < dots.size(); i++) {
			
			Dot dot = dots.get(i);
			
			if (	dot.Day == day
				&&	dot.Month == month
				&&	dot.Year == year
				) {
				
				return dot;
			}
		
		}
		
		return new Dot(0, 0, 0, 0);
	}

	/**
	 * Tapping with no tooltip shown opens one at the entry. Tapping while one is shown dismisses
	 * it and passes the new entry along, so the new tooltip opens once the old one is gone.
	 */
	private final OnEntryClickListener lineEntryListener = new OnEntryClickListener() {
		
		@Override
		public void onClick(int setIndex, int entryIndex, Rect rect) {
			
			// Reads the array at tap time, so the tooltip shows the data of the chart that is
			// currently drawn.
			if (mLineMonthTooltip == null) {
				showLineTooltip(setIndex, entryIndex, rect, mLineValues, chart);
			} else {
				dismissLineTooltip(setIndex, entryIndex, rect, mLineValues, chart);
			}
		}
	};
	
 	/**
 	 * A tap on the chart outside any entry passes -1 as the entry index, so the tooltip closes and
 	 * no new one opens.
 	 */
 	private final View.OnClickListener lineClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			if (mLineMonthTooltip != null) dismissLineTooltip(-1, -1, null, null, chart);
		}
	};
	
	/**
	 * Same toggle as lineEntryListener, but reading the monthly weights stored by setDataYear.
	 */
	private final OnEntryClickListener lineEntryListenerYear = new OnEntryClickListener() {
		
		@Override
		public void onClick(int setIndex, int entryIndex, Rect rect) {
			
			if (mLineMonthTooltip == null) {
				showLineTooltip(setIndex, entryIndex, rect, mLineValuesYear, chart);
			} else {
				dismissLineTooltip(setIndex, entryIndex, rect, mLineValuesYear, chart);
			}
		}
	};
	
 	private final View.OnClickListener lineClickListenerYear = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			if (mLineMonthTooltip != null) dismissLineTooltip(-1, -1, null, null, chart);
		}
	};
	
    
    /**
     * Rounds the tapped weight to two decimals: 72.456 becomes 7245.6, rounds to 7246 and gives
     * 72.46. The text then shows a comma as the decimal mark whatever the locale. The value is
     * read from mVal at entryIndex.
     */
    @SuppressLint("NewApi")
	private void showLineTooltip(int setIndex, int entryIndex, Rect rect, float[] mVal, final LineChartView mChart) {
    	
    	double entryVal = mVal[entryIndex];
    	
    	entryVal = Math.round(100.0 * entryVal);
    	entryVal = (entryVal / 100.0);


		// Inflated without a parent, so the size and position come from the layout params set
		// below.
		mLineMonthTooltip =  (TextView) mActivity.getLayoutInflater().inflate(R.layout.circular_tooltip, null);
		
		mLineMonthTooltip.setText( Functions.ConvertNumber(entryVal).replace(".", ",") );

		// Centres a 60 by 40 dp box on the entry: if those are 120 by 80 px and the entry centre
		// is at (300, 200), the margins are 240 and 160.
		RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams((int)Tools.fromDpToPx(60),(int)Tools.fromDpToPx(40));
		layoutParms.leftMargin = rect.centerX() - layoutParms.width / 2;
		layoutParms.topMargin = rect.centerY() - layoutParms.height / 2;

		mLineMonthTooltip.setLayoutParams(layoutParms);
		
		// On API 12 and later, the tooltip starts invisible at scale 0 and grows to full size with
		// one full turn within 150 ms, pivoting on its own centre.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			
			mLineMonthTooltip.setPivotX(layoutParms.width / 2);
			mLineMonthTooltip.setPivotY(layoutParms.height / 2);
			
			mLineMonthTooltip.setAlpha(0);
			mLineMonthTooltip.setScaleX(0);
			mLineMonthTooltip.setScaleY(0);
			
			mLineMonthTooltip.animate().setDuration(150).alpha(1).scaleX(1).scaleY(1).rotation(360)
			.setInterpolator(enterInterpolator);
		}

		mChart.showTooltip(mLineMonthTooltip);
    }

	
    @SuppressLint("NewApi")
	private void dismissLineTooltip(final int setIndex, final int entryIndex, final Rect rect, final float[] mVal, final LineChartView mChart) {
		
		// withEndAction needs API 16. The view is removed and the field cleared only after the
		// shrink animation ends, and the follow-up tooltip is shown from inside that action so it
		// never coexists with the old one.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			
			mLineMonthTooltip.animate().setDuration(100).scaleX(0).scaleY(0).alpha(0)
			.setInterpolator(exitInterpolator).withEndAction(new Runnable() {
				@Override
				public void run() {
					mChart.removeView(mLineMonthTooltip);
					mLineMonthTooltip = null;
					
					if (entryIndex != -1) {
						showLineTooltip(setIndex, entryIndex, rect, mVal, mChart);
					}
				}
			});
		}else{
			// On older versions the tooltip is dismissed at once, with no end action to wait for.
			mChart.dismissTooltip(mLineMonthTooltip);
			mLineMonthTooltip = null;
			
			if (entryIndex != -1) {
				showLineTooltip(setIndex, entryIndex, rect, mVal, mChart);
			}
		}
	}
    
    /**
     * Holds one row's date and weight for lookup by date; as an inner class its private fields are
     * read directly by Charting, and the all-zero instance stands for "no entry".
     */
    public class Dot {
		private int Day;
		private int Month;
		private int Year;
		private float Value;
		
		public Dot(int _day, int _month, int _year, float _val) {
			Day = _day;
			Month = _month;
			Year = _year;
			Value = _val;
		}
    }

}
