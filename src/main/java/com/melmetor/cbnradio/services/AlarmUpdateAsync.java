/*
 * Saves one alarm's current state to the local database off the main thread. The constructor
 * converts the Alarm into its database row and gets the database. doInBackground logs the stored
 * alarm string, updates the existing record and always returns true; nothing runs after it
 * finishes.
 */
package com.melmetor.cbnradio.services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.melmetor.cbnradio.helpers.Utilities;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.db.AlarmDBItem;
import com.melmetor.cbnradio.models.db.CBNDatabase;

class AlarmUpdateAsync extends AsyncTask<Void, Void, Boolean> {

    private CBNDatabase cbnDatabase;
    private AlarmDBItem alarmDBItem;

    AlarmUpdateAsync(Context context,Alarm alarm){
         cbnDatabase = CBNDatabase.getDatabase(context);
         alarmDBItem=Utilities.alarmToDb(alarm);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Log.d("time_alarm_off",alarmDBItem.getAlarm());
        cbnDatabase.daoAlarmAccess().updateRecord(alarmDBItem);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
    }
}
