/*
 * Loads the province, city and county tree from the area.json asset once per process and exposes
 * it as three parallel lists, indexed by province and then by city. getInstance keeps the first
 * instance it builds, so a context passed on later calls is ignored.
 */
package com.obleto.jingxiang.instance;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obleto.jingxiang.entity.City;
import com.obleto.jingxiang.entity.County;
import com.obleto.jingxiang.entity.Province;
import com.obleto.jingxiang.util.GsonUtils;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 用于读取省市县信息文件
 *
 */
public class AreaInfo {

	private Context context;
	private ArrayList<Province> listProvince;
	private ArrayList<ArrayList<City>> listCity;
	private ArrayList<ArrayList<ArrayList<County>>> listCounty;

	public static AreaInfo areaInfo;

	public static AreaInfo getInstance(Context context) {
		if (areaInfo == null) {
			areaInfo = new AreaInfo(context);
		}

		return areaInfo;
	}

	/**
	 * Builds the lists so that listCity.get(p) holds province p's cities and
	 * listCounty.get(p).get(c) holds the counties of city c; if the asset is empty or unreadable,
	 * listProvince stays null while the other two stay empty.
	 */
	public AreaInfo(Context context) {
		this.context = context;
		listCity = new ArrayList<ArrayList<City>>();
		listCounty = new ArrayList<ArrayList<ArrayList<County>>>();
		String json = getTxtFromAssets("area.json");
		if (json.length() > 1) {
			Type collectionType = new TypeToken<ArrayList<Province>>() {}.getType();
			listProvince = GsonUtils.fromJsonArrayList(json, collectionType);
			for (int i = 0; i < listProvince.size(); i++) {
				ArrayList<City> listCityT = listProvince.get(i).getArea();
				listCity.add(listCityT);
				ArrayList<ArrayList<County>> temp2 = new ArrayList<ArrayList<County>>();
				for (int j = 0; j < listCityT.size(); j++) {
					ArrayList<County> listCountyT = listCityT.get(j).getArea();
					temp2.add(listCountyT);
				}
				listCounty.add(temp2);
			}
		}
	}

	public ArrayList<Province> getListProvince() {
		return listProvince;
	}

	public ArrayList<ArrayList<City>> getListCity() {
		return listCity;
	}

	public ArrayList<ArrayList<ArrayList<County>>> getListCounty() {
		return listCounty;
	}

	/**
	 * Reads the whole asset in one read sized by available() and decodes it as UTF-8; any
	 * exception yields the empty string.
	 */
	private String getTxtFromAssets(String fileName) {
		String result = "";
		try {
			InputStream in = context.getAssets().open(fileName);
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			result = new String(buffer, "utf8");
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
