// Stand-in for leanback-v17 (the support library's TV screens, not served): a query field and a speech button over the result rows of the provider.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.SpeechRecognitionCallback;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class SearchFragment extends Fragment {

    public interface SearchResultProvider {
        ObjectAdapter getResultsAdapter();

        boolean onQueryTextChange(String newQuery);

        boolean onQueryTextSubmit(String query);
    }

    private final RowsLayout mRowsLayout = new RowsLayout();
    private SearchResultProvider mProvider;
    private SpeechRecognitionCallback mSpeechCallback;
    private EditText mQuery;
    private LinearLayout mRows;

    public void setSearchResultProvider(SearchResultProvider provider) {
        mProvider = provider;
        provider.getResultsAdapter().registerObserver(new Runnable() {
            @Override
            public void run() {
                if (mRows != null) mRowsLayout.showRows(mRows, mProvider.getResultsAdapter());
            }
        });
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        mRowsLayout.clickedListener = listener;
    }

    public void setSpeechRecognitionCallback(SpeechRecognitionCallback callback) {
        mSpeechCallback = callback;
    }

    public Intent getRecognizerIntent() {
        // Leanback's intent also asks for partial results; this one sets only the free-form
        // language model.
        return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    }

    /** The recognizer's first result becomes the query (submitted when asked). */
    public void setSearchQuery(Intent intent, boolean submit) {
        ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (matches != null && !matches.isEmpty()) setSearchQuery(matches.get(0), submit);
    }

    public void setSearchQuery(String query, boolean submit) {
        if (mQuery != null) mQuery.setText(query);
        else if (mProvider != null) mProvider.onQueryTextChange(query);
        if (submit && mProvider != null) mProvider.onQueryTextSubmit(query);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(inflater.getContext());
        ImageButton speech = new ImageButton(inflater.getContext());
        speech.setImageResource(android.R.drawable.ic_btn_speak_now);
        speech.setId(getResources().getIdentifier("lb_search_bar_speech_orb", "id", inflater.getContext().getPackageName()));
        speech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback this starts the recognizer activity with request code 0, so
                // the host must pass its result to setSearchQuery; the library instead runs a
                // SpeechRecognizer inside the search bar.
                if (mSpeechCallback != null) mSpeechCallback.recognizeSpeech();
                else startActivityForResult(getRecognizerIntent(), 0);
            }
        });
        bar.addView(speech);
        mQuery = new EditText(inflater.getContext());
        // Only text changes reach the provider here; the keyboard's done action submits nothing,
        // whereas the library's search bar calls onQueryTextSubmit on it.
        mQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mProvider != null) mProvider.onQueryTextChange(s.toString());
            }
        });
        bar.addView(mQuery, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        ScrollView scroll = new ScrollView(inflater.getContext());
        mRows = new LinearLayout(inflater.getContext());
        mRows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mRows);
        root.addView(scroll);
        if (mProvider != null) mRowsLayout.showRows(mRows, mProvider.getResultsAdapter());
        return root;
    }
}
