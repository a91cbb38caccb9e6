/*
 * Builds Quartz cron triggers for daily, weekly or monthly runs at a given hour and minute. Each
 * method formats a cron expression with the seconds field set to zero and returns the built
 * triggers as a read-only set. A monthly day of 29 or 30 needs two triggers, one for February's
 * last day and one for the other months.
 */
package com.obroro.apphost.record.utils;

import java.time.Month;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.quartz.CronScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

public class JCronUtil {

	/**
	 * daily(30, 8) yields "0 30 8 * * ?", which fires at 08:30:00 every day.
	 */
	public static Set<Trigger> daily(final int minutes, final int hours) {
		return Collections.singleton(TriggerBuilder.newTrigger().withSchedule(
				CronScheduleBuilder.cronSchedule(String.format("0 %1$s %2$s * * ?", minutes, hours))).build());
	}

	/**
	 * dayOfWeek goes into the day-of-week field as a number, so weekly(0, 9, 2) yields "0 0 9 ? *
	 * 2".
	 */
	public static Set<Trigger> weekly(final int minutes, final int hours, final int dayOfWeek) {
		return Collections.singleton(TriggerBuilder.newTrigger().withSchedule(
				CronScheduleBuilder.cronSchedule(String.format("0 %1$s %2$s ? * %3$s", minutes, hours, dayOfWeek))).build());
	}

	public static Set<Trigger> monthly(final int minutes, final int hours, final int day) {
		/* For this specific case:
		 * CRON EXPRESSION = 0 MINUTES HOURS DAY_OF_MONTH MONTHS DAY_OF_WEEK */

		/*The trigger is build by:
		 * 		CRON EXPRESSION = 0 MINUTES HOURS LAST_DAY_OF_MONTH      ALL_MONTHS    EVERY_DAY_OF_WEEK
		 * */

		if (day <= 28) {
			// Days up to 28 exist in every month, so they go straight into the day-of-month field;
			// monthly(0, 6, 15) yields "0 0 6 15 * ?".
			return Collections
					.singleton(
							TriggerBuilder
									.newTrigger()
									.withSchedule(CronScheduleBuilder.cronSchedule(String.format("0 %1$s %2$s %3$s * ?", minutes, hours, day)))
									.build());
		} else if (day == 29 || day == 30) {
			// The first trigger fires on February's last day, and the second lists the other
			// eleven months with the requested day; String.format writes each Month constant by
			// its enum name.
			final Set<Trigger> expressions = new HashSet<>();
			expressions.add(TriggerBuilder.newTrigger()
					.withSchedule(CronScheduleBuilder.cronSchedule(String.format("0 %1$s %2$s L %3$s ? *",
					minutes, hours,
					/*LAST_DAY_OF_MONTH FOR FEBRUARY*/Month.FEBRUARY))).build());

			expressions.add(TriggerBuilder.newTrigger()
					.withSchedule(
							CronScheduleBuilder.cronSchedule(String.format("0 %1$s %2$s %3$s %4$s,%5$s,%6$s,%7$s,%8$s,%9$s,%10$s,%11$s,%12$s,%13$s,%14$s ?",
							minutes, hours, day,
							/*ALL_MONTHS, except February*/Month.JANUARY, Month.MARCH, Month.APRIL, Month.MAY, Month.JUNE, Month.JULY, Month.AUGUST,
							Month.SEPTEMBER, Month.OCTOBER, Month.NOVEMBER, Month.DECEMBER))).build());
			return Collections.unmodifiableSet(expressions);
		}

		// Days above 30 become 'L', so day 31 fires on the last day of every month, including
		// 30-day months and February.
		return Collections
				.singleton(
						TriggerBuilder.newTrigger().withSchedule(CronScheduleBuilder.cronSchedule(String.format("0 %1$s %2$s L * ?", minutes, hours)))
								.build());
	}

}
