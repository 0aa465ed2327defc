/*
 * Checks the shared helpers' rules one at a time against a plain Application: language and country
 * from stored preferences, version comparison, the encrypted QR payload, URL parameter maps, Latin
 * sort letters for other scripts, internal file storage, and when a survey is due. Every check
 * goes through the helpers' static calls and the one Robolectric context.
 */
package com.ralvarix.omnichat.utils;

import android.app.Application;
import android.content.Context;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customclasses.QRObject;
import com.ralvarix.omnichat.customutils.VersionComparator;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.data.UserCountryISOCodeData;
import com.ralvarix.omnichat.sortlist.PinyinHelper;
import com.ralvarix.omnichat.survey.helper.SurveyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the shared helpers. MyApplication doesn't start yet, so a plain Application hosts them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedUtilsTest {
    /**
     * The one context that every helper call in this class shares.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appLocaleFollowsStoredLanguageAndIsApplied() {
        // A stored "ZH" gives "zh", so the stored code is matched regardless of case.
        LanguageData.setLanguageCode(context, "ZH");
        assertEquals("zh", LocaleUtils.getAppLocale(context).getLanguage());
        // "ko" gives "en": a language the app does not list falls back to English.
        LanguageData.setLanguageCode(context, "ko");
        assertEquals("en", LocaleUtils.getAppLocale(context).getLanguage());
        // With no context, the device default is returned.
        assertEquals(Locale.getDefault(), LocaleUtils.getAppLocale(null));

        LanguageData.setLanguageCode(context, "ms");
        // applyLocale writes the stored language into the resources' configuration.
        LocaleUtils.applyLocale(context);
        assertEquals("ms", context.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void countryCodeFallsBackToTheLoginCountry() {
        // "cn" is saved lowercase and read back as "CN".
        UserCountryISOCodeData.saveUserCountryISOCode(context, "cn");
        assertEquals("CN", LocaleUtils.getCountryCode(context));
    }

    @Test
    public void olderVersionComparesNumbersOfTheSharedLength() {
        // The parts are compared as numbers: 9 is less than 10, so "1.9" is older.
        assertTrue(VersionComparator.isOlderVersion("1.9", "1.10"));
        assertFalse(VersionComparator.isOlderVersion("1.10", "1.9"));
        // Only the shared length is compared; "1.2" matches the first two parts of "1.2.1", so it
        // is not older.
        assertFalse(VersionComparator.isOlderVersion("1.2", "1.2.1"));
        // A part that is not a number, or a null version, gives false instead of an error.
        assertFalse(VersionComparator.isOlderVersion("1.a", "1.2"));
        assertFalse(VersionComparator.isOlderVersion(null, "1.2"));
    }

    @Test
    public void qrPayloadRoundTripsOnlyWithItsKey() {
        // The key comes from a string resource, the same one the app reads.
        String key = context.getString(R.string.aes_key);
        QRObject qr = new QRObject(QRObject.TYPE_CONTACT, "uid-42", "0c9669ec677a29edba9daea8a68227df");
        String text = qr.toEncryptedJson(key);

        QRObject read = QRObject.fromEncryptedJson(key, text);
        assertEquals(QRObject.TYPE_CONTACT, read.getType());
        assertEquals("uid-42", read.getValue());
        assertEquals("0c9669ec677a29edba9daea8a68227df", read.getHashedSecret());

        // A different key or a string that is no payload gives null, not an exception.
        assertNull(QRObject.fromEncryptedJson("another key", text));
        assertNull(QRObject.fromEncryptedJson(key, "not a payload"));
    }

    @Test
    public void paramMapsSurviveSeparatorsAndDropBadNumbers() {
        Map<String, String> map = new HashMap<>();
        // The key holds '=' and the value holds '&' and a space, so both must be escaped to come
        // back unchanged; an empty value is kept.
        map.put("a=b", "c&d e");
        map.put("empty", "");
        assertEquals(map, UrlParamUtils.decodeStringParams(UrlParamUtils.encodeStringParams(map)));

        // "y=two" is not a number and is dropped, leaving 2 entries; the negative "-3" is kept.
        Map<String, Integer> ints = UrlParamUtils.decodeIntParams("x=1&y=two&z=-3");
        assertEquals(2, ints.size());
        assertEquals(Integer.valueOf(-3), ints.get("z"));
        // An empty string decodes to an empty map.
        assertTrue(UrlParamUtils.decodeStringParams("").isEmpty());
    }

    @Test
    public void namesInOtherScriptsGetLatinSortLetters() {
        // Chinese and Korean names both get a Latin first letter, and Latin text comes back as it
        // was.
        assertTrue(PinyinHelper.getInstance().convert("张伟").toUpperCase(Locale.US).startsWith("Z"));
        assertTrue(PinyinHelper.getInstance().convert("김민수").toUpperCase(Locale.US).startsWith("G"));
        assertEquals("Bob", PinyinHelper.getInstance().convert("Bob"));
    }

    @Test
    public void storedFilesReadBackAndMissingOnesAreEmpty() {
        // A file that does not exist reads as an empty string.
        assertEquals("", InternalFileUtils.readFileAsString(context, "nothing_here"));
        // A non-ASCII character round-trips, so the text is written and read in one encoding.
        InternalFileUtils.writeStringToFile(context, "note", "héllo");
        assertEquals("héllo", InternalFileUtils.readFileAsString(context, "note"));
    }

    @Test
    public void surveyIsDueOnceForAccountsAWeekOld() throws Exception {
        // An account created eight days ago, given in seconds.
        long eightDaysAgoSeconds = System.currentTimeMillis() / 1000 - 8 * 24 * 3600;
        long yesterdayMillis = System.currentTimeMillis() - 24 * 3600 * 1000L;
        SurveyHelper.Survey survey = SurveyHelper.CURRENT_SURVEY;
        // Due for a week-old account, not due for one created a day earlier.
        assertTrue(SurveyHelper.isSurveyDue(context, "ann", eightDaysAgoSeconds, survey));
        assertFalse(SurveyHelper.isSurveyDue(context, "ann", yesterdayMillis, survey));
        // Marking the survey done is kept per user: it stops it for this user, while another user
        // is still due.
        SurveyHelper.markSurveyDone(context, "ann", survey);
        assertFalse(SurveyHelper.isSurveyDue(context, "ann", eightDaysAgoSeconds, survey));
        assertTrue(SurveyHelper.isSurveyDue(context, "bob", eightDaysAgoSeconds, survey));

        // A gap one second short of a day counts as within 24 hours; exactly a day does not.
        assertTrue(AppUtils2.isWithin24Hours("2024-01-01 10:00:00", "2024-01-02 09:59:59"));
        assertFalse(AppUtils2.isWithin24Hours("2024-01-01 10:00:00", "2024-01-02 10:00:00"));
    }
}
