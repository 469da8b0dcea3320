/*
 * Shows a modal, borderless, see-through dialog over the parent window with a grey 200 by 160
 * panel centred in it, holding the spinner, a message label and, when cancelable, a cancel button
 * wired to the caller's listener. start() starts the spinner and then has the dialog shown on the
 * event thread; stop() stops the spinner and queues hiding and disposal. The mStopped flag is read
 * and written only inside tasks on the event thread, so the queue order of those tasks decides
 * whether a late show request still runs. updateProgressMessage wraps text into HTML lines for the
 * label.
 */
package jp.co.gartalin.fgj.gui.parts;

import com.sun.awt.AWTUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import jp.co.gartalin.fgj.FgMain;

import org.apache.commons.lang3.StringUtils;

public class FgProgressSpinnerDialog extends JDialog implements FgProgressIndicator {

  // ローディング表示用のコンテンツのサイズ(背景色面の矩形)
  private static final int CONTENT_FRAME_WIDTH = 200;

  private static final int CONTENT_FRAME_HEIGHT = 160;

  // コンテンツ面の背景色
  private static final Color BG_COLOR = Color.GRAY;

  // プログレスメッセージ、１行当たりの最大表示文字数
  private static final int MAX_TEXT_LENGTH_ONE_LINE = 13;

  /**
   * Owner window; its bounds set the dialog's size and position, and it is handed to the spinner.
   */
  private FgMain mParentWindow;

  // ローディング中のメッセージを表示するラベル
  private JLabel mMessageLabelFirstLine;

  // プログレス画面を閉じるキャンセルボタン
  protected JButton mCancelBtn;

  // プログレス画面を表示するパネル(くるくる表示の部分)
  protected FgProgressSpinner mProgressSpinner;

  // プログレス画面を閉じるキャンセルボタンのアクションを設定するイベントリスナー
  private ActionListener mCancelBtnActionListener;

  // stop()で非表示にされたかどうか(EDT上でのみ参照・更新)
  private boolean mStopped;

  /**
   * コンストラクタ
   * 
   * @param parentWindow
   * @param isCancelable
   * @param cancelBtnActionListener
   */
  public FgProgressSpinnerDialog(FgMain parentWindow, boolean isCancelable,
      ActionListener cancelBtnActionListener) {
    // Modal: setVisible(true) does not return to its caller until the dialog is hidden.
    super(parentWindow, true);
    mParentWindow = parentWindow;
    // Stored before setUpView, which attaches it to the cancel button.
    mCancelBtnActionListener = cancelBtnActionListener;

    setUpView(isCancelable);
  }

  /**
   * ダイヤログコンポーネント表示設定
   * 
   * @param isCancelable キャンセルボタン（true：表示、false：非表示）
   */
  private void setUpView(boolean isCancelable) {
    // Undecorated can only be set while the dialog is not yet displayable, so it is done here in
    // the constructor.
    this.setFocusable(false);
    this.setFocusableWindowState(true);
    this.setUndecorated(true);

    // 透明処理
    AWTUtilities.setWindowOpaque(this, false);

    // 親ウィンドウ
    Rectangle rect = mParentWindow.getBounds();

    // ベース面の設定
    JPanel background = new JPanel();
    // White at alpha 77 of 255, about 30 percent, washes over the parent behind the dialog.
    background.setBackground(new Color(255, 255, 255, 77));
    // Null layout: every child is placed by the explicit bounds set below.
    background.setLayout(null);

    // コンテンツ面の設定
    JPanel contentFrame = new JPanel();
    contentFrame.setBackground(BG_COLOR);
    contentFrame.setBorder(new LineBorder(Color.DARK_GRAY, 1, true));
    // Centred on the parent's size: an 800 by 600 parent puts the frame at 300, 220.
    contentFrame.setBounds((((int) rect.getWidth() - CONTENT_FRAME_WIDTH) / 2),
        (((int) rect.getHeight() - CONTENT_FRAME_HEIGHT) / 2), CONTENT_FRAME_WIDTH,
        CONTENT_FRAME_HEIGHT);

    // プログレスパネルの設定
    mProgressSpinner = new FgProgressSpinner(mParentWindow, contentFrame);

    // ローディング表示サイズ
    Insets insets = this.getParent().getInsets();
    // getParent() is the owner window; the dialog covers it minus its insets, e.g. 800 by 600 with
    // 30 on top and 8 on the other sides gives 784 by 562.
    this.setSize((int) rect.getWidth() - (insets.left + insets.right),
        (int) rect.getHeight() - (insets.top + insets.bottom));

    // ローディング表示開始位置
    this.setLocation((int) rect.getX() + insets.left, (int) rect.getY() + insets.top);

    contentFrame.setLayout(null);

    // プログレスパネルを背景に貼り付け
    contentFrame.add(mProgressSpinner);

    // ローディング表示のテキスト設定
    mMessageLabelFirstLine = new JLabel();
    // With the 200 by 160 frame the label sits at 20, 95 and is 160 wide and 30 high.
    mMessageLabelFirstLine
        .setBounds(20, contentFrame.getHeight() - 65, contentFrame.getWidth() - 40, 30);
    mMessageLabelFirstLine.setFont(new Font("Arial", Font.PLAIN, 12));
    mMessageLabelFirstLine.setForeground(Color.white);
    mMessageLabelFirstLine.setHorizontalAlignment(SwingConstants.CENTER);
    contentFrame.add(mMessageLabelFirstLine);

    // キャンセルボタンの設定
    if (isCancelable) {
      mCancelBtn = new JButton("キャンセル");
      // The button is centred: x = (200 − 100) / 2 = 50, y = 160 − 35 = 125.
      mCancelBtn.setBounds(((contentFrame.getWidth() - 100) / 2), (contentFrame.getHeight() - 35),
          100, 30);
      mCancelBtn.addActionListener(mCancelBtnActionListener);
      contentFrame.add(mCancelBtn);
    }

    // コンテンツ面をプログレスパネルを貼り付け済みの背景に貼り付け
    background.add(contentFrame);

    // 背景をベースにセット
    this.setContentPane(background);
  }

  /**
   * プログレス表示スタートメソッド
   */
  @Override
  public void start() {
    // プログレス回転スタート
    mProgressSpinner.start();
    // EDTとは違うスレッドを生成して画面表示を実行
    SwingUtilities.invokeLater(() -> mStopped = false);
    // The flag reset is queued first and the new thread queues the show task afterwards, so on the
    // event thread the reset always runs before the show check; a stop() whose task lands in
    // between makes the show task skip setVisible.
    Thread waitFlashThread = new Thread(() -> SwingUtilities.invokeLater(() -> {
      // Since the dialog is modal, setVisible(true) keeps this event-thread task in a nested event
      // loop until stop() hides the dialog.
      if (!mStopped) {
        setVisible(true);
      }
    }));
    waitFlashThread.start();
  }

  /**
   * プログレス表示ストップメソッド
   */
  @Override
  public void stop() {
    // プログレス回転ストップ
    mProgressSpinner.stop();
    // 画面非表示
    SwingUtilities.invokeLater(() -> {
      // Set before hiding so a show task still waiting in the queue sees it and does nothing.
      mStopped = true;
      setVisible(false);
      // Releases the dialog's native window resources once it is hidden.
      dispose();
    });
  }

  /**
   * @return mProgressSpinner
   */
  @Override
  public FgProgressSpinner getSpinnerPanel() {
    // The same panel on every call, created once in setUpView.
    return mProgressSpinner;
  }

  /**
   * 進捗表示メッセージ更新
   * 
   * @param progressMessage 進捗表示メッセージ
   */
  public void updateProgressMessage(String progressMessage) {
    // A null second line takes the single-line path below.
    updateProgressMessage(progressMessage, null);
  }

  /**
   * 複数行の進捗表示メッセージ更新
   * 
   * @param progressMessageLine1 行目の進捗表示メッセージ
   * @param progressMessageLine2 以降行目の進捗表示メッセージ
   */
  public void updateProgressMessage(String progressMessageLine1, String progressMessageLine2) {
    String finalMessage;
    String br = "<br>";

    if (!StringUtils.isEmpty(progressMessageLine2)) {

      String baseMessage = "<html><center>%s</center></html>";
      finalMessage =
          String.format(baseMessage, String.format("%s%s%s", progressMessageLine1, br, progressMessageLine2));

    } else if (progressMessageLine1.length() > MAX_TEXT_LENGTH_ONE_LINE) {
      // Lines needed at 13 characters each: a 30-character message gives ceil(30/13) = 3.
      int splitLineCount = (int) Math.ceil((double) progressMessageLine1.length()
          / MAX_TEXT_LENGTH_ONE_LINE);
      String[] messagesOneLine = new String[splitLineCount];
      for (int lineCount = 0; lineCount < splitLineCount; lineCount++) {
        // mid returns up to 13 characters from the offset, so offsets 0, 13 and 26 give chunks of
        // 13, 13 and 4 characters.
        messagesOneLine[lineCount] = StringUtils.mid(progressMessageLine1,
            lineCount * MAX_TEXT_LENGTH_ONE_LINE, MAX_TEXT_LENGTH_ONE_LINE);
      }
      String baseMessage = "<html><center>%s</center></html>";
      finalMessage =
          String.format(baseMessage, StringUtils.join(messagesOneLine, br));
    } else {
      // A message of 13 characters or fewer is set as plain text, without HTML.
      finalMessage = progressMessageLine1;
    }

    // Set directly on the calling thread; no hop to the event thread is made here.
    mMessageLabelFirstLine.setText(finalMessage);
  }

}
