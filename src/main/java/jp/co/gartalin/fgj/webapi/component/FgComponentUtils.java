/*
 * Finds a component by its name among the direct children of an AWT container and returns null
 * when none matches.
 */
package jp.co.gartalin.fgj.webapi.component;

import com.sun.istack.internal.Nullable;

import java.awt.Component;
import java.awt.Container;

import org.apache.commons.lang3.StringUtils;

/**
 * 共通コンポーネント処理まとめ
 *
 */
public class FgComponentUtils {

	/**
	 * コンポーネント名により、コンポーネントを検索
	 * @param container 検索対象コンポーネント
	 * @param componentName 検索対象コンポーネント名
	 * @return 名前が一致する Component
	 */
	@Nullable
	public static Component findComponentByName(Container container, String componentName) {
		// Nested containers are not searched. StringUtils.equals treats two nulls as equal, so a
		// null name matches the first unnamed child.
		for (Component component : container.getComponents()) {
			if (StringUtils.equals(component.getName(), componentName)) {
				return component;
			}
		}
		return null;
	}
}
