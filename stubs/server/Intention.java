/*
 * Stand-in backend: a job-seeking intention as the backend stand-in holds it (the kind of work a
 * person looks for and where). The intention endpoints add them to Jobs.of(server).intentions;
 * the job lists, the map and the invitation screens read them.
 */
package server;

import com.alibaba.fastjson.JSONArray;

public class Intention {

	public long id;
	public Account person;
	public int industryId;
	/** The job category, one of JobApi.CATEGORIES' names. */
	public String typeName = "";
	/** Comma list of the kinds of work chosen (intentWorkType) and of the person's own tags (intentWorkDesc). */
	public String workTypes = "";
	public String advantages = "";
	/** The city as the app sent it (a name such as 深圳, or an AMap city code) and the district. */
	public String city = "";
	public String areaName = "";
	public String address = "";
	public double latitude;
	public double longitude;
	/** The addresses as the app sent them: {address, addressLat, addressLon, addressDetail, cityCode, lati, longi, areaName}. */
	public JSONArray locations = new JSONArray();
	public boolean valid = true;
	public long createTime;
	public long updateTime;
}
