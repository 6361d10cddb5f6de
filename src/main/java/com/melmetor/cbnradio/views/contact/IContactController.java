/*
 * Contact form controller: fetchTopics loads the topic list, and sendMessage submits the names,
 * email, type, message, app info and phone.
 */
package com.melmetor.cbnradio.views.contact;

import com.melmetor.cbnradio.interfaces.IBaseController;

/**
 * Contact form actions: its topics, and sending the message.
 */
public interface IContactController extends IBaseController {
    void sendMessage(String firstName, String lastName, String email, String type, String message, String appInfo, String phone);

    void fetchTopics();
}
