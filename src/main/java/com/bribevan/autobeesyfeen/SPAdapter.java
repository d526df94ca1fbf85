/*
 * Spinner adapter over a list of strings that builds every row by inflating a fresh layout and
 * ignores convertView. The closed spinner shows an item through the no-padding layout, while
 * drop-down rows use the padded row layout. Both read the text from data by position.
 */
package com.bribevan.autobeesyfeen;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SPAdapter extends ArrayAdapter<String> {

	Activity context;
    ArrayList<String>  data ;

    /**
     * data holds the list reference passed to the superclass, so getCount and data.get agree on
     * positions.
     */
    public SPAdapter(Activity context, int textViewResourceId, ArrayList<String>  objects) {
        super(context, textViewResourceId, objects);
        this.context=context;
        this.data=objects;
        
    }    

 @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflating the layout for the drop down rows
    	 LayoutInflater inflater=context.getLayoutInflater();
        View layout = inflater.inflate(R.layout.sp_row, parent, false);

        TextView text1=(TextView)layout.findViewById(R.id.st_tv);
	    text1.setText(data.get(position));

        return layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Public, but only getView calls it here; the position comes from the spinner and stays within
     * getCount.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // Inflating the layout for the custom Spinner 
    	 LayoutInflater inflater=context.getLayoutInflater();
        View layout = inflater.inflate(R.layout.sp_row_nopadding, parent, false);

        // Declear and define all the elemtents of custom spinner
        TextView text1=(TextView)layout.findViewById(R.id.st_tv_no);
	    text1.setText(data.get(position));

        return layout;
    }

}
