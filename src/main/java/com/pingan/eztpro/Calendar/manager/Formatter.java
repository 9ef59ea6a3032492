/*
 * Declares how calendar code gets header text for a date range and a display name for a day.
 */
package com.pingan.eztpro.Calendar.manager;

import android.support.annotation.NonNull;

import org.joda.time.LocalDate;

public interface Formatter {
    public String getHeaderText(int resId, @NonNull LocalDate day, @NonNull LocalDate day2);

    public String getDayName(@NonNull LocalDate day);
}
