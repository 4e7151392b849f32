/*
 * Gives each array resource name a fixed public int ID with the upper hex digits 0x7f03, for the
 * array-reading calls on Android's Resources. The IDs only select resources; the array contents
 * live elsewhere. Values rise in the same order as the field names sort, uppercase names first.
 */
package com.evmerel.calendar.smart;

    /**
     * The class is final with a private constructor, so it serves only as a holder for static
     * constants.
     */
    public final class R$array {
        /**
         * This field is 0x7f030000, which is 2130903040 in decimal, the lowest value in the class.
         */
        public static final int VScrollArrayDefault = 0x7f030000;
        public static final int Week_name = 0x7f030001;
        public static final int animal_years = 0x7f030002;
        public static final int celestial_stem = 0x7f030006;
        public static final int celestial_stem_origin = 0x7f030007;
        public static final int day_name = 0x7f03000d;
        /**
         * The month fields follow the alphabetical order of their names, not calendar order.
         * holiday_date_jan is 0x7f030019 while holiday_date_feb is 0x7f030018. Code that maps a
         * month number to its array therefore cannot add that number to one base ID; it must pick
         * each field by name.
         */
        public static final int holiday_date_apr = 0x7f030015;
        public static final int holiday_date_aug = 0x7f030016;
        public static final int holiday_date_dec = 0x7f030017;
        public static final int holiday_date_feb = 0x7f030018;
        public static final int holiday_date_jan = 0x7f030019;
        public static final int holiday_date_july = 0x7f03001a;
        public static final int holiday_date_june = 0x7f03001b;
        public static final int holiday_date_mar = 0x7f03001c;
        public static final int holiday_date_may = 0x7f03001d;
        public static final int holiday_date_nov = 0x7f03001e;
        public static final int holiday_date_oct = 0x7f03001f;
        public static final int holiday_date_sept = 0x7f030020;
        /**
         * Three related lunar_holiday fields hold consecutive values, 0x7f030022 to 0x7f030024.
         * Even so, each one should be read by name, since nothing in the class guarantees the
         * spacing.
         */
        public static final int lunar_holiday = 0x7f030022;
        public static final int lunar_holiday_date = 0x7f030023;
        public static final int lunar_holiday_desc = 0x7f030024;
        public static final int month_name = 0x7f030025;
        public static final int month_name_simplify = 0x7f030026;
        public static final int sanfu_desc = 0x7f030032;
        public static final int sanfu_name = 0x7f030033;
        public static final int shujiu_desc = 0x7f030034;
        public static final int shujiu_name = 0x7f030035;
        /**
         * In each shown pair, the _desc field is one above its partner; here 0x7f030036 pairs with
         * 0x7f030037. The month pairs themselves still run apr, aug, dec, and so on in
         * alphabetical order.
         */
        public static final int simple_gregorian_holiday_apr = 0x7f030036;
        public static final int simple_gregorian_holiday_apr_desc = 0x7f030037;
        public static final int simple_gregorian_holiday_aug = 0x7f030038;
        public static final int simple_gregorian_holiday_aug_desc = 0x7f030039;
        public static final int simple_gregorian_holiday_dec = 0x7f03003a;
        public static final int simple_gregorian_holiday_dec_desc = 0x7f03003b;
        public static final int simple_gregorian_holiday_feb = 0x7f03003c;
        public static final int simple_gregorian_holiday_feb_desc = 0x7f03003d;
        public static final int simple_gregorian_holiday_jan = 0x7f03003e;
        public static final int simple_gregorian_holiday_jan_desc = 0x7f03003f;
        public static final int simple_gregorian_holiday_july = 0x7f030040;
        public static final int simple_gregorian_holiday_july_desc = 0x7f030041;
        public static final int simple_gregorian_holiday_june = 0x7f030042;
        public static final int simple_gregorian_holiday_june_desc = 0x7f030043;
        public static final int simple_gregorian_holiday_mar = 0x7f030044;
        public static final int simple_gregorian_holiday_mar_desc = 0x7f030045;
        public static final int simple_gregorian_holiday_may = 0x7f030046;
        public static final int simple_gregorian_holiday_may_desc = 0x7f030047;
        public static final int simple_gregorian_holiday_nov = 0x7f030048;
        public static final int simple_gregorian_holiday_nov_desc = 0x7f030049;
        public static final int simple_gregorian_holiday_oct = 0x7f03004a;
        public static final int simple_gregorian_holiday_oct_desc = 0x7f03004b;
        public static final int simple_gregorian_holiday_sept = 0x7f03004c;
        public static final int simple_gregorian_holiday_sept_desc = 0x7f03004d;
        public static final int solar_term = 0x7f03004e;
        public static final int solar_term_desc = 0x7f03004f;
        public static final int terrestrial_branch = 0x7f030052;
        public static final int terrestrial_branch_origin = 0x7f030053;
        /**
         * The _debug variants hold their own IDs next to the plain ones; for example,
         * thai_lunar_day is 0x7f030054 and thai_lunar_day_debug is 0x7f030055. Choosing the field
         * decides which array is loaded.
         */
        public static final int thai_lunar_day = 0x7f030054;
        public static final int thai_lunar_day_debug = 0x7f030055;
        public static final int thai_lunar_month = 0x7f030056;
        public static final int thai_lunar_month_debug = 0x7f030057;
        public static final int thai_lunar_phase = 0x7f030058;
        public static final int thai_lunar_phase_debug = 0x7f030059;
        /**
         * This is the highest value in the class, 0x7f030067, whose low part is 103 in decimal.
         */
        public static final int year_name = 0x7f030067;

        private R$array() {
        }
    }
