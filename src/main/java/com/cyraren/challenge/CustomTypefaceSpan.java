/*
 * Span that draws and measures text in a given Typeface. When the current style asks for bold or
 * italic and the new face lacks it, the span imitates that style on the paint.
 */
package com.cyraren.challenge;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * 用指定字体绘制文字的Span
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;

    public CustomTypefaceSpan(Typeface type) {
        // The family name passed to the parent is not used for drawing, because both update
        // methods replace the typeface directly.
        super("");
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, newType);
    }

    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        // 原字体的粗体、斜体在新字体缺少时用伪粗体、倾斜补上
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Keeps only the style bits the old face had and the new one lacks. For example, with an
        // old style of BOLD_ITALIC (3) and a new style of BOLD (1), 3 & ~1 = 2, so only italic is
        // faked.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A negative skew leans the glyphs to the right, imitating italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
