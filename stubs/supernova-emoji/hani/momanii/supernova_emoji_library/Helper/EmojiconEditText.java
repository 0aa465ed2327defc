/*
 * Stand-in for SuperNova-Emoji's EmojiconEditText (com.github.hani-momanii:SuperNova-Emoji, JitPack only, not
 * served): an EditText; emoji show in the system's font.
 */
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The library draws its own emoji images unless this is set; this stand-in always uses the system font. */
    public void setUseSystemDefault(boolean useSystemDefault) {
    }
}
