/*
 * Builds styled text and formatted amount strings for display. imageToTextHead puts a sized
 * drawable in front of a text, and textColorChange colors the first match of each key. The
 * formatStr overloads fill a string resource, looked up by id or by name through ResourceProxy.
 * The feeTo methods divide an integer amount by 10 or 100, print it with one or two decimals, and
 * some pass the result into a string resource through formatStr.
 */
package com.lenovo.payplus.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;

public class SpannableUtils {

    /**
     * 图片文字突出显示
     */
    public static SpannableStringBuilder imageToTextHead(Context context, String text, int drawable, int width, int height) {
        // 设置图片
        Drawable player =  ContextCompat.getDrawable(context, drawable);
        //noinspection ConstantConditions
        player.setBounds(0, 0,width, height); // 图片的显示大小
        // ALIGN_BOTTOM lines the image's bottom up with the bottom of the line rather than with
        // the text baseline.
        ImageSpan imageSpan = new ImageSpan(player, ImageSpan.ALIGN_BOTTOM);

        // The single space is a placeholder character that the image span draws over; width and
        // height given to setBounds are pixels, not dp.
        SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
        // EXCLUSIVE_EXCLUSIVE keeps the appended text outside the span, so only the placeholder
        // shows the image, and the extra space in " " + text separates image from text.
        ssb.setSpan(imageSpan, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(" " + text);
        return ssb;
    }

    public static SpannableStringBuilder textColorChange(String text, Map<String,String> colorStringMap ) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // One exception, such as an unparsable color, ends the whole loop; spans already set are
        // kept.
        try {
            // A null map throws inside the try, so the uncolored text is returned; entries are
            // applied in the map's iteration order, which decides which colors are set before a
            // failure.
            Iterator<Map.Entry<String,String>> iter = colorStringMap.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry<String,String> entry = iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                // Only the first occurrence of key, taken as plain text, is colored. For example,
                // text "pay 5 now" with key "5" gives st 4 and end 5. A key absent from text is
                // skipped.
                int st = text.indexOf(key);
                if(st >= 0){
                    int end = st+key.length();

                    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                    // IllegalArgumentException for other text.
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(val));
                    ssb.setSpan(colorSpan,st,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssb;
    }



    public static String formatStr(Context context, int resourceId, Object... param) {
        String result = "";
        try {
            String str = context.getResources().getString(resourceId);
            // If the arguments do not fit the resource's format specifiers, String.format throws
            // and the catch returns the resource text unformatted.
            result = String.format(str, param);
        } catch (Exception e) {
            // An invalid resourceId throws Resources.NotFoundException in the try and again here,
            // so that exception leaves the method.
            result = context.getResources().getString(resourceId);
        }
        return result;
    }

    public static String formatStr(Context context, String name, Object... param) {
        // An unknown name gives id 0 and a null name gives -1; either one makes the lookup in the
        // overload above throw NotFoundException.
        int resId = ResourceProxy.getString(context, name);
        return formatStr(context, resId, param);
    }

    public static String feeToVCoin(Context context, String string, int fee) {
        DecimalFormat df = new DecimalFormat("0.0");
        // Example: fee 125 gives 12.5f and "12.5", and fee 7 gives "0.7"; that text is the single
        // argument of the named string resource.
        String result = df.format(fee / 10.0F);
        return formatStr(context,  ResourceProxy.getString(context, string), result);
    }

    public static String feeToVCoin(int fee) {
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(fee / 10.0F);
    }

    public static String feeToVCoin(String fee) {
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric input;
        // "125" gives "12.5".
        float fee1 = 1.0f * Integer.parseInt(fee) / 10 ;
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(fee1);
    }

    public static String feeToRNY(int fee) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Example: 1234 gives "12.34" and 5 gives "0.05"; DecimalFormat prints with the default
        // locale's decimal separator.
        return df.format(fee / 100.0F);
    }

    public static String feeToRNY(String fee) {
        float fee1 = 1.0f * Integer.parseInt(fee) / 100 ;
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(fee1);
    }

    public static String feeToRNY(Context context, String string, int fee) {
        DecimalFormat df = new DecimalFormat("0.00");
        String result = df.format(fee / 100.0F);
        return formatStr(context,  ResourceProxy.getString(context, string), result);
    }

}
