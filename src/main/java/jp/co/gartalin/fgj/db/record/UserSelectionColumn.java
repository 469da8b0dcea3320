package jp.co.gartalin.fgj.db.record;

/**
 * Fullguard　Native のユーザー選択クラス。
 *
 */
public class UserSelectionColumn {

    //  複数行結合フラグ
    private boolean multiLine;
    //  フィールドコード ex)FgjFieldCode.FULLNAME
    private FgjFieldCode fgjFieldCode;
    //  家族のネストデータ
    private InnerFamilyColumn familyColumn;

    /**
     * @return multiLineを返します。
     */
    public boolean isMultiLine() {
        // This is false until set.
        return multiLine;
    }

    /**
     * @param multiLine multiLineを設定します。
     */
    public void setMultiLine(final boolean multiLine) {
        this.multiLine = multiLine;
    }

    /**
     * @return fgjFieldCodeを返します。
     */
    public FgjFieldCode getFgjFieldCode() {
        // This is null until set.
        return fgjFieldCode;
    }

    /**
     * @param fgjFieldCode fgjFieldCodeを設定します。
     */
    public void setFgjFieldCode(final FgjFieldCode fgjFieldCode) {
        this.fgjFieldCode = fgjFieldCode;
    }

    /**
     * @return familyColumnを返します。
     */
    public InnerFamilyColumn getFamilyColumn() {
        // This returns null unless setFamilyColumn has been called. When present, the inner column
        // gives the member key and the member number.
        return familyColumn;
    }

    /**
     * @param familyColumn familyColumnを設定します。
     */
    public void setFamilyColumn(final InnerFamilyColumn familyColumn) {
        this.familyColumn = familyColumn;
    }

}
