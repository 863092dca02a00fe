/*
 * Handles the reply to the visible-region marker request. On success it swaps the map's markers
 * for the returned clusters, then asks the activity's handler to draw the selected point, the
 * user's position and the user's intentions on top.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;

class MapMarkerResponseListener  implements PostResponseListener{
    final PersonalNearbyActivity activity;

    MapMarkerResponseListener(PersonalNearbyActivity context){
        this.activity=context;
    }

    @Override
    public void onPostResponse(JSHttp jsHttp, BaseResponse resp) {
        // A failed reply leaves the current markers in place.
        if (resp.success) {
            activity.jMap.clearMarkers();
            Resp.PersonalMapMarkerResp response = (Resp.PersonalMapMarkerResp) resp;
            activity.jMap.addClusterMarkers(response.mapMarkers);
            // 94: the activity's DEFAULT_MARKER message
            activity.handeler.sendEmptyMessage(94);
        }
    }
}
