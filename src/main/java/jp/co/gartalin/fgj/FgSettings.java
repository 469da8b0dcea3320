/*
 * Builds a two-tab settings panel, loads each control from FgGlobalSetting environment keys, and
 * writes the controls back to the same keys. The constructor creates the controls in buildUI and
 * then fills them in initParams. The help viewer path can be typed in, or filled in by
 * actionPerformed once the chosen file passes a check. showAbout shows a fresh panel inside a
 * modal message dialog and calls store after it closes, turning each selection into a string
 * value.
 */
package jp.co.gartalin.fgj;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.PlatformUtils;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 設定画面
 */
public class FgSettings extends JTabbedPane {
    /** FgSettings のインスタンス */
    private static FgSettings instance = null;
    /** アクションリスナ */
    private FgSettingActionListener listener = null;
    /** 親コンポーネント */
    private Component parent = null;
    /* ヘルプビューア表示欄 */
    private JLabel lblHelpView = null;
    /* ヘルプビューア設定のテキストフィールド */
    private JTextField txtHelpView = null;
    /* ヘルプビューア設定の参照ボタン */
    private JButton btnHelpReffer = null;
    /*　住所番号表示 */
    private JCheckBox chkAddrNumDisp = null;
    /* 起動時に利用規約を表示するチェックボックス */
    private JCheckBox chkShowContract = null;
    /* 起動時にこれまで作成したデータの検索と取り込みを実行するチェックボックス */
    private JCheckBox chkRunOldDataCollect = null;
    /* クラウド機能の説明を表示するチェックボックス */
    private JCheckBox chkShowCloudFeatureConfirmDialog = null;
    /* 旧バージョンのクラウド住所録から住所録データを移行するチェックボックス */
    private JCheckBox chkRunOldCloudAddressConvert = null;
    /* 旧バージョンのクラウドレイアウトからレイアウトデータを移行するチェックボックス */
    private JCheckBox chkRunOldCloudLayoutConvert = null;
    /* 起動時点の表面、裏面を設定するラジオボタン */
    private JRadioButton rdoDispFrontPane = null;
    /**
     * These three radio buttons, with the front button above, join one ButtonGroup, so at most one
     * is selected; store saves the choice under DefaultPane as front, rear or last.
     */
    private JRadioButton rdoDispRearPane = null;
    private JRadioButton rdoDispLastPane = null;
    /* ラジオボタンを配置するグループ */
    private ButtonGroup group = null;

    /**
     * コンストラクタ
     * @param parent
     */
    protected FgSettings(Component parent) {
        // The parent is used only as the owner of the error dialog shown by actionPerformed.
        this.parent = parent;
        // The listener must exist before buildUI, because getSetting1 registers it on the browse
        // button; created later, a null listener would be registered.
        listener = new FgSettingActionListener(this);
        // buildUI must run before initParams, which uses txtHelpView, group and the check boxes;
        // in the other order initParams throws NullPointerException.
        buildUI();
        initParams();
    }
    /**
     * SINGLETONインスタンスの取得
     * @param parent
     * @return
     */
    public static FgSettings getInstance(Component parent) {
        // Lazy and unsynchronized: the first call creates the panel, and later calls return that
        // same panel and ignore their parent argument.
        if (instance == null) {
            instance = new FgSettings(parent);
        }
        return instance;
    }
    /**
     * パネルのビルド
     */
    protected void buildUI() {
        // The first tab holds the help viewer setting; the second holds the startup screen,
        // address and other options.
        add("設定1", getSetting1());
        add("設定2", getSetting2());
    }
    /**
     * 汎用設定のパネルを表示
     * @return
     */
    protected JPanel getSetting1() {
        // One GridBagConstraints object is reused for every component, so anchor, fill, gridheight
        // and insets set for an earlier component carry over unless reassigned.
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();

        JPanel panel = new JPanel();
        panel.setLayout(gridbag);

        // ヘルプビューアのラベル表示
        cons.gridx = 0;
        cons.gridy = 0;
        // REMAINDER makes the label span the full row above the text field and button.
        cons.gridwidth = GridBagConstraints.REMAINDER;
        cons.gridheight = 1;
        cons.weightx = 0;
        cons.weighty = 0;
        cons.insets = new Insets(5, 5, 5, 5);
        cons.anchor = GridBagConstraints.NORTH;
        cons.fill = GridBagConstraints.HORIZONTAL;
        lblHelpView = new JLabel("ヘルプビューア :");
        gridbag.setConstraints(lblHelpView, cons);
        panel.add(lblHelpView);
        // 各ファイルの参照テキストフィールドの設定
        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridwidth = 1;
        // weightx 1 gives the text field all extra width, while the button's weightx 0 below keeps
        // it at its preferred width.
        cons.weightx = 1;
        cons.weighty = 1;
        cons.insets = new Insets(5, 5, 5, 5);

        txtHelpView = new JTextField();
        // deriveFont(Font.PLAIN) keeps the font's family and size but clears any bold or italic
        // style.
        txtHelpView.setFont(txtHelpView.getFont().deriveFont(Font.PLAIN));
        gridbag.setConstraints(txtHelpView, cons);
        panel.add(txtHelpView);

        cons.gridx = 1;
        cons.gridy = 1;
        cons.weightx = 0;
        cons.weighty = 1;

        btnHelpReffer = new JButton("参照");
        btnHelpReffer.setFont(btnHelpReffer.getFont().deriveFont(Font.PLAIN));
        btnHelpReffer.addActionListener(listener);
        gridbag.setConstraints(btnHelpReffer, cons);
        panel.add(btnHelpReffer);

        return panel;
    }

    /**
     * システム設定のパネルを表示
     * @return
     */
    protected JPanel getSetting2() {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();

        JPanel panel = new JPanel();
        panel.setLayout(gridbag);
        // 次回起動時の画面の設定
        cons.fill = GridBagConstraints.BOTH;
        cons.gridwidth = 1;
        cons.weightx = 0;
        cons.insets = new Insets(5, 5, 5, 5);
        cons.gridx = 0;
        cons.gridy = 0;

        JPanel pnlDispPane = new JPanel();
        pnlDispPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLineBorder(Color.lightGray), "次回起動時の画面"));
        pnlDispPane.setLayout(new BoxLayout(pnlDispPane, BoxLayout.Y_AXIS));
        pnlDispPane.setFont(pnlDispPane.getFont().deriveFont(Font.PLAIN));
        rdoDispLastPane = new JRadioButton("前回終了時と同じ");
        rdoDispFrontPane = new JRadioButton("表面");
        rdoDispRearPane = new JRadioButton("裏面");
        rdoDispLastPane.setFont(rdoDispLastPane.getFont().deriveFont(Font.PLAIN));
        rdoDispFrontPane.setFont(rdoDispFrontPane.getFont().deriveFont(Font.PLAIN));
        rdoDispRearPane.setFont(rdoDispRearPane.getFont().deriveFont(Font.PLAIN));
        pnlDispPane.add(rdoDispLastPane);
        pnlDispPane.add(rdoDispFrontPane);
        pnlDispPane.add(rdoDispRearPane);
        // ラジオボタングループの処理
        group = new ButtonGroup();
        group.add(rdoDispLastPane);
        group.add(rdoDispFrontPane);
        group.add(rdoDispRearPane);

        gridbag.setConstraints(pnlDispPane, cons);
        panel.add(pnlDispPane);

        // 住所設定
        cons.gridx = 0;
        cons.gridy = 1;
        // Anchor WEST, set here, stays in effect for the row 2 panel as well.
        cons.anchor = GridBagConstraints.WEST;
        JPanel pnlAddr = new JPanel();
        pnlAddr.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLineBorder(Color.lightGray), "住所設定"));
        pnlAddr.setLayout(new BoxLayout(pnlAddr, BoxLayout.Y_AXIS));
        pnlAddr.setFont(pnlAddr.getFont().deriveFont(Font.PLAIN));
        chkAddrNumDisp = new JCheckBox("縦書き住所中の数字を漢数字として表示");
        chkAddrNumDisp.setFont(chkAddrNumDisp.getFont().deriveFont(Font.PLAIN));
        pnlAddr.add(chkAddrNumDisp);
        gridbag.setConstraints(pnlAddr, cons);
        panel.add(pnlAddr);

        // その他の設定
        cons.gridx = 0;
        cons.gridy = 2;
        cons.anchor = GridBagConstraints.WEST;
        JPanel pnlContract = new JPanel();
        pnlContract.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLineBorder(Color.lightGray), "その他"));
        pnlContract.setLayout(new BoxLayout(pnlContract, BoxLayout.Y_AXIS));
        pnlContract.setFont(pnlContract.getFont().deriveFont(Font.PLAIN));
        chkShowContract = new JCheckBox("起動時に利用規約を表示");
        chkShowContract.setFont(chkShowContract.getFont().deriveFont(Font.PLAIN));
        pnlContract.add(chkShowContract);
        chkRunOldDataCollect = new JCheckBox("起動時にこれまで作成したデータの検索と取り込みを実行");
        chkRunOldDataCollect.setFont(chkShowContract.getFont().deriveFont(Font.PLAIN));
        pnlContract.add(chkRunOldDataCollect);
        chkShowCloudFeatureConfirmDialog = new JCheckBox("クラウド機能の説明を表示");
        chkShowCloudFeatureConfirmDialog.setFont(chkShowContract.getFont().deriveFont(Font.PLAIN));
        pnlContract.add(chkShowCloudFeatureConfirmDialog);
        chkRunOldCloudAddressConvert = new JCheckBox(
                "旧バージョンの筆ぐるめのクラウド住所録から住所録データを移行");
        chkRunOldCloudAddressConvert.setFont(chkShowContract.getFont().deriveFont(Font.PLAIN));
        pnlContract.add(chkRunOldCloudAddressConvert);
        chkRunOldCloudLayoutConvert = new JCheckBox(
                "旧バージョンの筆ぐるめのクラウドレイアウトからレイアウトデータを移行");
        chkRunOldCloudLayoutConvert.setFont(chkShowContract.getFont().deriveFont(Font.PLAIN));
        pnlContract.add(chkRunOldCloudLayoutConvert);
        gridbag.setConstraints(pnlContract, cons);
        panel.add(pnlContract);

        return panel;
    }

    /**
     * パラメータを読み込む
     */
    protected void initParams() {
        // The stored path is shown as is; a missing key leaves the field empty.
        txtHelpView.setText(FgGlobalSetting.getEnvironment("HelpViewer"));
        String strPane = FgGlobalSetting.getEnvironment("DefaultPane");
        // The match ignores case, so "REAR" or "Last" are accepted. A missing key selects front,
        // and any other value, such as "side", selects no button at all.
        if (strPane != null) {
            if (strPane.toUpperCase().equals("rear".toUpperCase())) {
                group.setSelected(rdoDispRearPane.getModel(), true);
            } else {
                if (strPane.toUpperCase().equals("last".toUpperCase())) {
                    group.setSelected(rdoDispLastPane.getModel(), true);
                } else {
                    if(strPane.toUpperCase().equals("front".toUpperCase())) {
                        group.setSelected(rdoDispFrontPane.getModel(), true);
                    }
                }
            }
        } else {
            group.setSelected(rdoDispFrontPane.getModel(), true);
        }
        // For this flag and the next four, only a case-insensitive "true" checks the box; a
        // missing key or other text, such as "yes", leaves it unchecked.
        String strDispKanji = FgGlobalSetting.getEnvironment("AddressNumberDisplayMode");
        if (strDispKanji != null) {
            if (strDispKanji.toUpperCase().equals("true".toUpperCase())) {
                chkAddrNumDisp.setSelected(true);
            } else {
                chkAddrNumDisp.setSelected(false);
            }
        } else {
            chkAddrNumDisp.setSelected(false);
        }
        String strShowContract = FgGlobalSetting.getEnvironment("ShowContract");
        if (strShowContract != null) {
            if (strShowContract.toUpperCase().equals("true".toUpperCase())) {
                chkShowContract.setSelected(true);
            } else {
                chkShowContract.setSelected(false);
            }
        } else {
            chkShowContract.setSelected(false);
        }
        String strRunOldDataCollect = FgGlobalSetting.getEnvironment("RunOldDataCollect");
        if (strRunOldDataCollect != null) {
            if (strRunOldDataCollect.toUpperCase().equals("true".toUpperCase())) {
                chkRunOldDataCollect.setSelected(true);
            } else {
                chkRunOldDataCollect.setSelected(false);
            }
        } else {
            chkRunOldDataCollect.setSelected(false);
        }

        // The key names here differ from the check box names; store writes these same keys back.
        String strRunOldCloudAddressConvert = FgGlobalSetting.getEnvironment(
                "RunCloudAddressConvert");
        if (strRunOldCloudAddressConvert != null) {
            if (strRunOldCloudAddressConvert.toUpperCase().equals("true".toUpperCase())) {
                chkRunOldCloudAddressConvert.setSelected(true);
            } else {
                chkRunOldCloudAddressConvert.setSelected(false);
            }
        } else {
            chkRunOldCloudAddressConvert.setSelected(false);
        }

        String strRunOldCloudLayoutConvert = FgGlobalSetting.getEnvironment(
                "RunCloudLayoutConvert");
        if (strRunOldCloudLayoutConvert != null) {
            if (strRunOldCloudLayoutConvert.toUpperCase().equals("true".toUpperCase())) {
                chkRunOldCloudLayoutConvert.setSelected(true);
            } else {
                chkRunOldCloudLayoutConvert.setSelected(false);
            }
        } else {
            chkRunOldCloudLayoutConvert.setSelected(false);
        }

        final String isShowCloudConfirmStr = FgGlobalSetting.getEnvironment(
                "IS_SHOW_CLOUD_CONFIRM_DLG");
        // Unlike the flags above, a missing or empty value checks the box. BooleanUtils.toBoolean
        // also accepts "yes" or "on" in any case, while "false" or "no" clears it.
        final boolean isShowCloudConfirmDlg = StringUtils.isEmpty(isShowCloudConfirmStr)
                || BooleanUtils.toBoolean(isShowCloudConfirmStr);
        chkShowCloudFeatureConfirmDialog.setSelected(isShowCloudConfirmDlg);
    }

    /**
     * ファイル選択時のイベントを処理します。
     */
    public void actionPerformed(ActionEvent e) {
        // Only the browse button is handled; events from any other source do nothing.
        if (e.getSource().equals(btnHelpReffer)) {
            // On macOS the chooser opens in /Applications; elsewhere the null path makes it start
            // in the user's default directory.
            String currentDirectoryPath = PlatformUtils.isMacOSX() ? "/Applications" : null;
            JFileChooser chooser = new JFileChooser(currentDirectoryPath);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // Cancel or an error return skips the block, leaving the field unchanged.
            int ret = chooser.showOpenDialog(null);
            if (ret == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                if (file != null) {
                    if (PlatformUtils.isMacOSX()) {
                        // On macOS a choice is accepted only if it exists and its name ends with
                        // ".app": "Viewer.app" passes, "notes.txt" fails. Other systems require an
                        // existing regular file.
                        if(!file.exists() || !file.getName().endsWith(".app")) {
                            // Returning after the error keeps the previous path in the field.
                            showError(this.parent);
                            return;
                        }
                    }
                    else if (!file.exists() || !file.isFile()) {
                        showError(this.parent);
                        return;
                    }
                    // The path is only shown here; it reaches the settings when store runs.
                    txtHelpView.setText(file.toString());
                }
            }
        }
    }

    /**
     * 入力値のパラメータを設定ファイルに格納する
     */
    protected void store() {
        // The text is saved as it stands, including a typed path that never went through the
        // chooser check.
        FgGlobalSetting.setEnvironment("HelpViewer", txtHelpView
                .getText());
        // If no button is selected, for instance after an unrecognized value was loaded,
        // DefaultPane is not written and keeps its old value.
        if (rdoDispFrontPane.isSelected()) {
            FgGlobalSetting.setEnvironment("DefaultPane", "front");
        }
        if (rdoDispRearPane.isSelected()) {
            FgGlobalSetting.setEnvironment("DefaultPane", "rear");
        }
        if (rdoDispLastPane.isSelected()) {
            FgGlobalSetting.setEnvironment("DefaultPane", "last");
        }

        // Flags are written as the literal strings "true" and "false", which initParams compares
        // against when reading them back.
        if (chkAddrNumDisp.isSelected()) {
            FgGlobalSetting.setEnvironment("AddressNumberDisplayMode", "true");
        } else {
            FgGlobalSetting.setEnvironment("AddressNumberDisplayMode", "false");
        }

        if (chkShowContract.isSelected()) {
            FgGlobalSetting.setEnvironment("ShowContract", "true");
        } else {
            FgGlobalSetting.setEnvironment("ShowContract", "false");
        }

        if (chkRunOldDataCollect.isSelected()) {
            FgGlobalSetting.setEnvironment("RunOldDataCollect", "true");
        } else {
            FgGlobalSetting.setEnvironment("RunOldDataCollect", "false");
        }

        if (chkRunOldCloudAddressConvert.isSelected()) {
            FgGlobalSetting.setEnvironment("RunCloudAddressConvert", "true");
        } else {
            FgGlobalSetting.setEnvironment("RunCloudAddressConvert", "false");
        }

        if (chkRunOldCloudLayoutConvert.isSelected()) {
            FgGlobalSetting.setEnvironment("RunCloudLayoutConvert", "true");
        } else {
            FgGlobalSetting.setEnvironment("RunCloudLayoutConvert", "false");
        }

        // toStringTrueFalse writes "true" or "false", both of which BooleanUtils.toBoolean in
        // initParams reads back correctly.
        FgGlobalSetting.setEnvironment("IS_SHOW_CLOUD_CONFIRM_DLG",
                BooleanUtils.toStringTrueFalse(chkShowCloudFeatureConfirmDialog.isSelected()));
    }

    /**
     * 設定ダイアログを表示し、閉じた後に入力値を保存します。
     *
     * @param parent 親コンポーネント
     */
    public static void showAbout(Component parent) {
        // A new panel is built on each call instead of using getInstance, so the current saved
        // values are loaded fresh.
        FgSettings setting = new FgSettings(parent);

        // showMessageDialog blocks until the dialog is dismissed, with the settings panel as its
        // message body.
        JOptionPane.showMessageDialog(parent, setting, "筆ぐるめ",
                JOptionPane.PLAIN_MESSAGE);

        // store runs however the dialog was closed, including the window close button; there is no
        // way to cancel.
        setting.store();
    }

    /**
     * エラーの場合
     * @param parent
     */
    public static void showError(Component parent) {
        // Reports a rejected chooser selection, with a fixed message and title, over the given
        // parent.
        FgOptionPane.showErrorDialog(parent, "不正もしくは存在しないファイルです。正しいファイルを選択して下さい。", "筆ぐるめ");
    }

    /**
     * main
     * @param args
     */
    public static void main(String[] args) {
        // A null parent lets the dialog run on its own, outside the main application window.
        FgSettings.showAbout(null);
    }

}
