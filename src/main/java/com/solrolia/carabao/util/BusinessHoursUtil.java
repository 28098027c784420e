package com.solrolia.carabao.util;

import com.solrolia.carabao.model.BusinessHourBlock;
import com.solrolia.carabao.model.BusinessHours;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;

/**
 * Utility methods to work with business hours. This class contains methods that should
 * behave correctly until this application is used anywhere outside of {@link #DEFAULT_TIME_ZONE}.
 * Day and time comparisons might be incorrect outside of this time zone.
 */
@SuppressWarnings("WeakerAccess")
public class BusinessHoursUtil {
	/**
	 * The default time zone for dealing with business hours.
	 * All values in this class are calculated relative to this time zone.
	 */
	public static final DateTimeZone DEFAULT_TIME_ZONE = DateTimeZone.forID("Asia/Manila");

	/**
	 * Days of the week, where Sunday is 1 and Saturday is 7.
	 */
	public interface DayOfWeek {
		@SuppressWarnings("unused")
		int SUNDAY = 1;
		@SuppressWarnings("unused")
		int MONDAY = 2;
		@SuppressWarnings("unused")
		int TUESDAY = 3;
		@SuppressWarnings("unused")
		int WEDNESDAY = 4;
		@SuppressWarnings("unused")
		int THURSDAY = 5;
		@SuppressWarnings("unused")
		int FRIDAY = 6;
		@SuppressWarnings("unused")
		int SATURDAY = 7;
	}

	/**
	 * Sorted lists of {@link BusinessHourBlock} objects come sorted by open or close time.
	 * These are used here to determine sorting methods for these lists.
	 */
	enum BlockSection {
		OPEN,
		CLOSE
	}

	/**
	 * Given a {@link BusinessHours} object, obtains a list of {@link BusinessHourBlock} objects
	 * for a relative date.
	 *
	 * @param hours The list of all business hours
	 * @param dayOfWeek The day of the week for which to obtain business hours. Use the values from {@link DayOfWeek}.
	 * @param relativeDate The date to relate for calculating relative hours.
	 * @return A list of {@link BusinessHourBlock} objects that meet the day of the week selection criteria
	 * and ordered by the open time for the current day in the provided relative date.
	 */
	public static List<BusinessHourBlock> sortedBusinessHourBlocksForDay(BusinessHours hours,
		int dayOfWeek,
		DateTime relativeDate)
	{
		return RealmCollections.sortedCopy(hours.getBlocks()
				.where()
				.equalTo("dayOfWeek", dayOfWeek)
				.findAll(),
			new BusinessHourBlockComparator(relativeDate, BlockSection.OPEN));
	}

	/**
	 * Obtains the business hour block that is most relevant from a provided relative date. Relevancy is
	 * determined by finding all business hour blocks that close later than the relative date. If
	 * there are any, use the one with the earliest close time. Otherwise, use the first block sorted
	 * by close time.
	 *
	 * @param hours The list of all business hours
	 * @param relativeDate The date with which to relate the blocks
	 * @return The most relevant block, or null if there are no blocks
	 */
	@SuppressWarnings("unchecked")
	public static BusinessHourBlock relevantOpenBusinessHourBlockFromDate(BusinessHours hours,
		DateTime relativeDate)
	{
		// get all business hours sorted by close time
		final List<BusinessHourBlock> hoursList = RealmCollections.sortedCopy(hours.getBlocks().where().findAll(),
			new BusinessHourBlockComparator(relativeDate, BlockSection.CLOSE));

		// get all blocks that close later than the relative date
		int expectedCapacity = hoursList.size();
		// Built in close-time order from hoursList, so index 0 is the earliest closing block that
		// is still open.
		final List<BusinessHourBlock> filteredList = new ArrayList<>(expectedCapacity);
		for (BusinessHourBlock block : hoursList){
			// A strict comparison: a block closing exactly at relativeDate counts as already
			// closed.
			if (closeDateForBlock(block, relativeDate).compareTo(relativeDate) > 0){
				filteredList.add(block);
			}
		}

		// check if any blocks pass the filter
		if (filteredList.size() > 0){
			// return the block with the earliest close time
			return filteredList.get(0);
		} else if (hoursList.size() > 0){
			// otherwise return the first block sorted by close time
			return hoursList.get(0);
		}
		// Reached only when the hours contain no blocks at all.
		return null;
	}

	/**
	 * Determines the open date and time relative to a provided date for a given business hour block.
	 * @param block The business hour block for which to determine the opening date/time
	 * @param relativeDate A date/time with which to relate the block.
	 * @return The opening date and time with respect to the provided date/time
	 */
	public static DateTime openDateForBlock(BusinessHourBlock block, DateTime relativeDate){
		return getRelativeDateForWeekday(relativeDate, block.getOpenTime(), getBlockWeekday(block, BlockSection.OPEN));
	}

	/**
	 * Determines the close date and time relative to a provided date for a given business hour block.
	 * @param block The business hour block for which to determine the closing date/time
	 * @param relativeDate A date/time with which to relate the block.
	 * @return The closing date and time with respect to the provided date/time
	 */
	public static DateTime closeDateForBlock(BusinessHourBlock block, DateTime relativeDate){
		final DateTime close = getRelativeDateForWeekday(relativeDate, block.getCloseTime(), getBlockWeekday(block, BlockSection.CLOSE));
		// A close falling before the open in the same week wraps past Sunday; once that close has
		// passed, the block's next close is in the following week.
		if (close.isBefore(openDateForBlock(block, relativeDate)) && close.isBefore(relativeDate)){
			return close.plusWeeks(1);
		}
		return close;
	}

	/**
	 * Gets an updated {@link DateTime} instance adjusted relative to another date and time, such that
	 * it has the provided day of week and time of day.
	 *
	 * @param relativeDate The date and time to which the result should be relative.
	 * @param timeOfDay The time of day to use for the result date and time instance.
	 * @param dayOfWeek The day of week to use for the result date and time instance. Use the values provided by {@link DayOfWeek}.
	 * @return A {@link DateTime} instance with the provided day of week and time of day adjusted relative to an existing date and time.
	 */
	private static DateTime getRelativeDateForWeekday(DateTime relativeDate, LocalTime timeOfDay, int dayOfWeek){
		// Weekday and time are computed in Manila time whatever zone the caller passed.
		relativeDate = relativeDate.withZone(DEFAULT_TIME_ZONE);
		// The offset ranges from -6 to 6, so the result stays in the same Monday-to-Sunday week
		// and may lie before relativeDate. Example: relativeDate on Sunday (7), block on MONDAY
		// (Joda 1) gives -6, the preceding Monday.
		int daysOff = getJodaDayOfWeek(dayOfWeek) - relativeDate.getDayOfWeek();
		if (daysOff != 0){
			return relativeDate.plusDays(daysOff).withTime(timeOfDay);
		} else {
			return relativeDate.withTime(timeOfDay);
		}
	}

	/**
	 * Given a {@link BusinessHourBlock} and a {@link BlockSection}, determine the correct day of the week.
	 * This method correctly deal with open/close times which span more than one day.
	 * @param block The block to use for getting data
	 * @param section The section of the block which to use
	 * @return An {@link DayOfWeek} value.
	 */
	private static int getBlockWeekday(BusinessHourBlock block, BlockSection section){
		if (section == BlockSection.CLOSE){
			final LocalTime open = block.getOpenTime();
			final LocalTime close = block.getCloseTime();
			int day = block.getDayOfWeek();
			// A close earlier than the open means the block crosses midnight, so the close belongs
			// to the next day.
			if (close.compareTo(open) < 0){
				day = (day + 1) % 7;
				// Only FRIDAY (6) wraps to 0 here; SATURDAY gives 8 % 7 = 1, SUNDAY. Remap 0 to
				// SATURDAY so the value stays in 1..7.
				if (day == 0){
					day = DayOfWeek.SATURDAY;
				}
			}
			return day;
		}
		return block.getDayOfWeek();
	}

	/**
	 * Gets a Joda-compliant day of the week value (Monday as 1, Sunday as 7) from a
	 * {@link DayOfWeek} value (Sunday as 1, Saturday as 7).
	 */
	private static int getJodaDayOfWeek(int dayOfWeek){
		switch (dayOfWeek){
			case DayOfWeek.SATURDAY:
				return DateTimeConstants.SATURDAY;
			case DayOfWeek.SUNDAY:
				return DateTimeConstants.SUNDAY;
			case DayOfWeek.MONDAY:
				return DateTimeConstants.MONDAY;
			case DayOfWeek.TUESDAY:
				return DateTimeConstants.TUESDAY;
			case DayOfWeek.WEDNESDAY:
				return DateTimeConstants.WEDNESDAY;
			case DayOfWeek.THURSDAY:
				return DateTimeConstants.THURSDAY;
			case DayOfWeek.FRIDAY:
				return DateTimeConstants.FRIDAY;
			default:
				// Only the 1..7 DayOfWeek values are accepted; anything else throws.
				throw new IllegalArgumentException(String.format("Day of week %d is not a supported value.", dayOfWeek));
		}
	}

	/**
	 * A sort comparator for {@link BusinessHourBlock} lists that support sorting by open time or close time.
	 */
	private static class BusinessHourBlockComparator implements Comparator<BusinessHourBlock> {
		private final DateTime mRelativeDate;
		private final BlockSection mSortBy;

		public BusinessHourBlockComparator(DateTime relativeDate, BlockSection sortBy){
			mRelativeDate = relativeDate;
			mSortBy = sortBy;
		}

		@Override
		public int compare(BusinessHourBlock lhs, BusinessHourBlock rhs){
			if (mSortBy == BlockSection.OPEN){
				return openDateForBlock(lhs, mRelativeDate).compareTo(openDateForBlock(rhs, mRelativeDate));
			} else if (mSortBy == BlockSection.CLOSE){
				return closeDateForBlock(lhs, mRelativeDate).compareTo(closeDateForBlock(rhs, mRelativeDate));
			}
			// Unreachable while BlockSection has only OPEN and CLOSE.
			return 0;
		}
	}
}
