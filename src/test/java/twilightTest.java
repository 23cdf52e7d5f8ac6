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

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.invocation.Invocation;

public class twilightTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    twilight w;
    Graphics2D g;

    @Before public void start() { w = new twilight(); }
    @After public void stop() { w.dispose(); }

    //------------------------------------------------------------------------------
    // helpers: menu items, painting into a recording Graphics, dialogs, files
    //------------------------------------------------------------------------------
    JMenuItem item(String text) {
        JMenuBar bar = w.getJMenuBar();
        for (int i=0; i<bar.getMenuCount(); i++) {
            JMenuItem found = find(bar.getMenu(i), text);
            if (found != null) return found;
        }
        throw new AssertionError("no menu item " + text);
    }

    JMenuItem find(JMenu menu, String text) {
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenu && find((JMenu)c, text) != null) return find((JMenu)c, text);
            if (c instanceof JMenuItem && text.equals(((JMenuItem)c).getText())) return (JMenuItem)c;
        }
        return null;
    }

    void click(String text) { item(text).doClick(0); }

    // paints the chart and banner, returns the strings drawn
    List<String> paint() {
        g = mock(Graphics2D.class);
        w.display.paint(g);
        List<String> drawn = new ArrayList<>();
        for (Invocation i : mockingDetails(g).getInvocations()) {
            if (i.getMethod().getName().equals("drawString")) drawn.add(i.getArgument(0).toString());
        }
        return drawn;
    }

    String line(List<String> drawn, String start) {
        for (String s : drawn) if (s.startsWith(start)) return s;
        throw new AssertionError("nothing drawn starting with " + start + " in " + drawn);
    }

    double number(String s) { return Double.parseDouble(s.replaceAll("[^0-9.]+", " ").trim().split(" ")[0]); }

    int sunVisible(List<String> drawn) { return (int)number(line(drawn, "Sun visible").split(":")[1]); }

    // runs a call that may open a modal message, closes it and returns its text (null when none)
    String message(Runnable call) throws Exception {
        Thread t = new Thread(call);
        t.start();
        for (int n=0; n<200 && t.isAlive(); n++) {
            for (Window win : Window.getWindows()) {
                if (win instanceof JDialog && win.isShowing()) {
                    Object msg = ((JOptionPane)((JDialog)win).getContentPane().getComponent(0)).getMessage();
                    win.dispose();
                    t.join(5000);
                    return msg.toString();
                }
            }
            Thread.sleep(50);
        }
        t.join(5000);
        return null;
    }

    String stationFile(String... lines) throws Exception {
        File f = folder.newFile();
        try (FileWriter out = new FileWriter(f)) { out.write("Twilight\n" + String.join("\n", lines) + "\n"); }
        return f.getPath();
    }

    String horizonStation() throws Exception {
        return stationFile("Sname:Paris", "Scountry:France", "Slatitude:48.85", "Slongitude:2.35", "Saltitude:35",
                "Stimezone:1", "Sdaylightsave:1",
                "Shorizon_az:0:90:180:270", "Shorizon_ht:10:40:20:5", "Shorizon_dt:100:100:100:100");
    }

    void mouse(int id, int x, int y) {
        w.display.dispatchEvent(new MouseEvent(w.display, id, System.currentTimeMillis(), 0, x, y, 1, false));
    }

    String[] infoPanel() {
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
        assertTrue(drawn.contains("Latitude  : 45°"));
        assertTrue(drawn.contains("Feb 9"));
        assertTrue(drawn.contains("Feb 23"));
        line(drawn, "Dark night");
    }
}
