/*
 * Shows a feed of articles as swipeable pages, each with a header image, a title and paragraphs
 * with inline images, and reads the paragraphs aloud through the platform text-to-speech engine.
 * onCreateView builds the view once and sets up the pager, the speech engine and analytics events.
 * loadArticles fetches a JSON array over HTTP, parses it into ArticleItem objects, reverses their
 * order and tells the adapter, and ArticleLoadTask then hides the progress view and requests a
 * short link for the first page. Selecting a page requests short links for it and the next page,
 * and any pager scroll stops speech. Reading state lives in paragraphIndex and pageIndex, which
 * the per-page buttons and the utterance listener share and advance together.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.CustomViewPager;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.ArticleItem;

import comics.manga.reviews.toon.R;

import cz.msebera.android.httpclient.Header;

import api.ApiClient;


import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;

/**
 * Holds the loaded articles in one list that the pager adapter reads directly. Entries are
 * appended in loadArticles and then reversed, so page positions are only valid after that
 * reversal.
 */
public class ArticleSlidingFragment extends Fragment {
	/**
	 * Public so other code can reach the pager. It is set once, together with rootView.
	 */
	public CustomViewPager viewPager;
	ArticlePagerAdapter pagerAdapter;
	private ArrayList<ArticleItem> articles;
	private View progressView;
	View rootView,tutorialOverlay;
	/**
	 * Static, so it is shared by every instance of this fragment. Each call to onCreateView sets
	 * it to true, and nothing in this class sets it back.
	 */
	public static boolean sCreated=false;
	ApiClient apiClient;
	/**
	 * snackbarShown is one flag for the whole fragment, not one per page, so the end-of-article
	 * snackbar appears only once per fragment instance.
	 */
	boolean snackbarShown=false,pendingLoad=false,pendingScroll=false;
	/**
	 * Loaded from the "scrolled" preference and set once the user reaches the third page. After
	 * the first load, it decides between hiding the tutorial overlay and maybe showing a toast.
	 */
	boolean scrolled=false;
	/**
	 * The "id" argument. When it is null or empty, loadArticles requests the general feed instead
	 * of one article.
	 */
	String articleId="";


	/**
	 * Created in initTts. onPause stops it, and onDestroy shuts it down; after shutdown the field
	 * still holds the engine object.
	 */
	public TextToSpeech tts = null;
	/**
	 * Index of the next paragraph to speak, not the one currently speaking, because each speak
	 * call uses paragraphIndex++. For example, after paragraph 2 starts, it holds 3. Every pager
	 * scroll callback resets it to 0.
	 */
	int paragraphIndex = 0;
	/**
	 * Article whose paragraphs the utterance listener keeps reading. Both page selection and the
	 * Listen button set it.
	 */
	int pageIndex = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		try{
			setHasOptionsMenu(true);
		}catch(Exception e){
			e.printStackTrace();
		}
		sCreated=true;
		// The view and everything set up below are built only the first time. When the view is
		// created again, the same rootView, adapter, list and speech engine are returned
		// unchanged.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.onboarding_viewpager,container,false);
			try{
				// If the host activity is of another type, the cast throws and the catch creates a
				// separate client. A null client on the activity gets the same fallback.
				apiClient = ((SecondMainActivity)getActivity()).apiClient;
				if(apiClient==null){
					apiClient=new ApiClient(getActivity(), null, null);
				}
			}catch(Exception e){
				apiClient=new ApiClient(getActivity(), null, null);
			}
			try{
				progressView = rootView.findViewById(R.id.progressView);
				progressView.setVisibility(View.VISIBLE);
				// swallows touches while the articles are loading
				progressView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}
			try{	initTts();}catch(Exception e){e.printStackTrace();}

			try {
				Bundle bundle = new Bundle();
				bundle.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en"));
				FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageLoaded", bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}


			try{
				// With no arguments, getArguments() is null. The exception is caught and articleId
				// stays empty, which selects the general feed.
				articleId=getArguments().getString("id");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				articles = new ArrayList<ArticleItem>();
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				// The adapter's getCount reads articles, so the list must exist before the adapter
				// is attached on the pager below.
				pagerAdapter = new ArticlePagerAdapter(getContext());
			}catch(Exception e){
				e.printStackTrace();
			}
			try{	ApiClient.trackEvent("Articles page", "Loaded",ApiClient.eventSource,true);}
			catch(Exception e){e.printStackTrace();}
			try{	scrolled=getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getBoolean("scrolled",false);}
			catch(Exception e){e.printStackTrace();}


			viewPager = rootView.findViewById(R.id.viewpager);
			try{
				tutorialOverlay = rootView.findViewById(R.id.tutorialOverlay);
				tutorialOverlay.setVisibility(View.GONE);
			}catch(Exception e){
				e.printStackTrace();
			}
			viewPager.setAdapter(pagerAdapter);
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
						try {
							// Selecting a page makes it the article that the utterance listener
							// continues reading.
							pageIndex = position;
						} catch (Exception e) {
							e.printStackTrace();
						}

					try{
						try{
							// Requests a short link for the selected page and the next one, unless
							// they already have one. On the last page, get(position+1) throws
							// after the first request has gone out; the inner catch absorbs it.
							// For example, with 3 articles, selecting page 2 requests page 2 only.
							if(articles.get(position).getShortLink()==null || articles.get(position).getShortLink().isEmpty()){
								shortenArticleLink(position, getActivity());
							}
							if(articles.get(position+1).getShortLink()==null || articles.get(position+1).getShortLink().isEmpty()){
								shortenArticleLink(position+1, getActivity());
							}
						}catch (Exception e2){
							try{
								e2.printStackTrace();
							}catch (Exception e3){
								e3.printStackTrace();
							}
						}

						// Position 2 or higher, meaning the third page onward, records in
						// preferences that the user has swiped. The swipe event is logged on each
						// such selection.
						if(position>1){
							scrolled=true;
							getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).edit().putBoolean("scrolled",true).apply();
							try {
								Bundle bundle = new Bundle();
								bundle.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en"));
								FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageSwipedforNext", bundle);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						if(position>0){
							try{tutorialOverlay.setVisibility(View.GONE);}catch(Exception e){e.printStackTrace();}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
							try {
								paragraphIndex = 0;
							} catch (Exception e) {
								e.printStackTrace();
							}

						try{
							if(tts != null){
								if(tts.isSpeaking()){
									tts.stop();
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
				}
				@Override
				public void onPageScrollStateChanged(int state) {}
			});




			// Articles are requested only when a connection is reported. Otherwise nothing hides
			// progressView, so it stays visible and keeps swallowing touches.
			if(ApiClient.isConnected(getContext(), true)){
				loadArticles();
			}
			
		}

		 return rootView;
	}
	
	
	/**
	 * The background step returns null at once, so the real work is onPostExecute, which runs on
	 * the main thread after the pool finishes.
	 */
	public class ArticleLoadTask extends AsyncTask<Void,Void,Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{


			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			try {
				progressView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try{
				// Tells the pager a second time after the parse step has done so. With
				// POSITION_NONE this rebuilds every live page.
				pagerAdapter.notifyDataSetChanged();
				try{

					// Fires onFinish once, 1500 ms after start; onTick, every 1000 ms, does
					// nothing. If the user has never swiped, the overlay is hidden. Otherwise
					// nextInt(5) returns 0 to 4, and only the value 1 shows the toast, a
					// one-in-five chance.
					new CountDownTimer(1500, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {}
						@Override
						public void onFinish() {
							try{
								Random random=new Random();
								if(!scrolled){
									tutorialOverlay.setVisibility(View.GONE);
								}else if(random.nextInt(5)==1){
									Toast.makeText(getActivity(),"Swipe to read more articles",Toast.LENGTH_SHORT).show();
								}
							}catch(Exception e){e.printStackTrace();}
						}
					}.start();


					// Links only the first article here; other pages get theirs when selected.
					// With an empty list, get(0) throws and the surrounding catch absorbs it.
					shortenArticleLink(0, getActivity());
				}catch(Exception e){
					e.printStackTrace();
				}

			}catch (Exception e) {
				e.printStackTrace();
			}



		}
	}

	 @Override
	public void onDestroy() {
		 try{
			 if(tts != null){
				 tts.stop();
				 tts.shutdown();
			 }
		 }
		 catch(Exception e){
			 e.printStackTrace();
		 }
		super.onDestroy();
	}
	 
	 @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes this menu item, so it is not passed to other handlers.
        if (item.getItemId() == R.id.twitter) {
			return true;
        }
        return super.onOptionsItemSelected(item);
    }

	 @Override
	public void onPause() {
		 try{
			 if(tts != null){
				 tts.stop();
			 }
		 }
		 catch(Exception e){
			 e.printStackTrace();
		 }
		super.onPause();
	}

	 @Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Builds a long dynamic link from the article's id, with a minimum Android app version of 13,
	 * then wraps that link in a short-link request. The result is written to the article later on
	 * the activity's thread. The listener is tied to the activity, so it is dropped when the
	 * activity stops. A failed request leaves the short link empty, so the next page selection
	 * tries again. An invalid position throws here synchronously, to the caller.
	 */
	void shortenArticleLink(final int position, Activity activity){
		Uri dynamicLink=FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse("https://feeds.example/article/"+articles.get(position).getId())).setDomainUriPrefix("YOUR_LINK_PREFIX.app.goo.gl").setAndroidParameters(new DynamicLink.AndroidParameters.Builder().setMinimumVersion(13).build()).buildDynamicLink().getUri();
		FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(dynamicLink).setDomainUriPrefix("YOUR_LINK_PREFIX.app.goo.gl").buildShortDynamicLink().addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
			@Override
			public void onComplete(Task<ShortDynamicLink> task) {
				// Short link created
				try{
					if (task.isSuccessful()) {
						Uri shortLink = task.getResult().getShortLink();
						// The string concatenation turns the Uri into its text form for storage.
						articles.get(position).setShortLink(""+shortLink);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}


				/**
				 * Builds the feed URL and fetches it asynchronously. The response handler fills
				 * articles and triggers the page rebuild. Every failure path hides progressView.
				 * If this runs more than once, results are appended to the existing list, because
				 * the list is not cleared here.
				 */
				public void loadArticles(){
		try{
			String url;
			// The general feed uses getDefaultQueryParams. A single-article request puts "?id="
			// first and then getQueryParams.
			if(articleId==null || articleId.isEmpty()) {
				try {
					// These two packages request the feed under the com.ixnonor.crafts app name.
					if (getActivity().getPackageName().equals("com.ixnonor.kidscrafts") || getActivity().getPackageName().equals("rstream.diy.papercrafts")) {
						url = "https://feeds.example/otherapps/videoFeeds/article_json.php" + apiClient.getDefaultQueryParams(getActivity())+"&appname="+"com.ixnonor.crafts";
					} else {
						url = "https://feeds.example/otherapps/videoFeeds/article_json.php" + apiClient.getDefaultQueryParams(getActivity());
					}
				} catch (Exception e) {
					url = "https://feeds.example/otherapps/videoFeeds/article_json.php" + apiClient.getDefaultQueryParams(getActivity());
					e.printStackTrace();
				}
			}else {
				try {
					if (getActivity().getPackageName().equals("com.ixnonor.kidscrafts") || getActivity().getPackageName().equals("rstream.diy.papercrafts")) {
						url = "https://feeds.example/otherapps/videoFeeds/article_json.php" + "?id=" + URLEncoder.encode(articleId) + apiClient.getQueryParams(getActivity())+"&appname="+"com.ixnonor.crafts";
					} else {
						url = "https://feeds.example/otherapps/videoFeeds/article_json.php" + "?id=" + URLEncoder.encode(articleId) + apiClient.getQueryParams(getActivity());
					}
				} catch (Exception e) {
					url = "https://feeds.example/otherapps/videoFeeds/article_json.php" + "?id=" + URLEncoder.encode(articleId) + apiClient.getQueryParams(getActivity());
					e.printStackTrace();
				}

			}

			// For this package, the stored language picks a per-language appname suffix. For
			// example, "fr" appends the name ending in "_fr". Languages not listed, including
			// "en", add nothing.
			if(getActivity().getPackageName().equals("com.ixnonor.ketorecipes")){

				if(getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en").equals("ar")){
					url = url + "&appname=" +"com.ixnonor.ketorecipes_ar";
				}else if(getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en").equals("ru")){
					url = url + "&appname=" +"com.ixnonor.ketorecipes_ru";
				}else if(getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en").equals("fr")){
					url = url + "&appname=" +"com.ixnonor.ketorecipes_fr";
				}else if(getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en").equals("es")){
					url = url + "&appname=" +"com.ixnonor.ketorecipes_es";
				}else if(getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en").equals("pl")){
					url = url + "&appname=" +"com.ixnonor.ketorecipes_pl";
				}
			}else if(getContext().getPackageName().equals("learn.all.anime.drawing")){
				if(getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en").equals("ar")){
					url = url + "&appname=" +"learn.all.anime.drawing_ar";
				}else if(getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en").equals("fr")){
					url = url + "&appname=" +"learn.all.anime.drawing_fr";
				}else if(getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en").equals("th")){
					url = url + "&appname=" +"learn.all.anime.drawing_th";
				}
			}

			
			 // A failed request hides progressView and leaves the pager empty.
			 apiClient.getHttpClient().get(getActivity(),url, new AsyncHttpResponseHandler() {
				    @Override
				    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							try {
								// The body is decoded with the platform's default charset and must
								// be a JSON array of objects. Any other reply throws into the
								// outer catch below.
								String resp = new String(response);
									JSONArray array = new JSONArray(resp);
                                    // Title, Author, id, img[0] and hastags are required. An
                                    // article missing one is skipped, and the others still load.
                                    for(int i=0;i<array.length();i++){
                                      try{
                                    	ArticleItem article = new ArticleItem();
                                    	article.setTitle(array.getJSONObject(i).getString("Title"));
										article.setAuthor(array.getJSONObject(i).getString("Author"));
                                    	article.setId(array.getJSONObject(i).getString("id"));
										// img[0] becomes the header image. An empty img array
										// throws here, which skips the whole article.
										article.setMainImage(array.getJSONObject(i).getJSONArray("img").getString(0));
                                    	article.setHashtags(array.getJSONObject(i).getJSONArray("hastags").toString());
                                    	// If the paragraph key is absent or not an array,
                                    	// paragraphs stays null, and the article is still added
                                    	// with a null description.
                                    	ArrayList<String> paragraphs = null;
                                    	try{
                                    		JSONArray paragraphArray = array.getJSONObject(i).getJSONArray("decsription");
                                    		paragraphs =new ArrayList<String>();
                                    		for(int j=0;j<paragraphArray.length();j++){
                                    			paragraphs.add(paragraphArray.getString(j));
                                    		}
                                    	}catch(Exception e){e.printStackTrace();}
										ArrayList<String> extraImages = null;
										try{
											JSONArray images = array.getJSONObject(i).getJSONArray("img");
											extraImages =new ArrayList<String>();
											// the first image is the main image
											for(int j=1;j<images.length();j++){
												extraImages.add(images.getString(j));
											}
										}catch(Exception e){e.printStackTrace();}

										article.setDescription(paragraphs);
										article.setImages(extraImages);
										// Reached only if every required field parsed; otherwise
										// the per-item catch drops this entry and the loop
										// continues with the next one.
										articles.add(article);
                                      }catch(Exception e){e.printStackTrace();}
                                }

                                // The last element of the response becomes page 0. For example, a
                                // response [A, B, C] shows C, then B, then A.
                                Collections.reverse(articles);
                                // The pager hears of the new count before any layout pass can
                                // measure it.
                                pagerAdapter.notifyDataSetChanged();
                                // Hides progressView and schedules the overlay timer and the first
                                // short link on the main thread.
                                new ArticleLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}catch (Exception e) {
								e.printStackTrace();
								// A reply that is no list of articles ends the loading too.
								progressView.setVisibility(View.GONE);
							}
				    }
				    @Override
				    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// Runs for any failed request, whatever the status code, and leaves the
						// pager empty.
						progressView.setVisibility(View.GONE);
					}
				});

		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one scrolling page per article directly from the fragment's articles list. Each page
	 * gets its own set of speech controls, and all of them drive the fragment-wide tts,
	 * paragraphIndex and pageIndex.
	 */
	private class ArticlePagerAdapter extends PagerAdapter {

		private Context context;

		public ArticlePagerAdapter(Context context) {
			this.context = context;

		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys
			// all pages and instantiates them again from the current list.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			// The count follows the shared list, so the list must not change between a notify and
			// the next layout pass.
			return articles.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) 
		{
			try{
				// Runs on every instantiation, including off-screen neighbours and rebuilds after
				// notifyDataSetChanged, so it counts page builds rather than distinct reads.
				ApiClient.trackEvent("Article loaded", articles.get(position).getId(),ApiClient.eventSource,true);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			try{
				ApiClient.trackEvent("Article loaded name", articles.get(position).getTitle(),ApiClient.eventSource,true);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			if(position>0){
				try{
					ApiClient.trackEvent("Article swiped",articles.get(position).getId(),ApiClient.eventSource,true);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			ViewGroup layout =null;
			try{
				layout = (ViewGroup)LayoutInflater.from(context).inflate( R.layout.article_layout_new, container, false);
				// The page is added to the container before it is filled. If a later step throws,
				// the partly filled page stays attached and is still returned.
				container.addView(layout);
				TextView authorText = layout.findViewById(R.id.authorText);
				TextView dateText = layout.findViewById(R.id.dateText);
				TextView title=layout.findViewById(R.id.main_title);
				ImageView mainImage=layout.findViewById(R.id.main_image);
				LinearLayout startTtsBtn=layout.findViewById(R.id.listen_button);
				LinearLayout stopTtsBtn=layout.findViewById(R.id.listen_button_on);
				CardView ttsControlView=layout.findViewById(R.id.ttsControlView);
				ImageView skipBackBtn=layout.findViewById(R.id.skipPrevious);
				ImageView playAndPause=layout.findViewById(R.id.playAndPause);
				View stopTtsView=layout.findViewById(R.id.stopTtsBtn);
				ImageView skipFwdBtn=layout.findViewById(R.id.skipNext);

				// tts holds a single listener. This page's Listen button registers this one, so
				// onDone updates the buttons of the page being read.
				final UtteranceProgressListener ttsListener = new UtteranceProgressListener() {
							@Override
							public void onStart(String utteranceId) {

							}

							@Override
							public void onDone(String utteranceId) {
								// The engine calls this on its own thread; reading goes on, and the views change,
								// on the main thread.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										try {
											if (tts != null) {
												// Chains the paragraphs one after another. For
												// example, with 3 paragraphs: Listen speaks 0 and
												// the index becomes 1; onDone speaks 1, then 2; the
												// next onDone finds 3 is not less than 3, so it
												// restores the Listen button, hides the control card
												// and resets the index to 0.
												if (paragraphIndex < articles.get(pageIndex).getDescription().size()) {
													speak(articles.get(pageIndex).getDescription().get(paragraphIndex++));
												} else {
													try {
														if (tts != null) {
															if (tts.isSpeaking()) {
																tts.stop();
															}
														}
														startTtsBtn.setVisibility(View.VISIBLE);
														stopTtsBtn.setVisibility(View.INVISIBLE);
														Animation startAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
														startTtsBtn.startAnimation(startAnim);
														Log.d("articleTtsPos", "1 bottom: ");

													} catch (Exception e) {
														Log.d("articleTtsPos", "error one: " + e.getMessage());
														e.printStackTrace();
													}

													try {
														Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
														ttsControlView.startAnimation(anim);
														ttsControlView.setVisibility(View.GONE);
													} catch (Exception e) {
														e.printStackTrace();
													}

													paragraphIndex = 0;
												}

											}
										} catch (Exception e) {
											Log.d("articleTtsPos", "main error: " + e.getMessage());
											e.printStackTrace();
										}
									}
								});

								Log.d("articleTtsPos", "tts ended");
							}

							@Override
							public void onError(String utteranceId) {

							}
						};

				// Shows the default tile until the image loads or when loading fails.
				Glide.with(context).load(articles.get(position).getMainImage()).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_default_diet, null)).into(mainImage);

				skipBackBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Because paragraphIndex points past the paragraph being spoken,
							// subtracting 2 moves to the previous paragraph. For example, while
							// paragraph 3 is spoken the index is 4; 4 - 2 = 2, so paragraph 2 is
							// spoken and the index becomes 3. At index 1, paragraph 0 restarts; at
							// index 0 nothing happens.
							if (paragraphIndex > 1 ) {
								paragraphIndex=paragraphIndex-2;
								if (tts != null) {
									if (paragraphIndex< articles.get(position).getDescription().size()) {
										speak(articles.get(position).getDescription().get(paragraphIndex++));
										// Shows the pause icon, since speech is now running.
										Glide.with(context).load(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_baseline_pause_24, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).into(playAndPause);
									}
								}
							} else if (paragraphIndex == 1){
								paragraphIndex = 0;
								if (tts != null) {
									if (articles.get(position).getDescription().size() > 0) {
										speak(articles.get(position).getDescription().get(paragraphIndex++));
										Glide.with(context).load(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_baseline_pause_24, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).into(playAndPause);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// Unlike the stop button below, this hides the control card at once, with no exit
				// animation.
				stopTtsView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (tts != null) {
								if (tts.isSpeaking()) {
									tts.stop();
								}
							}
							startTtsBtn.setVisibility(View.VISIBLE);
							stopTtsBtn.setVisibility(View.INVISIBLE);
							Animation startAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
							startTtsBtn.startAnimation(startAnim);

						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
								ttsControlView.setVisibility(View.GONE);
							}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				skipFwdBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (tts != null) {
								// paragraphIndex already names the next paragraph, so speaking it
								// skips the rest of the current one. Past the last paragraph, the
								// tap does nothing.
								if (paragraphIndex < articles.get(position).getDescription().size()) {
									speak(articles.get(position).getDescription().get(paragraphIndex++));
									Glide.with(context).load(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_baseline_pause_24, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).into(playAndPause);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				try {
					playAndPause.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							try {
								if(tts != null){
									// Pausing stops the engine and leaves paragraphIndex one past
									// the interrupted paragraph.
									if(tts.isSpeaking()) {
										tts.stop();
										Glide.with(context).load(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_baseline_play_arrow_black, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_play_arrow_black, null)).into(playAndPause);
									}else{
										Glide.with(context).load(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_baseline_pause_24, null)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null)).into(playAndPause);
										// Resuming steps back one so that the interrupted
										// paragraph is read again from its start. For example,
										// index 3 becomes 2, paragraph 2 is spoken and the index
										// returns to 3. At index 0, the first paragraph starts.
										if(paragraphIndex > 0){
											paragraphIndex = paragraphIndex-1;

											if (tts != null) {
												if (paragraphIndex < articles.get(position).getDescription().size()) {
													speak(articles.get(position).getDescription().get(paragraphIndex++));
												}
											}
										}else if(paragraphIndex == 0){
											if (tts != null) {
												if (paragraphIndex < articles.get(position).getDescription().size()) {
													speak(articles.get(position).getDescription().get(paragraphIndex++));
												}
											}
										}

									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}


				try {
					startTtsBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							try {
								if (tts != null) {
									// Registering this page's listener makes onDone update this
									// page's buttons and card.
									tts.setOnUtteranceProgressListener(ttsListener);
									if (paragraphIndex < articles.get(position).getDescription().size()) {
										// Starts from paragraphIndex, which is 0 after any swipe.
										// The slide-out animation runs first, and the buttons swap
										// after 470 ms.
										speak(articles.get(position).getDescription().get(paragraphIndex++));

										Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
										startTtsBtn.startAnimation(anim);
										// Bound to the current thread's looper; click handlers run
										// on the main thread.
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												startTtsBtn.setVisibility(View.INVISIBLE);
												stopTtsBtn.setVisibility(View.VISIBLE);
											}
										}, 470L);
									}
								}
								try {
									// Set even when nothing was spoken, so onDone follows this
									// article.
									pageIndex = position;
								} catch (Exception e) {
									e.printStackTrace();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								// The control card is shown whether or not speech actually
								// started.
								ttsControlView.setVisibility(View.VISIBLE);
								Animation appearAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
								ttsControlView.startAnimation(appearAnim);
							}catch (Resources.NotFoundException e) {
								e.printStackTrace();
							}

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					stopTtsBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							try {
								if (tts != null) {
									if (tts.isSpeaking()) {
										tts.stop();
									}
								}
								startTtsBtn.setVisibility(View.VISIBLE);
								stopTtsBtn.setVisibility(View.INVISIBLE);
								Animation startAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
								startTtsBtn.startAnimation(startAnim);

							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
								ttsControlView.startAnimation(anim);

								// Waits 470 ms so the push_down_out animation can play before the
								// card is removed.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										ttsControlView.setVisibility(View.GONE);
									}
								}, 470L);

							}catch (Resources.NotFoundException e) {
								e.printStackTrace();
							}

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}


				authorText.setText(articles.get(position).getAuthor());
				title.setText(articles.get(position).getTitle());
				title.setLineSpacing(0.1f, 1.0f);
				authorText.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf"));
				dateText.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
				// The author text is set above but then hidden.
				authorText.setVisibility(View.GONE);
				LinearLayout paragraphContainer=layout.findViewById(R.id.recyclerView);
				// Adds one inflated row per paragraph. A null description throws here, which the
				// outer catch absorbs, leaving the page with its header but no paragraphs.
				for(int i=0;i<articles.get(position).getDescription().size();i++){
					LinearLayout listItemLayout = (LinearLayout) View.inflate(getContext(),R.layout.para_article_layout,null);
					try{
						((TextView)listItemLayout.findViewById(R.id.main_title1)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));

						//using this for making fist letter little bigger
						if(i == 0) {
							// Capitalises the first character of the first paragraph and draws it
							// 2.5 times larger. An empty first paragraph makes substring throw;
							// that row keeps its layout text.
							String str = new StringBuilder().append(articles.get(position).getDescription().get(i).substring(0, 1).toUpperCase()).append(articles.get(position).getDescription().get(i).substring(1)).toString();
							Spannable span = new SpannableString(str);
							span.setSpan(new RelativeSizeSpan(2.5f),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							((TextView) listItemLayout.findViewById(R.id.main_title1)).setText(span, TextView.BufferType.SPANNABLE);
						}else{

							((TextView) listItemLayout.findViewById(R.id.main_title1)).setText((articles.get(position).getDescription().get(i)));

						}

						Log.d("articledata", articles.get(position).getDescription().get(i));
					}catch (Exception e) {
						e.printStackTrace();
					}

					try{
						// Image i appears under paragraph i only while there are that many extra
						// images. A null image list throws and is caught, so the row has no loaded
						// image.
						if(articles.get(position).getImages().size()>i){
							Glide.with(context).load(articles.get(position).getImages().get(i)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_default_diet,null)).into((ImageView)listItemLayout.findViewById(R.id.main_image1));
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					paragraphContainer.addView(listItemLayout);
				}
				final ScrollView mainScroll=layout.findViewById(R.id.mainscroll);
				final BottomNavigationView bottomNav=layout.findViewById(R.id.BottomNavigation);
				ViewTreeObserver.OnScrollChangedListener endListener = new ViewTreeObserver.OnScrollChangedListener() {
							@Override
							public void onScrollChanged() {
								try {
									if (mainScroll != null) {
										// True once the content's bottom is within the visible
										// area. For example, a child bottom of 2000, a height of
										// 800 and a scrollY of 1200 gives 2000 <= 2000.
										if (mainScroll.getChildAt(0).getBottom() <= (mainScroll.getHeight() + mainScroll.getScrollY())) {
											if (!snackbarShown) {
												Snackbar.make(bottomNav, "Swipe to read more articles", Snackbar.LENGTH_SHORT).show();
												snackbarShown = true;
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
				mainScroll.getViewTreeObserver().addOnScrollChangedListener(endListener);
				// The window's observer outlives the page: the page keeps its listener so that
				// destroying the page takes it off.
				layout.setTag(endListener);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return layout;
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((View) object).getViewTreeObserver().removeOnScrollChangedListener((ViewTreeObserver.OnScrollChangedListener) ((View) object).getTag());
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Every call uses the same utterance id, "article_speak", so the listener cannot tell
	 * utterances apart. Null or empty text is not sent to the engine.
	 */
	private void speak(String text){
		try{
			Log.e("tts callback text",text);
			if(tts != null && text!=null && !text.isEmpty()){
				// QUEUE_FLUSH drops whatever is speaking before starting this text.
				tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "article_speak");
			}else{
				Log.e("tts","tts is null");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}



	/**
	 * The engine is set up asynchronously; language selection happens in onInit. The stored
	 * language "en" uses the device's default locale, and any other code is lower-cased and used
	 * as the language for the speech locale.
	 */
	public void initTts(){
		try{
			tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener (){
				@Override
				public void onInit(int status) {
					String ttsLang = "Initilization Failed!";
					try {
						if (status == TextToSpeech.SUCCESS) {
							// Starts as "available", so only an explicit missing-data or
							// not-supported result from setLanguage is reported as unsupported.
							int result = TextToSpeech.LANG_AVAILABLE;
							try{
								if(getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en").equals("en")){
									result = tts.setLanguage(Locale.getDefault());
								}else{
									result = tts.setLanguage(new Locale(getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en").toLowerCase()));
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							// result stays LANG_AVAILABLE when setLanguage throws, so that
							// case is logged as success.
							ttsLang = (result == TextToSpeech.LANG_MISSING_DATA
									|| result == TextToSpeech.LANG_NOT_SUPPORTED) ? "This Language is not supported" : "Initilization Success!";
						}
						Log.e("TTS", ttsLang);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}catch (Exception e){
			try{
				e.printStackTrace();
			}catch (Exception e1){
				e1.printStackTrace();
			}
		}
	}


}
