package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.code.camsky.view.RecordProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The round record button's progress ring, drawn on its own (no screen shows it yet). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordProgressBarTest {

    private static Bitmap draw(RecordProgressBar bar) {
        bar.layout(0, 0, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void zeroMaxIsRefusedSoADrawDividesByNoZero() {
        RecordProgressBar bar = new RecordProgressBar(RuntimeEnvironment.getApplication());
        assertThrows(IllegalArgumentException.class, () -> bar.setMax(0));
        draw(bar);
    }

    @Test
    public void fillStyleFillsTheWedge() {
        RecordProgressBar bar = new RecordProgressBar(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.bpb_style, "FILL").build());
        bar.setProgress(100); // of 100: the whole disc
        // 50 px above the centre, inside the white middle disc and inside the ring's stroke
        assertEquals(0xFFFFC641, draw(bar).getPixel(150, 100));
    }
}
