/*
 * Names the int identifiers of array resources, which callers pass to Resources.getStringArray,
 * getIntArray or obtainTypedArray to read week, month, holiday, solar term, lunar and history
 * lists. Most fields are literal constants, but five are blank finals assigned in the static
 * initializer, which changes how the compiler treats them. All values fall between 2130903040 and
 * 2130903143.
 */
package com.evmerel.calendar.discover;

/**
 * Final and only privately constructible, so the class exists purely to hold these identifiers.
 */
public final class R$array {
   public static final int VScrollArrayDefault = 2130903040;
   public static final int Week_name = 2130903041;
   public static final int animal_years = 2130903042;
   public static final int celestial_stem = 2130903046;
   public static final int celestial_stem_origin = 2130903047;
   public static final int day_name = 2130903053;
   /**
    * Declared without an initializer, this field is not a compile-time constant. Callers read it
    * from the class at run time instead of having the number copied into their own code, and it
    * cannot serve as a switch case label or an annotation value.
    */
   public static final int discover_cons_name;
   public static final int discover_cons_type_name;
   public static final int discover_cons_type_value;
   /**
    * The twelve holiday_date fields are keyed by month abbreviation and listed alphabetically, not
    * in calendar order, so apr comes first at 2130903061 and sept last at 2130903072.
    */
   public static final int holiday_date_apr = 2130903061;
   public static final int holiday_date_aug = 2130903062;
   public static final int holiday_date_dec = 2130903063;
   public static final int holiday_date_feb = 2130903064;
   public static final int holiday_date_jan = 2130903065;
   public static final int holiday_date_july = 2130903066;
   public static final int holiday_date_june = 2130903067;
   public static final int holiday_date_mar = 2130903068;
   public static final int holiday_date_may = 2130903069;
   public static final int holiday_date_nov = 2130903070;
   public static final int holiday_date_oct = 2130903071;
   public static final int holiday_date_sept = 2130903072;
   public static final int lunar_holiday = 2130903074;
   public static final int lunar_holiday_date = 2130903075;
   public static final int lunar_holiday_desc = 2130903076;
   public static final int month_name = 2130903077;
   public static final int month_name_simplify = 2130903078;
   public static final int preferences_cons_date = 2130903083;
   public static final int sanfu_desc = 2130903090;
   public static final int sanfu_name = 2130903091;
   public static final int shujiu_desc = 2130903092;
   public static final int shujiu_name = 2130903093;
   /**
    * Each simple_gregorian_holiday month has a matching _desc field whose id is one higher, for
    * example jan at 2130903102 and jan_desc at 2130903103, so a month's pair is the name and desc
    * fields with the same month suffix.
    */
   public static final int simple_gregorian_holiday_apr = 2130903094;
   public static final int simple_gregorian_holiday_apr_desc = 2130903095;
   public static final int simple_gregorian_holiday_aug = 2130903096;
   public static final int simple_gregorian_holiday_aug_desc = 2130903097;
   public static final int simple_gregorian_holiday_dec = 2130903098;
   public static final int simple_gregorian_holiday_dec_desc = 2130903099;
   public static final int simple_gregorian_holiday_feb = 2130903100;
   public static final int simple_gregorian_holiday_feb_desc = 2130903101;
   public static final int simple_gregorian_holiday_jan = 2130903102;
   public static final int simple_gregorian_holiday_jan_desc = 2130903103;
   public static final int simple_gregorian_holiday_july = 2130903104;
   public static final int simple_gregorian_holiday_july_desc = 2130903105;
   public static final int simple_gregorian_holiday_june = 2130903106;
   public static final int simple_gregorian_holiday_june_desc = 2130903107;
   public static final int simple_gregorian_holiday_mar = 2130903108;
   public static final int simple_gregorian_holiday_mar_desc = 2130903109;
   public static final int simple_gregorian_holiday_may = 2130903110;
   public static final int simple_gregorian_holiday_may_desc = 2130903111;
   public static final int simple_gregorian_holiday_nov = 2130903112;
   public static final int simple_gregorian_holiday_nov_desc = 2130903113;
   public static final int simple_gregorian_holiday_oct = 2130903114;
   public static final int simple_gregorian_holiday_oct_desc = 2130903115;
   public static final int simple_gregorian_holiday_sept = 2130903116;
   public static final int simple_gregorian_holiday_sept_desc = 2130903117;
   public static final int solar_term = 2130903118;
   public static final int solar_term_desc = 2130903119;
   public static final int talk_back_preferences_cons_date = 2130903121;
   public static final int terrestrial_branch = 2130903122;
   public static final int terrestrial_branch_origin = 2130903123;
   public static final int thai_lunar_day = 2130903124;
   public static final int thai_lunar_day_debug = 2130903125;
   public static final int thai_lunar_month = 2130903126;
   public static final int thai_lunar_month_debug = 2130903127;
   public static final int thai_lunar_phase = 2130903128;
   public static final int thai_lunar_phase_debug = 2130903129;
   public static final int today_history_type_labels = 2130903132;
   public static final int today_history_type_values;
   public static final int vivo_week_name;
   public static final int year_name = 2130903143;

   static {
      // The static initializer runs once, when the class is initialized, and assigns each blank
      // final exactly once. The order of these assignments does not affect the values, since each
      // takes a separate literal.
      discover_cons_type_name = 2130903057;
      discover_cons_name = 2130903056;
      discover_cons_type_value = 2130903058;
      vivo_week_name = 2130903138;
      today_history_type_values = 2130903133;
   }

   /**
    * Never called inside the class, so no instance of it exists.
    */
   private R$array() {
   }
}
