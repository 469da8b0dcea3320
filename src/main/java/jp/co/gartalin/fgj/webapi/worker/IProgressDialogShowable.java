package jp.co.gartalin.fgj.webapi.worker;

/**
 * ユーザーに待たせることを通知する
 */
public interface IProgressDialogShowable {
    /**
     * ユーザーに処理待ちの通知を表示する
     */
    void showProgressDialog();

    /**
     * ユーザーに処理待ちの通知を消す
     */
    void dismissProgressDialog();
}
