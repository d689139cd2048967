package melbevik.pokemon.lite;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads the server's registration reply into one ProductBonusStatusObject:
 * table_entry, bonus_email_address, bonus_first_name, bonus_last_name and bonus_verified.
 * Tags are matched by their qualified name, so the parser need not be namespace-aware.
 */
public class ProductBonusStatusParser extends DefaultHandler {

	ProductBonusStatusObject currentObject = new ProductBonusStatusObject();

	// The tag being read, or null outside the field tags; text may arrive in several chunks.
	String currentTag;
	StringBuilder text = new StringBuilder();

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {

		currentTag = name;
		text.setLength(0);
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {

		String value = text.toString().trim();
		if (name.equals("table_entry")) {
			currentObject.setTable_Entry(value);
		}
		if (name.equals("bonus_email_address")) {
			currentObject.setBonus_Email_Address(value);
		}
		if (name.equals("bonus_first_name")) {
			currentObject.setBonus_First_Name(value);
		}
		if (name.equals("bonus_last_name")) {
			currentObject.setBonus_Last_Name(value);
		}
		if (name.equals("bonus_verified")) {
			currentObject.setBonus_Verified(value);
		}
		currentTag = null;
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {

		if (currentTag != null) {
			text.append(ch, start, length);
		}
	}

	public ProductBonusStatusObject getParseResult() {
		return currentObject;
	}

}
