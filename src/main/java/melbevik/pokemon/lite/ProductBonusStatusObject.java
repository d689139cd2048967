/*
 * Plain holder for five string fields, each with a getter and setter that do no checks;
 * ProductBonusStatusParser fills them from the reply tags of the same names.
 */
package melbevik.pokemon.lite;

/*
 * The phone's bonus registration as the server's registration reply gives it.
 */
public class ProductBonusStatusObject {

	/**
	 * Every field starts as the empty string rather than null, so a reply that lacks one of the
	 * tags leaves that field empty, and a getter returns null only if a setter was given null.
	 */
	private String table_entry = "";
	private String bonus_email_address = "";
	private String bonus_first_name = "";
	private String bonus_last_name = "";
	private String bonus_verified = "";

	public String getTable_Entry() {
		return table_entry;
	}

	public void setTable_Entry(String table_entry) {
		this.table_entry = table_entry;
	}

	public String getBonus_Email_Address() {
		return bonus_email_address;
	}

	public void setBonus_Email_Address(String bonus_email_address) {
		this.bonus_email_address = bonus_email_address;
	}

	public String getBonus_First_Name() {
		return bonus_first_name;
	}

	public void setBonus_First_Name(String bonus_first_name) {
		this.bonus_first_name = bonus_first_name;
	}

	public String getBonus_Last_Name() {
		return bonus_last_name;
	}

	public void setBonus_Last_Name(String bonus_last_name) {
		this.bonus_last_name = bonus_last_name;
	}

	public String getBonus_Verified() {
		return bonus_verified;
	}

	public void setBonus_Verified(String bonus_verified) {
		this.bonus_verified = bonus_verified;
	}

}
