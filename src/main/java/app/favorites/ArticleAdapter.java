/*
 * Shows the saved favorites as a list of cards, each with a title, a channel and a thumbnail,
 * where a tap opens SecondMainActivity with extras chosen from the item's code. onCreateViewHolder
 * inflates each row and wraps it in an ArticleViewHolder. onBindViewHolder fills that holder from
 * the BannerItem at the row's position and attaches the click handler. The list given to the
 * constructor is stored as is, so getItemCount always reports its current size.
 */
package app.favorites;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.BannerItem;

import comics.manga.reviews.toon.R;

import java.util.ArrayList;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleViewHolder> {
    int position = 0;
    Context context;
    ArrayList<BannerItem> articles;

    String title = "";
    String category = "";
    int count = 0;


    public ArticleAdapter(Context context, ArrayList<BannerItem> articles) {
        this.context = context;
        this.articles = articles;
        // The size is read here, so a null list throws in the constructor rather than later.
        Log.d("thearticleadapter", "from constructor " + articles.size());
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public void onBindViewHolder(final ArticleViewHolder holder, final int position) {

        try {
            // If this text binding fails, the error is printed and binding goes on, so the
            // thumbnail and click handler are still set.
            holder.titleView.setText(articles.get(position).getTitle());
            holder.authorView.setText(articles.get(position).getChannel());
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }

        }

        try {
            try {
                // Prefer the higher-resolution thumbnail, showing the default one while it loads
                if (articles.get(position).getThumbnailUrl().contains("hqdefault")) {
                    // The replace changes every occurrence, so a URL ending in "/hqdefault.jpg" is
                    // loaded as "/hq720.jpg". The original URL is requested as the thumbnail, and
                    // the tile_default_diet placeholder shows until either image arrives.
                    Glide.with(context).load(articles.get(position).getThumbnailUrl().replace("hqdefault", "hq720")).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).thumbnail(Glide.with(context).load(articles.get(position).getThumbnailUrl())).into(holder.thumbnail);
                } else {
                    Glide.with(context).load(articles.get(position).getThumbnailUrl()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).into(holder.thumbnail);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            // The handler keeps this bind's position and reads the item from the list only when
            // tapped, so it acts on whatever item sits at that index at click time.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Intent intent = new Intent(context, SecondMainActivity.class);
                        // Codes of saved shorts carry their category after "_shortsVideo_"
                        if (articles.get(position).getCode().contains("_shortsVideo")) {
                            // Worked cases: "abc_shortsVideo_funny" splits to "abc" and "funny"
                            // and opens the shorts favorite with category "funny". For
                            // "abc_shortsVideo_", split drops the trailing empty part, so category
                            // is "" and the plain player opens with code "abc". For
                            // "abc_shortsVideo", nothing matches the separator, so the whole
                            // string becomes the code.
                            String str[] = articles.get(position).getCode().split("_shortsVideo_");
                            // These locals shadow the fields of the same name, and the fields are
                            // left unchanged.
                            String title = str.length > 0 ? str[0] : "";
                            String category = str.length > 1 ? str[1] : "";
                            if (category.isEmpty()) {
                                intent.putExtra("playerfragment", true);

                            } else {
                                intent.putExtra("playerShortsFavfragment", true);
                                intent.putExtra("category", category);
                            }
                            intent.putExtra("code", title);
                        } else {
                            intent.putExtra("playerfragment", true);
                            intent.putExtra("code", articles.get(position).getCode());
                        }

                        // Title and channel are added on every branch, whichever player flag was
                        // set.
                        intent.putExtra("title", articles.get(position).getTitle());
                        intent.putExtra("channel", articles.get(position).getChannel());
                        // Any exception while building or starting the intent is only printed, so
                        // the tap then has no visible effect.
                        context.startActivity(intent);
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, and attachToRoot is false because RecyclerView
        // attaches item views itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.favorite_content_new, parent, false);

        Log.d("thearticleadapter", "from viewholder");
        return new ArticleViewHolder(itemView);
    }
}
