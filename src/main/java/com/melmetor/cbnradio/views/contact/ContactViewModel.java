/*
 * Holds the contact form's last saved contents so the fragment can put them back after a short
 * pause. SavePrayerViewModel writes every field and the save time at once, and the getters read
 * them back. The fragment checks state and time before trusting the values.
 */
package com.melmetor.cbnradio.views.contact;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.melmetor.cbnradio.models.PrayerTopics;

public class ContactViewModel extends AndroidViewModel {

    /**
     * Static, so every instance shares it. The fragment always saves true, so once set it stays
     * true.
     */
    public static Boolean state = false;
    private String topicSelcted;
    private String firstName;
    private String lastName;
    private String comments;
    private String email;
    private String phone;
    /**
     * Milliseconds from System.currentTimeMillis at the save, compared with the time on resume.
     */
    public long time;
    PrayerTopics.Topic topicSelectedObject;

    public ContactViewModel(Application application) {
        super(application);
    }


    public void SavePrayerViewModel( Boolean state, String topicSelcted, String  firstName, String lastName,
                                     String comments, String email, String phone, long time, PrayerTopics.Topic topicSelectedObject) {

        // Written through the class because state is static; the other fields belong to this
        // instance.
        ContactViewModel.state = state;
        this.topicSelcted = topicSelcted;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.comments = comments;
        this.time = time;
        this.topicSelectedObject = topicSelectedObject;
    }

    public long getTime() {
        return time;
    }

    public String getTopicSelcted() {
        return topicSelcted;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getComments() {
        return comments;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public Boolean getState() {
        return state;
    }

    public PrayerTopics.Topic getTopicSelectedObject() {
        return topicSelectedObject;
    }

    public void setTopicSelectedObject(PrayerTopics.Topic topicSelectedObject) {
        this.topicSelectedObject = topicSelectedObject;
    }

}
