/*
 * Builds each row of a weight log list from BMI entries, showing the weight in kg or lb, the date,
 * weekday, time, an optional description and the change since the next entry in the list. The
 * change is computed in getView by reading the item at position + 1, so the entries' order in the
 * list decides what each row compares against. Views are recycled, so every field that can vary is
 * set on each call.
 */
package de.fenbeza.aktiweight.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.fenbeza.aktiweight.R;
import de.fenbeza.aktiweight.classes.BMI;
import de.fenbeza.aktiweight.util.Functions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class BMIAdapter extends ArrayAdapter<BMI> {
    Context mContext;

    /**
     * Passes 0 as the layout resource because getView inflates protocol_item itself instead of
     * using the default row view.
     */
    public BMIAdapter(Context context, ArrayList<BMI> protocolEntries) {
        super(context, 0, protocolEntries);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        BMI pro = getItem(position);
        // The following (older) entry, if any, is used to compute the tendency
        BMI protmp = null;
        try
        {
            // On the last row there is no next item, and the lookup throws out of range. The catch
            // leaves protmp null, so that row shows no tendency.
            protmp = getItem(position + 1);
        }
        catch (Exception e)
        {
        }


        // The unit label comes from the stored preference on each call, so a changed setting shows
        // on the next redraw.
        String unit = Functions.useUnitKilograms(mContext) ? "kg" : "lb";

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflating with attachToRoot false lets the list attach the row itself while the
            // parent's layout params still apply.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.protocol_item, parent, false);
        }
        // Lookup view for data population
        TextView labelUnit = (TextView) convertView.findViewById(R.id.labelUnitKG);
        TextView date = (TextView) convertView.findViewById(R.id.date);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView day = (TextView) convertView.findViewById(R.id.day);
        TextView kg = (TextView) convertView.findViewById(R.id.kg);
        TextView tendency = (TextView) convertView.findViewById(R.id.tendenz);
        TextView Description = (TextView) convertView.findViewById(R.id.Description);
        LinearLayout layoutDescription = (LinearLayout) convertView.findViewById(R.id.layoutDescription);

        labelUnit.setText(unit);



        // Populate the data into the template view using the data object

        Calendar cal = Calendar.getInstance();
        // Created must be non-null, or setTime and the formatters below fail.
        cal.setTime(pro.Created);

        // The date follows the device's date format.
        String finaldate = android.text.format.DateFormat.getDateFormat(getContext()).format(pro.Created);


        // Weekday and time use the locale of the app's current configuration; "HH:mm" gives a
        // 24-hour clock, for example "07:05".
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", this.getContext().getResources().getConfiguration().locale);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", this.getContext().getResources().getConfiguration().locale);
        String monday_name = dayFormat.format(cal.getTime());
        String finaltime = timeFormat.format(cal.getTime());
        String tendenz = "";
        if (protmp != null) {
            // Wiegen Zu schwer
            if (protmp.Weight < pro.Weight) {
                // A gain shows in red. Example: 80.26 and 79.5 give 0.76, rounded to hundredths as
                // 76 / 100.0 = 0.76, then "%.1f" prints "+0.8".
                tendenz = "+" + String.format("%.1f", Math.round((pro.Weight - protmp.Weight) * 100) / 100.0);
                tendency.setTextColor(Color.parseColor("#FF0000"));
            }
            // Wiegen Zu leicht
            else if (protmp.Weight > pro.Weight) {
                // A loss shows in blue, with the sign written by hand because the difference is
                // taken as a positive value.
                tendenz = "-" + String.format("%.1f", Math.round((protmp.Weight - pro.Weight) * 100) / 100.0);
                tendency.setTextColor(Color.parseColor("#00a8f7"));

            }
            // Gleiches Gewicht
            else if (protmp.Weight == pro.Weight) {
                // The comparison is exact, so 80.0 and 80.04 fall into the gain branch and show
                // "+0.0".
                tendenz = "+-0";
                tendency.setTextColor(Color.parseColor("#6c6c6c"));

            }
            // Nicht vergleichbar, dann gar kein Text
            else {
                // Reached only when a weight is NaN, since every comparison with NaN is false.
                tendenz = "";
            }

        }
        date.setText(finaldate);
        time.setText(finaltime + " " + this.getContext().getResources().getString(R.string.text_oClock));
        day.setText(monday_name);
        kg.setText(String.format("%.1f", Functions.Round(pro.Weight, 1)));
        tendency.setText(tendenz);
        // The description block is hidden first, so a recycled row never keeps an old text. It is
        // shown again only for a non-blank description.
        layoutDescription.setVisibility(View.GONE);
        if (pro.Description != null) {
            if (!pro.Description.trim().equals("")) {
                layoutDescription.setVisibility(View.VISIBLE);
                Description.setText(pro.Description);
            }
        }
        // Return the completed view to render on screen
        return convertView;
    }

}
