/*
 * Panel that shows a file in a read-only editor pane inside a 560x450 scroll pane, used as the
 * body of a dialog whose OK answer the caller receives.
 */
package jp.co.gartalin.fgj;

import java.awt.Component;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URI;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.co.gartalin.fgj.util.FgOptionPane;

/**
 * テキスト表示画面　
 */
public class FgTextSplash extends JPanel {

    protected FgTextSplash(String path) {
        setPreferredSize(new Dimension(560, 450));
        setMinimumSize(getPreferredSize());

        StringBuffer string = new StringBuffer();

        try {
            File file = new File(path);
            BufferedReader reader = new BufferedReader(new FileReader(file));

            String str;
            while ((str = reader.readLine()) != null) {
                string.append(str);
                string.append("\n");
            }

            reader.close();
        } catch (Exception e) {
            // 何もしない
        }

        JEditorPane pane = null;

        try {
            File file = new File(path);
            URI uri = file.toURI();
            URL url = uri.toURL();
            // JEditorPane loads the file URL and picks its content type from it; if loading fails,
            // pane stays null and the exception is ignored.
            pane = new JEditorPane(url);
            pane.setEditable(false);
        } catch (Exception e) {
            //何もしない
        }

        JScrollPane scroll = new JScrollPane();
        scroll.setPreferredSize(new Dimension(560, 450));
        scroll.setMinimumSize(scroll.getPreferredSize());
        scroll.getViewport().add(pane);
        add(scroll);
    }

    /**
     * Returns true only when the dialog answer equals JOptionPane.OK_OPTION; any other answer
     * gives false.
     */
    public static boolean show(Component parent, String path, String title) {
        FgTextSplash splash = new FgTextSplash(path);

        int ret = FgOptionPane.showLicenceDialog(parent,
                splash, title);

        return (ret == JOptionPane.OK_OPTION) ? true : false;
    }

    public static void main(String[] args) {
        // The path goes to new File, so it is resolved on the file system, not on the classpath.
        FgTextSplash dialog = new FgTextSplash("/resources/grant.txt");
        dialog.setSize(400, 500);
        dialog.setOpaque(true);

        JFrame frame = new JFrame();
        frame.setVisible(true);
        frame.setSize(400, 500);
        frame.getContentPane().add(dialog);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
