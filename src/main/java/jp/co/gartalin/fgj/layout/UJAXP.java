/*
 * Each getDocument overload and makeDocument gets a new DocumentBuilder from getBuilder. Every
 * input is therefore parsed with the same settings, and no builder is shared between calls or
 * threads.
 */
package jp.co.gartalin.fgj.layout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * JAXP による DOM の読み込みと生成(検証なし、名前空間なし)。flags は常に 0。
 */
public class UJAXP {

	/**
	 * Turns off external general entities, external parameter entities and the loading of external
	 * DTDs. A parser that does not support one of these features makes setFeature throw
	 * ParserConfigurationException, and that reaches the caller.
	 */
	private static DocumentBuilder getBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder();
	}

	/** ファイルパス(日本語・空白を含むまま)から読み込む */
	public static Document getDocument(String path, int flags)
			throws IOException, SAXException, ParserConfigurationException {
		return getBuilder().parse(new File(path));
	}

	public static Document getDocument(URL url, int flags)
			throws IOException, SAXException, ParserConfigurationException {
		// The URL's string form becomes the system ID, and the parser opens the connection itself.
		return getBuilder().parse(url.toExternalForm());
	}

	public static Document getDocument(InputStream in, int flags)
			throws IOException, SAXException, ParserConfigurationException {
		return getBuilder().parse(in);
	}

	public static Document getDocument(InputSource is, int flags)
			throws IOException, SAXException, ParserConfigurationException {
		return getBuilder().parse(is);
	}

	public static Document getDocument(Reader reader, int flags)
			throws IOException, SAXException, ParserConfigurationException {
		// With a Reader the characters are already decoded, so an encoding named in the XML
		// declaration is not used to decode them.
		return getBuilder().parse(new InputSource(reader));
	}

	/** 空のドキュメント */
	public static Document makeDocument() throws ParserConfigurationException {
		return getBuilder().newDocument();
	}
}
