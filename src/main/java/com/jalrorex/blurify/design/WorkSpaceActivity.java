/*
 * Main editing screen for the inherited imageHolder's bitmap. Once the container is laid out, its
 * size is stored in imageHolder, and ScaleImageTask fits the bitmap to that size off the main
 * thread before showing it. Rotate and flip buttons transform the current bitmap with one reused
 * Matrix and write the result back to imageHolder, so every later step starts from the edited
 * image. The remaining tool buttons open their own activities, which share that holder. Back and
 * the close icon both lead to a save prompt unless imageHolder reports the image as saved.
 */
package com.jalrorex.blurify.design;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.dialogs.BrushSelectDialog;
import com.jalrorex.blurify.model.ImageHolder;
import com.jalrorex.blurify.util.BitmapScaler;
import com.jalrorex.blurify.util.ViewAnimationHelper;

public class WorkSpaceActivity extends BaseActivity implements BrushSelectDialog.OnBrushSelectedListener
{
    private ImageView imageView;
    private LinearLayout container;
    private ImageButton leftRotateButton, rightRotateButton;
    private ImageButton flipHorizontalButton, flipVerticalButton;
    private Button textButton, stickerButton, shapeMaskButton, freeCropButton, edgeBlurButton;
    private Button brushButton, blurButton, cascadeButton;
    private LinearLayout toolsMenu;
    private Button toolsButton;
    private Context context;

    /**
     * Holds the latest transformed bitmap. Every transform reloads it from imageHolder first, so
     * imageHolder, not this field, decides what gets edited.
     */
    private Bitmap bitmap;
    /**
     * Shared by the four transform listeners. Each one resets it before adding its own operation;
     * without the reset, rotations and flips would pile up from one click to the next.
     */
    private Matrix matrix;

    // width and height for the work space
    private int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_work_space);

        initViews();

        // configure the action bar with the close icon
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
            getSupportActionBar().setElevation(0.0f);
        }

        this.context = this;
        this.matrix = new Matrix();

        // set the container width and height to image holder
        container.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Inside a posted Runnable this runs after layout, when the container reports its
                // real size. Read directly in onCreate, both values would be 0.
                width = container.getWidth();
                height = container.getHeight();
                // process depends on width and height, so it must follow these two reads.
                process();
            }
        });

        // show or hide the tool menu options
        toolsButton.setOnClickListener(new View.OnClickListener()
        {
            // Tracks the menu state as this listener last set it, starting at visible. It is never
            // read back from the view, so the first click always hides the menu.
            boolean isVisible = true;

            @Override
            public void onClick(View v)
            {
                if (isVisible)
                {
                    ViewAnimationHelper.fadeOut(toolsMenu);
                    isVisible = false;
                }
                else
                {
                    ViewAnimationHelper.fadeIn(toolsMenu);
                    isVisible = true;
                }
            }
        });

        // rotate the image by -90 degrees (counter-clockwise)
        leftRotateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                matrix.reset();
                matrix.postRotate(-90);

                bitmap = imageHolder.getBitmap();
                // With the rotation matrix, createBitmap returns a new bitmap sized to the rotated
                // bounds, so an 800x600 image becomes 600x800. The true flag enables filtering
                // while resampling.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                imageView.setImageBitmap(bitmap);
                // Writing back means the next transform, and any activity opened afterwards,
                // starts from this result.
                imageHolder.setBitmap(bitmap);
            }
        });

        // rotate the image by 90 degrees (clockwise)
        rightRotateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                matrix.reset();
                // Same steps as the other rotation with the opposite angle; a 600x800 image turns
                // back into 800x600.
                matrix.postRotate(90);

                bitmap = imageHolder.getBitmap();
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                imageView.setImageBitmap(bitmap);
                imageHolder.setBitmap(bitmap);
            }
        });

        // flip the image horizontally
        flipHorizontalButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                matrix.reset();
                // Scale -1 on x mirrors the image left to right. createBitmap shifts the mirrored
                // bounds back to the origin, so width and height stay the same.
                matrix.postScale(-1, 1);

                bitmap = imageHolder.getBitmap();
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                imageView.setImageBitmap(bitmap);
                imageHolder.setBitmap(bitmap);
            }
        });

        // flip the image vertically
        flipVerticalButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                matrix.reset();
                // Scale -1 on y mirrors the image top to bottom; its size is unchanged.
                matrix.postScale(1, -1);

                bitmap = imageHolder.getBitmap();
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                imageView.setImageBitmap(bitmap);
                imageHolder.setBitmap(bitmap);
            }
        });

        // open the text sticker activity for text
        textButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // One TextStickerActivity serves both text and stickers; the string "Text" or
                // "Sticker" chooses the mode.
                openStickerOrText("Text");
            }
        });

        // open the text sticker activity for stickers
        stickerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openStickerOrText("Sticker");
            }
        });

        // open shape mask activity
        shapeMaskButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                navigateTo(context, ShapeMaskActivity.class);
            }
        });

        // open free crop activity
        freeCropButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                navigateTo(context, FreeCropActivity.class);
            }
        });

        // open edge blur activity
        edgeBlurButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                navigateTo(context, EdgeBlurActivity.class);
            }
        });

        // open brush select dialog
        brushButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BrushSelectDialog dialog = BrushSelectDialog.newInstance("");
                // Registering the activity makes the chosen brush type come back through
                // onBrushSelected.
                dialog.setListener(WorkSpaceActivity.this);
                dialog.show(getFragmentManager(), BrushSelectDialog.class.getName());
            }
        });

        // open blur activity
        blurButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                navigateTo(context, BlurActivity.class);
            }
        });

        // open cascade activity
        cascadeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                navigateTo(context, CascadeActivity.class);
            }
        });
    }

    /**
     * Wraps the mode in a Bundle under "actType" and passes it to navigateWithExtras under the key
     * "intentData". The opened activity has to read these exact keys.
     */
    private void openStickerOrText(String type)
    {
        Bundle bundle = new Bundle();
        bundle.putString("actType", type);
        navigateWithExtras(context, TextStickerActivity.class,
                "intentData", bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_workspace, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The close icon arrives as android.R.id.home and goes through onBackPressed, so it
        // triggers the same save prompt. The save action opens SaveShareActivity without
        // finishing, which leaves this screen on the back stack.
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                onBackPressed();
                break;
            }
            case R.id.action_save:
            {
                startActivity(new Intent(context, SaveShareActivity.class));
                break;
            }
            default:
            {
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        brushButton = findViewById(R.id.btnBrush);
        blurButton = findViewById(R.id.btnBlur);
        cascadeButton = findViewById(R.id.btnCascade);
        imageView = findViewById(R.id.ivSelectedImage);
        container = findViewById(R.id.rlContainer);
        leftRotateButton = findViewById(R.id.IbLeftRotation);
        rightRotateButton = findViewById(R.id.IbRightRotation);
        flipHorizontalButton = findViewById(R.id.IbFlipHorizontal);
        flipVerticalButton = findViewById(R.id.IbFlipVertical);
        toolsMenu = findViewById(R.id.llToolsMenu);
        toolsButton = findViewById(R.id.btnTools);
        shapeMaskButton = findViewById(R.id.btnShapeMask);
        edgeBlurButton = findViewById(R.id.btnEdgeBlur);
        freeCropButton = findViewById(R.id.btnFreeCrop);
        textButton = findViewById(R.id.btnText);
        stickerButton = findViewById(R.id.btnSticker);

        // decorate the tools scroll view
        HorizontalScrollView view = findViewById(R.id.hvWorkSpace);
        OverScrollDecoratorHelper.setUpOverScroll(view);
    }

    /**
     * Must run only after width and height are taken from the laid-out container. The holder keeps
     * that size for later screens, and the task then fits the bitmap. A null result, whether from
     * a missing bitmap or from the scaler, shows a toast, finishes this activity and opens
     * DashBoardActivity.
     */
    private void process()
    {
        // set the width and height for image holder
        imageHolder.setWidth(width);
        imageHolder.setHeight(height);

        // scale the image to fit the width and height
        ScaleImageTask task = new ScaleImageTask(imageHolder, width, height);
        task.setCallback(new ScaleImageTask.ScalingListener()
        {
            @Override
            public void onScalingStarted()
            {
                showProgress();
            }

            @Override
            public void onScalingFinished(Bitmap image)
            {
                if (image != null)
                {
                    imageView.setImageBitmap(image);
                    imageHolder.setBitmap(image);
                    hideProgress();
                }
                else
                {
                    Toast.makeText(context, "Sorry, something went wrong", Toast.LENGTH_SHORT).show();
                    finish();
                    navigateTo(context, DashBoardActivity.class);
                }
            }
        });
        // execute calls onPreExecute on this thread at once, so setCallback has to come first;
        // otherwise callback would be null when onScalingStarted is called.
        task.execute();
    }

    @Override
    public void onBackPressed()
    {
        // Back never leaves this screen directly; it always goes through the save check.
        showSaveDialog(context);
    }

    private void showSaveDialog(final Context context)
    {
        // An image already marked as saved skips the prompt and goes straight to the dashboard.
        if (imageHolder.isSaved())
        {
            navigateTo(context, DashBoardActivity.class);
        }
        else
        {
            // Yes opens SaveShareActivity, No goes to the dashboard without saving, and Cancel
            // only dismisses the dialog and stays here.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
            dialogBuilder.setCancelable(false)
                    .setMessage("Do you want to save image?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            startActivity(new Intent(context, SaveShareActivity.class));
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            navigateTo(context, DashBoardActivity.class);
                        }
                    })
                    .setNeutralButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * The brush type goes to FingerBlurActivity under "_ActType" inside the extra "_IntentType".
     * These keys differ from "actType" and "intentData", which are used for the text and sticker
     * screen.
     */
    @Override
    public void onBrushSelected(String type)
    {
        Bundle bundle = new Bundle();
        bundle.putString("_ActType", type);
        navigateWithExtras(context, FingerBlurActivity.class, "_IntentType", bundle);
    }

    /**
     * As a static nested class it keeps no implicit reference to the activity; its only links out
     * are the holder and the callback. setCallback must be called before execute.
     */
    private static class ScaleImageTask extends AsyncTask<Void, Void, Bitmap>
    {
        interface ScalingListener
        {
            void onScalingStarted();

            void onScalingFinished(Bitmap image);
        }

        ImageHolder holder;
        int width, height;
        ScalingListener callback;

        ScaleImageTask(ImageHolder holder, int width, int height)
        {
            this.holder = holder;
            this.width = width;
            this.height = height;
        }

        void setCallback(ScalingListener callback)
        {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            callback.onScalingStarted();
        }

        @Override
        protected Bitmap doInBackground(Void... params)
        {
            // Runs on a background thread. When scaling is required but the holder has no bitmap,
            // scaled stays null. When no scaling is needed, the holder's bitmap is returned as it
            // is, even if null. Either null reaches onScalingFinished and is handled there as a
            // failure.
            Bitmap scaled = null;
            if (holder.isImageLoaded())
            {
                if (holder.getBitmap() != null)
                {
                    // The target size is the container size captured in process, passed to the
                    // scaler in FIT mode.
                    scaled = BitmapScaler.scaleBitmap(holder.getBitmap(), width, height, BitmapScaler.ScaleMode.FIT);
                }
            }
            else
            {
                scaled = holder.getBitmap();
            }
            return scaled;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            super.onPostExecute(bitmap);
            // onPostExecute runs on the main thread, so the callback can update views directly.
            callback.onScalingFinished(bitmap);
        }
    }
}
