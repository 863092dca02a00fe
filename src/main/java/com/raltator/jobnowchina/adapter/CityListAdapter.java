/*
 * Shows a list of cities grouped by their initial character under sticky headers, and supports
 * section indexing for fast scroll. The constructor scans the list once to record where each run
 * of equal initials starts, and the section methods answer from that array. The list is never
 * rescanned, so it must not change after construction. It must already be ordered so that cities
 * sharing an initial are adjacent.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.CityModel;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter implements SectionIndexer,
		StickyListHeadersAdapter {
	private LayoutInflater inflater;
	private List<CityModel> cities = null;
	private int[] sectionPositions;
	private String[] sectionNames;
	private Context context;

	public CityListAdapter(Context context, List<CityModel> cities) {
		this.context = context;
		this.cities = cities;
		this.inflater = LayoutInflater.from(context);
		sectionPositions = computeSectionPositions();
		sectionNames = computeSectionNames();
	}

	/**
	 * Requires a non-empty list, because the first initial is read before the loop. For initials
	 * *, *, A, A, B the result is [0, 2, 4].
	 */
	private int[] computeSectionPositions() {
		ArrayList<Integer> newSection = new ArrayList<Integer>();
		char lastFirstChar = cities.get(0).initial;
		newSection.add(0);
		for (int i = 1; i < cities.size(); i++) {
			if (cities.get(i).initial != lastFirstChar) {
				lastFirstChar = cities.get(i).initial;
				newSection.add(i);
			}
		}
		int[] sections = new int[newSection.size()];
		for (int i = 0; i < newSection.size(); i++) {
			sections[i] = (Integer) newSection.get(i);
		}
		return sections;
	}

	/**
	 * Each section's name is the city name of its first row, not its initial.
	 */
	private String[] computeSectionNames() {
		String[] temp = new String[sectionPositions.length];
		for (int i = 0; i < sectionPositions.length; i++) {
			temp[i] = cities.get(sectionPositions[i]).cityName;
		}
		return temp;
	}

	/**
	 * Clamps the section index into range. When there are no sections it returns 0.
	 */
	public int getSectionStart(int position) {
		if (sectionPositions.length != 0) {
			if (position >= sectionPositions.length) {
				position = sectionPositions.length - 1;
			} else if (position < 0) {
				position = 0;
			}

			return sectionPositions[position];
		}
		return 0;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public long getHeaderId(int position) {
		return cities.get(position).initial;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		char firstChar = cities.get(position).initial;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_heander_section, null);
		}

		TextView txt = (TextView) convertView.findViewById(R.id.category_name);

		// The '*' initial gets a fixed text label instead of the character itself.
		if (firstChar == '*') {
			txt.setText("热门");
		} else {
			txt.setText(String.valueOf(firstChar));
		}
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int position) {
		if (sectionPositions.length != 0) {
			if (position >= sectionPositions.length) {
				position = sectionPositions.length - 1;
			} else if (position < 0) {
				position = 0;
			}

			return sectionPositions[position];
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < sectionPositions.length; i++) {
			if (position < sectionPositions[i]) {
				return i - 1;
			}
		}
		return sectionPositions.length - 1;
	}

	@Override
	public Object[] getSections() {
		return sectionNames;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String cityName = cities.get(position).cityName;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_list_item, null);
		}

		TextView name = (TextView) convertView.findViewById(R.id.city_name);
		name.setText(cityName);

		return convertView;
	}

}
