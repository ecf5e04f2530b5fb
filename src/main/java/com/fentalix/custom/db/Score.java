/*
 * Holds one red-versus-blue score record in boxed fields with getters and setters; toString lists
 * the names and scores but not _id.
 */
package com.fentalix.custom.db;

public class Score {
	
	private Integer _id;
	
	private String red_name;
	
	private Integer red_score;
	
	private String blue_name;
	
	private Integer blue_score;
	
	public Score(){
		
	}
	
	/**
	 * _id stays null after this constructor; only set_id gives it a value.
	 */
	public Score(String red_name , Integer red_score , String blue_name , Integer blue_score){
		this._id = _id;
		this.red_name = red_name;
		this.red_score = red_score;
		this.blue_name = blue_name;
		this.blue_score = blue_score;
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getRed_name() {
		return red_name;
	}

	public void setRed_name(String red_name) {
		this.red_name = red_name;
	}

	public String getBlue_name() {
		return blue_name;
	}

	public void setBlue_name(String blue_name) {
		this.blue_name = blue_name;
	}

	/**
	 * Getters return null for unset fields, and unboxing such a result to int throws
	 * NullPointerException.
	 */
	public Integer getRed_score() {
		return red_score;
	}

	public void setRed_score(Integer red_score) {
		this.red_score = red_score;
	}

	public Integer getBlue_score() {
		return blue_score;
	}

	public void setBlue_score(Integer blue_score) {
		this.blue_score = blue_score;
	}

	@Override
	public String toString() {
		return "Score [red_name=" + red_name + ", blue_name=" + blue_name
				+ ", red_score=" + red_score + ", blue_score=" + blue_score
				+ "]";
	}
	
	
	
}
