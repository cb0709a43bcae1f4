// Stand-in for the MaterialSearchBar widget: a text field with a back button, an optional speech
// button, a menu button and the last suggestions, shown while searching.
package com.mancj.materialsearchbar;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class MaterialSearchBar extends LinearLayout {
    public static final int BUTTON_SPEECH = 1;
    public static final int BUTTON_BACK = 3;

    private final EditText searchEdit;
    private final Button backButton, speechButton, menuButton;
    private final LinearLayout suggestions;
    private OnSearchActionListener listener;
    private PopupMenu menu;
    private boolean searchEnabled;

    /** The search actions. */
    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        // The back, speech and menu controls are text buttons here, where the library draws icons.
        backButton = button(bar, "<");
        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        bar.addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        speechButton = button(bar, "Mic");
        menuButton = button(bar, "...");
        suggestions = new LinearLayout(context);
        suggestions.setOrientation(VERTICAL);
        addView(bar);
        addView(suggestions);
        backButton.setVisibility(GONE);
        speechButton.setVisibility(GONE);
        menuButton.setVisibility(GONE);
        suggestions.setVisibility(GONE);

        searchEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!searchEnabled) {
                    enableSearch();
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                suggestions.setVisibility(GONE);
                if (listener != null) {
                    listener.onSearchConfirmed(searchEdit.getText());
                }
                return true;
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClicked(BUTTON_BACK);
                }
            }
        });
        speechButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClicked(BUTTON_SPEECH);
                }
            }
        });
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.show();
            }
        });
    }

    private Button button(LinearLayout bar, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        bar.addView(button);
        return button;
    }

    private void enableSearch() {
        searchEnabled = true;
        backButton.setVisibility(VISIBLE);
        suggestions.setVisibility(suggestions.getChildCount() > 0 ? VISIBLE : GONE);
        if (listener != null) {
            listener.onSearchStateChanged(true);
        }
    }

    /** Closes the search: clears the text and hides the back button and suggestions. */
    public void disableSearch() {
        searchEnabled = false;
        searchEdit.setText("");
        backButton.setVisibility(GONE);
        suggestions.setVisibility(GONE);
        if (listener != null) {
            listener.onSearchStateChanged(false);
        }
    }

    public void setHint(CharSequence hint) {
        searchEdit.setHint(hint);
    }

    public void setSpeechMode(boolean speechMode) {
        speechButton.setVisibility(speechMode ? VISIBLE : GONE);
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    public void setCardViewElevation(int elevation) {
        setElevation(elevation);
    }

    /** Shows these suggestions under the field while searching; a tap puts one in the field. */
    public void setLastSuggestions(List<String> lastSuggestions) {
        suggestions.removeAllViews();
        for (final String suggestion : lastSuggestions) {
            TextView item = new TextView(getContext());
            item.setText(suggestion);
            item.setPadding(16, 16, 16, 16);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEdit.setText(suggestion);
                    searchEdit.setSelection(suggestion.length());
                }
            });
            suggestions.addView(item);
        }
    }

    /** Inflates the menu resource into the bar's menu and shows its button. */
    public void inflateMenu(int menuResource) {
        menu = new PopupMenu(getContext(), menuButton);
        menu.getMenuInflater().inflate(menuResource, menu.getMenu());
        menuButton.setVisibility(VISIBLE);
    }

    public PopupMenu getMenu() {
        return menu;
    }

    /** Adds a watcher of the text in the field. */
    public void addTextChangeListener(TextWatcher watcher) {
        searchEdit.addTextChangedListener(watcher);
    }
}
