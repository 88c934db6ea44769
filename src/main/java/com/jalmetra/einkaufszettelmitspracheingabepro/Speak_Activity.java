/*
 * Reads a shopping list aloud with the platform's text-to-speech engine. onCreate creates the
 * TextToSpeech object with this activity as its init listener. It restores speed and pitch from
 * shared preferences into two sliders that run from 0 to 20, and it wires the speak button. Each
 * slider saves its raw value when the user lets go and applies value/10 to the engine. The speak
 * button queues one utterance per item, and onDestroy stops and shuts down the engine.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.Locale;

import app.list.BackupUtils;
import app.list.ListEntryStore;
import app.list.ListRepository;

public class Speak_Activity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    public ListEntryStore preferenceStore = new ListEntryStore();

    public ListRepository listRepository = new ListRepository();
    /**
     * Created in onCreate and shut down in onDestroy.
     */
    public TextToSpeech tts;
    public CheckBox strike;
    public SeekBar speed_slider;
    public SeekBar pitch_slider;
    /**
     * Slider steps from 0 to 20. The engine rate is this value divided by 10, so 10 gives the
     * normal rate of 1.0 and 20 gives 2.0.
     */
    public int voiceSpeed = 10;
    /**
     * Same scale as voiceSpeed, applied to the pitch.
     */
    public int voicePitch = 10;

    public SharedPreferences sp;
    /**
     * List name from the "liste" extra; it is used to load the items on each speak click.
     */
    public String listenname;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.speak_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.setting_speak));
        actionBar.setDisplayHomeAsUpEnabled(true);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        preferenceStore.preferences = sp;

        Intent intent = getIntent();
        listenname = intent.getStringExtra("liste");

        if (sp.getBoolean("einstellungen_rotate", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Initialisation finishes asynchronously and is reported to onInit.
        tts = new TextToSpeech(this, this);

        strike = findViewById(R.id.strike_check);

        speed_slider = findViewById(R.id.speed_slider);
        pitch_slider = findViewById(R.id.pitch_slider);

        speed_slider.setMax(20);
        pitch_slider.setMax(20);

        // Stored values default to 10, which means a rate and pitch of 1.0.
        voiceSpeed = sp.getInt("voice_speed", 10);
        voicePitch = sp.getInt("voice_pitch", 10);

        speed_slider.setProgress(voiceSpeed);
        pitch_slider.setProgress(voicePitch);

        // A stored speed of 0 maps to a rate of 0.1 rather than 0; for example, a stored 15 gives
        // 1.5.
        if(speed_slider.getProgress() > 0){
            tts.setSpeechRate(voiceSpeed / (float)10);
        }else{
            tts.setSpeechRate(0.1f);
        }

        // Likewise a stored pitch of 0 gives 0.1.
        if(pitch_slider.getProgress() > 0){
            tts.setPitch(voicePitch / (float)10);
        }else{
            tts.setPitch(0.1f);
        }

        speed_slider.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    // Changes apply only when the user releases the thumb, not while dragging.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The raw progress, including 0, is saved. The 0 case is mapped only when
                        // applied: voiceSpeed 1 gives the same 0.1 rate that onCreate uses.
                        sp.edit().putInt("voice_speed", speed_slider.getProgress()).apply();

                        if(speed_slider.getProgress()>0){
                            voiceSpeed = speed_slider.getProgress();
                        }else{
                            voiceSpeed = 1;
                        }
                        tts.setSpeechRate(voiceSpeed / (float)10);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                    }
                });

        pitch_slider.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        // Same as for speed: the raw value is saved, and 0 is applied as 0.1.
                        sp.edit().putInt("voice_pitch", pitch_slider.getProgress()).apply();

                        if(pitch_slider.getProgress()>0){
                            voicePitch = pitch_slider.getProgress();
                        }else{
                            voicePitch = 1;
                        }

                        tts.setPitch(voicePitch / (float)10);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }
                });

        Button speakButton = findViewById(R.id.speak_button);
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // The language is set again on every click from the current default locale.
                    int language = tts.setLanguage(Locale.getDefault());
                    // Missing or unsupported voice data ends the click here with a red snackbar,
                    // and nothing is queued.
                    if(language == TextToSpeech.LANG_MISSING_DATA || language == TextToSpeech.LANG_NOT_SUPPORTED){
                        BackupUtils.showSnackbar(Speak_Activity.this,
                                findViewById(R.id.speak_layout_root),null, "Speak Error",
                                R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
                        return;
                    }

                    List<ListItem> listItems = listRepository.getListItems(Speak_Activity.this, listenname);
                    for(int i = 0 ; i < listItems.size() ; i++) {

                        ListItem listItem = listItems.get(i);

                        // Type 1 items are announced with the category word before the name. Other
                        // items are read when the checkbox is ticked, or when they are not struck.
                        if (listItem.getType() == 1) {
                            // QUEUE_ADD appends after any speech already playing, so items are
                            // read in order and repeated clicks queue the list again.
                            tts.speak(getResources().getString(R.string.categories_single) + " " + listItem.getName(), TextToSpeech.QUEUE_ADD, null);
                        } else {
                            if (strike.isChecked()) {
                                tts.speak(listItem.getName(), TextToSpeech.QUEUE_ADD, null);
                            } else {
                                if (listItem.getStrike() != true) {
                                    tts.speak(listItem.getName(), TextToSpeech.QUEUE_ADD, null);
                                }
                            }
                        }
                    }

                }catch (Exception error){
                    // Any exception while loading or queuing items shows a red snackbar instead of
                    // closing the screen.
                    BackupUtils.showSnackbar(Speak_Activity.this,
                            findViewById(R.id.speak_layout_root),null, "TTS Error",
                            R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));

                }
            }
        });
    }

    /**
     * Only logs the outcome; the speak button checks the language again on its own.
     */
    @Override
    public final void onInit(int status) {
        // TTS is successfully initialized
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.getDefault());
            // Languagedata is missing or not supported
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }


    @Override
    public final void onDestroy() {
        // Stops current speech and frees the engine before the activity goes away.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        super.onDestroy();
    }

}
