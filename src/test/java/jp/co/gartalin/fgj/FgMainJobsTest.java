/*
 * Drives side switching, the settings dialog, the About box and the help viewer through the one
 * program that FgApp.start launches for this JVM. Actions that open a modal dialog are started
 * with pressForDialog, which stores the pending press in the static running task. close then
 * answers the dialog and waits on that task, so each pressForDialog call must be followed by close
 * on the same dialog. The tests share the program's state: each one sets the HelpViewer value it
 * relies on, and tests that change DefaultPane, the side shown or user.dir restore them before
 * they end.
 */
package jp.co.gartalin.fgj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.choosers.AddressSide;
import jp.co.gartalin.fgj.choosers.LayoutChooser;
import jp.co.gartalin.fgj.choosers.PaperChooser;
import jp.co.gartalin.fgj.common.SystemInfoProperties;
import jp.co.gartalin.fgj.util.FgPathResolver;

/** J2 switch sides, J4 settings and About, J5 help: each from the running program. */
class FgMainJobsTest {

    /** The button of the action registered under key, below root. */
    static AbstractButton button(Container root, String key) {
        // Matches the button whose action's Action.DEFAULT value equals key, searching below root
        // in pre-order. The result is null when there is none.
        return (AbstractButton) DesignUi.find(root, c -> c instanceof AbstractButton && ((AbstractButton) c).getAction() != null
                && key.equals(((AbstractButton) c).getAction().getValue("Default")));
    }

    /**
     * Waits on the EDT for the click, so this is used only for buttons whose action opens no modal
     * dialog.
     */
    static void press(AbstractButton b) throws Exception {
        FgApp.onEdt(() -> {
            b.doClick();
            return null;
        });
    }

    /** The press now running (it opens a modal dialog); close(d, option) waits for it to end. */
    static FutureTask<Object> running;

    /** Starts the press and returns the modal dialog it opens. */
    static JDialog pressForDialog(AbstractButton b) throws Exception {
        running = FgApp.later(() -> {
            b.doClick();
            return null;
        });
        // The dialog is looked for up to 5 s. The assertion fails the test when the press opened
        // none.
        JDialog d = FgApp.dialog(5000);
        assertNotNull(d, "a dialog");
        return d;
    }

    /** Presses the option of the press's dialog and waits until the press has ended. */
    static void close(JDialog d, int option) throws Exception {
        FgApp.click(d, option);
        // get waits up to 10 s for the press to end after its dialog closed, and throws
        // TimeoutException otherwise.
        running.get(10, TimeUnit.SECONDS);
    }

    /** The showing file chooser (it is modal over the settings dialog). */
    static JFileChooser fileChooser() throws Exception {
        // The search covers every showing window, up to 50 × 100 ms = 5 s, because the chooser's
        // own dialog sits over the settings dialog.
        for (int i = 0; i < 50; i++) {
            for (Window w : Window.getWindows()) {
                JFileChooser fc = w.isShowing() ? FgApp.find(w, JFileChooser.class) : null;
                if (fc != null) {
                    return fc;
                }
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("no file chooser");
    }

    /** J2: the side buttons of the main toolbar switch the canvas, the toolbar and the choosers. */
    @Test
    void toolbarSwitchesBetweenAddressAndDesignSides() throws Exception {
        FgMain main = FgApp.start();
        FgCanvas canvas = FgApp.find(main, FgCanvas.class);
        MainToolBar tb = FgApp.find(main, MainToolBar.class);
        PaperChooser paper = (PaperChooser) main.getMenu().getChoosers().get(PaperChooser.class.getName());

        DesignUi.press(main, "ChangeLayerRear");
        // Layer 1 and the REAR toolbar go with the rear side, whose first chooser is the layout
        // chooser.
        assertEquals(1, canvas.getSelectedLayerIndex());
        assertEquals(MainToolBar.REAR, tb.getSelectedToolBarKey());
        assertEquals("LoadLayoutChooser", tb.getSelectedItemKey());
        assertTrue(main.getMenu().getSelected() instanceof LayoutChooser);
        assertEquals("はがき-縦", main.getCanvasTitle());

        DesignUi.press(main, "ChangeLayerFront");
        assertEquals(0, canvas.getSelectedLayerIndex());
        assertEquals(MainToolBar.FRONT, tb.getSelectedToolBarKey());
        assertEquals("LoadAddressBookChooser", tb.getSelectedItemKey());
        assertTrue(main.getMenu().getSelected() instanceof AddressBookChooser);
        // On the front side, the canvas title comes from the paper chooser's template rather than
        // a fixed name.
        assertEquals(paper.getTemplateName(), main.getCanvasTitle());
    }

    /**
     * J4: the canvas toolbar's settings button shows the stored settings, writes what the user
     * chose into the environment file, and the start reads DefaultPane from it.
     */
    @Test
    void settingsFromCanvasToolbarAreStoredAndUsed() throws Exception {
        FgMain main = FgApp.start();
        FgCanvas canvas = FgApp.find(main, FgCanvas.class);
        // The viewer value is set before the dialog opens, so the dialog shows a known value.
        FgGlobalSetting.setEnvironment("HelpViewer", "netsurf-gtk");
        // The canvas toolbar's settings button is found under the action key ShowAbout, and it
        // must be visible to count as reachable.
        AbstractButton settings = button(main.getContentPane(), "ShowAbout");
        assertTrue(settings.isShowing());

        JDialog d = pressForDialog(settings);
        FgSettings s = FgApp.find(d, FgSettings.class);
        JTextField viewer = FgApp.find(s, JTextField.class);
        assertEquals("netsurf-gtk", viewer.getText());
        assertTrue(AddressSide.button(s, "前回終了時と同じ").isSelected());
        assertFalse(AddressSide.button(s, "起動時に利用規約を表示").isSelected(), "the licence was accepted at the start");
        assertTrue(AddressSide.button(s, "縦書き住所中の数字を漢数字として表示").isSelected());

        // the viewer picked with the browse button, the design side at the next start, Arabic numerals
        FutureTask<Object> browse = FgApp.later(() -> {
            AddressSide.button(s, "参照").doClick();
            return null;
        });
        JFileChooser fc = fileChooser();
        File program = new File("/usr/bin/netsurf-gtk");
        FgApp.onEdt(() -> {
            fc.setSelectedFile(program);
            // approveSelection closes the chooser with the selected file. No file is created, so
            // the test depends on the file existing at that path on the machine.
            fc.approveSelection();
            return null;
        });
        browse.get(10, TimeUnit.SECONDS);
        assertEquals(program.getPath(), FgApp.onEdt(viewer::getText));
        FgApp.onEdt(() -> {
            // The first click selects the rear side for the next start. The second turns the
            // numeral option off, and it is stored as "false".
            AddressSide.button(s, "裏面").doClick();
            AddressSide.button(s, "縦書き住所中の数字を漢数字として表示").doClick();
            return null;
        });
        // Button 0 accepts the dialog, which writes the choices into the environment checked
        // below.
        close(d, 0);

        assertEquals(program.getPath(), FgGlobalSetting.getEnvironment("HelpViewer"));
        assertEquals("rear", FgGlobalSetting.getEnvironment("DefaultPane"));
        assertEquals("false", FgGlobalSetting.getEnvironment("AddressNumberDisplayMode"));
        // The paper area's own flag follows the numeral setting that was just turned off.
        assertFalse(AddressSide.area("rightside_to_address").getConvertKanji(), "the paper leaves 漢数字 to this setting");
        assertEquals("false", FgGlobalSetting.getEnvironment("ShowContract"));
        // The environment file on disk gets the locale suffix "_ja_JP.xml" and holds DefaultPane
        // as a properties entry.
        assertTrue(Files.readString(new File(FgMain.ENVIRONMENT_FILE + "_ja_JP.xml").toPath())
                .contains("<entry key=\"DefaultPane\">rear</entry>"));

        // the start shows the side DefaultPane names
        FgApp.onEdt(() -> {
            // setVisiblePane applies DefaultPane "rear" as a start would, so the canvas moves to
            // layer 1.
            main.setVisiblePane();
            return null;
        });
        assertEquals(1, canvas.getSelectedLayerIndex());
        // The front side and DefaultPane "last" are restored, so later tests in this JVM start
        // from the usual state.
        DesignUi.press(main, "ChangeLayerFront");
        FgGlobalSetting.setEnvironment("DefaultPane", "last");
    }

    /** J4: a browsed viewer that is not an existing file is refused and the field is kept. */
    @Test
    void settingsRefuseMissingViewerFile() throws Exception {
        FgMain main = FgApp.start();
        FgGlobalSetting.setEnvironment("HelpViewer", "netsurf-gtk");
        JDialog d = pressForDialog(button(main.getContentPane(), "ShowAbout"));
        FgSettings s = FgApp.find(d, FgSettings.class);
        FutureTask<Object> browse = FgApp.later(() -> {
            AddressSide.button(s, "参照").doClick();
            return null;
        });
        JFileChooser fc = fileChooser();
        // Approving a missing file leads to a modal error, so this press is not waited for.
        // Dismissing the error lets browse end.
        FgApp.later(() -> {
            fc.setSelectedFile(new File(System.getProperty("java.io.tmpdir"), "no-such-viewer"));
            fc.approveSelection();
            return null;
        });
        JDialog error = null;
        // The loop polls every showing dialog for up to 5 s. Dialogs without an option pane give
        // "" from FgApp.message and never match the error prefix.
        for (int i = 0; i < 50 && error == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && FgApp.message((JDialog) w).startsWith("不正もしくは存在しないファイル")) {
                    error = (JDialog) w;
                }
            }
        }
        assertNotNull(error, "the error is shown");
        FgApp.click(error, 0);
        browse.get(10, TimeUnit.SECONDS);
        // After the refusal, the field still holds the value set before the dialog opened.
        assertEquals("netsurf-gtk", FgApp.onEdt(() -> FgApp.find(s, JTextField.class).getText()));
        close(d, 0);
        // Closing with button 0 stores the field unchanged, so the refused path never reaches the
        // environment.
        assertEquals("netsurf-gtk", FgGlobalSetting.getEnvironment("HelpViewer"));
    }

    /** J4: About, as the macOS application menu calls it, shows the version from SystemInfo. */
    @Test
    void aboutShowsVersionFromSystemInfo() throws Exception {
        FgApp.start();
        // showAbout is called directly with null, as the application menu does, and running lets
        // close wait for it.
        running = FgApp.later(() -> {
            FgAbout.showAbout(null);
            return null;
        });
        JDialog d = FgApp.dialog(5000);
        FgAbout about = FgApp.find(d, FgAbout.class);
        assertEquals(2, about.getTabCount());
        // The expected label text joins two SystemInfo values with a dot inside the fixed prefix.
        // For example, 3 and 1 give "...3.1)".
        String version = "体験版 (バージョン " + SystemInfoProperties.getInstance().getValue("api.fg.auth.productversion") + "."
                + SystemInfoProperties.getInstance().getValue("api.fg.auth.minorversion") + ")";
        // String.valueOf turns a null label text into "null", so a label without text simply does
        // not match.
        assertNotNull(DesignUi.find(about, c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).endsWith(version)));
        close(d, 0);
    }

    /** J5: the Help menu item opens the install folder's Help/index.html in the viewer of the settings. */
    @Test
    void helpMenuOpensHelpInViewer() throws Exception {
        FgMain main = FgApp.start();
        FgGlobalSetting.setEnvironment("HelpViewer", "netsurf-gtk");
        // The expected argument is the absolute path of Help/index.html under the FGM_ROOT folder.
        String help = new File(FgPathResolver.GetFgmPath("FGM_ROOT") + "Help" + File.separator + "index.html").getAbsolutePath();
        // The child processes alive before the press are recorded, so the viewer can be told apart
        // from them afterwards.
        List<Long> before = ProcessHandle.current().children().map(ProcessHandle::pid).collect(Collectors.toList());
        press(main.macMenu.getHelpItem());
        Optional<ProcessHandle> viewer = Optional.empty();
        // The loop polls up to 50 × 100 ms = 5 s for the first child process that was not there
        // before the press.
        for (int i = 0; i < 50 && viewer.isEmpty(); i++) {
            Thread.sleep(100);
            viewer = ProcessHandle.current().children().filter(p -> !before.contains(p.pid())).findFirst();
        }
        assertTrue(viewer.isPresent(), "the viewer was started");
        try {
            // The viewer must have been started with the help file as its only argument.
            assertTrue(viewer.get().info().command().orElse("").endsWith("netsurf-gtk"));
            assertEquals(List.of(help), List.of(viewer.get().info().arguments().orElse(new String[0])));
        } finally {
            // The viewer is destroyed even when an assertion fails, so it does not outlive the
            // test.
            viewer.get().destroy();
        }
    }

    /** J5: an empty viewer setting, a viewer this machine lacks and a missing help file are reported. */
    @Test
    void helpReportsMissingViewerAndMissingFile() throws Exception {
        FgMain main = FgApp.start();
        String userDir = System.getProperty("user.dir");
        File empty = Files.createTempDirectory("install").toFile();
        try {
            // Both an empty viewer setting and a path that does not exist must produce the same
            // launch-failure message.
            FgGlobalSetting.setEnvironment("HelpViewer", "");
            JDialog d = pressForDialog(main.macMenu.getHelpItem());
            assertEquals("外部プログラムを起動できませんでした。設定を確認して下さい。", FgApp.message(d));
            close(d, 0);

            FgGlobalSetting.setEnvironment("HelpViewer", "/nonexistent/viewer");
            d = pressForDialog(main.macMenu.getHelpItem());
            assertEquals("外部プログラムを起動できませんでした。設定を確認して下さい。", FgApp.message(d));
            close(d, 0);

            // an install folder without Help/
            System.setProperty("user.dir", empty.getPath());
            d = pressForDialog(main.macMenu.getHelpItem());
            assertEquals("ヘルプファイルが見つかりませんでした。", FgApp.message(d));
            close(d, 0);
        } finally {
            // user.dir and the viewer setting are restored even on failure. delete removes the
            // temporary folder only while it is still empty.
            System.setProperty("user.dir", userDir);
            empty.delete();
            FgGlobalSetting.setEnvironment("HelpViewer", "netsurf-gtk");
        }
    }
}
