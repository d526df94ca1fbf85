/*
 * Reads two text files from the app's assets: stations.txt, with comma-separated station fields,
 * and buses.txt, which names each bus and its route. ReadBusesFile matches each route's station
 * IDs against the rows from ReadFile to build BusClass objects. Both methods use readLines, which
 * trims every line and skips blank ones.
 */
package com.bribevan.autobeesyfeen;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the station and bus files shipped in the assets.
 */
public class Utility {
	Context context;

	public Utility(Context context) {
		this.context = context;
	}

	/**
	 * One row per line of stations.txt: {name, latitude, longitude, ID}.
	 */
	public List<String[]> ReadFile() {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : readLines("stations.txt"))
			rows.add(line.split(","));
		return rows;
	}

	/**
	 * One bus per line of buses.txt: number, ID, then the IDs of its route's stations in order.
	 */
	public ArrayList<BusClass> ReadBusesFile() {
		// The station rows are read again on every call, so each bus's stations come from the
		// current file.
		List<String[]> stations = ReadFile();
		ArrayList<BusClass> buses = new ArrayList<BusClass>();
		for (String line : readLines("buses.txt")) {
			String[] fields = line.split(",");
			ArrayList<StationClass> stationArray = new ArrayList<StationClass>();
			ArrayList<String> stationsNames = new ArrayList<String>();
			// Fields from index 2 onward are station IDs, and each is compared with column 3 of
			// every station row. An ID with no match adds nothing, and the route keeps the file's
			// order; for example, the line "356,1,1,3" gives number 356, ID 1, and then the
			// stations with IDs 1 and 3.
			for (int i = 2; i < fields.length; i++)
				for (String[] station : stations)
					if (station[3].equals(fields[i])) {
						stationArray.add(new StationClass(station[0], station[3]));
						stationsNames.add(station[0]);
					}
			buses.add(new BusClass(fields[0], fields[1], stationArray, stationsNames));
		}
		return buses;
	}

	private List<String> readLines(String file) {
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
				if (line.trim().length() > 0)
					lines.add(line.trim());
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}
}
