package com.valtebex.utils;

import java.util.Calendar;
import java.util.Date;

public class FinancialYear {

    private static final int FIRST_FINANCIAL_MONTH = Calendar.MARCH;
    private Calendar calendarDate;

    /**
     * Create a financial year calculator. Effectively, take the given calendar
     * date and any associated time of day and create a calculator that knows
     * about the given calendar date and time of the day, plus the rules of the
     * financial year.
     **/
    public FinancialYear(Calendar calendarDate) {
        // The Calendar is held by reference, so later changes to it change the results.
        this.calendarDate = calendarDate;
    }

    /**
     * Create a financial year calculator from a {@link java.util.Date}.
     **/
    public FinancialYear(Date date) {
        this.calendarDate = Calendar.getInstance();
        this.calendarDate.setTime(date);
    }

    /**
     * Calculate the month in a financial year, i.e. 0 = start of year (March),
     * up to 11 at the end of the year.
     **/
    public int getFinancialMonth() {
        int month = this.calendarDate.get(Calendar.MONTH); // 0 = January
        // With MARCH = 2, March gives ((0)-1)%12+1 = 0, December gives 9, and February gives -1
        // before the correction below.
        int financialMonth = (((month - FIRST_FINANCIAL_MONTH) - 1) % 12) + 1;

        // Java's % keeps the dividend's sign, so January (-2) and February (-1) become 10 and 11.
        while (financialMonth < 0) {
            financialMonth += 12;
        }

        return financialMonth;
    }

    /**
     * Get the financial year in which the date lies. The financial year is
     * determined as follows: <br>
     * <ul>
     * <li>For a date lies in the range {Calendar.JANUARY, Calendar.FEBRUARY},
     * return Calendar.get(Calendar.YEAR) - 1</li> <li>For a date in the range
     * {MARCH, DECEMBER}, return Calendar.get(Calendar.YEAR)</li>
     * </ul>
     *
     * @return an integer value representing a financial year, where the
     *         financial year begins in March of that year and ends in
     *         February of the next year
     **/
    public int getFinancialYear() {
        int month = this.calendarDate.get(Calendar.MONTH);
        int year = this.calendarDate.get(Calendar.YEAR);

        // January and February of year Y return Y-1; March onward returns Y.
        return month < FIRST_FINANCIAL_MONTH ? --year : year;
    }
 }
