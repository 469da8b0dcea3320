/*
 * Draws twelve translucent dots in a ring at the panel's centre and animates them from a worker
 * thread. start() creates a single-thread executor that runs run(), which about ten times a second
 * bumps mRotateCount and requests a repaint; paintComponent then reads that count on the event
 * thread to place the dots. stop() hides the panel and shuts the executor down with an interrupt,
 * which ends the loop while it sleeps. Both methods revalidate and repaint the owning window, and
 * the constructor sizes the panel from the parent's current bounds, so the parent must have its
 * size first.
 */
package jp.co.gartalin.fgj.gui.parts;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.util.FgLogger;

public class FgProgressSpinner extends JPanel implements Runnable {

  /**
   * くるくる回る黒点の中心座標と半径(正円)
   */
  public static final int RADIUS = 20;

  /**
   * 黒点の直径
   */
  public static final int CIRCLESIZE = 8;

  /**
   * 黒点の数
   */
  public static final int CIRCLECOUNT = 12;

  /**
   * 想定FPS
   */
  public static final int FPS = 10;

  /**
   * 黒点のRGB値
   */
  public static final int[] CIRCLERGB = { 255, 255, 255 };

  /**
   * 動画表示用のスレッド(エグゼキュータ)
   */
  protected ExecutorService mRepaintExecutor = null;

  /**
   * 回転カウント
   */
  protected int mRotateCount = 0;

  /**
   * Window that is revalidated and repainted whenever the spinner is shown or hidden.
   */
  private FgMain mWindow;

  /**
   * グレーアウト領域用のコンストラクタ
   * 
   * @param window 親のウィンドウ
   * @param parent 親のパネル
   */
  public FgProgressSpinner(FgMain window, JPanel parent) {
    mWindow = window;
    this.setBackground(parent.getBackground());
    final int parentWidth = parent.getWidth();
    final int parentHeight = parent.getHeight();
    // Parent size is read once, here: a parent of 200 by 160 gives a spinner panel at 0,0 of 200
    // by 110.
    this.setBounds(0, 0, parentWidth, parentHeight - 50);
  }

  /**
   * 回転カウント更新
   */
  private void frameUpdate() {
    // Runs on the executor thread; each increment moves every dot one slot, 30 degrees with twelve
    // dots.
    mRotateCount++;
  }

  /**
   * 黒点の描画
   */
  private void screenRender() {
    // repaint only queues a paint request, so it may be called from the worker thread.
    repaint();
  }

  /**
   * syncによりx11の描画バッファを吐き出させて、画面上に強制表示する
   */
  private void screenUpdate() {
    // Pushes pending drawing out to the screen so frames are not held in the toolkit's buffer.
    Toolkit.getDefaultToolkit().sync();
  }

  /**
   * 更新スレッドが存在するかチェックする
   * 
   * @return true:存在しない false:存在する
   */
  private boolean isInExecutionRepaint() {
    // Returns true when no animation is running: either no executor exists yet or the last one has
    // been shut down.
    if (mRepaintExecutor == null) {
      return true;
    }
    return mRepaintExecutor.isShutdown();
  }

  /**
   * プログレス画面をコード処理と独立して出し、回転を開始する
   */
  public void start() {
    // 解消しきれていない再表示の場合は表示せず、クローズを待つ
    if (!isInExecutionRepaint()) {
      // A running spinner is stopped first, so its executor is shut down before a new one replaces
      // it.
      stop();
    }
    // Polls in 50 ms steps until the previous executor reports that it is shut down.
    while (!isInExecutionRepaint()) {
      try {
        Thread.sleep(50);
      }
      catch (InterruptedException e) {
        // An interrupt here is only logged and the wait goes on.
        FgLogger.e(e.getMessage(), e);
      }
    }

    // A shut-down ExecutorService cannot be restarted, so each start makes a new one.
    mRepaintExecutor = Executors.newSingleThreadExecutor();
    mRepaintExecutor.execute(this);
    // Visibility and layout changes are queued to the event thread; setOpaque(false) leaves only
    // the dots drawn over the parent's background.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        setOpaque(false);
        setVisible(true);
        mWindow.invalidate();
        mWindow.validate();
      }
    });
    // The window repaint is requested right away from the calling thread, apart from the queued
    // layout work.
    mWindow.repaint();
  }

  /**
   * プログレス画面を閉じて回転を停止する
   */
  public void stop() {
    // インスタンス実行中でない場合は処理しない
    if (isInExecutionRepaint()) {
      // Calling stop on an idle spinner, including twice in a row, does nothing.
      return;
    }

    // 画面を非表示
    this.setVisible(false);
    // 実行中のスレッドを停止
    mRepaintExecutor.shutdownNow();

    // Layout of the owning window is redone on the event thread after the panel is hidden.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        mWindow.invalidate();
        mWindow.validate();
      }
    });

    mWindow.repaint();
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Dimension size = getSize();
    // Paints with a copy of the Graphics so the antialias hint does not reach other painting; the
    // copy is disposed at the end.
    Graphics2D graphics2D = (Graphics2D) g.create();
    graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // 座標を取得
    final int x = (size.width / 2) - (CIRCLESIZE / 2);
    // x and y are the top-left of a dot centred in the panel, e.g. 200 by 110 gives 96, 51. Dot i
    // sits at angle 2π(i + mRotateCount)/12 on a 20-pixel ring with alpha 255*i/12, from 0 for i=0
    // to 233 for i=11, so as the count grows the fading trail turns clockwise on screen.
    final int y = (size.height / 2) - (CIRCLESIZE / 2);

    // 指定数の黒点分、点描画を行う
    for (int i = 0; i < CIRCLECOUNT; i++) {
      // 回転したい角度を算出
      final double degree = Math.PI * 2 * (i + mRotateCount) / CIRCLECOUNT;
      // cosを使って外周円のx座標を求める
      int circleX = x + ((int) (RADIUS * Math.cos(degree)));
      // sinを使って外周円のy座標を求める
      int circleY = y + ((int) (RADIUS * Math.sin(degree)));
      // 透明度を決める
      int alpha = 255 * i / CIRCLECOUNT;
      // 描画する色を設定
      graphics2D.setPaint(new Color(CIRCLERGB[0], CIRCLERGB[1], CIRCLERGB[2], alpha));
      // 指定位置に指定半径
      graphics2D.fillOval(circleX, circleY, CIRCLESIZE, CIRCLESIZE);
    }
    // 必ずdisposeを実行
    graphics2D.dispose();
  }

  @Override
  public void run() {
    long beforeTime, afterTime, timeDiff, sleepTime, fps;
    // How far the previous sleep overran its target; subtracted from the next wait so the average
    // rate holds.
    long overSleepTime = 0L;
    // Counts consecutive frames that had no time left to sleep.
    int noDelays = 0;
    beforeTime = System.nanoTime();
    // Frame period in nanoseconds: 1,000,000,000 / 10 = 100,000,000, that is 100 ms.
    fps = 1000000000L / FPS;

    // スレッドが生きている場合は動画処理を継続する
    while (true) {
      // Advance, request the paint and flush, in that order, once per frame.
      frameUpdate();
      screenRender();
      screenUpdate();

      afterTime = System.nanoTime();
      timeDiff = afterTime - beforeTime;
      // 処理にかかった時間を差し引いた待ち時間を算出
      sleepTime = fps - timeDiff - overSleepTime;

      // Example: the work took 5 ms and the last sleep overran by 2 ms, so sleepTime is 100 − 5 −
      // 2 = 93 ms; the division to milliseconds drops any sub-millisecond remainder.
      if (sleepTime > 0L) {
        try {
          // 待ち時間はミリ秒指定なので、ナノ秒を1/1000000して渡す
          Thread.sleep(sleepTime / 1000000L);
        }
        catch (InterruptedException ex) {
          // The interrupt sent by shutdownNow in stop() lands here; this break is the loop's only
          // exit.
          break;
        }
        // Overrun is the real time slept since afterTime minus the time asked for.
        overSleepTime = (System.nanoTime() - afterTime) - sleepTime;
      }
      else {
        // A late frame starts the next one with no catch-up credit.
        overSleepTime = 0L;
        noDelays++;
        // After 16 late frames in a row the thread yields once so other threads get the CPU.
        if (noDelays >= 16) {
          Thread.yield();
          noDelays = 0;
        }
      }

      // The next frame's work is timed from here, so the sleep is not counted in timeDiff.
      beforeTime = System.nanoTime();
    }
  }
}
