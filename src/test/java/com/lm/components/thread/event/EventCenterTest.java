/*
 * Checks EventCenter dispatch by id. A Recorder keeps each event it receives and the thread that
 * delivered it, and a helper builds events with a given id and type. Each test registers under its
 * own id, so the listeners of one test never see another test's posts.
 */
package com.lm.components.thread.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventCenterTest {

    /** Records the events it receives and the thread it received them on. */
    private static class Recorder implements EventListener {
        final List<Event> events = new ArrayList<>();
        /**
         * Thread of the latest delivery, overwritten on each event.
         */
        Thread thread;

        @Override
        public void onEvent(Event event) {
            events.add(event);
            thread = Thread.currentThread();
        }
    }

    private static Event event(String id, Event.EventType type) {
        Event event = new Event();
        event.id = id;
        // dLH carries the type; a UI event is delivered on the main thread, as the last test
        // checks.
        event.dLH = type;
        return event;
    }

    @Test
    public void deliversOnlyToListenersOfTheEventsId() {
        Recorder a = new Recorder();
        Recorder b = new Recorder();
        EventCenter.getInstance().register("test_a", a);
        EventCenter.getInstance().register("test_b", b);

        Event posted = event("test_a", Event.EventType.ORIGINAL);
        // Checked right after post without idling, so an ORIGINAL event reaches listeners during
        // the post call itself.
        EventCenter.getInstance().post(posted);

        assertEquals(1, a.events.size());
        assertSame(posted, a.events.get(0));
        assertEquals(0, b.events.size());
    }

    @Test
    public void unregisterStopsDelivery() {
        Recorder a = new Recorder();
        EventCenter.getInstance().register("test_c", a);
        EventCenter.getInstance().post(event("test_c", Event.EventType.ORIGINAL));

        // After unregister, the second post must not reach a, which leaves the count at one.
        EventCenter.getInstance().unregister("test_c", a);
        EventCenter.getInstance().post(event("test_c", Event.EventType.ORIGINAL));

        assertEquals(1, a.events.size());
    }

    @Test
    public void uiEventPostedInTheBackgroundArrivesOnTheMainThread() throws Exception {
        Recorder a = new Recorder();
        EventCenter.getInstance().register("test_d", a);

        Thread poster = new Thread(() -> EventCenter.getInstance().post(event("test_d", Event.EventType.UI)));
        poster.start();
        // join makes sure the post has happened before the main looper is idled, and idling then
        // runs the queued delivery.
        poster.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, a.events.size());
        // The listener ran on the main looper's thread, not on the poster thread.
        assertSame(Looper.getMainLooper().getThread(), a.thread);
    }
}
