/*
 * Holds one match record: year, day and time as strings, a name and a score for each of a left and
 * a right player, and a nullable Integer id. The full constructor fills every field but the id,
 * which is set afterwards through set_id. The no-argument constructor leaves every field null for
 * the setters to fill. toString lists the seven text fields but not the id.
 */
package com.fentalix.custom.entity;

public class DataEntity {

	/**
	 * Integer rather than int, so a record can carry null; neither constructor sets it.
	 */
	private Integer _id;
	public DataEntity(){};
	public DataEntity(String year, String day, String time,
			String left_player_name, String left_player_score,
			String right_player_name, String right_player_score) {
		super();
		this.year = year;
		this.day = day;
		this.time = time;
		this.left_player_name = left_player_name;
		this.left_player_score = left_player_score;
		this.right_player_name = right_player_name;
		this.right_player_score = right_player_score;
	}

	public String getYear() {
		return year;
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLeft_player_name() {
		return left_player_name;
	}

	public void setLeft_player_name(String left_player_name) {
		this.left_player_name = left_player_name;
	}

	public String getLeft_player_score() {
		return left_player_score;
	}

	public void setLeft_player_score(String left_player_score) {
		this.left_player_score = left_player_score;
	}

	public String getRight_player_name() {
		return right_player_name;
	}

	public void setRight_player_name(String right_player_name) {
		this.right_player_name = right_player_name;
	}

	public String getRight_player_score() {
		return right_player_score;
	}

	public void setRight_player_score(String right_player_score) {
		this.right_player_score = right_player_score;
	}

	/**
	 * Declared after the methods. Scores are strings, so comparing them as text puts "10" before
	 * "9".
	 */
	private String year;
	private String day;
	private String time;
	private String left_player_name;
	private String left_player_score;
	private String right_player_name;
	private String right_player_score;

	
	
	@Override
	public String toString() {
		return "DataEntity [year=" + year + ", day=" + day + ", time=" + time
				+ ", left_player_name=" + left_player_name
				+ ", left_player_score=" + left_player_score
				+ ", right_player_name=" + right_player_name
				+ ", right_player_score=" + right_player_score + "]";
	}

	
}
