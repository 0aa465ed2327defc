package com.ralvarix.omnichat.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.webView.activity.WebViewActivity;
import com.ralvarix.omnichat.service.BadgeIntentService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.leolin.shortcutbadger.ShortcutBadger;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Static helpers for URLs, views, formatting and device checks. Several methods cast their Context
 * to Activity, so they need a live Activity.
 */
public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();

    /*Call this to extract URL*/
    public static String extractUrl(String messageBody) {
        String url = decodeUrl(messageBody);
        if (!TextUtils.isEmpty(url) && isUrl(url)) {
            Pattern pattern = Patterns.WEB_URL;
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                return matcher.group(0).contains("http") ? matcher.group(0) : "http://" + matcher.group(0);
            }
        } else {
            return "";
        }
        return "";
    }


    /*Call this to check isUrl*/
    public static boolean isUrl(String url) {
        // Accepts a full WEB_URL match or, failing that, an http/https string that java.net.URL
        // can parse. Null and empty are false.
        if (TextUtils.isEmpty(url)) return false;
        boolean isUrl = Patterns.WEB_URL.matcher(url).matches();
        if (!isUrl) {
            String urlString = url + "";
            if (URLUtil.isNetworkUrl(urlString)) {
                try {
                    new URL(urlString);
                    isUrl = true;
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        }

        return isUrl;
    }

    /*Call Here to get mime type of url*/
    public static String getMimeType(String url) {
        try {
            // With no dot, lastIndexOf gives -1 and substring throws, which the catch turns into
            // "". Only the text from the last dot on is passed in.
            String extension = MimeTypeMap.getFileExtensionFromUrl(url.substring(url.lastIndexOf(".")));
            // Unknown extensions give null, which is reported as "".
            if (TextUtils.isEmpty(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension))) {
                return "";
            } else {
                return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Replaces &quot; and rewrites percent sequences from the first '%' onward. Any exception
     * returns String.valueOf(object) untouched. A null object is handled as the text "null".
     */
    public static String decodeUrl(Object object) {
        String url;
        try{
            StringBuilder sb2;
            url = String.valueOf(object);
            url = url.replace("&quot;", "\"");
            if (url != null) {
                for (int i = 0; i < url.length(); i++) {
                    if (url.charAt(i) == '%') {
                        sb2 = new StringBuilder();
                        sb2.append(url.substring(0, i));
                        // Text before the first '%' is copied as is. From here on, each '%' is
                        // handed to PercentDecoder together with its position.
                        PercentDecoder.appendDecoded(sb2, url, i);
                        // Together with the loop's i++ below, every '%' consumes three characters:
                        // the sign plus the two that follow. The first one skips all three here
                        // because no i++ runs before the loop test.
                        i += 3;
                        while (i < url.length()) {
                            if (url.charAt(i) == '%') {
                                PercentDecoder.appendDecoded(sb2, url, i);
                                i += 2;
                            } else {
                                sb2.append(url.charAt(i));
                            }
                            i++;
                        }
                        url = sb2.toString();

                        // Only the first '%' starts the rewrite, since the inner loop has already
                        // handled the rest of the string.
                        break;
                    }
                }
            }
            return org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(url);
        }catch (Exception e){
            e.printStackTrace();
          try{
              url = String.valueOf(object);
              return url;
          }catch (Exception ex){
              return "";
          }
        }

    }

    public static void setStrokedCornerBackground(View view, int color, Context context, int cornerDiameter, int strokeWidth) {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(cornerDiameter);
        gradientDrawable.setStroke(strokeWidth, ContextCompat.getColor(context, color));
        view.setBackground(gradientDrawable);
    }

    public static void setCircleStrokeBackground(View view, int color, Context context, int diameter, int strokeWidth) {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setStroke(strokeWidth, ContextCompat.getColor(context, color));
        gradientDrawable.setSize(diameter, diameter);
        view.setBackground(gradientDrawable);
    }

    public static void setRoundedBackground(View view, int color, Context context, int roundedCorners) {
        if (context != null) {
            final GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(roundedCorners);
            gradientDrawable.setColor(ContextCompat.getColor(context, color));
            view.setBackground(gradientDrawable);
        }
    }

    public static void setSolidBackground(View view, int color) {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(8);
        gradientDrawable.setColor(color);
        view.setBackground(gradientDrawable);
    }

    public static void setCornerRadiiBackground(View view, int color, Context context, float topLeft, float topRight, float bottomRight, float bottomLeft, float topLeftDup, float topRightDup, float bottomRightDup, float bottomLeftDup) {
        if (context != null) {
            final GradientDrawable gradientDrawable = new GradientDrawable();
            // GradientDrawable reads this array as x,y pairs for top-left, top-right, bottom-right
            // and bottom-left. So topLeft/topRight form the top-left corner, the Dup pairs form
            // the top-right and bottom-right corners, and bottomRight/bottomLeft form the
            // bottom-left corner.
            gradientDrawable.setCornerRadii(new float[]{topLeft, topRight, topLeftDup, topRightDup, bottomRightDup, bottomLeftDup, bottomRight, bottomLeft});
            gradientDrawable.setColor(ContextCompat.getColor(context, color));
            view.setBackground(gradientDrawable);
        }
    }

    public static void setInsetStrokeBackground(View view, Context context, int stroke, int insetLeft, int insetTop, int insetRight, int insetBottom) {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(stroke, ContextCompat.getColor(context, R.color.divider_color));
        gradientDrawable.setColor(ContextCompat.getColor(context, android.R.color.white));
        final Drawable[] layers = {gradientDrawable};
        final LayerDrawable insetGradient = new LayerDrawable(layers);
        insetGradient.setLayerInset(0, insetLeft, insetTop, insetRight, insetBottom);
        view.setBackground(insetGradient);
    }

    public static void setButtonStateBackground(final Context context, final View view, int defaultColor, int pressedColor, int disabledColor) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 10 dp rounded to the nearest pixel: at density 2.0 this is 20.5, cast to 20.
        int pixels = (int) (10 * scale + 0.5f);
        final GradientDrawable defaultGradientDrawable = new GradientDrawable();
        defaultGradientDrawable.setCornerRadius(pixels);
        defaultGradientDrawable.setColor(ContextCompat.getColor(context, defaultColor));
        final GradientDrawable pressedGradientDrawable = new GradientDrawable();
        pressedGradientDrawable.setCornerRadius(pixels);
        pressedGradientDrawable.setColor(ContextCompat.getColor(context, pressedColor));
        final GradientDrawable disabledGradientDrawable = new GradientDrawable();
        disabledGradientDrawable.setCornerRadius(pixels);
        disabledGradientDrawable.setColor(ContextCompat.getColor(context, disabledColor));
        final StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so the disabled state must stay ahead
        // of the two enabled ones.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledGradientDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedGradientDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_enabled}, defaultGradientDrawable);
        view.setBackground(stateListDrawable);
    }


    public static Drawable tintWithSelectedState(Drawable drawable, int normalColor, int selectedColor) {
        int[][] stateList = new int[][]{new int[]{-android.R.attr.state_selected}, new int[]{android.R.attr.state_selected}};
        int[] colorList = new int[]{normalColor, selectedColor};
        ColorStateList colorStateList = new ColorStateList(stateList, colorList);
        // The tint is set on the wrapped drawable, so callers must use the returned object, not
        // the one passed in.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable, colorStateList);
        return drawable;
    }

    public static void restoreScreenAfterProximity(Context context) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Assigning flags replaces every window flag set earlier instead of adding to them. A
        // screenBrightness of 1 is full brightness.
        attrs.flags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        attrs.screenBrightness = 1;
        // The context must be an Activity whose window holds views R.id.frame and R.id.bar;
        // otherwise findViewById returns null and this throws.
        activity.getWindow().getDecorView().findViewById(R.id.frame).setVisibility(View.GONE);
        activity.getWindow().getDecorView().findViewById(R.id.bar).setVisibility(View.VISIBLE);
        activity.getWindow().setAttributes(attrs);
    }

    public static void blankScreenForProximity(Context context) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Same wholesale replacement as restoreScreenAfterProximity. addFlags below adds one more
        // flag after setAttributes.
        attrs.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        attrs.screenBrightness = 0;
        activity.getWindow().getDecorView().findViewById(R.id.frame).setVisibility(View.VISIBLE);
        activity.getWindow().getDecorView().findViewById(R.id.bar).setVisibility(View.GONE);
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // FROM_HTML_MODE_LEGACY keeps the same handling as the one-argument call used before API
        // 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public static String formatDuration(long millis) {
        // Minutes are not capped at 60: 125000 ms gives "02:05" and 3725000 ms gives "62:05".
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public static String formatSeconds(int seconds) {
        // Hours are dropped, so 3725 s gives "02:05".
        int s = seconds % 60;
        int m = (seconds % 3600) / 60;
        return String.format("%02d:%02d", m, s);
    }

    public static void resetAudioMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public static Point getScreenSize(Context context) {
        // The context must be an Activity.
        android.view.Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static void vibrate(Context mContext) {
        // A non-Activity context throws ClassCastException, which the catch swallows. The
        // vibration lasts 200 ms.
        try {
            ((Vibrator) ((Activity) mContext).getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Drawable createStateDrawable(Context context, int drawableId, int drawablePressedColor, int drawableDefaultColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Two separate getDrawable calls give each state its own drawable to tint.
            Drawable pressed = applyTint(ContextCompat.getDrawable(context, drawableId), drawablePressedColor);
            Drawable normal = applyTint(ContextCompat.getDrawable(context, drawableId), drawableDefaultColor);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, normal);
            return stateListDrawable;
        } else {
            int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{-android.R.attr.state_pressed}};

            int[] colors = new int[]{
                    drawableDefaultColor, drawablePressedColor
            };

            ColorStateList colorStateList = new ColorStateList(states, colors);
            Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableId));
            DrawableCompat.setTintList(drawable, colorStateList);
            return drawable;
        }
    }

    public static Drawable applyTint(Drawable drawable, int tintColor) {
        Drawable newDrawable = DrawableCompat.wrap(drawable.mutate());
        // SRC_IN keeps the drawable's alpha mask and replaces every visible colour with tintColor.
        newDrawable.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        return newDrawable;
    }


    public static String getInitials(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        char[] ch = name.toCharArray();
        String initial = "";
        try {
            if (name.contains(" ")) {
                // The letter after the first space becomes the second initial, so "ann lee" gives
                // "AL". A trailing space indexes past the end and the catch leaves the second
                // initial empty, so "ann " gives "A". A double space yields a blank, which the
                // finally removes.
                initial = String.valueOf(ch[name.indexOf(" ") + 1]);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            if (initial.contains(" "))
                initial = initial.replace(" ", "");
        }
        return ((ch[0] + initial).toUpperCase());
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Fractional pixels are truncated by the cast, not rounded.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        // Returns 0 when the theme defines no actionBarSize.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        else
            return 0;
    }

    public static int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        // Reads the framework dimen by name, and gives 0 when the platform does not define it.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static int getNavigationBarHeight(Activity activity) {
        int navigationBarHeight = 0;
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // Real metrics include system bars while getMetrics does not, so any gap in either
        // dimension counts as a bar. The width check covers a bar at the side in landscape.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    public static void animateReveal(final Context context, final View view, final boolean showQuickReplies) {
        Animator animator;
        int sizeOneAction = context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material);
        int sizeOverflow = context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);
        // The reveal centre sits half an action button left of the overflow slot. For example,
        // width 1080, button 48 and overflow 36 give 1080 - 24 - 36 = 1020.
        int cx = view.getWidth() - ((1 * sizeOneAction) - (sizeOneAction / 2)) - sizeOverflow;
        int cy = view.getHeight() / 2;

        // The radius equals cx, which covers the view from the centre to its left edge. Callers
        // must run on API 21 or later, because createCircularReveal is called directly.
        if (showQuickReplies)
            animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, (float) cx);
        else
            animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, (float) cx, 0);

        animator.setDuration(220);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only hiding changes visibility at the end. When showing, the view is made
                // visible before the animation starts so the growing circle is seen.
                if (!showQuickReplies) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });

        if (showQuickReplies)
            view.setVisibility(View.VISIBLE);
        animator.start();

    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Services are matched by fully qualified class name. From API 26, getRunningServices
        // lists only this app's services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;

        return false;
    }

    public static Boolean isTaskRunning(Class classname, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo info : tasks) {
            // Compares case-insensitively with each task's base activity. From API 21,
            // getRunningTasks returns only the caller's own tasks.
            if (classname.getCanonicalName().equalsIgnoreCase(info.baseActivity.getClassName()))
                return true;
        }
        return false;
    }

    public static String getDisplayName(Login user) {
        try {
            String displayName = "";
            // The remark wins over the nickname; an empty remark falls back to the nickname as is.
            // A null user gives "".
            if (user != null) {
                displayName = user.remark;
                if (displayName == null || displayName.equals("")) {
                    displayName = user.nickname;
                }
            }
            return displayName;
        } catch (Exception e) {
            e.fillInStackTrace();
            return "";
        }
    }

    public static void revealView(final View view, int x, int y) {
        if (view != null) {
            try {
                int w = view.getMeasuredWidth();
                int h = view.getMeasuredHeight();

                int cx = x;
                int cy = y;

                // A coordinate of 0 means use the centre, so an origin exactly on the left or top
                // edge cannot be requested.
                if (cx == 0)
                    cx = w / 2;

                if (cy == 0)
                    cy = h / 2;

                // Integer division happens before the float conversion, so 301x200 gives 150.
                float finalRadius = Math.max(view.getWidth(), view.getHeight()) / 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Android 5.0+
                    Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
                    animator.setDuration(300);
                    animator.setInterpolator(new AccelerateInterpolator());
                    // The animation runs only when the view was not yet visible. An already
                    // visible view just stays shown.
                    if (animator != null && view.getVisibility() != View.VISIBLE) {
                        animator.start();
                    }
                }
                // This is also the only path below API 21, where the view appears without
                // animation.
                view.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void hideWithReveal(final View view, int x, int y, final AnimatorListenerAdapter animatorExitListener) {
        if (view != null) {
            try {
                int w = view.getMeasuredWidth();
                int h = view.getMeasuredHeight();
                int cx = x;
                int cy = y;

                if (cx == 0)
                    cx = w / 2;

                if (cy == 0)
                    cy = h / 2;

                float initRadius = view.getWidth();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Android 5.0+
                    Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, initRadius, 0);
                    anim.setDuration(300);
                    anim.setInterpolator(new AccelerateInterpolator());
                    // A caller-supplied listener replaces the default one, so the caller must hide
                    // the view itself when the animation ends.
                    if (animatorExitListener == null) {
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                super.onAnimationEnd(animator);
                                view.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        anim.addListener(animatorExitListener);
                    }
                    anim.start();
                } else {
                    // hide the view
                    view.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure still ends with the view gone.
                view.setVisibility(View.GONE);
            }
        }
    }

    //pixel from left;
    public static int getAbsoluteLeft(View myView) {
        // Sums getLeft of each ancestor up to the root's direct child, without scroll offsets or
        // translations. Every parent must be a View, or the cast fails.
        if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else
            return myView.getLeft() + getAbsoluteLeft((View) myView.getParent());
    }

    /**
     * Navigate user to the market page of this application.
     */
    public static void openAppStore(Context context) {
        final String packageName = context.getPackageName();
        try {
            // The market: scheme needs a store app to handle it. Without one, the web URL is
            // opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    // filter out emoji to show text only
    public static String removeEmoji(String message) {
        // Input is decoded first, so the result is decodeUrl's output minus the matched
        // characters, never the raw message.
        String newMessage = decodeUrl(message);
        Pattern patternNoEmoji = Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])");
        Matcher matchNoEmoji = patternNoEmoji.matcher(newMessage);
        while (matchNoEmoji.find()) {
            String s = matchNoEmoji.group();
            newMessage = newMessage.replace(s, "");
        }
        return newMessage;
    }

    //Update unread count map
    public static int updateUnreadCount(Context context, String id, long milliSeconds, boolean isReset) {
        // Each value is "<expiry>_<count>". Expiry is compared with the current time in seconds,
        // so milliSeconds is expected as a seconds timestamp.
        HashMap<String, String> mapUnreadCount = PrefsUtil.getStringMap(context, "KEY_MEETING_UNREAD_COUNT_WITH_EXPIRED_DATE");
        // A null or empty id, or a zero time, skips the update but still recounts and saves the
        // map.
        if (id != null && !TextUtils.isEmpty(id) && milliSeconds != 0) {
            // An existing entry changes only while its expiry is still ahead. The count goes up by
            // one, or on reset down by one but not below 0.
            if (!TextUtils.isEmpty(mapUnreadCount.get(id))) {
                String s_unread_count = mapUnreadCount.get(id);
                String []arr = s_unread_count.split("_");
                int unread_count = Integer.valueOf(arr[1]);
                if(milliSeconds > (System.currentTimeMillis()/1000L)){
                    unread_count = !isReset? unread_count + 1: unread_count - 1 <=0? 0: unread_count - 1;
                    mapUnreadCount.put(id, String.valueOf(milliSeconds + "_" + unread_count));
                }

            } else {
                // A new id starts at 1, or at 0 when the call is a reset.
                mapUnreadCount.put(id, String.valueOf(milliSeconds + "_" + (!isReset? 1: 0)));
            }
        }

        String userId = UserUtils.getUserId(context);
        // A reset also zeroes the per-user new-chat counter.
        if (!TextUtils.isEmpty(userId) && isReset) {
            PrefsUtil.putInt(context, "KEY_MEETING_NEW_CHAT_NOTIFICATION_UNREAD_COUNT_" + userId, 0);
        }
        int totalCount = 0;
        // The map is saved before counting, and expired entries stay in it; they only drop out of
        // the total.
        PrefsUtil.putStringMap(context, "KEY_MEETING_UNREAD_COUNT_WITH_EXPIRED_DATE", mapUnreadCount);
        Iterator iterator = mapUnreadCount.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry entry = (Map.Entry)iterator.next();

            String value = (String)entry.getValue();
            long expiry = 0;
            String []arr = value.split("_");
            int unread_count = 0;

            if(arr != null && arr.length > 0 ){
                expiry = !TextUtils.isEmpty(arr[0])? Long.valueOf(arr[0]): 0;
            }

            if(arr != null && arr.length > 1){
                unread_count = !TextUtils.isEmpty(arr[1])? Integer.valueOf(arr[1]): 0;
            }

            // Example: entries with counts 3 and 5, where only the first is unexpired, give a
            // total of 3.
            if(expiry > (System.currentTimeMillis()/1000L)){
                totalCount += unread_count;
            }
        }
        return totalCount;
    }

    public static void openWebView(String url, Context ctx) {

        // A null url is sent as "", so the extra is always a String.
        url = TextUtils.isEmpty(url) ? "" : url;
        Intent intent = new Intent(ctx, WebViewActivity.class);
        intent.putExtra("isOpenBrowser", true);

            intent.putExtra("urlKey", url);

        ctx.startActivity(intent);
    }

    public static String formatDate(long dateInMillis, String format) {
        String formattedDate;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            formattedDate = simpleDateFormat.format(new Date(dateInMillis));
        } catch (Exception ex) {
            // An invalid pattern yields "-" instead of throwing.
            formattedDate = "-";
        }
        return formattedDate;
    }

    public static <T> T randomElement(T[] elements) {
        try {
            // An empty array makes nextInt(0) throw IllegalArgumentException. A missing SHA1PRNG
            // provider is turned into AssertionError.
            return elements[SecureRandom.getInstance("SHA1PRNG").nextInt
                    (elements.length)];
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isLowMemoryDevice(Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Either the system low-RAM flag or a per-app heap class of 64 MB or less counts as low
        // memory.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && am.isLowRamDevice())
                || am.getMemoryClass() <= 64;
    }

    public static boolean isNumeric(String value) {
        boolean Numeric = false;
        if (!TextUtils.isEmpty(value)) {
            // Only ASCII digits count. Null and "" are false, and "007" is true.
            Numeric = value.matches("^[0-9]*$");
        }
        return Numeric;
    }

    public static boolean isDecimal(String value) {
        try {
            // Anything Double.parseDouble accepts counts, including "NaN", "Infinity", "1e3" and
            // padded whitespace. Null throws NullPointerException rather than returning false.
            double d = Double.parseDouble(value);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public static double roundTo(double number, int decimal) {
        if (decimal < 0) {
            throw new IllegalArgumentException();
        }
        // new BigDecimal(double) keeps the exact binary value, so roundTo(2.675, 2) gives 2.67,
        // not 2.68.
        BigDecimal bd = new BigDecimal(number);
        bd = bd.setScale(decimal, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public static String formatFileSize(int sizeInByte) {
        double d = sizeInByte;
        double k = d / 1024.0;
        double m = ((d / 1024.0) / 1024.0);
        double g = (((d / 1024.0) / 1024.0) / 1024.0);

        DecimalFormat dec = new DecimalFormat("0.00");

        // Each unit needs strictly more than 1, so exactly 1024 bytes prints "1024.00B" and 1536
        // prints "1.50KB".
        if (g > 1) {
            return dec.format(g).concat("GB");
        } else if (m > 1) {
            return dec.format(m).concat("MB");
        } else if (k > 1) {
            return dec.format(k).concat("KB");
        } else {
            return dec.format(sizeInByte).concat("B");
        }
    }

    public static String[] getVideoInfo(String mediaUrl) {
        String[ ] videoInfo = new String[ ] {
                "","",""
        };
        // Any failure returns three empty strings. On success the order is width, height,
        // rotation.
        FFmpegMediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(mediaUrl);
            String width = mediaMetadataRetriever.extractMetadata("video_width");
            String height = mediaMetadataRetriever.extractMetadata("video_height");
            String rotation = mediaMetadataRetriever.extractMetadata("rotate");

            return new String[]{width,height,rotation};
        } catch (Exception e) {
            return videoInfo;
        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
    }

    public static String getFileSize(String mediaUrl) {
        String fileSize = "";
        FFmpegMediaMetadataRetriever retriever = null;
        try {
            retriever = new FFmpegMediaMetadataRetriever();
            retriever.setDataSource(mediaUrl);
            fileSize = retriever.extractMetadata("filesize");
        }catch (Exception exception){
            return fileSize;
        }catch (UnsatisfiedLinkError e){
            return fileSize;
        }finally {
            if (retriever != null) {
                retriever.release();
            }
        }
        return fileSize;
    }

    @SuppressLint("NewApi")
    public static void setBadgeCount(final Activity ctx, final int badgeCount) {
        // On Xiaomi, a zero count cancels the notification with BadgeIntentService.notificationId
        // instead of calling ShortcutBadger.
        if (badgeCount == 0 && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            NotificationManager mNotifyMgr =
                    (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.cancel(BadgeIntentService.notificationId);
        } else {
            ShortcutBadger.applyCount(ctx, badgeCount);
        }
    }

    /**
     * Check if mime type of url is gif
     *
     * @param url
     * @return boolean
     */
    public static boolean isGif(String url) {
        // Any mime type containing "gif" counts. A url without a dot or with an unknown extension
        // gives false.
        return getMimeType(url).toLowerCase().contains("gif");
    }

    public static int parseIntOrDefault(String value, Integer defaultValue) {
        Integer number = defaultValue;
        try {
            // A null value also throws NumberFormatException and gets the default.
            number = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            //Empty catch block
        }

        // With a null default and unparsable input, unboxing on return throws
        // NullPointerException.
        assert number != null : "Impossible - no return value has been set!";
        return number;
    }

    public static boolean isLandscape(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int orientation = context.getResources().getConfiguration().orientation;
        // True when the display's natural orientation is landscape: landscape at rotation 0 or
        // 180, or portrait at rotation 90 or 270.
        return (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) ? orientation == Configuration.ORIENTATION_LANDSCAPE :
                orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Returns true if the string is an e-mail address and false otherwise.
     *
     * @param target CharSequence
     * @return boolean
     */
    public static final boolean isEmail(CharSequence target) {
        if (target == null) return false;
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Checks the given string starts with unicode codepoint corresponding to any of CJK characters not by whole word
     *
     * @param keyword String
     * @return boolean
     */
    public static boolean isCjk(String keyword) {
        if (TextUtils.isEmpty(keyword)) return false;
        try {
            Character.UnicodeBlock block;
            // Only the first code point is checked. API 24+ uses the HAN script, API 19 to 23 use
            // isIdeographic, and older versions use a list of CJK blocks.
            int codepoint = Character.codePointAt(keyword, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Character.UnicodeScript script = Character.UnicodeScript.of(codepoint);
                return script == Character.UnicodeScript.HAN;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return Character.isIdeographic(codepoint);
            }
            block = Character.UnicodeBlock.of(codepoint);
            return Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(block) ||
                    Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A.equals(block) ||
                    Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B.equals(block) ||
                    Character.UnicodeBlock.CJK_COMPATIBILITY.equals(block) ||
                    Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS.equals(block) ||
                    Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS.equals(block) ||
                    Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT.equals(block) ||
                    Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT.equals(block) ||
                    Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION.equals(block) ||
                    Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS.equals(block) ||
                    Character.UnicodeBlock.KANGXI_RADICALS.equals(block) ||
                    Character.UnicodeBlock.IDEOGRAPHIC_DESCRIPTION_CHARACTERS.equals(block);
        } catch (Exception e) {
            e.fillInStackTrace();
            return false;
        }
    }

    /**
     * Checks the given string starts with unicode codepoint corresponding to any of Korean Hangul characters not by whole word
     *
     * @param keyword String
     * @return boolean
     */
    public static boolean isHangul(String keyword) {
        if (TextUtils.isEmpty(keyword)) return false;
        try {
            Character.UnicodeBlock block;
            int codepoint = Character.codePointAt(keyword, 0);
            block = Character.UnicodeBlock.of(codepoint);
            // From API 19 the extended Jamo blocks are included as well. Only the first code point
            // is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return Character.UnicodeBlock.HANGUL_JAMO.equals(block) ||
                        Character.UnicodeBlock.HANGUL_JAMO_EXTENDED_A.equals(block) ||
                        Character.UnicodeBlock.HANGUL_JAMO_EXTENDED_B.equals(block) ||
                        Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(block) ||
                        Character.UnicodeBlock.HANGUL_SYLLABLES.equals(block);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Character.UnicodeScript script = Character.UnicodeScript.of(codepoint);
                return script == Character.UnicodeScript.HANGUL;
            }
            return Character.UnicodeBlock.HANGUL_JAMO.equals(block) ||
                    Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(block) ||
                    Character.UnicodeBlock.HANGUL_SYLLABLES.equals(block);
        } catch (Exception e) {
            e.fillInStackTrace();
            return false;
        }

    }



    public static void fitListViewWidth(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        // With no adapter the width stays unchanged; an empty adapter sets it to 0.
        if (myListAdapter == null) {
            return;
        }
        //measure each item to find the widest one
        int maxWidth = 0;
        View itemView = null;
        // Items may be no wider than the list's current width. No convertView is passed, so every
        // item view is fetched fresh.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(myListView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < myListAdapter.getCount(); i++) {
            itemView = myListAdapter.getView(i, null, myListView);

            itemView.measure(0, widthMeasureSpec);
            if(maxWidth < itemView.getMeasuredWidth())
                maxWidth = itemView.getMeasuredWidth();
        }
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        params.width = maxWidth;
        myListView.setLayoutParams(params);
        myListView.requestLayout();
    }

    public static void setToolbarOkEnabled(
            final Context context,
            final Toolbar toolbar,
            final int colorResId,
            final boolean enabled) {

        // Posting defers the lookup until work already queued on the toolbar's thread has run.
        toolbar.post(new ToolbarButtonUpdater(toolbar, enabled, context, colorResId));
    }
}
