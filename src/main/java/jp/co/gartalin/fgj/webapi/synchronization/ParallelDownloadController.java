/*
 * Splits a request list into consecutive batches of at most MAX_COUNT (3) and runs each batch
 * through ParallelBinaryDownloadModule in order, so no more than three downloads run at once. Each
 * batch finishes before the next one starts. The first batch that does not succeed throws its
 * reject, and the batches after it are not run.
 */
package jp.co.gartalin.fgj.webapi.synchronization;

import java.util.ArrayList;

/**
 * ダウンロード並列処理を分割して処理する場合の制御クラス<br>
 *
 */
public class ParallelDownloadController {

  //同時に処理する最大数
  private static final int MAX_COUNT = 3;  

  /**
   * ダウンロード並列処理を実行
   * @param requires ダウンロードリクエストのリスト
   * @throws Throwable ダウンロードに失敗した場合のリジェクト
   */
  public static void parallelDownloadExecute(ArrayList<ParallelBinaryDownloadModule.Require> requires) throws Throwable {

    //最大数でリクエストを分割
    ArrayList<ArrayList<ParallelBinaryDownloadModule.Require>> divideList = divideList(requires);

    //分割したリクエストで最大数ごとに処理を実行する
    for (ArrayList<ParallelBinaryDownloadModule.Require> executeRequire : divideList) {

      // 並列ダウンロードの実行
      ParallelBinaryDownloadModule parallelBinaryDownloadModule = new ParallelBinaryDownloadModule(executeRequire.toArray(new ParallelBinaryDownloadModule.Require[executeRequire.size()]));
      parallelBinaryDownloadModule.execute();

      // 一連の処理が終了時にエラー有であれば例外を発生させる
      if (parallelBinaryDownloadModule.isSuccessful() == false) {
        // Leaves the loop at the first failing batch, so downloads in the batches after it never
        // start.
        throw parallelBinaryDownloadModule.getReject();
      }
    }
  }


  /**
   * リクエストリストを先頭から「MAX_COUNT件」単位に分ける<br>
   * @param requires ダウンロードリクエストのリスト
   * @return 分割したリクエストのリスト
   */
  private static ArrayList<ArrayList<ParallelBinaryDownloadModule.Require>> divideList(ArrayList<ParallelBinaryDownloadModule.Require> requires) {

    //リクエストが存在しない場合は分割を実施しない
    if ((requires == null) || (requires.isEmpty() == true)) {
      // With no requests the loop in parallelDownloadExecute does not run, and that method returns
      // normally.
      return new ArrayList<>();
    }

    //内部リストの数
    int count = requires.size() / MAX_COUNT;
    
    //余りがあれば内部リストを1つ追加
    if ((requires.size() % MAX_COUNT) > 0) {
      // Rounds the batch count up. Example: 7 requests give 7 / 3 = 2, and remainder 1 makes 3
      // batches.
      count++;
    }
    
    ArrayList<ArrayList<ParallelBinaryDownloadModule.Require>> devidedList = new ArrayList<>(count);
    for (int i = 0; i < count; i++) {
      int start = i * MAX_COUNT;
      // For 7 requests the ranges are [0,3), [3,6) and [6,7); min keeps the last range inside the
      // list.
      int end = Math.min(start + MAX_COUNT, requires.size());
      // Copies the subList view into a new list, so each batch does not depend on the source list.
      devidedList.add(new ArrayList<>(requires.subList(start, end)));
    }

    return devidedList;
  }
}
