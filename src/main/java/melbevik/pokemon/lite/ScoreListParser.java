/*
 * Builds ScoreObjects from XML with SAX: each gotrivia_info element starts a new object, and its
 * playerid, scores, id and row children fill user, score, date-time and rank. The object joins the
 * list at the end of gotrivia_info only if its user is not blank, and getParseResult returns that
 * list.
 */
package melbevik.pokemon.lite;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ScoreListParser extends DefaultHandler {

	ArrayList<ScoreObject> scores = new ArrayList<ScoreObject>();

	/**
	 * Each flag is true between the start and end tags of its element, so characters knows which
	 * field the text belongs to.
	 */
	Boolean tagRow = false;
	Boolean tagGameMode = false;
	Boolean tagName = false;
	Boolean tagScore = false;
	Boolean tagTime = false;
	Boolean tagTotalRow = false;

	// The text of the tag being read; it may arrive in several characters calls.
	StringBuilder text = new StringBuilder();

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {

		// Resetting at every start tag keeps one element's text from running into the next field.
		text.setLength(0);
		if (localName.equals("gotrivia_info"))
		{
			currentObject = new ScoreObject();

		}
		if (localName.equals("playerid"))
		{
			tagName = true;

		}
		if (localName.equals("scores"))
		{
			tagScore = true;

		}
		if (localName.equals("id"))
		{
			tagTime = true;

		}
		
		if (localName.equals("row"))
		{
			tagRow = true;

		}
		
		

	}
	
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// A user of null, empty or only spaces, e.g. "   ", drops the object.
		if (localName.equals("gotrivia_info") && (currentObject.getUser() != null)
				&& (currentObject.getUser().length() != 0)
				&& (currentObject.getUser().trim().length() != 0)) {

			scores.add(currentObject);
		}
		
		if (localName.equals("playerid")) {
			tagName = false;
		}
		if (localName.equals("scores")) {
			tagScore = false;
		}
		if (localName.equals("id")) {
			tagTime = false;
		}
		
		
		if (localName.equals("row")) {
			tagRow = false;
		}
		
	}

	
	ScoreObject currentObject;

	public void characters(char[] ch, int start, int length)
			throws SAXException {

		
		// Each flagged field is set from its tag's text read so far, trimmed.
		text.append(ch, start, length);
		if (tagName) {
			String n = text.toString().trim();
			currentObject.setUser(n);
		}
		
		if (tagScore) {
			String s = text.toString().trim();
			currentObject.setScore(s);
		}
		if (tagTime) {
			String t = text.toString().trim();
			currentObject.setDate_time(t);
		}
		
		// Rank is taken from the text of the row element.
		if (tagRow) {
			String t = text.toString().trim();
			currentObject.setRank(t);
		}

	}

	public ArrayList<ScoreObject> getParseResult() {
		return scores;
	}

}
