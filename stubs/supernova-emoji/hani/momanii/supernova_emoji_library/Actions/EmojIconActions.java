/*
 * Stand-in for SuperNova-Emoji's EmojIconActions (com.github.hani-momanii:SuperNova-Emoji, JitPack only, not served;
 * obfuscated as a.a_2), in the form the app's copy has: a panel over the bottom of the screen with a page of emoji
 * (typed into the edit text when tapped) and, when stickers are on, one page per sticker list (a tap sends the
 * sticker, a long press previews it until the finger lifts; the favourites page's leading empty entry is an add
 * button) with add, store and settings buttons; and a sticker
 * preview pop-up.
 */
package hani.momanii.supernova_emoji_library.Actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EmojIconActions {

    /** Told when the sticker preview is tapped, to close it. */
    public interface StickerCloseListener {
        void onStickerClose();
    }

    public interface StickerActionListener {
        void onStickerSend(String sticker);

        void onStickerPreview(String sticker);

        void onAddSticker();

        void onPreviewEnd();
    }

    public interface StickerStoreListener {
        void onStoreClose();

        void onStoreOpen();

        void onStoreSettings();
    }

    private static final int FIRST_EMOJI = 0x1F600;
    private static final int LAST_EMOJI = 0x1F64F;
    private static final int COLUMNS = 8;
    private final Activity activity;
    private View rootView;
    private EmojiconEditText editText;
    private View emojiButton;
    private int panelColor = Color.WHITE;
    private int tabColor = Color.LTGRAY;
    private final List<List<String>> stickerPages = new ArrayList<>();
    private boolean stickerEnable;
    private PopupWindow panel;
    private ScrollView pageView;
    private LinearLayout tabs;
    private PopupWindow preview;
    private StickerActionListener stickerActionListener;
    private StickerStoreListener stickerStoreListener;
    private StickerCloseListener stickerCloseListener;
    /** The panel's height in pixels (its default when 0 or less), set before apply. */
    public int height;
    /** The panel's distance from the bottom of the screen in pixels, set before apply. */
    public int offset;
    /** Whether the panel shows (non-zero) or not (0), set before apply. */
    public int state;

    /** Only for sticker previews. */
    public EmojIconActions(Activity activity) {
        this.activity = activity;
    }

    public EmojIconActions(Activity activity, View rootView, EmojiconEditText editText, View emojiButton, String iconPressedColor,
                           String tabsColor, String backgroundColor, ArrayList<ArrayList<String>> stickerLists,
                           boolean stickerEnable, boolean giphyEnable, boolean favouriteStickerEnable) {
        this.activity = activity;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
        this.panelColor = parse(backgroundColor, panelColor);
        this.tabColor = parse(tabsColor, tabColor);
        this.stickerEnable = stickerEnable;
        if (stickerLists != null) {
            stickerPages.addAll(stickerLists);
        }
    }

    private static int parse(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public void setStickerActionListener(StickerActionListener listener) {
        stickerActionListener = listener;
    }

    public void setStickerStoreListener(StickerStoreListener listener) {
        stickerStoreListener = listener;
    }

    public void setStickerCloseListener(StickerCloseListener listener) {
        stickerCloseListener = listener;
    }

    /** Builds the panel; the emoji button toggles it. */
    public void ShowEmojIcon() {
        pageView = new ScrollView(activity);
        tabs = new LinearLayout(activity);
        tabs.setBackgroundColor(tabColor);
        HorizontalScrollView tabScroller = new HorizontalScrollView(activity);
        tabScroller.addView(tabs);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(panelColor);
        content.addView(tabScroller);
        content.addView(pageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The panel here is a fixed 260 dp tall, whereas SuperNova-Emoji's own popup takes the
        // height it measures for the soft keyboard.
        int height = (int) (260 * activity.getResources().getDisplayMetrics().density);
        panel = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, height, false);
        buildTabs();
        showEmojiPage();
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panel.isShowing()) {
                    closeEmojIcon();
                } else {
                    openEmojIcon();
                }
            }
        });
    }

    public void openEmojIcon() {
        if (panel != null && !panel.isShowing()) {
            panel.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    /** Lays the panel out by height, offset and state. */
    public void apply() {
        if (panel == null) {
            return;
        }
        if (height > 0) {
            panel.setHeight(height);
        }
        if (state == 0) {
            closeEmojIcon();
        } else if (panel.isShowing()) {
            panel.update(0, offset, -1, panel.getHeight());
        } else {
            panel.showAtLocation(rootView, Gravity.BOTTOM, 0, offset);
        }
    }

    public void closeEmojIcon() {
        if (panel != null && panel.isShowing()) {
            panel.dismiss();
            if (stickerStoreListener != null) {
                stickerStoreListener.onStoreClose();
            }
        }
    }

    /** The sticker pages, afresh. */
    public void refreshStickers(List<? extends List<String>> lists) {
        stickerPages.clear();
        if (lists != null) {
            stickerPages.addAll(lists);
        }
        if (panel != null) {
            buildTabs();
        }
    }

    private void buildTabs() {
        tabs.removeAllViews();
        addTab(new String(Character.toChars(FIRST_EMOJI)), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmojiPage();
            }
        });
        if (!stickerEnable) {
            return;
        }
        for (int i = 0; i < stickerPages.size(); i++) {
            final List<String> page = stickerPages.get(i);
            addTab(String.valueOf(i + 1), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStickerPage(page);
                }
            });
        }
        addAddButton(tabs);
        addTab("\u2630", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerStoreListener != null) {
                    stickerStoreListener.onStoreOpen();
                }
            }
        });
        addTab("\u2699", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerStoreListener != null) {
                    stickerStoreListener.onStoreSettings();
                }
            }
        });
    }

    private void addAddButton(ViewGroup parent) {
        Button add = new Button(activity);
        add.setText("+");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerActionListener != null) {
                    stickerActionListener.onAddSticker();
                }
            }
        });
        parent.addView(add);
    }

    private void addTab(String text, View.OnClickListener listener) {
        Button tab = new Button(activity);
        tab.setText(text);
        tab.setOnClickListener(listener);
        tabs.addView(tab);
    }

    private GridLayout newGrid() {
        pageView.removeAllViews();
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(COLUMNS);
        pageView.addView(grid);
        return grid;
    }

    private void showEmojiPage() {
        GridLayout grid = newGrid();
        // This stub offers one fixed range of code points on a single page, with no category tabs
        // or recently used emoji, unlike SuperNova-Emoji, whose panel has several emoji
        // categories.
        for (int codePoint = FIRST_EMOJI; codePoint <= LAST_EMOJI; codePoint++) {
            final String emoji = new String(Character.toChars(codePoint));
            TextView cell = new TextView(activity);
            cell.setText(emoji);
            cell.setTextSize(26);
            cell.setGravity(Gravity.CENTER);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int start = Math.max(editText.getSelectionStart(), 0);
                    int end = Math.max(editText.getSelectionEnd(), 0);
                    editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
                }
            });
            grid.addView(cell);
        }
    }

    private void showStickerPage(List<String> page) {
        GridLayout grid = newGrid();
        int size = activity.getResources().getDisplayMetrics().widthPixels / COLUMNS * 2;
        grid.setColumnCount(COLUMNS / 2);
        for (final String sticker : page) {
            if (sticker.isEmpty()) {
                // the favourites page leads with an empty entry: its add button
                addAddButton(grid);
                continue;
            }
            ImageView cell = new ImageView(activity);
            cell.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            Glide.with(activity).load(sticker).into(cell);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stickerActionListener != null) {
                        stickerActionListener.onStickerSend(sticker);
                    }
                }
            });
            cell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (stickerActionListener != null) {
                        stickerActionListener.onStickerPreview(sticker);
                    }
                    return true;
                }
            });
            cell.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    if (preview != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stickerActionListener != null) {
                        stickerActionListener.onPreviewEnd();
                    }
                    return false;
                }
            });
            grid.addView(cell);
        }
    }

    /** A large preview of the sticker in the middle of the screen. */
    public void showPreview(String sticker) {
        showPreview(sticker, 5);
    }

    /** A large preview of the sticker, where area (numbered as a phone keypad turned upside down: 8 top, 5 middle, 2 bottom) says. */
    public void showPreview(String sticker, int area) {
        hidePreview();
        Context context = activity;
        ImageView image = new ImageView(context);
        int size = context.getResources().getDisplayMetrics().widthPixels / 2;
        Glide.with(context).load(sticker).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerCloseListener != null) {
                    stickerCloseListener.onStickerClose();
                }
            }
        });
        preview = new PopupWindow(image, size, size, false);
        int gravity = area >= 7 ? Gravity.TOP : area <= 3 ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
        preview.showAtLocation(activity.getWindow().getDecorView(), gravity | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void hidePreview() {
        if (preview != null) {
            preview.dismiss();
            preview = null;
        }
    }
}
