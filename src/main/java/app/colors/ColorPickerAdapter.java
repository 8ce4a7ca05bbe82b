/*
 * Shows a fixed palette as square swatches and reports a tapped colour to the one listener given
 * through setOnColorClickListener. Each bind paints the swatch for its position and sets a fresh
 * click handler, so a recycled view reports its current colour. The listener must be set before
 * the first tap.
 */
package app.colors;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** A row of colour swatches; a tap hands that colour to the listener. */
public class ColorPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Swatches appear in this array's order.
     */
    static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.BLUE, 0xFF9C27B0};
    Context context;
    OnColorClickListener listener;

    public ColorPickerAdapter(Context context) {
        this.context = context;
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The side is 40 dp in pixels: at density 2.0 that is 80 px, with a 16 px margin (size /
        // 5) on each side.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        View swatch = new View(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
        params.setMargins(size / 5, size / 5, size / 5, size / 5);
        swatch.setLayoutParams(params);
        return new RecyclerView.ViewHolder(swatch) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setBackgroundColor(COLORS[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorClick(COLORS[position]);
            }
        });
    }

    public interface OnColorClickListener {
        void onColorClick(int colorCode);
    }
}
