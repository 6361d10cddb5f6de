/*
 * Requests the station list from a relative feed path through Service, using GET with an empty
 * JSON body. It registers itself as the callback, so the response arrives in onSuccess.
 */
package com.melmetor.cbnradio.views.home;

import android.content.Context;

import com.android.volley.Request;
import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.services.Service;
import com.melmetor.cbnradio.views.BaseController;

import org.json.JSONException;

public class HomeActivityController extends BaseController implements IHomeActivityController {

    private final Context context;


    HomeActivityController(IBaseView view, Context context) {
        super(view, context);
        this.context = context;
    }


    @Override
    public void fetchStations() {
        try {
            Service s = new Service(context);
            String lReqURL = "feeds/radio/stationlist.aspx?app=praise-com-radio";
            // Any exception from building or queuing the request is printed and swallowed, so the
            // caller gets no error signal.
            s.execute(lReqURL, Request.Method.GET, "{}", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String result) throws JSONException {
    }

}
