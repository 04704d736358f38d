/*
 * Lets the user type text into an EditText, restyle it, and hand it back to the calling screen as
 * a bitmap. onCreate inflates the layout and calls initViews. initViews finds the views, loads the
 * colour arrays, then builds the font, colour, background and shadow grids, whose item clicks
 * restyle the EditText directly and move the adapter's selection mark. Five tool buttons swap
 * which option panel is showing. Done renders the EditText into SharedImageState.image, stores the
 * seek-bar opacity beside it and finishes with RESULT_OK; close finishes with RESULT_CANCELED.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import common.BgColorAdapter;
import common.FontAdapter;
import common.ShadowColorAdapter;
import common.SharedImageState;
import common.TextColorAdapter;

@SuppressLint("Range")
public class AddTextActivity extends AppCompatActivity {
    EditText editText;
    GridView fontGrid, colorGrid, bgGrid, shadowGrid;
    /**
     * Asset paths such as "font/x.ttf", indexed by font-grid position; static, so every instance
     * shares it and each setupFontGrid call replaces it.
     */
    public static String[] fontFiles;
    /**
     * Static flag set to true by a successful Done; nothing in this class sets it back to false.
     */
    public static boolean textConfirmed = false;
    /**
     * Starts true so the first tap on the shadow tool applies the default shadow; see the shadow
     * button handler for how it alternates.
     */
    boolean shadowEnabled = true;
    private SeekBar opacitySeekBar;
    private ImageView closeButton, doneButton;
    /**
     * Filled by loadColors; textColors and shadowColors come from the same resource array but are
     * separate int arrays.
     */
    public int[] rainbowColors, textColors, shadowColors;
    LinearLayout editTextLayout, fontButton, colorButton, shadowButton, bgButton, opacityButton, fontPanel, colorPanel, bgPanel, shadowPanel, opacityPanel;
    /**
     * Recorded by the font grid when a font is picked; fontIndex is the grid position of the last
     * pick.
     */
    boolean fontChanged;
    int fontIndex;

    /**
     * Clears the highlight from all five tool buttons, so each tool handler can then highlight
     * only its own button.
     */
    private void resetBackgrounds() {
        fontButton.setBackgroundDrawable(null);
        colorButton.setBackgroundDrawable(null);
        shadowButton.setBackgroundDrawable(null);
        bgButton.setBackgroundDrawable(null);
        opacityButton.setBackgroundDrawable(null);
    }

    private void setupShadowGrid() {
        // The listener's position indexes shadowColors, so the adapter must be built from that
        // same array for the swatches to line up.
        final ShadowColorAdapter adapter = new ShadowColorAdapter(this, shadowColors);
        shadowGrid.setAdapter(adapter);
        shadowGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Swatch shadows use blur radius 3 and offset (1, 1); picking one replaces any
                // shadow already on the text.
                AddTextActivity.this.editText.setShadowLayer(3.0f, 1.0f, 1.0f, AddTextActivity.this.shadowColors[position]);
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Draws the view's current appearance into a new ARGB_8888 bitmap the size of the view,
     * background first and then the view itself. The view must already be laid out: a width or
     * height of 0 makes Bitmap.createBitmap throw IllegalArgumentException.
     */
    public static Bitmap captureView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Drawable bgDrawable = view.getBackground();
        Canvas cvs = new Canvas(b);
        if (bgDrawable != null) {
            bgDrawable.draw(cvs);
        } else {
            cvs.drawColor(Color.TRANSPARENT);
        }
        view.draw(cvs);
        return b;
    }

    /**
     * Hides the soft keyboard for the activity's window; callable from any activity.
     */
    public static void hideKeyboard(Activity context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = context.getCurrentFocus();
        if (currentFocusedView == null) {
            // With nothing focused, a fresh unattached View stands in so getWindowToken is called
            // on a non-null object.
            currentFocusedView = new View(context);
        }
        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }

    private void initViews() {
        this.closeButton = findViewById(R.id.close);
        this.closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the text and puts opacity, background and text colour back to their start
                // values before closing; SharedImageState is not written on this path.
                AddTextActivity.this.editText.setText("");
                AddTextActivity.this.editText.clearFocus();
                AddTextActivity.this.editText.setAlpha(255.0f);
                // When the bar is not already at 255, this fires onProgressChanged, which sets the
                // EditText alpha to 255 / 255 = 1.0.
                AddTextActivity.this.opacitySeekBar.setProgress(255);
                AddTextActivity.this.editText.setBackgroundColor(Color.TRANSPARENT);
                AddTextActivity.this.editText.setTextColor(Color.BLACK);
                // The caller gets no image from this path.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        TextView titleView = findViewById(R.id.titleAddText);
        this.doneButton = findViewById(R.id.done);
        this.doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field is refused, and the error shows on the EditText instead of
                // closing the screen.
                if (AddTextActivity.this.editText.length() != 0) {
                    textConfirmed = true;
                    // The raw seek-bar progress goes to the caller as a number on a 0–255 scale,
                    // separately from the bitmap.
                    SharedImageState.opacity = AddTextActivity.this.opacitySeekBar.getProgress();
                    // The cursor is hidden before capture so it is not drawn into the bitmap.
                    AddTextActivity.this.editText.setCursorVisible(false);
                    // The capture must come before the reset lines below, because they clear the
                    // text and restyle the field the bitmap is taken from.
                    SharedImageState.image = AddTextActivity.captureView(AddTextActivity.this.editText);
                    AddTextActivity.this.editText.setText("");
                    AddTextActivity.this.editText.clearFocus();
                    AddTextActivity.this.editText.setAlpha(255.0f);
                    AddTextActivity.this.opacitySeekBar.setProgress(255);
                    AddTextActivity.this.editText.setBackgroundColor(Color.TRANSPARENT);
                    AddTextActivity.this.editText.setTextColor(Color.BLACK);
                    AddTextActivity.this.editText.setHintTextColor(Color.BLACK);
                    AddTextActivity.hideKeyboard(AddTextActivity.this);
                    // The caller should read SharedImageState.image only after this result.
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                AddTextActivity.this.editText.setError("Please Enter Something !!");
            }
        });
        this.editTextLayout = findViewById(R.id.edittextLL);
        this.editTextLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InputMethodManager) AddTextActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(AddTextActivity.this.editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                AddTextActivity.this.editText.requestFocus();
            }
        });
        // editText and the grids must be found before the grid setup calls below, because their
        // listeners and adapters use these fields.
        this.editText = findViewById(R.id.edittext);
        this.fontButton = findViewById(R.id.text_font);
        this.colorButton = findViewById(R.id.text_color);
        this.shadowButton = findViewById(R.id.text_shadow);
        ImageView shadowIcon = findViewById(R.id.ic_shadow);
        this.bgButton = findViewById(R.id.text_bg);
        this.opacityButton = findViewById(R.id.text_opacity);
        this.fontPanel = findViewById(R.id.textfontLL);
        this.colorPanel = findViewById(R.id.textcolorLL);
        this.bgPanel = findViewById(R.id.textbgLL);
        this.shadowPanel = findViewById(R.id.textshLL);
        this.opacityPanel = findViewById(R.id.textopacityLL);
        this.fontGrid = findViewById(R.id.fontGV);
        this.colorGrid = findViewById(R.id.colorGV);
        this.bgGrid = findViewById(R.id.bgGV);
        this.shadowGrid = findViewById(R.id.shGV);
        this.opacitySeekBar = findViewById(R.id.seek_opacity);
        this.opacitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to view alpha on a 0–1 scale, for example 128 gives about 0.50 and
                // 255 gives 1.0.
                AddTextActivity.this.editText.setAlpha(((float) progress) / 255.0f);
            }
        });
        // loadColors must run before the grid setup calls, because those adapters are built from
        // the colour arrays it fills.
        loadColors();
        setupColorGrid();
        setupShadowGrid();
        setupFontGrid();
        setupBgGrid();
        // The font panel is the only one left open at start.
        this.colorPanel.setVisibility(View.GONE);
        this.shadowPanel.setVisibility(View.GONE);
        this.bgPanel.setVisibility(View.GONE);
        this.opacityPanel.setVisibility(View.GONE);
        this.fontButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AddTextActivity.this.resetBackgrounds();
                AddTextActivity.this.fontButton.setBackgroundDrawable(AddTextActivity.this.getResources().getDrawable(R.drawable.bgselector));
                hideKeyboard(AddTextActivity.this);
                // Each tool button works like this one: it highlights itself, hides the keyboard
                // and, only if its panel is hidden, shows that panel and hides the rest. A second
                // tap on an open panel's button leaves it open.
                if (AddTextActivity.this.fontPanel.getVisibility() == View.GONE) {
                    AddTextActivity.this.fontPanel.setVisibility(View.VISIBLE);
                    AddTextActivity.this.colorPanel.setVisibility(View.GONE);
                    AddTextActivity.this.shadowPanel.setVisibility(View.GONE);
                    AddTextActivity.this.bgPanel.setVisibility(View.GONE);
                    AddTextActivity.this.opacityPanel.setVisibility(View.GONE);
                }
            }
        });
        this.colorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AddTextActivity.this.resetBackgrounds();
                AddTextActivity.this.colorButton.setBackgroundDrawable(AddTextActivity.this.getResources().getDrawable(R.drawable.bgselector));
                hideKeyboard(AddTextActivity.this);
                if (AddTextActivity.this.colorPanel.getVisibility() == View.GONE) {
                    // The colour tool ends with colorGrid visible and shadowGrid gone; the shadow
                    // tool sets the reverse.
                    AddTextActivity.this.colorGrid.setVisibility(View.GONE);
                    AddTextActivity.this.colorGrid.setVisibility(View.VISIBLE);
                    AddTextActivity.this.shadowGrid.setVisibility(View.GONE);
                    AddTextActivity.this.colorPanel.setVisibility(View.VISIBLE);
                    AddTextActivity.this.fontPanel.setVisibility(View.GONE);
                    AddTextActivity.this.bgPanel.setVisibility(View.GONE);
                    AddTextActivity.this.shadowPanel.setVisibility(View.GONE);
                    AddTextActivity.this.opacityPanel.setVisibility(View.GONE);
                }
            }
        });
        this.bgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AddTextActivity.this.resetBackgrounds();
                AddTextActivity.this.bgButton.setBackgroundDrawable(AddTextActivity.this.getResources().getDrawable(R.drawable.bgselector));
                hideKeyboard(AddTextActivity.this);
                if (AddTextActivity.this.bgPanel.getVisibility() == View.GONE) {
                    AddTextActivity.this.bgPanel.setVisibility(View.VISIBLE);
                    AddTextActivity.this.shadowPanel.setVisibility(View.GONE);
                    AddTextActivity.this.fontPanel.setVisibility(View.GONE);
                    AddTextActivity.this.colorPanel.setVisibility(View.GONE);
                    AddTextActivity.this.opacityPanel.setVisibility(View.GONE);
                }
            }
        });
        this.shadowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AddTextActivity.this.resetBackgrounds();
                AddTextActivity.this.shadowButton.setBackgroundDrawable(AddTextActivity.this.getResources().getDrawable(R.drawable.bgselector));
                hideKeyboard(AddTextActivity.this);
                if (AddTextActivity.this.shadowPanel.getVisibility() == View.GONE) {
                    AddTextActivity.this.shadowPanel.setVisibility(View.VISIBLE);
                    AddTextActivity.this.shadowGrid.setVisibility(View.VISIBLE);
                    AddTextActivity.this.colorGrid.setVisibility(View.GONE);
                    AddTextActivity.this.fontPanel.setVisibility(View.GONE);
                    AddTextActivity.this.bgPanel.setVisibility(View.GONE);
                    AddTextActivity.this.colorPanel.setVisibility(View.GONE);
                    AddTextActivity.this.opacityPanel.setVisibility(View.GONE);
                }
                // Applies a default shadow on the first tap, then flips the flag on each tap
                boolean enableNext = true;
                // The default shadow has offset (-1, 1), unlike the (1, 1) used by the swatches; a
                // tap while the flag is false leaves the shadow as it is.
                if (AddTextActivity.this.shadowEnabled) {
                    AddTextActivity.this.editText.setShadowLayer(3.0f, -1.0f, 1.0f, Color.BLACK);
                    enableNext = false;
                }
                // Traced from the start value true: tap 1 applies the shadow and stores false, tap
                // 2 stores true, tap 3 applies it again. A swatch shadow picked in between is
                // overwritten on the next applying tap.
                AddTextActivity.this.shadowEnabled = enableNext;
            }
        });
        this.opacityButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AddTextActivity.this.resetBackgrounds();
                AddTextActivity.this.opacityButton.setBackgroundDrawable(AddTextActivity.this.getResources().getDrawable(R.drawable.bgselector));
                hideKeyboard(AddTextActivity.this);
                if (AddTextActivity.this.opacityPanel.getVisibility() == View.GONE) {
                    AddTextActivity.this.opacityPanel.setVisibility(View.VISIBLE);
                    AddTextActivity.this.fontPanel.setVisibility(View.GONE);
                    AddTextActivity.this.colorPanel.setVisibility(View.GONE);
                    AddTextActivity.this.bgPanel.setVisibility(View.GONE);
                    AddTextActivity.this.shadowPanel.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupBgGrid() {
        // The background swatches reuse textColors, so background and text colour offer the same
        // palette.
        final BgColorAdapter adapter = new BgColorAdapter(this, textColors);
        this.bgGrid.setAdapter(adapter);
        this.bgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Sets a solid colour behind the text; captureView draws this background into the
                // returned bitmap.
                AddTextActivity.this.editText.setBackgroundColor(AddTextActivity.this.textColors[position]);
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupFontGrid() {
        try {
            // AssetManager.list gives bare file names inside the "font" asset folder, which is why
            // the loop below adds the prefix.
            fontFiles = getAssets().list("font");
        } catch (IOException e) {
            // On an I/O error the stack trace is printed and fontFiles keeps whatever value it had
            // before.
            e.printStackTrace();
        }
        // With a null list the font grid gets no adapter and no click listener, so no font can be
        // picked.
        if (fontFiles != null) {
            // Turn the bare file names into asset paths
            for (int i = 0; i < fontFiles.length; i++) {
                // For example "a.ttf" becomes "font/a.ttf", the path Typeface.createFromAsset
                // needs relative to the assets root.
                fontFiles[i] = "font/" + fontFiles[i];
            }
            final FontAdapter adapter = new FontAdapter(this, fontFiles);
            this.fontGrid.setAdapter(adapter);
            this.fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Each pick loads the typeface from assets again; nothing is cached between
                    // picks.
                    AddTextActivity.this.editText.setTypeface(Typeface.createFromAsset(AddTextActivity.this.getAssets(), AddTextActivity.fontFiles[position]));
                    AddTextActivity.this.fontChanged = true;
                    AddTextActivity.this.fontIndex = position;
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void setupColorGrid() {
        final TextColorAdapter adapter = new TextColorAdapter(this, this.textColors);
        this.colorGrid.setAdapter(adapter);
        this.colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The hint colour changes too, so the placeholder text matches the chosen colour
                // while the field is empty.
                AddTextActivity.this.editText.setTextColor(AddTextActivity.this.textColors[position]);
                AddTextActivity.this.editText.setHintTextColor(AddTextActivity.this.textColors[position]);
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_activity_add_text);
        initViews();
    }

    public void loadColors() {
        int i;
        // TypedArray.getColor(i, 0) returns 0, fully transparent, for any entry that holds no
        // colour.
        TypedArray rainbowArray = getApplication().getResources().obtainTypedArray(R.array.rainbow);
        this.rainbowColors = new int[rainbowArray.length()];
        for (i = 0; i < rainbowArray.length(); i++) {
            this.rainbowColors[i] = rainbowArray.getColor(i, 0);
        }
        // Each TypedArray is recycled once its values are copied, and the shadow array is fetched
        // again afterwards, so no recycled array is read.
        rainbowArray.recycle();
        TypedArray textcolorArray = getApplication().getResources().obtainTypedArray(R.array.textcolorarr);
        this.textColors = new int[textcolorArray.length()];
        for (i = 0; i < textcolorArray.length(); i++) {
            this.textColors[i] = textcolorArray.getColor(i, 0);
        }
        textcolorArray.recycle();
        // A second, separate copy of textcolorarr is made, so shadowColors and textColors are
        // different int arrays with the same values.
        textcolorArray = getApplication().getResources().obtainTypedArray(R.array.textcolorarr);
        this.shadowColors = new int[textcolorArray.length()];
        for (i = 0; i < textcolorArray.length(); i++) {
            this.shadowColors[i] = textcolorArray.getColor(i, 0);
        }
        textcolorArray.recycle();
    }
}
