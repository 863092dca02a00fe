// Stand-in for the AMap search service: a small table of invented but plausible places in five cities, searched by name, address, prefix and distance.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The data behind geocoding, reverse geocoding, POI search and input tips. Each city is given as
 * province, city, city code (the phone area code) and adcode; each place as city index, district,
 * district adcode, township, name, street address, latitude and longitude.
 */
public final class PlaceTable {

	private static final String[][] CITIES = {
		{ "香港特别行政区", "香港特别行政区", "1852", "810000" },
		{ "广东省", "深圳市", "0755", "440300" },
		{ "广东省", "广州市", "020", "440100" },
		{ "上海市", "上海市", "021", "310000" },
		{ "北京市", "北京市", "010", "110000" },
	};

	private static final String[] ROWS = {
		"0|油尖旺区|810005|油麻地|油麻地地铁站|弥敦道380号|22.3129|114.1707",
		"0|油尖旺区|810005|油麻地|广华医院|窝打老道25号|22.3145|114.1722",
		"0|油尖旺区|810005|油麻地|窝打老道商业中心|窝打老道8号|22.3165|114.1725",
		"0|油尖旺区|810005|油麻地|油麻地天后庙|庙街众坊街|22.3101|114.1705",
		"0|油尖旺区|810005|旺角|旺角地铁站|弥敦道与亚皆老街交界|22.3193|114.1694",
		"0|油尖旺区|810005|旺角|朗豪坊|亚皆老街8号|22.3185|114.1684",
		"0|油尖旺区|810005|旺角|旺角东站|旺角道33号|22.3220|114.1725",
		"0|油尖旺区|810005|尖沙咀|尖沙咀地铁站|弥敦道63号|22.2975|114.1722",
		"0|油尖旺区|810005|尖沙咀|海港城|广东道3号|22.2960|114.1690",
		"0|油尖旺区|810005|尖沙咀|香港文化中心|梳士巴利道10号|22.2940|114.1700",
		"0|中西区|810001|中环|中环地铁站|德辅道中33号|22.2820|114.1580",
		"0|中西区|810001|中环|国际金融中心|金融街8号|22.2850|114.1590",
		"1|福田区|440304|莲花街道|市民中心|福中三路1号|22.5431|114.0579",
		"1|福田区|440304|莲花街道|莲花山公园|红荔路6030号|22.5537|114.0580",
		"1|福田区|440304|福田街道|会展中心|福华三路111号|22.5330|114.0556",
		"1|福田区|440304|福田街道|购物公园地铁站|福华路与民田路交界|22.5351|114.0520",
		"1|南山区|440305|粤海街道|深圳大学|南海大道3688号|22.5333|113.9360",
		"1|南山区|440305|粤海街道|海岸城|文心五路33号|22.5172|113.9355",
		"1|南山区|440305|粤海街道|科技园地铁站|深南大道9968号|22.5408|113.9530",
		"1|罗湖区|440303|南湖街道|罗湖口岸|人民南路2008号|22.5320|114.1130",
		"1|罗湖区|440303|东门街道|东门步行街|解放路2001号|22.5460|114.1200",
		"2|天河区|440106|天河南街道|天河城|天河路208号|23.1322|113.3265",
		"2|天河区|440106|天河南街道|体育西路地铁站|天河路体育西路口|23.1330|113.3210",
		"2|天河区|440106|天河南街道|正佳广场|天河路228号|23.1325|113.3290",
		"2|天河区|440106|冼村街道|花城广场|花城大道68号|23.1190|113.3240",
		"2|天河区|440106|林和街道|广州东站|东站路1号|23.1510|113.3250",
		"2|海珠区|440105|赤岗街道|广州塔|阅江西路222号|23.1066|113.3245",
		"2|越秀区|440104|北京街道|北京路步行街|北京路285号|23.1250|113.2690",
		"2|越秀区|440104|北京街道|公园前地铁站|中山五路与北京路交界|23.1270|113.2645",
		"3|黄浦区|310101|南京东路街道|人民广场|人民大道120号|31.2304|121.4737",
		"3|黄浦区|310101|南京东路街道|南京东路步行街|南京东路300号|31.2370|121.4800",
		"3|黄浦区|310101|外滩街道|外滩|中山东一路13号|31.2400|121.4900",
		"3|黄浦区|310101|豫园街道|豫园|安仁街218号|31.2272|121.4921",
		"3|浦东新区|310115|陆家嘴街道|陆家嘴地铁站|世纪大道8号|31.2380|121.5020",
		"3|浦东新区|310115|陆家嘴街道|东方明珠|世纪大道1号|31.2397|121.4998",
		"3|浦东新区|310115|陆家嘴街道|上海中心大厦|银城中路501号|31.2335|121.5055",
		"3|徐汇区|310104|徐家汇街道|徐家汇地铁站|漕溪北路18号|31.1940|121.4370",
		"4|东城区|110101|东华门街道|天安门广场|东长安街1号|39.9042|116.3976",
		"4|东城区|110101|东华门街道|王府井步行街|王府井大街255号|39.9110|116.4100",
		"4|东城区|110101|建国门街道|北京站|毛家湾胡同甲13号|39.9030|116.4270",
		"4|朝阳区|110105|建外街道|国贸地铁站|建国门外大街1号|39.9087|116.4600",
		"4|朝阳区|110105|三里屯街道|三里屯太古里|三里屯路19号|39.9335|116.4540",
		"4|海淀区|110108|中关村街道|中关村地铁站|中关村大街27号|39.9840|116.3160",
		"4|海淀区|110108|燕园街道|北京大学|颐和园路5号|39.9990|116.3100",
	};

	private static final List<Place> PLACES = new ArrayList<Place>();

	static {
		for (String row : ROWS) {
			String[] f = row.split("\\|");
			String[] c = CITIES[Integer.parseInt(f[0])];
			PLACES.add(new Place(c[0], c[1], c[2], c[3], f[1], f[2], f[3], f[4], f[5], Double.parseDouble(f[6]),
					Double.parseDouble(f[7])));
		}
	}

	private PlaceTable() {
	}

	public static final class Place {
		public final String province, city, cityCode, cityAdcode, district, adcode, township, name, address;
		public final double latitude, longitude;

		Place(String province, String city, String cityCode, String cityAdcode, String district, String adcode, String township,
				String name, String address, double latitude, double longitude) {
			this.province = province;
			this.city = city;
			this.cityCode = cityCode;
			this.cityAdcode = cityAdcode;
			this.district = district;
			this.adcode = adcode;
			this.township = township;
			this.name = name;
			this.address = address;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		/** Province, then the city where it differs from the province, then district and street. */
		public String formatAddress() {
			return region() + district + address;
		}

		public String region() {
			return province.equals(city) ? province : province + city;
		}

		public double distanceTo(double lat, double lng) {
			return distance(latitude, longitude, lat, lng);
		}

		public PoiItem toPoiItem() {
			PoiItem item = new PoiItem("", new LatLonPoint(latitude, longitude), name, address);
			item.cityName = city;
			item.cityCode = cityCode;
			item.adCode = adcode;
			item.adName = district;
			return item;
		}
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/**
	 * An empty city means the whole country; otherwise it may be a city name (with or without its
	 * suffix), a city code, or a city or district adcode or name.
	 */
	private static boolean inCity(Place p, String city) {
		return city == null || city.isEmpty() || city.equals(p.cityCode) || city.equals(p.cityAdcode) || city.equals(p.adcode)
				|| city.equals(p.district) || p.city.startsWith(city);
	}

	/**
	 * How well a keyword names a place: 0 exact name, 1 name prefix, 2 part of the name, 3 the
	 * keyword holds the name or address, or is part of the address; -1 no match.
	 */
	private static int rank(Place p, String keyword) {
		if (keyword.isEmpty() || p.name.equals(keyword))
			return 0;
		if (p.name.startsWith(keyword))
			return 1;
		if (p.name.contains(keyword))
			return 2;
		if (keyword.contains(p.name) || keyword.contains(p.address) || p.address.contains(keyword))
			return 3;
		return -1;
	}

	/** Places named by the keyword, best match first, up to maxRank (see rank). */
	public static List<Place> find(String keyword, String city, int maxRank) {
		final String k = keyword == null ? "" : keyword.trim();
		List<Place> found = new ArrayList<Place>();
		for (Place p : PLACES) {
			int r = rank(p, k);
			if (r >= 0 && r <= maxRank && inCity(p, city))
				found.add(p);
		}
		Collections.sort(found, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return rank(a, k) - rank(b, k);
			}
		});
		return found;
	}

	/**
	 * The places of the district, or else of the city, that the keyword names (e.g. "南山区",
	 * "深圳市南山区", "深圳").
	 */
	public static List<Place> area(String keyword, String city) {
		String k = keyword == null ? "" : keyword.trim();
		List<Place> found = new ArrayList<Place>();
		if (k.length() < 2)
			return found;
		for (Place p : PLACES) {
			if (inCity(p, city) && (k.contains(p.district) || p.district.startsWith(k)))
				found.add(p);
		}
		if (found.isEmpty()) {
			for (Place p : PLACES) {
				if (inCity(p, city) && (k.contains(p.city) || p.city.startsWith(k)))
					found.add(p);
			}
		}
		return found;
	}

	/** Places within radius metres of the point that the keyword names, nearest first. */
	public static List<Place> around(final double lat, final double lng, double radius, String keyword, String city) {
		List<Place> found = new ArrayList<Place>();
		for (Place p : find(keyword, city, 3)) {
			if (p.distanceTo(lat, lng) <= radius)
				found.add(p);
		}
		Collections.sort(found, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(a.distanceTo(lat, lng), b.distanceTo(lat, lng));
			}
		});
		return found;
	}
}
