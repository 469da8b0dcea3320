package jp.co.gartalin.fgj.db.record;

/**
 * Fullguard　Native の内部家族クラス。
 *
 */
public class InnerFamilyColumn {

    //  フィールドコード(家族) ex)FgjFieldCode.FULLNAME
    private FgjFieldCode fgjFieldCode;
    //  列番号 1~4
    private int number;

    /**
     * @return fgjFieldCodeを返します。
     */
    public FgjFieldCode getFgjFieldCode() {
        // This is the key inside one member map, such as FULLNAME. It is null until set.
        return fgjFieldCode;
    }

    /**
     * @param fgjFieldCode fgjFieldCodeを設定します。
     */
    public void setFgjFieldCode(final FgjFieldCode fgjFieldCode) {
        this.fgjFieldCode = fgjFieldCode;
    }

    /**
     * @return numberを返します。
     */
    public int getNumber() {
        // This is the family member number, expected to be 1 to 4. It stays 0 until setNumber has
        // been called.
        return number;
    }

    /**
     * @param number numberを設定します。
     */
    public void setNumber(final int number) {
        this.number = number;
    }
}
