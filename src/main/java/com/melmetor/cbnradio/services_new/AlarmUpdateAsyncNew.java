/*
 * Writes an edited alarm back to the database off the main thread. The constructor converts the
 * Alarm to its database row on the calling thread, and doInBackground then runs the DAO update on
 * that row.
 */
package com.melmetor.cbnradio.services_new;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.melmetor.cbnradio.helpers.Utilities;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.db.AlarmDBItem;
import com.melmetor.cbnradio.models.db.CBNDatabase;

class AlarmUpdateAsyncNew extends AsyncTask<Void, Void, Boolean> {

    private CBNDatabase cbnDatabase;

    private AlarmDBItem alarmDBItem;

    public AlarmUpdateAsyncNew(Context context, Alarm alarm) {
        cbnDatabase = CBNDatabase.getDatabase(context);
        alarmDBItem = Utilities.alarmToDb(alarm);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        Log.d("time_alarm_off", alarmDBItem.getAlarm());
        // Returns true whenever the update does not throw; onPostExecute ignores the result.
        cbnDatabase.daoAlarmAccess().updateRecord(alarmDBItem);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
    }
}
