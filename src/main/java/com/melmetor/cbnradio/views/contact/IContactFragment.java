/*
 * View callbacks: the topics as PrayerTopics.Topic items, and confirmation that the message was
 * submitted.
 */
package com.melmetor.cbnradio.views.contact;

import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.PrayerTopics;

import java.util.List;

/**
 * Contact form results.
 */
public interface IContactFragment extends IBaseView {
    void topicsFetched(List<PrayerTopics.Topic> topics);

    void messageSubmitted();
}
