/*
 * Contract for XML-backed responses: createInstance turns an input stream into a DOM Document
 * through createDocument and passes it to the implementor's parse. Each parser-configuration, I/O,
 * SAX or data-format failure is logged and swallowed, so a failed call still returns normally, and
 * the caller must inspect the implementor's own state to tell whether parsing worked.
 */
package jp.co.gartalin.fgj.webapi.response;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.exception.FgInvalidDataFormatException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public interface IFgResponseXmlBase
{
	default void createInstance(InputStream in)
	{
		try
		{
			this.parse(createDocument(in));
		}
		catch (ParserConfigurationException e)
		{
			FgLogger.e(() -> "error", e);
		}
		catch (IOException e)
		{
			FgLogger.e(() -> "error", e);
		}
		catch (SAXException e)
		{
			FgLogger.e(() -> "error", e);
		}
		catch (FgInvalidDataFormatException e)
		{
			FgLogger.e(() -> "error", e);
		}
	}


	/**
	 * Documentを生成して返す。
	 *
	 * @param in
	 * @return
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 */
	default Document createDocument(InputStream in) throws ParserConfigurationException, IOException, SAXException
	{
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// 外部エンティティは読み込まない
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		// With the resolver set above, external entity references are answered from an empty
		// reader instead of being fetched by their system identifiers.
		return builder.parse(in);
	}

	/**
	 * Implementors fill themselves from the document; throwing FgInvalidDataFormatException makes
	 * createInstance log the error and return.
	 */
	void parse(Document doc) throws FgInvalidDataFormatException;

}
