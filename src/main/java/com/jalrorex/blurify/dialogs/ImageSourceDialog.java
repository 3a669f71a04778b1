/*
 * Offers a full-screen choice between camera and gallery. Either button dismisses the dialog and
 * then tells the listener which source was picked, passing back the position given by setPosition,
 * which is 0 if that was never called. The listener is optional and is null-checked on each click.
 * onStart makes the window full screen and undimmed and fills it with the select-picture colour.
 */
package com.jalrorex.blurify.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.customView.AppBlurArt;

public class ImageSourceDialog extends DialogFragment {
    public static final String TAG = ImageSourceDialog.class.getSimpleName();
    private ImageSourceListener listener;
    private ImageButton cameraButton;
    private ImageButton galleryButton;
    /**
     * Not used by the dialog itself, only handed back to the listener, so the caller can tell
     * which slot the image is meant for.
     */
    private int position;

    public static ImageSourceDialog newInstance() {
        return new ImageSourceDialog();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setListener(ImageSourceListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_pic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dismissal is queued before the callback runs, so the listener may open a
                // camera or gallery screen right away; state loss is allowed in case the host is
                // already saving its state.
                dismissAllowingStateLoss();
                if (listener != null)
                    listener.onCameraSelected(position);
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                if (listener != null)
                    listener.onGallerySelected(position);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();

        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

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
                // The fullscreen flag hides the status bar while the dialog is shown, and
                // MATCH_PARENT makes the window cover the whole screen.
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(AppBlurArt.getAppContext(), R.color.color_select_pic)));
                WindowManager.LayoutParams params = window.getAttributes();
                // dimAmount belongs to the attributes object and takes effect only when it is
                // passed back through setAttributes.
                params.dimAmount = 0.0f;
                window.setAttributes(params);
            }

        }
    }

    private void bindViews(View view) {
        galleryButton = view.findViewById(R.id.ibGallary);
        cameraButton = view.findViewById(R.id.ibCamera);

    }

    public interface ImageSourceListener {
        void onGallerySelected(int position);

        void onCameraSelected(int position);
    }
}
