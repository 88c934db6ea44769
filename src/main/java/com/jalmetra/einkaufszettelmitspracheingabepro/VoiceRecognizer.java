/*
 * Runs the platform speech recognizer and returns the recognized phrases to the activity that
 * started this one. onCreate sets up the views, shows the chosen separator, creates a
 * SpeechRecognizer with this activity as its RecognitionListener, and starts listening at once;
 * the mic icon starts listening again. The recognizer callbacks drive the screen. onReadyForSpeech
 * shows an indeterminate progress bar, and onEndOfSpeech and onError stop it. onPartialResults
 * shows the latest partial text, and onError shows a message for most error codes. onResults
 * returns the list of matches with RESULT_OK and finishes. onPause destroys the recognizer and
 * onResume creates a new one, so the field is null only between the two.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;

public class VoiceRecognizer extends Activity implements RecognitionListener {

    public SharedPreferences preferences;	//Einstellungen
    /**
     * startRecognition uses it without checking for null, so it relies on onCreate or onResume
     * having set it.
     */
    public SpeechRecognizer speechRecognizer = null; //Spracherkennung

    //Views
    public ProgressBar progressBar;
    public TextView errorText;
    public TextView partialResultText;

    /**
     * A new intent is stored here on every startRecognition call.
     */
    public Intent recognitionIntent;


    /**
     * Each call builds a fresh intent, starts listening, and collapses any error text left over
     * from an earlier attempt.
     */
    public final void startRecognition(){

        //Speech-Intent anlegen
        recognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Locale.getDefault().toString() gives a tag such as "de_DE", so recognition follows the
        // device language.
        recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, Locale.getDefault().toString()); //Aktuelle Sprache
        recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM); //Freie Texteingabe
        recognitionIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());
        // Turning on partial results is what makes the recognizer call onPartialResults while the
        // user is still speaking.
        recognitionIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

        speechRecognizer.startListening(recognitionIntent);

        // Besides being made invisible, the error text gets a height of 0 so it takes up no space.
        // onError restores WRAP_CONTENT when it shows a message.
        errorText.setVisibility(View.INVISIBLE);
        errorText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 0
        ));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.voice_recognition_activity);

        //Preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        //Mikrofon Button
        ImageView mic = findViewById(R.id.mic);
        // Lets the user start again after an error or a pause without leaving the screen.
        mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Neu Starten
                startRecognition();
            }
        });

        //Progress Bar
        progressBar = findViewById(R.id.progressBar1);
        // Stays hidden until onReadyForSpeech reports that the recognizer is listening.
        progressBar.setVisibility(View.INVISIBLE);
        // SRC_IN replaces the spinner's colours with the highlight colour while keeping its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.blue_highlight), PorterDuff.Mode.SRC_IN);

        //Text der beim Fehler angezeigt wird
        errorText = findViewById(R.id.error_text);

        //Text für den Separator
        TextView separatorText = findViewById(R.id.separator_text);
        // Shows the label, then ": ", then the separator preference. The default separator string
        // is used when the preference is not set.
        separatorText.setText(getResources().getString(R.string.einstellungen_separator_text) + ": " +
                preferences.getString("einstellungen_separator", getResources().getString(R.string.einstellungen_standard_separator)));

        //Text für Teilweise Erkannte wörter
        partialResultText = findViewById(R.id.partialresult_text);

        //Speech-Recognizer starten
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        // The listener is attached before the first startRecognition call, so no callback from
        // that session is missed.
        speechRecognizer.setRecognitionListener(this);

        //Speech Erkennung direkt starten
        startRecognition();
	}

    /**
     * Left empty: the activity does not react to these recognizer events or to buffer data.
     */
    @Override
    public final void onBeginningOfSpeech() {
    }

    @Override
    public final void onBufferReceived(byte[] buffer) {
    }

    @Override
    public final void onEndOfSpeech() {
        // Stops the spinning but leaves the bar visible.
        progressBar.setIndeterminate(false);
    }

    @Override
    public final void onError(int error) {
        String errorMessage;	//Fehlermeldung

        // Turns the platform error code into English text for the log and the error view. Unknown
        // codes fall to the default message.
        switch (error) {	//Error-Integer in einen lesbaren Text umwandeln

            case SpeechRecognizer.ERROR_AUDIO:			//Audio-Aufnahme fehlgeschlagen
                errorMessage = "Audio recording error";
                // Audio, client and server errors also set "einstellungen_force_new_voice" to
                // false; all other errors leave it untouched.
                preferences.edit().putBoolean("einstellungen_force_new_voice", false).apply();
                break;

            case SpeechRecognizer.ERROR_CLIENT:			//Client-Einstellungen nicht richtig
                errorMessage = "Client side error";
                preferences.edit().putBoolean("einstellungen_force_new_voice", false).apply();
                break;

            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS: //Berechtigung zum Mikrofon nicht gegeben
                errorMessage = "Insufficient permissions";
                break;

            case SpeechRecognizer.ERROR_NETWORK: 		//Netzwerkfehler
                errorMessage = "Network error";
                break;

            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT: //Netzwerkfehler (Zeitüberschreitung)
                errorMessage = "Network timeout";
                break;

            case SpeechRecognizer.ERROR_NO_MATCH:  		//Wörter wurden nicht erkannt
                errorMessage = "No match";
                break;

            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY: //SpeechRecognizer-Server arbeitet gerade
                errorMessage = "RecognitionService busy";
                break;

            case SpeechRecognizer.ERROR_SERVER: 		//Allgemeiner Serverfehler
                errorMessage = "error from server";
                preferences.edit().putBoolean("einstellungen_force_new_voice", false).apply();
                break;

            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT: //Keine Spracheingabe
                errorMessage = "No speech input";
                break;

            default:
                errorMessage = "Didn't understand, please try again.";
                break;
        }

        Log.d("DEBUG", "FAILED " + errorMessage);

        // For ERROR_NO_MATCH the message is only logged. The error view keeps its current state,
        // which is collapsed after startRecognition.
        if (error != SpeechRecognizer.ERROR_NO_MATCH) {
            errorText.setText(errorMessage);
            errorText.setVisibility(View.VISIBLE);
            // Restores a real height, undoing the 0 height set in startRecognition.
            errorText.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
        }

        // Runs for every error code, including NO_MATCH, so the spinner never keeps going after a
        // failure.
        progressBar.setIndeterminate(false);
    }

    @Override
    public final void onEvent(int eventType, Bundle params) {
    }

    @Override
    public final void onPartialResults(Bundle partialResults) {
        Log.i("DEBUG", "onPartialResults");
        // Partial results come in the same RESULTS_RECOGNITION list as final results.
        ArrayList<String> matches = partialResults
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only the last entry of the list is shown.
        String match = matches.get(matches.size() - 1);

        // Each occurrence of the separator is replaced by a comma. With the separator "und",
        // "Milch und Brot" becomes "Milch , Brot".
        partialResultText.setText(match.replace(preferences.getString(
                "einstellungen_separator", getResources().getString(R.string.einstellungen_standard_separator)), ","));
    }

    @Override
    public final void onPause() {

        // The try block covers the whole teardown, so an exception from destroy skips the
        // remaining lines but not the call to the superclass.
        try{
            //SpeechRecognizer stoppen
            if (speechRecognizer != null) {
                // The recognizer is destroyed on every pause, not only when finishing, and
                // onResume creates a new one. Exceptions are swallowed so that super.onPause() is
                // always reached.
                speechRecognizer.destroy();
                // Setting the field to null is what tells onResume to create a new recognizer.
                speechRecognizer = null;
                progressBar.setIndeterminate(false);
                Log.i("DEBUG", "destroy");
            }
        }catch(Exception e){ }

        // Called after the teardown, whether or not it threw.
        super.onPause();
    }

    @Override
    public final void onResume() {
        // On the first resume after onCreate the recognizer already exists, so no second one is
        // created.
        super.onResume();

        //Speech-Recognizer nach onPause neu anlegen
        if (speechRecognizer == null) {
            // The new recognizer is not started here; listening resumes only when the user taps
            // the mic.
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(this);
        }
    }

    @Override
    public final void onReadyForSpeech(Bundle params) {

        // Makes the bar visible and sets it spinning while the recognizer waits for speech.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
    }

    @Override
    public final void onResults(Bundle results) {
        Log.i("DEBUG", "onResults");
        // The whole list of candidate phrases is passed back, not only one of them.
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        //Erkannte Wörter zurückgeben
        Intent intent = new Intent();
        // Stored under the key "result"; the calling activity reads the matches from that extra.
        intent.putExtra("result", matches);
        // The result is set before finish, so the caller receives RESULT_OK together with the
        // matches.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Left empty: the input level is not shown on screen.
     */
    @Override
    public final void onRmsChanged(float rmsdB) {

    }
}
