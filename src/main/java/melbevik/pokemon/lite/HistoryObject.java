/*
 * Holds one answered question as three strings: the question's id, the answer the user gave and
 * the correct answer, each read and set through its own accessor pair.
 */
package melbevik.pokemon.lite;

public class HistoryObject {

	private String questionId;
	private String userAns;
	private String correctAns;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getUserAns() {
		return userAns;
	}

	public void setUserAns(String userAns) {
		this.userAns = userAns;
	}

	public String getCorrectAns() {
		return correctAns;
	}

	public void setCorrectAns(String correctAns) {
		this.correctAns = correctAns;
	}

}
