/*
 * Day, hour and minute picker built from three wheels plus a fixed ":" separator wheel, where
 * minutes move in 10-minute steps. initView inflates the layout, registers this view as the
 * change, scroll and click listener on every wheel, and builds 15 days starting today. It also
 * preselects the next 10-minute slot after the current time. Wheel events lead to
 * notifyCurrentValue, which joins the chosen date, hour and minute into a "yyyy-MM-dd HH:mm"
 * string. That string is rejected with a toast when it is earlier than the creation time, and
 * otherwise passed to OnTimeWheelChangeListener. The timeScrolled flag holds back onChanged
 * reports while a scroll is running, so notifyCurrentValue runs once when the scroll finishes.
 */
package com.ixvito.mtho2o.fragment.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvito.mtho2o.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Implements all three wheel listener interfaces, so initWheel can register this view itself on
 * each wheel.
 */
public class TimeWheelView extends LinearLayout implements OnWheelChangedListener, OnWheelClickedListener,
        OnWheelScrollListener {

    /**
     * Holds the creation-time "now" in the same fixed-width pattern that notifyCurrentValue builds,
     * so plain string comparison orders the two chronologically.
     */
    private String currentTime;

    private boolean timeChanged = false;
    /**
     * Stays true from onScrollingStarted to onScrollingFinished, and onChanged checks it to skip
     * reports for the intermediate steps of a scroll.
     */
    private boolean timeScrolled = false;
    /**
     * Pads hour and minute to two digits, so 9 becomes "09", which keeps the fixed width that the
     * string comparison in notifyCurrentValue relies on.
     */
    DecimalFormat timeFormat = new DecimalFormat("00");
    /**
     * Produces the day keys that DayArrayAdapter shows and that notifyCurrentValue puts into the
     * result string.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat weekDayformat = new SimpleDateFormat("EEE");
    SimpleDateFormat currentTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    Calendar currentCalendar;
    WheelView dayWheel, hourWheel, minuteWheel, separatorWheel;
    DayArrayAdapter dayAdapter;
    /**
     * Day wheel length: today plus the 14 following days.
     */
    static final int DEFAULT_DAY_NUM = 15;
    private Context mContext;

    public TimeWheelView(Context context) {
        super(context);
        // In the layout editor preview, inflation and wheel setup are skipped, so the wheels and
        // adapters stay null.
        if (!isInEditMode()) {
            initView(context);
        }
    }

    public TimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private OnTimeWheelChangeListener onTimeWheelChangeListener;

    /**
     * 时间滚轮改变监听器
     *
     * @param onTimeWheelChangeListener
     */
    public void setOnTimeWheelChangeListener(OnTimeWheelChangeListener onTimeWheelChangeListener) {
        this.onTimeWheelChangeListener = onTimeWheelChangeListener;
    }

    public interface OnTimeWheelChangeListener {
        public void onTimeWheelChange(String time);
    }

    public void showConfirm(boolean showConfirm) {
    }

    /**
     * Rebuilds the day list from the creation-time calendar with DEFAULT_DAY_NUM entries; initView
     * must have run first.
     */
    public void refreshView(int dayCount) {
        dayAdapter = new DayArrayAdapter(mContext, currentCalendar, DEFAULT_DAY_NUM);
        dayWheel.setViewAdapter(dayAdapter);
    }

    private void initView(Context context) {
        mContext = context;
        // Attaches the inflated layout to this view, so the findViewById calls below find the
        // wheels.
        LayoutInflater.from(context).inflate(R.layout.view_time_wheel_item, this, true);
        dayWheel = (WheelView) findViewById(R.id.wv_day);
        hourWheel = (WheelView) findViewById(R.id.wv_hour);
        minuteWheel = (WheelView) findViewById(R.id.wv_mins);
        separatorWheel = (WheelView) findViewById(R.id.wv_seperator);

        // Listeners and drawables are set on each wheel before any adapter or selection is
        // assigned, the one-item separator wheel included.
        initWheel(separatorWheel);
        initWheel(dayWheel);
        initWheel(hourWheel);
        initWheel(minuteWheel);

        ArrayWheelAdapter separatorAdapter = new ArrayWheelAdapter<String>(context,new String[]{":"});
        separatorWheel.setViewAdapter(separatorAdapter);
        separatorAdapter.setItemResource(R.layout.item_wheel_text);
        separatorAdapter.setItemTextResource(R.id.text);

        // Items 0 to 23, so an item index equals the hour; setCurrentItem(currentHour) and the
        // hour formatting in notifyCurrentValue depend on this.
        DefaultAdapter hourAdapter = new DefaultAdapter(context, 0, 23);
        hourWheel.setViewAdapter(hourAdapter);
        hourAdapter.setItemResource(R.layout.item_wheel_text);
        hourAdapter.setItemTextResource(R.id.text);
        hourWheel.setCyclic(true);

        // Six items, 00 to 50. Index times 10 is the minute, which notifyCurrentValue relies on.
        MinuteAdapter minuteAdapter = new MinuteAdapter(context, 0, 50, 10, "%02d");
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteAdapter.setItemResource(R.layout.item_wheel_text);
        minuteAdapter.setItemTextResource(R.id.text);
        minuteWheel.setCyclic(true);

        // Taken once, and the day list, the default selection and currentTime all come from this
        // instant.
        currentCalendar = Calendar.getInstance();
        dayAdapter = new DayArrayAdapter(context, currentCalendar, DEFAULT_DAY_NUM);
        dayWheel.setViewAdapter(dayAdapter);

        // Preselects the next 10-minute slot at or after now. At 14:23, ceil(2.3) = 3 gives 14:30,
        // and minute 0 stays at index 0. Minutes 51–59 round to 6, past the last slot, so the
        // minute wraps to 00 and the hour advances (after 23:50 to 00 of the next day).
        int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = currentCalendar.get(Calendar.MINUTE);
        if (currentMinute != 0) {
            currentMinute = (int) Math.ceil(currentMinute / 10.0);
            if (currentMinute >= 6) {
                currentMinute = 0;
                currentHour++;
                if (currentHour > 23) {
                    currentHour = 0;
                    // Index 1 is tomorrow in the day list, which is why dayAdapter is assigned
                    // above before this selection is made.
                    dayWheel.setCurrentItem(1);
                }
            }
        }

        // onChanged only reports when a listener is set, and none can be set during construction,
        // so no report reads currentTime before it is assigned below.
        hourWheel.setCurrentItem(currentHour);
        minuteWheel.setCurrentItem(currentMinute);

        // Uses the exact current minute, not the rounded slot, so the default selection never
        // compares earlier: at 14:23 currentTime ends "14:23" and the preselected value ends
        // "14:30".
        currentTime = (currentTimeFormat.format(currentCalendar.getTime()));

    }

    private OnClickListener onConfirmListener;

    public void setOnConfirmListener(OnClickListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * Reports the current selection, then passes the click to onConfirmListener if one was set.
     */
    private OnClickListener onTitleClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            notifyCurrentValue();
            if (onConfirmListener != null) {
                onConfirmListener.onClick(v);
            }
        }

    };

    /**
     * adapter
     */
    private class DayArrayAdapter extends AbstractWheelTextAdapter {

        private int currentItem = 0;
        private int daysCount = 90;
        Calendar calendar;
        ArrayList<String> dayList;
        ArrayList<String> weekDayList;

        /**
         * Constructor
         */
        protected DayArrayAdapter(Context context, Calendar calendar, int dayNum) {
            // Each row uses the two-text day layout; the text id starts at 0 and is set once the
            // lists are built.
            super(context, R.layout.item_wheel_time_day, 0);
            daysCount = dayNum;
            this.calendar = calendar;

            dayList = new ArrayList<String>();
            weekDayList = new ArrayList<String>();

            // Works on a clone so that stepping through days leaves the shared currentCalendar on
            // the creation instant.
            Calendar currentCalendar = (Calendar) calendar.clone();

            dayList.add(format.format(currentCalendar.getTime()));
            weekDayList.add(weekDayformat.format(currentCalendar.getTime()));

            // Adds daysCount minus 1 further days; Calendar.add carries across month and year
            // ends, so the day after December 31 is January 1 of the next year.
            for (int i = 1; i < daysCount; i++) {
                currentCalendar.add(Calendar.DAY_OF_YEAR, 1);

                dayList.add(format.format(currentCalendar.getTime()));
                weekDayList.add(weekDayformat.format(currentCalendar.getTime()));
            }

            setItemTextResource(R.id.tv_monthday);
        }

        /**
         * Returns the "yyyy-MM-dd" key used by notifyCurrentValue; an index outside 0..daysCount-1
         * throws from ArrayList.
         */
        public String getItem(int index) {
            return dayList.get(index);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView tvWeekDay = (TextView) view.findViewById(R.id.tv_weekday);
            // The first row always stands for the creation day, so it shows the fixed today label
            // instead of a weekday name.
            if (index == 0) {
                tvWeekDay.setText("今天");
            } else {
                tvWeekDay.setText(weekDayList.get(index));
            }
            TextView tvDay = (TextView) view.findViewById(R.id.tv_monthday);
            tvDay.setText(dayList.get(index));
            return view;
        }

        @Override
        public void setCurrentItem(int cur) {
            currentItem = cur;
        }

        @Override
        public int getItemsCount() {
            return daysCount;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // texts are set directly in getItem
            return "";
        }

    }

    /**
     * Numeric adapter that builds its item views itself; for an index outside the range, getItem
     * returns null instead of a view.
     */
    private class DefaultAdapter extends NumericWheelAdapter {

        int currentItem = 0;

        public DefaultAdapter(Context context) {
            super(context);
        }

        public DefaultAdapter(Context context, int minValue, int maxValue) {
            super(context, minValue, maxValue);
        }

        public DefaultAdapter(Context context, int minValue, int maxValue, String format) {
            super(context, minValue, maxValue, format);
        }

        @Override
        public void setCurrentItem(int cur) {
            currentItem = cur;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            if (index >= 0 && index < getItemsCount()) {
                View view = cachedView;
                if (view == null) {
                    view = getView(itemResourceId, parent);
                }
                TextView textView = getTextView(view, itemTextResourceId);
                if (textView != null) {
                    CharSequence text = getItemText(index);
                    if (text == null) {
                        text = "";
                    }
                    textView.setText(text);

                    // Only the built-in plain TextView gets the default styling; rows from
                    // item_wheel_text keep the styling of their layout.
                    if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                        configureTextView(textView);
                    }
                }
                return view;
            }
            return null;
        }

        /**
         * TEXT_VIEW_ITEM_RESOURCE creates a bare TextView, 0 gives no view, and any other id is
         * inflated without attaching to the parent.
         */
        private View getView(int resource, ViewGroup parent) {
            switch (resource) {
                case TEXT_VIEW_ITEM_RESOURCE:
                    return new TextView(context);
                case 0:
                    return null;
                default:
                    return inflater.inflate(resource, parent, false);
            }
        }

        /**
         * A text id of 0 means the row view itself must be a TextView; an id that resolves to
         * another view type is rethrown as IllegalStateException.
         */
        private TextView getTextView(View view, int itemTextResourceId) {
            TextView text = null;
            try {
                if (itemTextResourceId == 0 && view instanceof TextView) {
                    text = (TextView) view;
                } else if (itemTextResourceId != 0) {
                    text = (TextView) view.findViewById(itemTextResourceId);
                }
            } catch (ClassCastException e) {
                Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
                throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
            }
            return text;
        }
    }

    /**
     * adapter 分钟 自加10。
     */
    private class MinuteAdapter extends DefaultAdapter {
        // default max value
        public static final int DEFAULT_MAX_VALUE = 9;

        // default min value
        private static final int DEFAULT_MIN_VALUE = 0;

        // min value
        private int minValue;
        // max value
        private int maxValue;
        /**
         * When null, values are printed with Integer.toString and get no padding.
         */
        private String format;
        // 加量，默认为1
        private int interval = 1;

        /**
         * Default constructor
         *
         * @param context
         * @param minValue
         * @param maxValue
         * @param interval
         * @param format
         */
        public MinuteAdapter(Context context, int minValue, int maxValue,
                            int interval, String format) {
            // The inherited numeric range is never used, because both getItemsCount and
            // getItemText are overridden here.
            super(context);
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.format = format;
            this.interval = interval;
        }

        public MinuteAdapter(Context context, int minValue, int maxValue) {
            this(context, minValue, maxValue, 1, null);
        }

        public MinuteAdapter(Context context) {
            this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
        }

        @Override
        public int getItemsCount() {
            // Integer division drops a partial last step: with 0, 50 and 10 the count is 50/10+1 =
            // 6.
            return (maxValue - minValue) / interval + 1;
        }

        @Override
        public CharSequence getItemText(int index) {
            if (index >= 0 && index < getItemsCount()) {
                // The value is min + index × interval, so index 3 gives 30, shown as "30" with
                // "%02d".
                Integer value = minValue + index * interval;
                return format != null ? String.format(format, value) : Integer
                        .toString(value);
            }
            return null;
        }

    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        timeScrolled = true;
    }

    /**
     * Reports once when the scroll ends, even with no listener set, so a value earlier than
     * currentTime still shows the toast.
     */
    @Override
    public void onScrollingFinished(WheelView wheel) {
        timeScrolled = false;
        timeChanged = true;
        notifyCurrentValue();
        timeChanged = false;
    }

    /**
     * A click reports the current value only when a change listener is set.
     */
    @Override
    public void onItemClicked(WheelView wheel, int itemIndex) {
        if(onTimeWheelChangeListener!=null){
            notifyCurrentValue();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        // Steps caused by a running scroll are skipped here, because onScrollingFinished reports
        // the final value.
        if (!timeScrolled) {
            if(onTimeWheelChangeListener!=null){
                notifyCurrentValue();
            }
        }
    }

    private void initWheel(WheelView wheel) {
        // Each wheel shows five rows, and shadows are turned off.
        wheel.setVisibleItems(5);
        wheel.setWheelBackground(R.drawable.wheel_bg);
        wheel.setWheelForeground(R.drawable.wheel_val);

        wheel.addChangingListener(this);
        wheel.addScrollingListener(this);
        wheel.addClickingListener(this);

        wheel.setDrawShadows(false);
    }

    private void notifyCurrentValue() {
        int index = dayWheel.getCurrentItem();
        // The minute wheel index is multiplied by 10: hour index 9 with minute index 3 gives
        // "09:30" after the date key and a space.
        String selectedTime = new StringBuilder().append(dayAdapter.getItem(index)).append(" ").append(timeFormat.format(hourWheel.getCurrentItem())).append(":").append(timeFormat.format(minuteWheel.getCurrentItem() * 10)).toString();
        // Lexicographic order matches time order because both strings have the same fixed-width
        // pattern; a value equal to currentTime is accepted.
        if (currentTime.compareTo(selectedTime) > 0) {
            // The error message is built by formatting currentTime into the string resource, and
            // in that case the listener is not called.
            String msg = mContext.getString(R.string.time_wheel_time_out_error, currentTime);
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }else{
            if (onTimeWheelChangeListener != null) {
                onTimeWheelChangeListener.onTimeWheelChange(selectedTime);
            }
        }
    }



}
