/*
 * The prayer form, overriding only formType; everything else comes from ContactFragment.
 */
package com.melmetor.cbnradio.views.prayer;

import com.melmetor.cbnradio.views.contact.ContactFragment;

/**
 * The prayer-request form: the contact form with the prayer topics, sending a message of type
 * "prayer".
 */
public class PrayerFragment extends ContactFragment {

    public static PrayerFragment newInstance() {
        return new PrayerFragment();
    }

    @Override
    protected String formType() {
        return "prayer";
    }
}
