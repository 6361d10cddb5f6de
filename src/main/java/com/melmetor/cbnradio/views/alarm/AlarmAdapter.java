/*
 * Shows the alarms in a RecyclerView, with one blank row after the last alarm, and lets the user
 * expand one row at a time to edit its time, on switch, repeat switch and weekdays, or to delete
 * it. onBindViewHolder fills each row from the shared alarms list and wires its click and checked
 * listeners. The weekday checkboxes all route to the adapter's own onCheckedChanged, which edits
 * the alarm at the expanded position. Each edit is written into the Alarm object first and then
 * reported to the ItemListener as a database item. The expanded position, a delete-in-progress
 * flag and the open time picker are state shared by all rows.
 */
package com.melmetor.cbnradio.views.alarm;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.Utilities;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.db.AlarmDBItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//alarm adapter
class AlarmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CBNKeys, CompoundButton.OnCheckedChangeListener {

    /**
     * View type for rows backed by an alarm; BLANK marks the extra row after the list.
     */
    private static final int ALARMS = 1;
    private static final int BLANK = 2;
    private final Context context;
    private List<Alarm> alarms;
    /**
     * Adapter position of the expanded row, or -1 when no row is expanded; the weekday and repeat
     * handlers edit the alarm at this position.
     */
    private int iExpand = -1;
    /**
     * Set when a delete starts and cleared only by resetCommitting, so later delete taps are
     * ignored until the host calls it.
     */
    private boolean isCommitting = false;
    /**
     * Last time picker opened from a row, kept so a delete can dismiss it before the list shifts.
     */
    private TimePickerDialog mTimePicker;
    private ItemListener myListener;

    AlarmAdapter(Context context, ItemListener myListener, List<Alarm> alarms) {
        this.context = context;
        this.myListener = myListener;
        this.alarms = alarms;


    }

    /**
     * Lets the next delete tap go through; the host is expected to call this once it has handled
     * onItemDeleteClick.
     */
    void resetCommitting() {
        isCommitting = false;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Alarm rows and the trailing blank row use separate layouts and holders.
        if (viewType == ALARMS) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_alarm, parent, false));
        } else {
            return new BlankViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_blank, parent, false));
        }

    }

    //bind viewholders
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only alarm rows are filled; the blank row has nothing to bind.
        int vType = holder.getItemViewType();
        if (vType == ALARMS) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final Alarm alarm = alarms.get(position);

            //get hour and day
            Calendar calendarTomorrow = Calendar.getInstance();
            // Today's date with the alarm's hour and minute (seconds kept from now) decides the
            // label for a one-time alarm: at 08:30 an alarm for 07:00 is already past, so it reads
            // Tomorrow, while one for 09:00 reads Today.
            calendarTomorrow.set(Calendar.HOUR_OF_DAY, alarm.getHour());
            calendarTomorrow.set(Calendar.MINUTE, alarm.getMinute());
            String day;
            if (calendarTomorrow.getTimeInMillis() > System.currentTimeMillis()) {
                day = "Today";
            } else {
                day = "Tomorrow";
            }

            //expand content on position
            if (iExpand == position) {
                viewHolder.llExpandContent.setVisibility(View.VISIBLE);

            } else {
                viewHolder.llExpandContent.setVisibility(View.GONE);

            }

            if (iExpand == position) {
                viewHolder.trFooter.setVisibility(View.GONE);

            } else {
                viewHolder.trFooter.setVisibility(View.VISIBLE);

            }
            //colors based on enable/disable
            viewHolder.tvTime.setTextColor(ContextCompat.getColor(context, alarm.isAlarmOn() ? R.color.colorViolet : R.color.alarm_disabled_text));
            viewHolder.tvAmPm.setTextColor(ContextCompat.getColor(context, !alarm.isAlarmOn() ? R.color.alarm_disabled_text : R.color.colorViolet));
            // Repeating alarms show their day text; one-time alarms show Today or Tomorrow.
            viewHolder.tvDays.setText(alarm.isRepeatOn() ? alarm.getDays() : day);


            //activate expanded item
            if (iExpand == position) {
                // The activated state marks the content of the expanded row.
                viewHolder.llContent.setActivated(true);
            } else {
                viewHolder.llContent.setActivated(false);
            }
            // The previous bind's listeners go first, so filling the row fires none of them.
            for (CompoundButton button : new CompoundButton[]{viewHolder.swAlarmOn, viewHolder.swRepeat, viewHolder.cbSunday, viewHolder.cbMonday,
                    viewHolder.cbTuesday, viewHolder.cbWednesday, viewHolder.cbThursday, viewHolder.cbFriday, viewHolder.cbSaturday}) {
                button.setOnCheckedChangeListener(null);
            }
            //alarm on switch state
            viewHolder.swAlarmOn.setChecked(alarm.isAlarmOn());


            //set time
            int hrs = alarm.getHour();
            int min = alarm.getMinute();
            String ampm = "AM";
            if (hrs > 12) {
                hrs = hrs - 12;
                ampm = "PM";
            } else if (hrs == 0) {
                hrs = hrs + 12;
                ampm = "AM";
            } else if (hrs == 12) {
                ampm = "PM";
            }
            String minute = min < 10 ? "0" + min : String.valueOf(min);
            String time = String.valueOf(hrs) + ":" + minute;
            viewHolder.tvTime.setText(time);
            viewHolder.tvAmPm.setText(ampm);
            viewHolder.swRepeat.setChecked(alarm.isRepeatOn());
            //check days
            viewHolder.cbSunday.setChecked(alarm.getSelectedDays() != null && alarm.getSelectedDays().contains(SUNDAY));
            viewHolder.cbMonday.setChecked(alarm.getSelectedDays() != null && alarm.getSelectedDays().contains(MONDAY));
            viewHolder.cbTuesday.setChecked(alarm.getSelectedDays() != null && alarm.getSelectedDays().contains(TUESDAY));
            viewHolder.cbWednesday.setChecked(alarm.getSelectedDays() != null && alarm.getSelectedDays().contains(WEDNESDAY));
            viewHolder.cbThursday.setChecked(alarm.getSelectedDays() != null && alarm.getSelectedDays().contains(THURSDAY));
            viewHolder.cbFriday.setChecked(alarm.getSelectedDays() != null && alarm.getSelectedDays().contains(FRIDAY));
            viewHolder.cbSaturday.setChecked(alarm.getSelectedDays() != null && alarm.getSelectedDays().contains(SATURDAY));

            //set checkbox enabled or disabled
            viewHolder.cbSunday.setEnabled(alarm.isRepeatOn());
            viewHolder.cbMonday.setEnabled(alarm.isRepeatOn());
            viewHolder.cbTuesday.setEnabled(alarm.isRepeatOn());
            viewHolder.cbWednesday.setEnabled(alarm.isRepeatOn());
            viewHolder.cbThursday.setEnabled(alarm.isRepeatOn());
            viewHolder.cbFriday.setEnabled(alarm.isRepeatOn());
            viewHolder.cbSaturday.setEnabled(alarm.isRepeatOn());

            //set event listener
            viewHolder.cbSunday.setOnCheckedChangeListener(this);
            viewHolder.cbMonday.setOnCheckedChangeListener(this);
            viewHolder.cbTuesday.setOnCheckedChangeListener(this);
            viewHolder.cbWednesday.setOnCheckedChangeListener(this);
            viewHolder.cbThursday.setOnCheckedChangeListener(this);
            viewHolder.cbFriday.setOnCheckedChangeListener(this);
            viewHolder.cbSaturday.setOnCheckedChangeListener(this);

            //expand the clicked item and collapse the old item

            viewHolder.llContent.setOnClickListener(view -> {
                // Tapping the expanded row collapses it; tapping another row moves iExpand there
                // and refreshes both the old and the new row, so each rebinds with its new
                // visibility. Positions come from getAdapterPosition at click time, because rows
                // may have shifted since binding.
                myListener.onItemClick();
                int currentExpand = iExpand;
                if (iExpand == viewHolder.getAdapterPosition()) {
                    iExpand = -1;
                    notifyItemChanged(viewHolder.getAdapterPosition());
                } else {
                    iExpand = viewHolder.getAdapterPosition();
                    notifyItemChanged(currentExpand);
                    notifyItemChanged(viewHolder.getAdapterPosition());
                }
            });

            // Changes the repeat flag of the expanded alarm rather than the alarm at this row's
            // position. It acts only while a row inside the list is expanded and this holder still
            // has a position.
            viewHolder.swRepeat.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (viewHolder.getAdapterPosition() != -1 && iExpand < alarms.size() && iExpand != -1) {
                    Alarm sAlarm = alarms.get(iExpand);
                    sAlarm.setRepeatOn(isChecked);
                    myListener.onAlarmChange(iExpand, Utilities.alarmToDb(sAlarm));
                }

            });
            //changes alarm on state
            viewHolder.swAlarmOn.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // A position of -1 means the holder is no longer tied to a position, for example
                // during removal, so the toggle is ignored.
                if (viewHolder.getAdapterPosition() != -1) {
                    Alarm sAlarm = alarms.get(viewHolder.getAdapterPosition());
                    sAlarm.setAlarmOn(isChecked);
                    myListener.onAlarmChange(viewHolder.getAdapterPosition(), Utilities.alarmToDb(sAlarm));
                }
            });

            //delete alarm item on click delete
            viewHolder.tvDelete.setOnClickListener(view -> {
                // Closes any open picker first, since its callback looks up the alarm by the row's
                // current position and the removal shifts positions.
                if (mTimePicker != null && mTimePicker.isShowing()) {
                    mTimePicker.dismiss();
                }

                if (!isCommitting && viewHolder.getAdapterPosition() != -1) {
                    isCommitting = true;
                    iExpand = -1;
                    // The database item is built before the alarm leaves the list, and the host
                    // receives it together with the old position.
                    int removed = viewHolder.getAdapterPosition();
                    AlarmDBItem dbItem = Utilities.alarmToDb(alarms.get(removed));
                    alarms.remove(removed);
                    notifyItemRemoved(removed);
                    // Rows after the removed one rebind, so their shown state matches the shorter
                    // list.
                    notifyItemRangeChanged(removed, alarms.size());
                    myListener.onItemDeleteClick(dbItem, removed);

                }


            });

            // Time editing works only on the expanded row; the picker opens in 12-hour mode with
            // the stored hour and minute.
            viewHolder.tvTime.setOnClickListener(view -> {
                if(viewHolder.getAdapterPosition() != -1 &&  viewHolder.getAdapterPosition() ==iExpand) {
                    int hours = alarms.get(viewHolder.getAdapterPosition()).getHour();
                    int minutes = alarms.get(viewHolder.getAdapterPosition()).getMinute();

                   mTimePicker = new TimePickerDialog(context, R.style.TimePickerDialogTheme, (timePicker, selectedHour, selectedMinute) -> {
                        Alarm sAlarm = alarms.get(viewHolder.getAdapterPosition());
                        sAlarm.setHour(selectedHour);
                        sAlarm.setMinute(selectedMinute);
                        // Picking a time from the time text also switches the alarm on, which the
                        // AM/PM handler below does not do.
                        sAlarm.setAlarmOn(true);

                        myListener.onAlarmChange(viewHolder.getAdapterPosition(), Utilities.alarmToDb(sAlarm));

                    }, hours, minutes, false);
                    mTimePicker.show();
                }
            });

            // Opens the same picker as the time text but leaves the alarm's on state unchanged.
            viewHolder.tvAmPm.setOnClickListener(view -> {
                if(viewHolder.getAdapterPosition() != -1 &&  viewHolder.getAdapterPosition() ==iExpand) {
                    int hours = alarms.get(viewHolder.getAdapterPosition()).getHour();
                    int minutes = alarms.get(viewHolder.getAdapterPosition()).getMinute();
                    mTimePicker = new TimePickerDialog(context, R.style.TimePickerDialogTheme, (timePicker, selectedHour, selectedMinute) -> {
                        Alarm sAlarm = alarms.get(viewHolder.getAdapterPosition());
                        sAlarm.setHour(selectedHour);
                        sAlarm.setMinute(selectedMinute);

                        myListener.onAlarmChange(viewHolder.getAdapterPosition(), Utilities.alarmToDb(sAlarm));

                    }, hours, minutes, false);
                    mTimePicker.show();
                }


            });

            // Only the expanded row's time texts take clicks or focus, matching the position
            // checks in their handlers.
            viewHolder.tvTime.setClickable(iExpand == position);
            viewHolder.tvAmPm.setClickable(iExpand == position);
            viewHolder.tvTime.setFocusable(iExpand == position);
            viewHolder.tvAmPm.setFocusable(iExpand == position);
        }

    }

    @Override
    public int getItemCount() {
        // One extra position for the trailing blank row, so an empty list still has one item.
        return alarms.size() + 1;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ignored when no row is expanded. Works on a set copied from the expanded alarm's days,
        // so duplicate days collapse and the stored list is replaced as a whole.
        if (iExpand != -1) {
            //get selected days
            Set<Integer> selectedDays;
            if (iExpand < alarms.size() && alarms.get(iExpand).getSelectedDays() != null) {
                selectedDays = new HashSet<>(alarms.get(iExpand).getSelectedDays());
            } else {
                selectedDays = new HashSet<>();
            }

            //add days
            if (compoundButton.getId() == R.id.cb_sunday) {
                if (isChecked) {
                    selectedDays.add(SUNDAY);
                } else {
                    selectedDays.remove(SUNDAY);
                }
            } else if (compoundButton.getId() == R.id.cb_monday) {
                if (isChecked) {
                    selectedDays.add(MONDAY);
                } else {
                    selectedDays.remove(MONDAY);
                }
            } else if (compoundButton.getId() == R.id.cb_tuesday) {
                if (isChecked) {
                    selectedDays.add(TUESDAY);
                } else {
                    selectedDays.remove(TUESDAY);
                }
            } else if (compoundButton.getId() == R.id.cb_wednesday) {
                if (isChecked) {
                    selectedDays.add(WEDNESDAY);
                } else {
                    selectedDays.remove(WEDNESDAY);
                }
            } else if (compoundButton.getId() == R.id.cb_thursday) {
                if (isChecked) {
                    selectedDays.add(THURSDAY);
                } else {
                    selectedDays.remove(THURSDAY);
                }
            } else if (compoundButton.getId() == R.id.cb_friday) {
                if (isChecked) {
                    selectedDays.add(FRIDAY);
                } else {
                    selectedDays.remove(FRIDAY);
                }
            } else if (compoundButton.getId() == R.id.cb_saturday) {
                if (isChecked) {
                    selectedDays.add(SATURDAY);
                } else {
                    selectedDays.remove(SATURDAY);
                }
            }

            if (iExpand < alarms.size()) {
                Alarm sAlarm = alarms.get(iExpand);
                // Clearing the last day turns repeat off and refills all seven days; for example,
                // unchecking Monday when it was the only day stores all seven days and a
                // non-repeating alarm.
                if (selectedDays.size() == 0) {
                    sAlarm.setRepeatOn(false);
                    selectedDays.add(SUNDAY);
                    selectedDays.add(MONDAY);
                    selectedDays.add(TUESDAY);
                    selectedDays.add(WEDNESDAY);
                    selectedDays.add(THURSDAY);
                    selectedDays.add(FRIDAY);
                    selectedDays.add(SATURDAY);
                }

                // The set is stored as a new list, so day order follows HashSet iteration, and the
                // change is reported at the expanded position.
                sAlarm.setSelectedDays(new ArrayList<>(selectedDays));
                myListener.onAlarmChange(iExpand, Utilities.alarmToDb(sAlarm));
            }


            Log.d("selected", selectedDays.toString());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position below the list size is an alarm; the single last position is the blank
        // row.
        if (position < alarms.size()) {
            return ALARMS;
        } else {
            return BLANK;
        }
    }


    /**
     * Callbacks through which the adapter hands user actions to its host; alarm edits arrive as
     * database items built from the changed Alarm.
     */
    public interface ItemListener {
        void onItemDeleteClick(AlarmDBItem item, int position);

        void onAlarmChange(int position, AlarmDBItem item);

        void selectStation(int position);

        void onItemClick();
    }


    private class BlankViewHolder extends RecyclerView.ViewHolder {
        private BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of one alarm row, looked up once, and gives the seven day checkboxes the
     * semibold font.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTime;
        private final SwitchCompat swAlarmOn;
        private final SwitchCompat swRepeat;
        private final TextView tvAmPm;
        private final CheckBox cbSunday;
        private final CheckBox cbMonday;
        private final CheckBox cbTuesday;
        private final CheckBox cbWednesday;
        private final CheckBox cbThursday;
        private final CheckBox cbFriday;
        private final CheckBox cbSaturday;
        private final TextView tvDays;
        private final TextView tvDelete;
        private final LinearLayout llContent;
        private final LinearLayout llExpandContent;
        private final TableRow trFooter;

        ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            swAlarmOn = itemView.findViewById(R.id.switch_alarm_turn_on);
            swRepeat = itemView.findViewById(R.id.switch_repeat);
            tvAmPm = itemView.findViewById(R.id.tv_am_pm);
            cbSunday = itemView.findViewById(R.id.cb_sunday);
            cbMonday = itemView.findViewById(R.id.cb_monday);
            cbTuesday = itemView.findViewById(R.id.cb_tuesday);
            cbWednesday = itemView.findViewById(R.id.cb_wednesday);
            cbThursday = itemView.findViewById(R.id.cb_thursday);
            cbFriday = itemView.findViewById(R.id.cb_friday);
            cbSaturday = itemView.findViewById(R.id.cb_saturday);
            tvDays = itemView.findViewById(R.id.tv_days_short);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            llContent = itemView.findViewById(R.id.ll_content);
            llExpandContent = itemView.findViewById(R.id.ll_expand_content);
            trFooter = itemView.findViewById(R.id.tr_footer);
            cbSunday.setTypeface(ResourcesCompat.getFont(context, R.font.proximasoft_semibold));
            cbMonday.setTypeface(ResourcesCompat.getFont(context, R.font.proximasoft_semibold));

            cbTuesday.setTypeface(ResourcesCompat.getFont(context, R.font.proximasoft_semibold));
            cbWednesday.setTypeface(ResourcesCompat.getFont(context, R.font.proximasoft_semibold));
            cbThursday.setTypeface(ResourcesCompat.getFont(context, R.font.proximasoft_semibold));
            cbFriday.setTypeface(ResourcesCompat.getFont(context, R.font.proximasoft_semibold));
            cbSaturday.setTypeface(ResourcesCompat.getFont(context, R.font.proximasoft_semibold));


        }
    }

    /**
     * Marks the first row as expanded rather than collapsing all rows, and refreshes no row by
     * itself.
     */
    void resetExpandedPos() {
        iExpand = 0;
    }

    int getExpandedPos() {
        return iExpand;
    }

    /**
     * Row handlers read this field when they fire, so a new listener also applies to rows that are
     * already bound.
     */
    public void setListener(ItemListener myListener) {
        this.myListener = myListener;
    }
}
