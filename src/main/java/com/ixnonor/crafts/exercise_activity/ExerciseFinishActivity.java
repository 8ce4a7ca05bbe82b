/*
 * Shown when a workout pack ends, this screen records the finished day for the pack, shows the
 * workout totals, ticks off the days done in the current week and then plays confetti, applause
 * and a delayed day-end clip. onCreate does all of this in order, reading and writing the
 * SharedPreferences keys "finishedData", "dateClicked", "totalWorkoutTime" and "metValueSum". The
 * finishedData entry is saved before the week ticks are drawn, and the ticks read that same entry
 * back. shareImage captures the layout to a PNG and hands it to the system share sheet. onStop
 * stops playback, and onDestroy cancels the pending clip and releases the players and
 * text-to-speech.
 */
package com.ixnonor.crafts.exercise_activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import comics.manga.reviews.toon.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.models.Size;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views, players and pack name that onCreate sets up and that shareImage and the
 * lifecycle methods use later.
 */
public class ExerciseFinishActivity extends AppCompatActivity {

    KonfettiView konfettiView;
    TextToSpeech tts;
    RelativeLayout finishLayout;
    CardView doneCardView;
    CardView shareCardView;
    SharedPreferences prefs;

    /**
     * Parallel to ttsLocaleArray: the language code at index i selects the locale at the same
     * index, so both arrays must keep the same length and order. For example, "de" at index 1
     * selects Locale.GERMAN.
     */
    String[] ttsLanguageArray = {"fr", "de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};
    Locale[] ttsLocaleArray = {
            Locale.FRENCH,
            Locale.GERMAN,
            Locale.US,
            Locale.ITALIAN,
            Locale.US,
            Locale.US,
            Locale.US,
            Locale.US,
            Locale.UK,
            Locale.JAPANESE
    };

    /**
     * Day-end voice clip. It stays null until the end of onCreate, which is why onStop and
     * onDestroy check it before use.
     */
    MediaPlayer player = null;
    MediaPlayer applausePlayer = null;
    /**
     * Runs the delayed day-end clip on the main thread. onDestroy clears it.
     */
    Handler handler = new Handler();
    /**
     * Set from the "pack_name" intent extra in onCreate. It is null when the extra is absent.
     */
    String packName = "";

    // Renders the view into a bitmap, using white when it has no background
    public static Bitmap captureView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        v.draw(c);
        return bitmap;
    }

    /**
     * Hides both buttons, draws finishLayout into a bitmap and writes it as a PNG to the app's
     * external cache. It then opens a share chooser with the image and a text message. The buttons
     * are made visible again at the end whether or not any step failed, because every exception on
     * the way is caught.
     */
    public void shareImage() {
        try {
            // The capture below draws the view tree immediately, so the invisible buttons are left
            // out of the shared picture.
            doneCardView.setVisibility(View.INVISIBLE);
            shareCardView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap bitmap = null;
        try {
            // A layout not yet measured has zero width, and Bitmap.createBitmap throws for that.
            // The outer catch then skips the whole share.
            bitmap = captureView(finishLayout);
            File file = new File(getExternalCacheDir(), "my_images/");
            file.mkdirs();
            // A fixed file name means each share overwrites the previous image rather than adding
            // files to the cache.
            File f = new File(file, "Image_123.png");
            FileOutputStream ostream = new FileOutputStream(f);
            try {
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                }
                ostream.flush();
                f.setReadable(true, false);
                Log.d("shareimage","bitmap set");
            } catch (Exception e) {
                Log.d("shareimage","bitmap error "+e.getMessage());
                e.printStackTrace();
                // No image, no share: the outer catch skips it.
                throw e;
            } finally {
                ostream.close();
            }

            try {
                String shareMessage = getResources().getString(R.string.take_a_look_at) + " " +  getResources().getString(R.string.app_name);
                shareMessage = shareMessage + " " + getResources().getString(R.string.link_start);
                shareMessage = shareMessage + this.getPackageName();

                // getUriForFile throws IllegalArgumentException when no FileProvider is registered
                // under this authority or the file lies outside its paths. The outer catch handles
                // that case.
                Uri fileUri = FileProvider.getUriForFile(this, this.getPackageName() + ".my.package.name.provider", f);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT,shareMessage);
                // Lets the app the user picks read the content URI without holding any storage
                // permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(Intent.createChooser(intent, "Share via"));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }try {
            // This runs after the share attempt, successful or not. startActivity returns at once,
            // so the buttons reappear while the chooser is still open.
            doneCardView.setVisibility(View.VISIBLE);
            shareCardView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the whole screen in one pass: status bar, finished-day record, totals, buttons,
     * text-to-speech, week ticks, then the celebration effects. The week ticks depend on the
     * record written just before them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Gives the status bar its own colour and switches to dark status icons. A failure
            // here is only logged so the layout still loads.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.exercise_status));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        setContentView(R.layout.activity_exercise_finish);

        prefs = this.getSharedPreferences(
                this.getPackageName(), Context.MODE_PRIVATE);

        // When the extra is missing, the pack label keeps the text from the layout.
        packName = ExerciseFinishActivity.this.getIntent().getStringExtra("pack_name");
        TextView textViewPack = findViewById(R.id.textViewPack);
        if(packName!=null){
            textViewPack.setText(packName);
        }

        // Record the finished day for this pack, replacing an older entry of the same pack
        try {
            // finishedData is a JSON array of objects such as
            // {"finishCatName":"Abs","finishDay":3}. An empty string means no pack has been
            // finished yet.
            String prevFinData = prefs.getString("finishedData", "");
            JSONObject finishedDataObject = new JSONObject();
            JSONArray finishedDataArray;

            if (!prevFinData.equals("")) {
                finishedDataArray = new JSONArray(prevFinData);
            } else {
                finishedDataArray = new JSONArray();
            }

            for (int i = 0; i < finishedDataArray.length(); i++) {
                // Only an entry of exactly this pack matches. If packName is null, this throws
                // and the catch below skips saving.
                if (finishedDataArray.getJSONObject(i).has("finishCatName") && packName.equals(finishedDataArray.getJSONObject(i).getString("finishCatName"))) {
                    // Example: a stored finishDay of 3 with dateClicked 4 is removed, and a new
                    // entry for day 4 is added below. If the stored day is 4 or higher, it stays
                    // and the new entry is added after it.
                    if (finishedDataArray.getJSONObject(i).getInt("finishDay") < prefs.getInt("dateClicked", 0 + 555)) {
                        finishedDataArray.remove(i);
                    }
                    // Only the first entry of packName is looked at. Stopping
                    // here also keeps the loop from reading past an index that remove just
                    // shifted.
                    break;
                }
            }

            finishedDataObject.put("finishCatName", packName);
            finishedDataObject.put("finishDay", prefs.getInt("dateClicked", 0));
            // Putting at index length() appends the new entry to the end of the array.
            finishedDataArray.put(finishedDataArray.length(), finishedDataObject);
            // apply() updates the in-memory preferences at once and writes to disk later, so the
            // read of finishedData further down already sees this entry.
            prefs.edit().putString("finishedData", finishedDataArray.toString()).apply();
        } catch (Exception e) {
            Log.d("finishedData", "error: " + e.getMessage());
            e.printStackTrace();
        }
        Log.d("dataMetVa", "total met value: "+prefs.getFloat("metValueSum",0)+" , total workout time: "+prefs.getLong("totalWorkoutTime",0));

        final TextView caloriesBurned = findViewById(R.id.caloriesBurned);
        final TextView minTotal = findViewById(R.id.minTotal);
        final TextView totalWorkoutTime = findViewById(R.id.totalWorkoutTime);

        finishLayout = findViewById(R.id.finishLayout);
        doneCardView = findViewById(R.id.doneCardView);
        shareCardView = findViewById(R.id.shareCardView);
        LinearLayout totalCalorieLayout = findViewById(R.id.totalCalorieLayout);
        LinearLayout totalTimeLayout = findViewById(R.id.totalTimeLayout);

        // For any language other than English, the calorie and time rows are hidden, though their
        // text is still filled in below.
        if(!Locale.getDefault().getLanguage().equals("en")){
            totalCalorieLayout.setVisibility(View.GONE);
            totalTimeLayout.setVisibility(View.GONE);
        }

        doneCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP means that if MainActivity is already in the task, the
                // screens above it are closed. The existing instance then gets this intent with
                // "fromNotification" set to true.
                Intent intent=new Intent(ExerciseFinishActivity.this,  MainActivity.class);
                intent.putExtra("fromNotification", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        shareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image goes to the app's own external cache, which needs the permission only
                // before KitKat. There, without it, this tap only asks for it and does not share.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && ContextCompat.checkSelfPermission(ExerciseFinishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ExerciseFinishActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            12);
                } else {
                    shareImage();
                }
            }
        });

        try {
            // totalWorkoutTime is read as seconds. Below 60 it is shown as seconds. Otherwise only
            // whole minutes are shown and the remainder is dropped, so 125 seconds shows "2" with
            // the "Min" label.
            long duration = prefs.getLong("totalWorkoutTime", 0);
            if (duration < 60) {
                totalWorkoutTime.setText(prefs.getLong("totalWorkoutTime", 0)+"");
                minTotal.setText("Sec " + getResources().getString(R.string.total));
            } else {
                long minutes = duration / 60;
                long seconds = duration % 60;
                totalWorkoutTime.setText(minutes + "");
                minTotal.setText("Min " + getResources().getString(R.string.total));
            }
            // The float sum is rounded to the nearest whole number for display, so 12.5 shows as
            // 13.
            caloriesBurned.setText(Math.round(prefs.getFloat("metValueSum",0))+"");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        konfettiView = findViewById(R.id.viewKonfetti);
        //start the text to speech
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The default locale's language code picks the voice. "ja" is at index 9 and gives
                // Locale.JAPANESE, and a code not in the list, such as "en", falls back to
                // Locale.UK.
                if (Arrays.asList(ttsLanguageArray).contains(Locale.getDefault().getLanguage())) {
                    tts.setLanguage(ttsLocaleArray[Arrays.asList(ttsLanguageArray).indexOf(Locale.getDefault().getLanguage())]);
                } else {
                    tts.setLanguage(Locale.UK);
                }

                Log.d("", "status id : " + status + " success id : " + TextToSpeech.SUCCESS);

                if (status == TextToSpeech.SUCCESS) {

                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String s) {

                        }

                        @Override
                        public void onDone(String s) {

                        }

                        @Override
                        public void onError(String s) {

                        }
                    });
                }
            }
        });

        // Tick off the finished days of the current week
        try {
            TextView day1 = findViewById(R.id.dayOneText);
            TextView day2 = findViewById(R.id.dayTwoText);
            TextView day3 = findViewById(R.id.dayThreeText);
            TextView day4 = findViewById(R.id.dayFourText);
            TextView day5 = findViewById(R.id.dayFiveText);
            TextView day6 = findViewById(R.id.daySixText);
            TextView day7 = findViewById(R.id.daySevenText);

            ImageView tickOne = findViewById(R.id.dayOneTick);
            ImageView tickTwo = findViewById(R.id.dayTwoTick);
            ImageView tickThree = findViewById(R.id.dayThreeTick);
            ImageView tickFour = findViewById(R.id.dayFourTick);
            ImageView tickFive = findViewById(R.id.dayFiveTick);
            ImageView tickSix = findViewById(R.id.daySixTick);
            ImageView tickSeven = findViewById(R.id.daySevenTick);

            // Finds the highest finishDay stored for this pack, starting from 1. The test
            // finishDay + 1 > weekDayNumber means a day equal to the current value also counts. If
            // no entry matches, the value stays 1 and day one is ticked. An entry without
            // finishCatName makes getString throw JSONException, which skips both the ticks and
            // the week label.
            if (!prefs.getString("finishedData", "").equals("")) {
                JSONArray finishedDataArray = new JSONArray(prefs.getString("finishedData", ""));
                int weekDayNumber = 1;

                for (int i = 0; i < finishedDataArray.length(); i++) {
                    if (finishedDataArray.getJSONObject(i).getString("finishCatName").equals(packName)) {
                        if (finishedDataArray.getJSONObject(i).getInt("finishDay") + 1 > weekDayNumber) {
                            weekDayNumber = finishedDataArray.getJSONObject(i).getInt("finishDay");
                        }
                    }
                }

                // The remainder gives how many days of the current week are done. For example, 9 %
                // 7 = 2 ticks days one and two, and 7 % 7 = 0 falls to case 0, which ticks all
                // seven. Each case swaps a day's number text for its tick image.
                switch (weekDayNumber % 7) {
                    case 1:
                        day1.setVisibility(View.GONE);
                        tickOne.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        day1.setVisibility(View.GONE);
                        tickOne.setVisibility(View.VISIBLE);
                        day2.setVisibility(View.GONE);
                        tickTwo.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        day1.setVisibility(View.GONE);
                        tickOne.setVisibility(View.VISIBLE);
                        day2.setVisibility(View.GONE);
                        tickTwo.setVisibility(View.VISIBLE);
                        day3.setVisibility(View.GONE);
                        tickThree.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        day1.setVisibility(View.GONE);
                        tickOne.setVisibility(View.VISIBLE);
                        day2.setVisibility(View.GONE);
                        tickTwo.setVisibility(View.VISIBLE);
                        day3.setVisibility(View.GONE);
                        tickThree.setVisibility(View.VISIBLE);
                        day4.setVisibility(View.GONE);
                        tickFour.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        day1.setVisibility(View.GONE);
                        tickOne.setVisibility(View.VISIBLE);
                        day2.setVisibility(View.GONE);
                        tickTwo.setVisibility(View.VISIBLE);
                        day3.setVisibility(View.GONE);
                        tickThree.setVisibility(View.VISIBLE);
                        day4.setVisibility(View.GONE);
                        tickFour.setVisibility(View.VISIBLE);
                        day5.setVisibility(View.GONE);
                        tickFive.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        day1.setVisibility(View.GONE);
                        tickOne.setVisibility(View.VISIBLE);
                        day2.setVisibility(View.GONE);
                        tickTwo.setVisibility(View.VISIBLE);
                        day3.setVisibility(View.GONE);
                        tickThree.setVisibility(View.VISIBLE);
                        day4.setVisibility(View.GONE);
                        tickFour.setVisibility(View.VISIBLE);
                        day5.setVisibility(View.GONE);
                        tickFive.setVisibility(View.VISIBLE);
                        day6.setVisibility(View.GONE);
                        tickSix.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        day1.setVisibility(View.GONE);
                        tickOne.setVisibility(View.VISIBLE);
                        day2.setVisibility(View.GONE);
                        tickTwo.setVisibility(View.VISIBLE);
                        day3.setVisibility(View.GONE);
                        tickThree.setVisibility(View.VISIBLE);
                        day4.setVisibility(View.GONE);
                        tickFour.setVisibility(View.VISIBLE);
                        day5.setVisibility(View.GONE);
                        tickFive.setVisibility(View.VISIBLE);
                        day6.setVisibility(View.GONE);
                        tickSix.setVisibility(View.VISIBLE);
                        day7.setVisibility(View.GONE);
                        tickSeven.setVisibility(View.VISIBLE);
                        break;
                }

                if(packName!=null){
                    // Days 1 to 7 are week 1. With integer division a finishDay of 9 gives
                    // 8 / 7 + 1 = 2, and the label reads "week 2".
                    int weekNo = ((weekDayNumber - 1)/7)+1;
                    textViewPack.setText(packName + " week "+weekNo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        List<Integer> colors = Arrays.asList(
                ContextCompat.getColor(this, R.color.pop_up_color_one),
                ContextCompat.getColor(this, R.color.pop_up_color_two),
                ContextCompat.getColor(this, R.color.pop_up_color_three)
        );

        // Emits for 5 seconds at 50 pieces per second, about 250 pieces in all.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        // The relative position spans the full width along the top edge (x from 0 to 1, y at 0).
        // Each piece lives 2000 ms, moves at a speed between 1 and 5, and is drawn as a square or
        // a circle in one of the three colours.
        Party party = new PartyFactory(emitterConfig)
                .colors(colors)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1.0f, 5.0f)
                .timeToLive(2000L)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE))
                .sizes(new Size(12, 5f, 0.2f))
                .position(0.0,0.0,1.0,0.0)
                .build();

        konfettiView.start(party);
        applausePlayer = MediaPlayer.create(this, R.raw.applause);
        applausePlayer.start();
        // nextInt(3) returns 0, 1 or 2. Zero falls to the default branch, so each of the three
        // clips is equally likely.
        int audioRand = new Random().nextInt(3);
        switch (audioRand) {
            case 1:
                player = MediaPlayer.create(this, R.raw.day_end2);
                break;
            case 2:
                player = MediaPlayer.create(this, R.raw.day_end3);
                break;
            default:
                player = MediaPlayer.create(this, R.raw.day_end1);
                break;
        }

        // The clip starts 6300 ms after onCreate. onDestroy removes this callback so it cannot run
        // on a released player.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                player.start();
            }
        },6300);
    }

    /**
     * Stops and releases both players and shuts down text-to-speech before calling super. stop()
     * sits in a try because MediaPlayer throws IllegalStateException when stopped from a state
     * that does not allow it.
     */
    @Override
    protected void onDestroy() {
        try {
            if(player!=null){
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The day-end clip is not started once the players are gone.
        handler.removeCallbacksAndMessages(null);
        if (applausePlayer != null) {
            applausePlayer.release();
        }
        if (player != null) {
            player.release();
        }
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Stops both sounds when the screen leaves view. Errors from stop() are only logged so that
     * super.onStop() still runs.
     */
    @Override
    protected void onStop() {
        try {
            if(player!=null){
                player.stop();
            }
            if(applausePlayer!=null){
                applausePlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
