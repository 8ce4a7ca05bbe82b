// Stand-in for konfetti's KonfettiView: no animation; draws a few still squares and circles in the party's colours.
package nl.dionsegijn.konfetti.xml;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import java.util.Random;

public class KonfettiView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private cg.b party;

    public KonfettiView(Context context) { super(context); }

    public KonfettiView(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Starts the party: keeps it and redraws. */
    public void b(cg.b party) {
        this.party = party;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (party == null || getWidth() == 0 || getHeight() == 0) return;
        float size = party.sizeDp * getResources().getDisplayMetrics().density;
        Random random = new Random(1);
        for (int i = 0; i < 30; i++) {
            paint.setColor(party.colors.get(i % party.colors.size()));
            float x = random.nextFloat() * getWidth(), y = random.nextFloat() * getHeight();
            if (party.shapes.get(i % party.shapes.size()) instanceof eg.a.a) {
                canvas.drawCircle(x, y, size / 2, paint);
            } else {
                canvas.drawRect(x, y, x + size, y + size, paint);
            }
        }
    }
}
