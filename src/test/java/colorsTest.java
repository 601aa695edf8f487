/*
 * Tests the colors applet by reading its fields and observing its drawing. host() fills the shared
 * params map that Host serves as parameters, then attaches and initializes the applet without
 * starting it, so each test chooses when start() runs. FontSizes replaces the applet's off-screen
 * graphics and counts font changes, and drawing() uses that count to tell whether frames are still
 * being drawn. click() and await() poll until a change appears, and close() undoes whatever state
 * a test leaves behind.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.applet.*;
import java.awt.*;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.*;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.swing.DebugGraphics;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/*
 * Runs the applet as its host does: the parameters come from an AppletStub, showStatus goes to an
 * AppletContext, the applet sits in a shown Frame before init() and start(), and clicks come from
 * the real mouse through java.awt.Robot. Needs a display (xvfb-run where there is none).
 */
class colorsTest {

    /**
     * Host.getParameter reads this map on every call, so a test can change an entry after host()
     * and call init() again to have it reread.
     */
    final Map<String, String> params = new HashMap<>();
    /**
     * Host.showStatus appends here and lastStatus() reads from the test thread, so the list is
     * synchronized.
     */
    final List<String> statuses = Collections.synchronizedList(new ArrayList<>());
    Frame frame;
    colors applet;
    Robot robot;

    /**
     * Takes name/value pairs, so an odd count throws at namesAndValues[i + 1]. The stub must be
     * set before init() so that getParameter has a source; the 300x100 size matches the screen
     * capture in the first test.
     */
    void host(String... namesAndValues) throws Exception {
        for (int i = 0; i < namesAndValues.length; i += 2)
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        applet = new colors();
        applet.setStub(new Host());
        applet.setPreferredSize(new Dimension(300, 100));
        frame = new Frame("colors");
        frame.add(applet);
        frame.pack();
        frame.setVisible(true);
        robot = new Robot();
        robot.waitForIdle();
        applet.init();
    }

    @AfterEach
    void close() {
        // A thread paused by a click is resumed first so it is not left suspended across stop();
        // the null checks cover a test that failed before host() finished.
        if (applet != null && applet.mythread != null)
            applet.mythread.resume();
        if (applet != null)
            applet.stop();
        if (frame != null)
            frame.dispose();
    }

    /* Records the size of every character that update() draws, frame after frame. */
    static class FontSizes extends DebugGraphics {
        /**
         * setFont runs on the event thread while tests read the list, hence the synchronized list.
         */
        final List<Integer> sizes = Collections.synchronizedList(new ArrayList<>());

        FontSizes(Graphics graphics) {
            super(graphics);
        }

        @Override
        public void setFont(Font font) {
            // One entry per setFont call: twelve updates of "Hello" must give 60 entries, so
            // update() sets the font once per character.
            sizes.add(font.getSize());
            super.setFont(font);
        }
    }

    FontSizes recordSizes() {
        // The applet's off-screen graphics exists only after init(), so this is called after
        // host().
        FontSizes recorder = new FontSizes(applet.offScreenG);
        applet.offScreenG = recorder;
        return recorder;
    }

    /* Waits up to two seconds for what the applet does on the event queue. */
    void await(BooleanSupplier done) {
        // 100 tries of 20 ms make two seconds; on timeout it returns quietly and the next
        // assertion reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
            robot.delay(20);
    }

    void click() {
        // The click counts as handled when either value changes: pausing and resuming flip
        // stopped, and a click after stop() replaces the thread.
        boolean wasStopped = applet.stopped;
        Thread thread = applet.mythread;
        Point at = applet.getLocationOnScreen();
        robot.mouseMove(at.x + applet.width / 2, at.y + applet.height / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        await(() -> applet.stopped != wasStopped || applet.mythread != thread);
        robot.delay(150); // a repaint already asked for is drawn
    }

    boolean drawing(FontSizes recorder) {
        // True only if at least one character was drawn during the 300 ms wait.
        int before = recorder.sizes.size();
        robot.delay(300);
        return recorder.sizes.size() > before;
    }

    String lastStatus() {
        // Throws on an empty list, so callers first make sure a status has been shown.
        return statuses.get(statuses.size() - 1);
    }

    @Test
    void showsTheTextFromX10AboveTheBottomOnTheBackground() throws Exception {
        host("test", "gjpqy", "delay", "20", "fonttype", "0", "backr", "0", "backg", "0", "backb", "128");
        applet.start();
        robot.delay(500);
        Point at = applet.getLocationOnScreen();
        BufferedImage screen = robot.createScreenCapture(new Rectangle(at.x, at.y, 300, 100));
        int background = new Color(0, 0, 128).getRGB();
        int text = 0;
        // The background is (0,0,128), so any other pixel is text, and each one must sit at x of
        // at least 10 and above the bottom row.
        for (int y = 0; y < 100; y++)
            for (int x = 0; x < 300; x++)
                if (screen.getRGB(x, y) != background) {
                    assertTrue(x >= 10 && y < 99, "drawn at " + x + "," + y);
                    text++;
                }
        assertTrue(text > 0);
    }

    @Test
    void clickPausesResumesAndStartsAThreadWhenNoneIsLive() throws Exception {
        host("test", "Hello", "delay", "50");
        applet.start();
        FontSizes recorder = recordSizes();
        // First click pauses and nothing more is drawn, the second resumes; after stop() a click
        // must start a live thread that draws again.
        click();
        assertTrue(applet.stopped);
        assertFalse(drawing(recorder));
        click();
        assertTrue(drawing(recorder));
        applet.stop();
        click();
        assertTrue(applet.mythread.isAlive());
        assertTrue(drawing(recorder));
    }

    @Test
    void statusLineTellsHowToPause() throws Exception {
        host("delay", "50");
        applet.start();
        robot.delay(200);
        assertTrue(statuses.contains("Click to stop colors"));
        Point at = applet.getLocationOnScreen();
        // x + 400 lies outside the 300-pixel-wide applet, so moving out and then back in produces
        // a fresh mouse entry.
        robot.mouseMove(at.x + 400, at.y + 200);
        robot.delay(100);
        robot.mouseMove(at.x + 150, at.y + 40);
        await(() -> lastStatus().startsWith("Click to pause"));
        assertEquals("Click to pause and click again to resume!!", lastStatus());
        // Leaving the applet must clear the status to an empty string.
        robot.mouseMove(at.x + 400, at.y + 200);
        await(() -> lastStatus().isEmpty());
        assertEquals("", lastStatus());
    }

    @Test
    void setnameWelcomesTheNameAndRereadsTheOtherParameters() throws Exception {
        host("test", "Hello", "delay", "50");
        // Changed before setname so its rereading of the other parameters can be seen; "Welcome
        // Ann" has 11 characters.
        params.put("delay", "70");
        applet.setname("Ann");
        assertEquals("Welcome Ann", applet.testparam);
        assertEquals(11, applet.length);
        assertEquals(70, applet.delay);
        applet.init();
        assertEquals("Welcome Ann", applet.testparam);
    }

    @Test
    void stopEndsThePausedThreadAndStartRunsANewOne() throws Exception {
        host("test", "Hello", "delay", "50");
        applet.start();
        FontSizes recorder = recordSizes();
        click();
        Thread old = applet.mythread;
        applet.stop();
        // Bounded join, so a thread that never ends fails the test instead of hanging it.
        old.join(2000);
        assertFalse(old.isAlive());
        applet.start();
        assertNotSame(old, applet.mythread);
        assertTrue(drawing(recorder));
        // The new thread must also pause on a click.
        click();
        assertFalse(drawing(recorder));
    }

    @Test
    void initKeepsDelayAndBackgroundInRange() throws Exception {
        // Out-of-range colour parts -1 and 256 both become 255 while 7 is kept, and delay 0 falls
        // back to 100.
        host("delay", "0", "backr", "-1", "backg", "256", "backb", "7");
        assertEquals(100, applet.delay);
        assertEquals(new Color(255, 255, 7), applet.bgcolor);
        // 5001 falls back to 100 while 5000 is kept, so the upper bound is inclusive.
        params.put("delay", "5001");
        applet.init();
        assertEquals(100, applet.delay);
        params.put("delay", "5000");
        applet.init();
        assertEquals(5000, applet.delay);
    }

    @Test
    void initCapsPointsizeWrapsFontnoAndTakesFonttypeModulo4() throws Exception {
        String[] fonts = new colors().fontlist;
        // 90 is capped at 80, fontno of length + 2 wraps to index 2, and 6 modulo 4 is 2, which is
        // Font.ITALIC.
        host("pointsize", "90", "fontno", String.valueOf(fonts.length + 2), "fonttype", "6");
        assertEquals(80, applet.psize);
        assertEquals(fonts[2], applet.fonttouse);
        assertEquals(Font.ITALIC, applet.font_type);
    }

    @Test
    void withoutTestAndRatioTheTextIsWelcomeAlexAndTheRatioSpreadsTheSizes() throws Exception {
        host("pointsize", "50", "limit", "10");
        assertEquals("Welcome Alex", applet.testparam);
        // With no ratio given, (50 - 10) / 12 = 3 by integer division.
        assertEquals((50 - 10) / 12, applet.ratio);
        params.put("ratio", "7");
        applet.init();
        assertEquals(7, applet.ratio);
    }

    @Test
    void sizesStepByRatioAndBounceBetweenLimitAndPointsize() throws Exception {
        host("test", "Hello", "pointsize", "30", "limit", "10", "ratio", "4");
        FontSizes recorder = recordSizes();
        Graphics g = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB).getGraphics();
        for (int i = 0; i < 12; i++)
            EventQueue.invokeAndWait(() -> applet.update(g));
        List<Integer> sizes = recorder.sizes;
        assertEquals(60, sizes.size());
        // Within a frame neighbouring characters differ by the ratio 4; every fifth entry starts a
        // new frame and must differ by 4 from the same character one frame earlier. The range 30 -
        // 10 = 20 is five steps, so both ends must be reached.
        for (int i = 0; i < sizes.size(); i++) {
            assertTrue(sizes.get(i) >= 10 && sizes.get(i) <= 30, "size " + sizes.get(i));
            if (i % 5 != 0)
                assertEquals(4, Math.abs(sizes.get(i) - sizes.get(i - 1)));
            else if (i > 0)
                assertEquals(4, Math.abs(sizes.get(i) - sizes.get(i - 5)), "the wave moves");
        }
        assertTrue(sizes.contains(10) && sizes.contains(30));
    }

    /**
     * One object serves as both stub and context; only parameters, statuses and the applet list
     * carry data, and the other members return null or nothing.
     */
    class Host implements AppletStub, AppletContext {
        public boolean isActive() { return true; }
        public URL getDocumentBase() { return null; }
        public URL getCodeBase() { return null; }
        public String getParameter(String name) { return params.get(name); }
        public AppletContext getAppletContext() { return this; }
        public void appletResize(int width, int height) { }
        public AudioClip getAudioClip(URL url) { return null; }
        public Image getImage(URL url) { return null; }
        public Applet getApplet(String name) { return null; }
        public Enumeration<Applet> getApplets() { return Collections.enumeration(List.of(applet)); }
        public void showDocument(URL url) { }
        public void showDocument(URL url, String target) { }
        public void showStatus(String status) { statuses.add(status); }
        public void setStream(String key, InputStream stream) { }
        public InputStream getStream(String key) { return null; }
        public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
    }
}
