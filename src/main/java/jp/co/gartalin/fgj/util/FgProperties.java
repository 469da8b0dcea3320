package jp.co.gartalin.fgj.util;

import java.util.Properties;

/**
 * ResourceEditor が resName_ja_JP.xml の読み書きに使うプロパティ。
 * 読み書きは java.util.Properties の XML 形式（loadFromXML / storeToXML）による。
 */
public class FgProperties extends Properties {

    public FgProperties() {
        super();
    }
}
