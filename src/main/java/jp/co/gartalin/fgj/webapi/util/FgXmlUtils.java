/*
 * Reads XML files into DOM documents, writes documents back as indented UTF-8, and reformats XML
 * strings. Each call makes its own builder or transformer, so none is shared. writeXML logs a
 * failure and returns false, while the other two methods throw.
 */
package jp.co.gartalin.fgj.webapi.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import jp.co.gartalin.fgj.util.FgLogger;

/**
 * クラウドのリストXMLファイルの読み書き
 */
public class FgXmlUtils {

    private FgXmlUtils() {
    }

    /**
     * XMLファイルを読み込んで Document を返す。
     */
    public static Document toXmlDocument(File file) throws ParserConfigurationException, SAXException, IOException {
        // try-with-resources closes the stream even if parsing throws. FileUtils.openInputStream
        // throws an IOException for a missing file or for a directory.
        try (InputStream in = FileUtils.openInputStream(file)) {
            return newDocumentBuilder().parse(in);
        }
    }

    /**
     * Document を UTF-8、インデント付きでファイルへ書き出す（親ディレクトリが無ければ作る）。
     *
     * @return 書き出せたとき true
     */
    public static boolean writeXML(File file, Document document) {
        if (file == null || document == null) {
            return false;
        }
        try {
            if (file.getParentFile() != null) {
                // FileUtils.openOutputStream also creates missing parent folders and throws an
                // IOException when it cannot; that exception is caught below.
                file.getParentFile().mkdirs();
            }
            try (OutputStream out = FileUtils.openOutputStream(file)) {
                newTransformer().transform(new DOMSource(document), new StreamResult(out));
            }
            return true;
        } catch (TransformerException | IOException e) {
            FgLogger.e(() -> "an error occurred in FgXmlUtils writeXML. path=" + file.getAbsolutePath(), e);
            // A null argument and a write error both give false, so the result alone does not tell
            // which one happened.
            return false;
        }
    }

    /**
     * XML文字列をインデント付きに整形する（UTF-8 の XML 宣言付き）。
     */
    public static String prettyPrint(String xml) throws ParserConfigurationException, SAXException, IOException, TransformerException {
        // The string is parsed and then serialized again. The output therefore carries the
        // transformer's XML declaration naming UTF-8, even though a StringWriter holds characters,
        // not bytes.
        Document document = newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        StringWriter writer = new StringWriter();
        newTransformer().transform(new DOMSource(document), new StreamResult(writer));
        return writer.toString();
    }

    private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 外部エンティティは読み込まない
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // 機能に対応していないパーサではそのまま続行する
        }
        return factory.newDocumentBuilder();
    }

    private static Transformer newTransformer() throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // INDENT only asks for line breaks; the indent width is left to the transformer
        // implementation.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        return transformer;
    }
}
