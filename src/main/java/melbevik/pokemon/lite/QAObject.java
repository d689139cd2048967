/*
 * Holds one question row as strings: an id, the question text, four answer slots, a result, a
 * difficulty and a version, with a plain getter and setter for each and no validation or
 * conversion.
 */
package melbevik.pokemon.lite;

public class QAObject {

	/**
	 * All nine fields start null, so a caller must set each field it later reads; the getters
	 * apply no defaults, and difficulty and version stay text even when they hold numbers.
	 */
	private String id;
	private String ques;
	private String ans1;
	private String ans2;
	private String ans3;
	private String ans4;
	private String result;
	private String difficulty;
	private String version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQues() {
		return ques;
	}

	public void setQues(String ques) {
		this.ques = ques;
	}

	public String getAns1() {
		return ans1;
	}

	public void setAns1(String ans1) {
		this.ans1 = ans1;
	}

	public String getAns2() {
		return ans2;
	}

	public void setAns2(String ans2) {
		this.ans2 = ans2;
	}

	public String getAns3() {
		return ans3;
	}

	public void setAns3(String ans3) {
		this.ans3 = ans3;
	}

	public String getAns4() {
		return ans4;
	}

	public void setAns4(String ans4) {
		this.ans4 = ans4;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
