/*
 * Declares the alarm table operations: insert, delete, single and batch update, list newest first,
 * and lookup by slNo.
 */
package com.melmetor.cbnradio.models.db;

import java.util.List;

public interface DaoAlarm {
    void insertOnlySingleRecord(AlarmDBItem alarmDBItem);

    void deleteRecord(AlarmDBItem alarmDBItem);

    void updateRecord(AlarmDBItem alarmDBItem);

    void updateRecords(List<AlarmDBItem> alarms);

    List<AlarmDBItem> fetchAllData();

    AlarmDBItem getSingleRecord(int slNo);
}
