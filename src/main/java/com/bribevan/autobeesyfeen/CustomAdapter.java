/*
 * Fills a list of stations with rows showing a rank, the station name and a distance sentence, and
 * styles the first five rows on their own. Row views are reused through a ViewHolder kept in each
 * view's tag. Every getView call resets text, fonts, background and colour, so a recycled row
 * keeps nothing from its last position.
 */
package com.bribevan.autobeesyfeen;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {
	/**
	 * Static, so it is shared by all instances, and each constructor call replaces it.
	 */
	private static ArrayList<StationClass> stationList;

	private LayoutInflater mInflater;
	Context context;

	public CustomAdapter(Context context, ArrayList<StationClass> results) {
		stationList = results;
		this.context = context;

		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return stationList.size();
	}

	@Override
	public Object getItem(int position) {
		return stationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position also serves as the id, because the rows carry no other key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// views are looked up once.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.closest_station_raw, null);
			holder = new ViewHolder();
			// The distance sentence goes into the view with id st_name, and the name goes into
			// st_name_tv.
			holder.distance_tv = (TextView) convertView.findViewById(R.id.st_name);
			holder.st_name_tv = (TextView) convertView
					.findViewById(R.id.st_name_tv);
			holder.order_tv = (TextView) convertView.findViewById(R.id.order);
			holder.lay = (LinearLayout) convertView.findViewById(R.id.lay);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For a distance of 3, this gives the far text, then " 3 ", then the from_you text.
		String distanceText = context.getString(R.string.far) + " "
				+ stationList.get(position).getStationDis() + " "
				+ context.getString(R.string.from_you);

		holder.st_name_tv.setText(stationList.get(position).getStationName());
		holder.distance_tv.setText(distanceText);
		// Ranks start at 1, so position 0 shows "1".
		holder.order_tv.setText((position + 1) + "");

		holder.distance_tv.setTypeface(Typeface.createFromAsset(
				context.getAssets(), "Fonts/ff.ttf"));
		holder.order_tv.setTypeface(Typeface.createFromAsset(
				context.getAssets(), "Fonts/ff.ttf"));
		holder.st_name_tv.setTypeface(Typeface.createFromAsset(
				context.getAssets(), "Fonts/ff.ttf"));

		// Positions 0–4 each get their own background and colour. Later rows are plain, even when
		// the recycled view last drew a top-five row.
		if (position == 0) {
			holder.lay.setBackgroundResource(R.drawable.username_tv_bg);
			holder.st_name_tv.setTextColor(context.getResources().getColor(
					R.color.stations_btn));
		} else if (position == 1) {
			holder.lay.setBackgroundResource(R.drawable.blue_left_corner);
			holder.st_name_tv.setTextColor(context.getResources().getColor(
					R.color.comments_btn));
		} else if (position == 2) {
			holder.lay.setBackgroundResource(R.drawable.yellow_left_corner);
			holder.st_name_tv.setTextColor(context.getResources().getColor(
					R.color.help_btn));
		} else if (position == 3) {
			holder.lay.setBackgroundResource(R.drawable.green_left_corner);
			holder.st_name_tv.setTextColor(context.getResources().getColor(
					R.color.bus_btn));
		} else if (position == 4) {
			holder.lay.setBackgroundResource(R.drawable.light_red_left_corner);
			holder.st_name_tv.setTextColor(context.getResources().getColor(
					R.color.stations_btn_disabled));
		} else {
			// Resource id 0 removes any background left by an earlier top-five row.
			holder.lay.setBackgroundResource(0);
			holder.st_name_tv.setTextColor(context.getResources().getColor(
					android.R.color.black));
		}

		return convertView;
	}

	/**
	 * Holds a row's child views so that findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		TextView st_name_tv;
		TextView distance_tv;
		TextView order_tv;
		LinearLayout lay;
	}
}
