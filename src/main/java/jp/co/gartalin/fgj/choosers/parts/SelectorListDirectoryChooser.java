/*
 * Shows a folder tree rooted at a given directory inside an OK/Cancel dialog and returns the
 * folder the user picked as a file URL. showDialog fetches one shared panel through getInstance,
 * puts it in the dialog, and on OK reads the choice through getSelected. buildUI runs once, from
 * the constructor, and fills the tree from FileToolkit.getFileSystemNode. The panel sits in a
 * static field, so every later dialog reuses the first tree, with its root and its last selection.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

import jp.co.gartalin.fgj.util.FileToolkit;

/**
 * アプリケーションのリソースフォルダを選択するコンポーネント
 * 
 */
public class SelectorListDirectoryChooser extends JPanel
{

    /**
     * Shared panel handed out by getInstance. Once set it is never replaced, so the root passed on
     * later calls has no effect.
     */
    private static SelectorListDirectoryChooser instance = null;
    private JTree treeDir;
    
    private File root;

    /**
     * アプリケーションのリソースフォルダを選択するコンポーネント
     * 
     * @param root リソースフォルダ
     */
    protected SelectorListDirectoryChooser(File root) {
        // A null root is rejected before buildUI would hand it to the tree builder.
        if (root == null) {
            throw new IllegalArgumentException();
        }
        this.root = root;
        buildUI();
    }

    /**
     * 当クラスのインスタンスを取得する
     * 
     * @param root リソースフォルダ
     * @return 当クラスのインスタンス
     */
    public static SelectorListDirectoryChooser getInstance(File root) {
        if (instance == null) {
            instance = new SelectorListDirectoryChooser(root);
        }
        return instance;
    }

    /**
     * フォルダ一覧ツリーを構築し、配置する
     */
    public void buildUI() {
        // フォルダ一覧
        treeDir = new JTree();
        // Single selection means getLastSelectedPathComponent names the one folder the dialog
        // returns.
        TreeSelectionModel selectModel = treeDir.getSelectionModel();
        selectModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treeDir.setSelectionModel(selectModel);
        
        // The nodes' user objects from this model are what getSelected later turns into paths.
        DefaultTreeModel model = new DefaultTreeModel(FileToolkit.getFileSystemNode(root, 1));
        if (model != null) treeDir.setModel(model);
        

        JScrollPane scroll = new JScrollPane(treeDir);
        // Label and tree are both 200 wide, so the vertical BoxLayout stacks them at matching
        // widths.
        scroll.setPreferredSize(new Dimension(200, 200));
        scroll.setSize(scroll.getPreferredSize());

        JLabel label = new JLabel("新しいｸﾞﾙｰﾌﾟのﾃﾞｨﾚｸﾄﾘを選んで下さい");
        label.setPreferredSize(new Dimension(200, 25));

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(label);
        add(scroll);
    }

    /**
     * 選択されているディレクトリを取得する
     * 
     * @return 選択されているディレクトリ
     */
    public URL getSelected() {
        // Null when nothing is selected; the method then falls through to return null.
        Object obj = treeDir.getLastSelectedPathComponent();
        DefaultMutableTreeNode node = null;
        if (obj instanceof TreeNode) {
            node = (DefaultMutableTreeNode) obj;
        }

        if (node != null) {
            // フルパスの取得
            String path = node.getUserObject().toString();

            // URLの取得
            URL url = null;
            try {
                // The node text is treated as a file path. File.toURI resolves a relative path
                // against the working directory, and toURL gives a file: URL.
                URI uri = new File(path).toURI();
                url = uri.toURL();

                return url;
            } catch (MalformedURLException e) {
                // A conversion failure reaches the caller only as null, the same result as no
                // selection.
                return null;
            }

        }

        return null;

    }

    /**
     * 当クラスダイアログをモーダルで表示する
     * 
     * @param parent 親コンポーネント
     * @param root リソースフォルダ
     * @return 選択されたディレクトリ
     */
    public static URL showDialog(Component parent, File root) {

        SelectorListDirectoryChooser comp = SelectorListDirectoryChooser.getInstance(root);

        int ret = JOptionPane.showConfirmDialog(parent, comp, "フォルダ参照", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancel or closing the window returns null, and OK with nothing selected also yields null
        // through getSelected.
        if (ret == JOptionPane.OK_OPTION) {
            return comp.getSelected();
        }
        return null;

    }
    
    public static void main(String[] args) {
        
        // Manual launch that opens the dialog on a fixed folder and discards the result.
        File root = new File("D:\\home");
        SelectorListDirectoryChooser.showDialog(null, root);
        
        // ウィンドウが表示されっぱなしなので強制的に終了
        System.exit(0);
    }

}
