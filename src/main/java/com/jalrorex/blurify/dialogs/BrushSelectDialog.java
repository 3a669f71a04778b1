/*
 * Asks the user for one of three brushes with radio buttons and an OK button. OK passes the label
 * text of the checked button to the listener and closes the dialog, and if neither of the first
 * two is checked it reports the third. The listener comes from setListener and is cleared in
 * onDetach. onStart turns the window into a transparent, undimmed, wrap-content box with a fade
 * animation.
 */
package com.jalrorex.blurify.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.util.ErrorLogger;

public class BrushSelectDialog extends DialogFragment {

    public static final String TAG = ErrorLogger.tagFor(BrushSelectDialog.class);
    private OnBrushSelectedListener listener;
    private AppCompatRadioButton blurRadio;
    private AppCompatRadioButton blackWhiteRadio;
    private AppCompatRadioButton colorsRadio;
    private Button okButton;


    /**
     * Stores the text in the arguments under TAG, so it survives fragment recreation.
     */
    public static BrushSelectDialog newInstance(String text) {
        BrushSelectDialog dialog = new BrushSelectDialog();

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_brush, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        Bundle args = getArguments();

        if (args != null) {
            args.getString(TAG);
        }



        // The handler calls the listener without a null check, so setListener must have been
        // called, and the fragment must still be attached, before OK is pressed.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blurRadio.isChecked()) {
                    listener.onBrushSelected(blurRadio.getText().toString());
                } else if (blackWhiteRadio.isChecked()) {
                    listener.onBrushSelected(blackWhiteRadio.getText().toString());
                } else {
                    listener.onBrushSelected(colorsRadio.getText().toString());
                }
                // This passes through dismissAllowingStateLoss, which in the platform
                // DialogFragment does not call the dismiss override below, so pressing OK does not
                // run its garbage-collection requests.
                dismissAllowingStateLoss();
            }
        });
    }


    @Override
    public void dismiss() {
        super.dismiss();

        System.gc();
        Runtime.getRuntime().gc();
    }

    public void setListener(OnBrushSelectedListener listener) {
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
        // The window feature must be requested before any content is set. The returned dialog has
        // no content view yet, so it is requested here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // By onStart the dialog's window exists, so layout and background changes made here apply
        // to the shown dialog.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.dialog_animation_fade);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams params = window.getAttributes();
                window.setDimAmount(0f);
                window.setAttributes(params);
            }

        }
    }

    private void bindViews(View view) {
        blurRadio = view.findViewById(R.id.rbBlur);
        blackWhiteRadio = view.findViewById(R.id.rbBlckWht);
        colorsRadio = view.findViewById(R.id.rbColors);
        okButton = view.findViewById(R.id.btnOk);
    }

    public interface OnBrushSelectedListener {
        void onBrushSelected(String text);
    }
}
