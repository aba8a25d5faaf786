/*
 * Checks the FAQ flow from the game's side. With the FAQ switched on, entry 1 opens a page whose
 * URL carries the device language, and the back button closes that page. With the FAQ switched
 * off, showFaq starts nothing.
 */
package app.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dravavia.mythwarspuzzles.GameActivity;
import com.dravavia.mythwarspuzzles.GameStart;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    @Test
    public void faqByIdOpensItsPageAndBackClosesIt() {
        GameActivity game = GameStart.launch().get();
        CsManager.getInstance().setFaqOpen(true);
        CsManager.getInstance().showFaqById(game, 1, null);
        // Robolectric records the started intent but does not launch it, so the test builds
        // FaqActivity from that intent itself.
        Intent intent = shadowOf(game).getNextStartedActivity();
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, intent).setup().get();
        WebView page = faq.findViewById(faq.getResources().getIdentifier("webView", "id", faq.getPackageName()));
        // With a device language of "en", the expected URL ends in "oneSection.html?lang=en".
        assertEquals("http://127.0.0.1:8765/faq/10001/1/oneSection.html?lang=" + Locale.getDefault().getLanguage(),
                shadowOf(page).getLastLoadedUrl());
        faq.findViewById(faq.getResources().getIdentifier("btn_goback", "id", faq.getPackageName())).performClick();
        assertTrue(faq.isFinishing());

        CsManager.getInstance().setFaqOpen(false);
        CsManager.getInstance().showFaq(game, null);
        // The FAQ intent was already taken off the queue above, so any activity found here could
        // only come from this call.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
