/*
 * Bottom dialog shown for a long-pressed map point. dataSource stores the point and its
 * reverse-geocoded address and builds a place label from them. setUiBeforShow shows that label and
 * the distance to the app's stored location, split into two text parts. Confirm and cancel both
 * dismiss and then report to the listener under action "ReleaseJob". Every dismissal also fires
 * the listener's ondismiss.
 */
package com.raltator.jobnowchina.ui.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.amap.DistanceFormatter;
import com.raltator.jobnowchina.business.R;

public class MapLongClickDialog extends BottomBaseDialog {

	private View view;

	private Context context;

	LatLng latLng;

	RegeocodeAddress address;

	HomeDialogOptionListener listener;
	String local;

	public MapLongClickDialog(Context context) {
		super(context);
		this.context = context;
	}

	public void dataSource(LatLng latLng, RegeocodeAddress address) {
		this.latLng = latLng;
		this.address = address;
		// The label joins district, township and building, using the neighborhood when the
		// building is empty. With a null address, local keeps its previous value, which is null on
		// first use.
		if (address != null) {
			local = address.getDistrict() + address.getTownship()
					+ (TextUtils.isEmpty(address.getBuilding()) ? address.getNeighborhood() : address.getBuilding());
		}
	}

	public void setListener(HomeDialogOptionListener listener) {
		this.listener = listener;
	}

	/**
	 * There is nothing to load once the show animation ends.
	 */
	@Override
	protected void animateEnd() {

	}

	@Override
	public void setUiBeforShow() {
		((TextView) view.findViewById(R.id.txt_map_long_title)).setText(local);

		// The distance runs from this point to the latitude and longitude held by App, and the
		// first two parts fill the distance and tv_cp views.
		String str[] = DistanceFormatter.formatDistanceParts(latLng,
				new LatLng(App.getInstance().latitude, App.getInstance().longitude));
		((TextView) view.findViewById(R.id.txt_map_long_distance)).setText(str[0] + "");
		((TextView) view.findViewById(R.id.tv_cp)).setText(str[1] + "");

	}

	@Override
	public void init() {
	}

	@Override
	public void dismiss() {
		// The animated dismissal runs first, and only then is the listener told.
		super.dismiss();
		if (listener != null) {
			listener.ondismiss();
		}
	}

	@Override
	public View onCreateView() {
		view = LayoutInflater.from(context).inflate(R.layout.view_map_long_click, null, false);
		view.findViewById(R.id.txt_map_long_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Because dismiss fires ondismiss, the listener receives ondismiss before the
				// onOption call below. The same order holds for cancel.
				dismiss();
				if (listener != null) {
					// Confirm sends "01" with coordinates and label. Cancel sends "00" plus the
					// city code, which is null when address is null.
					listener.onOption("ReleaseJob", "01", latLng.latitude + "", latLng.longitude + "", local);
				}
			}
		});

		view.findViewById(R.id.txt_map_long_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onOption("ReleaseJob", "00", latLng.latitude + "", latLng.longitude + "", local,
							address != null ? address.getCityCode() : null);
				}
			}
		});

		return view;
	}

}
