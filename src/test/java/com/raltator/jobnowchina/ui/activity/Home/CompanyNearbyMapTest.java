package com.raltator.jobnowchina.ui.activity.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps.model.Marker;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.AccountParam;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.Account;
import server.Intention;
import server.Jobs;

/** J16: the company's nearby map opens on the device's fix and shows the people looking for work in view. */
public class CompanyNearbyMapTest extends AppCase {

	private static Intention lookingAt(Account person, double lat, double lon) {
		Intention i = new Intention();
		i.id = Jobs.of(server).newIntentionId();
		i.person = person;
		i.latitude = lat;
		i.longitude = lon;
		Jobs.of(server).intentions.put(i.id, i);
		return i;
	}

	private static List<Object> shown(CompanyNearbyActivity a) {
		List<Object> objects = new ArrayList<Object>();
		for (Marker m : a.jMap.getMap().getMarkers()) {
			if (m.getObject() != null)
				objects.add(m.getObject());
		}
		return objects;
	}

	@Test
	public void peopleInViewAppearAsMarkers() throws Exception {
		register("13800000622", "secret1", User.ROLE_PERSON);
		Account seeker = server.accounts.get(new AccountParam("13800000622").getValue());
		seeker.name = "张三";
		// near the civic centre of Shenzhen (市民中心), and in Guangzhou, out of view
		Intention near = lookingAt(seeker, 22.5421, 114.0579);
		lookingAt(seeker, 23.1322, 113.3265);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		CompanyNearbyActivity a = Robolectric.buildActivity(CompanyNearbyActivity.class).setup().get();
		assertFalse(a.findViewById(R.id.tv_search).isEnabled());

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.5431);
		fix.setLongitude(114.0579);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		waitUntil(() -> shown(a).size() == 1);
		assertEquals("0755", a.c_cityCode);
		assertTrue(a.findViewById(R.id.tv_search).isEnabled());
		assertEquals(22.5431, a.jMap.getMap().getCameraPosition().target.latitude, 1e-9);
		JobIntent person = (JobIntent) shown(a).get(0);
		assertEquals("张三", person.name);
		assertEquals(near.latitude, person.latitude, 1e-9);
		assertEquals(near.id, person.id);
	}
}
