/*
 * Checks under Robolectric that a BackgroundHideEffect changes the views of a content tree while
 * it is GameEffectManager's current effect, puts them back when it stops being current, and that
 * Back leaves it only once its recorder is paused and reset. setUp builds one activity whose root
 * holds four views. It gives the effect three id lists and hands it that root through an
 * AbstractViewEffect render effect. It also gives the effect a recorder that reports 1 on start.
 * The current effect is static state in GameEffectManager, so tearDown clears it after each test.
 */
package com.drarerix.maker.effect.gameeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.drarerix.maker.effect.gameeffect.core.AbstractViewEffect;
import com.drarerix.maker.effect.gameeffect.core.BaseRecorder;
import com.drarerix.maker.effect.gameeffect.core.GameEffectManager;
import com.drarerix.maker.effect.gameeffect.engine.BackgroundHideEffect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A game sticker's background-hide effect, set up as the camera sets it up: it hides the page's
 * views while current and restores them when it goes; Back leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest)
public class GameEffectTest {

    /**
     * The views built in setUp carry these ids so the effect's three id lists can find them; each
     * name follows the list its id is passed in.
     */
    private static final int KEEP = 101;
    private static final int HIDE = 102;
    private static final int DISABLE = 103;

    private FrameLayout root;
    private View keep;
    private View hide;
    private View disable;
    private View other;
    private BackgroundHideEffect effect;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        keep = view(activity, KEEP);
        hide = view(activity, HIDE);
        disable = view(activity, DISABLE);
        // This view has no id, so it is in none of the three lists; the first test shows such
        // views end invisible with alpha 0 while the effect is current.
        other = view(activity, View.NO_ID);
        // keep starts INVISIBLE so the first test can show that the effect makes it visible and
        // later restores this earlier value rather than VISIBLE.
        keep.setVisibility(View.INVISIBLE);
        activity.setContentView(root);

        // The argument order is keep, hide, disable, each an array of view ids.
        effect = new BackgroundHideEffect(new Integer[]{KEEP}, new Integer[]{HIDE}, new Integer[]{DISABLE});
        // The effect looks for its views under the view this render effect returns, here the root.
        effect.getHolder().setRenderEffect(new AbstractViewEffect() {
            @Override
            public View getView() {
                return root;
            }
        });
        // The Back test starts the recorder host with this recorder; it runs the base
        // startRecording and then reports 1.
        effect.getRecorderHost().setRecorder(new BaseRecorder() {
            @Override
            public long startRecording() {
                super.startRecording();
                return 1;
            }
        });
    }

    @After
    public void tearDown() {
        // Leaving the effect current would carry it, and its view changes, into the next test.
        GameEffectManager.setCurrent(null);
    }

    private View view(Activity activity, int id) {
        View v = new View(activity);
        v.setId(id);
        root.addView(v);
        return v;
    }

    @Test
    public void hidesViewsWhileCurrentAndRestoresThem() {
        // Making the effect current applies it at once. keep turns visible, and hide stays visible
        // but is moved 10000 down and disabled. disable goes GONE, and views in no list become
        // invisible with alpha 0.
        GameEffectManager.setCurrent(effect);

        assertEquals(View.VISIBLE, keep.getVisibility());
        assertEquals(View.VISIBLE, hide.getVisibility());
        assertEquals(10000f, hide.getTranslationY(), 0f);
        assertFalse(hide.isEnabled());
        assertEquals(View.GONE, disable.getVisibility());
        assertEquals(View.INVISIBLE, other.getVisibility());
        assertEquals(0f, other.getAlpha(), 0f);

        // Clearing the current effect returns each view to its state before: keep INVISIBLE, hide
        // at translation 0 and enabled, the others visible with alpha 1.
        GameEffectManager.setCurrent(null);

        assertEquals(View.INVISIBLE, keep.getVisibility());
        assertEquals(0f, hide.getTranslationY(), 0f);
        assertTrue(hide.isEnabled());
        assertEquals(View.VISIBLE, disable.getVisibility());
        assertEquals(View.VISIBLE, other.getVisibility());
        assertEquals(1f, other.getAlpha(), 0f);
    }

    @Test
    public void backLeavesTheEffectUnlessRecording() {
        GameEffectManager.setCurrent(effect);
        // While the recorder runs, Back is consumed (true) but the effect stays current.
        effect.getRecorderHost().start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        assertTrue(effect.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertSame(effect, GameEffectManager.getCurrent());

        // After pause and reset, the same Back is consumed and this time clears the current
        // effect, which also brings the hidden view back.
        effect.getRecorderHost().pause();
        effect.getRecorderHost().reset();
        assertTrue(effect.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertNull(GameEffectManager.getCurrent());
        assertEquals(View.VISIBLE, other.getVisibility());
    }
}
