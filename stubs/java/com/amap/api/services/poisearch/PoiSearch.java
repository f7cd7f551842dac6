// Stand-in for the AMap search SDK (com.amap.api.services.poisearch): searches the small POI table
// /amap/pois.json (stubs/resources) for places whose name holds the keyword (an empty keyword
// matches all) within the bound's radius, nearest first when asked, one page at a time, and
// answers on the main looper with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	public static class Query {
		private final String keyword;
		private int pageSize = 20;
		private int pageNum;

		/** ctgr, the POI type, is not kept: the table has no types. */
		public Query(String keyword, String ctgr) {
			this.keyword = keyword == null ? "" : keyword;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** Pages count from 0. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radius;
		private final boolean distanceSort;

		/** radius in metres */
		public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
			this.center = center;
			this.radius = radius;
			this.distanceSort = isDistanceSort;
		}
	}

	/** One row of pois.json. */
	private static class Row {
		String title;
		String address;
		double latitude;
		double longitude;
	}

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void searchPOIAsyn() {
		final ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		for (Row r : new Gson().fromJson(new InputStreamReader(
				PoiSearch.class.getResourceAsStream("/amap/pois.json"), StandardCharsets.UTF_8), Row[].class)) {
			PoiItem item = new PoiItem(new LatLonPoint(r.latitude, r.longitude), r.address + " " + r.title);
			if (r.title.contains(query.keyword)
					&& (bound == null || distance(bound.center, item.getLatLonPoint()) <= bound.radius)) {
				found.add(item);
			}
		}
		if (bound != null && bound.distanceSort) {
			Collections.sort(found, new Comparator<PoiItem>() {
				@Override
				public int compare(PoiItem a, PoiItem b) {
					return Double.compare(distance(bound.center, a.getLatLonPoint()),
							distance(bound.center, b.getLatLonPoint()));
				}
			});
		}
		int from = Math.min(found.size(), query.pageNum * query.pageSize);
		final ArrayList<PoiItem> page = new ArrayList<PoiItem>(
				found.subList(from, Math.min(found.size(), from + query.pageSize)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(query, page), 1000);
				}
			}
		});
	}

	/** Great-circle distance in metres (haversine). */
	static double distance(LatLonPoint a, LatLonPoint b) {
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
