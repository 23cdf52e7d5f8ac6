// jobs of the Twilight window, run through the window as twilight() builds it (needs a display: xvfb-run)

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.invocation.Invocation;

/**
 * Each test builds a new twilight window and drives it through its menu items, synthetic mouse and
 * key events and a mocked Graphics2D that records what the chart draws. Assertions read back the
 * drawn strings, the window's public fields and the text of any dialog it opens, so a visible
 * display is required.
 */
public class twilightTest {

    /**
     * Every test gets its own directory for station files, removed afterwards, so files written by
     * one test never show up in another.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    twilight w;
    Graphics2D g;

    /**
     * A fresh window per test keeps palette, year, selection and station changes made by one test
     * from reaching the next.
     */
    @Before public void start() { w = new twilight(); }
    @After public void stop() { w.dispose(); }

    //------------------------------------------------------------------------------
    // helpers: menu items, painting into a recording Graphics, dialogs, files
    //------------------------------------------------------------------------------
    JMenuItem item(String text) {
        // Menus are searched left to right and the first item whose text matches exactly wins; an
        // unknown text fails the test at once rather than returning null.
        JMenuBar bar = w.getJMenuBar();
        for (int i=0; i<bar.getMenuCount(); i++) {
            JMenuItem found = find(bar.getMenu(i), text);
            if (found != null) return found;
        }
        throw new AssertionError("no menu item " + text);
    }

    JMenuItem find(JMenu menu, String text) {
        for (Component c : menu.getMenuComponents()) {
            // Submenus are searched depth first before later siblings, so a nested item can be
            // clicked by its text alone.
            if (c instanceof JMenu && find((JMenu)c, text) != null) return find((JMenu)c, text);
            if (c instanceof JMenuItem && text.equals(((JMenuItem)c).getText())) return (JMenuItem)c;
        }
        return null;
    }

    /**
     * doClick(0) runs the item's listeners on the calling thread with no press delay, so the
     * effect can be asserted on the very next line.
     */
    void click(String text) { item(text).doClick(0); }

    // paints the chart and banner, returns the strings drawn
    List<String> paint() {
        // A new mock per call means the recorded invocations hold only this paint; the field keeps
        // it so a test can inspect other calls such as fillOval afterwards.
        g = mock(Graphics2D.class);
        w.display.paint(g);
        List<String> drawn = new ArrayList<>();
        // Only drawString calls are collected, taking their first argument as text, in the order
        // they were drawn.
        for (Invocation i : mockingDetails(g).getInvocations()) {
            if (i.getMethod().getName().equals("drawString")) drawn.add(i.getArgument(0).toString());
        }
        return drawn;
    }

    String line(List<String> drawn, String start) {
        for (String s : drawn) if (s.startsWith(start)) return s;
        // The failure message lists everything drawn, so a renamed label is easy to spot.
        throw new AssertionError("nothing drawn starting with " + start + " in " + drawn);
    }

    /**
     * Runs of characters other than digits and dots become spaces and the first token is parsed,
     * so "pole = 5000km" gives 5000; callers split at ':' first so digits in a label are not
     * picked up.
     */
    double number(String s) { return Double.parseDouble(s.replaceAll("[^0-9.]+", " ").trim().split(" ")[0]); }

    int sunVisible(List<String> drawn) { return (int)number(line(drawn, "Sun visible").split(":")[1]); }

    // runs a call that may open a modal dialog, answers it on the event thread and waits for the call to end;
    // returns the dialog (null when none opened)
    JDialog dialog(Runnable call, Consumer<JDialog> answer) throws Exception {
        // The call runs on its own thread because a modal dialog blocks its caller until it is
        // closed; this thread can then find and answer it.
        Thread t = new Thread(call);
        t.start();
        // Polls at most 200 times, 50 ms apart (about 10 s), and stops early when the call ends
        // without showing a dialog.
        for (int n=0; n<200 && t.isAlive(); n++) {
            for (Window win : Window.getWindows()) {
                if (win instanceof JDialog && win.isShowing()) {
                    // The answer runs on the event thread via invokeAndWait, so Swing is touched
                    // there and the dialog is handled before the join below.
                    SwingUtilities.invokeAndWait(() -> answer.accept((JDialog)win));
                    // Closing the dialog releases the blocked call; waiting up to 5 s lets its
                    // remaining side effects finish before the test asserts.
                    t.join(5000);
                    return (JDialog)win;
                }
            }
            Thread.sleep(50);
        }
        // Even without a dialog, waits for the call to finish so its effects are complete and null
        // can be returned.
        t.join(5000);
        return null;
    }

    // closes the message a call opens and returns its text (null when none)
    String message(Runnable call) throws Exception {
        String[] text = {null};
        // A JOptionPane dialog holds the option pane as its first content component; its message
        // text is captured, then dispose closes the dialog and unblocks the call.
        dialog(call, d -> { text[0] = ((JOptionPane)d.getContentPane().getComponent(0)).getMessage().toString(); d.dispose(); });
        return text[0];
    }

    // answers the file chooser a call opens
    void chooser(Runnable call, Consumer<JFileChooser> answer) throws Exception {
        // The chooser dialog's first content component is taken as the JFileChooser; the assertion
        // fails when no dialog shows up within the polling window.
        assertNotNull("no file chooser", dialog(call, d -> answer.accept((JFileChooser)d.getContentPane().getComponent(0))));
    }

    String stationFile(String... lines) throws Exception {
        File f = folder.newFile();
        // Writes the "Twilight" header line followed by each given key:value line, each ended by a
        // newline, and returns the path.
        try (FileWriter out = new FileWriter(f)) { out.write("Twilight\n" + String.join("\n", lines) + "\n"); }
        return f.getPath();
    }

    String horizonStation() throws Exception {
        // A full station with four horizon points; each point has an azimuth, a height and a
        // distance of 100.
        return stationFile("Sname:Paris", "Scountry:France", "Slatitude:48.85", "Slongitude:2.35", "Saltitude:35",
                "Stimezone:1", "Sdaylightsave:1",
                "Shorizon_az:0:90:180:270", "Shorizon_ht:10:40:20:5", "Shorizon_dt:100:100:100:100");
    }

    void mouse(int id, int x, int y) {
        // Builds a one-click event with no modifiers at panel coordinates and dispatches it
        // straight to the display panel, so no screen position or focus is involved.
        w.display.dispatchEvent(new MouseEvent(w.display, id, System.currentTimeMillis(), 0, x, y, 1, false));
    }

    /**
     * Calls the window's first key listener directly, bypassing keyboard focus.
     */
    void key(int code) { w.getKeyListeners()[0].keyPressed(new KeyEvent(w, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED)); }

    String[] infoPanel() {
        // The info panel is expected as the first content component, with labels for date, time
        // and the value under the mouse in that order.
        JPanel p = (JPanel)w.getContentPane().getComponent(0);
        return new String[]{((JLabel)p.getComponent(0)).getText(), ((JLabel)p.getComponent(1)).getText(), ((JLabel)p.getComponent(2)).getText()};
    }

    //------------------------------------------------------------------------------
    // jobs
    //------------------------------------------------------------------------------
    @Test public void startOpensTheWindowForTheDefaultStationAndThisYear() {
        assertTrue(w.isShowing());
        assertEquals("Twilight", w.getTitle());
        assertEquals(Year.now().getValue(), (int)w.stationYearVal);
        JMenuBar bar = w.getJMenuBar();
        String[] menus = {"File", "Display", "Calculate", "?"};
        for (int i=0; i<menus.length; i++) assertEquals(menus[i], bar.getMenu(i).getText());
        List<String> drawn = paint();
        // The strings checked are those of the default station, latitude 45°, before any file is
        // read.
        assertTrue(drawn.contains("Latitude  : 45°"));
        assertTrue(drawn.contains("Feb 9"));
        assertTrue(drawn.contains("Feb 22"));
        line(drawn, "Dark night");
    }

    @Test public void openStationReadsValuesAndHorizon() throws Exception {
        String fn = horizonStation();
        // A complete file must open no message dialog, hence the null.
        assertNull(message(() -> w.readFile(fn)));
        assertEquals("Paris", w.stationName);
        assertEquals(48.85, w.stationLatVal, 0);
        assertEquals(2.35, w.stationLonVal, 0);
        assertEquals(35, w.stationAltVal, 0);
        assertEquals(1, w.stationDlsVal, 0);
        // horizon angles, wrapped below 0° and above 360°
        assertEquals(-90, w.horizonData[0][0], 0);
        // Index 0 is the extra entry wrapped to -90°, so index 2 is the 90° point; height 40 over
        // distance 100 gives atan(0.4), about 21.8°.
        assertEquals(Math.toDegrees(Math.atan(0.4)), w.horizonData[1][2], 1e-9);
        // Four points plus one wrapped entry at each end make six columns, the last one at 360°.
        assertEquals(360, w.horizonData[0][5], 0);
        assertEquals("Latitude  : 48.85°", line(paint(), "Latitude"));
    }

    @Test public void openStationReportsBrokenFiles() throws Exception {
        w.readFile(horizonStation());
        // This file has no distance line, which is expected to be reported as corruption and to
        // leave every horizon angle at 0.
        String partial = stationFile("Slatitude:10", "Shorizon_az:0:180", "Shorizon_ht:5:5");
        assertEquals("Error: horizon section corrupted", message(() -> w.readFile(partial)));
        for (double angle : w.horizonData[1]) assertEquals(0, angle, 0);
        String noHorizon = stationFile("Slatitude:10");
        assertTrue(message(() -> w.readFile(noHorizon)).contains("no horizon section"));
        String notNumber = stationFile("Slatitude:north");
        // An unparseable latitude must report an error and keep 10, the value from the previous
        // file.
        assertTrue(message(() -> w.readFile(notNumber)).startsWith("Error: "));
        assertEquals(10, w.stationLatVal, 0);
    }

    @Test public void savedStationOpensAsTheSameStation() throws Exception {
        w.readFile(horizonStation());
        String fn = new File(folder.getRoot(), "saved").getPath();
        // Saved under a base name; the reader below opens the same name with ".txt" appended.
        w.writeFile(fn);
        twilight other = new twilight();
        try {
            assertNull(message(() -> other.readFile(fn + ".txt")));
            assertArrayEquals(w.horizonData[0], other.horizonData[0], 0);
            // Heights are derived values, so they are compared with a tolerance while the azimuths
            // must match exactly.
            assertArrayEquals(w.horizonData[1], other.horizonData[1], 1e-9);
            assertEquals("Paris", other.stationName);
            assertEquals("France", other.stationCountry);
            assertEquals(w.stationLatVal, other.stationLatVal, 0);
            assertEquals(w.stationLonVal, other.stationLonVal, 0);
            assertEquals(w.stationAltVal, other.stationAltVal, 0);
            assertEquals(w.stationZoneVal, other.stationZoneVal, 0);
            assertEquals(w.stationDlsVal, other.stationDlsVal, 0);
        } finally {
            other.dispose();
        }
    }

    @Test public void saveStationItemIsInTheFileMenu() {
        JMenu file = w.getJMenuBar().getMenu(0);
        assertEquals("Open station ...", ((JMenuItem)file.getMenuComponent(0)).getText());
        assertEquals("Save station ...", ((JMenuItem)file.getMenuComponent(1)).getText());
    }

    @Test public void stationDialogsWriteTheChosenFileAndNothingWhenCancelled() throws Exception {
        w.stationFn = horizonStation();
        w.stationName = "Lyon";
        // Cancelling the open chooser must leave the station untouched, so the name set just above
        // stays "Lyon".
        chooser(() -> click("Open station ..."), JFileChooser::cancelSelection);
        assertEquals("Lyon", w.stationName);
        String old = new File(folder.getRoot(), "old").getPath();
        w.stationFn = old;
        chooser(() -> click("Save station ..."), JFileChooser::cancelSelection);
        assertFalse(new File(old + ".txt").exists());
        File chosen = new File(folder.getRoot(), "lyon.txt");
        chooser(() -> click("Save station ..."), c -> { c.setSelectedFile(chosen); c.approveSelection(); });
        assertTrue(chosen.exists());
        // A chosen name that already ends in .txt must not get a second suffix, and the title must
        // show the path and format.
        assertFalse(new File(chosen.getPath() + ".txt").exists());
        assertEquals("Twilight - " + chosen.getPath() + " (txt)", w.getTitle());
    }

    @Test public void twilightDisplayTablesTheYearsLight() {
        click("Sun altitude");
        click("Twilight");
        assertEquals(0, w.palette);
        List<String> drawn = paint();
        // The five percentages cover the whole year, so they should add up to 100 within a
        // rounding slack of 2.
        int sum = 0;
        for (String label : new String[]{"Sun visible", "Civil twilight", "Nautical", "Astronomical", "Dark night"}) {
            sum += (int)number(line(drawn, label).split(":")[1]);
        }
        assertEquals(100, sum, 2);
    }

    @Test public void sunAltitudeDayBannerShowsDistancesAndDeclination() {
        click("Sun altitude discrete");
        assertEquals(3, w.palette);
        // Day 171 counted from 0 times 24 is hour 4104; with hEnd 24 hours later, the selection is
        // exactly one day.
        w.hStart = 171*24;           // June 21
        w.hEnd = w.hStart + 24;
        List<String> drawn = paint();
        assertEquals("pole = 5000km", line(drawn, "pole"));
        assertEquals("equ  = 5000km", line(drawn, "equ"));
        assertEquals(23.4, number(line(drawn, "dec")), 0.1);
    }

    @Test public void moonAltitudeDrawsThePhasesAcrossTheYear() {
        click("Moon altitude");
        assertEquals(4, w.palette);
        List<String> drawn = paint();
        assertFalse(drawn.stream().anyMatch(s -> s.startsWith("Sun visible")));
        // each moon is a 10 px disc: new, first quarter, full, last quarter of about 12 lunations
        long moons = mockingDetails(g).getInvocations().stream()
                .filter(i -> i.getMethod().getName().equals("fillOval") && i.getArgument(2).equals(10)).count();
        assertTrue("moons drawn: " + moons, moons >= 48);
    }

    @Test public void energyDisplayTablesTheYearAndTheDay() {
        click("Energy discrete");
        assertEquals(7, w.palette);
        w.hStart = 171*24;
        w.hEnd = w.hStart + 24;
        List<String> drawn = paint();
        double hours = 0;
        // Each band line is taken to give its hours after a colon; all bands together must cover
        // every hour of the year within 1.
        for (String s : drawn) if (s.contains("W/m² ") && s.contains("h - ")) hours += number(s.split(":")[1]);
        assertEquals(w.yearDays*24, hours, 1);
        double year = number(line(drawn, "Clear sky potentiel"));
        assertTrue("kWh/year " + year, year > 1000 && year < 2500);
        double[] d = w.suncalc.HOYtoDate(w.hStart);
        // Recomputes the selected day with the default station values (latitude 45, south-facing
        // flat surface, albedo 0.15, zone 1, no daylight saving) and expects the banner to show it
        // in kWh with one decimal.
        double day = w.suncalc.getTranspositionDoy(45, 0, 0, 180, 0, 0.15, w.stationYearVal, d[0], d[1], 1, 0);
        assertTrue(drawn.contains(String.format("%.1f", day/1000) + "kWh/m²"));
    }

    @Test public void bannerOnlyHidesTheYearChartAndComesBack() {
        click("Banner only");
        assertTrue(w.bannerOnly);
        assertFalse(paint().stream().anyMatch(s -> s.startsWith("Sun visible")));
        click("Banner only");
        line(paint(), "Sun visible");
    }

    @Test public void obstructionsNeedAHorizonAndCountTheHiddenSun() throws Exception {
        // Without horizon data the item must only show an information message and leave obstruct
        // off.
        assertEquals("Information: no horizon data available", message(() -> click("Obstructions")));
        assertFalse(w.obstruct);
        w.readFile(horizonStation());
        int open = sunVisible(paint());
        click("Obstructions");
        assertTrue(w.obstruct);
        List<String> drawn = paint();
        assertTrue(drawn.contains("obstructions ON"));
        // Horizon heights of 5° to 21.8° hide the low sun, so the visible share must drop.
        assertTrue(sunVisible(drawn) < open);
    }

    @Test public void surfaceSettingsSwitchToEnergyAndChangeTheFlux() {
        click("Solar energy");
        // The flat surface is the baseline for the yearly potential; the clicks below change one
        // setting at a time.
        double flat = number(line(paint(), "Clear sky potentiel"));
        click("Twilight");
        click("Vertical surface");
        assertEquals(6, w.palette);
        // A positive menu bar height shows the bar is still laid out after the switch to the
        // energy display.
        assertTrue(w.getJMenuBar().getHeight() > 0);
        assertEquals(90, w.stationIncVal, 0);
        double south = number(line(paint(), "Clear sky potentiel"));
        assertTrue(south < flat);
        click("Azimuth 0° North");
        assertEquals(0, w.stationPazVal, 0);
        double north = number(line(paint(), "Clear sky potentiel"));
        assertTrue(north < south);
        click("Snow (0.85)");
        List<String> drawn = paint();
        assertTrue(drawn.contains("albedo : 0.85"));
        assertTrue(number(line(drawn, "Clear sky potentiel")) > north);
    }

    @Test public void yearItemsChangeTheYearAndItsDays() {
        // 2028 is a leap year: 366 days, and the month table puts March 1 at day 31 + 29 = 60.
        w.stationYearVal = 2027;
        click("Next year");
        assertEquals(2028, w.stationYearVal, 0);
        assertEquals(366, w.yearDays, 0);
        assertEquals(60, w.JM[2]);
        click("Last year");
        assertEquals(365, w.yearDays, 0);
        assertEquals("2027", w.stationYear);
        click("This year");
        assertEquals(Year.now().getValue(), w.stationYearVal, 0);
    }

    @Test public void infoPanelFollowsTheMouseInEachDisplay() {
        paint();
        // Half the chart height is expected to be noon and half the width a day in July.
        int y = w.y2T/2;                 // noon
        mouse(MouseEvent.MOUSE_MOVED, w.x2T/2, y);
        String[] info = infoPanel();
        assertTrue(info[0], info[0].startsWith("date : Jul"));
        assertTrue(info[1], info[1].startsWith("time : 12:"));
        assertEquals("13:10", w.decHourToString(13 + 10/60.0));
        assertTrue(info[2], info[2].matches("sun az : 1[34]\\d° alt : 6\\d°"));
        click("Moon altitude");
        mouse(MouseEvent.MOUSE_MOVED, w.x2T/2, y);
        assertTrue(infoPanel()[2].startsWith("moon alt : "));
        click("Solar energy");
        mouse(MouseEvent.MOUSE_MOVED, w.x2T/2, y);
        assertTrue(infoPanel()[2].matches("flux : \\d{3,4} W/m²"));
        // A point 20 px below the chart lies outside any day or hour, so the value label falls
        // back to "> ready".
        mouse(MouseEvent.MOUSE_MOVED, w.x2T/2, w.y2T + 20);
        assertEquals("> ready", infoPanel()[2]);
    }

    @Test public void clickSelectsOneDayAndDragSelectsAPeriod() {
        paint();
        // The x of day 160 is x2T·160/yearDays, rounded; pressing and releasing there selects that
        // single day in June.
        int x = (int)Math.round(w.x2T * 160 / w.yearDays);
        mouse(MouseEvent.MOUSE_PRESSED, x, 100);
        mouse(MouseEvent.MOUSE_RELEASED, x, 100);
        assertEquals(24, w.hEnd - w.hStart, 0);
        assertEquals(160*24, w.hStart, 0);
        assertEquals(6, w.stationMonthVal, 0);
        List<String> drawn = paint();
        for (String s : new String[]{"astro", "nauti", "civil", "sunrise", " noon", "sunset"}) line(drawn, s);
        mouse(MouseEvent.MOUSE_PRESSED, x, 100);
        // A drag spanning 9 days of width selects 9 × 24 hours, and day 165 inside that period is
        // drawn as a label.
        mouse(MouseEvent.MOUSE_RELEASED, x + (int)(w.x2T * 9 / w.yearDays), 150);
        assertEquals(9*24, w.hEnd - w.hStart, 0);
        assertTrue(paint().contains(w.DOYtoDate(165)));
        // Dragging right to left must give the same period, starting at the left end.
        mouse(MouseEvent.MOUSE_PRESSED, x + (int)(w.x2T * 9 / w.yearDays), 150);
        mouse(MouseEvent.MOUSE_RELEASED, x, 100);
        assertEquals(160*24, w.hStart, 0);
        assertEquals(9*24, w.hEnd - w.hStart, 0);
        mouse(MouseEvent.MOUSE_PRESSED, x, 100);
        // A 40-day span is expected to switch the banner to the overview.
        mouse(MouseEvent.MOUSE_RELEASED, x + (int)(w.x2T * 40 / w.yearDays), 150);
        line(paint(), "Overview from");
    }

    @Test public void arrowKeysMoveTheSelectionAfterAClickAndTheTimesFollow() throws Exception {
        paint();
        // Real OS events are used so the click gives the window keyboard focus; the sleeps let the
        // event queue catch up before asserting.
        Robot robot = new Robot();
        robot.setAutoDelay(50);
        Point p = w.display.getLocationOnScreen();
        robot.mouseMove(p.x + (int)Math.round(w.x2T * 80 / w.yearDays), p.y + 100);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        Thread.sleep(500);
        assertEquals(80*24, w.hStart, 0);
        String sunrise = line(paint(), "sunrise");
        robot.keyPress(KeyEvent.VK_RIGHT);
        robot.keyRelease(KeyEvent.VK_RIGHT);
        robot.waitForIdle();
        Thread.sleep(500);
        assertEquals(81*24, w.hStart, 0);
        assertEquals(24, w.hEnd - w.hStart, 0);
        double[] d = w.suncalc.HOYtoDate(w.hStart);
        // The expected sunrise is recomputed for the default station and converted from a fraction
        // of a day to hours.
        double rise = w.suncalc.calcSunrise(45, 0, w.stationYearVal, d[0], d[1], 1, 0);
        assertEquals("sunrise " + w.decHourToString(rise*24), line(paint(), "sunrise"));
        assertNotEquals(sunrise, line(paint(), "sunrise"));
        robot.keyPress(KeyEvent.VK_LEFT);
        robot.keyRelease(KeyEvent.VK_LEFT);
        robot.waitForIdle();
        Thread.sleep(500);
        assertEquals(80*24, w.hStart, 0);
    }

    @Test public void arrowsAtTheYearsEndsKeepThePeriod() {
        w.hStart = (w.yearDays-1)*24;
        w.hEnd   = w.hStart + 48;
        key(KeyEvent.VK_RIGHT);
        // From the last day, a right arrow with a 48-hour selection is expected to stop with hEnd
        // one day past the year's end, keeping the 48 hours.
        assertEquals((w.yearDays+1)*24, w.hEnd, 0);
        assertEquals(48, w.hEnd - w.hStart, 0);
        assertTrue(paint().contains(w.DOYtoDate((int)w.yearDays)));
        w.hStart = 2*24;
        w.hEnd   = w.hStart + 24;
        key(KeyEvent.VK_LEFT);
        // From day 2, a left arrow moves the start back one day to day 1, keeping the one-day
        // length.
        assertEquals(24, w.hStart, 0);
        assertEquals(24, w.hEnd - w.hStart, 0);
    }

    @Test public void languageItemSwitchesTheMenus() {
        click("Version française");
        assertFalse(w.english);
        // A positive bar height shows the menus were rebuilt and laid out after the language
        // switch.
        assertTrue(w.getJMenuBar().getHeight() > 0);
        assertEquals("Fichier", w.getJMenuBar().getMenu(0).getText());
        click("English version");
        assertEquals("File", w.getJMenuBar().getMenu(0).getText());
    }
}
