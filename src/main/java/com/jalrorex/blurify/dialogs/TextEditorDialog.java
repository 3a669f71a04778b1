/*
 * Edits a piece of text in a full-screen dialog. newInstance stores the starting text in the
 * arguments, and onViewCreated puts it in the field with the cursor at its end, then hooks up a
 * watcher and the close and done buttons. Done refuses an empty field with a toast. onStart picks
 * the background colour, and onResume gives the field focus and opens the soft keyboard after
 * layout. The listener is set from outside and dropped in onDetach, so every call to it is
 * null-checked.
 */
package com.jalrorex.blurify.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.util.ErrorLogger;

import java.util.Random;

/**
 * Full-screen text editor. Every edit goes to onTextChanged, and both close and done end with
 * onDone.
 */
public class TextEditorDialog extends DialogFragment {

    public static final String TAG = ErrorLogger.tagFor(TextEditorDialog.class);
    private TextEditorListener listener;
    private EditText editText;
    /**
     * These are colour resource ids, not colours; onStart turns the one it picks into an ARGB
     * value with ContextCompat.getColor.
     */
    private int[] colors = {R.color.orange, R.color.deep_orange, R.color.pink,
            R.color.purple, R.color.deep_purple, R.color.indigo, R.color.teal, R.color.material_red};


    public static TextEditorDialog newInstance(String text) {
        TextEditorDialog dialog = new TextEditorDialog();

        Bundle args = new Bundle();
        args.putString(TAG, text);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called before the dialog is created in onCreateDialog, which is why it
        // is done in onCreate.
        setStyle(STYLE_NORMAL, R.style.dialog_fragment_theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_editor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        String text = "";

        if (args != null) {
            // newInstance always stores the key, so text keeps its "" default only when the dialog
            // has no arguments.
            text = args.getString(TAG);
        }

        editText = view.findViewById(R.id.edit_text_view);
        ImageView btnClose = view.findViewById(R.id.btnClose);
        ImageView btnDone = view.findViewById(R.id.btnDone);

        // The initial text is set before the watcher is added, so setting it is not reported to
        // the listener as an edit.
        setInitialText(text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (listener != null)
                    listener.onTextChanged(editable.toString());
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text already typed has been reported, so close does not discard it. The
                // listener is null when the dialog was recreated without its screen setting it.
                if (listener != null)
                    listener.onDone();
                dismissAllowingStateLoss();

            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty checks length only, so whitespace such as "  " counts as text
                // and closes the dialog.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    if (listener != null)
                        listener.onDone();
                    dismissAllowingStateLoss();
                } else {
                    Toast.makeText(getActivity(), "Please Enter Some Text", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    // Sets the initial text and moves the cursor to its end.
    private void setInitialText(String text) {
        editText.setText(text);

        // Posting runs the cursor move on a later pass of the UI thread, after setText has been
        // applied, and the null check covers a field that is gone by then.
        editText.post(new Runnable() {
            @Override
            public void run() {
                if (editText != null) {
                    Selection.setSelection(editText.getText(), editText.length());
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();

        System.gc();
        Runtime.getRuntime().gc();
    }

    public void setListener(TextEditorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Requested alongside FEATURE_NO_TITLE; like that one, it must come before content is set.
        dialog.requestWindowFeature(Window.FEATURE_RIGHT_ICON);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.dialog_animation_fade);

                // Any entry can be chosen. A new colour is picked on every onStart.
                int colorResId = colors[new Random().nextInt(colors.length)];
                // The resolved colour fills the full-screen window as its background, so the
                // editor changes colour each time it starts.
                int color = ContextCompat.getColor(getActivity(), colorResId);

                window.setBackgroundDrawable(new ColorDrawable(color));

                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                WindowManager.LayoutParams params = window.getAttributes();
                window.setDimAmount(0f);
                window.setAttributes(params);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting waits until the view is attached and laid out, because the keyboard cannot be
        // shown for a view that has no window yet.
        editText.post(new Runnable() {
            @Override
            public void run() {
                // setEditFocus(true) runs first because requestFocus does nothing on a view that
                // is not focusable, and showSoftInput needs the field to hold focus.
                setEditFocus(true);
                editText.requestFocus();
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * Turns the field's focusability on or off; when turning it off, it first clears focus and any
     * text the keyboard is still composing. In this class it is only called with true.
     */
    private void setEditFocus(boolean isFocused) {
        if (!isFocused) {
            editText.clearFocus();
            editText.clearComposingText();
        }
        editText.setFocusableInTouchMode(isFocused);
        editText.setFocusable(isFocused);
    }

    public interface TextEditorListener {
        void onTextChanged(String text);

        void onDone();
    }
}
