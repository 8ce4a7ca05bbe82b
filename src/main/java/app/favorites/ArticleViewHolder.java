/*
 * Holds the card, thumbnail, title and author views of one favorite row. They are looked up by id
 * once, when the row is created, so ArticleAdapter can refill them on each bind without searching
 * the layout again.
 */
package app.favorites;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import comics.manga.reviews.toon.R;

public class ArticleViewHolder extends RecyclerView.ViewHolder {
    CardView cardView;
    ImageView thumbnail;
    TextView titleView, authorView;

    public ArticleViewHolder(View itemView) {
        super(itemView);

        // Each assignment throws ClassCastException if the layout's view types change.
        cardView = itemView.findViewById(R.id.favoriteCardView);
        thumbnail = itemView.findViewById(R.id.favoriteImageView);
        titleView = itemView.findViewById(R.id.favoriteName);
        authorView = itemView.findViewById(R.id.authorName);

    }
}
