/*
 * Binds a list of CommentClass entries to rows of the comment_row layout, one row for each entry,
 * in list order. Each row shows the user, time and text in a font read from the assets. A
 * ViewHolder tagged on each row keeps its three TextViews, so a recycled row skips both the view
 * lookups and the font loading.
 */
package com.bribevan.autobeesyfeen;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists comments, each with its user name, time and text.
 */
public class CommentAdapter extends BaseAdapter {
	/**
	 * This is the caller's list itself, not a copy, so the row count follows whatever the list
	 * holds when the ListView asks for it.
	 */
	private ArrayList<CommentClass> commentList;

	private LayoutInflater mInflater;
	Context context;

	public CommentAdapter(Context context, ArrayList<CommentClass> results) {
		commentList = results;
		this.context = context;

		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the ID, so an ID stays tied to one comment only while the list
		// is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only a newly inflated row is looked up, given the font and tagged; a recycled row gets
		// its holder back through getTag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_row, null);
			holder = new ViewHolder();
			holder.user_tv = (TextView) convertView.findViewById(R.id.user_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);

			Typeface tf = Typeface.createFromAsset(context.getAssets(), "Fonts/ff.ttf");
			holder.user_tv.setTypeface(tf);
			holder.time_tv.setTypeface(tf);
			holder.comment_tv.setTypeface(tf);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Text is set on every call, new or recycled, so a reused row never shows the previous
		// comment.
		holder.user_tv.setText(commentList.get(position).getUser());
		holder.time_tv.setText(commentList.get(position).getTime());
		holder.comment_tv.setText(commentList.get(position).getText());

		return convertView;
	}

	static class ViewHolder {
		TextView user_tv;
		TextView time_tv;
		TextView comment_tv;
	}
}
