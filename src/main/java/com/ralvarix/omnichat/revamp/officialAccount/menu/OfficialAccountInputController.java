/*
 * Drives the input area of an official-account chat room. It finds the keyboard and menu panels in
 * the activity, wires the send, keyboard, menu and emoji controls, and builds the account's menu
 * bar with its sub-menu popups. The constructor registers a one-shot layout listener that records
 * the keyboard panel's height and then calls refreshMenu, so panel offsets and popup placement
 * depend on that first layout pass. The two panels are swapped by sliding animations, and
 * panelMode remembers the user's last pick so a refresh does not override it. Sending stores the
 * message locally, adds it to the list on the main thread, then hands it to the activity's message
 * loader.
 */
package com.ralvarix.omnichat.revamp.officialAccount.menu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daasuu.bl.BubbleLayout;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.OfficialAccountHistoryTable;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;
import com.ralvarix.omnichat.revamp.officialAccount.adapter.MessageAdapter;
import com.ralvarix.omnichat.revamp.officialAccount.adapter.MessageAddRunnable;
import com.ralvarix.omnichat.revamp.officialAccount.history.OfficialAccountChatController;
import com.ralvarix.omnichat.revamp.officialAccount.model.Menu;
import com.ralvarix.omnichat.revamp.officialAccount.model.Message;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;
import com.ralvarix.omnichat.revamp.officialAccount.model.SubMenu;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;

/**
 * 설명 : 계정관리 입력창 컨트롤러 Official Input Controller
 */

public class OfficialAccountInputController implements View.OnClickListener {

    private String className = OfficialAccountInputController.class.getSimpleName();

    public OfficialAccountChatRoomActivity activity;
    public OfficialAccount officialAccount;

    public EmojiconEditText messageInput;
    public hani.momanii.supernova_emoji_library.Actions.EmojIconActions emojiPopup;
    public ImageView emojiToggle;
    private ImageView sendButton;

    ImageView menuButton;
    ImageView keyboardButton;
    ImageView emojiButton;

    LinearLayout keyboardLayout;
    LinearLayout menuLayout;
    LinearLayout menuListLayout;

    /**
     * Height in pixels of the keyboard panel. It is 0 until the first global layout pass sets it,
     * and it drives the panel slide offsets and the popup lift.
     */
    int keyboardHeight = 0;
    /**
     * 0 means no panel chosen yet, 1 the keyboard panel picked by the user, 2 the menu panel. Only
     * 0 lets refreshMenu choose the panel.
     */
    int panelMode = 0;

    public EmojiButtonHelper helper;

    /**
     * 생성자
     */
    public OfficialAccountInputController(OfficialAccountChatRoomActivity activity) {
        this.activity = activity;
        this.officialAccount = activity.account;

        // The helper keeps back-references to the activity and this controller. Its click listener
        // reads emojiPopup and emojiToggle from this controller only at click time, so those
        // fields can be assigned later in this constructor.
        if (helper == null) {
            helper = new EmojiButtonHelper(this.activity, this);
        } else {
            helper.activity = this.activity;
            helper.inputController = this;
        }

        // With a null activity no views are looked up and no listeners are set, so every view
        // field stays null.
        if (this.activity != null) {
            keyboardLayout = (LinearLayout) this.activity.findViewById(R.id.linear_layout_keyboard_layout);
            menuButton = (ImageView) this.activity.findViewById(R.id.official_menu_btn);
            emojiButton = (ImageView) this.activity.findViewById(R.id.emoji_btn);
            menuLayout = (LinearLayout) this.activity.findViewById(R.id.official_menu_layout);
            keyboardButton = (ImageView) this.activity.findViewById(R.id.official_keyboard_btn);
            menuListLayout = (LinearLayout) this.activity.findViewById(R.id.menu_list_layout);
            // emojiToggle and emojiButton are looked up by the same id, so both refer to one view.
            emojiToggle = (ImageView) this.activity.findViewById(R.id.emoji_btn);
            messageInput = (EmojiconEditText) this.activity.findViewById(R.id.emoji_icon_text_message);
            sendButton = (ImageView) this.activity.findViewById(R.id.image_view_send_button);


            sendButton.setOnClickListener(this);
            keyboardButton.setOnClickListener(this);
            menuButton.setOnClickListener(this);

            // Both mode buttons start hidden. refreshMenu shows them only when the account has
            // menus.
            keyboardButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);

            ViewTreeObserver viewTreeObserver = keyboardLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call. The height is therefore
                        // captured, and the menu built, once per controller and only after the
                        // panel has been laid out.
                        keyboardLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        //when the global layout is created get the height to use in animating the view
                        keyboardHeight = keyboardLayout.getHeight();
                        keyboardLayout.getTop();
                        OfficialAccountChatRoomActivity.class.getSimpleName();

                        refreshMenu();
                    }
                });
            }

            // Colors are passed to the emoji library as hex strings. Integer.toHexString of an
            // ARGB int includes the alpha byte, so an opaque color 0xFF112233 becomes "#ff112233".
            final String primaryStr = "#" + Integer.toHexString(ContextCompat.getColor(this.activity, R.color.colorPrimary));
            final String primaryLightStr = "#" + Integer.toHexString(ContextCompat.getColor(this.activity, R.color.colorSuperSuperLight));
            final String greyStr = "#" + Integer.toHexString(ContextCompat.getColor(this.activity, R.color.white));



            // The emoji actions are anchored to the coordinator layout and bound to the message
            // input and the toggle view.
            this.emojiPopup = new hani.momanii.supernova_emoji_library.Actions.EmojIconActions(this.activity, this.activity.findViewById(R.id.coordinator_layout), this.messageInput, this.emojiToggle,
                    primaryStr, primaryLightStr, greyStr, null,
                    false, false, false);
            this.emojiPopup.ShowEmojIcon();


            // This is set after ShowEmojIcon. A View keeps a single OnClickListener, so this
            // replaces any listener the library may have set on the toggle.
            this.emojiToggle.setOnClickListener(helper.emojiClickListener);

            messageInput.setUseSystemDefault(true);
            // Giving the text field focus closes the emoji panel; see focusChangeListener.
            messageInput.setOnFocusChangeListener(focusChangeListener);
        }
    }

    /**
     * 메뉴를 불러온다.
     */
    public void refreshMenu() {

        // Old items are cleared first so repeated calls rebuild the bar rather than append to it.
        this.menuListLayout.removeAllViews();

        // A null account or an empty menu list hides both mode buttons and builds no items.
        if (officialAccount == null || officialAccount.getMenus().size() == 0) {
            keyboardButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
        } else {
            keyboardButton.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
            // Each menu gets an arrow placement for its popup: one menu is centered, two are left
            // and right, three are left, center and right. With four or more menus the default
            // branch leaves every entry at 0, which matches no constant, so those popups take the
            // final else branch of the arrow code.
            int[] menuPositionValues = new int[officialAccount.getMenus().size()];
            switch (officialAccount.getMenus().size()) {
                case 1:
                    menuPositionValues[0] = MenuPosition.CENTER;
                    break;
                case 2:
                    menuPositionValues[0] = MenuPosition.LEFT;
                    menuPositionValues[1] = MenuPosition.RIGHT;
                    break;
                case 3:
                    menuPositionValues[0] = MenuPosition.LEFT;
                    menuPositionValues[1] = MenuPosition.CENTER;
                    menuPositionValues[2] = MenuPosition.RIGHT;
                    break;
                default:
                    break;
            }
            for (int i = 0; i < officialAccount.getMenus().size(); i++) {

                boolean isLast = false;

                // The last item is flagged so that its divider can be hidden below.
                if (i == (officialAccount.getMenus().size()) - 1) {
                    isLast = true;
                }
                final Menu menu = officialAccount.getMenus().get(i);
                final int menuPosition = menuPositionValues[i];

                if (activity != null) {
                    View view = activity.getLayoutInflater().inflate(R.layout.item_official_menu, null);
                    TextView txtMenu = (TextView) view.findViewById(R.id.text);
                    View divider = view.findViewById(R.id.divider);

                    // WRAP_CONTENT width with weight 1 makes every item share the bar's spare
                    // width equally.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                    view.setLayoutParams(lp);
                    TypedValue outValue = new TypedValue();
                    // Resolves the theme's selectable background so each item shows the platform
                    // touch feedback.
                    activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                    view.setBackgroundResource(outValue.resourceId);

                    txtMenu.setText(menu.getName());

                    // Items with sub-menus get a leading "more" icon to signal that they open a
                    // popup.
                    if (menu.getSub_menus().size() > 0) {
                        int leftIconResId = R.drawable.ic_official_more;
                        txtMenu.setCompoundDrawablesWithIntrinsicBounds(leftIconResId, 0, 0, 0);

                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A menu with sub-menus opens a popup list. Otherwise the menu's own
                            // action runs directly.
                            if (menu.getSub_menus().size() > 0) {
                                final ArrayList subMenus = menu.getSub_menus();
                                if (activity == null) {

                                } else {
                                    final PopupWindow popUp = new PopupWindow(activity);
                                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                                    View popupView = layoutInflater.inflate(R.layout.pop_up_content, null);
                                    BubbleLayout bubbleLayout = (BubbleLayout) popupView;
                                    ListView listView = (ListView) bubbleLayout.findViewById(R.id.listView);
                                    // ArrayAdapter shows each sub-menu's toString value as the row
                                    // text.
                                    listView.setAdapter(
                                            new ArrayAdapter(activity, R.layout.item_pop_up_content, subMenus));

                                    AppUtils.fitListViewWidth(listView);

                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            SubMenu subMenu = (SubMenu) subMenus.get(position);
                                            // A click_action of "keyword" sends the keyword as a
                                            // chat message to this account; any other action opens
                                            // the URL in a web view. An empty keyword, or a URL
                                            // that fails the check, shows a no-record dialog
                                            // instead. The popup closes after every row click.
                                            if (subMenu.getClick_action().equals("keyword")) {
                                                if (!TextUtils.isEmpty(subMenu.getSend_keyword())) {
                                                    activity.messageLoader.sendMessage((int) activity.account.getId(), subMenu.getSend_keyword());
                                                } else {
                                                    DialogUtils.showMessageDialog(activity, R.string.no_record_found, R.string.ok, null);
                                                }
                                            } else {
                                                if (!TextUtils.isEmpty(subMenu.getUrl()) && AppUtils.isUrl(subMenu.getUrl())) {
                                                    AppUtils.openWebView(AppUtils.extractUrl(subMenu.getUrl()), activity);
                                                } else {
                                                    DialogUtils.showMessageDialog(activity, R.string.no_record_found, R.string.ok, null);
                                                }
                                            }

                                            popUp.dismiss();
                                        }
                                    });

                                    // The popup's height is estimated as the theme's small list
                                    // item height times the row count. For example, three
                                    // sub-menus at 48 px give a contentHeight of 144.
                                    TypedValue typedValue = new TypedValue();
                                    activity.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeightSmall, typedValue, true);
                                    TypedValue.coerceToString(typedValue.type, typedValue.data);
                                    DisplayMetrics displayMetrics = new DisplayMetrics();
                                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                    int height = (int) typedValue.getDimension(displayMetrics);
                                    int contentHeight = subMenus.size() * height;

                                    popUp.setContentView(popupView);
                                    popUp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                                    popUp.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                                    popUp.setOutsideTouchable(true);
                                    popUp.setFocusable(true);
                                    popUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    // Measuring the list here makes getMeasuredWidth available for
                                    // the right-hand arrow placement.
                                    listView.measure(listView.getWidth(), listView.getHeight());
                                    com.daasuu.bl.ArrowDirection popDirection = com.daasuu.bl.ArrowDirection.BOTTOM;
                                    bubbleLayout.setArrowDirection(popDirection);

                                    // Left and center menus put the arrow 30 dp from the bubble's
                                    // start. A right menu puts it 50 dp before the list's measured
                                    // width, so the arrow sits near the right edge.
                                    if (menuPosition == MenuPosition.LEFT) {
                                        bubbleLayout.setArrowPosition(AppUtils.dpToPx(activity, 30));
                                    } else if (menuPosition == MenuPosition.RIGHT) {
                                        bubbleLayout.setArrowPosition(listView.getMeasuredWidth() - AppUtils.dpToPx(activity, 50));
                                    } else {
                                        bubbleLayout.setArrowPosition(AppUtils.dpToPx(activity, 30));
                                    }


                                    // showAsDropDown places the popup below the tapped item, so
                                    // the negative offset lifts it above. With keyboardHeight 120
                                    // and contentHeight 144, the offset is -(120 + 144) + 20 =
                                    // -244 px.
                                    popUp.showAsDropDown(v, 0, -(keyboardHeight + contentHeight) + 20);
                                }
                            } else {
                                // The same keyword or URL handling as the sub-menu rows, applied
                                // to the top-level menu itself.
                                if (menu.getClick_action().equals("keyword")) {
                                    if (!TextUtils.isEmpty(menu.getSend_keyword())) {
                                        activity.messageLoader.sendMessage((int) activity.account.getId(), menu.getSend_keyword());
                                    } else {
                                        DialogUtils.showMessageDialog(activity, R.string.no_record_found, R.string.ok, null);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(menu.getUrl()) && AppUtils.isUrl(menu.getUrl())) {
                                        AppUtils.openWebView(AppUtils.extractUrl(menu.getUrl()), activity);
                                    } else {
                                        DialogUtils.showMessageDialog(activity, R.string.no_record_found, R.string.ok, null);
                                    }
                                }
                            }
                        }
                    });

                    // INVISIBLE hides the last divider but still reserves its space, unlike GONE.
                    if (isLast) {
                        divider.setVisibility(View.INVISIBLE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                    // Add the button to the parent linear layout
                    menuListLayout.addView(view);
                }
            }
        }

        // The menu button is enabled only when at least one item was added.
        menuButton.setEnabled(menuListLayout.getChildCount() == 0 ? false : true);

        // While the user has not chosen a panel, the menu panel is shown when menus exist and the
        // keyboard panel otherwise, both with no animation. Once panelMode is 1 or 2, a refresh
        // keeps the user's choice.
        if (panelMode == 0) {
            showKeyboardPanel(0);
            if (officialAccount == null || officialAccount.getMenus().size() == 0) {
                showKeyboardPanel(0);
            } else {
                showMenuPanel(0);
            }
        }
    }

    /**
     * 키보드창을 애니멀이션 형태로 나타나게 한다.
     *
     * @param animDuration 애니멀이션 시간
     */
    private void showKeyboardPanel(long animDuration) {

        // The menu panel starts in place and slides down by five times the keyboard height, while
        // the keyboard panel starts that far down and slides to 0. With keyboardHeight 120 the
        // offset is 600 px, and a duration of 0 makes the swap immediate.
        com.nineoldandroids.view.ViewHelper.setTranslationY(menuLayout, 0.0f);
        com.nineoldandroids.view.ViewPropertyAnimator.animate(menuLayout).translationY((float) (keyboardHeight * 5)).setDuration(animDuration).start();
        com.nineoldandroids.view.ViewHelper.setTranslationY(keyboardLayout, keyboardHeight * 5);
        // Visibility is switched from the keyboard panel's animation. The keyboard panel becomes
        // visible when the animation starts, and the menu panel is set to GONE when it ends.
        com.nineoldandroids.view.ViewPropertyAnimator.animate(keyboardLayout).translationY(0.0f).setDuration(animDuration).setListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
                keyboardLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                menuLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

            }
        }).start();

    }

    /**
     * 메뉴 창을 애니멀이션 형태로 나타나게 한다.
     *
     * @param animDuration 애니멀이션 시간
     */
    private void showMenuPanel(long animDuration) {

        // This mirrors showKeyboardPanel. The menu panel slides up from five keyboard heights down
        // to 0, while the keyboard panel slides down out of view.
        com.nineoldandroids.view.ViewHelper.setTranslationY(menuLayout, keyboardHeight * 5);
        com.nineoldandroids.view.ViewPropertyAnimator.animate(menuLayout).translationY(0.0f).setDuration(animDuration).start();
        com.nineoldandroids.view.ViewHelper.setTranslationY(keyboardLayout, 0.0f);
        // The menu panel is made visible when the keyboard panel's animation starts, and the
        // keyboard panel is set to GONE when that animation ends.
        com.nineoldandroids.view.ViewPropertyAnimator.animate(keyboardLayout).translationY((float) (keyboardHeight * 5)).setDuration(animDuration).setListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
                menuLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                keyboardLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

            }
        }).start();
    }


    /**
     * 위치 값
     */
    static final class MenuPosition {

        protected MenuPosition() {
            // just to prevent class instantiation
        }

        /**
         * Arrow placement codes used by refreshMenu; 0 is not one of them.
         */
        public static final int LEFT = 1;
        public static final int CENTER = 2;
        public static final int RIGHT = 3;

        private static final int[] positions = {LEFT, CENTER, RIGHT};
    }

    /**
     * 포커스 상태에 따라 이모지 상태를 동기화 시킨다.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus acts here. Losing focus leaves the emoji panel as it is.
            if (hasFocus) {
                emojiPopup.closeEmojIcon();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The send button does nothing without an activity, an account or non-empty input
            // text.
            case R.id.image_view_send_button: {
                if (this.activity == null) {
                    break;
                }

                if (officialAccount == null) {
                    break;
                }

                if (TextUtils.isEmpty(messageInput.getText().toString())) {
                    break;
                }

                // The message is stamped with the current time in epoch seconds; for example,
                // 12345 ms becomes 12.
                final Message message = Message.generateMessage(System.currentTimeMillis() / 1000, messageInput.getText().toString(), this.officialAccount);

                // The message is saved to the local history table, under the signed-in user's id
                // and the account id, before any network send.
                OfficialAccountHistoryTable table = new OfficialAccountHistoryTable(this.activity, true);
                table.insertOrUpdate(message, UserApi.getUid(this.activity), (int) this.officialAccount.getId());

                MessageAdapter adapter = this.activity.adapter;
                // The network send runs only from the adapter's completion callback, after the
                // message has been added to the list.
                final MessageAdapter.UpdateCallback callBack = new MessageAdapter.UpdateCallback() {
                    @Override
                    public void onComplete() {
                        OfficialAccountChatController messageLoader = OfficialAccountInputController.this.activity.messageLoader;
                        messageLoader.sendMessageAndUpdate((int) OfficialAccountInputController.this.officialAccount.getId(), message,
                                message.getDescription(), null, false);
                    }
                };

                // MessageAddRunnable is posted to the main looper because it changes the adapter.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new MessageAddRunnable(adapter, message, callBack));

                // The input is cleared right after posting. The text is already held in message,
                // so clearing does not change what is sent.
                messageInput.setText("");
                break;
            }
            case R.id.official_menu_btn: {
                if (this.activity == null) {
                    break;
                }
                // Records the menu choice so later refreshMenu calls keep the menu panel. The
                // emoji panel and soft keyboard are closed before the 300 ms slide.
                panelMode = 2;
                emojiPopup.closeEmojIcon();
                KeyboardUtils.hideKeyboard(activity);
                showMenuPanel(300);
                break;
            }

            case R.id.official_keyboard_btn: {
                if (this.activity == null) {
                    break;
                }
                // Records the keyboard choice and slides the keyboard panel back in over 300 ms.
                // The soft keyboard is not opened here.
                panelMode = 1;
                showKeyboardPanel(300);
                break;
            }

            default:
                break;
        }
    }

}
