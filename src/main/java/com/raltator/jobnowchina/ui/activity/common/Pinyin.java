/*
 * Turns Chinese text into pinyin with pinyin4j in three forms: the full toneless lowercase
 * reading, the uppercase initials, and a single uppercase index letter. Each method takes the
 * first reading of a character that has several. A character with no reading is kept as it is;
 * getPinyinAlpha returns 0 in that case.
 */
package com.raltator.jobnowchina.ui.activity.common;

import com.raltator.jobnowchina.util.CommonUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

 public class Pinyin
{
    public static String getPinyin(String src)
    {
        char[] chars = src.toCharArray();
        String[] readings = new String[chars.length];
        // The output is lowercase without tone marks, and ü is written as v.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        String pinyin = "";
        int length = chars.length;
        try
        {
            for (int i = 0; i < length; i++)
            {
                // 判断是否为汉字字符
                if (Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+"))
                {
                    readings = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                    pinyin += readings != null ? readings[0] : Character.toString(chars[i]);
                }
                else
                    pinyin += Character.toString(chars[i]);
            }
            return pinyin;
        }
        catch (BadHanyuPinyinOutputFormatCombination e1)
        {
            e1.printStackTrace();
        }
        // On a format exception the text converted so far is returned.
        return pinyin;
    }

    /**
     * Takes the first letter of each character's first reading and keeps characters that have no
     * reading, then uppercases everything. For example, "北京ab" gives "BJAB".
     */
    public static String getPinyinAbbr(String hanZi)
    {
        String pinYin = "";
        for (int i = 0; i < hanZi.length(); i++)
        {
            char c = hanZi.charAt(i);
            String[] temp = PinyinHelper.toHanyuPinyinStringArray(c);
            if (temp != null)
            {
                pinYin += temp[0].charAt(0);
            }
            else
            {
                pinYin += c;
            }
        }
        return pinYin.toUpperCase();
    }

    /**
     * Returns 0 for null or empty input, or when the first character has no reading. Letters are
     * uppercased directly, so "abc" gives 'A' and "北" gives 'B'.
     */
    public static char getPinyinAlpha(String hanZi)
    {
        char pinYin = 0;
        if (hanZi != null && hanZi.length() > 0)
        {
            char c = hanZi.charAt(0);
            if (CommonUtils.isLetter(c))
            {
                pinYin = hanZi.toUpperCase().charAt(0);
            }else
            {
                String[] temp = PinyinHelper.toHanyuPinyinStringArray(c);
                if (temp != null)
                {
                    pinYin = Character.toUpperCase(temp[0].charAt(0));
                }
            }
        }
        return pinYin;
    }
}
