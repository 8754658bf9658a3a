package com.king.voicemap.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * One route: its distance text (name), duration text (title), and per step its instruction and
 * decoded points, kept index-aligned.
 */
public class Region {
	String name = "";
	String title = "";
	public ArrayList<Step> items = new ArrayList<Step>();
	public ArrayList<ArrayList<LatLng>> polygons = new ArrayList<ArrayList<LatLng>>();

	/**
	 * One step of a route.
	 */
	public static class Step {
		public String instruction = "";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void addItem(String instruction) {
		Step step = new Step();
		step.instruction = instruction;
		items.add(step);
	}

	public void addPolygon(ArrayList<LatLng> points) {
		polygons.add(points);
	}
}
