/*
 * Sends the contact form to a feedback feed and fetches the form's topic list, with both requests
 * reporting to this one Service callback. sendMessage and fetchTopics each set isFetchingTopics
 * before starting their request. onSuccess reads that flag to decide whether the reply is a topic
 * list or a submit confirmation. Topic replies are filtered by the form type given at construction
 * and handed to the view, which must implement IContactFragment. A submit reply just tells the
 * view that the message went out.
 */
package com.melmetor.cbnradio.views.contact;

import android.content.Context;

import com.android.volley.Request;
import com.melmetor.cbnradio.analytics.CBNFireBaseAnalytics;
import com.melmetor.cbnradio.analytics.EventNames;
import com.melmetor.cbnradio.analytics.EventValues;
import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.PrayerTopics;
import com.melmetor.cbnradio.services.Service;
import com.melmetor.cbnradio.views.BaseController;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactController extends BaseController implements IContactController {
    /**
     * True while the last request started was a topic fetch; onSuccess needs it because both kinds
     * of reply arrive through the same callback.
     */
    private boolean isFetchingTopics;
    private final IBaseView view;
    private final Context context;
    private final String formType;

    ContactController(IBaseView view, Context context, String formType) {
        super(view, context);
        this.context = context;
        this.view = view;
        this.formType = formType;
    }

    @Override
    public void onSuccess(String object) {
        // The same analytics event is sent for both kinds of reply, before the body is parsed.
        ArrayList<String> arNames = new ArrayList<>();
        arNames.add("ContactCBN success");
        CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(context, "Contact CBN",
                "Contact CBN", "Contact CBN", "Contact CBN", "Contact CBN",
                EventValues.Title, EventNames.ItemEvent, arNames);
        Gson gson = new Gson();
        // Gson maps the body to PrayerTopics. With formType "feedback" and data types feedback,
        // prayer, feedback, two topics reach the view.
        if (isFetchingTopics) {
            PrayerTopics prayerTopics= gson.fromJson(object, PrayerTopics.class);
            List<PrayerTopics.Topic> topics = new ArrayList<>();
            for(int i=0; i<prayerTopics.getData().size(); i++) {
                // Only topics of this form's type are kept. If none match, an empty list is passed
                // to the view.
                if(prayerTopics.getData().get(i).getType().equals(formType)) {
                    topics.add(prayerTopics.getData().get(i));
                }
            }
            ((IContactFragment) getView()).topicsFetched(topics);
        } else {
            ((IContactFragment) getView()).messageSubmitted();
        }
        // Runs on both paths and takes down the loader that fetchTopics shows.
        view.hideLoader();
    }

    @Override
    public void sendMessage(String firstName, String lastName, String email, String type, String message, String appInfo,String phone) {
        isFetchingTopics = false;
        try {
            // The body is sent as a string; if building it throws, the catch below prints the
            // error and no request is made.
            JSONObject obj = new JSONObject();
            obj.put("fname",firstName);
            obj.put("lname",lastName);
            obj.put("email",email);
            // "type" is this form's type. The label of the chosen topic goes under "topic".
            obj.put("type",formType);
            obj.put("message",message);
            obj.put("app_info",appInfo);
            obj.put("topic",type);
            obj.put("phone", phone);
            new Service(context).execute("Feeds/radio/feedback.aspx?key=YOUR_API_KEY&app=praise-com-radio",Request.Method.POST, obj.toString(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchTopics() {
        isFetchingTopics = true;
        try {
            // Only the topic fetch shows the loader; sending relies on the fragment's button
            // animation instead.
            view.showLoader();
            new Service(context).execute("Feeds/radio/feedback.aspx?app=praise-com-radio",Request.Method.GET,"{}", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
