/*
 * A text span that measures and draws its range in a font file from the app's assets, loading the
 * font once when the span is built.
 */
package com.evsaro.pos;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets the typeface loaded from assets "fonts/" + fileName on the text it covers.
 */
public class TypefaceSpan extends MetricAffectingSpan {
    private Typeface typeface;

    public TypefaceSpan(Context context, String fileName) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
        // The OR keeps the paint's existing flags and only adds subpixel positioning; applying in
        // both update methods keeps measured widths in step with the drawn glyphs.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
