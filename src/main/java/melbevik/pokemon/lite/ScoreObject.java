/*
 * Holds one score row as four strings: user, score, date_time and rank. Score and rank are kept as
 * text, so any numeric ordering is left to the caller.
 */
package melbevik.pokemon.lite;

public class ScoreObject {

	private String user;
	private String score;
	private String date_time;
	private String rank;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

}
