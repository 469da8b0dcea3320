package jp.co.gartalin.fgj.webapi.worker;

import com.sun.istack.internal.Nullable;

/**
 * 順次実行されるタスクからのコールバック
 */
public interface ISerialTaskCallback {
    /**
     * タスクの登録を行う。このメソッドは通常最後に呼び出し、すべてのタスクの登録が完了したことを知らせるためのコールバックとして利用する。
     */
    void onRegisterTasks();

    /**
     * タスク実行がキャンセルされたことをユーザーに知らせる
     */
    void onCanceledWorker();

    /**
     * タスク実行に失敗したことをユーザーに知らせる
     * @param e 発生したエラー。知らせる必要のないエラーの場合にはnullとなりうる。
     */
    void onFailedWorker(@Nullable Throwable e);

    /**
     * 次のタスクを実行する
     */
    void startNextTask();

    /**
     * 最後のタスクとして実行するものがあれば、それを実行する。なければ何もしない。
     */
    void doLastTask();
}
