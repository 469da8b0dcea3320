/*
 * Defines the user edit types Add, Delete and Change, each carrying a text key, and looks a type
 * up from that key.
 */
package jp.co.gartalin.fgj.webapi.convert;

/**
 * ユーザーの編集タイプを定義する列挙型のクラスです。＜br＞
 */
public class UserEdit {

	/**
	 * 列挙型中身
	 */
	public enum UserEditType{
		/** 追加 */
		Add("Add"),
		/** 削除 */
		Delete("Delete"),
		/** 変更 */
		Change("Change");

		private String mUserEdit;

		/**
		 * 列挙型コンストラク
		 */
		private UserEditType(String userEdit){
			this.mUserEdit = userEdit;
		}

		/**
		 * ユーザエディットを返す
		 */
		public String getUserEdit() {
			return mUserEdit;
		}
	}

	/**
	 * 定数文字列とユーザーエディットタイプと照合・取得する。＜br＞
	 *
	 * @param typeString 定数文字列
	 * @return 列挙型
	 */
	public static UserEditType getUserEditType(String typeString) {

		for (UserEditType type : UserEditType.values()) {
			// The key must match exactly and case-sensitively, so "add" matches nothing. Any
			// unmatched string returns null.
			if (type.getUserEdit().equals(typeString)) return type;
		}
		return null;
	}

}
