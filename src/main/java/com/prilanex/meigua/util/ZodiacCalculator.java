/*
 * Maps a birth month and day, given as numeric strings, to one of twelve zodiac sign names. It
 * returns an empty string when either text is not a number or the month is outside 1 to 12.
 */
package com.prilanex.meigua.util;

/**
 * 计算星座的util
 *
 */
public class ZodiacCalculator{
  /**
   * The twelve date ranges do not overlap, so at most one test matches; the last range spans
   * December into January. Days are not checked against the month, so month "2" with day "31"
   * matches the second range. Leading zeros parse normally, so "03" and "3" give the same result.
   */
  public static String getZodiacSign(String month,String day){
    String zodiacSign ="";
    try {
        int m = Integer.valueOf(month);
        int d = Integer.valueOf(day);
        //水瓶座
        if ((m == 1 && d >= 20) || (m == 2 && d <= 18)) {
            zodiacSign = "水瓶座";
        }
        //双鱼座
        if ((m == 2 && d >= 19) || (m == 3 && d <= 20)) {
            zodiacSign = "双鱼座";
        }
        //白羊座
        if ((m == 3 && d >= 21) || (m == 4 && d <= 19)) {
            zodiacSign = "白羊座";
        }
        //金牛座
        if ((m == 4 && d >= 20) || (m == 5 && d <= 20)) {
            zodiacSign = "金牛座";
        }
        //双子座
        if ((m == 5 && d >= 21) || (m == 6 && d <= 21)) {
            zodiacSign = "双子座";
        }
        //巨蟹座
        if ((m == 6 && d >= 22) || (m == 7 && d <= 22)) {
            zodiacSign = "巨蟹座";
        }
        //狮子座
        if ((m == 7 && d >= 23) || (m == 8 && d <= 22)) {
            zodiacSign = "狮子座";
        }
        //处女座
        if ((m == 8 && d >= 23) || (m == 9 && d <= 22)) {
            zodiacSign = "处女座";
        }
        //天秤座
        if ((m == 9 && d >= 23) || (m == 10 && d <= 22)) {
            zodiacSign = "天秤座";
        }
        //天蝎座
        if ((m == 10 && d >= 23) || (m == 11 && d <= 21)) {
            zodiacSign = "天蝎座";
        }
        //射手座
        if ((m == 11 && d >= 22) || (m == 12 && d <= 21)) {
            zodiacSign = "射手座";
        }
        //摩羯座
        if ((m == 12 && d >= 22) || (m == 1 && d <= 19)) {
            zodiacSign = "摩羯座";
        }
    } catch (Exception e) {
        zodiacSign = "";
    }
    return zodiacSign;
  }
}
