/*
 * Lets the user pick a sticker from bundled assets and returns its asset path to the activity that
 * started this one for a result. Each category button lists the asset names of one directory and
 * puts a fresh adapter into a four-column grid, replacing the previous one; the emoji directory is
 * shown first. A tap on a sticker comes back through StickerSelectListener, which puts the path
 * into the result Intent with RESULT_OK and closes the screen. The back button goes through
 * onBackPressed without setting any result here.
 */
package com.jalrorex.blurify.design;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.adapter.StickerAdapter;
import com.jalrorex.blurify.listener.StickerSelectListener;
import com.jalrorex.blurify.util.AppConstants;
import com.jalrorex.blurify.util.AssetListLoader;

public class StickerSelectActivity extends BaseActivity implements View.OnClickListener, StickerSelectListener
{
    private Context context;
    private RecyclerView stickerList;
    private ImageButton backButton;
    private Button emojiButton, emoticonsButton, loveButton, peopleButton, foodButton, animalButton, symbolButton;
    private AssetListLoader repository;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sticker);

        // initViews must run before the action bar calls and listener setup below. It installs the
        // toolbar as the support action bar and fills every view field they use.
        initViews();

        // configure the action bar
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Zero elevation removes the action bar's shadow.
            getSupportActionBar().setElevation(0.0f);
        }

        // context must be set before the first loadStickers call, which passes it to both the
        // loader and the adapter.
        this.context = this;
        repository = new AssetListLoader();

        backButton.setOnClickListener(this);
        animalButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        emoticonsButton.setOnClickListener(this);
        foodButton.setOnClickListener(this);
        loveButton.setOnClickListener(this);
        symbolButton.setOnClickListener(this);
        peopleButton.setOnClickListener(this);

        loadStickers(AppConstants.STICKER_EMOJI_DIR);
    }

    /**
     * Builds a new StickerAdapter for one asset directory and swaps it into the grid. The adapter
     * is given this activity as listener, so a tap reaches onStickerSelected. If the loader
     * returns null, the old adapter stays and the previous category remains on screen.
     */
    private void loadStickers(String directory)
    {
        String[] stickers = repository.listAssetNames(context, directory);
        if (stickers != null)
        {
            StickerAdapter adapter = new StickerAdapter(context, directory, stickers, this);
            stickerList.setAdapter(adapter);
        }
    }

    private void initViews()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        int spanCount = 4;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        stickerList = findViewById(R.id.rvStickers);
        stickerList.setLayoutManager(layoutManager);

        backButton = findViewById(R.id.ibBack);
        emojiButton = findViewById(R.id.btnEmoji);
        emoticonsButton = findViewById(R.id.btnEmoticons);
        loveButton = findViewById(R.id.btnLove);
        peopleButton = findViewById(R.id.btnPeople);
        foodButton = findViewById(R.id.btnFood);
        animalButton = findViewById(R.id.btnAnimal);
        symbolButton = findViewById(R.id.btnSymbol);
    }

    /**
     * Only the asset string is returned; positionId is not used. The caller has to read the same
     * "extra_sticker_path" key from the result Intent.
     */
    @Override
    public void onStickerSelected(String asset, int positionId)
    {
        // return the selected sticker path to the caller
        Intent result = new Intent();
        result.putExtra("extra_sticker_path", asset);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onClick(View v)
    {
        // Each category button maps to exactly one sticker directory constant. Any other id falls
        // to default and does nothing.
        switch (v.getId())
        {
            case R.id.ibBack:
            {
                onBackPressed();
                break;
            }
            case R.id.btnEmoji:
            {
                loadStickers(AppConstants.STICKER_EMOJI_DIR);
                break;
            }
            case R.id.btnEmoticons:
            {
                loadStickers(AppConstants.STICKER_EMOTICONS_DIR);
                break;
            }
            case R.id.btnLove:
            {
                loadStickers(AppConstants.STICKER_LOVE_DIR);
                break;
            }
            case R.id.btnPeople:
            {
                loadStickers(AppConstants.STICKER_PEOPLE_DIR);
                break;
            }
            case R.id.btnFood:
            {
                loadStickers(AppConstants.STICKER_FOOD_DIR);
                break;
            }
            case R.id.btnAnimal:
            {
                loadStickers(AppConstants.STICKER_ANIMALS_DIR);
                break;
            }
            case R.id.btnSymbol:
            {
                loadStickers(AppConstants.STICKER_SYMBOL_DIR);
                break;
            }
            default:
            {
                break;
            }
        }
    }
}
